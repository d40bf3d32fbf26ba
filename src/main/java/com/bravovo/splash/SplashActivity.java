/*
 * Shows a splash screen with the app version, makes sure phone-state, contacts and call
 * permissions are held, then decides where the user goes next. If the permissions are granted (or
 * the platform is below API 23) and the session holds a prior login, it re-sends that login
 * through LoginService with this activity as the ConfirmListener, and onConfirm opens the main,
 * profile, OTP or login screen. Otherwise it schedules SplashTimeoutTask to open LoginActivity
 * after AppConstants.requestTimeoutMs. A missing permission triggers one request for all three,
 * and onRequestPermissionsResult routes on the answer. The timer is shared by onCreate, the
 * timeout task and onDestroy.
 */
package com.bravovo.splash;

import cn.pedant.SweetAlert.SweetAlertDialog;
import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bravovo.R;
import com.bravovo.activity.CustomActivity;
import com.bravovo.activity.LoginActivity;
import com.bravovo.activity.OTPActivity;
import com.bravovo.activity.ProfileActivity;
import com.bravovo.font.RobotoTextView;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.api.LoginService;
import app.config.AppConstants;
import app.config.NetworkUtils;
import app.core.listener.ConfirmListener;
import app.core.session.UserSession;


import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends AppCompatActivity implements ConfirmListener, ActivityCompat.OnRequestPermissionsResultCallback {
    public static final String TAG = SplashActivity.class.getSimpleName();

    /**
     * Set to this activity in onCreate; goToLogin and onConfirm cast it back to Activity, so it
     * must be assigned before any callback can arrive.
     */
    public Context context;

    public UserSession prefs;

    /**
     * Handed to LoginService so that the login reply is delivered to onConfirm below.
     */
    public ConfirmListener callback;


    public ImageView logoView;
    public RobotoTextView versionView;
    public CoordinatorLayout rootLayout;


    /**
     * A TimerTask can be scheduled only once, so onCreate creates a new task together with a new
     * timer.
     */
    public SplashTimeoutTask timeoutTask;
    /**
     * Only tim gets a value here; timer stays null until onCreate assigns it, and onDestroy
     * depends on that assignment.
     */
    public Timer timer, tim = new Timer();


    @Override
    public void onBackPressed() {
        // Finishing leads to onDestroy, which cancels any timeout still pending.
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this runs before
        // super.onCreate and setContentView.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.abc_android_loading);

        context = this;

        callback = this;

        prefs = new UserSession(getApplicationContext());

        getApplicationContext();
        rootLayout = (CoordinatorLayout) findViewById(R.id.coordinator1);

        ImageView mKenBurns = (ImageView) findViewById(R.id.ken_burns_images);
        try{
            // A null from getImage() throws here; the catch below only logs it, so startup goes
            // on.
            if (prefs.getImage().equals("true")) {
                if((prefs.getImg() != null) && !prefs.getImg().equals("") && !prefs.getImg().equals("NO")) {

                    if (prefs.getImg() != null) {
                        String img = AppConstants.siteUrl + prefs.getImg();
                    }

                }
            }

        }catch (Exception e) {
            // Every catch in this class follows the same pattern: log the tag and the exception to
            // Crashlytics, then carry on without rethrowing.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        logoView = (ImageView) findViewById(R.id.logo);
        versionView = (RobotoTextView) findViewById(R.id.splash_version);

        try {
            // Flags 0 are enough to read versionName; with versionName "1.4" the label reads
            // versionPrefix followed by "1.4". On failure the label keeps its layout text.
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String version = pInfo.versionName;
            versionView.setText(AppConstants.versionPrefix + version);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

        // A new timer and task are made on every onCreate, but only the no-session branches
        // schedule the task.
        timer = new Timer();
        timeoutTask = new SplashTimeoutTask();
        try{
            // Runtime permission checks exist only from API 23; older platforms grant at install
            // time and go straight to the session check in the else branch.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                // The three checks run in turn, and the first missing permission triggers a
                // request for all three under code 1, the code onRequestPermissionsResult matches.
                // No timeout is scheduled on these paths, so the splash waits for the user's
                // answer.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {

                    // An indefinite snackbar stays on screen until it is replaced or the activity
                    // leaves.
                    Snackbar.make(rootLayout, getString(R.string.permission), Snackbar.LENGTH_INDEFINITE).show();
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE}, 1);

                }else if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {

                    Snackbar.make(rootLayout, getString(R.string.permission), Snackbar.LENGTH_INDEFINITE).show();
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE}, 1);

                }else if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {

                    Snackbar.make(rootLayout, getString(R.string.permission), Snackbar.LENGTH_INDEFINITE).show();
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE}, 1);

                } else {

                    // A stored login counts only when deviceId is non-null and not "0", userLogin
                    // equals "login" and the plan URLs are present. With deviceId "0" the else
                    // branch runs and the timeout leads to login.
                    if (prefs.getDeviceId() != null && !prefs.getDeviceId().equals("0") && (prefs.getUserLogin() != null) && (prefs.getUserLogin().length() > 0) && prefs.getUserLogin().equals("login") && prefs.hasMplanUrls()) {

                        // Rewrites the device id as user name followed by id, so "user" and "42"
                        // give "user42"; sendStartupRequest then sends this value under ipKey.
                        prefs.setDeviceId(prefs.getUserName() + prefs.getId());
                        sendStartupRequest();
                        continueWithAnimation();

                    } else {
                        // Without a usable session the screen waits requestTimeoutMs and then
                        // SplashTimeoutTask opens LoginActivity.
                        timer.schedule(timeoutTask, AppConstants.requestTimeoutMs);
                        continueWithAnimationRetry();
                    }
                }
            } else {

                // Same session test and routing as the API 23+ branch, for platforms without
                // runtime permissions.
                if (prefs.getDeviceId() != null && !prefs.getDeviceId().equals("0") && (prefs.getUserLogin() != null) && (prefs.getUserLogin().length() > 0) && prefs.getUserLogin().equals("login") && prefs.hasMplanUrls()) {

                    prefs.setDeviceId(prefs.getUserName() + prefs.getId());
                    sendStartupRequest();
                    continueWithAnimation();

                } else {
                    timer.schedule(timeoutTask, AppConstants.requestTimeoutMs);
                    continueWithAnimationRetry();
                }
            }

        } catch (Exception e) {
            // Any exception during the checks falls back to the timed route, so the user still
            // reaches the login screen.
            timer.schedule(timeoutTask, AppConstants.requestTimeoutMs);
            continueWithAnimationRetry();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling discards the scheduled task, so goToLogin does not run after the activity is
        // destroyed.
        timer.cancel();
    }

    /**
     * Used on the no-session path; it runs the same logo animation as continueWithAnimation and
     * only logs a failure.
     */
    public final void continueWithAnimationRetry() {

        try {
            animateLogoInRetry();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    public final void continueWithAnimation() {

        try {
            animateLogoIn();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    public final void animateLogoIn() {

        try {
            // Both animate methods load translate_top_to_center and apply it to the logo; the
            // animation affects display only and plays no part in routing.
            Animation fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.translate_top_to_center);
            logoView.startAnimation(fadeInAnimation);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    // Retry
    public final void animateLogoInRetry() {

        try {
            Animation fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.translate_top_to_center);
            logoView.startAnimation(fadeInAnimation);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    public final void sendStartupRequest() {

        // Offline, only a warning dialog appears; no timer is scheduled on this path, so the
        // splash stays until the user goes back.
        try {
            if (NetworkUtils.ConnectivityChecker.isConnected(getApplicationContext())) {

                // Params carry the stored user name, password, device id and registration id, plus
                // the JSON format key; the credentials are also passed as separate arguments to
                // requestLogin.
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConstants.uidKey, prefs.getUserName());
                params.put(AppConstants.pwdKey, prefs.getUserPass());
                params.put(AppConstants.ipKey, prefs.getDeviceId());
                params.put(AppConstants.regIdKey, prefs.getReg());
                params.put(AppConstants.regIdKey, prefs.getReg());
                params.put(AppConstants.formatKey, AppConstants.jsonKey);
                LoginService.getInstance(getApplicationContext()).requestLogin(callback, prefs.getUserName(), prefs.getUserPass(), true, AppConstants.loginUrl, params);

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
    public void onConfirm(String resp, String msg) {
        try {
            // SUCCESS routes on session flags; any exception while reading them sends the user to
            // login through the catch.
            if (resp.equals("SUCCESS")) {

                // The profile checks apply only when both the GST check and force flags are
                // "true"; otherwise CustomActivity opens straight away.
                if (prefs.getCheckGst().equals("true") && prefs.getForceGst().equals("true")) {
                    if (prefs.getProfileRequired().equals("true")) {
                        // With a profile required, an empty Aadhaar or an empty PAN is enough to
                        // open ProfileActivity with panCardKey set.
                        if (prefs.getAadhaarNumber().equals("") || prefs.getAadhaarNumber().length() < 1 || prefs.getPanCard().length() < 1 || prefs.getPanCard().equals("")) {
                            Intent i = new Intent(this.context, ProfileActivity.class);
                            i.putExtra(AppConstants.panCardKey, true);
                            ((Activity) context).startActivity(i);
                            finish();
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                            // This branch has already finished the activity, so returning skips
                            // the second finish below.
                            return;
                        } else {
                            startActivity(new Intent(this, CustomActivity.class));
                        }
                    } else {
                        // Without a required profile, either field being non-empty opens
                        // CustomActivity; for example an empty Aadhaar with a filled PAN still
                        // goes on. Only both empty leads to ProfileActivity.
                        if (!prefs.getAadhaarNumber().equals("") || prefs.getAadhaarNumber().length() >= 1 || prefs.getPanCard().length() >= 1 || !prefs.getPanCard().equals("")) {
                            startActivity(new Intent(this, CustomActivity.class));
                        } else {
                            Intent i = new Intent(this.context, ProfileActivity.class);
                            i.putExtra(AppConstants.panCardKey, true);
                            ((Activity) context).startActivity(i);
                            finish();
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                            return;
                        }
                    }
                } else {
                    startActivity(new Intent(this, CustomActivity.class));
                }
                // Closes the splash after CustomActivity was started by any branch above that did
                // not return.
                finish();


            } else if (resp.equals("LOGINOTP")) {
                // An OTP challenge opens OTPActivity and closes the splash.
                startActivity(new Intent(this, OTPActivity.class));
                finish();
                overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
            } else if (resp.equals("FAILED") || resp.equals("ERROR")) {
                goToLogin();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            // A failure while routing, such as a null preference string, still moves the user to
            // the login screen.
            goToLogin();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, final int[] grantResults) {

        if (requestCode == 1) {
            try {
                // Each permission starts as granted, so one absent from the result arrays cannot
                // unbox a null below; the returned results overwrite these defaults. If the arrays
                // come back empty, all three stay granted.
                Map<String, Integer> perms = new HashMap<>();
                // Initial
                perms.put(Manifest.permission.READ_PHONE_STATE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.CALL_PHONE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.READ_CONTACTS, PackageManager.PERMISSION_GRANTED);
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);
                // Once all three are granted the user is sent to login; the stored-session route
                // is not tried here.
                if (perms.get(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                    goToLogin();
                } else {
                    String text = getString(R.string.deny);
                    Snackbar snackbar = Snackbar.make(rootLayout, text, Snackbar.LENGTH_INDEFINITE);
                    // The action opens this app's system settings page, built from a package URI,
                    // where the denied permissions can be granted.
                    snackbar.setAction("Show", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent settingsIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null));
                            startActivity(settingsIntent);
                        }
                    });
                    snackbar.show();
                }

            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().log(TAG);
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }
        }
    }

    /**
     * Starts LoginActivity, finishes the splash and sets the slide transition; the transition call
     * comes right after finish so it applies to this exit.
     */
    public void goToLogin() {
        try {
            startActivity(new Intent(getApplicationContext(), LoginActivity.class));
            ((Activity) context).finish();
            ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    // Timeout request
    public class SplashTimeoutTask extends TimerTask {
        /**
         * The task runs on the Timer's background thread, so the navigation is posted to the UI
         * thread; cancelling the timer from inside its own task is allowed and ends that thread.
         */
        @Override
        public void run() {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    timer.cancel();
                    goToLogin();
                }
            });
        }
    }

}
