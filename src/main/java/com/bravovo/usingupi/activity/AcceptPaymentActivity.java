/*
 * Shows a payment QR code fetched from the server for the selected balance tab ("main" or "dmr")
 * and lets the user save it as an image. onCreate builds the screen and requests the "main" code
 * at once, and each tab click requests that tab's code again and restyles the two buttons.
 * QrCodeHandler answers through onConfirm, where a "QR" flag loads the returned image into qrImage
 * and any other flag raises an error dialog. The progress dialog is shown before each request and
 * hidden on every reply. The download button saves whatever qrImage currently displays.
 */
package com.bravovo.usingupi.activity;

import cn.pedant.SweetAlert.SweetAlertDialog;
import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.bravovo.R;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.api.QrCodeHandler;
import app.config.AppConstants;
import app.config.NetworkUtils;
import app.core.listener.ConfirmListener;
import app.core.session.UserSession;
import app.core.config.ImageDisplay;
import util.ImageSaver;

import java.util.HashMap;
import java.util.Map;

/**
 * The activity is its own ConfirmListener, so every server reply for this screen comes back to
 * onConfirm.
 */
public class AcceptPaymentActivity extends AppCompatActivity implements View.OnClickListener, ConfirmListener {

    public static final String TAG = AcceptPaymentActivity.class.getSimpleName();

    public Toolbar toolbar;
    public Context context;
    public UserSession sessionManager;
    public ProgressDialog progressDialog;
    /**
     * Set to this in onCreate and handed to QrCodeHandler, which is how replies reach onConfirm.
     */
    public ConfirmListener responseListener ;
    static {
        // Runs once when the class loads, before any onCreate, so AppCompat can inflate vector
        // drawables from resources for this screen.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    public LinearLayout dmrView;
    public Button mainButton , dmrButton;
    public ImageView qrImage;
    /**
     * Holds "main" or "dmr" and is sent as the type parameter. It starts as "main" to match the
     * initial button styling and the first request.
     */
    public String selectedTab="main";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_acceptpayment);
        context = AcceptPaymentActivity.this;
        responseListener =this;
        sessionManager = new UserSession(getApplicationContext());
        progressDialog = new ProgressDialog(AcceptPaymentActivity.this);
        // Not cancelable, so the user cannot dismiss it while a request is pending; only
        // hideProgress in onConfirm closes it.
        progressDialog.setCancelable(false);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(context.getResources().getString(R.string.title_nav_accept_payment));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        LinearLayout layoutForSave = findViewById(R.id.idForSaveView);
        qrImage = findViewById(R.id.QR_CODE);
        dmrView = findViewById(R.id.dmr_view);

        mainButton = findViewById(R.id.main);
        dmrButton = findViewById(R.id.dmr);
        // Initial look marks "main" as selected (white text, selector background) and "dmr" as
        // unselected, matching selectedTab.
        mainButton.setTextColor(Color.WHITE);
        mainButton.setBackground(ContextCompat.getDrawable(context,R.drawable.abc_android_selector_iconcolor));
        dmrButton.setTextColor(Color.BLACK);
        dmrButton.setBackground(ContextCompat.getDrawable(context,R.drawable.abc_android_edittext_icon));
        // The tab row appears only when the stored value is exactly "true"; otherwise it is hidden
        // and only the "main" code can be loaded.
        if (sessionManager.getSeparateDmrBalance().equals("true")) {
            dmrView.setVisibility(View.VISIBLE);
        } else {
            dmrView.setVisibility(View.GONE);
        }

        findViewById(R.id.main).setOnClickListener(this);
        findViewById(R.id.dmr).setOnClickListener(this);

        // Loads the "main" QR code as soon as the screen opens.
        requestTabData(selectedTab);

        findViewById(R.id.download).setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onClick(View v){
        try {

            switch (v.getId()) {
                case R.id.download:
                    // Captures the view's current drawing as a bitmap, so a download made before
                    // the first reply saves whatever placeholder is shown. The file name is the
                    // current time in milliseconds, "_" and the app name, for example
                    // "12345_AppName".
                    qrImage.buildDrawingCache();
                    Bitmap bitmap = qrImage.getDrawingCache();
                    ImageSaver.saveImage(this, bitmap,System.currentTimeMillis()+"_"+context.getResources().getString(R.string.app_name),"QR Code","Scan this QR Code Any UPI ID");
                    break;
                case R.id.main: {
                    try {
                        // The request is sent before the buttons are restyled. requestTabData
                        // catches its own exceptions, so a failed request does not stop the
                        // restyle.
                        selectedTab = "main";
                        requestTabData(selectedTab);
                        mainButton.setTextColor(Color.WHITE);
                        findViewById(R.id.main).setBackground(ContextCompat.getDrawable(context, R.drawable.abc_android_selector_iconcolor));
                        dmrButton.setTextColor(Color.BLACK);
                        findViewById(R.id.dmr).setBackground(ContextCompat.getDrawable(context, R.drawable.abc_android_edittext_icon));
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
                }
                case R.id.dmr: {
                    try {
                        selectedTab = "dmr";
                        requestTabData(selectedTab);
                        mainButton.setTextColor(Color.BLACK);
                        findViewById(R.id.main).setBackground(ContextCompat.getDrawable(context, R.drawable.abc_android_edittext_icon));
                        dmrButton.setTextColor(Color.WHITE);
                        findViewById(R.id.dmr).setBackground(ContextCompat.getDrawable(context, R.drawable.abc_android_selector_iconcolor));
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
                }

            }
        }catch (Exception e){
            // Records the TAG as a breadcrumb before the exception, so the crash report shows
            // which screen raised it.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1: {

                // Collect the result of each requested permission
                Map<String, Integer> perms = new HashMap<String, Integer>();
                // The map starts with READ_EXTERNAL_STORAGE marked granted, and each permission
                // that is returned overwrites its entry with the real result.
                perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);

                // The catch also covers a grantResults array shorter than permissions, which would
                // throw inside the loop.
                try {
                    for (int i = 0; i < permissions.length; i++)
                        perms.put(permissions[i], grantResults[i]);
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
                break;
            }
        }
    }


    /**
     * Without a connection it shows a warning dialog and sends nothing, so no progress dialog is
     * left open. Otherwise it posts the API token, the tab type and the JSON format, and the reply
     * arrives later in onConfirm.
     */
    public final void requestTabData(String selTab) {
        try {
            if (NetworkUtils.ConnectivityChecker.isConnected(getApplicationContext())) {
                progressDialog.setMessage(context.getString(R.string.please_wait));
                showProgress();
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConstants.apiTokenKey, sessionManager.getUserApiToken());
                params.put(AppConstants.typeKey, selTab);
                params.put(AppConstants.formatKey, AppConstants.jsonKey);
                QrCodeHandler.getInstance(getApplicationContext()).sendRequest(responseListener, AppConstants.generateQrIciciUrl,params);

            } else {
                SweetAlertDialog messageDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                messageDialog.setTitleText(getString(R.string.oops));
                messageDialog.setContentText(getString(R.string.network_conn));
                messageDialog.show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Both progress helpers check the current state first, so repeated show or hide calls do
     * nothing.
     */
    public final void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public final void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    @Override
    public void onConfirm(String flag, final  String msg) {
        try{
            hideProgress();
            if (flag.equals("QR")){
                if (msg.length() > 0) {
                    ImageDisplay.displayImageFresh(qrImage, msg, null);
                }
            }else {
                SweetAlertDialog messageDialog;
                if (flag.equals("FAILED")){
                    messageDialog = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
                    messageDialog.setContentText(flag);
                    messageDialog.setContentText(msg);
                }
                else {
                    messageDialog = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
                    messageDialog.setContentText(flag);
                    messageDialog.setContentText(msg);
                }
                messageDialog.show();
            }
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }
}
