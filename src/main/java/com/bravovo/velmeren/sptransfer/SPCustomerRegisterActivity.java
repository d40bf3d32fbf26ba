/*
 * Collects a customer number and a first and last name, checks them, and posts a registration
 * request; the number field starts filled with the session's customer. The register button runs
 * the three validators in order and stops at the first that fails, so only that field shows an
 * error and takes focus. The request goes through OtcRetryHandler, and its reply arrives in
 * onConfirm. Reply code "23" opens SPOTCActivity with the reply message as its request reference
 * and the entered number, then closes this screen. Any other code shows the message in a warning
 * dialog.
 */
package com.bravovo.velmeren.sptransfer;

import cn.pedant.SweetAlert.SweetAlertDialog;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.bravovo.R;
import com.google.android.material.textfield.TextInputLayout;

import androidx.appcompat.app.AppCompatActivity;

import app.core.listener.ConfirmListener;
import app.core.session.UserSession;
import app.config.AppConstants;
import app.config.NetworkUtils;
import app.remittance.request.OtcRetryHandler;

import java.util.HashMap;
import java.util.Map;

public class SPCustomerRegisterActivity extends AppCompatActivity implements View.OnClickListener, ConfirmListener {
    public Toolbar toolbar;

    public TextInputLayout customerNumberLayout;
    public TextInputLayout firstNameLayout;
    public TextInputLayout lastNameLayout;

    public EditText customerNumberInput;
    public EditText fistNameInput;
    public EditText lastNameInput;

    public ProgressDialog progressDialog;
    public UserSession session;
    /**
     * This activity itself, handed to OtcRetryHandler so the registration reply reaches onConfirm.
     */
    public ConfirmListener listener;
    public Context context;
    /**
     * Crashlytics log tag, set to the class's simple name and written before each recorded
     * exception.
     */
    public static final String logTag = SPCustomerRegisterActivity.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keyboard starts hidden; focusView switches it to always visible when a validator
        // moves focus to a bad field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_customerregister);
        context = this;
        listener = this;

        // initiate progress dialog
        session = new UserSession(getApplicationContext());

        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        //Init toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.customer_reg));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        //Attach button click Listener
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        //Init Views
        CoordinatorLayout coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorabout);
        customerNumberLayout = (TextInputLayout) findViewById(R.id.input_layout_customer_no);
        firstNameLayout = (TextInputLayout) findViewById(R.id.input_layout_first);
        lastNameLayout = (TextInputLayout) findViewById(R.id.input_layout_last);

        customerNumberInput = (EditText) findViewById(R.id.input_customer_no);
        fistNameInput = (EditText) findViewById(R.id.input_first);
        lastNameInput = (EditText) findViewById(R.id.input_last);

        // Autofill customer mobile number
        customerNumberInput.setText(session.getCustomer());

        //Attach Button click listener
        findViewById(R.id.btn_reg_cust).setOnClickListener(this);

    }

    /**
     * Only the register button is wired to this listener. The && chain short-circuits, so when the
     * number is invalid the name validators do not run, and any error they showed earlier stays
     * until a later click reaches them.
     */
    @Override
    public void onClick(View view) {
        try {
            if (view.getId() == R.id.btn_reg_cust){
                try {

                    if (validateCustomerNo() && validateFirstName()
                            && validateLastName()) {
                        // Values are trimmed before sending, matching the trimmed lengths the
                        // validators checked.
                        registerCustomer(customerNumberInput.getText().toString().trim(), fistNameInput.getText().toString().trim(), lastNameInput.getText().toString().trim());
                    }
                } catch (Exception e){
                    FirebaseCrashlytics.getInstance().log(logTag);
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                }
            }
        }   catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(logTag);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Sends the customer registration request
     */
    public final void registerCustomer(String number, String fname, String lname) {
        try {
            // When offline, only a warning dialog is shown, with no progress dialog and no
            // request.
            if (NetworkUtils.ConnectivityChecker.isConnected(context)) {

                progressDialog.setMessage(AppConstants.pleaseWaitMessage);
                showProgress();

                // The body carries the API token, a new session id ("d" plus the current
                // milliseconds, e.g. "d1234"), the number, both names and the JSON format flag.
                Map<String, String> bparams = new HashMap<>();
                bparams.put(AppConstants.apiTokenKey, session.getUserApiToken());
                bparams.put(AppConstants.sessionKey, "d" + System.currentTimeMillis());
                bparams.put(AppConstants.numberKey, number);
                bparams.put(AppConstants.firstNameKey, fname);
                bparams.put(AppConstants.lastNameKey, lname);
                bparams.put(AppConstants.formatKey, AppConstants.jsonKey);
                OtcRetryHandler.getInstance(context).sendRequest(listener, AppConstants.dmrRegisterCustomerUrl, bparams);


            } else {
                SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText(getString(R.string.oops));
                dialog.setContentText(getString(R.string.network_conn));
                dialog.show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(logTag);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Hides the progress dialog, then branches on the reply code. "23" hands off to SPOTCActivity,
     * while "ERROR" and every other code show the server's message in the same kind of warning
     * dialog. A null code throws on equals and is only logged.
     */
    @Override
    public void onConfirm(String txt, String message) {
        try {
            hideProgress();
            if (txt.equals("23")) {
                Intent bank = new Intent(SPCustomerRegisterActivity.this, com.bravovo.velmeren.sptransfer.SPOTCActivity.class
                );
                // The reply message goes under otcTransferType, which SPOTCActivity reads as its
                // request reference. The empty ifscTransferType becomes its mode, which it sends
                // with the verification request.
                bank.putExtra(AppConstants.otcTransferType, message);
                bank.putExtra(AppConstants.ifscTransferType, "");
                // Read again from the field rather than from the session, so an edited number is
                // the one carried forward.
                bank.putExtra(AppConstants.custTransferType, customerNumberInput.getText().toString().trim());

                startActivity(bank);
                // finish removes this form from the back stack, so pressing back in SPOTCActivity
                // does not return to it.
                finish();
                // Called right after startActivity and finish, so the slide animations apply to
                // this switch of screens.
                overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
            } else if (txt.equals("ERROR")) {
                SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText(getString(R.string.oops));
                dialog.setContentText(message);
                dialog.show();
            } else {
                SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText(getString(R.string.oops));
                dialog.setContentText(message);
                dialog.show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(logTag);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Request Focus
     *
     * @param view retrieve view
     */
    public final void focusView(View view) {
        // requestFocus returns false when the view cannot take focus, and the keyboard mode is
        // then left unchanged.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Validates mobile number entered from user
     *
     * @return true for the correct validation or reverse validation result
     */
    public final boolean validateCustomerNo() {
        // Needs at least 10 characters after trimming. An empty field gets err_msg_cust_number,
        // and 1 to 9 characters get err_msg_cust_numberp; for example, "98765" has 5 characters
        // and hits the second case. Only the length is checked, not whether the characters are
        // digits, and an exception counts as invalid.
        try {
            if (customerNumberInput.getText().toString().trim().length() < 1) {
                customerNumberLayout.setError(getString(R.string.err_msg_cust_number));
                focusView(customerNumberInput);
                return false;
            } else if (customerNumberInput.getText().toString().trim().length() <= 9) {
                customerNumberLayout.setError(getString(R.string.err_msg_cust_numberp));
                focusView(customerNumberInput);
                return false;
            } else {
                // Clears an error left on the field by an earlier failed attempt.
                customerNumberLayout.setErrorEnabled(false);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(logTag);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Validates first name entered from user
     *
     * @return true for the correct validation or reverse validation result
     */
    public final boolean validateFirstName() {
        try {

            // A name of only spaces trims to empty and is rejected; any non-empty name passes.
            if (fistNameInput.getText().toString().trim().length() < 1) {
                firstNameLayout.setError(getString(R.string.err_msg_cust_first));
                focusView(fistNameInput);
                return false;
            } else {
                firstNameLayout.setErrorEnabled(false);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(logTag);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Validates last name entered from user
     *
     * @return true for the correct validation or reverse validation result
     */
    public final boolean validateLastName() {
        try {

            // Follows the same rule as the first name. Returning false on an exception stops a
            // failing check from letting the registration go ahead.
            if (lastNameInput.getText().toString().trim().length() < 1) {
                lastNameLayout.setError(getString(R.string.err_msg_cust_last));
                focusView(lastNameInput);
                return false;
            } else {
                lastNameLayout.setErrorEnabled(false);
            }

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(logTag);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            return false;
        }


        return true;
    }

    /**
     * Show progress dialog
     */
    public final void showProgress() {
        // The isShowing guard means a repeated call has no extra effect.
        if (!progressDialog.isShowing()) progressDialog.show();
    }

    /**
     * Hide progress dialog
     */
    public final void hideProgress() {
        // Called at the start of onConfirm, so the dialog closes for every reply code.
        if (progressDialog.isShowing()) progressDialog.dismiss();
    }

}
