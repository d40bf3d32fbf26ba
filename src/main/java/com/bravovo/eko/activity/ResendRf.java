/*
 * Screen where the user types a code and either submits it or asks for it to be resent, both
 * through form-style POSTs whose keys, user id, token and URL pieces all come from SessionManager,
 * plus the referenceId taken from the launching intent. onCreate must run first because it sets
 * session, progressDialog and listener, which every request method uses. Both requests report back
 * through onResponse on this same activity, which closes the progress dialog and shows a result
 * dialog. A status of "0" leads on to AddBeneMain and finishes this screen.
 */
package com.bravovo.eko.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.bravovo.R;
import com.google.android.material.textfield.TextInputLayout;

import core.app.session.SessionManager;
import core.app.util.AppConstants;
import core.app.util.NetworkUtils;
import core.app.network.requests.OtcRequestSender;
import core.app.network.requests.RequestSender;
import core.app.listener.ResponseListener;
import m.c_2;

import java.util.HashMap;

public class ResendRf extends AppCompatActivity implements View.OnClickListener, ResponseListener {
    public static final String TAG = ResendRf.class.getSimpleName();
    public Context context;
    public Toolbar toolbar;
    public EditText inputOtc;
    public TextInputLayout inputLayoutOtc;
    public SessionManager session;
    public ProgressDialog progressDialog;
    public ResponseListener listener;
    /**
     * Stays "0" when the intent carries no extras; onCreate replaces it when extras are present.
     */
    public String referenceId = "0";

    /**
     * Shows the keyboard only when the view actually took focus; validateOtc uses it to put the
     * cursor back on the empty code field.
     */
    public final void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Sends the trimmed code with user id, referenceId, token and a fixed type of "1". The URL is
     * base URL, then API version path, then submit path, joined without separators, so each part
     * must carry its own slashes. With no connection, an error dialog is shown and no request is
     * made.
     */
    public final void submitOtc(String str) {
        try {
            if (NetworkUtils.Connectivity.isConnected(getApplicationContext())) {
                progressDialog.setMessage("Please wait....");
                showDialog();
                HashMap hashMap = new HashMap();
                hashMap.put(session.getKeyUserId(), session.getUserId());

                hashMap.put(session.getKeyReferenceId(), referenceId);
                hashMap.put(session.getKeyOtc(), str);
                hashMap.put(session.getKeyType(), "1");
                hashMap.put(session.getKeyToken(), session.getToken());
                // Unlike resendOtc, this goes through RequestSender rather than OtcRequestSender,
                // though the reply still lands in onResponse.
                RequestSender.getInstance(getApplicationContext()).request(listener, session.getBaseUrl() + session.getApiVersionPath() + session.getSubmitOtcPath(), hashMap);
                return;
            }
            c_2 messageDialog = new c_2(context, 3);
            messageDialog.d(getString(R.string.oops));
            messageDialog.c(getString(R.string.network_conn));
            messageDialog.show();
        } catch (Exception e) {
            d.d.a.a_2.a(TAG);
            d.d.a.a_2.a(e);
        }
    }

    /**
     * The isShowing guard makes this safe to call from onResponse even when no dialog was opened.
     */
    public final void hideDialog() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Same form as submitOtc minus the code and type fields, posted to the resend path.
     */
    public final void resendOtc() {
        try {
            if (NetworkUtils.Connectivity.isConnected(getApplicationContext())) {
                progressDialog.setMessage(AppConstants.PLEASE_WAIT);
                showDialog();
                HashMap hashMap = new HashMap();
                hashMap.put(session.getKeyUserId(), session.getUserId());

                hashMap.put(session.getKeyReferenceId(), referenceId);

                hashMap.put(session.getKeyToken(), session.getToken());
                OtcRequestSender.getInstance(context).request(listener, session.getBaseUrl() + session.getApiVersionPath() + session.getResendOtcPath(), hashMap);
                return;
            }
            c_2 messageDialog = new c_2(context, 3);
            messageDialog.d(getString(R.string.oops));
            messageDialog.c(getString(R.string.network_conn));
            messageDialog.show();
        } catch (Exception e) {
            d.d.a.a_2.a(TAG);
            d.d.a.a_2.a(e);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The resend button skips validation; only the submit button checks that the field is not
     * empty before sending.
     */
    @Override
    public void onClick(View view) {
        try {
            int id = view.getId();
            if (id != R.id.btn_otc) {
                if (id == R.id.re_otc) {
                    resendOtc();
                }
            } else if (validateOtc()) {
                submitOtc(inputOtc.getText().toString().trim());
            }
        } catch (Exception e) {
            e.printStackTrace();
            d.d.a.a_2.a(TAG);
            d.d.a.a_2.a(e);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        Bundle extras;
        super.onCreate(bundle);
        // Sets the window's keyboard mode when the screen opens; requestFocus later switches it to
        // always visible once validation fails.
        getWindow().setSoftInputMode(3);
        setContentView(R.layout.activity_reotp_eko);
        context = this;
        listener = this;
        session = new SessionManager(getApplicationContext());
        progressDialog = new ProgressDialog(this);
        // Not cancelable, so the user cannot dismiss it during a request; only hideDialog in
        // onResponse closes it.
        progressDialog.setCancelable(false);
        CoordinatorLayout coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle((CharSequence) getString(R.string.ek_refund));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        // The toolbar back arrow goes through the same back handling as the system back key.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        inputLayoutOtc = (TextInputLayout) findViewById(R.id.input_layout_otc);
        inputOtc = (EditText) findViewById(R.id.input_otc);


        try {
            extras = getIntent().getExtras();
            if (extras != null) {
                // Bundle.get returns null for a missing key, so referenceId becomes null if extras
                // exist without it. A non-String value throws a ClassCastException, which is
                // caught and leaves the default in place.
                referenceId = (String) extras.get(AppConstants.KEY_REFERENCE_ID);
                String str = (String) extras.get(AppConstants.KEY_EXTRA);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        findViewById(R.id.btn_otc).setOnClickListener(this);
        findViewById(R.id.re_otc).setOnClickListener(this);
    }

    /**
     * Guarded so that tapping both buttons in quick succession does not call show twice.
     */
    public final void showDialog() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Whitespace-only input counts as empty: "  " trims to length 0 and fails, while " 12 " trims
     * to "12" and passes. On success the error row is turned off rather than just cleared.
     */
    public final boolean validateOtc() {
        try {
            if (inputOtc.getText().toString().trim().length() < 1) {
                inputLayoutOtc.setError(getString(R.string.hint_otp));
                requestFocus(inputOtc);
                return false;
            }
            inputLayoutOtc.setErrorEnabled(false);
            return true;
        } catch (Exception e) {
            d.d.a.a_2.a(TAG);
            d.d.a.a_2.a(e);
            return false;
        }
    }

    /**
     * str is the status and str2 the message shown to the user. A null status throws at equals,
     * which is caught after the progress dialog has already closed.
     */
    @Override
    public void onResponse(String str, String str2) {
        try {
            hideDialog();
            c_2 messageDialog;
            if (str.equals("0")) {
                messageDialog = new c_2(context, 2);
                messageDialog.d(context.getResources().getString(R.string.success));
                messageDialog.c(str2);
                messageDialog.b(context.getResources().getString(R.string.ok));
                // Navigation happens only when the user presses the OK button, not as soon as the
                // dialog appears.
                messageDialog.b(new c_2.c_3() {
                    @Override
                    public void a(c_2 outDialog) {
                        outDialog.dismiss();
                        startActivity(new Intent(context, AddBeneMain.class));
                        ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                        ((Activity) context).finish();
                    }
                });
                messageDialog.show();
            } else if (str.equals("OTP")) {
                messageDialog = new c_2(context, 2);
                messageDialog.d(getString(R.string.success));
                messageDialog.c(str2);
                messageDialog.show();
            } else if (str.equals("ERROR")) {
                messageDialog = new c_2(context, 3);
                messageDialog.d(getString(R.string.oops));
                messageDialog.c(str2);
                messageDialog.show();
            } else {
                c_2 messageDialog2 = new c_2(context, 3);
                messageDialog2.d(getString(R.string.oops));
                messageDialog2.c(str2);
                messageDialog2.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            d.d.a.a_2.a(TAG);
            d.d.a.a_2.a(e);
        }
    }
}
