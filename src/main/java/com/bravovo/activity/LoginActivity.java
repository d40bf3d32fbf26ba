package com.bravovo.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bravovo.R;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.HashMap;
import java.util.Map;

import app.api.LoginService;
import app.config.AppConstants;
import app.config.NetworkUtils;
import app.core.listener.ConfirmListener;
import app.core.session.UserSession;

/**
 * The login screen: user id and password through LoginService, then the same routing as the
 * splash (home, or the profile gate; the OTP screen; the refusal shown); links to registration
 * and to the forgotten password.
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener, ConfirmListener {
    public static final String TAG = LoginActivity.class.getSimpleName();
    public Context context;
    public UserSession session;
    public EditText userInput, passwordInput;
    public ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        context = this;
        session = new UserSession(getApplicationContext());
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        userInput = findViewById(R.id.input_username);
        passwordInput = findViewById(R.id.input_password);
        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.link_register).setOnClickListener(this);
        findViewById(R.id.link_forgot).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.link_register) {
            startActivity(new Intent(this, RegisterActivity.class));
        } else if (id == R.id.link_forgot) {
            startActivity(new Intent(this, ForgotActivity.class));
        } else if (id == R.id.btn_login) {
            login();
        }
    }

    public final void login() {
        String user = userInput.getText().toString().trim();
        String password = passwordInput.getText().toString().trim();
        if (user.isEmpty()) {
            userInput.setError(getString(R.string.err_msg_name));
        } else if (password.isEmpty()) {
            passwordInput.setError(getString(R.string.err_msg_password));
        } else if (!NetworkUtils.ConnectivityChecker.isConnected(getApplicationContext())) {
            SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
            dialog.setTitleText(getString(R.string.oops));
            dialog.setContentText(getString(R.string.network_conn));
            dialog.show();
        } else {
            progressDialog.setMessage(AppConstants.pleaseWaitMessage);
            progressDialog.show();
            // the device is named as the splash names it for the silent re-login
            session.setDeviceId(user + session.getId());
            Map<String, String> params = new HashMap<>();
            params.put(AppConstants.uidKey, user);
            params.put(AppConstants.pwdKey, password);
            params.put(AppConstants.ipKey, session.getDeviceId());
            params.put(AppConstants.regIdKey, session.getReg());
            params.put(AppConstants.formatKey, AppConstants.jsonKey);
            LoginService.getInstance(getApplicationContext()).requestLogin(this, user, password, true, AppConstants.loginUrl, params);
        }
    }

    @Override
    public void onConfirm(String status, String message) {
        try {
            progressDialog.dismiss();
            if (status.equals("SUCCESS")) {
                // as the splash routes: the gate when a required Aadhaar or PAN is missing, or when neither is given
                boolean profileDue = session.getCheckGst().equals("true") && session.getForceGst().equals("true")
                        && (session.getProfileRequired().equals("true")
                        ? session.getAadhaarNumber().isEmpty() || session.getPanCard().isEmpty()
                        : session.getAadhaarNumber().isEmpty() && session.getPanCard().isEmpty());
                Intent next = new Intent(context, profileDue ? ProfileActivity.class : CustomActivity.class);
                if (profileDue) next.putExtra(AppConstants.panCardKey, true);
                startActivity(next);
                finish();
            } else if (status.equals("LOGINOTP")) {
                startActivity(new Intent(context, OTPActivity.class));
                finish();
            } else {
                SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
                dialog.setTitleText(getString(R.string.oops));
                dialog.setContentText(message);
                dialog.show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
}
