/*
 * Shows a screen of twelve buttons, each of which places a direct phone call to a fixed number.
 * onCreate inflates the layout, sets up the toolbar and registers the activity as the click
 * listener for every button. onClick maps the clicked view id to a tel: URI and launches an
 * ACTION_CALL intent only after hasCallPermission confirms that CALL_PHONE is granted. The context
 * field is assigned in onCreate and used by both methods, so clicks rely on onCreate having run.
 * Any failure while building or launching a call is reported to Crashlytics and does not crash the
 * screen.
 */
package com.bravovo.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.bravovo.R;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.config.AppConstants;
import app.core.session.UserSession;

public class DthTollfreeActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Class simple name, written to the Crashlytics log as a breadcrumb before each recorded
     * exception.
     */
    public static final String TAG = DthTollfreeActivity.class.getSimpleName();

    public Toolbar toolbar;
    /**
     * Set to this activity in onCreate; onClick starts calls through it, and hasCallPermission
     * uses it for the permission check and the toast.
     */
    public Context context;

    static {
        // Runs once when the class loads, before any instance inflates its layout, so vector
        // drawables referenced from resources can load through AppCompat on older platform
        // versions.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onBackPressed() {
        // Finishes directly instead of calling super, so back always closes this screen.
        finish();
    }

    @Override
    public void onClick(View view) {
        try {
            // The intent is built once, before the switch, and gets its data only inside a
            // matching case; a view id that matches no case leaves it unused, and nothing is
            // launched.
            Intent callIntent = new Intent(Intent.ACTION_CALL);

            switch (view.getId()) {
                case R.id.bigtv_one:
                    // Every case follows the same steps: set the tel: URI, then launch only if the
                    // permission check passes. A new button needs both a case here and a listener
                    // registration in onCreate.
                    callIntent.setData(Uri.parse("tel:18002009001"));
                    // When permission is missing, hasCallPermission has already shown a toast and
                    // the call is skipped; ACTION_CALL without CALL_PHONE would otherwise throw a
                    // SecurityException.
                    if (hasCallPermission()) {
                        callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(callIntent);
                    }
                    break;

                case R.id.bigtv_two:
                    callIntent.setData(Uri.parse("tel:08030332249"));
                    if (hasCallPermission()) {
                        callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(callIntent);
                    }
                    break;

                case R.id.dishtv_one:
                    callIntent.setData(Uri.parse("tel:18602583474"));
                    if (hasCallPermission()) {
                        callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(callIntent);
                    }
                    break;

                case R.id.dishtv_two:
                    callIntent.setData(Uri.parse("tel:18002583474"));
                    if (hasCallPermission()) {
                        callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(callIntent);
                    }
                    break;

                case R.id.sundirect_one:
                    callIntent.setData(Uri.parse("tel:18001037575"));
                    if (hasCallPermission()) {
                        callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(callIntent);
                    }
                    break;

                case R.id.sundirect_two:
                    callIntent.setData(Uri.parse("tel:08213940757"));
                    if (hasCallPermission()) {
                        callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(callIntent);
                    }
                    break;


                case R.id.tatasky_one:
                    callIntent.setData(Uri.parse("tel:18002086633"));
                    if (hasCallPermission()) {
                        callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(callIntent);
                    }
                    break;

                case R.id.tatasky_two:
                    callIntent.setData(Uri.parse("tel:18601206633"));
                    if (hasCallPermission()) {
                        callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(callIntent);
                    }
                    break;

                case R.id.airteldth_one:
                    callIntent.setData(Uri.parse("tel:12150"));
                    if (hasCallPermission()) {
                        callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(callIntent);
                    }
                    break;

                case R.id.airteldth_two:
                    callIntent.setData(Uri.parse("tel:18605006500"));
                    if (hasCallPermission()) {
                        callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(callIntent);
                    }
                    break;

                case R.id.videocon_one:
                    callIntent.setData(Uri.parse("tel:18001370444"));
                    if (hasCallPermission()) {
                        callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(callIntent);
                    }
                    break;

                case R.id.videocon_two:
                    callIntent.setData(Uri.parse("tel:09115691156"));
                    if (hasCallPermission()) {
                        callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(callIntent);
                    }
                    break;

            }
        }
        catch (Exception e) {
            // Anything thrown while launching, for example when no app can handle the call intent,
            // is logged and recorded so the click does not crash the activity.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_dthtollfree);

        context = this;

        //Initialize Session manager
        UserSession session = new UserSession(getApplicationContext());

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(AppConstants.tollFreeCategory);
        setSupportActionBar(toolbar);
        // getSupportActionBar returns non-null here only because setSupportActionBar was called
        // just before.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Registers all twelve buttons; each id must also appear as a case label in onClick, or
        // its clicks are ignored.
        findViewById(R.id.airteldth_one).setOnClickListener(this);
        findViewById(R.id.airteldth_two).setOnClickListener(this);
        findViewById(R.id.bigtv_one).setOnClickListener(this);
        findViewById(R.id.bigtv_two).setOnClickListener(this);
        findViewById(R.id.dishtv_one).setOnClickListener(this);
        findViewById(R.id.dishtv_two).setOnClickListener(this);
        findViewById(R.id.videocon_one).setOnClickListener(this);
        findViewById(R.id.videocon_two).setOnClickListener(this);
        findViewById(R.id.sundirect_one).setOnClickListener(this);
        findViewById(R.id.sundirect_two).setOnClickListener(this);
        findViewById(R.id.tatasky_one).setOnClickListener(this);
        findViewById(R.id.tatasky_two).setOnClickListener(this);


    }


    /**
     * Returns true only when CALL_PHONE counts as granted; otherwise it shows the R.string.call
     * toast and returns false, without requesting the permission at runtime.
     */
    public final boolean hasCallPermission() {

        try{
            // Starts at 0, which equals PERMISSION_GRANTED, so below API 23, where permissions are
            // granted at install time, the check always passes.
            int permissionCheck = 0;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                permissionCheck = ContextCompat.checkSelfPermission(context,
                        Manifest.permission.CALL_PHONE);
            }
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(context, context.getString(R.string.call), Toast.LENGTH_LONG).show();
                return false;
            }

        }catch (Exception e){
            // A check that throws is treated as not granted, so no call is started.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);

            e.printStackTrace();
            return false;
        }
        return true;
    }



}
