/*
 * Stand-in for the EkoPay SDK's screen (the SDK is served by no registry; its services cannot be
 * had here): started for a result with the SDK keys, it takes no payment and at once returns a
 * cancelled result naming why.
 */
package in.co.eko.ekopay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class EkoPayActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED, new Intent().putExtra("result", "EkoPay is not available for product " + getIntent().getStringExtra("product")));
        finish();
    }
}
