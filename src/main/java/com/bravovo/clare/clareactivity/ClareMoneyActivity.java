/*
 * Shows a balance line, a scrolling notice and a customer-number field, and sends a validated
 * number with the user's API token to the beneficiaries endpoint, while a settings fetch starts
 * from onCreate. Both network calls answer through onConfirm, which routes on the origin string to
 * refresh the balance, open MoneyIconTextTabsActivity or show a warning dialog, and onResult
 * redraws the balance when called through the static AppConstants.resultListener. Alongside this,
 * onCreate starts a location chain: initLocation builds the request, requestLocationPermission
 * asks for fine location, checkLocationSettings starts updates or asks the user to turn location
 * on, and sendLocation writes the latest fix into the session. UserSession is the state these
 * paths share, holding the balances, the customer number and the device location string.
 */
package com.bravovo.clare.clareactivity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import com.bravovo.R;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

import app.api.SettingsApi;
import app.config.AppConstants;
import app.config.NetworkUtils.ConnectivityChecker;
import app.core.config.DataStore;
import app.core.listener.ConfirmListener;
import app.core.listener.ResultListener;
import app.core.model.PaymentRequest;
import app.payment.request.BeneficiaryRequest;
import app.core.session.UserSession;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * Acts as its own click handler, ConfirmListener and ResultListener, so every network reply and
 * button press lands back in this one instance.
 */
public class ClareMoneyActivity extends AppCompatActivity implements View.OnClickListener, ConfirmListener, ResultListener {

    /**
     * Used as the Crashlytics log label in every catch block that reports to Crashlytics.
     */
    public static final String TAG = ClareMoneyActivity.class.getSimpleName();


    /**
     * context, responseListener and callback are all set to this activity in onCreate; they are
     * separate fields only so they can be passed where a Context or listener type is expected.
     */
    public Context context;
    public Toolbar toolbar;
    /**
     * Made non-cancelable in onCreate, so once shown it stays until hideProgress runs, which
     * onConfirm does first on every reply.
     */
    public ProgressDialog progressDialog;
    public ConfirmListener responseListener;
    public ResultListener callback;

    public EditText customerNumberInput;
    public TextInputLayout customerNumberLayout;
    public TextView dmrText, marqueeText, messageText;
    /**
     * Created once in onCreate and read for balances, notices and the API token; also written with
     * the customer number and the device location.
     */
    public UserSession session;

    /**
     * The location fields below are rebuilt on each initLocation call, and locationCallback is the
     * handle needed to stop updates later.
     */
    public SettingsClient settingsClient;
    public FusedLocationProviderClient locationClient;
    public LocationRequest locationRequest;
    public LocationSettingsRequest locationSettingsRequest;
    public LocationCallback locationCallback;
    /**
     * Latest fix from the callback; stays null until the first update, and sendLocation writes
     * nothing while it is null.
     */
    public Location lastLocation;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the keyboard stays hidden when the screen opens;
        // focusAndShowKeyboard later switches this mode to always visible.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clare);
        context = this;
        responseListener = this;
        callback = this;
        session = new UserSession(context);
        // Stores this activity in the static AppConstants.resultListener, where any code with
        // access to it can call onResult on this instance.
        AppConstants.resultListener = callback;
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        toolbar = findViewById(R.id.toolbar);
        // Reads DataStore.clareConfig with no null check, so that config must be loaded before
        // this activity starts.
        toolbar.setTitle(DataStore.clareConfig.getName());
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        CoordinatorLayout relativeLayout = findViewById(R.id.coordinator);
        marqueeText = findViewById(R.id.marqueetext);
        marqueeText.setSingleLine(true);
        // The notices string is parsed as HTML, and setSelected(true) on a single-line TextView is
        // what lets the marquee scroll.
        marqueeText.setText(Html.fromHtml(session.getNoticesHtml()));
        marqueeText.setSelected(true);
        customerNumberLayout = findViewById(R.id.input_layout_customernumber);
        customerNumberInput = findViewById(R.id.customer_no);
        dmrText = findViewById(R.id.dmr);
        // The flag is compared as the string "true"; any other value, including "TRUE", shows the
        // general balance instead of the separate DMR one.
        if (session.getSeparateDmrBalance().equals("true")) {
            // Double.valueOf normalises the stored text, so a balance of "150" is shown as "150.0"
            // after both prefixes.
            dmrText.setText(AppConstants.dmrPrefix + AppConstants.rupeePrefix + Double.valueOf(session.getDmrUserBalance()).toString());
        } else {
            dmrText.setText(AppConstants.dmrPrefix + AppConstants.rupeePrefix + Double.valueOf(session.getUserBalanceValue()).toString());
        }
        messageText = findViewById(R.id.text);
        messageText.setText(DataStore.clareConfig.getDisplayMessage());
        // The settings fetch and the location chain start independently; neither waits on the
        // other.
        fetchDmrData();
        initLocation();
        findViewById(R.id.validate).setOnClickListener(this);
    }

    /**
     * Checked only when the location-settings dialog returns RESULT_OK.
     */
    public final boolean hasLocationPermission() {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    protected void onDestroy() {
        // Stops location updates so the callback, which refers to this activity, is not called
        // after it is destroyed.
        if (locationClient != null && locationCallback != null) {
            locationClient.removeLocationUpdates(locationCallback);
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result of the location settings resolution dialog
        if (requestCode == 100) {
            // Request code 100 matches the code passed to startResolutionForResult in
            // checkLocationSettings.
            try {
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        // Restarts the whole location chain only if fine location is already
                        // granted; otherwise nothing happens.
                        if (hasLocationPermission()) {
                            initLocation();
                        }
                        break;
                    case Activity.RESULT_CANCELED:
                        // A cancel also restarts the chain without checking permission, so the
                        // permission request and settings check run again and the enable-location
                        // dialog can reappear.
                        initLocation();
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().log(TAG);
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }

    /**
     * Tears down any earlier callback first, so repeated calls from onActivityResult never leave
     * two callbacks receiving updates; then it builds fresh clients and a request and hands off to
     * the permission check.
     */
    public final void initLocation() {
        try {
            if (locationClient != null && locationCallback != null) {
                locationClient.removeLocationUpdates(locationCallback);
            }
            locationClient = LocationServices.getFusedLocationProviderClient(context);
            settingsClient = LocationServices.getSettingsClient(context);
            // Each delivered update overwrites lastLocation and immediately copies it into the
            // session.
            locationCallback = new LocationCallback() {
                @Override
                public void onLocationResult(LocationResult locationResult) {
                    super.onLocationResult(locationResult);
                    lastLocation = locationResult.getLastLocation();
                    sendLocation();
                }
            };
            locationRequest = new LocationRequest();
            // Intervals are in milliseconds: updates are wanted every 300000 ms (5 minutes) but
            // may arrive as often as every 180000 ms (3 minutes).
            locationRequest.setInterval(300000L);
            locationRequest.setFastestInterval(180000L);
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
            builder.addLocationRequest(locationRequest);
            locationSettingsRequest = builder.build();
            // Permission is asked only after all location objects exist, because the granted path
            // uses settingsClient, locationRequest and locationCallback.
            requestLocationPermission();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Granted leads to checkLocationSettings; a permanent denial opens the app's system settings
     * page; an ordinary denial does nothing, so location stays unset until initLocation runs
     * again.
     */
    public void requestLocationPermission() {
        try {
            Dexter.withActivity(this)
                    .withPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                    .withListener(new PermissionListener() {
                        @Override
                        public void onPermissionGranted(PermissionGrantedResponse response) {
                            checkLocationSettings();
                        }

                        @Override
                        public void onPermissionDenied(PermissionDeniedResponse response) {
                            if (response.isPermanentlyDenied()) {
                                openAppSettings();
                            }
                        }

                        @Override
                        public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                            // Continues the request straight away rather than showing an
                            // explanation first.
                            token.continuePermissionRequest();
                        }
                    }).check();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * NEW_TASK lets the settings screen start as its own task on top of this one.
     */
    public final void openAppSettings() {
        try {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // The package name is fixed in code rather than read from the context, so it must
            // match the installed application id for the right details page to open.
            intent.setData(Uri.fromParts("package", "com.bravovo", null));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @SuppressLint("MissingPermission")
    public final void checkLocationSettings() {
        try {
            Task<LocationSettingsResponse> task = settingsClient.checkLocationSettings(locationSettingsRequest);
            task.addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
                @Override
                public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                    // Updates are delivered on the looper of the calling thread, which is the main
                    // thread here because the success listener is bound to this activity.
                    locationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.myLooper());
                    // Saves any fix already held; on a first run lastLocation is still null, so
                    // this writes nothing.
                    sendLocation();
                }
            });
            task.addOnFailureListener(this, new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    // Assumes the failure is an ApiException; any other exception type throws here
                    // inside the listener.
                    int statusCode = ((ApiException) e).getStatusCode();
                    switch (statusCode) {
                        case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                            // Settings cannot be changed on this device, so the stored location is
                            // cleared.
                            session.setDeviceLoc("");
                            break;
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            // Ask the user to turn on location; the answer arrives in onActivityResult
                            try {
                                ResolvableApiException rae = (ResolvableApiException) e;
                                rae.startResolutionForResult(ClareMoneyActivity.this, 100);
                            } catch (IntentSender.SendIntentException sie) {
                            }
                            // The stored location is cleared while the dialog is up; the user's
                            // answer comes back later through onActivityResult with code 100.
                            session.setDeviceLoc("");
                            break;
                    }
                    // Runs for every status code and writes the last fix if one exists, so a
                    // location cleared just above is restored at once whenever an earlier fix is
                    // held.
                    sendLocation();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Stores the fix as "latitude,longitude", for example a fix at 12.97, 77.59 becomes
     * "12.97,77.59"; a null lastLocation leaves the previous value untouched.
     */
    public final void sendLocation() {
        try {
            if (lastLocation != null) {
                session.setDeviceLoc(lastLocation.getLatitude() + "," + lastLocation.getLongitude());
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Sends the settings request only when connected, with the reply going to onConfirm; offline
     * it shows a warning dialog and sends nothing, and no progress dialog is shown either way.
     */
    public final void fetchDmrData() {
        try {
            if (ConnectivityChecker.isConnected(context)) {
                Map<String, String> params = new HashMap<>();
                // Requests the reply as JSON; this is the only parameter, so no API token is sent
                // with this call.
                params.put(AppConstants.formatKey, AppConstants.jsonKey);
                SettingsApi.getInstance(context).sendRequest(responseListener, AppConstants.getSettingsUrl, params);
            } else {
                SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText(getString(R.string.oops));
                dialog.setContentText(getString(R.string.network_conn));
                dialog.show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Both progress helpers check isShowing first, so repeated calls to either one have no further
     * effect.
     */
    public final void showProgress() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    public final void hideProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Trims the input and needs at least 10 characters: an empty or blank entry gets the
     * "cust_number" error, and an entry such as "98765" (5 characters) gets the "cust_numberp"
     * error.
     */
    public final boolean validateCustomerNumber() {
        try {
            if (customerNumberInput.getText().toString().trim().length() < 1) {
                customerNumberLayout.setError(getString(R.string.err_msg_cust_number));
                focusAndShowKeyboard(customerNumberInput);
                return false;
            } else if (customerNumberInput.getText().toString().trim().length() <= 9) {
                // The same trimmed length is checked here, so any length from 1 to 9 ends in this
                // branch.
                customerNumberLayout.setError(getString(R.string.err_msg_cust_numberp));
                focusAndShowKeyboard(customerNumberInput);
                return false;
            } else {
                // Turning the error off clears any message left by an earlier failed attempt.
                customerNumberLayout.setErrorEnabled(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
        return true;
    }

    /**
     * Switches the soft-input mode to always visible only if the view actually took focus, which
     * undoes the hidden mode set in onCreate.
     */
    public final void focusAndShowKeyboard(View v) {
        if (v.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Only the validate button is handled; clicks from any other view fall through the switch with
     * no effect.
     */
    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.validate:
                    try {
                        if (validateCustomerNumber()) {
                            // The trimmed number is saved to the session before the request is
                            // sent, so it is there for whatever screen the reply leads to.
                            session.setCustomer(customerNumberInput.getText().toString().trim());
                            submitCustomerNumber(customerNumberInput.getText().toString().trim());
                            // The field is cleared as soon as the request is sent, before any
                            // reply arrives.
                            customerNumberInput.setText("");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG);
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Uses the passed session when both it and paymentRequest are non-null, otherwise this
     * activity's own session, and redraws the balance with the same "true" flag rule as onCreate.
     */
    @Override
    public void onResult(UserSession userSession, PaymentRequest paymentRequest, String origin, String message) {
        try {
            // A non-numeric balance makes Double.valueOf throw; the catch below only prints it,
            // and the previous text stays on screen.
            if (userSession != null && paymentRequest != null) {
                if (userSession.getSeparateDmrBalance().equals("true")) {
                    dmrText.setText(AppConstants.dmrPrefix + AppConstants.rupeePrefix + Double.valueOf(userSession.getDmrUserBalance()).toString());
                } else {
                    dmrText.setText(AppConstants.dmrPrefix + AppConstants.rupeePrefix + Double.valueOf(userSession.getUserBalanceValue()).toString());
                }
            } else {
                if (session.getSeparateDmrBalance().equals("true")) {
                    dmrText.setText(AppConstants.dmrPrefix + AppConstants.rupeePrefix + Double.valueOf(session.getDmrUserBalance()).toString());
                } else {
                    dmrText.setText(AppConstants.dmrPrefix + AppConstants.rupeePrefix + Double.valueOf(session.getUserBalanceValue()).toString());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the progress dialog first, then routes on the origin string; a null origin throws on
     * equals and is only logged to Crashlytics.
     */
    @Override
    public void onConfirm(String origin, String message) {
        try {
            hideProgress();
            if (origin.equals("DMR")) {
                // Clears the static hasSession flag and shows the DMR balance with only the rupee
                // prefix, without the dmrPrefix used in onCreate and onResult.
                AppConstants.hasSession = false;
                dmrText.setText(AppConstants.rupeePrefix + Double.valueOf(session.getDmrUserBalance()).toString());
            } else if (origin.equals("BENE")) {
                // Opens MoneyIconTextTabsActivity with a custom enter and exit animation; this
                // activity stays on the back stack.
                startActivity(new Intent(context, MoneyIconTextTabsActivity.class));
                ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
            } else {
                SweetAlertDialog dialog;
                // "ERROR" shows the message passed in, while every other origin shows the generic
                // server string and ignores message.
                if (origin.equals("ERROR")) {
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
        }
    }

    /**
     * The parameter shadows the field of the same name, so customerNumberInput here is the trimmed
     * string and not the EditText.
     */
    public final void submitCustomerNumber(String customerNumberInput) {
        try {
            if (ConnectivityChecker.isConnected(context)) {
                // The progress dialog opens only on the connected path and is closed in onConfirm
                // when the beneficiaries reply arrives.
                progressDialog.setMessage(AppConstants.pleaseWaitMessage);
                showProgress();
                Map<String, String> params = new HashMap<>();
                params.put(AppConstants.apiTokenKey, session.getUserApiToken());
                params.put(AppConstants.transfererKey, customerNumberInput);
                params.put(AppConstants.formatKey, AppConstants.jsonKey);
                // Sends the API token, the customer number and the format key; the reply comes
                // back through onConfirm.
                BeneficiaryRequest.getInstance(context).sendRequest(responseListener, AppConstants.dmtGetBeneficiariesUrl, params);
            } else {
                // Offline, only a warning dialog is shown, but onClick has already saved the
                // number to the session and cleared the field.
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
}
