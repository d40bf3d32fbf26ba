/*
 * Decides whether the app can leave the launch screen. It checks for an active network and opens
 * SplashActivity when one exists; otherwise it shows a no-connection view and re-checks every two
 * seconds. startSplashTimer runs a one-shot SplashTimerTask on a timer thread, which moves to the
 * UI thread for the first check. If that check fails, startPolling drives checkConnection through
 * pollTimer and a main-thread Handler until a check finds a network. Both timers are cancelled on
 * success or on back press, so no pending check starts the next screen after the user leaves.
 */
package com.bravovo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;

import com.bravovo.R;
import com.bravovo.splash.SplashActivity;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.Timer;
import java.util.TimerTask;

public class SplashScreenActivity extends Activity {
    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    public static final String TAG = SplashScreenActivity.class.getSimpleName();
    public Context context;
    public Timer splashTimer;
    public SplashTimerTask splashTask;
    public ImageView retryButton;
    public TextView settingsLink;
    public RelativeLayout noNetView;
    /**
     * Created with the activity and cancelled on success or back. A cancelled java.util.Timer
     * rejects any further schedule call.
     */
    public Timer pollTimer = new Timer();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature must be requested before setContentView is called below.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getApplicationContext().getResources().getString(R.string.logkey);

        ImageLoader loader = ImageLoader.getInstance();
        // The image loader is a process-wide singleton, so it is initialised only when no earlier
        // launch has done so.
        if (!loader.isInited())
            loader.init(ImageLoaderConfiguration.createDefault(this));

        setContentView(R.layout.activity_splash);
        context = this;
        noNetView = findViewById(R.id.no_net_connection_view);
        // The first check is scheduled before the retry and settings controls are wired.
        startSplashTimer();


        settingsLink = findViewById(R.id.setting_internet);
        settingsLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSettingsDialog();
            }
        });
        retryButton = (ImageView) findViewById(R.id.refersh);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRetryClicked();
            }
        });

    }

    /**
     * A retry while online goes straight to checkConnection. Offline, the user only gets a centred
     * toast, and polling continues.
     */
    public void onRetryClicked() {
        try {
            if (isConnected(this)) {
                checkConnection();
            } else {
                Toast toast = Toast.makeText(context, getApplicationContext().getResources().getString(R.string.no_network), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(SplashScreenActivity.TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    public void onClick(View v) {


    }

    @Override
    public void onBackPressed() {

        // splashTimer is null until startSplashTimer runs, hence the check.
        if (splashTimer != null) {
            splashTimer.cancel();
        }
        // Stops the two-second polling so it cannot launch the next screen after the user has
        // left.
        pollTimer.cancel();
        finish();
    }


    public final void startSplashTimer() {
        try {
            splashTimer = new Timer();
            splashTask = new SplashTimerTask();


            // A zero delay runs the task at once, but on the timer's own thread rather than the UI
            // thread.
            splashTimer.schedule(splashTask, 0);

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(SplashScreenActivity.TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Opens SplashActivity with a slide transition and finishes this screen, so pressing back
     * there does not return here.
     */
    public final void launchSplash() {
        try {
            Intent intent = new Intent(context, SplashActivity.class);
            startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
            finish();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(SplashScreenActivity.TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }

    public final void checkConnection() {
        try {
            if (isConnected(this)) {
                // Polling is cancelled before launching, so a later tick cannot start a second
                // launch.
                pollTimer.cancel();
                launchSplash();
            } else {
                // Offline, only the no-connection view is shown; the polling timer, if it is
                // running, triggers the next check.
                noNetView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(SplashScreenActivity.TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    public void startPolling() {
        try {

            // The Handler binds to the thread that calls startPolling. When called from
            // SplashTimerTask, that is the UI thread, so checkConnection runs on the main thread
            // even though the timer thread fires the task.
            final Handler handler = new Handler();
            TimerTask task = new TimerTask() {

                @Override
                public void run() {
                    handler.post(new Runnable() {
                        public void run() {
                            try {
                                checkConnection();
                            } catch (Exception e) {
                                FirebaseCrashlytics.getInstance().log(SplashScreenActivity.TAG);
                                FirebaseCrashlytics.getInstance().recordException(e);
                                e.printStackTrace();
                            }
                        }
                    });
                }
            };
            // The first check runs immediately and then every 2000 ms, until checkConnection
            // cancels pollTimer.
            pollTimer.schedule(task, 0, 2000);

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(SplashScreenActivity.TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    public final void showSettingsDialog() {
        try {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setTitle(getApplicationContext().getResources().getString(R.string.setting));
            alertDialogBuilder
                    .setMessage(getApplicationContext().getResources().getString(R.string.setting_enable))
                    .setPositiveButton(getApplicationContext().getResources().getString(R.string.settings), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                            // Opens the device's main settings screen so the user can turn on a
                            // network.
                            Intent intentSettings = new Intent(Settings.ACTION_SETTINGS);
                            startActivity(intentSettings);
                        }
                    });

            AlertDialog alertDialog = alertDialogBuilder.create();

            alertDialog.show();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(SplashScreenActivity.TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    public class SplashTimerTask extends TimerTask {
        @Override
        public void run() {
            try {
                // Cancelling its own timer makes this a one-shot task and ends the timer's thread.
                splashTimer.cancel();

                // View changes and the follow-up checks must run on the UI thread.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {

                        if (isConnected(SplashScreenActivity.this)) {
                            checkConnection();
                        } else {
                            noNetView.setVisibility(View.VISIBLE);
                            startPolling();
                        }

                    }
                });
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().log(SplashScreenActivity.TAG);
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns true only when an active network exists and reports itself connected. A missing
     * network or any exception yields false.
     */
    public final boolean isConnected(SplashScreenActivity activity) {
        boolean isConnected = false;
        try {
            ConnectivityManager conMan = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = conMan.getActiveNetworkInfo();
            if (netInfo != null && netInfo.isConnected())
                isConnected = true;

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(SplashScreenActivity.TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        return isConnected;
    }
}
