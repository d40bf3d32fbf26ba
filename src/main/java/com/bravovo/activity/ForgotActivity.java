/*
 * Runs a password-recovery screen: the user enters an identifier, which must be at least ten
 * characters once trimmed, and, when the device is online, it is posted with a format parameter to
 * the forgot-password URL through FundStatusLoader. A progress dialog that cannot be cancelled
 * stays up until the loader reports back. The activity passes itself as the ConfirmListener, so
 * the result arrives in onConfirm, which closes the progress dialog and shows a SweetAlert dialog
 * picked by the outcome string. UsernameWatcher hides the error text on every edit, so a
 * validation message disappears as soon as the user starts correcting the input.
 */
package com.bravovo.activity;

import androidx.appcompat.app.AppCompatActivity;
import cn.pedant.SweetAlert.SweetAlertDialog;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.bravovo.R;


import app.config.AppConstants;
import app.config.NetworkUtils;
import app.core.listener.ConfirmListener;
import app.api.FundStatusLoader;
import app.core.session.UserSession;


import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

public class ForgotActivity extends AppCompatActivity implements View.OnClickListener, ConfirmListener {

    // Static fields
    public static final String TAG =
            ForgotActivity.class.getSimpleName();

    // View components
    public EditText usernameField;
    public TextView errorView;

    // Task controls
    public ProgressDialog progressDialog;
    public ConfirmListener callback;

    // Context reference
    public Context context;

    public ForgotActivity() {
        new Timer();
    }

    @Override
    public void onCreate(final Bundle savedInstance) {
        super.onCreate(savedInstance);

        // Keeps the soft keyboard closed when the screen first opens, even though an input field
        // is present.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
        );

        setContentView(R.layout.activity_forgot);

        context = this;
        // The loader is given this reference, so its response is delivered to this activity's
        // onConfirm.
        callback = this;

        // Enable session management
        UserSession sessionManager =
                new UserSession(getApplicationContext());

        // Not cancelable, so the user cannot close it with back or an outside tap while a request
        // is pending; onConfirm closes it through dismissProgress.
        progressDialog =
                new ProgressDialog(this);
        progressDialog.setCancelable(false);
        final CoordinatorLayout coordinatorLayout = findViewById(R.id.coordinator);

        usernameField = findViewById(R.id.input_username);
        errorView = findViewById(R.id.error_userid);
        ImageView logoField = findViewById(R.id.logo);

        usernameField.addTextChangedListener(
                new UsernameWatcher(usernameField)
        );

        findViewById(R.id.btn_forgot).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Checks isShowing first, so calling it when no request is pending does nothing.
     */
    public final void dismissProgress() {
        if(progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }


    /**
     * The isShowing check stops a second tap from showing the same dialog twice.
     */
    public final void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }


    /**
     * Expects validateUsername to have passed, as onClick ensures. When offline it shows a warning
     * and sends nothing, so the progress dialog never appears on that path.
     */
    public final void submitForgot() {
        try {
            if (NetworkUtils.ConnectivityChecker.isConnected(getApplicationContext())) {

                // Show progress dialog
                progressDialog.setMessage(AppConstants.pleaseWaitMessage);
                // Shown before the request starts so it covers the whole wait; onConfirm dismisses
                // it.
                showProgress();

                // Initialize parameter map
                Map<String, String> payloadMap = new HashMap<>();
                // The identifier is trimmed here as it is in validation, so the value sent is
                // exactly the one that was checked.
                payloadMap.put(AppConstants.uidKey,
                        usernameField.getText().toString().trim());
                payloadMap.put(AppConstants.formatKey, AppConstants.jsonKey);

                // Load then callback
                FundStatusLoader.getInstance(
                        getApplicationContext()
                ).load(
                        callback,
                        AppConstants.forgotPasswordUrl,
                        payloadMap
                );

            } else {

                // Network issue
                SweetAlertDialog messageDialog =
                        new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                messageDialog.setTitleText(getString(R.string.oops));
                messageDialog.setContentText(getString(R.string.network_conn));
                messageDialog.show();
            }

        } catch (Exception e) {

            e.printStackTrace();

            // Log exception
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onClick(final View view) {
        try {
            // The submit button runs validation before sending; the back control goes through
            // onBackPressed so both exits behave the same way.
            switch (view.getId()) {

                case R.id.btn_forgot:
                    if (validateUsername()) {
                        submitForgot();
                    }
                    break;

                case R.id.back:
                    onBackPressed();
                    break;

            }
        } catch (Exception e) {

            e.printStackTrace();

            // Log exception
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Runs two checks on the trimmed text. Empty input shows err_msg_name; one to nine characters
     * shows err_v_msg_name. For example, "  12345  " trims to 5 characters and fails the second
     * check. Any exception also returns false, so nothing is submitted.
     */
    public final boolean validateUsername() {
        try {
            if (usernameField.getText().toString().trim().length() < 1) {
                errorView.setText(getString(R.string.err_msg_name));
                errorView.setVisibility(View.VISIBLE);
                return false;
            }

            // A ten-character identifier passes, because this check rejects only lengths of 9 or
            // less.
            if (usernameField.getText().toString().trim().length() <= 9) {
                errorView.setText(getString(R.string.err_v_msg_name));
                errorView.setVisibility(View.VISIBLE);
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();

            // Log exception
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);

            return false;
        }

        return true;
    }

    /**
     * Closes the progress dialog first, whatever the outcome. "SUCCESS" and "FAILED" use the
     * outcome itself as the title, in a success dialog and an error dialog. "ERROR" and any other
     * value show a warning titled oops. Each dialog shows the server message. A null outCome
     * throws at the first equals after the dismissal, and the catch records it.
     */
    @Override
    public void onConfirm(String outCome, String forgotMessage) {
        try {

            dismissProgress();

            // Show default popup dialog
            if (outCome.equals("SUCCESS")) {
                SweetAlertDialog messageDialog =
                        new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
                messageDialog.setTitleText(outCome);
                messageDialog.setContentText(forgotMessage);
                messageDialog.show();
            } else if (outCome.equals("FAILED")) {
                SweetAlertDialog messageDialog =
                        new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
                messageDialog.setTitleText(outCome);
                messageDialog.setContentText(forgotMessage);
                messageDialog.show();
            } else {
                if(outCome.equals("ERROR")) {
                    SweetAlertDialog messageDialog =
                            new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                    messageDialog.setTitleText(getString(R.string.oops));
                    messageDialog.setContentText(forgotMessage);
                    messageDialog.show();
                } else {
                    SweetAlertDialog messageDialog =
                            new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                    messageDialog.setTitleText(getString(R.string.oops));
                    messageDialog.setContentText(forgotMessage);
                    messageDialog.show();
                }
            }
        } catch (Exception e) {

            e.printStackTrace();

            // Log exception
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }


    public static String getLogTag() {
        return TAG;
    }

    /**
     * Static accessor that returns the error label of the given instance.
     */
    public static TextView getErrorView(ForgotActivity instance) {
        return instance.errorView;
    }

    /**
     * Reacts only when the watched view is the username field; on each edit it hides the error
     * label set by validateUsername.
     */
    public class UsernameWatcher implements TextWatcher {
        public View view;

        public UsernameWatcher(View view) {
            this.view = view;
        }

        @Override
        public void afterTextChanged(Editable editable) {
            try {
                switch (this.view.getId()) {
                    case R.id.input_username:
                        errorView.setVisibility(View.GONE);
                        break;
                }

            } catch (Exception e) {
                e.printStackTrace();

                // Log exception
                FirebaseCrashlytics.getInstance().log(ForgotActivity.getLogTag());
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start,
                                      int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start,
                                  int before, int count) {
        }
    }
}
