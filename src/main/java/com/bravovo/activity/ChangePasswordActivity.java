/*
 * Lets the user change their password. The submit button checks that the old password is filled in
 * and that the new and confirmation values are filled in and equal. It then sends the old
 * password, the confirmation value and the API token to ValidateApi, with this activity as the
 * ConfirmListener. onConfirm dismisses the progress dialog; on "SUCCESS" it stores a logged-out
 * state in UserSession, opens LoginActivity and finishes both this screen and the activity held in
 * AppConstants.appContext. Any other region shows a warning dialog.
 */
package com.bravovo.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.bravovo.R;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.api.ValidateApi;
import app.config.AppConstants;
import app.config.NetworkUtils;
import app.core.listener.ConfirmListener;
import app.core.session.UserSession;
import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.HashMap;
import java.util.Map;

public class ChangePasswordActivity extends AppCompatActivity implements View.OnClickListener, ConfirmListener {

    /**
     * Logged to Crashlytics before each recorded exception, so reports show which screen failed.
     */
    public static final String TAG = ChangePasswordActivity.class.getSimpleName();
    public Toolbar toolbar;
    public TextInputLayout oldPasswordLayout, newPasswordLayout,
            confirmPasswordLayout;

    /**
     * Text is always read trimmed, so leading and trailing spaces never count toward a password.
     */
    public EditText oldPasswordField, newPasswordField, confirmPasswordField;
    public TextView marqueeText;
    public UserSession session;
    public ProgressDialog progressDialog;
    public Context context;
    public ConfirmListener responseListener;

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                // Cancel only clears the three fields; any error messages already shown on the
                // layouts stay as they are.
                case R.id.cancel:
                    oldPasswordField.setText("");
                    newPasswordField.setText("");
                    confirmPasswordField.setText("");
                    break;
                // validateOldPassword runs first and validateNewPassword only if it passes, so
                // only the first failing check sets an error on this tap.
                case R.id.recharge:
                    try {
                        if (!validateOldPassword()) {
                            return;
                        } else if (!validateNewPassword()) {
                            return;
                        }
                        // The confirmation value is sent as the new password; validateNewPassword
                        // has just checked that it equals the new field after trimming.
                        changePassword(oldPasswordField.getText().toString().trim(), confirmPasswordField.getText().toString().trim());
                        // The fields are cleared as soon as changePassword returns, including when
                        // it only showed the no-network dialog.
                        oldPasswordField.setText("");
                        newPasswordField.setText("");
                        confirmPasswordField.setText("");
                    } catch (Exception e) {
                        // Errors from validation or sending stop here and are only printed, so the
                        // outer Crashlytics handler does not see them.
                        e.printStackTrace();
                    }
                    break;
            }
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
            ex.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before setContentView so the keyboard stays closed until focusView asks for it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_changepassword);
        context = this;
        responseListener = this;
        session = new UserSession(context);
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(AppConstants.changePasswordTitle);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        CoordinatorLayout coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorchange);
        oldPasswordLayout = (TextInputLayout) findViewById(R.id.input_layout_old);
        oldPasswordField = (EditText) findViewById(R.id.input_old);
        newPasswordLayout = (TextInputLayout) findViewById(R.id.input_layout_new);
        newPasswordField = (EditText) findViewById(R.id.input_new);
        confirmPasswordLayout = (TextInputLayout) findViewById(R.id.input_layout_conf);
        confirmPasswordField = (EditText) findViewById(R.id.input_conf);
        marqueeText = findViewById(R.id.marqueetext);
        // The session's notice text is rendered as HTML; setSelected(true) is what lets a TextView
        // with marquee ellipsizing scroll.
        marqueeText.setText(Html.fromHtml(session.getNoticesHtml()));
        marqueeText.setSelected(true);
        findViewById(R.id.recharge).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
    }

    /**
     * Returns true only when the trimmed new password is non-empty and equals the trimmed
     * confirmation: "abc " and "abc" pass, while "abc" and "abd" flag the confirmation field. On
     * failure it sets the error on that layout and focuses its field, and any exception also
     * returns false.
     */
    public final boolean validateNewPassword() {

        try {
            if ((newPasswordField.getText().toString().trim()).length() < 1) {
                newPasswordLayout.setError(getString(R.string.err_msg_new));
                focusView(newPasswordField);
                return false;
            } else if(!(newPasswordField.getText().toString().trim()).equals(confirmPasswordField.getText().toString().trim())){
                confirmPasswordLayout.setError(getString(R.string.err_msg_conf));
                focusView(confirmPasswordField);
                return false;
            }else {
                // Both layouts' errors are cleared only when every check passes.
                newPasswordLayout.setErrorEnabled(false);
                confirmPasswordLayout.setErrorEnabled(false);
            }

        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
            ex.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Returns false and flags the old-password field when it is empty after trimming; otherwise it
     * clears that field's error. Any exception also returns false.
     */
    public final boolean validateOldPassword() {

        try {
            if ((oldPasswordField.getText().toString().trim()).length() < 1) {
                oldPasswordLayout.setError(getString(R.string.err_msg_old));
                focusView(oldPasswordField);
                return false;
            } else {
                oldPasswordLayout.setErrorEnabled(false);
            }

        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
            ex.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    public void onConfirm(String region, String errorMessage) {
        try {
            dismissProgress();
            switch (region) {
                case "SUCCESS":
                    // Stores the logout key with zero codes in the session before the login screen
                    // is opened.
                    session.saveLoginOtp(AppConstants.logoutKey, AppConstants.zeroCode, AppConstants.zeroCode);
                    Intent logoutIntent = new Intent(context, LoginActivity.class);
                    startActivity(logoutIntent);
                    ((Activity) AppConstants.appContext).finish();
                    // This screen is finished after the activity held in AppConstants.appContext,
                    // so neither of them remains behind the login screen.
                    finish();
                    break;
                // The braces give this errorDialog its own scope, which lets the ERROR case
                // declare a variable with the same name.
                case "FAILED": {
                    final SweetAlertDialog errorDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                    errorDialog.setTitleText(getString(R.string.oops));
                    errorDialog.setContentText(errorMessage);
                    errorDialog.show();
                    break;
                }
                case "ERROR":
                    final SweetAlertDialog errorDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                    errorDialog.setTitleText(getString(R.string.oops));
                    errorDialog.setContentText(errorMessage);
                    errorDialog.show();
                    break;
                // Any other region shows the generic server string instead of errorMessage.
                default:
                    SweetAlertDialog serverDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                    serverDialog.setTitleText(getString(R.string.oops));
                    serverDialog.setContentText(getString(R.string.server));
                    serverDialog.show();
                    break;
            }

        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
            ex.printStackTrace();
        }
    }


    public final void dismissProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Online, it shows the progress dialog and sends the token, the old and new passwords and the
     * JSON format flag, and the outcome arrives in onConfirm. Offline, it shows a warning and
     * sends nothing, so no progress dialog is left open.
     */
    public final void changePassword(String oldPassword, String newPassword) {
        try {
            if (NetworkUtils.ConnectivityChecker.isConnected(context)) {
                progressDialog.setMessage(AppConstants.pleaseWaitMessage);
                showProgress();
                Map<String, String> cacheParams = new HashMap<>();
                cacheParams.put(AppConstants.apiTokenKey, session.getUserApiToken());
                cacheParams.put(AppConstants.oldPasswordKey, oldPassword);
                cacheParams.put(AppConstants.newPasswordKey, newPassword);
                cacheParams.put(AppConstants.formatKey, AppConstants.jsonKey);
                ValidateApi.getInstance(context).sendRequest(responseListener, AppConstants.changePasswordUrl, cacheParams);
            } else {
                final SweetAlertDialog errorDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                errorDialog.setTitleText(getString(R.string.oops));
                errorDialog.setContentText(getString(R.string.network_conn));
                errorDialog.show();
            }
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
            ex.printStackTrace();
        }
    }

    /**
     * If the view accepts focus, the window is switched to always show the keyboard; if focus is
     * refused, nothing changes.
     */
    public final void focusView(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Guarded so that a second submit while the dialog is up does not show it again.
     */
    public final void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }
}
