/*
 * An Android screen that collects a sender's mobile number, first name, surname, address and OTP,
 * checks that each is filled in, and submits the OTP to verify the remitter. onCreate binds the
 * views and fills them from UserSession, refilling more of them when the session's verified flag
 * is "0". The add button runs the validators in a fixed order, and only if all pass does verifyOtp
 * post the session's token, mobile and remitter id with the OTP through RemitterVerifyRequest. The
 * reply comes back to onConfirm on this same activity, which hides the spinner and picks a dialog
 * from the response code and the session flag. InputWatcher re-checks fields as the user types.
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
import app.ipay.net.RemitterVerifyRequest;
import app.core.listener.ConfirmListener;
import app.core.session.UserSession;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.HashMap;
import java.util.Map;

/**
 * The activity is its own ConfirmListener, so the network reply for the request sent in verifyOtp
 * is handled by onConfirm below.
 */
public class IPayCreateSenderIsVerifiedActivity extends AppCompatActivity implements View.OnClickListener, ConfirmListener {
    private final static String TAG = IPayCreateSenderIsVerifiedActivity.class.getSimpleName();

    private EditText usernameInput, firstNameInput, surnameInput, addressInput, otpInput;

    /**
     * Each error label is shown with a message by its validate method, and hidden when the field
     * passes or, through InputWatcher, when the field is emptied.
     */
    private TextView usernameError, firstNameError, surnameError, addressError, otpError;

    /**
     * Both context and callback are set to this activity in onCreate and must not be used before
     * it runs.
     */
    private Context context;

    /**
     * Created in onCreate and made non-cancelable, so the user cannot dismiss the spinner while a
     * request is pending; showProgress and hideProgress assume it already exists.
     */
    private ProgressDialog progressDialog;
    private UserSession session;
    private Toolbar toolbar;
    private ConfirmListener callback;

    static {
        // Runs once when the class loads, before any instance is made, so vector drawables from
        // resources such as the toolbar back icon can be inflated on older platforms.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }


    private void hideProgress() {
        // The guard makes hideProgress harmless when nothing is showing, since onConfirm calls it
        // on every reply.
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    private void focusView(View view) {
        // The keyboard is only forced visible when the view actually took focus.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        }
    }

    private void showProgress() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    /**
     * Trimmed length under 1 means empty or whitespace only, so "   " fails; any exception also
     * returns false, which blocks submission.
     */
    private boolean validateAddress() {
        try {
            if (addressInput.getText().toString().trim().length() < 1) {
                addressError.setText(getString(R.string.err_msg_pincode));
                addressError.setVisibility(View.VISIBLE);
                focusView(addressInput);
                return false;
            } else {
                addressError.setVisibility(View.GONE);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }

    private boolean validateFirstName() {
        try {
            if (firstNameInput.getText().toString().trim().length() < 1) {
                firstNameError.setText(getString(R.string.err_msg_remitter_name));
                firstNameError.setVisibility(View.VISIBLE);
                focusView(firstNameInput);
                return false;
            } else {
                firstNameError.setVisibility(View.GONE);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * Only checks that some OTP was typed; its length and content are left for the server to
     * judge.
     */
    private boolean validateOtp() {
        try {
            if (otpInput.getText().toString().trim().length() < 1) {
                otpError.setText(getString(R.string.err_msg_otp));
                otpError.setVisibility(View.VISIBLE);
                focusView(otpInput);
                return false;
            } else {
                otpError.setVisibility(View.GONE);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }

    private boolean validateSurname() {
        try {
            if (surnameInput.getText().toString().trim().length() < 1) {
                surnameError.setText(getString(R.string.err_msg_remitter_surname));
                surnameError.setVisibility(View.VISIBLE);
                focusView(surnameInput);
                return false;
            } else {
                surnameError.setVisibility(View.GONE);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * Two tiers on the trimmed text: length 0 gives the empty message, lengths 1 to 9 give the
     * second message, and 10 or more passes, so "98765" fails while "9876543210" passes. The
     * request's mobile value comes from the session, not from this field.
     */
    private boolean validateUsername() {
        try {
            if (usernameInput.getText().toString().trim().length() < 1) {
                usernameError.setText(getString(R.string.err_msg_usernamep));
                usernameError.setVisibility(View.VISIBLE);
                focusView(usernameInput);
                return false;
            } else if (usernameInput.getText().toString().trim().length() <= 9) {
                usernameError.setText(getString(R.string.err_v_msg_usernamep));
                usernameError.setVisibility(View.VISIBLE);
                focusView(usernameInput);
                return false;
            } else {
                usernameError.setVisibility(View.GONE);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }

    @Override
    public void onConfirm(String response_code, String message) {
        try {

            // Cleared first so the spinner started in verifyOtp goes away whichever branch is
            // taken.
            hideProgress();

            SweetAlertDialog dialog;
            // A null response_code or session flag throws here; the catch records it and no dialog
            // appears.
            if (response_code.equals("TXN0") && session.getIpayIsVerified().equals("0")) {
                dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText(context.getResources().getString(R.string.oops));
                dialog.setContentText(message);
                dialog.setConfirmText(context.getResources().getString(R.string.ok));
                dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog messageDialog) {

                        messageDialog.dismissWithAnimation();
                        ((Activity) context).finish();

                    }
                });
            } else if (response_code.equals("TXN0") && session.getIpayIsVerified().equals("1")) {
                // The username is kept so a further entry for the same mobile needs no retyping.
                firstNameInput.setText("");
                surnameInput.setText("");
                addressInput.setText("");
                otpInput.setText("");

                dialog = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
                dialog.setTitleText(context.getResources().getString(R.string.success));
                dialog.setContentText(message);
                dialog.setConfirmText(context.getResources().getString(R.string.ok));
                dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog messageDialog) {
                        messageDialog.dismissWithAnimation();
                        startActivity(new Intent(context, IPayTabsActivity.class));
                        ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                        ((Activity) context).finish();
                    }
                });

            } else {
                dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText(context.getResources().getString(R.string.oops));
                dialog.setContentText(message);
            }
            // Every branch assigns dialog, so show is reached unless an exception is thrown
            // earlier.
            dialog.show();

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onClick(View v) {
        try {
            // Only the add button is handled; any other id falls through to the default case and
            // does nothing.
            switch (v.getId()) {
                case R.id.btn_add:
                    try {
                        // The && chain stops at the first failing field, so only that field's
                        // error is shown and focused, in the order username, first name, surname,
                        // address, OTP.
                        if (validateUsername() && validateFirstName() && validateSurname() && validateAddress() && validateOtp()) {


                            verifyOtp(otpInput.getText().toString().trim());

                        }
                    } catch (Exception e) {
                        // This inner catch only prints the trace; unlike the outer one it does not
                        // record to Crashlytics.
                        e.printStackTrace();

                    }

                    break;
                default:
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keyboard starts hidden; focusView switches it to visible once a validation fails.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_ipay_remitter);
        context = this;
        // Kept as a field so verifyOtp can pass this activity to RemitterVerifyRequest as the
        // reply listener.
        callback = this;
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        toolbar = findViewById(R.id.toolbar);
        // Created before any field is filled, since the prefills and later requests read from it.
        session = new UserSession(getApplicationContext());

        toolbar.setTitle(getResources().getString(R.string.add_remitter));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        CoordinatorLayout coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);

        usernameInput = findViewById(R.id.input_username);
        // The mobile field is always prefilled from the session, whatever the verified flag.
        usernameInput.setText(session.getIpayCustomer());
        usernameError = findViewById(R.id.errorinputUserName);

        firstNameInput = findViewById(R.id.input_first);
        firstNameError = findViewById(R.id.errorinputFirst);

        surnameInput = findViewById(R.id.input_surname);
        surnameError = findViewById(R.id.errorinputSurname);

        addressInput = findViewById(R.id.input_address);
        addressError = findViewById(R.id.errorinputAddress);

        otpInput = findViewById(R.id.input_otp);
        otpError = findViewById(R.id.errorinputotp);

        // For an unverified sender the stored name and pincode are restored and the surname is
        // blanked. The address field is filled from the pincode, which matches the pincode message
        // validateAddress shows.
        if (session.getIpayIsVerified().equals("0")) {
            usernameInput.setText(session.getIpayCustomer());
            firstNameInput.setText(session.getIpayName());
            surnameInput.setText("");
            addressInput.setText(session.getIpayPincode());
        }

        // This screen only verifies an OTP already sent, so the send-OTP button is hidden and the
        // add button is the one action.
        findViewById(R.id.btn_sendotp).setVisibility(View.GONE);
        findViewById(R.id.btn_add).setOnClickListener(this);
        findViewById(R.id.btn_add).setVisibility(View.VISIBLE);

        // Watchers cover four fields; the OTP field has none, so its error label only changes when
        // the form is submitted.
        usernameInput.addTextChangedListener(new IPayCreateSenderIsVerifiedActivity.InputWatcher(usernameInput));
        firstNameInput.addTextChangedListener(new IPayCreateSenderIsVerifiedActivity.InputWatcher(firstNameInput));
        surnameInput.addTextChangedListener(new IPayCreateSenderIsVerifiedActivity.InputWatcher(surnameInput));
        addressInput.addTextChangedListener(new IPayCreateSenderIsVerifiedActivity.InputWatcher(addressInput));

    }

    /**
     * Each instance remembers which view it watches, and afterTextChanged switches on that view's
     * id to re-check the matching field.
     */
    private class InputWatcher implements TextWatcher {

        private View view;

        private InputWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        }

        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        }

        /**
         * Non-empty text is revalidated at once, which may show an error and move focus; emptied
         * text just hides the error, so clearing a field stays quiet until the next submit.
         */
        public void afterTextChanged(Editable editable) {
            try {
                switch (view.getId()) {
                    case R.id.input_address:
                        if (!addressInput.getText().toString().trim().isEmpty()) {
                            validateAddress();
                        } else {
                            addressError.setVisibility(View.GONE);
                        }
                        return;

                    case R.id.input_first:
                        if (!firstNameInput.getText().toString().trim().isEmpty()) {
                            validateFirstName();

                        } else {
                            firstNameError.setVisibility(View.GONE);
                        }
                        return;

                    case R.id.input_surname:
                        if (!surnameInput.getText().toString().trim().isEmpty()) {
                            validateSurname();
                        } else {
                            surnameError.setVisibility(View.GONE);
                        }
                        return;

                    case R.id.input_username:
                        if (!usernameInput.getText().toString().trim().isEmpty()) {
                            validateUsername();
                        } else {
                            usernameError.setVisibility(View.GONE);
                        }

                }
            } catch (Exception e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }

    /**
     * When offline, only a warning dialog is shown and no spinner starts. When online, the spinner
     * is shown before sending and is dismissed only by onConfirm.
     */
    private void verifyOtp(String remotp) {
        try {
            if (NetworkUtils.ConnectivityChecker.isConnected(context)) {
                progressDialog.setMessage(getResources().getString(R.string.please_wait));
                showProgress();
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConstants.apiTokenKey, session.getUserApiToken());
                // Mobile and remitter id come from the session values saved earlier; only the OTP
                // comes from this form.
                params.put("mobile", session.getIpayCustomer());

                params.put("remitter_id", session.getIpayId());
                params.put("otp", remotp);
                // Format key and value come from AppConstants, asking the server for a JSON reply.
                params.put(AppConstants.formatKey, AppConstants.jsonKey);


                // The reply is delivered to callback, which is this activity, through onConfirm.
                RemitterVerifyRequest.getInstance(context).sendRequest(callback, AppConstants.ipayRemitterValidateUrl, params);

            } else {
                SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);

                dialog.setTitleText(getString(R.string.oops));
                dialog.setContentText(getString(R.string.network_conn));

                dialog.show();
            }

        } catch (Exception e) {
            // The class name is logged before the exception so the Crashlytics report shows which
            // screen failed.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }


}
