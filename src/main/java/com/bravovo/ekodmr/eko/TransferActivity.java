/*
 * Collects an amount and transfer mode for a beneficiary passed in the launching intent, checks
 * the amount against a minimum and the session limit, and sends a transfer request only after a
 * device location has been captured. onCreate reads and shows the beneficiary extras and calls
 * fetchLocation. fetchLocation asks for location permission, reads GpsTracker, stores
 * "lat,lng,accuracy" in location and swaps the refresh button for the transfer button. The
 * transfer button runs isAmountValid and a confirmation dialog, then submitTransfer posts the
 * request with this activity as the ConfirmListener. onConfirm shows the outcome and, for EKO or
 * PENDING, calls requestBalance and refreshes limits; leaving the screen notifies the exit
 * handlers taken from AppConstants.
 */
package com.bravovo.ekodmr.eko;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bravovo.R;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.api.LoginService;
import app.config.AppConstants;
import app.config.NetworkUtils;
import app.core.config.DataStore;
import app.core.listener.ActionListener;
import app.core.listener.ConfirmListener;
import app.core.listener.ResultListener;
import app.core.location.GpsTracker;
import app.net.response.RemarkResponseHandler;
import app.net.response.TransferLimitHandler;
import app.core.session.UserSession;
import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * Serves as the click listener for both buttons and as the ConfirmListener handed to the network
 * helpers.
 */
public class TransferActivity extends AppCompatActivity implements View.OnClickListener, ConfirmListener {


    public static final String TAG = TransferActivity.class.getSimpleName();


    public Context context;
    public CoordinatorLayout coordinatorLayout;
    public Toolbar toolbar;
    public TextInputLayout amountLayout;
    public EditText amountInput;
    public RadioGroup modeGroup;
    public TextView payeeNameView, bankNameView, accountNameView, accountNumberView, ifscView;
    /**
     * transferMode starts as "2", the value the IMPS radio button sets, so a transfer made without
     * touching the radio group uses that value. The other strings are filled from intent extras in
     * onCreate and stay null when the extras are missing.
     */
    public String transferMode = "2", beneficiaryId, bankName, beneficiaryName, accountNumber, ifscCode, customerId;
    /**
     * Stays empty until fetchLocation succeeds; onClick refuses to start a transfer while it is
     * null or empty, so a location fix is a precondition for every transfer.
     */
    public String location = "";
    public ConfirmListener callback;
    public ProgressDialog progressDialog;
    public UserSession session;
    /**
     * Copied from static AppConstants fields in onCreate, and each may be null; they are invoked,
     * after a null check, only when the user leaves the screen.
     */
    public ResultListener exitHandlerOne, exitHandlerTwo, exitHandlerFour;
    public ActionListener exitHandlerThree;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        setContentView(R.layout.activity_ekotransfer);
        context = this;
        callback = this;
        // The handlers are read once here, so a later change to the AppConstants fields is not
        // seen by this activity.
        exitHandlerOne = AppConstants.secondaryHelper;
        exitHandlerTwo = AppConstants.primaryHelper;
        exitHandlerThree = AppConstants.ipayServiceHolder;
        exitHandlerFour = AppConstants.tertiaryHelper;
        session = new UserSession(getApplicationContext());
        progressDialog = new ProgressDialog(this);
        // Not cancelable, so the user cannot close the spinner while a request is in flight;
        // dismissProgress in onConfirm closes it.
        progressDialog.setCancelable(false);

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorprofile);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The toolbar arrow notifies the first three handlers and then calls
                // onBackPressed, which notifies all four. Handlers one to three therefore run
                // twice on this path but only once through the system back key.
                if (exitHandlerOne != null) {
                    exitHandlerOne.onResult(session, null, "1", "2");
                }

                if (exitHandlerTwo != null) {
                    exitHandlerTwo.onResult(session, null, "1", "2");
                }

                if (exitHandlerThree != null) {
                    exitHandlerThree.onAction("0", "0", "0");
                }
                onBackPressed();
            }
        });

        amountLayout = (TextInputLayout) findViewById(R.id.input_layout_amount);
        amountInput = (EditText) findViewById(R.id.input_amt);

        payeeNameView = (TextView) findViewById(R.id.name);
        bankNameView = (TextView) findViewById(R.id.bankname);
        accountNameView = (TextView) findViewById(R.id.acname);
        accountNumberView = (TextView) findViewById(R.id.acno);
        ifscView = (TextView) findViewById(R.id.ifsc);


        // Each extra is cast to String, and a missing key yields null. A non-String value throws,
        // is caught below and leaves the remaining fields unset; the null check on beneficiaryId
        // in onClick then blocks the transfer.
        try {


            Bundle bundle = getIntent().getExtras();


            if (bundle != null) {
                beneficiaryId = (String) bundle.get(AppConstants.recordIdKey);
                bankName = (String) bundle.get(AppConstants.bankNameKey);
                beneficiaryName = (String) bundle.get(AppConstants.ekoAccountNameKey);
                accountNumber = (String) bundle.get(AppConstants.ekoAccountNoKey);
                ifscCode = (String) bundle.get(AppConstants.ekoIfscKey);
                // customerId is read from this key as written and later becomes the middle part of
                // the second extra field in submitTransfer.
                customerId = (String) bundle.get(AppConstants.isImpsScheduledKey);


                payeeNameView.setText("Paying to \n" + beneficiaryName);


                bankNameView.setText("Bank : " + bankName);
                accountNameView.setText("A/C Name : " + beneficiaryName);
                accountNumberView.setText("A/C Number : " + accountNumber);
                ifscView.setText("IFSC Code : " + ifscCode);

                // A location is requested only when extras exist, so a launch without extras
                // leaves location empty until the refresh button is pressed.
                fetchLocation();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }


        modeGroup = (RadioGroup) findViewById(R.id.radiogroup);

        modeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Any other checked id leaves transferMode unchanged.
                switch (i) {
                    case R.id.imps:
                        transferMode = "2";
                        break;
                    case R.id.neft:
                        transferMode = "1";
                        break;
                }
            }
        });

        // Both buttons go to onClick; fetchLocation decides which of them is visible.
        findViewById(R.id.btn_transfer).setOnClickListener(this);

        findViewById(R.id.btn_refersh).setOnClickListener(this);

        amountInput.addTextChangedListener(new TransferActivity.AmountTextWatcher(amountInput));

    }


    /**
     * The isShowing check lets onConfirm call this even when the dialog was never shown.
     */
    public final void dismissProgress() {

        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Shown when GpsTracker reports it cannot get a location. The only button opens the system
     * location settings with request code 1, and because the dialog is not cancelable that button
     * is the only way to close it. After coming back, the user retries with the refresh button.
     */
    public final void showGpsDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getApplicationContext().getResources().getString(R.string.gpssetting));
        builder.setMessage(getApplicationContext().getResources().getString(R.string.gps_enable));
        builder.setCancelable(false);

        builder.setPositiveButton(getApplicationContext().getResources().getString(R.string.settings),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        Intent profile = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivityForResult(profile, 1);
                    }
                });

        builder.show();

    }

    public final void showProgress() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    /**
     * The keyboard mode is changed only if the view actually took focus.
     */
    public final void focusInput(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Puts the session token, session customer id and the arguments into a request map and sends
     * it through RemarkResponseHandler, with this activity as the listener. The progress dialog
     * stays up until onConfirm dismisses it. With no network, a warning dialog is shown and
     * nothing is sent.
     */
    public final void submitTransfer(String amount, String beneficiaryId, String transferMode, String isImpsActivated, String isNeftActivated, String addLimitValue, String lastLocation) {


        try {
            if (NetworkUtils.ConnectivityChecker.isNetworkAvailable(context)) {
                progressDialog.setMessage(AppConstants.pleaseWaitMessage);
                showProgress();

                // Joins mode, customerId and location with underscores. For mode "2", customerId
                // "C1" and location "12.9,77.5,20.0" the result is "2_C1_12.9,77.5,20.0".
                String extraField2 = transferMode + "_" + customerId + "_" + lastLocation;

                Map<String, String> params = new HashMap<>();
                params.put(AppConstants.apiTokenKey, session.getUserApiToken());
                params.put(AppConstants.mobileNumberKey, session.getCustomerId());
                params.put(AppConstants.operatorKey, "89");
                params.put(AppConstants.amountKey, amount);
                params.put(AppConstants.extraField1Key, beneficiaryId);
                params.put(AppConstants.extraField2Key, extraField2);
                params.put(AppConstants.formatKey, AppConstants.jsonKey);


                // The shared callback field, which onCreate set to this activity, receives the
                // outcome.
                RemarkResponseHandler.getInstance(context).sendRequest(callback, AppConstants.ekoRechargeUrl, params);
            } else {
                SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText(getString(R.string.oops));
                dialog.setContentText(getString(R.string.network_conn));
                dialog.show();
            }

        } catch (Exception ex) {
            // A failure while building or sending the request is logged to Crashlytics under a
            // fixed tag.
            FirebaseCrashlytics.getInstance().log(TAG + "ONRECEK");
            FirebaseCrashlytics.getInstance().recordException(ex);
            ex.printStackTrace();
        }


    }

    /**
     * Runs three checks in order and stops at the first failure, setting an error on amountLayout
     * and refocusing the field. The checks are: empty text; an amount below the minimum parsed
     * from DataStore.contactInfo.getEmailAddress(); and an amount above session.getEkoLimit().
     * With a minimum of 100 and a limit of 25000, "50" fails the second check, "30000" fails the
     * third, and "500" passes and clears the error. Non-numeric text makes parseDouble throw, and
     * the callers catch that.
     */
    public final boolean isAmountValid() {


        if (amountInput.getText().toString().trim().length() < 1) {
            amountLayout.setError(getString(R.string.err_amt));

            focusInput(amountInput);
            return false;

        } else if (Double.parseDouble(amountInput.getText().toString().trim()) < Double.parseDouble(DataStore.contactInfo.getEmailAddress())) {

            // The error text is the shared contact value from getFaxNumber, prefixed with four
            // spaces.
            amountLayout.setError("    " + DataStore.contactInfo.getFaxNumber());
            focusInput(amountInput);
            return false;

        } else if (Double.parseDouble(amountInput.getText().toString().trim()) > Double.parseDouble(session.getEkoLimit())) {

            amountLayout.setError(getString(R.string.err_amt_valid));
            focusInput(amountInput);
            return false;

        }

        // Turning the error state off clears any message left by an earlier failed check.
        amountLayout.setErrorEnabled(false);
        return true;
    }

    /**
     * Validates on every keystroke, so errors appear while the user types rather than only when
     * the transfer button is pressed.
     */
    public class AmountTextWatcher implements TextWatcher {

        /**
         * The watched view; onTextChanged acts only when its id is the amount field.
         */
        public View view;

        public AmountTextWatcher(View view) {
            this.view = view;
        }

        public void afterTextChanged(Editable editable) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            switch (view.getId()) {
                case R.id.input_amt:
                    try {

                        // A lone "0" is cleared instead of validated. Clearing the text fires this
                        // watcher again with an empty string, which fails the first check in
                        // isAmountValid and shows the empty-amount error.
                        if (amountInput.getText().toString().trim().equals("0"))
                            amountInput.setText("");
                        else
                            isAmountValid();
                    } catch (Exception ex) {
                        // Parse failures from non-numeric input end up here and are reported, so
                        // typing never crashes the screen.
                        ex.printStackTrace();

                        FirebaseCrashlytics.getInstance().log(TAG + " ON_TEXTCH");
                        FirebaseCrashlytics.getInstance().recordException(ex);
                    }

                    break;
            }
        }
    }


    /**
     * Receives the outcome keyed by title and always dismisses the progress dialog first. "EKO"
     * and "PENDING" are handled the same way: a success-styled summary with the response text, the
     * amount cleared, requestBalance called and limits fetched again. "FAILED" and any unknown
     * title show an error dialog titled with the title itself. "SUCCESS" only dismisses the
     * progress dialog. A null title throws on equals, and the exception is caught and reported.
     */
    @Override
    public void onConfirm(String title, String response) {

        try {
            dismissProgress();
            if (title.equals("SUCCESS")) {


            } else if (title.equals("EKO")) {

                SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
                dialog.setTitleText(getString(R.string.summary));
                dialog.setContentText(response);
                dialog.show();
                amountInput.setText("");
                requestBalance();
                TransferLimitHandler.getInstance(context).fetchLimits();


            } else if (title.equals("PENDING")) {

                SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
                dialog.setTitleText(getString(R.string.summary));
                dialog.setContentText(response);
                dialog.show();
                amountInput.setText("");
                requestBalance();
                TransferLimitHandler.getInstance(context).fetchLimits();


            } else if (title.equals("FAILED")) {

                SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
                dialog.setTitleText(title);
                dialog.setContentText(response);
                dialog.show();
            } else {

                SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
                dialog.setTitleText(title);
                dialog.setContentText(response);
                dialog.show();
            }

        } catch (Exception ex) {
            ex.printStackTrace();

            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);

        }
    }

    /**
     * Notifies each non-null exit handler before the default back handling. The fourth handler is
     * notified only here, never from the toolbar arrow alone.
     */
    @Override
    public void onBackPressed() {

        if (exitHandlerOne != null) {
            exitHandlerOne.onResult(session, null, "1", "2");
        }

        if (exitHandlerTwo != null) {
            exitHandlerTwo.onResult(session, null, "1", "2");
        }

        if (exitHandlerThree != null) {
            exitHandlerThree.onAction("0", "0", "0");
        }

        if (exitHandlerFour != null) {
            exitHandlerFour.onResult(session, null, "1", "2");
        }

        super.onBackPressed();
        finish(); // close this activity and return to preview activity (if there is any)
    }

    /**
     * Refresh runs fetchLocation again. Transfer requires a beneficiary id, a valid amount and a
     * non-empty location, checked in that order, so isAmountValid and its field errors are skipped
     * when beneficiaryId is null. If any check fails, no dialog appears.
     */
    @Override
    public void onClick(View v) {


        try {


            switch (v.getId()) {
                case R.id.btn_refersh:
                    try {
                        fetchLocation();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;


                case R.id.btn_transfer:
                    try {


                        if (beneficiaryId != null
                                && isAmountValid()
                                && location != null
                                && location.length() != 0
                                ) {
                            SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.NORMAL_TYPE);
                            dialog.setTitleText(accountNumber);
                            // Shows the name, account number and trimmed amount so the user can
                            // check them before anything is sent.
                            dialog.setContentText(beneficiaryName + "( " + accountNumber + " ) <br/>  Amount " + amountInput.getText().toString().trim());
                            dialog.setCancelText(context.getString(R.string.cancel));
                            dialog.setConfirmText(context.getString(R.string.confirm));
                            dialog.showCancelButton(true);
                            dialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog dlg) {
                                    dlg.dismiss();
                                }
                            });
                            dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog dlg) {
                                    dlg.dismiss();


                                    // The amount is read from the field again at confirm time, and
                                    // the current location value is sent with it.
                                    submitTransfer(amountInput.getText().toString().trim(),
                                            beneficiaryId,
                                            transferMode,
                                            "",
                                            "",
                                            "",
                                            location
                                    );
                                }
                            });


                            dialog.show();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();

            FirebaseCrashlytics.getInstance().log(TAG + "ONCK");
            FirebaseCrashlytics.getInstance().recordException(ex);
        }


    }

    /**
     * Sends the stored username, password, device id and registration id to the login endpoint
     * through LoginService, with this activity as listener and true as the fourth argument.
     * onConfirm calls this after an EKO or PENDING outcome. With no network, the same warning
     * dialog as in submitTransfer is shown.
     */
    public final void requestBalance() {


        try {
            if (NetworkUtils.ConnectivityChecker.isNetworkAvailable(context)) {
                Map<String, String> params = new HashMap<>();
                params.put(AppConstants.uidKey, session.getUserName());
                params.put(AppConstants.pwdKey, session.getUserPass());
                params.put(AppConstants.ipKey, session.getDeviceId());
                params.put(AppConstants.regIdKey, session.getReg());
                params.put(AppConstants.formatKey, AppConstants.jsonKey);


                LoginService.getInstance(context).requestLogin(callback, session.getUserName(), session.getUserPass(), true, AppConstants.loginUrl, params);
            } else {
                SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText(getString(R.string.oops));
                dialog.setContentText(getString(R.string.network_conn));
                dialog.show();
            }

        } catch (Exception ex) {

            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
            ex.printStackTrace();
        }
    }

    /**
     * Handles request code 1 from hasLocationPermission. Both location permissions start as
     * granted in the map and are overwritten by the returned results, so a permission missing from
     * the result array counts as granted. If both are granted, fetchLocation runs again; otherwise
     * an indefinite Snackbar offers to open this app's system settings page.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        if (requestCode == 1) {


            try {
                Map<String, Integer> perms = new HashMap<>();
                // Initial
                perms.put(Manifest.permission.ACCESS_FINE_LOCATION, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.ACCESS_COARSE_LOCATION, PackageManager.PERMISSION_GRANTED);

                for (int i = 0; i < permissions.length; i++) {
                    // grantResults is indexed in step with permissions, so both arrays must be the
                    // same length.
                    perms.put(permissions[i], grantResults[i]);
                }

                if (perms.get(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                        ) {

                    fetchLocation();

                } else {

                    Snackbar snackbar = Snackbar
                            .make(coordinatorLayout, getString(R.string.deny), Snackbar.LENGTH_INDEFINITE)
                            .setAction("Show", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                                    intent.setData(uri);
                                    startActivity(intent);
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
     * Below Android M, permissions are granted at install time, so this returns true without
     * checking. From M on, it checks fine and then coarse location; the first one missing triggers
     * a request for both with code 1 and returns false. The answer arrives later in
     * onRequestPermissionsResult. An exception is reported and also yields false.
     */
    public final boolean hasLocationPermission() {

        try {
            int fineLocationPermission = 0;
            int coarseLocationPermission = 0;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                fineLocationPermission = ContextCompat.checkSelfPermission(TransferActivity.this,
                        Manifest.permission.ACCESS_FINE_LOCATION);
                if (fineLocationPermission != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
                    return false;
                }
                coarseLocationPermission = ContextCompat.checkSelfPermission(TransferActivity.this,
                        Manifest.permission.ACCESS_COARSE_LOCATION);
                if (coarseLocationPermission != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
                    return false;
                }
            }

            return true;
        } catch (Exception ex) {
            ex.printStackTrace();

            FirebaseCrashlytics.getInstance().log("" + TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
        return false;
    }

    /**
     * Continues only with permission and a network connection; without a network nothing changes,
     * so location and button visibility stay as they were. When GpsTracker can get a location,
     * location becomes "latitude,longitude,accuracy", for example "12.97,77.59,15.0", and the
     * transfer button replaces the refresh button. Otherwise the buttons swap the other way and
     * the GPS dialog is shown.
     */
    public final void fetchLocation() {

        try {
            if (hasLocationPermission()) {

                GpsTracker gpsTracker = new GpsTracker(context);
                if (NetworkUtils.ConnectivityChecker.isNetworkAvailable(context)) {
                    if (gpsTracker.canGetLocation()) {
                        double latitude = gpsTracker.getLatitude();
                        double longitude = gpsTracker.getLongitude();
                        float accuracy = gpsTracker.getAccuracy();

                        String strLat = latitude + "";
                        String strLng = longitude + "";
                        String accur = accuracy + "";


                        location = latitude + "," + longitude + "," + accuracy;
                        findViewById(R.id.btn_transfer).setVisibility(View.VISIBLE);
                        findViewById(R.id.btn_refersh).setVisibility(View.GONE);

                    } else {
                        // Hiding the transfer button while no fix is available keeps the user from
                        // reaching the location check in onClick with a stale or empty value.
                        findViewById(R.id.btn_transfer).setVisibility(View.GONE);
                        findViewById(R.id.btn_refersh).setVisibility(View.VISIBLE);


                        showGpsDialog();


                    }
                }

            }
        } catch (Exception ex) {

            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
            ex.printStackTrace();
        }

    }
}
