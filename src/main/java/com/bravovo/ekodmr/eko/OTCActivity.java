/*
 * Screen where the user enters a code and either submits it for checking or asks for it to be sent
 * again. Button taps go through onClick, either to validateInput and then verifyOtc, or straight
 * to resendOtc. Each request builds a parameter map from the UserSession token and customer id,
 * shows the shared progress dialog, and hands the map to a response handler with this activity as
 * listener. Every reply arrives in onConfirm, which hides the progress dialog and picks the next
 * step from the response code: a success dialog that leads on to requestOtc, a move to
 * AddBeneMain, or a warning.
 */
package com.bravovo.ekodmr.eko;

import cn.pedant.SweetAlert.SweetAlertDialog;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.bravovo.R;
import com.google.android.material.textfield.TextInputLayout;

import app.config.AppConstants;
import app.config.NetworkUtils;
import app.core.listener.ConfirmListener;
import app.core.session.UserSession;
import app.net.response.AccountDetailsHandler;
import app.net.response.OtpVerifyResponseHandler;
import app.net.response.StatusResponseHandler2;

import java.util.HashMap;
import java.util.Map;


public class OTCActivity extends AppCompatActivity implements View.OnClickListener, ConfirmListener {

    public static final String TAG = OTCActivity.class.getSimpleName();
    public Context context;
    public UserSession session;
    public ProgressDialog progressDialog;
    /**
     * Set to this activity in onCreate and passed to every request, so all server replies come
     * back through onConfirm no matter which request sent them.
     */
    public ConfirmListener responseListener;
    public EditText otcInput;
    public Toolbar toolbar;
    public TextInputLayout otcInputLayout;
    /**
     * Read from the launching intent's extras in onCreate and sent unchanged by resendOtc; it
     * stays null when the intent carries no extras.
     */
    public String referenceId;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        try {
            // Only the submit and resend buttons are registered with this listener, and the
            // toolbar uses its own listener, so any other view id does nothing.
            switch (v.getId()) {
                case R.id.btn_otc:
                    // A request goes out only when the trimmed field is non-empty, and the trimmed
                    // text is what gets sent, so " 1234 " is submitted as "1234".
                    if (validateInput()) {
                        verifyOtc(otcInput.getText().toString().trim());
                    }
                    break;
                case R.id.re_otc:
                    resendOtc();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keyboard starts hidden; focusInput switches it to visible only after a failed
        // validation.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_otc);

        context = this;
        responseListener = this;
        session = new UserSession(getApplicationContext());
        progressDialog = new ProgressDialog(this);
        // The dialog cannot be cancelled, so it stays up until hideProgress runs from onConfirm.
        progressDialog.setCancelable(false);
        CoordinatorLayout coordinatorLayout = findViewById(R.id.coordinator);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.otc));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        otcInputLayout = findViewById(R.id.input_layout_otc);
        otcInput = findViewById(R.id.input_otc);

        // Bundle.get returns null for a missing key, and a value that is not a String throws
        // ClassCastException; the catch leaves referenceId at null and the screen still opens.
        try {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                referenceId = (String) bundle.get(AppConstants.emptyString);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        findViewById(R.id.btn_otc).setOnClickListener(this);
        findViewById(R.id.re_otc).setOnClickListener(this);
    }


    /**
     * Unlike the other requests, this one sends the customer id passed in as an argument.
     * onConfirm calls it with the session's customer id. With no connection it shows only a
     * warning and never opens the progress dialog.
     */
    public final void requestOtc(String custId) {
        try {
            if (NetworkUtils.ConnectivityChecker.isConnected(context)) {
                progressDialog.setMessage(AppConstants.pleaseWaitMessage);
                showProgress();
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConstants.apiTokenKey, session.getUserApiToken());
                params.put(AppConstants.custIdKey, custId);
                params.put(AppConstants.formatKey, AppConstants.jsonKey);

                // The reply also comes back to onConfirm, so this lookup goes through the same
                // response-code handling as the other requests.
                AccountDetailsHandler.getInstance(context).sendRequest(responseListener, AppConstants.ekoGetCustomersUrl, params);

            } else {
                SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText(getString(R.string.oops));
                dialog.setContentText(getString(R.string.network_conn));
                dialog.show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onConfirm(String resp, String message) {
        try {
            // The spinner is hidden first so it closes on every path, including a null resp, whose
            // equals call throws into the catch below.
            hideProgress();
            // Dialog type 2 is used for success, 3 for errors.
            SweetAlertDialog dialog;
            // Code "0" shows a success dialog whose OK button closes it and calls requestOtc. That
            // sends a second request, which leads to another onConfirm.
            if (resp.equals("0")) {
                dialog = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
                dialog.setTitleText(context.getResources().getString(R.string.success));
                dialog.setContentText(message);
                dialog.setConfirmText(context.getResources().getString(R.string.ok));
                dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog dialog) {
                        dialog.dismiss();
                        requestOtc(session.getCustomerId());
                    }
                });

            } else if (resp.equals("00")) {
                // Code "00" opens AddBeneMain with a slide transition and finishes this screen.
                // The return skips dialog.show because this branch builds no dialog.
                startActivity(new Intent(context, AddBeneMain.class));
                ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                ((Activity) context).finish();
                return;
            } else if (resp.equals("ERROR")) {
                // The ERROR branch and any code not matched above both show the server message as
                // a warning.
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
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

    /**
     * Dismisses only a visible dialog, so calling it from every onConfirm path does no harm when
     * nothing is showing.
     */
    public final void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Sends the session token, the session customer id and the entered code to the verification
     * URL. The customer id always comes from the session here, never from an argument.
     */
    public final void verifyOtc(String otc) {
        try {
            if (NetworkUtils.ConnectivityChecker.isConnected(getApplicationContext())) {
                progressDialog.setMessage("Otc verification...");
                showProgress();
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConstants.apiTokenKey, session.getUserApiToken());
                params.put(AppConstants.custIdKey, session.getCustomerId());
                params.put(AppConstants.otpKey, otc);
                params.put(AppConstants.formatKey, AppConstants.jsonKey);

                StatusResponseHandler2.getInstance(getApplicationContext()).sendRequest(responseListener, AppConstants.ekoVerificationUrl, params);

            } else {
                SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText(getString(R.string.oops));
                dialog.setContentText(getString(R.string.network_conn));
                dialog.show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Sends referenceId under the name key to the create-customer URL, along with the session
     * token and customer id. When referenceId is null, HashMap stores the null value and it is
     * passed to the handler as is.
     */
    public final void resendOtc() {
        try {
            if (NetworkUtils.ConnectivityChecker.isConnected(getApplicationContext())) {
                progressDialog.setMessage("Please wait....");
                showProgress();
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConstants.apiTokenKey, session.getUserApiToken());
                params.put(AppConstants.custIdKey, session.getCustomerId());
                params.put(AppConstants.nameKey, referenceId);
                params.put(AppConstants.formatKey, AppConstants.jsonKey);

                OtpVerifyResponseHandler.getInstance(context).sendRequest(responseListener, AppConstants.ekoCreateCustomerUrl, params);

            } else {
                SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText(getString(R.string.oops));
                dialog.setContentText(getString(R.string.network_conn));
                dialog.show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Switches the keyboard to always visible only when the view actually took focus; otherwise
     * the hidden mode set in onCreate stays.
     */
    public final void focusInput(View v) {
        if (v.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * The isShowing check avoids showing the same dialog twice when a request starts while it is
     * already up.
     */
    public final void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }

    }

    /**
     * Returns true only for a non-empty trimmed entry, so a field holding only spaces trims to
     * length 0 and fails. On success the error is turned off, which clears a message left by an
     * earlier failed attempt. If anything throws, the failure is logged and false is returned, so
     * no request is sent.
     */
    public final boolean validateInput() {
        try {
            if (otcInput.getText().toString().trim().length() < 1) {
                otcInputLayout.setError(getString(R.string.hint_otc));
                focusInput(otcInput);
                return false;
            } else {
                otcInputLayout.setErrorEnabled(false);
            }
            return true;
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return false;
    }
}
