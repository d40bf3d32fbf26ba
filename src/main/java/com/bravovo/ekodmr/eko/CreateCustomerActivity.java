/*
 * Registration form for a customer number and a first name. A button press validates both fields
 * and then posts them with the session's API token; the response returns through onConfirm. On
 * "00" the screen opens OTCActivity with the trimmed first name as an extra and closes itself, and
 * any other message shows a warning. The customer number field is prefilled from the session's
 * customer id, which MoneyActivity stores before its lookup and before it opens this screen on a
 * "463" response.
 */
package com.bravovo.ekodmr.eko;

import cn.pedant.SweetAlert.SweetAlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.bravovo.R;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.config.AppConstants;
import app.config.NetworkUtils.ConnectivityChecker;
import app.core.listener.ConfirmListener;
import app.core.session.UserSession;
import app.net.response.TransferStatusHandler;


import java.util.HashMap;
import java.util.Map;

public class CreateCustomerActivity extends AppCompatActivity implements View.OnClickListener, ConfirmListener {
    public static final String TAG = CreateCustomerActivity.class.getSimpleName();
    public Context context;
    public TextInputLayout customerNoLayout, firstNameLayout;
    public EditText customerNoInput, firstNameInput;
    public UserSession session;
    public ProgressDialog progressDialog;
    /**
     * Points at this activity and is handed to TransferStatusHandler, so the response arrives in
     * onConfirm.
     */
    public ConfirmListener listener;
    public Toolbar toolbar;

    @Override
    public void onConfirm(String message, String type) {
        try {
            hideProgress();
            if (message.equals("00")) {
                Intent intent = new Intent(CreateCustomerActivity.this, OTCActivity.class);
                // The first name is read from the field again when the response arrives, and the
                // receiving screen must read it under the AppConstants.emptyString key.
                intent.putExtra(AppConstants.emptyString, firstNameInput.getText().toString().trim());
                startActivity(intent);
                // Finishing here means that pressing back on OTCActivity skips this form.
                finish();
                overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
            } else if (message.equals("ERROR")) {
                SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText(getString(R.string.oops));
                dialog.setContentText(type);
                dialog.show();
            } else {
                // Any message other than "00" shows type as the warning text, the same as the
                // "ERROR" case.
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
            if (v.getId() == R.id.btn_reg_cust) {
                try {
                    // The customer number is checked first, so when both fields are bad only its
                    // error shows and it takes focus.
                    if (!validateCustomerNo()) {
                        return;
                    }
                    if (!validateFirstName()) {
                        return;
                    }
                    // Sends the trimmed values, the same values the validators just checked.
                    registerCustomer(customerNoInput.getText().toString().trim(), firstNameInput.getText().toString().trim());
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard closed on entry; focusView switches it on only when a field fails
        // validation.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_ekocreatecustomer);

        context = this;
        listener = this;
        session = new UserSession(getApplicationContext());

        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.customer_reg));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        CoordinatorLayout coordinatorLayout = findViewById(R.id.coordinator);

        customerNoLayout = findViewById(R.id.input_layout_customer_no);
        firstNameLayout = findViewById(R.id.input_layout_first);

        customerNoInput = findViewById(R.id.input_customer_no);
        firstNameInput = findViewById(R.id.input_first);

        // Prefilled from the session so the number entered on the lookup screen carries over.
        customerNoInput.setText(session.getCustomerId());

        findViewById(R.id.btn_reg_cust).setOnClickListener(this);
    }

    public final void showProgress() {
        if (!progressDialog.isShowing()) { progressDialog.show(); }
    }

    public final void hideProgress() {
        if (progressDialog.isShowing()) { progressDialog.dismiss(); }
    }

    /**
     * When offline it shows a network warning and sends nothing, so no dialog is left to dismiss.
     */
    public final void registerCustomer(String cust_no, String first_name) {
        try {
            if (ConnectivityChecker.isConnected(context)) {
                // Non-cancelable dialog (set in onCreate) that stays until onConfirm runs.
                progressDialog.setMessage(AppConstants.pleaseWaitMessage);
                showProgress();
                Map<String, String> map = new HashMap<>();
                map.put(AppConstants.apiTokenKey, session.getUserApiToken());
                map.put(AppConstants.custIdKey, cust_no);
                map.put(AppConstants.nameKey ,first_name);
                map.put(AppConstants.formatKey, AppConstants.jsonKey);
                TransferStatusHandler.getInstance(context).sendRequest(listener, AppConstants.ekoCreateCustomerUrl, map);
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
     * Any text that is non-blank after trimming passes, while "   " fails. On success,
     * setErrorEnabled(false) clears an earlier error.
     */
    public final boolean validateFirstName() {
        try {
            if (firstNameInput.getText().toString().trim().length() < 1) {
                firstNameLayout.setError(getString(R.string.err_msg_username));
                focusView(firstNameInput);
                return false;
            } else {
                firstNameLayout.setErrorEnabled(false);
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
     * Only the trimmed length is checked: an empty value gets one message, 1 to 9 characters get
     * another (for example "98765"), and 10 or more pass (for example "9876543210").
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
     * The keyboard mode is switched to visible only when the view actually takes focus.
     */
    public final void focusView(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

}
