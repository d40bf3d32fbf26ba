/*
 * Sends a code typed by the user to the add-beneficiary verification URL, along with the request
 * reference, customer number and mode taken from the launching intent; a second button asks the
 * server to resend the code. Both requests report back to onConfirm on this activity, which hides
 * the progress dialog and shows one dialog chosen by the reply code. Only a successful
 * verification ("OTC") closes the screen, and only after the user confirms that dialog. The intent
 * extras are read in onCreate before either button is wired, because both requests send them.
 */
package com.bravovo.velmeren.sptransfer;

import cn.pedant.SweetAlert.SweetAlertDialog;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.bravovo.R;
import com.google.android.material.textfield.TextInputLayout;

import androidx.appcompat.app.AppCompatActivity;

import app.core.listener.ConfirmListener;
import app.core.session.UserSession;
import app.config.AppConstants;
import app.config.NetworkUtils;
import app.remittance.request.OtcRequester;
import app.remittance.request.ResendOtpRequester;

import java.util.HashMap;
import java.util.Map;

public class SPOTCActivity extends AppCompatActivity implements View.OnClickListener, ConfirmListener {
    /**
     * Reference for this verification, read from the otcTransferType extra and sent with both the
     * verify and the resend request.
     */
    public String requestReference;
    /**
     * Starts empty but is overwritten by the ifscTransferType extra whenever extras exist, so if
     * that key is absent it becomes null.
     */
    public String otcMode = "";
    /**
     * Read from custTransferType; it stays null when the intent has no extras.
     */
    public String customerNumber;
    public Toolbar toolbar;

    public UserSession session;
    public ProgressDialog progressDialog;
    public ConfirmListener listener;
    public Context context;
    public EditText otcInput;
    public TextInputLayout otcInputLayout;
    public static final String logTag = SPOTCActivity.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_otc);
        context = this;
        listener = this;

        // initiate progress dialog
        session = new UserSession(getApplicationContext());

        progressDialog = new ProgressDialog(SPOTCActivity.this);
        // Non-cancelable, so once shown only hideProgress in onConfirm removes it.
        progressDialog.setCancelable(false);

        //Init Views
        CoordinatorLayout coordinatorLayout = findViewById(R.id.coordinator);

        //Init toolbar
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.otc));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));

        //Attach button click Listener
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        otcInputLayout = findViewById(R.id.input_layout_otc);
        otcInput = findViewById(R.id.input_otc);


        // Read the request reference, customer number and mode from the intent
        try {
            // Each cast throws ClassCastException if its extra is not a String. The exception is
            // only printed, not sent to Crashlytics; fields read before the failure keep their new
            // values, and later ones keep their defaults.
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                requestReference = (String) extras.get(AppConstants.otcTransferType);
                customerNumber = (String) extras.get(AppConstants.custTransferType);
                otcMode = (String) extras.get(AppConstants.ifscTransferType);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        //Attach Button click listener
        findViewById(R.id.btn_otc).setOnClickListener(this);
        findViewById(R.id.re_otc).setOnClickListener(this);
    }

    /**
     * Verification runs only after validateOtc passes. Resend needs no input and sends at once.
     */
    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.btn_otc:
                    if (validateOtc()) {
                        verifyOtc(otcInput.getText().toString().trim());
                    }
                    break;
                case R.id.re_otc:
                    resendOtc();
                    break;
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(logTag);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Verify OTC Number
     */
    public final void verifyOtc(String reference) {
        try {
            // When offline, only a warning is shown and no request is sent.
            if (NetworkUtils.ConnectivityChecker.isConnected(getApplicationContext())) {
                progressDialog.setMessage("Otc verification...");
                showProgress();

                // The body carries the token, a new session id ("d" plus the current
                // milliseconds), the customer number, the trimmed code, the reference, the mode
                // under beneIfscKey and the JSON flag. Nulls left by missing extras go into the
                // map as they are, since HashMap accepts null values.
                Map<String, String> bparams = new HashMap<>();
                bparams.put(AppConstants.apiTokenKey, session.getUserApiToken());
                bparams.put(AppConstants.sessionKey, "d" + System.currentTimeMillis());
                bparams.put(AppConstants.numberKey, customerNumber);
                bparams.put(AppConstants.otcKey, reference);
                bparams.put(AppConstants.otcRefCodeKey, requestReference);
                bparams.put(AppConstants.beneIfscKey, otcMode);
                bparams.put(AppConstants.formatKey, AppConstants.jsonKey);

                // The reply arrives in onConfirm, where "OTC" shows the success dialog that closes
                // this screen and "FAILED" shows an error dialog.
                OtcRequester.getInstance(getApplicationContext()).sendRequest(listener, AppConstants.dmrAddBeneficiaryOtcUrl, bparams);

            } else {
                SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText(getString(R.string.oops));
                dialog.setContentText(getString(R.string.network_conn));
                dialog.show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(logTag);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Resend OTC Number
     */
    public final void resendOtc() {
        // Works like verifyOtc but leaves out the code and the mode, and posts to the resend URL
        // through ResendOtpRequester. In onConfirm, a "RESEND" reply shows a success dialog that
        // leaves the screen open for the new code.
        try {
            if (NetworkUtils.ConnectivityChecker.isConnected(getApplicationContext())) {

                progressDialog.setMessage("Please wait....");
                showProgress();
                Map<String, String> bparams = new HashMap<>();
                bparams.put(AppConstants.apiTokenKey, session.getUserApiToken());
                bparams.put(AppConstants.sessionKey, "d" + System.currentTimeMillis());
                bparams.put(AppConstants.numberKey, customerNumber);
                bparams.put(AppConstants.otcRefCodeKey, requestReference);
                bparams.put(AppConstants.formatKey, AppConstants.jsonKey);

                ResendOtpRequester.getInstance(getApplicationContext()).sendRequest(listener, AppConstants.dmrAddBeneficiaryOtcResendUrl, bparams);

            } else {
                SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText(getString(R.string.oops));
                dialog.setContentText(getString(R.string.network_conn));
                dialog.show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(logTag);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Show progress dialog
     */
    public final void showProgress() {
        // The isShowing guard means a repeated call has no extra effect.
        if (!progressDialog.isShowing()) progressDialog.show();
    }

    /**
     * Hide progress dialog
     */
    public final void hideProgress() {
        if (progressDialog.isShowing()) progressDialog.dismiss();
    }

    /**
     * Every branch assigns dialog, so the single show at the end always has one to display. "OTC"
     * gives a success dialog whose OK button dismisses it and finishes the activity. "RESEND"
     * gives a success dialog with no extra action, and "FAILED" gives an error dialog. "ERROR" and
     * any other code give a warning with the server's message. A null code throws on equals and is
     * only logged.
     */
    @Override
    public void onConfirm(String txt, String message) {
        try {
            hideProgress();
            SweetAlertDialog dialog;
            if (txt.equals("OTC")) {
                dialog = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
                dialog.setTitleText(context.getResources().getString(R.string.good));
                dialog.setContentText(message);
                dialog.setConfirmText(context.getResources().getString(R.string.ok));
                dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog dialog) {
                        // context is this activity, so the cast finishes this screen once the
                        // dialog has closed.
                        dialog.dismiss();
                        ((Activity) context).finish();
                    }
                });

            } else if (txt.equals("RESEND")) {
                dialog = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
                dialog.setTitleText(getString(R.string.success));
                dialog.setContentText(message);
            } else if (txt.equals("FAILED")) {
                dialog = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
                dialog.setTitleText(getString(R.string.oops));
                dialog.setContentText(message);
            } else if (txt.equals("ERROR")) {
                dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText(getString(R.string.oops));
                dialog.setContentText(message);
            } else {
                dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText(getString(R.string.oops));
                dialog.setContentText(message);
            }
            dialog.show();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(logTag);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Request Focus
     *
     * @param view retrieve view
     */
    public final void focusView(View view) {
        // requestFocus returns false when the view cannot take focus, and the keyboard mode is
        // then left unchanged.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Adds nothing to the default back behaviour.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * validate the otc input
     *
     * @return true for the correct validation or reverse validation result
     */

    public final boolean validateOtc() {
        // Accepts any non-empty trimmed text, with no length or digit rule. An empty field shows
        // the hint_otc string as its error, and an exception counts as invalid.
        try {
            if (otcInput.getText().toString().trim().length() < 1) {
                otcInputLayout.setError(getString(R.string.hint_otc));
                focusView(otcInput);
                return false;
            } else {
                otcInputLayout.setErrorEnabled(false);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(logTag);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            return false;
        }

        return true;
    }

}
