/*
 * Runs the screen where the user types an OTP to finish registering a beneficiary or validating
 * one. Which server call is used depends on the TransactionRefNo extra. A reference of "0" hides
 * the resend link and routes the OTP through VdbHandler. Any other reference routes it through
 * VbrHandler and allows a resend through BranchStatusRequest. Every request gets this activity as
 * its ConfirmListener, so all replies arrive in onConfirm as a flag plus a message. onConfirm then
 * closes the progress dialog, shows the outcome and sends another keep-alive request for the
 * session.
 */
package com.bravovo.rbldmr.activity;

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
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import com.bravovo.R;

import app.bank.request.BranchStatusRequest;
import app.bank.request.SessionRequest;
import app.bank.request.VbrHandler;
import app.bank.request.VdbHandler;
import app.config.AppConstants;
import app.config.NetworkUtils;
import app.core.listener.ConfirmListener;
import app.core.session.UserSession;
import com.google.firebase.crashlytics.FirebaseCrashlytics;


import java.util.HashMap;
import java.util.Map;

/**
 * Acts as the click listener for both buttons and as the single receiver of every network reply,
 * so one instance handles the whole exchange with the server.
 */
public class RBLOTPActivity extends AppCompatActivity implements View.OnClickListener, ConfirmListener {

    public static final String TAG = RBLOTPActivity.class.getSimpleName();

    /**
     * View references bound in onCreate; the watcher and validateOtpInput read and change these
     * directly.
     */
    public EditText otpInput;
    public TextView senderNameView, errorView,
            limitView, backView, resendView;
    public ImageView genderView;

    /**
     * Supplies the API token, session ID, remitter code and sender profile values that go into
     * each request and onto the header labels.
     */
    public UserSession preferences;
    public Context context;
    public ProgressDialog progressDialog;
    /**
     * Holds this activity, set in onCreate before any request is made, so every request below
     * reports back to onConfirm.
     */
    public ConfirmListener callback;
    /**
     * The reference and beneficiary code start as empty strings, not null, so the equals("0")
     * checks work when the intent has no extras at all.
     */
    public String genderCode = "FEMALE",
            transactionRefNo = "",
            beneficiaryCode = "";

    static {
        // Lets AppCompat load vector drawable resources inside containers such as selectors; runs
        // once when the class is loaded, before any instance exists.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard hidden on entry; focusInput switches it to always visible only after
        // a failed validation.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_rbl_otp);
        context = this;
        callback = this;

        //preferencesHandler of Sender Profile Data
        preferences = new UserSession(getApplicationContext());

        //progressDialog Declaration
        progressDialog = new ProgressDialog(this);
        // The dialog cannot be dismissed by the user, so it stays up until dismissProgress runs in
        // onConfirm.
        progressDialog.setCancelable(false);

        CoordinatorLayout coordinator = findViewById(R.id.coordinator);

        Toolbar appbar = findViewById(R.id.toolbar);
        backView = findViewById(R.id.back);
        // The on-screen back arrow does the same as onBackPressed: it opens the tabs screen and
        // closes this one.
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, RBLTabsActivity.class));
                ((Activity)context).finish();
            }
        });
        genderView = findViewById(R.id.gender);
        senderNameView = findViewById(R.id.sendername);
        limitView = findViewById(R.id.limit);
        otpInput = findViewById(R.id.input_otp);
        errorView = findViewById(R.id.errorinputOTP);
        resendView = findViewById(R.id.re_otc);

        try {

            // Reads the reference and beneficiary code passed by the screen that opened this one;
            // both are later copied into the request maps unchanged.
            Bundle bundle = getIntent().getExtras();

            if (bundle != null) {

                transactionRefNo = (String) bundle.get("TransactionRefNo");
                beneficiaryCode = (String) bundle.get("BeneficiaryCode");
            }

            // A reference of "0" marks the beneficiary validation flow, which has no resend call,
            // so the resend link is removed from the layout.
            if (transactionRefNo.equals("0")) {

                resendView.setVisibility(View.GONE);
            }

            // Sends a keep-alive for the stored session as soon as the screen opens, before the
            // user can submit anything.
            loadSenderInfo();

            // The woman icon replaces the default icon only when the stored gender equals
            // genderCode exactly; any other value keeps the layout's icon.
            if (preferences.getGenderValue().equals(genderCode)) {

                genderView.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_woman));
            }

            senderNameView.setText(preferences.getSenderName());
            // The stored limit string is parsed and printed back as a double, so "25000" shows as
            // "25000.0"; a value that does not parse throws and is caught below, leaving the label
            // as it was.
            limitView.setText("Available Monthly Limit \u20b9 " + Double.valueOf(preferences.getSenderLimit()).toString());

        }catch (Exception e){

            e.printStackTrace();
        }

        // Both buttons go to onClick, which tells them apart by view ID.
        findViewById(R.id.btn_otc).setOnClickListener(this);
        findViewById(R.id.re_otc).setOnClickListener(this);

        otpInput.addTextChangedListener(new OtpTextWatcher(otpInput));
    }

    /**
     * Used to send the session request for the current sender
     */
    public final void loadSenderInfo() {

        try {

            // Sends only the token, session ID and format; no progress dialog is shown for this
            // call. Without a connection, a warning dialog appears and nothing is sent.
            if (NetworkUtils.ConnectivityChecker.isNetworkAvailable(getApplicationContext())) {

                Map<String, String> apiParams = new HashMap<>();
                apiParams.put(AppConstants.apiTokenKey, preferences.getUserApiToken());
                apiParams.put("SessionID", preferences.getRblSession());
                apiParams.put(AppConstants.formatKey, AppConstants.jsonKey);

                SessionRequest.getInstance(getApplicationContext()).submitSession(callback, AppConstants.rblKeepAliveUrl, apiParams);

            } else {

                SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText(getString(R.string.oops));
                dialog.setContentText(getString(R.string.network_conn));
                dialog.show();
            }
        }catch (Exception e){

            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);

            e.printStackTrace();
        }
    }

    /**
     * Used to send request to server for resend OTP
     */
    public final void resendOtp() {

        try {
            // Sends the stored reference and beneficiary code so the server can issue a new OTP
            // for the same pending registration. The progress dialog stays up until onConfirm
            // runs.
            if (NetworkUtils.ConnectivityChecker.isNetworkAvailable(getApplicationContext())) {

                progressDialog.setMessage(AppConstants.pleaseWaitMessage);
                showProgress();

                Map<String, String> apiParams = new HashMap<>();
                apiParams.put(AppConstants.apiTokenKey, preferences.getUserApiToken());
                apiParams.put("SessionID", preferences.getRblSession());
                apiParams.put("TransactionRefNo", transactionRefNo);
                apiParams.put("BeneficiaryCode", beneficiaryCode);
                apiParams.put("RemitterCode", preferences.getRblCustomer());
                apiParams.put(AppConstants.formatKey, AppConstants.jsonKey);

                BranchStatusRequest.getInstance(getApplicationContext()).fetchBranchStatus(callback, AppConstants.rblResendBeneficiaryOtpUrl,
                        apiParams);

            } else {

                SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText(getString(R.string.oops));
                dialog.setContentText(getString(R.string.network_conn));
                dialog.show();
            }
        }catch (Exception e){

            e.printStackTrace();

            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onClick(View view) {

        try {

            // Exceptions from either branch are logged and reported, and the screen stays open.
            switch (view.getId()) {

                case R.id.btn_otc:

                    // Nothing is sent when the field is blank; validateOtpInput then shows the
                    // error and gives the field focus.
                    if (validateOtpInput()) {

                        // The same "0" test used in onCreate picks the endpoint. For example, a
                        // reference of "0" calls verifyBeneficiaryOtp, and a reference like
                        // "12345" calls verifyOtp.
                        if (transactionRefNo.equals("0")) {

                            verifyBeneficiaryOtp(otpInput.getText().toString().trim());

                        } else {

                            verifyOtp(otpInput.getText().toString().trim());

                        }
                    }

                    break;

                case R.id.re_otc:

                    // The field is cleared right after the resend request is sent; because the
                    // text is now empty, the watcher hides any error message.
                    resendOtp();
                    otpInput.setText("");

                    break;
            }
        }
        catch (Exception e) {

            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onBackPressed() {

        // Replaces the default back behaviour: it starts the tabs screen and finishes this one, so
        // this screen is not left on the back stack.
        startActivity(new Intent(context, RBLTabsActivity.class));
        ((Activity)context).finish();
    }

    public final void focusInput(View view) {

        // The keyboard mode is changed only if the view actually takes focus.
        if (view.requestFocus()) {

            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    public final boolean validateOtpInput() {

        try {
            // The only rule is at least one non-blank character after trimming; "  " fails and " 1
            // " passes. Any exception also yields false.
            if (otpInput.getText().toString().trim().length() < 1) {
                errorView.setText(getString(R.string.err_msg_rbl_otp));
                errorView.setVisibility(View.VISIBLE);
                focusInput(otpInput);

                return false;
            }

            errorView.setVisibility(View.GONE);

            return true;

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return false;
    }

    /**
     * Rechecks the OTP field as the user types, so an error shown after a failed submit disappears
     * once input is entered.
     */
    public class OtpTextWatcher implements TextWatcher {

        public View inputView;

        public OtpTextWatcher(View view) {

            inputView = view;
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
                // Switches on the watched view's ID; only the OTP field is handled, and any other
                // view ID falls through without effect.
                switch (inputView.getId()) {

                    case R.id.input_otp:

                        // Non-blank text revalidates, which hides the error. Blank text only hides
                        // the error, so clearing the field never shows a new one.
                        if (!otpInput.getText().toString().trim().isEmpty()) {

                            validateOtpInput();
                        } else {

                            errorView.setVisibility(View.GONE);
                        }
                        break;
                }

            } catch (Exception e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }

    /**
     * Used when the reference is not "0". It sends the reference, beneficiary code, entered OTP
     * and remitter code, and the reply comes back through onConfirm.
     */
    public final void verifyOtp(String otp) {

        try {

            if (NetworkUtils.ConnectivityChecker.isNetworkAvailable(getApplicationContext())) {

                progressDialog.setMessage("Otp verification...");
                showProgress();

                Map<String, String> apiParams = new HashMap<>();
                apiParams.put(AppConstants.apiTokenKey, preferences.getUserApiToken());
                apiParams.put("SessionID", preferences.getRblSession());
                apiParams.put("TransactionRefNo", transactionRefNo);
                apiParams.put("BeneficiaryCode", beneficiaryCode);
                apiParams.put("OTP", otp);
                apiParams.put("RemitterCode", preferences.getRblCustomer());
                apiParams.put(AppConstants.formatKey, AppConstants.jsonKey);

                VbrHandler.getInstance(getApplicationContext()).sendRequest(callback,
                        AppConstants.rblValidateBeneficiaryRegistrationUrl, apiParams);
            }else {

                SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText(getString(R.string.oops));
                dialog.setContentText(getString(R.string.network_conn));
                dialog.show();
            }
        }catch (Exception e){

            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Used when the reference is "0". It sends the same fields as verifyOtp but leaves out
     * TransactionRefNo, and posts to a different URL through VdbHandler.
     */
    public final void verifyBeneficiaryOtp(String otp) {

        try {

            if (NetworkUtils.ConnectivityChecker.isNetworkAvailable(getApplicationContext())) {

                progressDialog.setMessage("Otp verification...");
                showProgress();

                Map<String, String> apiParams = new HashMap<>();
                apiParams.put(AppConstants.apiTokenKey, preferences.getUserApiToken());
                apiParams.put("SessionID", preferences.getRblSession());
                apiParams.put("BeneficiaryCode", beneficiaryCode);
                apiParams.put("OTP", otp);
                apiParams.put("RemitterCode", preferences.getRblCustomer());
                apiParams.put(AppConstants.formatKey, AppConstants.jsonKey);

                VdbHandler.getInstance(getApplicationContext()).sendRequest(callback,
                        AppConstants.rblValidateDeactivateUrl, apiParams);
            }else {

                SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText(getString(R.string.oops));
                dialog.setContentText(getString(R.string.network_conn));
                dialog.show();
            }
        }catch (Exception e){

            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onConfirm(String flag, String message) {

        try {

            // The progress dialog is closed before the flag is checked, so it closes whatever the
            // outcome.
            dismissProgress();

            SweetAlertDialog dialog;

            // VBR0 and VDB0 give success dialogs whose OK button opens the tabs screen and closes
            // this one. RSBR0 gives a plain success dialog that leaves the user here. Any other
            // flag shows a warning with the server's message.
            if (flag.equals("VBR0")) {

                dialog = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
                dialog.setTitleText(context.getResources().getString(R.string.good));
                dialog.setContentText(message);
                dialog.setConfirmText(context.getResources().getString(R.string.ok));
                dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog dialog) {

                        dialog.dismiss();

                        startActivity(new Intent(context, RBLTabsActivity.class));
                        ((Activity) context).finish();
                    }
                });

            } else if (flag.equals("VDB0")) {

                dialog = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
                dialog.setTitleText(context.getResources().getString(R.string.good));
                dialog.setContentText(message);
                dialog.setConfirmText(context.getResources().getString(R.string.ok));
                dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog dialog) {

                        dialog.dismiss();

                        startActivity(new Intent(context, RBLTabsActivity.class));
                        ((Activity) context).finish();
                    }
                });

            } else if (flag.equals("RSBR0")) {

                //show otp resend success

                dialog = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
                dialog.setTitleText(getString(R.string.success));
                dialog.setContentText(message);

            } else {

                dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText(getString(R.string.oops));
                dialog.setContentText(message);
            }

            // The dialog built in the chosen branch is shown, and then a keep-alive request is
            // sent, whatever flag arrived.
            dialog.show();

            //Reload Sender Info
            loadSenderInfo();

        } catch (Exception e) {

            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Checking isShowing first means repeated or unmatched calls do nothing instead of acting on a
     * dialog in the wrong state.
     */
    public final void dismissProgress() {

        if (progressDialog.isShowing()) {

            progressDialog.dismiss();
        }
    }

    /**
     * Checking isShowing stops a second request from showing the dialog again while one is still
     * pending.
     */
    public final void showProgress() {

        if (!progressDialog.isShowing()) {

            progressDialog.show();
        }
    }
}
