/*
 * Runs the refund screen for an earlier money transfer. The transfer's reference, acknowledgement
 * number, beneficiary, amount, type and bank details arrive as intent extras and are shown
 * read-only. The resend link asks the server for a refund OTP through TransactionStatusRequest.
 * The submit button checks the typed OTP and sends it, with the same transfer fields, through
 * SessionLoginHandler. Every reply comes back to onConfirm as a flag. RT0 and VRT0 show success,
 * and VRT0 also reloads the remitter data and logs in again. QR0 updates the sender labels, and
 * SUCCESS passes the session to up to three listeners taken from AppConstants.
 */
package com.bravovo.rbldmr.activity;

import cn.pedant.SweetAlert.SweetAlertDialog;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import com.bravovo.R;

import app.api.LoginService;
import app.bank.request.CustomerQueryRequest;
import app.bank.request.SessionLoginHandler;
import app.bank.request.SessionRequest;
import app.bank.request.TransactionStatusRequest;
import app.config.AppConstants;
import app.config.NetworkUtils;
import app.core.listener.ConfirmListener;
import app.core.listener.ResultListener;
import app.core.session.UserSession;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.HashMap;
import java.util.Map;


/**
 * Both buttons and every network reply are handled by this one instance, which passes itself as
 * the callback for all requests.
 */
public class RBLRefundActivity extends AppCompatActivity implements View.OnClickListener, ConfirmListener {

    public static final String TAG = RBLRefundActivity.class.getSimpleName();

    public TextView senderNameView, limitView, bankNameView, accountNoView,
            ifscView, typeView, amountView, backView, errorView;
    public EditText otpInput;
    public ImageView genderView;

    public ConfirmListener callback;
    public ProgressDialog progressDialog;
    public UserSession preferences;

    public String genderCode = "FEMALE";
    /**
     * Filled only from intent extras; if the intent had no extras they stay null and are still
     * placed into the request maps as null values.
     */
    public String originalTxnRefNo, originalAckNo, beneficiaryCode, amount,
            remittanceType, bankName, accountNo, ifscCode;

    /**
     * Listeners copied from static AppConstants fields when the screen is created; any of them may
     * be null, so each is checked before it is called.
     */
    public ResultListener tertiaryNotifier, additionalNotifier, secondaryNotifier;

    public Context context;

    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unlike the OTP entry screen, this one opens with the keyboard showing, ready for OTP
        // input.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        setContentView(R.layout.activity_rblrefund);
        context = this;
        callback = this;

        // Each listener is read once here, so a listener set in AppConstants after this screen
        // opens is not seen.
        secondaryNotifier = AppConstants.secondaryHelper;
        tertiaryNotifier = AppConstants.tertiaryHelper;
        additionalNotifier = AppConstants.rblTabsListener;

        //preferencesHandler of Sender Profile Data
        preferences = new UserSession(getApplicationContext());

        //progressDialog Declaration
        progressDialog = new ProgressDialog(this);
        // The user cannot dismiss the dialog; only dismissProgress in onConfirm closes it.
        progressDialog.setCancelable(false);

        CoordinatorLayout coordinator = findViewById(R.id.coordinator);
        backView = findViewById(R.id.back);
        // The back arrow behaves like onBackPressed: it opens the tabs screen and finishes this
        // one.
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, RBLTabsActivity.class));
                ((Activity)context).finish();
            }
        });

        genderView = findViewById(R.id.gender);
        senderNameView = findViewById(R.id.sendername);
        limitView = findViewById(R.id.limit);
        bankNameView = findViewById(R.id.bankname);
        accountNoView = findViewById(R.id.acno);
        ifscView = findViewById(R.id.ifsc);
        typeView = findViewById(R.id.type);
        amountView = findViewById(R.id.amt);
        otpInput = findViewById(R.id.input_otp);
        errorView = findViewById(R.id.errorinputOTP);

        try {

            Bundle bundle = getIntent().getExtras();

            if (bundle != null) {

                // Each extra is read under an AppConstants key and cast to String; an extra of
                // another type throws, and the catch below skips the rest of setup.
                originalTxnRefNo = (String) bundle.get(AppConstants.tranIdKey);
                originalAckNo = (String) bundle.get(AppConstants.orgAckNoKey);
                beneficiaryCode = (String) bundle.get(AppConstants.beneCodeParamKey);
                amount = (String) bundle.get(AppConstants.amountParamKey);
                remittanceType = (String) bundle.get(AppConstants.transferTypeKey);
                bankName = (String) bundle.get(AppConstants.bankKey);
                accountNo = (String) bundle.get(AppConstants.accountNoKey);
                ifscCode = (String) bundle.get(AppConstants.ifscKey);
                bankNameView.setText(bankName);
                accountNoView.setText(accountNo);
                ifscView.setText(ifscCode);
                typeView.setText(remittanceType);
                // The amount is shown with the rupee prefix joined directly in front, exactly as
                // received, with no number formatting.
                amountView.setText(AppConstants.rupeePrefix + amount);

            }

            // Shows the woman icon only when the stored gender exactly equals genderCode.
            if (preferences.getGenderValue().equals(genderCode)) {

                genderView.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_woman));
            }

            senderNameView.setText(preferences.getSenderName());
            // Parses the stored limit as a double, so "5000" is shown as "5000.0"; a value that
            // does not parse throws, and the label keeps its layout text.
            limitView.setText("Available Monthly Limit \u20b9 " +
                    Double.valueOf(preferences.getSenderLimit()).toString());

            //load SenderProfile Data
            loadSenderProfile();

        }catch (Exception e){

            e.printStackTrace();
        }

        // Both buttons are routed through onClick and told apart by view ID.
        findViewById(R.id.re_otp).setOnClickListener(this);
        findViewById(R.id.btn_submit).setOnClickListener(this);
    }

    /**
     * Used to send the session request for the current sender
     */
    public final void loadSenderProfile() {

        try {

            // Sends a keep-alive for the stored session with only the token, session ID and
            // format; no progress dialog is shown. Without a connection, a warning dialog is shown
            // instead.
            if (NetworkUtils.ConnectivityChecker.isNetworkAvailable(context)) {

                Map<String, String> apiParams = new HashMap<>();
                apiParams.put(AppConstants.apiTokenKey, preferences.getUserApiToken());
                apiParams.put("SessionID", preferences.getRblSession());
                apiParams.put(AppConstants.formatKey, AppConstants.jsonKey);

                SessionRequest.getInstance(context).submitSession(callback, AppConstants.rblKeepAliveUrl, apiParams);

            } else {

                SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText(getString(R.string.oops));
                dialog.setContentText(getString(R.string.network_conn));
                dialog.show();
            }
        }catch (Exception e){

            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);

            e.printStackTrace();
        }
    }

    /**
     * Used to load Remitter Info (Name, Sender Limit)
     */
    public final void loadRemitterDetails() {

        try {

            // Called only from the VRT0 branch of onConfirm after a refund is validated. The
            // remitter code is sent as the Mobile value, and the reply goes back to onConfirm.
            if (NetworkUtils.ConnectivityChecker.isNetworkAvailable(context)) {

                Map<String, String> apiParams = new HashMap<>();
                apiParams.put(AppConstants.apiTokenKey, preferences.getUserApiToken());
                apiParams.put("SessionID", preferences.getRblSession());
                apiParams.put("Mobile", preferences.getRblCustomer());
                apiParams.put(AppConstants.formatKey, AppConstants.jsonKey);

                CustomerQueryRequest.getInstance(context).sendRequest(callback, AppConstants.rblQueryRegistrationUrl, apiParams);

            } else {

                SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText(getString(R.string.oops));
                dialog.setContentText(getString(R.string.network_conn));
                dialog.show();
            }
        } catch (Exception e) {

            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Used to send request to server for resend OTP
     */
    public final void requestRefundOtp(String originalTxnRefNo, String originalAckNo, String amount,
                                  String beneficiaryCode, String remittanceType) {

        // Asks the server to send a refund OTP for the original transfer. It sends every refund
        // field except the OTP, and the progress dialog stays up until onConfirm runs.
        try {
            if (NetworkUtils.ConnectivityChecker.isNetworkAvailable(getApplicationContext())) {

                progressDialog.setMessage(AppConstants.pleaseWaitMessage);
                showProgress();

                Map<String, String> apiParams = new HashMap<>();
                apiParams.put(AppConstants.apiTokenKey, preferences.getUserApiToken());
                apiParams.put("SessionID", preferences.getRblSession());
                apiParams.put("RemitterCode", preferences.getRblCustomer());
                apiParams.put("OriginalTransactionRefNo", originalTxnRefNo);
                apiParams.put("OriginalAckNo", originalAckNo);
                apiParams.put("BeneficiaryCode", beneficiaryCode);
                apiParams.put("Amount", amount);
                apiParams.put("RemittanceType", remittanceType);
                apiParams.put(AppConstants.formatKey, AppConstants.jsonKey);

                TransactionStatusRequest.getInstance(getApplicationContext()).fetchTransactionStatus(callback, AppConstants.rblRefundTransactionUrl,
                        apiParams);

            } else {

                SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText(getString(R.string.oops));
                dialog.setContentText(getString(R.string.network_conn));
                dialog.show();
            }
        }catch (Exception e){

            e.printStackTrace();

            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Used to submit Refund request to server
     * @param originalTxnRefNo original transaction reference number
     * @param originalAckNo original acknowledgement number
     * @param amount transaction amount
     * @param beneficiaryCode beneficiary code
     * @param remittanceType remittance type
     * @param otp OTP entered by the user
     */
    public final void submitRefund(String originalTxnRefNo, String originalAckNo, String amount,
                              String beneficiaryCode, String remittanceType, String otp) {

        // Sends the same fields as requestRefundOtp plus the typed OTP, but through
        // SessionLoginHandler to the refund validation URL.
        try {

            if (NetworkUtils.ConnectivityChecker.isNetworkAvailable(getApplicationContext())) {

                progressDialog.setMessage(AppConstants.pleaseWaitMessage);
                showProgress();

                Map<String, String> apiParams = new HashMap<>();
                apiParams.put(AppConstants.apiTokenKey, preferences.getUserApiToken());
                apiParams.put("SessionID", preferences.getRblSession());
                apiParams.put("RemitterCode", preferences.getRblCustomer());
                apiParams.put("OriginalTransactionRefNo", originalTxnRefNo);
                apiParams.put("OriginalAckNo", originalAckNo);
                apiParams.put("BeneficiaryCode", beneficiaryCode);
                apiParams.put("Amount", amount);
                apiParams.put("RemittanceType", remittanceType);
                apiParams.put("OTP", otp);
                apiParams.put(AppConstants.formatKey, AppConstants.jsonKey);

                SessionLoginHandler.getInstance(getApplicationContext()).sendRequest(callback,
                        AppConstants.rblValidateRefundUrl, apiParams);
            }else {

                SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText(getString(R.string.oops));
                dialog.setContentText(getString(R.string.network_conn));
                dialog.show();
            }
        }catch (Exception e){

            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onClick(View view) {

        try {

            switch (view.getId()) {

                // Submission needs a non-blank OTP; the values sent are the ones read from the
                // extras in onCreate.
                case R.id.btn_submit:

                    if (validateOtpInput()) {

                        submitRefund(originalTxnRefNo, originalAckNo, amount, beneficiaryCode, remittanceType,
                                otpInput.getText().toString().trim());
                    }

                    break;

                // Requesting an OTP needs no input check; the field is cleared later, when the RT0
                // reply arrives.
                case R.id.re_otp:

                    requestRefundOtp(originalTxnRefNo, originalAckNo, amount, beneficiaryCode, remittanceType);

                    break;
            }
        }
        catch (Exception e) {

            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onBackPressed() {

        // Replaces the default back behaviour so the user always returns to the tabs screen and
        // this screen is finished.
        startActivity(new Intent(context, RBLTabsActivity.class));
        ((Activity)context).finish();
    }

    public final void focusInput(View view) {

        // The keyboard is forced visible only if the field actually gains focus.
        if (view.requestFocus())
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    public final boolean validateOtpInput() {

        try {
            // At least one non-blank character is required; for example, "   " fails. An exception
            // also makes the method return false.
            if (otpInput.getText().toString().trim().length() < 1) {
                errorView.setText(getString(R.string.err_msg_rbl_otp));
                errorView.setVisibility(View.VISIBLE);
                focusInput(otpInput);

                return false;

            }

            errorView.setVisibility(View.GONE);

            return true;

        } catch (Exception e) {

            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return false;
    }

    @Override
    public void onConfirm(String flag, String message) {

        try {

            // The progress dialog is closed before branching, so any reply ends the wait.
            dismissProgress();

            // RT0 shows success and clears the field so the new OTP can be typed.
            if (flag.equals("RT0")) {

                SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
                dialog.setTitleText(context.getString(R.string.success));
                dialog.setContentText(message);
                dialog.show();
                otpInput.setText("");

            } else if (flag.equals("VRT0")) {

                // Both loads run asynchronously and report back to this method, so the QR0 or
                // SUCCESS branch may run after this dialog is already shown.
                loadRemitterDetails();
                loadAccountDetails();

                SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
                dialog.setTitleText(context.getString(R.string.success));
                dialog.setContentText(message);
                dialog.show();
                otpInput.setText("");

            } else if (flag.equals("SUCCESS")) {

                // Each listener gets the session object, a null second argument and the strings
                // "1" and "2". The early return skips the counter update below.
                if (additionalNotifier != null) {

                    additionalNotifier.onResult(preferences, null, "1", "2");
                }
                if (secondaryNotifier != null) {

                    secondaryNotifier.onResult(preferences, null, "1", "2");
                }
                if (tertiaryNotifier != null) {

                    tertiaryNotifier.onResult(preferences, null, "1", "2");
                }
                return;

            } else if (flag.equals("QR0")) {

                //set sender info

                senderNameView.setText(preferences.getSenderName());
                // The labels are refreshed from preferences; nothing in this method writes those
                // values.
                limitView.setText("Available Monthly Limit \u20b9 " +
                        Double.valueOf(preferences.getSenderLimit()).toString());
                return;

            } else if (flag.equals("ERROR")) {

                // ERROR and any unknown flag both show a warning with the server's message and
                // return without touching the counter.
                SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText(getString(R.string.oops));
                dialog.setContentText(message);
                dialog.show();
                return;

            } else {

                SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText(getString(R.string.oops));
                dialog.setContentText(message);
                dialog.show();
                return;
            }

            // Reached only after the RT0 or VRT0 branch; the shared static counter is set to 1.
            AppConstants.zeroCounter = 1;

        } catch (Exception e) {

            e.printStackTrace();

            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public final void dismissProgress() {

        // isShowing guards against dismissing a dialog that is not shown, for example after the
        // keep-alive call, which never shows it.
        if (progressDialog.isShowing()) {

            progressDialog.dismiss();
        }
    }

    public final void showProgress() {

        // Prevents showing the dialog twice when a second request starts before the first reply
        // arrives.
        if (!progressDialog.isShowing()) {

            progressDialog.show();
        }
    }

    /**
     * Logs in again with the stored username, password, device ID and registration ID, with
     * callback set to this screen. If the reply comes back as SUCCESS, onConfirm passes it on to
     * the three listeners.
     */
    public final void loadAccountDetails() {

        try {

            if (NetworkUtils.ConnectivityChecker.isNetworkAvailable(context)) {

                Map<String, String> apiParams = new HashMap<>();
                // The username and password go into the map and are also passed as separate
                // arguments to requestLogin.
                apiParams.put(AppConstants.uidKey, preferences.getUserName());
                apiParams.put(AppConstants.pwdKey, preferences.getUserPass());
                apiParams.put(AppConstants.ipKey, preferences.getDeviceId());
                apiParams.put(AppConstants.regIdKey, preferences.getReg());
                apiParams.put(AppConstants.formatKey, AppConstants.jsonKey);

                LoginService.getInstance(context).requestLogin(callback, preferences.getUserName(), preferences.getUserPass(),
                        true, AppConstants.loginUrl, apiParams);

            } else {

                SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText(getString(R.string.oops));
                dialog.setContentText(getString(R.string.network_conn));
                dialog.show();
            }

        } catch (Exception e) {

            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
}
