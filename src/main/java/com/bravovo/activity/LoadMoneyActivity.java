/*
 * Lets the signed-in user load money into their account through a UPI payment flow. A validated
 * amount and the chosen balance type go into an OrderUpiRequest that is handed to
 * UpiPaymentHelper. The results come back through the PaymentCallback methods, which close the
 * progress dialog and show a SweetAlert dialog. Confirming that dialog finishes the activity. A
 * SUCCESS transaction also sends a new login request with the stored credentials. The session
 * supplies the user's name, token and credentials, and also the allowed minimum and maximum
 * amounts.
 */
package com.bravovo.activity;

import cn.pedant.SweetAlert.SweetAlertDialog;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.bhimapp.upisdk.model.OrderUpiRequest;
import com.bhimapp.upisdk.model.OrderUpiResponse;
import com.bhimapp.upisdk.model.TransactionRes;
import com.bravovo.R;

import androidx.appcompat.app.AppCompatActivity;

import app.api.LoginService;
import app.config.AppConstants;
import app.config.NetworkUtils;
import app.core.listener.ConfirmListener;
import app.core.session.UserSession;
import upi.payment.UpiPaymentHelper;
import i.c.a.callback.PaymentCallback;

import java.util.HashMap;
import java.util.Map;

public class LoadMoneyActivity extends AppCompatActivity implements View.OnClickListener, ConfirmListener, PaymentCallback {

    /**
     * Used as the Crashlytics breadcrumb message and as the Log.e tag.
     */
    private static final String logTag = LoadMoneyActivity.class.getSimpleName();

    /**
     * Holds this activity so that the dialog click listeners in the anonymous classes can cast it
     * to Activity and finish it.
     */
    private Context context;
    private Toolbar toolbar;
    private EditText amountInput;
    private TextView loadUserView, validText;
    private ProgressDialog progressDialog;
    private UserSession session;
    /**
     * Set to this activity, so the login response from requestTransactionStatus is delivered to
     * onConfirm.
     */
    private ConfirmListener listener;
    private RadioGroup radioGroup;
    /**
     * Either "main" or "dmr". It is sent as the request type. It stays "main" unless the session
     * allows a separate DMR balance and the dmr radio button is checked.
     */
    private String paymentType = "main";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keyboard starts hidden. focusAndShowKeyboard below switches it to always visible
        // only if the amount field takes focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_loadmoney);
        context = this;
        listener = this;
        // Session Manager
        session = new UserSession(getApplicationContext());

        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);

        CoordinatorLayout coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.title_nav_money));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        amountInput = (EditText) findViewById(R.id.load_amount);
        amountInput.addTextChangedListener(new AmountTextWatcher(amountInput));

        validText = (TextView) findViewById(R.id.valid);

        loadUserView = (TextView) findViewById(R.id.load_user);
        // Shows the target account in the form "to First Last( username )".
        loadUserView.setText("to " + session.getFirstName() + " " + session.getLastName() + "( " + session.getUserName() + " )");

        radioGroup = (RadioGroup) findViewById(R.id.radiogroup);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.main) {
                    paymentType = "main";
                } else if (checkedId == R.id.dmr) {
                    paymentType = "dmr";
                }
            }
        });
        // The check runs after the radio listener is attached. When the session flag is anything
        // other than "true", the DMR option is hidden and the type is forced back to "main".
        if (session.getSeparateDmrBalance().equals("true")) {
            findViewById(R.id.dmr_view).setVisibility(View.VISIBLE);
        } else {
            paymentType = "main";
            findViewById(R.id.dmr_view).setVisibility(View.GONE);
        }

        // Setting focus to amount filed
        focusAndShowKeyboard(amountInput);
        findViewById(R.id.btn_load).setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        try {
            // Only btn_load is handled. Any other clicked view falls through and nothing happens.
            switch (view.getId()) {
                case R.id.btn_load:
                    try {
                        // When validation fails, nothing is sent and no progress dialog appears.
                        // The reason is already shown in validText.
                        if (validateAmount()) {
                            String amount = amountInput.getText().toString().trim();
                            progressDialog.setMessage(AppConstants.pleaseWaitMessage);
                            // The progress dialog is shown before the payment starts. Only
                            // onOrderCreated and onError hide it again.
                            showProgress();

                            // The amount goes in as the trimmed text the user typed, not the
                            // parsed double. For example, " 250 " is sent as "250".
                            OrderUpiRequest upiRequest = new OrderUpiRequest();
                            upiRequest.setFormat(AppConstants.jsonKey);
                            upiRequest.setAmt(amount);
                            upiRequest.setApiToken(session.getUserApiToken());
                            upiRequest.setType(paymentType);
                            upiRequest.setDomainName(AppConstants.siteUrl);

                            // Pass feedback object as a Listener.
                            UpiPaymentHelper.startPayment(this, this, upiRequest, getSupportFragmentManager());
                        }

                    } catch (Exception e) {
                        // Failures inside the load branch are only printed. The outer catch
                        // reports to Crashlytics only if an exception escapes this inner block.
                        e.printStackTrace();
                    }

                    break;
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(logTag);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onOrderCreated(OrderUpiResponse response) {
        try {
            hideProgress();
            // Clears the field after the order exists, so a second tap cannot resend the old
            // amount. Clearing also runs the text watcher with empty text, which skips validation.
            amountInput.setText("");
        } catch (Exception e) {
            if (AppConstants.initDone)
                Log.e(logTag, e.toString());
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onTransaction(TransactionRes response) {
        if (AppConstants.initDone)
            Log.e("TransactionDetails", response.toString());
        try {
            SweetAlertDialog dialog;
            // The status code decides the outcome. SUCCESS and PENDING both get a success-style
            // dialog. FAILED gets a warning. Any other code shows the raw response and has no
            // confirm listener, so the activity stays open.
            if (response.getStatuscode().equals("SUCCESS")) {
                // Runs only on SUCCESS and before the dialog is built. It sends a new login
                // request with the stored credentials.
                requestTransactionStatus();

                dialog = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
                dialog.setTitleText(response.getStatuscode());
                dialog.setContentText(response.getStatus());
                dialog.setConfirmText(context.getResources().getString(R.string.ok));
                dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog messageDialog) {
                        messageDialog.dismissWithAnimation();
                        ((Activity) context).finish();
                    }
                });
            } else if (response.getStatuscode().equals("PENDING")) {
                dialog = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
                dialog.setTitleText(response.getStatuscode());
                dialog.setContentText(response.getStatus());
                dialog.setConfirmText(context.getResources().getString(R.string.ok));
                dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog messageDialog) {
                        messageDialog.dismissWithAnimation();
                        ((Activity) context).finish();
                    }
                });
            } else if (response.getStatuscode().equals("FAILED")) {
                dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText(response.getStatuscode());
                dialog.setContentText(response.getStatus());
                dialog.setConfirmText(context.getResources().getString(R.string.ok));
                dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog messageDialog) {
                        messageDialog.dismissWithAnimation();
                        ((Activity) context).finish();
                    }
                });
            } else {
                dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText(getString(R.string.oops));
                dialog.setContentText("" + response.toString());
            }
            dialog.show();
        } catch (Exception e) {
            if (AppConstants.initDone)
                Log.e(logTag, e.toString());
            // A null status code ends up here through a NullPointerException. In that case no
            // dialog is shown, and the response text is recorded instead of the caught exception.
            FirebaseCrashlytics.getInstance().recordException(new Exception("" + response.toString()));
        }

    }

    @Override
    public void onError(String errorMessage) {
        try {
            // Hides the progress dialog that onClick showed, and then reports the failure.
            // Confirming the error dialog finishes the activity.
            hideProgress();
            if (AppConstants.initDone)
                Log.e("onOrderFailed", errorMessage);
            SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
            dialog.setTitleText(context.getResources().getString(R.string.failed));
            dialog.setContentText(errorMessage);
            dialog.setConfirmText(context.getResources().getString(R.string.ok));
            dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog messageDialog) {
                    messageDialog.dismissWithAnimation();
                    ((Activity) context).finish();
                }
            });
            dialog.show();
        } catch (Exception e) {
            if (AppConstants.initDone)
                Log.e(logTag, e.toString());
            FirebaseCrashlytics.getInstance().recordException(new Exception("" + errorMessage));
        }

    }

    /**
     * The login result from requestTransactionStatus arrives here, and this method does nothing
     * with it.
     */
    @Override
    public void onConfirm(String result, String response) {

    }

    @SuppressLint("WrongConstant")
    private void focusAndShowKeyboard(View v) {
        // The keyboard mode changes only if the view actually gets focus. Otherwise the hidden
        // state set in onCreate stays in place.
        if (v.requestFocus())
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

    }

    /**
     * Shows the progress dialog.
     **/
    private void showProgress() {
        // The isShowing guard makes repeated calls harmless. The matching check in hideProgress
        // lets it be called even when no dialog is open.
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    /**
     * Hide the progress UI.
     **/
    private void hideProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Calls the login service again with the stored credentials
     **/
    private void requestTransactionStatus() {

        try {
            // Without a connection, no request is sent and the user gets a warning dialog. This
            // dialog has no confirm listener, so the activity stays open.
            if (NetworkUtils.ConnectivityChecker.isConnected(context)) {
                // Request parameters for the login service
                Map<String, String> uploadParams = new HashMap<>();
                // The parameter keys and values come from AppConstants and the session. The same
                // user name and password are also passed to requestLogin as separate arguments.
                uploadParams.put(AppConstants.uidKey, session.getUserName());
                uploadParams.put(AppConstants.pwdKey, session.getUserPass());
                uploadParams.put(AppConstants.ipKey, session.getDeviceId());
                uploadParams.put(AppConstants.regIdKey, session.getReg());
                uploadParams.put(AppConstants.formatKey, AppConstants.jsonKey);

                // Initiating Login service
                LoginService.getInstance(context).requestLogin(listener, session.getUserName(), session.getUserPass(), true, AppConstants.loginUrl, uploadParams);

            } else {
                SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText(context.getString(R.string.oops));
                dialog.setContentText(context.getString(R.string.network_conn));
                dialog.show();
            }

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(logTag);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Validates the entered amount against the allowed range
     */
    private boolean validateAmount() {

        try {
            // The amount and the session limits are parsed as doubles. For example, with min "100"
            // and max "5000", input "50" fails with "Paying Default Amount ₹ 100", "6000" fails
            // with "Paying Max Amount ₹ 5000", and "100" passes because the limits are inclusive.
            if (Double.parseDouble(amountInput.getText().toString().trim()) < Double.parseDouble(session.getPgMinAmt())) {
                validText.setVisibility(View.VISIBLE);
                validText.setText("Paying Default Amount ₹ " + session.getPgMinAmt());
                return false;
            } else if (Double.parseDouble(amountInput.getText().toString().trim()) > Double.parseDouble(session.getPgMaxAmt())) {
                validText.setVisibility(View.VISIBLE);
                validText.setText("Paying Max Amount ₹ " + session.getPgMaxAmt());
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(logTag);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Validates the amount while it is typed
     */
    private class AmountTextWatcher implements TextWatcher {

        /**
         * The watched view. Its id selects the branch in onTextChanged, so only load_amount is
         * validated.
         */
        private View view;

        private AmountTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            switch (view.getId()) {
                case R.id.load_amount:
                    try {
                        // An exact "0" is cleared. That setText fires onTextChanged again, and the
                        // empty text then skips the length check, so the recursion stops after one
                        // level. Other leading zeros such as "05" are not cleared.
                        if (amountInput.getText().toString().trim().equals("0")) {
                            amountInput.setText("");
                        }
                        // The length check uses the untrimmed text. Input made only of spaces gets
                        // past it, and its empty parse is caught below. Clearing the field leaves
                        // validText as it was, so an earlier warning stays visible.
                        if (amountInput.getText().toString().length() > 0) {
                           // Uses the same inclusive range as validateAmount. It only changes the
                           // message: it hides validText when the amount is in range, and it never
                           // blocks input.
                           if (Double.parseDouble(amountInput.getText().toString().trim()) < Double.parseDouble(session.getPgMinAmt())) {
                                validText.setVisibility(View.VISIBLE);
                                validText.setText("Paying Default Amount ₹ " + session.getPgMinAmt());
                            } else if (Double.parseDouble(amountInput.getText().toString().trim()) > Double.parseDouble(session.getPgMaxAmt())) {
                                validText.setVisibility(View.VISIBLE);
                                validText.setText("Paying Max Amount ₹ " + session.getPgMaxAmt());
                            } else {
                                validText.setVisibility(View.GONE);
                            }
                        }
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().log(logTag);
                        FirebaseCrashlytics.getInstance().recordException(e);
                        e.printStackTrace();
                    }
                    break;
            }
        }

        public void afterTextChanged(Editable editable) {
        }

    }
}
