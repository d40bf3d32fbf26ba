/*
 * Lookup screen for a customer number, which also shows the DMR balance, a scrolling notice and a
 * contact number. Pressing validate checks the number, saves it in the session and sends a lookup,
 * and the reply in onConfirm decides the next screen. "463" opens CreateCustomerActivity, "00"
 * opens AddBeneMain, and anything else shows a warning. Registering as AppConstants.primaryHelper
 * lets other screens call onResult to refresh the balance line.
 */
package com.bravovo.ekodmr.eko;

import cn.pedant.SweetAlert.SweetAlertDialog;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.bravovo.R;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.config.AppConstants;
import app.config.NetworkUtils.ConnectivityChecker;
import app.core.config.DataStore;
import app.core.listener.ConfirmListener;
import app.core.listener.ResultListener;
import app.core.model.PaymentRequest;
import app.core.session.UserSession;
import app.net.response.AccountDetailsHandler;


import java.util.HashMap;
import java.util.Map;

public class MoneyActivity extends AppCompatActivity implements View.OnClickListener, ConfirmListener, ResultListener {
    public static final String TAG = MoneyActivity.class.getSimpleName();
    public Context context;
    public EditText customerNoInput;
    public TextInputLayout customerNoLayout;
    public UserSession session;
    public ProgressDialog progressDialog;
    public TextView dmrBalanceText, ekoMessageText, marqueeText;
    public ConfirmListener callback;
    /**
     * Both callback and listener point at this activity; listener is also published through
     * AppConstants.primaryHelper.
     */
    public ResultListener listener;
    public Toolbar toolbar;

    @Override
    public void onResult(UserSession user, PaymentRequest request, String status, String message) {
        if (user != null && request != null) {
            if (user.getSeparateDmrBalance().equals("true")) {
                dmrBalanceText.setText(AppConstants.dmrPrefix + AppConstants.rupeePrefix + Double.valueOf(user.getDmrUserBalance()).toString());
            } else {
                dmrBalanceText.setText(AppConstants.dmrPrefix + AppConstants.rupeePrefix + Double.valueOf(user.getUserBalanceValue()).toString());
            }
        } else {
            if (session.getSeparateDmrBalance().equals("true")) {
                dmrBalanceText.setText(AppConstants.dmrPrefix + AppConstants.rupeePrefix + Double.valueOf(session.getDmrUserBalance()).toString());
            } else {
                dmrBalanceText.setText(AppConstants.dmrPrefix + AppConstants.rupeePrefix + Double.valueOf(session.getUserBalanceValue()).toString());
            }
        }
    }

    @Override
    public void onConfirm(String message, String type) {
        try {
            hideProgress();
            if (message.equals("463")) {
                // Customer not registered yet: open the registration screen
                Intent updateIntent = new Intent(context, CreateCustomerActivity.class);
                startActivity(updateIntent);
                ((Activity)context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
            } else if (message.equals("00")) {
                // A "00" reply opens the beneficiary tabs, which load recipients for the customer
                // id saved in onClick.
                Intent updateIntent = new Intent(context, AddBeneMain.class);
                startActivity(updateIntent);
                ((Activity)context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
            } else if (message.equals("ERROR")) {
                SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText(getString(R.string.oops));
                dialog.setContentText(type);
                dialog.show();
            } else {
                SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText(getString(R.string.oops));
                dialog.setContentText(type);
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == R.id.validate) {
                try {
                    if (!validateCustomerNo()) {
                        return;
                    }
                    // Saved before the request, because AddBeneMain and CreateCustomerActivity
                    // both read the customer id back from the session.
                    session.setCustomerId(customerNoInput.getText().toString().trim());
                    requestValidation(customerNoInput.getText().toString().trim());
                    // Cleared only after the trimmed value has been passed on, so clearing does
                    // not affect the request.
                    customerNoInput.setText("");
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the keyboard stays hidden on entry.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ek);

        context = this;
        callback = this;
        listener = this;

        session = new UserSession(context);

        // Static reference that other screens use to call onResult on this activity.
        AppConstants.primaryHelper = listener;

        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(session.getEkoName());
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        CoordinatorLayout coordinatorLayout = findViewById(R.id.coordinator);

        marqueeText = findViewById(R.id.marqueetext);
        marqueeText.setSingleLine(true);
        // The notice text is parsed as HTML; keeping the view on one line and selected is what
        // lets a marquee-ellipsized TextView scroll.
        marqueeText.setText(Html.fromHtml(session.getNoticesHtml()));
        marqueeText.setSelected(true);

        customerNoLayout = findViewById(R.id.input_layout_customernumber);

        customerNoInput = findViewById(R.id.customer_no);

        dmrBalanceText = findViewById(R.id.dmr);

        // Same balance choice as onResult, made here for the first display.
        if (session.getSeparateDmrBalance().equals("true")) {
            dmrBalanceText.setText(AppConstants.dmrPrefix + AppConstants.rupeePrefix + Double.valueOf(session.getDmrUserBalance()).toString());
        } else {
            dmrBalanceText.setText(AppConstants.dmrPrefix + AppConstants.rupeePrefix + Double.valueOf(session.getUserBalanceValue()).toString());
        }

        ekoMessageText = findViewById(R.id.ekomsg);
        // Shows the phone number from DataStore.contactInfo, which must already be loaded when
        // this screen opens.
        ekoMessageText.setText(DataStore.contactInfo.getPhoneNumber());

        findViewById(R.id.validate).setOnClickListener(this);
    }

    public final void showProgress() {
        if (!progressDialog.isShowing()) { progressDialog.show(); }
    }

    public final void hideProgress() {
        if (progressDialog.isShowing()) { progressDialog.dismiss(); }
    }

    /**
     * Sends the token, the given customer number and the format key behind a non-cancelable
     * dialog; when offline it shows a warning and sends nothing.
     */
    public final void requestValidation(String customerNumber) {
        try {
            if (ConnectivityChecker.isConnected(context)) {
                progressDialog.setMessage(AppConstants.pleaseWaitMessage);
                showProgress();
                Map<String, String> map = new HashMap<>();
                map.put(AppConstants.apiTokenKey, session.getUserApiToken());
                map.put(AppConstants.custIdKey, customerNumber);
                map.put(AppConstants.formatKey, AppConstants.jsonKey);
                AccountDetailsHandler.getInstance(context).sendRequest(callback, AppConstants.ekoGetCustomersUrl, map);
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

    /**
     * Passes only when the trimmed text is 10 or more characters long; an empty value and a value
     * of 1 to 9 characters each get their own error.
     */
    public final boolean validateCustomerNo() {
        try {
            if (customerNoInput.getText().toString().trim().length() < 1) {
                customerNoLayout.setError(getString(R.string.err_msg_cust_number));
                focusView(customerNoInput);
                return false;
            } else if (customerNoInput.getText().toString().trim().length() <= 9) {
                customerNoLayout.setError(getString(R.string.err_msg_cust_numberp));
                focusView(customerNoInput);
                return false;
            } else {
                customerNoLayout.setErrorEnabled(false);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * Switches the keyboard to visible only when the view accepts focus.
     */
    public final void focusView(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

}
