/*
 * Lets a user add money to a balance through a UPI app. The user picks the "main" or "dmr" tab
 * (the dmr tab is shown only when the session's separate-balance flag is "true"), enters an
 * amount, and the activity asks a server to create an order. The server reply reaches onConfirm,
 * which stores the order id, deeplink and callback URL in fields and opens an app chooser for the
 * deeplink. When the chooser's activity returns, onActivityResult posts the stored order id to the
 * stored callback URL, shows the returned status in a dialog, then re-sends the login request with
 * this activity as its listener. The activity is the ConfirmListener for both the order and login
 * requests, so onConfirm tells replies apart only by their flag.
 */
package com.bravovo.usingupi.activity;

import cn.pedant.SweetAlert.SweetAlertDialog;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.bravovo.R;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.api.LoginService;
import app.config.AppConstants;
import app.config.NetworkUtils;
import app.core.listener.ConfirmListener;
import app.core.session.UserSession;
import app.core.upi.UpiService;
import app.core.util.ApiService;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click handler for the tab and add buttons and as the listener for network replies,
 * keeping order state in fields between the order reply and the payment result.
 */
public class UsingUPIActivity extends AppCompatActivity implements View.OnClickListener, ConfirmListener {

    public static final String TAG = UsingUPIActivity.class.getSimpleName();

    public Toolbar toolbar;
    public Context context;
    public UserSession sessionManager;
    public EditText amountInput;
    public TextView errorView;
    public ProgressDialog progressDialog;
    public LinearLayout dmrView;

    static {
        // Runs once when the class loads, before any instance inflates its layout, so AppCompat
        // can load vector drawables that the resources reference.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Set to this activity in onCreate and passed to both UpiService and LoginService, so every
     * reply they deliver lands in onConfirm.
     */
    public ConfirmListener responseListener ;

    public Button mainButton , dmrButton;
    /**
     * Either "main" or "dmr"; requestPayment sends it as the type parameter.
     */
    public String selectedTab="main";
    /**
     * Placeholders until an ORDERID reply overwrites them; if a result arrives before any order
     * reply, the callback step uses these "0" values.
     */
    public String orderId = "0",deeplink= "0",callback="0";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard hidden when the screen opens; focusAndShowKeyboard switches this to
        // always visible after a failed validation.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_icaddbal);
        context = UsingUPIActivity.this;
        // Must be set before any request is sent, because requestPayment and fetchAccountDetails
        // pass this field rather than this.
        responseListener =this;
        sessionManager = new UserSession(getApplicationContext());
        progressDialog = new ProgressDialog(context);
        // Cannot be dismissed by the user, so it stays up until onConfirm calls hideProgress.
        progressDialog.setCancelable(false);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.using_upi));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        amountInput = findViewById(R.id.input_amount);
        errorView = findViewById(R.id.errorinputAmount);
        dmrView = findViewById(R.id.dmr_view);

        mainButton = findViewById(R.id.main);
        dmrButton = findViewById(R.id.dmr);
        // Initial styling marks the main tab as selected, matching the default value of
        // selectedTab.
        mainButton.setTextColor(Color.WHITE);
        mainButton.setBackground(ContextCompat.getDrawable(context,R.drawable.abc_android_selector_iconcolor));
        dmrButton.setTextColor(Color.BLACK);
        dmrButton.setBackground(ContextCompat.getDrawable(context,R.drawable.abc_android_edittext_icon));
        // Compares with the literal string "true"; any other value hides the dmr view, so
        // selectedTab stays "main".
        if (sessionManager.getSeparateDmrBalance().equals("true")) {
            dmrView.setVisibility(View.VISIBLE);
        } else {
            dmrView.setVisibility(View.GONE);
        }

        // This activity handles all three buttons in onClick.
        findViewById(R.id.main).setOnClickListener(this);
        findViewById(R.id.dmr).setOnClickListener(this);
        findViewById(R.id.btn_add).setOnClickListener(this);

    }

    @Override
    public void onBackPressed() {this.finish();}

    /**
     * Dispatches on the clicked view id; the outer try records any failure from validation or the
     * request without crashing the screen.
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v){
        try {

            switch (v.getId()) {
                case R.id.main: {
                    try {
                        // Updates selectedTab and swaps the two buttons' colours and backgrounds,
                        // so the highlighted tab always matches the type that will be sent.
                        selectedTab = "main";
                        mainButton.setTextColor(Color.WHITE);
                        findViewById(R.id.main).setBackground(ContextCompat.getDrawable(context, R.drawable.abc_android_selector_iconcolor));
                        dmrButton.setTextColor(Color.BLACK);
                        findViewById(R.id.dmr).setBackground(ContextCompat.getDrawable(context, R.drawable.abc_android_edittext_icon));
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
                }
                case R.id.dmr: {
                    try {
                        selectedTab = "dmr";
                        mainButton.setTextColor(Color.BLACK);
                        findViewById(R.id.main).setBackground(ContextCompat.getDrawable(context, R.drawable.abc_android_edittext_icon));
                        dmrButton.setTextColor(Color.WHITE);
                        findViewById(R.id.dmr).setBackground(ContextCompat.getDrawable(context, R.drawable.abc_android_selector_iconcolor));
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
                }
                case R.id.btn_add: {
                    if (validateAmount()) {
                        // Sends the same trimmed text that validateAmount has just checked.
                        requestPayment(selectedTab,amountInput.getText().toString().trim());
                    }

                    break;
                }
            }
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Builds the order parameters (token, tab type, amount, JSON format) and sends them to the
     * order URL. The progress dialog is shown before sending and is hidden only in onConfirm. When
     * offline, a warning dialog is shown instead and no progress is displayed.
     */
    public final void requestPayment(String selTab, String amt) {
        try {
            if (NetworkUtils.ConnectivityChecker.isConnected(context)) {
                progressDialog.setMessage(getResources().getString(R.string.please_wait));
                showProgress();
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConstants.apiTokenKey, sessionManager.getUserApiToken());
                params.put(AppConstants.typeKey, selTab);
                params.put(AppConstants.amountKey, amt);
                params.put(AppConstants.formatKey, AppConstants.jsonKey);
                // The reply comes back asynchronously through onConfirm, with flag "ORDERID" for
                // the order data.
                UpiService.getInstance(context).sendRequest(responseListener, AppConstants.generateUpiOrderUrl,params);

            } else {
                SweetAlertDialog messageDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                messageDialog.setTitleText(getString(R.string.oops));
                messageDialog.setContentText(getString(R.string.network_conn));
                messageDialog.show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Checks isShowing first, so calling it when nothing is shown does nothing.
     */
    public final void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public final void focusAndShowKeyboard(View view) {
        // Switches the keyboard mode only if the view actually took focus.
        if(view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Checks isShowing first, so repeated calls do not show the dialog twice.
     */
    public final void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Handles every reply from the services. An "ORDERID" flag carries order JSON and launches the
     * payment chooser. A "SUCCESS" flag is silent. Any other flag is shown as a warning, with the
     * flag as the title and the message as the text. In each case the progress dialog is hidden
     * first and the amount field is cleared afterwards.
     */
    @Override
    public void onConfirm(String flag, final  String msg) {
        try{
            hideProgress();
             if (flag.equals("ORDERID")){
                Toast toast;
                // The strings "null", "" and "[]" count as no data and lead to the retry toast.
                if (!msg.equals("null") && !msg.equals("") && !msg.equals("[]")) {
                    JSONObject response = new JSONObject(msg);
                    orderId = response.has("orderid") ? response.getString("orderid") : "";
                    deeplink = response.has("deeplink") ? response.getString("deeplink") : "upi://pay";
                    callback = response.has("callback") ? response.getString("callback") : "";
                    if (deeplink.length() > 0) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(deeplink));
                        // Wrapping the intent in a chooser makes the user pick a UPI app. The 4400
                        // request code is passed along, but onActivityResult does not check it.
                        startActivityForResult(Intent.createChooser(intent, "Pay with..."), 4400, null);
                    }else {
                        toast = Toast.makeText(context, R.string.something_try, Toast.LENGTH_LONG);
                        toast.show();
                    }
                }else {
                    toast = Toast.makeText(context, R.string.something_try, Toast.LENGTH_LONG);
                    toast.show();
                }
            }else {
                 if (!flag.equals("SUCCESS")) {
                     SweetAlertDialog messageDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                     messageDialog.setTitleText(flag);
                     messageDialog.setContentText(msg);
                     messageDialog.show();
                 }
             }
            // Runs for every flag that gets this far without an exception, so the amount field is
            // cleared for both order and login replies.
            amountInput.setText("");
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Runs for any request and result code, including a cancelled payment. It reports the stored
     * orderId to the stored callback URL, shows the returned status, then refreshes the account.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        try {
            super.onActivityResult(requestCode, resultCode, data);
            // Logging happens only when AppConstants.initDone is true.
            if (AppConstants.initDone) {
                Log.e("Payment", "" + requestCode + " resultCode = " + resultCode + " data = " + (data != null ? data.getDataString() : null));
            }
            if (NetworkUtils.ConnectivityChecker.isConnected(context)) {
                // Builds the body on a new thread; enqueue then runs the HTTP call on the client's
                // own worker thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject map = new JSONObject();
                        try {
                                // The body is {"orderId": <orderId>}, using whatever value the
                                // last order reply stored.
                                map.put("orderId", orderId);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (AppConstants.initDone) {
                            Log.e("map : ", map.toString());
                        }

                        // Posts to the callback URL taken from the order reply; an empty callback
                        // from a reply that had no callback key is passed through as is.
                        ApiService.getService().sendCallback(callback, map.toString()).enqueue(new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                // toasts and dialogs belong on the main thread, not this worker thread of the HTTP client
                                runOnUiThread(() -> Toast.makeText(UsingUPIActivity.this, "Login failed......", Toast.LENGTH_SHORT).show());
                            }

                            @Override
                            public void onResponse(Call call, final Response response) throws IOException {
                                // The response body can be read only once, so it is kept in
                                // mMessage for both logging and parsing.
                                String mMessage = response.body().string();
                                if (AppConstants.initDone) {
                                    Log.e("success........", "success" + mMessage);
                                }
                                // Applies the same "null", "" and "[]" checks as onConfirm; for
                                // these replies nothing is shown and no refresh happens.
                                if (!mMessage.equals("null")) {
                                    if (!mMessage.equals("") && !mMessage.equals("[]")) {
                                        try {
                                            JSONObject jsonObject = new JSONObject(mMessage);
                                            String status = "", message = "";
                                            // A missing key leaves an empty string. For example,
                                            // {"statuscode":"PENDING","status":"Awaiting"}
                                            // produces a success-style dialog titled PENDING,
                                            // while any other statuscode, including an empty one,
                                            // gives a warning dialog.
                                            if (jsonObject.has("statuscode")) {
                                                status = jsonObject.getString("statuscode");
                                            }
                                            if (jsonObject.has("status")) {
                                                message = jsonObject.getString("status");
                                            }

                                            final String title = status, text = message;
                                            // Builds the dialog and starts the refresh on the UI
                                            // thread, because this callback runs on the HTTP
                                            // client's thread.
                                            runOnUiThread(() -> {
                                                SweetAlertDialog messageDialog;
                                                if (title.equals("SUCCESS") || title.equals("PENDING")) {
                                                    messageDialog = new SweetAlertDialog(UsingUPIActivity.this.context, SweetAlertDialog.SUCCESS_TYPE);
                                                    messageDialog.setTitleText(title);
                                                    messageDialog.setContentText(text);
                                                } else {
                                                    messageDialog = new SweetAlertDialog(UsingUPIActivity.this.context, SweetAlertDialog.WARNING_TYPE);
                                                    messageDialog.setTitleText(title);
                                                    messageDialog.setContentText(text);
                                                }

                                                messageDialog.show();
                                                // The refresh runs whatever the status was, so
                                                // balances are reloaded after both successful and
                                                // failed payments.
                                                fetchAccountDetails();
                                            });

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }


                            }
                        });
                    }
                }).start();

            } else {
                SweetAlertDialog messageDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                messageDialog.setTitleText(getString(R.string.oops));
                messageDialog.setContentText(getString(R.string.network_conn));
                messageDialog.show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Re-sends the login request with the stored user name, password, device id, location and
     * registration id, passing true and the login URL, so the account details can be reloaded. The
     * reply goes to onConfirm, which shows a warning for any flag other than "ORDERID" or
     * "SUCCESS". When offline, the same warning dialog as in requestPayment is shown.
     */
    public final void fetchAccountDetails() {
        try {
            if (NetworkUtils.ConnectivityChecker.isConnected(context)) {
                Map<String, String> params = new HashMap<>();
                params.put(AppConstants.uidKey, sessionManager.getUserName());
                params.put(AppConstants.pwdKey, sessionManager.getUserPass());
                params.put(AppConstants.ipKey, sessionManager.getDeviceId());
                params.put(AppConstants.locationKey, sessionManager.getDeviceLoc());
                params.put(AppConstants.regIdKey, sessionManager.getReg());
                params.put(AppConstants.formatKey, AppConstants.jsonKey);

                LoginService.getInstance(context).requestLogin(responseListener,sessionManager.getUserName(), sessionManager.getUserPass(), true, AppConstants.loginUrl,params);

            } else {
                SweetAlertDialog messageDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                messageDialog.setTitleText(getString(R.string.oops));
                messageDialog.setContentText(getString(R.string.network_conn));
                messageDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }


    /**
     * Accepts any text that is not empty after trimming, so "  " fails and "abc" passes. On
     * failure it shows the error text and focuses the amount field. An exception also returns
     * false, so no payment is requested.
     */
    public final boolean validateAmount(){
        try
        {
            String input = amountInput.getText().toString().trim();
            if (input.length() < 1)
            {
                errorView.setText(getString(R.string.err_msg_rbl_amt));
                errorView.setVisibility(View.VISIBLE);
                focusAndShowKeyboard(amountInput);
                return false;
            }
            // Hides any error left over from an earlier failed attempt.
            errorView.setVisibility(View.GONE);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }


}
