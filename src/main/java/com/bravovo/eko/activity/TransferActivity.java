/*
 * Collects an amount, an identity proof number and a pincode for a payment to one beneficiary
 * account, and posts them with the device's location to a transfer endpoint. onCreate reads the
 * beneficiary from intent extras and calls loadLocation. The transfer button does nothing until
 * the location field holds a fix, so the permission check, the permission callback and the refresh
 * button all lead back to loadLocation. onClick runs the three validators and builds a
 * confirmation c_2; its confirm callback calls sendTransferRequest, whose reply reaches
 * handleTransferResult because the activity passes itself as the ResponseListener. Leaving through
 * back or the toolbar arrow notifies the shared listeners copied from AppConstants.
 */
package com.bravovo.eko.activity;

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
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bravovo.R;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;

import app.core.config.AppConstants;
import app.core.config.Connectivity;
import app.core.listener.AccountListener;
import app.core.listener.ResponseListener;
import app.core.network.PaymentRequestQueue;
import app.core.session.SessionManager;
import app.core.transfer.config.AppLabels;
import app.core.transfer.listener.StatusListener;
import app.core.transfer.request.TransferRequest;
import app.core.transfer.request.UpdateRequest;
import app.core.utils.LocationTracker;
import app.core.utils.Utils;
import d.d.a.a_2;
import m.c_2;

import java.util.HashMap;
import java.util.Map;

/**
 * Serves as its own click handler, network response listener and permission-result callback, so
 * buttons, requests and permission prompts on this screen all report to methods of this one
 * instance.
 */
public class TransferActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener, ActivityCompat.OnRequestPermissionsResultCallback {
    public static final String TAG = TransferActivity.class.getSimpleName();
    public SessionManager sessionStore;
    public Toolbar toolbar;
    public TextInputLayout amountLayout, proofLayout, pincodeLayout;
    public EditText amountInput, proofInput, pincodeInput;
    public TextView payeeView, bankNameView, accountNameView, accountNumberView, ifscView;

    public ProgressDialog progressDialog;
    public Context context;

    /**
     * Beneficiary details copied from the launching intent's extras. They stay null when no extras
     * are passed, and a null accountId stops onClick before any confirmation is built.
     */
    public String accountId;
    public String bankName;
    public String payeeName;
    public String accountNumber;
    public String ifscCode;
    public String customerId;

    public RadioGroup transferTypeGroup;
    public RadioGroup proofTypeGroup;
    public ResponseListener responseListener;
    public CoordinatorLayout coordinatorLayout;
    /**
     * Transfer mode code that becomes the first segment of the packed field. It starts at the
     * value the imps radio button sets and becomes "1" when neft is checked.
     */
    public   String transferType = "2";
    /**
     * Proof kind code: "1" makes validateProof run the PAN checks and "2" the Aadhaar checks. It
     * starts at the value the pan radio button sets.
     */
    public   String proofType = "1";
    /**
     * Listeners read from static fields of AppConstants in onCreate. Any of them may be null; each
     * non-null one is called when the user leaves through back or the toolbar arrow.
     */
    public AccountListener firstCallTask;
    public AccountListener secondCallTask;
    public StatusListener cancelTask;
    public AccountListener thirdCallTask;
    /**
     * Location values as text, filled by loadLocation. The empty starting value of location blocks
     * onClick from sending until a fix has been read. pinCode is only logged here and is never
     * assigned; the pincode that is sent comes from the input field.
     */
    public String longitude = "";
    public String latitude = "";
    public String accuracy = "";
    public String pinCode = "";
    public String location ="";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard closed on entry. focusView switches the window to always-visible once
        // a validator moves focus to a failing field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_transfer);

        context = this;
        responseListener = this;
        // The listeners are copied once here, so values placed in AppConstants after this screen
        // is created are not seen.
        firstCallTask = AppConstants.firstCallTask;
        secondCallTask =AppConstants.secondCallTask;
         cancelTask =AppConstants.cancelTask;
         thirdCallTask =AppConstants.thirdCallTask;
        sessionStore = new SessionManager(getApplicationContext());
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);

        coordinatorLayout = findViewById(R.id.coordinatorprofile);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the same exit notifications as onBackPressed, which this handler then
                // calls.
                if(firstCallTask!=null){
                    firstCallTask.onAccountUpdate(sessionStore,null,"1","2");
                }
                if(secondCallTask!=null){
                    secondCallTask.onAccountUpdate(sessionStore,null,"1","2");
                }
                if(cancelTask!=null){
                    cancelTask.onStatusUpdate("0", "0", "0");
                }
                if(thirdCallTask!=null){
                    thirdCallTask.onAccountUpdate(sessionStore,null,"1","2");
                }

                onBackPressed();
            }
        });

        amountLayout = findViewById(R.id.input_layout_amount);
        amountInput = findViewById(R.id.input_amt);
        proofLayout = findViewById(R.id.input_layout_proof);
        proofInput = findViewById(R.id.input_proof);
        pincodeLayout = findViewById(R.id.input_layout_pincode);
        pincodeInput = findViewById(R.id.input_pincode);

        payeeView = findViewById(R.id.name);
        bankNameView = findViewById(R.id.bankname);
        accountNameView = findViewById(R.id.acname);
        accountNumberView = findViewById(R.id.acno);
        ifscView = findViewById(R.id.ifsc);

        // An extra that is not a String makes its cast throw. The exception is printed, later
        // fields keep their current values and loadLocation is skipped.
        try {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                accountId = (String) extras.get(AppConstants.EXTRA_ACCOUNT_ID);
                bankName = (String) extras.get(AppConstants.EXTRA_BANK_NAME);
                payeeName = (String) extras.get(AppConstants.EXTRA_PAYEE_NAME);
                accountNumber = (String) extras.get(AppConstants.EXTRA_ACCOUNT_NUMBER);
                ifscCode = (String) extras.get(AppConstants.EXTRA_IFSC_CODE);
                customerId = (String) extras.get(AppConstants.EXTRA_CUSTOMER_ID);

                payeeView.setText("Paying to \n" + payeeName);
                bankNameView.setText("Bank : " + bankName);
                accountNameView.setText("A/C Name : " + payeeName);
                accountNumberView.setText("A/C Number : " + accountNumber);
                ifscView.setText("IFSC Code : " + ifscCode);

                // Location is requested only when extras exist. A launch without extras never
                // fills location, so the transfer button stays inert.
                loadLocation();

            }
        }catch (Exception e){
            e.printStackTrace();
        }

        transferTypeGroup = findViewById(R.id.radiogroup);
        transferTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // Checking imps sets mode "2" and checking neft sets "1"; any other id leaves the
                // previous value.
                if (checkedId == R.id.imps) {

                    transferType = "2";
                } else if (checkedId == R.id.neft) {

                    transferType = "1";
                }
            }
        });

        proofTypeGroup = findViewById(R.id.radiogroupproof);
        proofTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                if (checkedId == R.id.pan) {

                    proofType = "1";
                    // The hint follows the proof kind, so the user sees which kind of number
                    // validateProof will check.
                    proofInput.setHint(getResources().getString(R.string.imps_pan));

                } else if (checkedId == R.id.aadhaar) {
                    proofType = "2";
                    proofInput.setHint(getResources().getString(R.string.imps_aadhaar));
                }
            }
        });

        findViewById(R.id.btn_transfer).setOnClickListener(this);
        findViewById(R.id.btn_refersh).setOnClickListener(this);
        // Every edit re-runs that field's validator, so error messages appear and clear while the
        // user types.
        proofInput.addTextChangedListener(new TextValidationWatcher(proofInput));
        pincodeInput.addTextChangedListener(new TextValidationWatcher(pincodeInput));
        amountInput.addTextChangedListener(new TextValidationWatcher(amountInput));
    }
    /**
     * Returns true only when both fine and coarse location are granted, or right away below API
     * 23, where location permission is granted at install. Otherwise it requests both with code 1
     * and returns false; the answer arrives in onRequestPermissionsResult, which calls
     * loadLocation again. Any exception is reported through a_2 and counts as not granted.
     */
    public final boolean checkLocationPermission() {
        try {
            if (Build.VERSION.SDK_INT >= 23) {

                if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                            1);
                    return false;
                }
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                            1);
                    return false;
                }


            }
            return true;
        }catch (Exception e){
            e.printStackTrace();
            a_2.a("" + TAG);
            a_2.a(e);
            return false;
        }
    }
    /**
     * Reads one fix from LocationTracker into the latitude, longitude, accuracy and location
     * fields, then shows the transfer button and hides refresh. Nothing changes while permission
     * is pending or when the connectivity check fails, so location can stay empty. When the
     * tracker cannot give a location, transfer is hidden, refresh is shown and showGpsDialog runs;
     * pressing refresh repeats this method.
     */
    public final void loadLocation() {
        try {
            if (checkLocationPermission()) {
                LocationTracker mLocationManager = new LocationTracker(context);
                if (Connectivity.instance.isConnected(context)) {

                    if (mLocationManager.canGetLocation()) {

                        double latitude1 = mLocationManager.getLatitude();
                        double longitude1 = mLocationManager.getLongitude();
                        float accuracy1 = mLocationManager.getAccuracy();

                        latitude = latitude1+"";
                        longitude = longitude1+"";
                        accuracy = accuracy1+"";
                        // Example: latitude 12.97, longitude 77.59 and accuracy 20.0 give
                        // "12.97,77.59,20.0", which becomes the last segment of the packed
                        // transfer field.
                        location = latitude1 + "," + longitude1 + "," + accuracy1;

                        if (AppConstants.DEBUG)
                            Log.e("lat", latitude + "");
                        if (AppConstants.DEBUG)
                            Log.e("long", longitude + "");
                        if (AppConstants.DEBUG)
                            Log.e("accuracy", accuracy + "");
                        if (AppConstants.DEBUG)
                            Log.e("pin", pinCode + "");

                        findViewById(R.id.btn_transfer).setVisibility(View.VISIBLE);
                        findViewById(R.id.btn_refersh).setVisibility(View.GONE);

                    } else {
                        findViewById(R.id.btn_transfer).setVisibility(View.GONE);
                        findViewById(R.id.btn_refersh).setVisibility(View.VISIBLE);
                        showGpsDialog();
                    }
                }
            }
        }catch (Exception e){
            a_2.a(TAG);
            a_2.a(e);
            e.printStackTrace();
        }

    }
    /**
     * Calls every non-null shared listener with the session store, null and fixed codes, then runs
     * the default back handling and finishes the activity.
     */
    @Override
    public void onBackPressed() {
        if(firstCallTask!=null){
            firstCallTask.onAccountUpdate(sessionStore,null,"1","2");
        }
        if(secondCallTask!=null){
            secondCallTask.onAccountUpdate(sessionStore,null,"1","2");
        }
        if(cancelTask!=null){
            cancelTask.onStatusUpdate("0", "0", "0");
        }
        if(thirdCallTask!=null){
            thirdCallTask.onAccountUpdate(sessionStore,null,"1","2");
        }
        super.onBackPressed();
        finish();
    }

    /**
     * A transfer needs a non-null accountId, all three validators passing and a non-empty
     * location. The validators run in the order proof, pincode, amount, and && stops at the first
     * failure, so only that field gets a new error and takes focus. If every check passes, a c_2
     * is built with the payee and amount text and two callbacks.
     */
    @Override
    public void onClick(View view) {

        try {
            switch (view.getId()) {
                case R.id.btn_transfer:
                    try {
                        if (accountId != null && validateProof() && validatePincode() && validateAmount() && location != null && location.length() !=0 ) {
                            final c_2 dialog = new c_2(context, 0);

                            dialog.d(accountNumber);
                            // Example text: "payee( 1234 ) <br/>  Amount 500" for account 1234 and
                            // an entered amount of 500.
                            dialog.c(payeeName + "( " + accountNumber + " ) <br/>" + "  Amount " + amountInput.getText().toString().trim());
                            dialog.a(context.getString(R.string.cancel));
                            dialog.b(context.getString(R.string.confirm));
                            dialog.b(true);
                            // This callback dismisses d and empties the amount field, so that
                            // value has to be typed again before the next attempt.
                            dialog.a(new c_2.c_3() {
                                @Override
                                public void a(c_2 d) {

                                    d.dismiss();
                                    amountInput.setText("");
                                }
                            });
                            dialog.b(new c_2.c_3() {
                                @Override
                                public void a(c_2 d) {
                                    d.dismiss();
                                    // The field values are read again here instead of being reused
                                    // from the validation step, and location is whatever
                                    // loadLocation last stored.
                                    sendTransferRequest(amountInput.getText().toString().trim(), accountId, transferType, proofType, proofInput.getText().toString().trim(), pincodeInput.getText().toString().trim(), location);
                                }
                            });

                            dialog.show();

                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
                case R.id.btn_refersh:
                    try {
                        // Retries reading the location, for example after the user has come back
                        // from the GPS settings screen.
                        loadLocation();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }catch (Exception e){
            e.printStackTrace();
            a_2.a(TAG+" onck");
            a_2.a(e);
        }
    }

    /**
     * Handles only request code 1 from checkLocationPermission. Both permissions start as granted
     * in the map and are then overwritten by the returned results, so a permission missing from
     * the arrays counts as granted. With empty arrays loadLocation runs and checks again. Example:
     * fine denied and coarse granted lead to the deny snackbar, whose Show action opens this app's
     * system settings page.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        if (requestCode == 1) {
            try {
                Map<String, Integer> perms = new HashMap<>();

                perms.put(Manifest.permission.ACCESS_FINE_LOCATION, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.ACCESS_COARSE_LOCATION, PackageManager.PERMISSION_GRANTED);

                // Fill with results
                for (int i = 0; i < permissions.length; i++) {
                    perms.put(permissions[i], grantResults[i]);
                }

                // Check for ACCESS_FINE_LOCATION and ACCESS_COARSE_LOCATION

                if (perms.get(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                        ) {
                    loadLocation();
                } else {
                    final Snackbar snackbar = Snackbar.make(coordinatorLayout, getString(R.string.deny), Snackbar.LENGTH_INDEFINITE);
                    snackbar.setAction("Show", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                    Uri.fromParts("package", getPackageName(), null)));

                        }
                    });

                    snackbar.k();
                }
            }catch (Exception e){
                a_2.a(TAG);
                a_2.a(e);
                e.printStackTrace();
            }
        }
    }


    /**
     * Dismisses only while the dialog is showing, so calling this again has no further effect.
     */
    public final void hideProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Shows only when the dialog is hidden, so repeated calls do not show it twice.
     */
    public final void showProgress() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }
    public final void showGpsDialog(){
        b.a.k.d_2.a_2 alertDialogBuilder = new b.a.k.d_2.a_2( this);

        alertDialogBuilder.b(getApplicationContext().getResources().getString(R.string.gpssetting));

        alertDialogBuilder.a(getApplicationContext().getResources().getString(R.string.gps_enable) );

        alertDialogBuilder.a(false);

        alertDialogBuilder.b(getApplicationContext().getResources().getString(R.string.settings),new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                // Opens the system location source settings with request code 1. After the user
                // returns, the refresh button runs loadLocation again.
                Intent callGPSSettingIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivityForResult(callGPSSettingIntent, 1);
            }
        });


        alertDialogBuilder.c();

    }
    /**
     * Posts the stored auth user, password, token and domain, each under a key name also taken
     * from the session, to base URL + API path + account status endpoint. The reply goes to
     * responseListener, which onCreate set to this activity. Without connectivity nothing is sent,
     * and a c_2 is built from the oops and network_conn strings. In this class it runs only after
     * a transfer answered with code EKO.
     */
    public final void refreshAccountStatus() {
        try {

            if (Connectivity.instance.isConnected(context)) {

                Map<String, String> params = new HashMap<>();
                params.put(sessionStore.getAuthUserKey(), sessionStore.getAuthUser());
                params.put(sessionStore.getAuthPasswordKey(), sessionStore.getAuthPassword());
                params.put(sessionStore.getAuthTokenKey(), sessionStore.getAuthToken());
                params.put(sessionStore.getDomainKey(), sessionStore.getDomain());
                PaymentRequestQueue.getInstance(context).send(responseListener, sessionStore.getAuthUser(), sessionStore.getAuthPassword(), true, sessionStore.getBaseUrl() + sessionStore.getApiPath() + sessionStore.getAccountStatusEndpoint(), params);

            } else {
                final c_2 dialog = new c_2(context, 3);
                dialog.d(getString(R.string.oops));
                dialog.c(getString(R.string.network_conn));
                dialog.show();
            }

        }catch (Exception e){
            e.printStackTrace();
            a_2.a(e);
        }
    }
    /**
     * Changes the soft input mode only when the view actually took focus. The always-visible mode
     * then stays for this window.
     */
    public final void focusView(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Posts to base URL + API path + transfer endpoint with the session's user and session ids, a
     * fixed service id, the amount, the beneficiary and the packed field. The progress dialog
     * shown here is hidden in handleTransferResult, since this activity is the listener passed.
     * The beneficiary entry uses the accountId field and not recipientId; onClick passes the same
     * value for both. Without connectivity no progress is shown, and a c_2 is built from the oops
     * and network_conn strings.
     */
    public final void sendTransferRequest( final String amount, final String recipientId, final String transtype, final String proofSelect, final String proof, final String pinCode, final String location) {

        try {
            if (Connectivity.instance.isConnected(context)) {

                progressDialog.setMessage(AppConstants.LOADING_MESSAGE);
                showProgress();
                // Transfer details packed into one underscore-separated field
                String param = transtype + "_" + customerId + "_" + proofSelect + "_" + proof + "_" + pinCode + "_" + location;
                Map<String, String> params = new HashMap<String, String>();
                params.put(sessionStore.getUserIdKey(), sessionStore.getUserId());
                params.put(sessionStore.getSessionIdKey(), sessionStore.getSessionId());
                params.put(sessionStore.getServiceIdKey(), "89");
                params.put(sessionStore.getAmountKey(), amount);
                params.put(sessionStore.getBeneficiaryIdKey(), accountId);
                params.put(sessionStore.getFieldKey(),param);
                params.put(sessionStore.getDomainKey(), sessionStore.getDomain());
                TransferRequest.getInstance(context).send(responseListener, sessionStore.getBaseUrl() + sessionStore.getApiPath() + sessionStore.getTransferEndpoint(), params);

            } else {

                final c_2 dialog = new c_2(context, 3);
                dialog.d(getString(R.string.oops));
                dialog.c(getString(R.string.network_conn));
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            a_2.a(TAG +" ONRECHCALL" );
            a_2.a(e);
        }
    }

    /**
     * Hides progress first and then branches on the code. SUCCESS does nothing further. EKO builds
     * a c_2 from the summary string and the message, clears proof, pincode and amount, refreshes
     * the account status and calls UpdateRequest fetch. PENDING builds the same c_2 but keeps the
     * fields. Every other code, FAILED included, builds a c_2 from the code and the message. A
     * null code throws inside the try and is only reported.
     */
    @Override
    public void handleTransferResult(String code, String message) {
        try {
            hideProgress();

            if (code.equals("SUCCESS")) {

            } else {
                if (code.equals("EKO")) {
                    c_2 dialog = new c_2(context, 2);
                    dialog.d(getString(R.string.summary));
                    dialog.c(message);
                    dialog.show();
                    proofInput.setText("");
                    pincodeInput.setText("");
                    amountInput.setText("");
                    refreshAccountStatus();
                    UpdateRequest.getInstance(context).fetch();
                } else if (code.equals("PENDING")) {
                    c_2 dialog = new c_2(context, 2);
                    dialog.d(getString(R.string.summary));
                    dialog.c(message);
                    dialog.show();
                } else {
                    if (code.equals("FAILED")) {
                        c_2 dialog = new c_2(context, 1);
                        dialog.d(code);
                        dialog.c(message);
                        dialog.show();
                    } else {
                        c_2 dialog = new c_2(context, 1);
                        dialog.d(code);
                        dialog.c(message);
                        dialog.show();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            a_2.a(TAG);
            a_2.a(e);
        }
    }

    /**
     * Checks in order: empty, below the minimum from AppLabels, above the session's maximum. The
     * first failing check sets its error and moves focus to the field. Example with a minimum of
     * 10 and a maximum of 25000: 5 fails the minimum, 30000 fails the maximum and 500 turns the
     * error off. Text such as "." makes parseDouble throw NumberFormatException, which both
     * callers catch.
     */
    public final boolean validateAmount() {
        if (amountInput.getText().toString().trim().length() < 1) {
            amountLayout.setError(getString(R.string.err_amt));

            focusView(amountInput);
            return false;
        } else if (Double.parseDouble(amountInput.getText().toString().trim())<Double.parseDouble(AppLabels.LabelProvider.getMinAmount())) {

            amountLayout.setError("    "+AppLabels.LabelProvider.getMinAmountError());
            focusView(amountInput);
            return false;

        }
        else if (Double.parseDouble(amountInput.getText().toString().trim()) >Double.parseDouble(sessionStore.getMaxAmount()) ) {

            amountLayout.setError(getString(R.string.err_amt_valid));
            focusView(amountInput);
            return false;
        } else {

            amountLayout.setErrorEnabled(false);

        }

        return true;
    }

    /**
     * Accepts any trimmed text of six or more characters: 56001 (five characters) is rejected and
     * 560001 is accepted. The characters themselves are not checked here, and any exception counts
     * as a failure.
     */
    public final boolean validatePincode() {
        try {

            if (pincodeInput.getText().toString().trim().length() < 1) {
                pincodeLayout.setError(getString(R.string.err_msg_pincode));
                focusView(pincodeInput);
                return false;
            } else if (pincodeInput.getText().toString().trim().length() <= 5) {

                pincodeLayout.setError(getString(R.string.err_msg_v_pincode));
                focusView(pincodeInput);
                return false;
            } else {
                pincodeLayout.setErrorEnabled(false);

            }
        }catch (Exception e){
            e.printStackTrace();
            a_2.a(e);
            return false;
        }
        return true;
    }

    /**
     * For Aadhaar ("2") the trimmed text must be non-empty, pass Utils.isValidAadhaar and be at
     * least 12 characters long. For PAN ("1") it must be non-empty and pass Utils.isValidPan. Each
     * failure sets the matching error and focuses the field, and a pass turns the error off. Any
     * other proofType returns true without checks.
     */
    public final boolean validateProof() {
        if (proofType.equals("2")) {

            if (proofInput.getText().toString().trim().length() < 1) {

                proofLayout.setError(getString(R.string.err_msg_aadhaar));
                focusView(proofInput);
                return false;
            } else if (!Utils.isValidAadhaar(proofInput.getText().toString().trim())) {

                proofLayout.setError(getString(R.string.err_msg_v_aadhaar));
                focusView(proofInput);
                return false;
            } else if (proofInput.getText().toString().trim().length() < 12) {

                proofLayout.setError(getString(R.string.err_msg_v_aadhaar));
                focusView(proofInput);
                return false;
            } else {

                proofLayout.setErrorEnabled(false);

            }

        } else if (proofType.equals("1")) {

            if (proofInput.getText().toString().trim().length() < 1) {

                proofLayout.setError(getString(R.string.err_msg_pan));
                focusView(proofInput);

                return false;
            } else if (!Utils.isValidPan(proofInput.getText().toString().trim())) {

                proofLayout.setError(getString(R.string.err_msg_v_pan));
                focusView(proofInput);
                return false;
            } else {

                proofLayout.setErrorEnabled(false);

            }

        }

        return true;
    }

    /**
     * Picks the validator from the id of the view it was built with, so one class serves all three
     * inputs; only onTextChanged does any work. Exceptions from a validator, such as parseDouble
     * on partial amount text, are caught for each keystroke and reported through a_2, so they do
     * not escape the callback.
     */
    public class TextValidationWatcher implements TextWatcher {

        public View watchedView;

        public TextValidationWatcher(View v) {
            watchedView = v;
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }

        @Override
        public void beforeTextChanged(CharSequence tchars, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence tchars, int start, int before, int count) {

            // A view with any other id falls through without a check.
            switch (watchedView.getId()) {
                case R.id.input_proof:
                    try {
                        validateProof();
                    }catch (Exception e){
                        e.printStackTrace();
                        a_2.a(TAG);
                        a_2.a(e);
                    }
                    break;

                case R.id.input_pincode:
                    try {
                        validatePincode();
                    }catch (Exception e){
                        e.printStackTrace();
                        a_2.a(TAG);
                        a_2.a(e);
                    }
                    break;
                case R.id.input_amt:
                    try {
                        validateAmount();
                    }catch (Exception e){
                        e.printStackTrace();
                        a_2.a(TAG+" ON_TEXTCH");
                        a_2.a(e);
                    }
                    break;
            }
        }
    }
}
