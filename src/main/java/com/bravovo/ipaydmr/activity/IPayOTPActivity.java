/*
 * Collects a one-time code for a beneficiary action and sends it to the server. On create it reads
 * a beneficiary id and a flag from the launching intent. With the flag "false" it requests a code
 * at once, and a submitted code goes to the register-validate URL. With "true" the resend link and
 * submit button post to the remove and remove-validate URLs instead. Every request reports back
 * through onConfirm on this activity, which closes the shared progress dialog and shows an alert;
 * a "TXN" result returns the user to the tabs screen.
 */
package com.bravovo.ipaydmr.activity;

import cn.pedant.SweetAlert.SweetAlertDialog;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.bravovo.R;

import app.config.AppConstants;
import app.config.NetworkUtils;
import app.core.listener.ConfirmListener;
import app.core.session.UserSession;
import app.ipay.net.SendRequest;
import app.ipay.net.StatusRequest;
import app.ipay.net.StatusService;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.HashMap;
import java.util.Map;

public class IPayOTPActivity extends AppCompatActivity implements View.OnClickListener, ConfirmListener {

    public static final String TAG = IPayOTPActivity.class.getSimpleName();
    public Context context;
    public EditText otpInput;
    public TextView errorText, senderName, limitText, backView;

    public UserSession userSession;
    public ProgressDialog progressDialog;

    /**
     * Handed to every request helper; onCreate points it at this activity, so all server replies
     * land in onConfirm.
     */
    public ConfirmListener responseListener;
    /**
     * Defaults are replaced by the intent extras when extras exist; both extras must then be
     * present, since a missing one leaves the field null and the checks in onCreate throw into its
     * catch block, which also skips setting the header texts.
     */
    public String beneficiaryId = "0", otpFlag = "false";

    static {
        // Runs once when the class loads, before any instance, so vector drawables referenced from
        // resources can be inflated on this screen.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard closed when the screen opens; focusView later switches it to always
        // visible after a failed validation.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_ipay_otp);
        context = IPayOTPActivity.this;
        responseListener = this;
        userSession = new UserSession(getApplicationContext());
        progressDialog = new ProgressDialog(IPayOTPActivity.this);
        // Not cancelable, so the user cannot close it while a request runs; only dismissProgress
        // in onConfirm closes it.
        progressDialog.setCancelable(false);

        CoordinatorLayout coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        backView = (TextView) findViewById(R.id.back);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns to the tabs screen and finishes this one so it is not left on the back
                // stack; onBackPressed does the same.
                startActivity(new Intent(context, IPayTabsActivity.class));

                ((Activity) context).finish();
            }
        });


        senderName = (TextView) findViewById(R.id.sendername);
        limitText = (TextView) findViewById(R.id.limit);

        otpInput = (EditText) findViewById(R.id.input_otp);
        errorText = (TextView) findViewById(R.id.errorinputOTP);
        TextView reotc = (TextView) findViewById(R.id.re_otc);


        try {

            Bundle extras = getIntent().getExtras();

            if (extras != null) {
                beneficiaryId = (String) extras.get("beneficiary_id");
                // The verification flag is read from the extra keyed "false".
                otpFlag = (String) extras.get("false");
            }

            // The default id "0" has length 1 and passes this test. With flag "false" a code is
            // requested as soon as the screen opens; with "true" nothing is sent until the user
            // taps the resend link.
            if (beneficiaryId.length() > 0 && otpFlag.equals("false")) {
                requestOtp();
            }

            // Header shows the session name and the consumed limit after the prefix constant.
            senderName.setText(userSession.getIpayName() + " ( " + AppConstants.rupeePrefix + userSession.getIpayConsumedLimit() + " )");
            // Double.valueOf parses the stored remaining limit, so "2500" is shown as "2500.0"; a
            // non-numeric value throws NumberFormatException and is swallowed by the catch below.
            limitText.setText("Available Monthly Limit ₹ " + Double.valueOf(userSession.getIpayRemainingLimit()).toString());

        } catch (Exception ignored) {
            ignored.printStackTrace();
        }

        findViewById(R.id.btn_otc).setOnClickListener(this);
        findViewById(R.id.re_otc).setOnClickListener(this);


        // Validates on every edit, so the error line clears as soon as the user types a character.
        otpInput.addTextChangedListener(new IPayOTPActivity.OtpTextWatcher(otpInput));


    }


    /**
     * Keeps the watched view so afterTextChanged can switch on its id; only input_otp is handled,
     * and the two before/on callbacks do nothing.
     */
    public class OtpTextWatcher implements TextWatcher {
        public View view;

        public OtpTextWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {

            try {

                switch (view.getId()) {

                    case R.id.input_otp:
                        // A non-empty field always passes validateInput, which hides the error; an
                        // emptied field just hides the error instead of showing the required-code
                        // message.
                        if (!otpInput.getText().toString().trim().isEmpty()) {
                            validateInput();
                        } else {
                            errorText.setVisibility(View.GONE);
                        }
                        break;
                }

            } catch (Exception ignored) {
                ignored.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(ignored);
            }

        }
    }

    @Override
    public void onClick(View view) {


        try {

            int id = view.getId();

            switch (id) {


                // Resend picks the call by flag: "false" runs requestOtp, "true" runs resendOtp,
                // and any other flag value sends nothing.
                case R.id.re_otc:
                    if (beneficiaryId.length() > 0 && otpFlag.equals("false")) {
                        requestOtp();
                    } else if (beneficiaryId.length() > 0 && otpFlag.equals("true")) {
                        resendOtp();
                    }
                    break;

                case R.id.btn_otc:
                    // Nothing is sent unless the trimmed code is non-empty; the trimmed text goes
                    // to verifyOtp for flag "false" or to submitOtp for flag "true".
                    if (validateInput()) {
                        if (beneficiaryId.length() > 0 && otpFlag.equals("false")) {
                            verifyOtp(otpInput.getText().toString().trim());
                        } else if (beneficiaryId.length() > 0 && otpFlag.equals("true")) {
                            submitOtp(otpInput.getText().toString().trim());
                        }
                    }
                    break;
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ignored);

        }
    }


    /**
     * Posts the API token, the session remitter id, the beneficiary id, the code and the format
     * key through StatusService to the remove-validate URL. Offline, only a warning dialog appears
     * and no progress is shown.
     */
    public final void submitOtp(final String verificationCode) {
        try {
            if (NetworkUtils.ConnectivityChecker.isConnected(getApplicationContext())) {

                progressDialog.setMessage(AppConstants.otpVerificationMessage);
                // Shown before sending so that onConfirm's dismissProgress has a dialog to close
                // when the reply arrives.
                showProgress();

                Map<String, String> request = new HashMap<String, String>();
                request.put(AppConstants.apiTokenKey, userSession.getUserApiToken());
                request.put("remitter_id", userSession.getIpayId());
                request.put("beneficiary_id", beneficiaryId);
                request.put("otp", verificationCode);
                request.put(AppConstants.formatKey, AppConstants.jsonKey);

                StatusService.getInstance(getApplicationContext()).sendRequest(responseListener, AppConstants.ipayBeneficiaryRemoveValidateUrl, request);

            } else {
                SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText(getString(R.string.oops));
                dialog.setContentText(getString(R.string.network_conn));
                dialog.show();
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ignored);
        }


    }

    /**
     * Only checks that the trimmed code is non-empty; there is no length or digit check. On
     * failure it shows the error, focuses the field and returns false; any exception also returns
     * false.
     */
    public final boolean validateInput() {


        try {
            if (otpInput.getText().toString().trim().length() < 1) {
                errorText.setText(getString(R.string.err_msg_rbl_otp));
                errorText.setVisibility(View.VISIBLE);
                focusView(otpInput);
                return false;
            }
            errorText.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }

        return true;
    }

    /**
     * Same request fields as submitOtp, but sent through StatusRequest to the register-validate
     * URL.
     */
    public final void verifyOtp(final String verificationCode) {

        try {
            if (NetworkUtils.ConnectivityChecker.isConnected(getApplicationContext())) {

                progressDialog.setMessage(AppConstants.otpVerificationMessage);
                showProgress();

                Map<String, String> request = new HashMap<String, String>();
                request.put(AppConstants.apiTokenKey, userSession.getUserApiToken());
                request.put("remitter_id", userSession.getIpayId());
                request.put("beneficiary_id", beneficiaryId);
                request.put("otp", verificationCode);
                request.put(AppConstants.formatKey, AppConstants.jsonKey);

                StatusRequest.getInstance(getApplicationContext()).sendRequest(responseListener, AppConstants.ipayBeneficiaryRegisterValidateUrl, request);

            } else {
                SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText(getString(R.string.oops));
                dialog.setContentText(getString(R.string.network_conn));
                dialog.show();
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ignored);
        }


    }


    /**
     * Sends the token, remitter id and beneficiary id without a code through SendRequest to the
     * resend-OTP URL. No progress dialog is shown, so onConfirm's dismissProgress finds none open.
     */
    public final void requestOtp() {
        try {
            if (NetworkUtils.ConnectivityChecker.isConnected(getApplicationContext())) {

                Map<String, String> request = new HashMap<String, String>();
                request.put(AppConstants.apiTokenKey, userSession.getUserApiToken());
                request.put("remitter_id", userSession.getIpayId());
                request.put("beneficiary_id", beneficiaryId);
                request.put(AppConstants.formatKey, AppConstants.jsonKey);

                SendRequest.getInstance(getApplicationContext()).sendRequest(responseListener, AppConstants.ipayBeneficiaryResendOtpUrl, request);

            } else {
                SweetAlertDialog dialog = new SweetAlertDialog(getApplicationContext(), SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText(getString(R.string.oops));
                dialog.setContentText(getString(R.string.network_conn));
                dialog.show();
            }
        } catch (Exception ignored) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ignored);
            ignored.printStackTrace();
        }
    }


    /**
     * Same fields as requestOtp, but posted to the remove URL; this is the resend path when the
     * flag is "true".
     */
    public final void resendOtp() {

        try {
            if (NetworkUtils.ConnectivityChecker.isConnected(getApplicationContext())) {

                Map<String, String> request = new HashMap<String, String>();
                request.put(AppConstants.apiTokenKey, userSession.getUserApiToken());
                request.put("remitter_id", userSession.getIpayId());
                request.put("beneficiary_id", beneficiaryId);
                request.put(AppConstants.formatKey, AppConstants.jsonKey);

                SendRequest.getInstance(getApplicationContext()).sendRequest(responseListener, AppConstants.ipayBeneficiaryRemoveUrl, request);

            } else {
                SweetAlertDialog dialog = new SweetAlertDialog(getApplicationContext(), SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText(getString(R.string.oops));
                dialog.setContentText(getString(R.string.network_conn));
                dialog.show();
            }
        } catch (Exception ignored) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ignored);
            ignored.printStackTrace();
        }

    }

    /**
     * Closes the progress dialog first, then picks the alert by result code. A null result throws
     * and lands in the catch, leaving no alert.
     */
    @Override
    public void onConfirm(String result, String message) {
        try {

            dismissProgress();

            SweetAlertDialog dialog;

            // On "TXN" the server message appears in a success dialog whose OK button opens the
            // tabs screen and finishes this one. The input is cleared, and the early return skips
            // the shared show below because this dialog is already shown.
            if (result.equals("TXN")) {
                dialog = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
                dialog.setTitleText(context.getResources().getString(R.string.good));
                dialog.setContentText(message);
                dialog.setConfirmText(context.getResources().getString(R.string.ok));
                dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog dialog) {

                        dialog.dismiss();
                        startActivity(new Intent(context, IPayTabsActivity.class));
                        ((Activity) context).finish();
                    }
                });

                dialog.show();

                otpInput.setText("");
                return;

            } else if (result.equals("SEND")) {
                // On "SEND" the server message is ignored and a fixed code-sent text is shown
                // instead.
                dialog = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
                dialog.setTitleText(getString(R.string.success));
                dialog.setContentText(context.getResources().getString(R.string.otp_send));
            } else {
                dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText(getString(R.string.oops));
                dialog.setContentText(message);
            }
            dialog.show();

        } catch (Exception ignored) {
            ignored.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ignored);
        }

    }


    public final void dismissProgress() {

        // Guarded so a call with no open dialog does nothing; requestOtp and resendOtp replies
        // reach here without a dialog open.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

    }

    public final void showProgress() {

        // Guarded so a second call while the dialog is open does not show it again.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(context, IPayTabsActivity.class));

        ((Activity) context).finish();

    }

    /**
     * Only when the field accepts focus does the keyboard mode switch to always visible, so the
     * user can correct the code at once.
     */
    public final void focusView(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }
}
