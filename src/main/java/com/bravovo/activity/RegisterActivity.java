/*
 * Collects shop registration details from eight text fields, checks them, and posts them to the
 * registration URL. Tapping the register button runs the validators in a fixed order and stops at
 * the first failure. Only when every check passes does registerRequest show a progress dialog and
 * send the trimmed values through StatusApi, with this activity as listener. The reply comes back
 * through onConfirm, which hides the progress dialog and shows a success, error or warning dialog;
 * the success dialog's OK button moves on to LoginActivity. A ValidationWatcher on each field
 * rechecks the number, email and name fields as the user types.
 */
package com.bravovo.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.bravovo.R;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.config.AppConstants;
import app.config.NetworkUtils;
import app.api.StatusApi;
import app.core.listener.ConfirmListener;
import app.core.session.UserSession;

import java.util.HashMap;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Acts as both the click handler for its own buttons and the ConfirmListener that receives network
 * replies, so every reply lands in onConfirm below.
 */
public class RegisterActivity extends AppCompatActivity implements View.OnClickListener,ConfirmListener {

    /**
     * Simple class name, logged to Crashlytics just before each recorded exception; some
     * validators append a short suffix so the log line shows which check failed.
     */
    public static final String LOG_TAG = RegisterActivity.class.getSimpleName();

    /**
     * Set to this activity in onCreate; dialogs and the LoginActivity intent are built from it,
     * and onConfirm casts it to Activity to start the next screen and finish this one.
     */
    public Context context;
    public EditText inputNumber, inputEmail, inputShopName, inputName, inputPincode, inputTaluk, inputDistrict, inputAddress;
    /**
     * Each input has a matching error view; a validator sets the message and makes it VISIBLE on
     * failure, and sets it to GONE on success.
     */
    public TextView errorNumber, errorEmail, errorShopName, errorName, errorPincode, errorTaluk, errorDistrict, errorAddress;
    /**
     * Created non-cancelable in onCreate, so once a request starts only hideDialog can close it.
     */
    public ProgressDialog progressDialog;
    /**
     * Holds this activity; it is handed to StatusApi so the server reply is delivered to
     * onConfirm.
     */
    public ConfirmListener requestListener;

    /**
     * True only for a non-empty string that matches Android's Patterns.EMAIL_ADDRESS;
     * TextUtils.isEmpty returns true for null and empty text, so both give false before the
     * matcher runs.
     */
    public static boolean isValidEmail(String str) {
        return !TextUtils.isEmpty(str) && Patterns.EMAIL_ADDRESS.matcher(str).matches();
    }

    /**
     * The isShowing guard means a second call while the dialog is open does nothing.
     */
    public final void showDialog() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    /**
     * Sends the registration details to the server.
     */
    public final void registerRequest() {
        // When offline, no request is made: a warning dialog is shown instead and the progress
        // dialog is never opened. Any exception, including one thrown while reading the fields, is
        // logged to Crashlytics and swallowed.
        try {
            if (NetworkUtils.ConnectivityChecker.isConnected(getApplicationContext())) {

                // The dialog opens before the request is sent and is closed only by hideDialog at
                // the start of onConfirm.
                progressDialog.setMessage(AppConstants.pleaseWaitMessage);
                showDialog();
                // Each value is trimmed, which matches the trimmed text the validators accepted in
                // onClick.
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConstants.outletNameKey, inputShopName.getText().toString().trim());
                params.put(AppConstants.addressKey, inputAddress.getText().toString().trim());
                params.put(AppConstants.talukKey, inputTaluk.getText().toString().trim());
                params.put(AppConstants.districtKey, inputDistrict.getText().toString().trim());
                // This key is a string literal rather than an AppConstants entry, unlike the other
                // keys.
                params.put("pincode", inputPincode.getText().toString().trim());
                params.put(AppConstants.mobileKey, inputNumber.getText().toString().trim());
                params.put(AppConstants.emailKey, inputEmail.getText().toString().trim());
                params.put(AppConstants.nameKey, inputName.getText().toString().trim());
                // The same fixed client value is sent with every registration.
                params.put(AppConstants.clientKey, AppConstants.clientValue);

                // The outcome comes back through requestListener's onConfirm, which branches on
                // the tag it receives.
                StatusApi.getInstance(getApplicationContext()).sendRequest(requestListener, AppConstants.registerUrl, params);
            } else {
                SweetAlertDialog alertDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                alertDialog.setTitleText(getString(R.string.oops));
                alertDialog.setContentText(getString(R.string.network_conn));
                alertDialog.show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(LOG_TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Required-field rule, repeated in the district, name, pincode, shop name and taluk
     * validators: if the trimmed length is under 1, show the error and return false; otherwise
     * hide it and return true. For example, "   " fails because trimming leaves length 0.
     */
    public final boolean validateAddress() {
        try {
            if (inputAddress.getText().toString().trim().length() < 1) {
                errorAddress.setText(getString(R.string.err_msg_address));
                errorAddress.setVisibility(View.VISIBLE);
                return false;
            } else {
                errorAddress.setVisibility(View.GONE);
                // validated
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();

            FirebaseCrashlytics.getInstance().log(LOG_TAG + " VA");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        // Reached only after an exception; the field then counts as invalid, which stops
        // submission in onClick.
        return false;
    }

    /**
     * Same empty-after-trim rule as validateAddress, applied to the district field.
     */
    public final boolean validateDistrict() {
        try {
            if (inputDistrict.getText().toString().trim().length() < 1) {
                errorDistrict.setText(getString(R.string.err_msg_district));
                errorDistrict.setVisibility(View.VISIBLE);
                return false;
            } else {
                errorDistrict.setVisibility(View.GONE);
                // validated
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();

            FirebaseCrashlytics.getInstance().log(LOG_TAG + " VA");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return false;
    }

    /**
     * Fails with one message both for empty text and for text that does not match the email
     * pattern. For example, "user@" is non-empty but fails the pattern, so the same error is
     * shown.
     */
    public final boolean validateEmail() {
        try {
            String email = inputEmail.getText().toString().trim();

            if (email.isEmpty() || !isValidEmail(email)) {
                errorEmail.setText(getString(R.string.err_v_msg_email));
                errorEmail.setVisibility(View.VISIBLE);
                return false;
            } else {
                errorEmail.setVisibility(View.GONE);
                // validated
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(LOG_TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return false;
    }

    /**
     * Same empty-after-trim rule, applied to the name field; there is no length or character
     * limit.
     */
    public final boolean validateName() {
        try {
            if (inputName.getText().toString().trim().length() < 1) {
                errorName.setText(getString(R.string.err_msg_username));
                errorName.setVisibility(View.VISIBLE);
                return false;
            } else {
                errorName.setVisibility(View.GONE);
                // validated
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(LOG_TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return false;
    }

    /**
     * Two tiers: empty text shows err_msg_number, 1 to 9 characters shows err_v_msg_number, and 10
     * or more passes. Only length is checked here, so "12345" fails with the second message and
     * any 10-character text passes.
     */
    public final boolean validateNumber() {
        try {
            if (inputNumber.getText().toString().trim().length() < 1) {
                errorNumber.setText(getString(R.string.err_msg_number));
                errorNumber.setVisibility(View.VISIBLE);
                return false;
            } else if (inputNumber.getText().toString().trim().length() <= 9) {
                errorNumber.setText(getString(R.string.err_v_msg_number));
                errorNumber.setVisibility(View.VISIBLE);
                return false;
            } else {
                errorNumber.setVisibility(View.GONE);
                // validated
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(LOG_TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return false;
    }

    /**
     * Same empty-after-trim rule, applied to the pincode; no length or format is enforced here.
     */
    public final boolean validatePincode() {
        try {
            if (inputPincode.getText().toString().trim().length() < 1) {
                errorPincode.setText(getString(R.string.err_msg_pin));
                errorPincode.setVisibility(View.VISIBLE);
                return false;
            } else {
                errorPincode.setVisibility(View.GONE);
                // validated
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(LOG_TAG + " VPIN");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return false;
    }

    /**
     * Same empty-after-trim rule, applied to the shop name field.
     */
    public final boolean validateShopName() {
        try {
            if (inputShopName.getText().toString().trim().length() < 1) {
                errorShopName.setText(getString(R.string.error_outlet));
                errorShopName.setVisibility(View.VISIBLE);
                return false;
            } else {
                errorShopName.setVisibility(View.GONE);
                // validated
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(LOG_TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return false;
    }

    /**
     * Same empty-after-trim rule, applied to the taluk field.
     */
    public final boolean validateTaluk() {
        try {
            if (inputTaluk.getText().toString().trim().length() < 1) {
                errorTaluk.setText(getString(R.string.err_msg_taluk));
                errorTaluk.setVisibility(View.VISIBLE);
                return false;
            } else {
                errorTaluk.setVisibility(View.GONE);
                // validated
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();

            FirebaseCrashlytics.getInstance().log(LOG_TAG + " VA");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return false;
    }

    /**
     * Closes the progress dialog first, then picks a dialog by tag. SUCCESS gets a success dialog
     * whose OK button opens login, FAILED gets an error dialog, and ERROR or any other tag gets a
     * warning dialog, each showing the server message. A null TAG throws inside the try, is
     * logged, and no dialog appears.
     */
    @Override
    public void onConfirm(String TAG, String message) {
        try {
            hideDialog();
            SweetAlertDialog pDialog;
            if (TAG.equals("SUCCESS")) {
                pDialog = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
                pDialog.setTitleText(context.getResources().getString(R.string.success));
                pDialog.setContentText(message);
                pDialog.setConfirmText(context.getResources().getString(R.string.ok));
                pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismissWithAnimation();

                        // CLEAR_TOP removes any activities above an existing LoginActivity in the
                        // back stack, and finishing this activity means Back does not return to
                        // the registration form.
                        Intent mainIntent = new Intent(context, LoginActivity.class);
                        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        ((Activity) context).startActivity(mainIntent);
                        ((Activity) context).finish();
                        ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    }
                });

            } else if (TAG.equals("FAILED")) {

                pDialog = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
                pDialog.setTitleText(getString(R.string.oops));
                pDialog.setContentText(message);

            } else if (TAG.equals("ERROR")) {

                pDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                pDialog.setTitleText(getString(R.string.oops));
                pDialog.setContentText(message);

            } else {
                pDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                pDialog.setTitleText(getString(R.string.oops));
                pDialog.setContentText(message);
            }
            pDialog.show();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(LOG_TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Closes the activity directly instead of running the default back handling; the back button
     * in onClick also calls this.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * For register, the validators run in the listed order and the first failure returns early.
     * Only that field's error is updated, and later fields keep whatever error state they had. For
     * example, an empty shop name stops the check there even if the email is also invalid.
     */
    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.btn_reg:
                    if (!validateShopName()) {
                        return;
                    }
                    if (!validateName()) {
                        return;
                    }
                    if (!validateEmail()) {
                        return;
                    }
                    if (!validateNumber()) {
                        return;
                    }
                    if (!validateAddress()) {
                        return;
                    }
                    if (!validateTaluk()) {
                        return;
                    }
                    if (!validateDistrict()) {
                        return;
                    }
                    if (!validatePincode()) {
                        return;
                    }

                    // Reached only when all eight checks pass.
                    registerRequest();

                    break;

                case R.id.back:

                    onBackPressed();
                    break;
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(LOG_TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Must finish before any click: it sets context and requestListener, creates the progress
     * dialog, and binds every input and error view that the validators and registerRequest read.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_register);
        context = this;
        requestListener = this;
        new UserSession(getApplicationContext());

        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);

        CoordinatorLayout coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);
        inputShopName = (EditText) findViewById(R.id.input_shopname);
        inputName = (EditText) findViewById(R.id.input_name);
        inputNumber = (EditText) findViewById(R.id.input_number);
        inputEmail = (EditText) findViewById(R.id.input_email);
        inputAddress = (EditText) findViewById(R.id.input_address);
        inputTaluk = (EditText) findViewById(R.id.input_taluk);
        inputDistrict = (EditText) findViewById(R.id.input_district);
        inputPincode = (EditText) findViewById(R.id.input_pincode);

        errorShopName = (TextView) findViewById(R.id.error_shopname);
        errorNumber = (TextView) findViewById(R.id.error_usernumber);
        errorEmail = (TextView) findViewById(R.id.error_useremail);
        errorName = (TextView) findViewById(R.id.error_username);
        errorAddress = (TextView) findViewById(R.id.error_address);
        errorTaluk = (TextView) findViewById(R.id.error_taluk);
        errorDistrict = (TextView) findViewById(R.id.error_district);
        errorPincode = (TextView) findViewById(R.id.error_pincode);

        // Every field gets a watcher, but ValidationWatcher acts only on number, email and name;
        // the other five fields are checked only on submit.
        inputShopName.addTextChangedListener(new ValidationWatcher(inputShopName));
        inputNumber.addTextChangedListener(new ValidationWatcher(inputNumber));
        inputEmail.addTextChangedListener(new ValidationWatcher(inputEmail));
        inputName.addTextChangedListener(new ValidationWatcher(inputName));
        inputAddress.addTextChangedListener(new ValidationWatcher(inputAddress));
        inputTaluk.addTextChangedListener(new ValidationWatcher(inputTaluk));
        inputDistrict.addTextChangedListener(new ValidationWatcher(inputDistrict));
        inputPincode.addTextChangedListener(new ValidationWatcher(inputPincode));

        ImageView logo = (ImageView) findViewById(R.id.logo);


        // Both buttons route to onClick, which switches on the view id.
        findViewById(R.id.btn_reg).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
    }

    /**
     * Called at the start of every onConfirm; the isShowing check makes a call with no open dialog
     * do nothing.
     */
    public final void hideDialog() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Live check for one input field; the field's view id chooses which validator runs.
     */
    public class ValidationWatcher implements TextWatcher {

        /**
         * Its id picks the branch in afterTextChanged; fields with no matching case are ignored.
         */
        public View inputView;

        public ValidationWatcher(View view) {
            inputView = view;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        /**
         * For number, email and name: non-empty trimmed text runs the full validator, while
         * cleared text only hides the error. So emptying a field never shows the required-field
         * message; that waits for submit. For example, typing "98" in the number field shows the
         * too-short message, and deleting it hides the message.
         */
        @Override
        public void afterTextChanged(Editable editable) {
            try {
                switch (inputView.getId()) {

                    case R.id.input_number:
                        if (!inputNumber.getText().toString().trim().isEmpty()) {
                            validateNumber();
                        } else {
                            errorNumber.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.input_email:
                        if (!inputEmail.getText().toString().trim().isEmpty()) {
                            validateEmail();
                        } else {
                            errorEmail.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.input_name:
                        if (!inputName.getText().toString().trim().isEmpty()) {
                            validateName();
                        } else {
                            errorName.setVisibility(View.GONE);
                        }
                        break;
                }
            } catch (Exception e) {
                // Exceptions here are recorded without the LOG_TAG breadcrumb the other handlers
                // write.
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }
}
