package upi.payment;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bhimapp.upisdk.model.TransactionResponse;
import com.bhimapp.upisdk.model.Upi;

import i.c.a.adapter.AppChooserAdapter;
import i.c.a.callback.CallbackHolder;
import i.c.a.ui.LogTags;
import i.c.a.ui.UpiUriBuilder;

import java.util.List;

/**
 * The UPI payment screen: lists the UPI apps that can pay the upi://pay link and posts the
 * chosen app's answer (or a cancel) to the order's callback.
 */
public class UpiPaymentActivity extends AppCompatActivity implements AppChooserAdapter.OnAppPickListener {

    public static final String EXTRA_UPI = "upi";
    private static final int upiAppRequest = 4400;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.dialog_upi_selection);
        Upi upi = (Upi) getIntent().getSerializableExtra(EXTRA_UPI);
        Intent intent = new Intent(Intent.ACTION_VIEW, UpiUriBuilder.buildUpiUri(upi));
        List<ResolveInfo> apps = getPackageManager().queryIntentActivities(intent, 0);

        RecyclerView recyclerView = findViewById(ViewIds.upiAddressRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new AppChooserAdapter(this, apps, intent, upi, this));
        findViewById(ViewIds.cancelPaymentButton).setOnClickListener(view -> finishWith(new TransactionResponse("Cancelled", "Transaction cancelled")));
    }

    @Override
    public void onAppPicked(String packageName) {
        Log.d(LogTags.TAG, "Paying with " + packageName);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != upiAppRequest) return;
        // The UPI app answers as "txnId=..&responseCode=..&Status=SUCCESS&txnRef=.."
        String answer = data == null ? null : data.getStringExtra("response");
        if (answer == null) {
            finishWith(new TransactionResponse("Cancelled", "Transaction cancelled"));
            return;
        }
        String status = "FAILURE";
        for (String part : answer.split("&")) {
            String[] pair = part.split("=", 2);
            if (pair.length == 2 && pair[0].equalsIgnoreCase("status")) status = pair[1].toUpperCase();
        }
        finishWith(new TransactionResponse(status, answer));
    }

    private void finishWith(TransactionResponse transaction) {
        UpiPaymentHelper.sendTransaction(transaction, CallbackHolder.getInstance().getCallback());
        finish();
    }
}
