/*
 * Shows the support contact details kept in UserSession and offers a button that places a call to
 * the support line. onCreate fills the text views from the stored session values right away and
 * then calls fetchContactDetails, which sends the settings request with this activity as the
 * ConfirmListener. When onConfirm receives "SET" it reads UserSession again and rewrites the same
 * views, so the screen shows the stored values first and the refreshed ones after. Any other
 * result code is shown in a SweetAlert dialog. A click on the call button dials only after
 * checkCallPermission returns true.
 */
package com.bravovo.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.bravovo.R;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.core.listener.ConfirmListener;
import app.api.DmrConfigLoader;
import app.config.AppConstants;
import app.config.NetworkUtils.ConnectivityChecker;
import app.core.session.UserSession;

import java.util.HashMap;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Serves as the click listener for the call button and as the ConfirmListener passed to the
 * settings request, so both taps and API replies come back to this one instance.
 */
public class ContactUsActivity extends AppCompatActivity implements View.OnClickListener, ConfirmListener {

    // A constant that identifies log statements from this class.
    public static final String TAG = ContactUsActivity.class.getSimpleName();
    // Callback that receives the API results.
    public ConfirmListener listener;
    // Progress dialog that can be used to inform the user about any ongoing work.
    public ProgressDialog progressDialog;
    /**
     * Set to this activity in onCreate and used for dialogs, the permission check and starting the
     * call, so it is null until onCreate has run.
     */
    public Context context;
    // Access to the saved settings of the user.
    public UserSession settings;
    // TextViews that show the contact details
    public TextView customerCareNoView;
    public TextView supportHourView;
    public TextView supportEmailView;
    public TextView supportAddressView;
    public TextView customerCareDthView;
    public TextView supportMoreView;
    public Toolbar toolbar;

    static {
        // Runs once when the class is loaded, before any instance exists, so AppCompat can inflate
        // vector drawable resources for this screen's views.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard closed when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Inflating the xml layout.
        setContentView(R.layout.activity_contactus);

        this.context = ContactUsActivity.this;
        // The listener is this activity, so the settings request reports its result to onConfirm
        // below.
        this.listener = ContactUsActivity.this;
        this.settings = new UserSession(getApplicationContext());

        this.progressDialog = new ProgressDialog(this);
        this.progressDialog.setCancelable(false);

        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        this.toolbar.setTitle(AppConstants.contactUsTitle);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        customerCareNoView = (TextView) findViewById(R.id.customer_care_no);
        // These are the values stored in the session before the fetch; onConfirm overwrites them
        // if the request reports "SET".
        customerCareNoView.setText(settings.getContact());

        supportHourView = (TextView) findViewById(R.id.support_hour);
        supportHourView.setText(settings.getHrs());

        supportEmailView = (TextView) findViewById(R.id.support_email);
        supportEmailView.setText(settings.getEmail());

        supportAddressView = (TextView) findViewById(R.id.support_address);
        supportAddressView.setText(settings.getAddress());

        customerCareDthView = (TextView) findViewById(R.id.customer_care_dth);
        customerCareDthView.setText(settings.getSupportCall());

        supportMoreView = (TextView) findViewById(R.id.support_more);
        // String concatenation turns a null website or email into the text "null" here instead of
        // throwing.
        supportMoreView.setText("Welcome To " + settings.getWebsite() + "\n" + "Moreover, if you still have any questions and/or comments, or if you wish to contact us for any suggestions or ask for some help, simply email us on " + settings.getEmail());

        // Runs after the views are filled, so onConfirm always has views to overwrite.
        fetchContactDetails();

        // Hides the call button when the stored number is under 5 characters, e.g. "1234";
        // getSupportCall must not return null here, or onCreate throws.
        if (settings.getSupportCall().length() < 5) {
            findViewById(R.id.btn_customer).setVisibility(View.GONE);
        }

        // The listener is attached even when the button is hidden; it has no effect until the
        // button becomes visible again in onConfirm.
        findViewById(R.id.btn_customer).setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // Ends the activity directly; nothing is saved or handed back to the caller.
        finish();
    }

    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.btn_customer:
                    // The button stays visible for a number of exactly 5 characters, but the
                    // length check below requires more than 5, so such a number is not dialed.
                    if (checkCallPermission()) {
                        if (settings.getSupportCall().length() > 5) {
                            // ACTION_CALL dials at once without showing the dialer, which is why
                            // the CALL_PHONE check above must pass first.
                            Intent intent = new Intent(Intent.ACTION_CALL);
                            intent.setData(Uri.parse("tel:" + settings.getSupportCall()));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }
                    }

                    break;
            }
        } catch (Exception e) {
            // The tag is logged as a breadcrumb before the exception is recorded; the exception is
            // then swallowed so the screen stays open.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onConfirm(String resultInput, String messageInput) {
        try {
            // A null resultInput throws here and ends up in the catch below, so no view is changed
            // and no dialog is shown.
            if (resultInput.equals("SET")) {
                // Settings were loaded, refresh the shown contact details.

                customerCareNoView = (TextView) findViewById(R.id.customer_care_no);
                customerCareNoView.setText(settings.getContact());

                supportHourView = (TextView) findViewById(R.id.support_hour);
                supportHourView.setText(settings.getHrs());

                supportEmailView = (TextView) findViewById(R.id.support_email);
                supportEmailView.setText(settings.getEmail());

                supportAddressView = (TextView) findViewById(R.id.support_address);
                supportAddressView.setText(settings.getAddress());

                supportMoreView = (TextView) findViewById(R.id.support_more);
                supportMoreView.setText("Welcome To " + settings.getWebsite() + "\n" + "Moreover, if you still have any questions and/or comments, or if you wish to contact us for any suggestions or ask for some help, simply email us on " + settings.getEmail());

                customerCareDthView = (TextView) findViewById(R.id.customer_care_dth);
                customerCareDthView.setText(settings.getSupportCall());
                // Unlike onCreate, which can only hide the button, this sets the visibility both
                // ways, so a longer number from fresh settings makes the button appear again.
                findViewById(R.id.btn_customer).setVisibility(settings.getSupportCall().length() < 5 ? View.GONE : View.VISIBLE);

            } else if (resultInput.equals("SUCCESS")) {
                // Shows messageInput as the dialog text; the contact views are left as they are.
                final SweetAlertDialog pDialog = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
                pDialog.setTitleText(getString(R.string.success));
                pDialog.setContentText(messageInput);
                pDialog.show();
            } else if (resultInput.equals("FAILED")) {
                final SweetAlertDialog pDialog = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
                pDialog.setTitleText(getString(R.string.oops));
                pDialog.setContentText(messageInput);
                pDialog.show();
            } else if (resultInput.equals("ERROR")) {
                // Error reported by the API.
                final SweetAlertDialog pDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                pDialog.setTitleText(getString(R.string.oops));
                pDialog.setContentText(messageInput);
                pDialog.show();
            } else {
                // Any other result.
                final SweetAlertDialog pDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                pDialog.setTitleText(getString(R.string.oops));
                pDialog.setContentText(messageInput);
                pDialog.show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    // Requests the settings that hold the contact details
    public final void fetchContactDetails() {
        try {
            // Check for the connectivity to the Internet.
            if (ConnectivityChecker.isConnected(context)) {

                Map<String, String> postParams = new HashMap<>();
                // The only parameter is the format key; no user token is sent with this request.
                postParams.put(AppConstants.formatKey, AppConstants.jsonKey);

                // The reply is handed to listener, which is this activity, so every outcome
                // arrives in onConfirm.
                DmrConfigLoader.getInstance(context).fetch(
                        listener,
                        AppConstants.getSettingsUrl,
                        postParams);
            } else {
                final SweetAlertDialog pDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                pDialog.setTitleText(getString(R.string.oops));
                pDialog.setContentText(getString(R.string.network_conn));
                pDialog.show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }

    // Checks the permission for making phone calls
    public final boolean checkCallPermission() {
        try {
            // Runtime permissions exist from Android M onward; on older versions CALL_PHONE is
            // granted at install time, so true is returned.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int hasCallPhonePermission = ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE);
                if (hasCallPhonePermission != PackageManager.PERMISSION_GRANTED) {
                    // Only a toast is shown; the user is not asked for the permission here.
                    Toast.makeText(context, context.getString(R.string.call), Toast.LENGTH_LONG).show();
                    return false;
                }
                return true;
            } else {
                return true;
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            // A failure while checking counts as no permission, so no call is placed.
            return false;
        }

    }
}
