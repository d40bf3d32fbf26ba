/*
 * Collects a one-time password and submits it with the stored user name, password and device id
 * through LoginRequester. The password is either typed by the user or filled from
 * DataStore.otpHolder by a once-a-second poll started in onCreate. The shared Timer drives that
 * poll. It is cancelled when an OTP is filled in, when the user submits, and on back navigation,
 * so ticks stop posting to the UI. The reply arrives in onConfirm, which opens ProfileActivity or
 * CustomActivity on "SUCCESS" and shows a dialog for any other status.
 */
package com.bravovo.activity;

import cn.pedant.SweetAlert.SweetAlertDialog;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.bravovo.R;
import com.google.android.material.textfield.TextInputLayout;

import app.api.LoginRequester;
import app.config.AppConstants;
import app.config.NetworkUtils;
import app.core.config.DataStore;
import app.core.listener.ConfirmListener;
import app.core.session.UserSession;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

@SuppressWarnings("deprecation")
public class OTPActivity extends AppCompatActivity implements View.OnClickListener, ConfirmListener {
    public static final String TAG = OTPActivity.class.getSimpleName();

    /**
     * Set to this activity; LoginRequester delivers the verification reply through it.
     */
    public ConfirmListener listener;

    public EditText otpInput;
    public Context context;
    public Toolbar toolbar;
    /**
     * A java.util.Timer cannot be rescheduled once cancelled, so polling runs at most once for
     * each activity instance.
     */
    public Timer timer = new Timer();
    public UserSession session;
    public TextInputLayout inputLayout;
    /**
     * Not cancelable, so the user cannot dismiss it while verification runs; onConfirm hides it.
     */
    public ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedState) {
        // This is set before super.onCreate, so the window starts with the keyboard hidden.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedState);
        setContentView(R.layout.activity_otp);

        context = this;
        listener = this;

        session = new UserSession(getApplicationContext());

        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        // The first tick runs at once on the timer thread but posts to the main thread. That post
        // can only run after onCreate returns, by which time otpInput below has been found.
        startOtpPolling();

        CoordinatorLayout coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.otp));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops polling before leaving, so no more ticks post to a finishing activity.
                timer.cancel();
                onBackPressed();
            }
        });

        inputLayout = (TextInputLayout) findViewById(R.id.input_layout_otp);
        otpInput = (EditText) findViewById(R.id.input_otp);

        findViewById(R.id.btn_otp).setOnClickListener(this);
        findViewById(R.id.toolbar).setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        timer.cancel();
        finish();
    }

    @Override
    public void onClick(View v) {
        try {
            int id = v.getId();
            if (id == R.id.btn_otp) {

                // The two negations cancel out, so this proceeds only when validateOtpInput
                // returns true. Polling stops once the user submits.
                if (!validateOtpInput() == false) {
                    timer.cancel();
                    verifyOtp();
                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Sends the session user name and password, the device id under ipKey, the trimmed OTP and the
     * JSON format flag. When offline it shows a warning dialog instead; polling is already stopped
     * by then.
     */
    public final void verifyOtp() {
        try {
            if (NetworkUtils.ConnectivityChecker.isConnected(getApplicationContext())) {
                progressDialog.setMessage("Otp verification...");
                showProgress();

                Map<String, String> params = new HashMap<>();
                params.put(AppConstants.uidKey, session.getUserName());
                params.put(AppConstants.pwdKey, session.getUserPass());
                params.put(AppConstants.ipKey, session.getDeviceId());
                params.put(AppConstants.otpKey, otpInput.getText().toString().trim());
                params.put(AppConstants.formatKey, AppConstants.jsonKey);

                LoginRequester.getInstance(getApplicationContext()).requestData(listener, AppConstants.loginOtpUrl, params);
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
    public void onConfirm(String status, String message) {
        try {
            // Hidden first so the progress dialog closes on every reply.
            hideProgress();

            if (status.equals("SUCCESS")) {
                if (session.getCheckGst().equals("true") && session.getForceGst().equals("true")) {
                    // The profile screen is chosen only when getCheckGst and getForceGst both
                    // return "true" and either the Aadhaar number or the PAN card is empty. For
                    // example, a set Aadhaar number with a PAN of "" leads to ProfileActivity.
                    if (session.getAadhaarNumber().equals("") || session.getAadhaarNumber().length() < 1 || session.getPanCard().length() < 1 || session.getPanCard().equals("")) {

                        Intent ProfileActivity = new Intent(context, ProfileActivity.class);
                        ProfileActivity.putExtra(AppConstants.panCardKey, true);
                        ((Activity) context).startActivity(ProfileActivity);
                        finish();
                        ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        // finish was already called in this branch, so the return skips the second
                        // finish below.
                        return;

                    } else {
                        Intent CustomActivity = new Intent(this, CustomActivity.class);
                        startActivity(CustomActivity);
                    }
                } else {
                    Intent CustomActivity = new Intent(this, CustomActivity.class);
                    startActivity(CustomActivity);
                }

                // Removes this screen, so Back from CustomActivity does not return to the OTP
                // form.
                finish();

            } else {
                SweetAlertDialog dialog;
                // "FAILED" shows an error dialog with the server message, and "ERROR" shows a
                // warning with it. Any other status shows the generic server string and ignores
                // the message.
                if (status.equals("FAILED")) {
                    dialog = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
                    dialog.setTitleText(getString(R.string.oops));
                    dialog.setContentText(message);
                } else if (status.equals("ERROR")) {
                    dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                    dialog.setTitleText(getString(R.string.oops));
                    dialog.setContentText(message);
                } else {
                    dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                    dialog.setTitleText(getString(R.string.oops));
                    dialog.setContentText(getString(R.string.server));
                }
                dialog.show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Only checks that the trimmed text has at least one character, so "  " trims to length 0 and
     * is rejected. An exception also yields false.
     */
    public final boolean validateOtpInput() {
        try {
            if (otpInput.getText().toString().trim().length() < 1) {
                inputLayout.setError(getString(R.string.err_msg_otp));
                requestFocusAndShowKeyboard(otpInput);
                return false;
            } else {
                inputLayout.setErrorEnabled(false);
                return true;
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Each 1000 ms tick runs on the Timer's own thread and hops to the main thread through a
     * Handler created here, because views may be touched only there. A value counts as an OTP when
     * it is non-null and not "1". It is then written into the field, the cursor moves to its end,
     * and the timer is cancelled. Any exception in a tick also cancels polling.
     */
    public void startOtpPolling() {
        try {
            final Handler handler = new Handler();
            final TimerTask doAsync = new TimerTask() {
                @Override
                public void run() {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (DataStore.otpHolder.getOtp() != null && !DataStore.otpHolder.getOtp().equals("1")) {
                                    otpInput.setText(DataStore.otpHolder.getOtp());
                                    otpInput.setSelection(otpInput.getText().length());
                                    timer.cancel();
                                }
                            } catch (Exception e) {
                                timer.cancel();
                                FirebaseCrashlytics.getInstance().log(TAG);
                                FirebaseCrashlytics.getInstance().recordException(e);
                                e.printStackTrace();
                            }
                        }
                    });
                }
            };
            timer.schedule(doAsync, 0L, 1000L);
        } catch (Exception e) {
            timer.cancel();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


    /**
     * Show keyboard for entering text
     */
    public final void requestFocusAndShowKeyboard(View v) {
        // The keyboard is forced visible only when the view actually took focus. This overrides
        // the hidden mode set in onCreate.
        if (v.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    public final void showProgress() {
        // The isShowing guard keeps repeated calls from showing the dialog twice.
        if (!progressDialog.isShowing()) progressDialog.show();
    }

    public final void hideProgress() {
        if (progressDialog.isShowing()) progressDialog.dismiss();
    }
}
