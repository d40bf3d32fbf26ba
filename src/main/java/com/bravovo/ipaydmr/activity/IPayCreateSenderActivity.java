/*
 * A two-step form for registering a money-transfer sender. The first step checks the mobile
 * number, first name, surname and pin code, then asks the server to send an OTP. A reply tagged
 * "TXN" locks those fields and shows the OTP input with the Add button. Add checks the fields
 * again and sends the OTP with the remitter id held in the session. The verify reply goes back to
 * onConfirm. Depending on its tag and the session's verified flag, the activity resets and closes,
 * opens the tabs screen, or shows a warning.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.config.AppConstants;
import app.config.NetworkUtils.ConnectivityChecker;
import app.ipay.net.RemitterRequester;
import app.ipay.net.RemitterVerifyRequest;
import app.core.listener.ConfirmListener;
import app.core.session.UserSession;

import com.bravovo.R;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Acts as the click handler for the Send OTP and Add buttons. It is also the ConfirmListener that
 * both request helpers call back with a tag and a result message.
 */
public class IPayCreateSenderActivity extends AppCompatActivity implements View.OnClickListener, ConfirmListener {
    public static final String TAG = IPayCreateSenderActivity.class.getSimpleName();
    public Context context;
    public Toolbar toolbar;
    public ConfirmListener listener;
    public ProgressDialog progressDialog;
    public UserSession session;

    public EditText firstNameInput;
    public EditText surnameInput;
    public EditText usernameInput;
    public EditText addressInput;
    public EditText otpInput;

    public TextView firstNameError;
    public TextView surnameError;
    public TextView usernameError;
    public TextView addressError;
    public TextView otpError;

    public LinearLayout otpLayout;

    static {
        // Runs once when the class loads. It lets AppCompat inflate vector drawables that are
        // referenced through resources on older platforms.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keyboard starts hidden. focusView switches this to always visible once a validation
        // error moves focus to a field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_ipay_remitter);

        // Both fields point to this activity. listener is handed to the request helpers, so their
        // results arrive in onConfirm.
        context = IPayCreateSenderActivity.this;
        listener = IPayCreateSenderActivity.this;

        progressDialog = new ProgressDialog(context);
        // The dialog cannot be dismissed by the user while a request runs. It is closed only
        // through hideProgress in onConfirm.
        progressDialog.setCancelable(false);

        toolbar = findViewById(R.id.toolbar);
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

        CoordinatorLayout coordinatorLayout = findViewById(R.id.coordinator);

        usernameInput = findViewById(R.id.input_username);
        // The mobile number shown here comes from the session. The request sends the session value
        // as "mobile", not this field's text.
        usernameInput.setText(session.getIpayCustomer());
        usernameError=findViewById(R.id.errorinputUserName);

        firstNameInput = findViewById(R.id.input_first);
        firstNameError=findViewById(R.id.errorinputFirst);

        surnameInput = findViewById(R.id.input_surname);
        surnameError=findViewById(R.id.errorinputSurname);

        addressInput = findViewById(R.id.input_address);
        addressError=findViewById(R.id.errorinputAddress);

        // The OTP row stays hidden until a reply tagged "TXN" reveals it.
        otpLayout = (LinearLayout) findViewById(R.id.otp);
        otpLayout.setVisibility(View.GONE);
        otpInput = findViewById(R.id.input_otp);
        otpError=findViewById(R.id.errorinputotp);

        // A session flag of "0" marks the remitter as not yet verified. In that case the name and
        // pin code are prefilled from the session and the surname is left blank.
        if (session.getIpayIsVerified().equals("0")) {
            usernameInput.setText(session.getIpayCustomer());
            firstNameInput.setText(session.getIpayName());
            surnameInput.setText("");
            addressInput.setText(session.getIpayPincode());
        }

        // Only Send OTP is offered at first. onConfirm hides it and shows Add when the OTP has
        // been sent.
        findViewById(R.id.btn_sendotp).setOnClickListener(this);
        findViewById(R.id.btn_sendotp).setVisibility(View.VISIBLE);

        findViewById(R.id.btn_add).setOnClickListener(this);
        findViewById(R.id.btn_add).setVisibility(View.GONE);

        // Only these four fields get live checks. The OTP field is checked only when Add is
        // tapped.
        usernameInput.addTextChangedListener(new ErrorClearingWatcher(usernameInput));
        firstNameInput.addTextChangedListener(new ErrorClearingWatcher(firstNameInput));
        surnameInput.addTextChangedListener(new ErrorClearingWatcher(surnameInput));
        addressInput.addTextChangedListener(new ErrorClearingWatcher(addressInput));

    }

    /**
     * Show progress dialog
     */
    public final void showProgress() {
        // The isShowing guard stops a second show call while a request is already in progress.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Hide progress dialog
     */
    public final void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {

        // Exceptions inside the switch are caught by the inner block and only printed. The outer
        // block records to Crashlytics anything thrown before it, such as from getId.
        try {
            int id = v.getId();
            try {
                switch (id) {
                    case (R.id.btn_sendotp): {
                        // Checks run in screen order and stop at the first failure. Only one error
                        // shows at a time, and focus lands on the first bad field.
                        if (!validateUsername()) {
                            return;
                        }
                        if (!validateFirstName()) {
                            return;
                        }
                        if (!validateSurname()) {
                            return;
                        }
                        if (!validateAddress()) {
                            return;
                        }
                        // Text is trimmed before sending, so surrounding spaces never reach the
                        // server. The username is not passed on, because sendOtp takes the mobile
                        // number from the session.
                        String firstName = firstNameInput.getText().toString().trim();
                        String surname = surnameInput.getText().toString().trim();
                        String address = addressInput.getText().toString().trim();
                        sendOtp(firstName, surname, address);
                        break;
                    }
                    case (R.id.btn_add): {
                        if (!validateUsername()) {
                            return;
                        }
                        if (!validateFirstName()) {
                            return;
                        }
                        if (!validateSurname()) {
                            return;
                        }
                        if (!validateAddress()) {
                            return;
                        }
                        // The OTP is checked last and only on this button. The other fields are
                        // disabled by then, but they are still checked.
                        if (!validateOtp()) {
                            return;
                        }
                        String otp = otpInput.getText().toString().trim();
                        verifyOtp(otp);
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

    /**
     * This class will check whether the data is entered correctly in the form.
     */
    public class ErrorClearingWatcher implements TextWatcher {
        public View view;

        /**
         * Keeps the field it watches, so afterTextChanged can tell by id which check to run.
         */
        public ErrorClearingWatcher(View v) {
            this.view = v;
        }

        /**
         * Runs on each edit. A non-blank field is checked again, so its error appears or clears
         * live. A field emptied to spaces hides its error instead of showing the empty-field
         * message.
         */
        @Override
        public void afterTextChanged(Editable editable) {
            try {
                // Views with any other id fall through and are ignored.
                switch (view.getId()) {
                    case R.id.input_username:
                        if ((!usernameInput.getText().toString().trim().isEmpty())) {
                            validateUsername();
                        } else {
                            usernameError.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.input_first:
                        if ((!firstNameInput.getText().toString().trim().isEmpty())) {
                            validateFirstName();
                        } else {
                            firstNameError.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.input_surname:
                        if ((!surnameInput.getText().toString().trim().isEmpty())) {
                            validateSurname();
                        } else {
                            surnameError.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.input_address:
                        if ((!addressInput.getText().toString().trim().isEmpty())) {
                            validateAddress();
                        } else {
                            addressError.setVisibility(View.GONE);
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }
    }

    /**
     * Validating form
     */

    public final boolean validateUsername() {
        try {
            // The trimmed length decides the outcome. Zero gives the empty message, 1 to 9 gives
            // the second message, and 10 or more passes. For example, "98765" (5) fails and
            // "9876543210" (10) passes.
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
            }
            usernameError.setVisibility(View.GONE);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        // Reached only when an exception was caught. The field is then treated as invalid.
        return false;
    }

    public final boolean validateFirstName() {
        try {
            // Only emptiness after trimming is checked, so "   " fails and any single character
            // passes.
            if (firstNameInput.getText().toString().trim().length() < 1) {
                firstNameError.setText(getString(R.string.err_msg_remitter_name));
                firstNameError.setVisibility(View.VISIBLE);
                focusView(firstNameInput);
                return false;
            }
            firstNameError.setVisibility(View.GONE);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return false;
    }

    public final boolean validateSurname() {
        try {
            if (surnameInput.getText().toString().trim().length() < 1) {
                surnameError.setText(getString(R.string.err_msg_remitter_surname));
                surnameError.setVisibility(View.VISIBLE);
                focusView(surnameInput);
                return false;
            }
            surnameError.setVisibility(View.GONE);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return false;
    }

    public final boolean validateAddress() {
        try {
            // This field holds the pin code, sent as "pincode". Only a non-empty value is
            // required, with no check on length or digits.
            if (addressInput.getText().toString().trim().length() < 1) {
                addressError.setText(getString(R.string.err_msg_pincode));
                addressError.setVisibility(View.VISIBLE);
                focusView(addressInput);
                return false;
            }
            addressError.setVisibility(View.GONE);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return false;
    }

    public final boolean validateOtp() {
        try {
            // Any non-blank OTP passes here. The server decides whether it is correct.
            if (otpInput.getText().toString().trim().length() < 1) {
                otpError.setText(getString(R.string.err_msg_otp));
                otpError.setVisibility(View.VISIBLE);
                focusView(otpInput);
                return false;
            }
            otpError.setVisibility(View.GONE);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return false;
    }

    /**
     * Method to focus the view.
     *
     * @param view input view
     */
    public final void focusView(View view) {
        // The keyboard mode changes only if the view actually took focus. The mode then stays
        // always visible for the rest of this activity.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * This method will send request to the server.
     *
     * @param firstName first name of the sender.
     * @param surname   last name of the sender.
     * @param address   sender pin code.
     */
    public final void sendOtp(final String firstName, final String surname, final String address) {
        try {
            // When offline, only a warning dialog is shown. No progress dialog opens and no
            // request is sent.
            if (ConnectivityChecker.isConnected(context)) {
                progressDialog.setMessage(AppConstants.pleaseWaitMessage);
                showProgress();

                Map<String, String> params = new HashMap<String, String>();
                // The API token and mobile number come from the session, and the three form values
                // come from the trimmed inputs. The format entry asks for a JSON reply.
                params.put(AppConstants.apiTokenKey, session.getUserApiToken());
                params.put("mobile", session.getIpayCustomer());
                params.put("name", firstName);
                params.put("pincode", address);
                params.put("surname", surname);
                params.put(AppConstants.formatKey, AppConstants.jsonKey);

                // The reply arrives later in onConfirm. The progress dialog stays up until then.
                RemitterRequester.getInstance(context).sendRequest(listener, AppConstants.ipayRemitterResendOtpUrl, params);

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
     * This method will verify the otp at the server.
     *
     * @param otp one time password.
     */
    public final void verifyOtp(final String otp) {
        try {
            if (ConnectivityChecker.isConnected(context)) {
                progressDialog.setMessage(getResources().getString(R.string.please_wait));
                showProgress();

                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConstants.apiTokenKey, session.getUserApiToken());
                params.put("mobile", session.getIpayCustomer());
                // The remitter id comes from the session rather than the form. A session holding
                // no id still sends the request with that value.
                params.put("remitter_id", session.getIpayId());
                params.put("otp", otp);
                params.put(AppConstants.formatKey, AppConstants.jsonKey);

                // Uses the verify helper and the validate endpoint. Its result also arrives in
                // onConfirm, told apart by tag.
                RemitterVerifyRequest.getInstance(context).sendRequest(listener, AppConstants.ipayRemitterValidateUrl, params);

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

    @Override
    public void onConfirm(String tag, String result) {
        try {
            // The progress dialog is closed first, whatever the outcome.
            hideProgress();
            SweetAlertDialog messageDialog;

            // "TXN" means the OTP was sent. The form moves to step two and the three inputs become
            // read-only, with no focus, cursor or key listener, so the sent values cannot be
            // edited before verifying.
            if (tag.equals("TXN")) {
                otpLayout.setVisibility(View.VISIBLE);
                findViewById(R.id.btn_sendotp).setVisibility(View.GONE);
                findViewById(R.id.btn_add).setVisibility(View.VISIBLE);

                firstNameInput.setFocusable(false);
                firstNameInput.setEnabled(false);
                firstNameInput.setCursorVisible(false);
                firstNameInput.setKeyListener(null);

                surnameInput.setFocusable(false);
                surnameInput.setEnabled(false);
                surnameInput.setCursorVisible(false);
                surnameInput.setKeyListener(null);

                addressInput.setFocusable(false);
                addressInput.setEnabled(false);
                addressInput.setCursorVisible(false);
                addressInput.setKeyListener(null);

                messageDialog = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
                messageDialog.setTitleText(context.getResources().getString(R.string.success));
                messageDialog.setContentText(result);
                messageDialog.setConfirmText(context.getResources().getString(R.string.ok));
                messageDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog dialog) {
                        dialog.dismissWithAnimation();
                    }
                });
            } else if (tag.equals("TXN0") && session.getIpayIsVerified().equals("0")) {

                otpLayout.setVisibility(View.GONE);
                findViewById(R.id.btn_sendotp).setVisibility(View.VISIBLE);
                findViewById(R.id.btn_add).setVisibility(View.GONE);
                firstNameInput.setText("");
                surnameInput.setText("");
                addressInput.setText("");
                otpInput.setText("");

                messageDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                messageDialog.setTitleText(context.getResources().getString(R.string.oops));
                messageDialog.setContentText(result);
                messageDialog.setConfirmText(context.getResources().getString(R.string.ok));
                messageDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog dialog) {
                        dialog.dismissWithAnimation();
                        ((Activity) context).finish();
                    }
                });

            } else if (tag.equals("TXN0") && session.getIpayIsVerified().equals("1")) {
                firstNameInput.setText("");
                surnameInput.setText("");
                addressInput.setText("");
                otpInput.setText("");

                messageDialog = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
                messageDialog.setTitleText(context.getResources().getString(R.string.success));
                messageDialog.setContentText(result);
                messageDialog.setConfirmText(context.getResources().getString(R.string.ok));
                messageDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog dialog) {
                        dialog.dismissWithAnimation();
                        startActivity(new Intent(context, IPayTabsActivity.class));
                        ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                        ((Activity) context).finish();
                    }
                });
            } else {
                // Catches any other tag, and also "TXN0" when the verified flag is neither "0" nor
                // "1". It shows a warning with the server text and default dismissal.
                messageDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                messageDialog.setTitleText(context.getResources().getString(R.string.oops));
                messageDialog.setContentText(result);
            }
            // Every branch above assigns messageDialog, so the single show call here always has a
            // dialog to display.
            messageDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
}
