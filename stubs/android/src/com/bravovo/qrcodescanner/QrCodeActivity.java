/*
 * Plain stand-in (not the real camera scanner): the QR scanner ScanPayActivity starts for a
 * result. It shows the project's QrCodeFinderView; there is no camera here, so it decodes
 * nothing itself and ends with whatever result its host hands back (RESULT_CANCELED on back).
 */
package com.bravovo.qrcodescanner;

import android.app.Activity;
import android.os.Bundle;

import com.bravovo.qrcodescanner.view.QrCodeFinderView;

public class QrCodeActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new QrCodeFinderView(this, null));
    }
}
