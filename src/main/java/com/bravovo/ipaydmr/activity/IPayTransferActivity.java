/*
 * Takes a transfer amount for one beneficiary whose bank details arrive in the launching Intent,
 * checks it against limits, asks for confirmation in a dialog and posts the transfer over the
 * network. onCreate fills the views from the Intent extras and the UserSession. The transfer
 * button runs onClick, which validates with validateNeftAmount when the session's KYC status is
 * "1" and with validateImpsAmount otherwise, then calls sendTransfer once the user confirms. Every
 * request, including the follow-up refreshCustomerDetails and refreshBalance calls, is given this
 * activity as its ConfirmListener, so all outcomes come back to onConfirm and are told apart by
 * their type string.
 */
package com.bravovo.ipaydmr.activity;

import cn.pedant.SweetAlert.SweetAlertDialog;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.bravovo.R;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import app.api.LoginService;
import app.config.AppConstants;
import app.config.NetworkUtils.ConnectivityChecker;
import app.ipay.net.PaymentStatusRequester;
import app.ipay.net.RemitterLookupRequest;
import app.bank.store.BankStore;
import app.core.listener.ConfirmListener;
import app.core.listener.ResultListener;
import app.core.session.UserSession;


import java.util.HashMap;
import java.util.Map;

public class IPayTransferActivity extends AppCompatActivity implements View.OnClickListener, ConfirmListener {

    public static final String TAG = IPayTransferActivity.class.getSimpleName();
    public Context context;
    public UserSession session;
    public ProgressDialog progressDialog;
    public ConfirmListener responseListener;
    public TextView limitView, senderNameView;
    public TextView backView;
    public EditText amountInput;
    public TextView errorView;
    public RadioGroup modeGroup;
    /**
     * Copied from static AppConstants fields in onCreate and possibly null, so onConfirm
     * null-checks each one before calling onResult(session, null, "1", "2").
     */
    public ResultListener primaryListener, secondaryListener, tertiaryListener;
    public TextView bankNameView, accountNameView, accountNumberView, ifscView;
    public String bankName, accountName, accountNumber, ifscCode;
    public String payeeCode;
    /**
     * Defaults to "IMPS" and changes only through the radio group listener; sendTransfer sends it
     * under extraField2Key.
     */
    public String transferMode = "IMPS";
    /**
     * Starts empty and is overwritten with payeeCode just before each sendTransfer call in the
     * confirm handlers.
     */
    public String beneficiaryId = "";

    static {
        // Runs once, when the class loads, before any instance is created, so vector drawables
        // from resources are enabled before the layout inflates.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard open on entry so the amount can be typed at once; the confirm
        // handlers hide it again explicitly.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        setContentView(R.layout.activity_ipaytransfer);
        context = IPayTransferActivity.this;
        // The activity is its own ConfirmListener; each requester below is handed this reference,
        // which routes every response into onConfirm.
        responseListener = this;
        primaryListener = AppConstants.secondaryHelper;
        secondaryListener = AppConstants.tertiaryHelper;
        tertiaryListener = AppConstants.ipayTabsListener;
        session = new UserSession(getApplicationContext());
        progressDialog = new ProgressDialog(IPayTransferActivity.this);
        // Not cancelable, so only dismissProgress, called at the start of onConfirm, can close it
        // while a request is running.
        progressDialog.setCancelable(false);
        CoordinatorLayout coordinatorLayout = findViewById(R.id.coordinator);
        backView = findViewById(R.id.back);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the tabs screen and finishes this one, the same as onBackPressed, so
                // leaving always lands on IPayTabsActivity and not on whatever was below in the
                // back stack.
                startActivity(new Intent(context, IPayTabsActivity.class));
                ((Activity) (context)).finish();
            }
        });
        senderNameView = findViewById(R.id.sendername);
        limitView = findViewById(R.id.limit);
        amountInput = findViewById(R.id.input_amt);
        errorView = findViewById(R.id.errorinputAmt);
        bankNameView = findViewById(R.id.bankname);
        accountNameView = findViewById(R.id.acname);
        accountNumberView = findViewById(R.id.acno);
        ifscView = findViewById(R.id.ifsc);
        // A wrong-typed extra throws ClassCastException, and a non-numeric remaining limit throws
        // NumberFormatException. Either is only printed, and any views after the failing line keep
        // their layout text.
        try {
            Bundle bundle = getIntent().getExtras();
            // With no extras, payeeCode stays null, and onClick then never opens the confirmation
            // dialog.
            if (bundle != null) {
                payeeCode = (String) bundle.get(AppConstants.beneCodeIpayKey);
                bankName = (String) bundle.get(AppConstants.ipayBankKey);
                accountName = (String) bundle.get(AppConstants.ipayAccountNameKey);
                accountNumber = (String) bundle.get(AppConstants.ipayAccountNoKey);
                ifscCode = (String) bundle.get(AppConstants.ipayIfscKey);
                bankNameView.setText(bankName);
                accountNameView.setText(accountName);
                accountNumberView.setText(accountNumber);
                ifscView.setText(ifscCode);
            }
            senderNameView.setText(session.getIpayName() + " ( " + AppConstants.rupeePrefix + session.getIpayConsumedLimit() + " )");
            // Double.valueOf parses the session's string limit, so a stored "2500" is shown as
            // "Available Monthly Limit ₹ 2500.0".
            limitView.setText("Available Monthly Limit \u20B9 " + Double.valueOf(session.getIpayRemainingLimit()).toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        modeGroup = findViewById(R.id.radiogroup);
        modeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any checked id other than the two radio buttons leaves transferMode unchanged.
                switch (checkedId) {
                    case R.id.imps:
                        transferMode = "IMPS";
                        break;
                    case R.id.neft:
                        transferMode = "NEFT";
                        break;
                }
            }
        });
        // Revalidates the amount on every keystroke, so the error line updates before the button
        // is pressed.
        amountInput.addTextChangedListener(new AmountTextWatcher(amountInput));
        findViewById(R.id.btn_transfer).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The outer catch reports to Crashlytics; the inner catch around the transfer branch only
        // prints the trace, so failures there, such as a null KYC status, show nothing to the
        // user.
        try {
            switch (v.getId()) {
                case R.id.btn_transfer:
                    // KYC status "1" selects validateNeftAmount, with its fixed 49999.0 ceiling;
                    // any other status selects validateImpsAmount, with the configured maximum.
                    // Apart from that, both branches build the same confirmation dialog.
                    try {
                        /*** KYC IPay transaction ****/
                        if (session.getIpayKycStatus().equals("1")) {
                            if (validateNeftAmount()) {
                                // If payeeCode is null or empty, a valid amount produces no dialog
                                // and no message.
                                if (payeeCode != null && payeeCode.length() > 0) {
                                    final SweetAlertDialog messageDialog = new SweetAlertDialog(context, SweetAlertDialog.NORMAL_TYPE);
                                    messageDialog.setTitleText(accountNumber);
                                    // The account line and the amount line are joined with
                                    // AppConstants.lineBreakHtml, and the amount is the trimmed
                                    // field text at the time of the click.
                                    messageDialog.setContentText(accountName + " ( "+accountNumber+" ) "  + AppConstants.lineBreakHtml + " Amount " + AppConstants.rupeePrefix + amountInput.getText().toString().trim());
                                    messageDialog.setCancelText(context.getString(R.string.cancel));
                                    messageDialog.setConfirmText(context.getString(R.string.confirm));
                                    messageDialog.showCancelButton(true);
                                    messageDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog dialog) {
                                            dialog.dismiss();
                                            // Clearing the field sends empty text through
                                            // AmountTextWatcher, which hides errorView.
                                            amountInput.setText("");
                                        }
                                    });
                                    messageDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog dialog) {
                                            dialog.dismiss();
                                            beneficiaryId = payeeCode;
                                            // The amount is read again from the field when Confirm
                                            // is pressed, not taken from the click that opened the
                                            // dialog.
                                            sendTransfer(amountInput.getText().toString().trim(), beneficiaryId, transferMode);

                                            View view = amountInput;
                                            if (view != null) {
                                                // Hides the keyboard after the request starts,
                                                // because the window was set to keep it always
                                                // visible.
                                                InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                                                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                                            }

                                        }
                                    });
                                    messageDialog.show();
                                }
                            }
                            /*** Non-KYC IPay transaction **/
                        } else {
                            // Same flow as the KYC branch, but the upper bound comes from
                            // BankStore.transferSettings.getMaxAmount().
                            if (validateImpsAmount()) {
                                if (payeeCode != null && payeeCode.length() > 0) {
                                    final SweetAlertDialog messageDialog = new SweetAlertDialog(context, SweetAlertDialog.NORMAL_TYPE);
                                    messageDialog.setTitleText(accountNumber);
                                    messageDialog.setContentText(accountName + " ( "+accountNumber+" ) "  + AppConstants.lineBreakHtml + " Amount " + AppConstants.rupeePrefix + amountInput.getText().toString().trim());
                                    messageDialog.setCancelText(context.getString(R.string.cancel));
                                    messageDialog.setConfirmText(context.getString(R.string.confirm));
                                    messageDialog.showCancelButton(true);
                                    messageDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog dialog) {
                                            dialog.dismiss();
                                            amountInput.setText("");
                                        }
                                    });
                                    messageDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog dialog) {
                                            dialog.dismiss();
                                            beneficiaryId = payeeCode;
                                            sendTransfer(amountInput.getText().toString().trim(), beneficiaryId, transferMode);

                                            View view = amountInput;
                                            if (view != null) {
                                                InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                                                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                                            }

                                        }
                                    });
                                    messageDialog.show();
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(context, IPayTabsActivity.class));
        ((Activity) (context)).finish();
    }

    @Override
    public void onConfirm(String type, String message) {
        try {
            dismissProgress();
            if (type.equals("SUCCESS")) {
                if (tertiaryListener != null)
                    tertiaryListener.onResult(session, null, "1", "2");
                if (primaryListener != null)
                    primaryListener.onResult(session, null, "1", "2");
                if (secondaryListener != null)
                    secondaryListener.onResult(session, null, "1", "2");
            } else if (type.equals("TXN")) {
                senderNameView.setText(session.getIpayName() + " ( " + AppConstants.rupeePrefix + session.getIpayConsumedLimit() + " )");
                limitView.setText("Available Monthly Limit \u20B9 " + Double.valueOf(session.getIpayRemainingLimit()).toString());
                if (tertiaryListener != null)
                    tertiaryListener.onResult(session, null, "1", "2");
                if (primaryListener != null)
                    primaryListener.onResult(session, null, "1", "2");
                if (secondaryListener != null)
                    secondaryListener.onResult(session, null, "1", "2");
            } else if (type.equals("SIPAY")) {
                // Starts both refresh requests, whose results come back into this same method
                // under their own type strings.
                refreshCustomerDetails();
                refreshBalance();
                // Sets the shared static zeroCounter to 1; the "PIPAY" branch and the fallback
                // branch set it the same way.
                AppConstants.zeroCounter = 1;
                SweetAlertDialog messageDialog = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
                messageDialog.setTitleText("SUCCESS");
                messageDialog.setContentText(message);
                messageDialog.show();
                // Clears the amount after a success so the same transfer is not resubmitted by
                // accident.
                amountInput.setText("");
            } else if (type.equals("PIPAY")) {
                refreshCustomerDetails();
                refreshBalance();
                AppConstants.zeroCounter = 1;
                // A pending result uses the success-styled dialog, told apart only by its
                // "PENDING" title.
                SweetAlertDialog messageDialog = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
                messageDialog.setTitleText("PENDING");
                messageDialog.setContentText(message);
                messageDialog.show();
                amountInput.setText("");
            } else {
                refreshCustomerDetails();
                refreshBalance();
                AppConstants.zeroCounter = 1;
                // For any other type, the type string becomes the warning title, and the amount is
                // left in the field.
                SweetAlertDialog messageDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                messageDialog.setTitleText(type);
                messageDialog.setContentText(message);
                messageDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

    public final void dismissProgress() {
        // Checking isShowing first means repeated calls from several responses do nothing extra.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public final void showProgress() {
        if (!progressDialog.isShowing()) {
            // Skips show() when the dialog is already up, so a second request does not stack
            // another dialog.
            progressDialog.show();
        }
    }

    public final void focusView(final View view) {
        // Reapplies the always-visible keyboard mode only when the view actually takes focus.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Validates the amount against the configured minimum, maximum and monthly limit.
     */
    public final boolean validateImpsAmount() {
        // Checks in order: empty, below the configured minimum, above the configured maximum,
        // above the session's remaining limit. The first failure sets errorView, shows it, focuses
        // the field and returns false; if all pass, errorView is hidden. With min "100", max
        // "25000", remaining "5000" and input "6000", the first three checks pass and the last
        // fails with "Available Monthly Limit ₹ 5000". Input such as "." or a null
        // transferSettings throws, is recorded, and returns false with errorView left unchanged.
        try {
            if (amountInput.getText().toString().trim().length() < 1) {
                errorView.setText(getString(R.string.err_msg_rbl_amt));
                errorView.setVisibility(View.VISIBLE);
                focusView(amountInput);
                return false;
            } else if (Double.parseDouble(amountInput.getText().toString().trim()) < Double.parseDouble(BankStore.transferSettings.getMinAmount())) {
                errorView.setText(BankStore.transferSettings.getPurpose());
                errorView.setVisibility(View.VISIBLE);
                focusView(amountInput);
                return false;
            } else if (Double.parseDouble(amountInput.getText().toString().trim()) > Double.parseDouble(BankStore.transferSettings.getMaxAmount())) {
                errorView.setText(BankStore.transferSettings.getPurpose());
                errorView.setVisibility(View.VISIBLE);
                focusView(amountInput);
                return false;
            } else if (Double.parseDouble(amountInput.getText().toString().trim()) > Double.parseDouble(session.getIpayRemainingLimit())) {
                errorView.setText("Available Monthly Limit \u20B9 " + session.getIpayRemainingLimit());
                errorView.setVisibility(View.VISIBLE);
                focusView(amountInput);
                return false;
            }
            errorView.setVisibility(View.GONE);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * Validates the amount for KYC transfers, which allow up to 49999.0.
     */
    public final boolean validateNeftAmount() {
        // Same order and messages as validateImpsAmount, except that the upper bound is the fixed
        // 49999.0, not getMaxAmount(). So 50000 fails, while 49999 passes if the remaining monthly
        // limit is at least that. Parse failures are recorded and return false.
        try {
            if (amountInput.getText().toString().trim().length() < 1) {
                errorView.setText(getString(R.string.err_msg_rbl_amt));
                errorView.setVisibility(View.VISIBLE);
                focusView(amountInput);
                return false;
            } else if (Double.parseDouble(amountInput.getText().toString().trim()) < Double.parseDouble(BankStore.transferSettings.getMinAmount())) {
                errorView.setText(BankStore.transferSettings.getPurpose());
                errorView.setVisibility(View.VISIBLE);
                focusView(amountInput);
                return false;
            }
            else if (Double.parseDouble(amountInput.getText().toString().trim()) > Double.parseDouble("49999.0")) {
                errorView.setText(BankStore.transferSettings.getPurpose());
                errorView.setVisibility(View.VISIBLE);
                focusView(amountInput);
                return false;
            } else if (Double.parseDouble(amountInput.getText().toString().trim()) > Double.parseDouble(session.getIpayRemainingLimit())) {
                errorView.setText("Available Monthly Limit \u20B9 " + session.getIpayRemainingLimit());
                errorView.setVisibility(View.VISIBLE);
                focusView(amountInput);
                return false;
            }
            errorView.setVisibility(View.GONE);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * Offline, it shows a warning and never opens the progress dialog. Online, it shows the
     * progress dialog and posts the transfer. The dialog stays up until onConfirm receives the
     * result through responseListener.
     */
    public final void sendTransfer(String amount, String beneId, String mode) {
        try {
            if (ConnectivityChecker.isNetworkAvailable(context)) {
                progressDialog.setMessage(AppConstants.pleaseWaitMessage);
                showProgress();
                Map<String, String> params = new HashMap<>();
                params.put(AppConstants.apiTokenKey, session.getUserApiToken());
                params.put(AppConstants.mobileNumberKey, session.getIpayCustomer());
                // The operator value is the fixed literal "503" on every transfer.
                params.put(AppConstants.operatorKey, "503");
                params.put(AppConstants.amountKey, amount);
                params.put(AppConstants.extraField1Key, beneId);
                params.put(AppConstants.extraField2Key, mode);
                // The request id is the API token, an underscore, then the current epoch
                // milliseconds, so repeated transfers get different ids unless two are sent in the
                // same millisecond.
                params.put(AppConstants.requestIdKey, session.getUserApiToken() + "_" + System.currentTimeMillis());
                params.put(AppConstants.formatKey, AppConstants.jsonKey);
                PaymentStatusRequester.getInstance(context).sendRequest(responseListener, AppConstants.ipayRechargeIpayUrl, params);
            } else {
                SweetAlertDialog messageDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                messageDialog.setTitleText(getString(R.string.oops));
                messageDialog.setContentText(getString(R.string.network_conn));
                messageDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Looks up the remitter by the session's customer mobile number under the literal key
     * "mobile". No progress dialog is shown, and the result arrives in onConfirm.
     */
    public final void refreshCustomerDetails() {
        try {
            if (ConnectivityChecker.isNetworkAvailable(context)) {
                Map<String, String> params = new HashMap<>();
                params.put(AppConstants.apiTokenKey, session.getUserApiToken());
                params.put("mobile", session.getIpayCustomer());
                params.put(AppConstants.formatKey, AppConstants.jsonKey);
                RemitterLookupRequest.getInstance(context).sendRequest(responseListener, AppConstants.ipayRemitterDetailsUrl, params);
            } else {
                SweetAlertDialog messageDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                messageDialog.setTitleText(getString(R.string.oops));
                messageDialog.setContentText(getString(R.string.network_conn));
                messageDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Logs in again with the stored user name, password and device id so that the session's
     * balance data is refreshed. The credentials go both as separate arguments and inside params.
     * The response is delivered to onConfirm through responseListener.
     */
    public final void refreshBalance() {
        try {
            if (ConnectivityChecker.isNetworkAvailable(context)) {
                Map<String, String> params = new HashMap<>();
                params.put(AppConstants.uidKey, session.getUserName());
                params.put(AppConstants.pwdKey, session.getUserPass());
                params.put(AppConstants.ipKey, session.getDeviceId());
                params.put(AppConstants.formatKey, AppConstants.jsonKey);
                LoginService.getInstance(context).requestLogin(responseListener, session.getUserName(), session.getUserPass(), true, AppConstants.loginUrl, params);
            } else {
                SweetAlertDialog messageDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                messageDialog.setTitleText(getString(R.string.oops));
                messageDialog.setContentText(getString(R.string.network_conn));
                messageDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Only onTextChanged acts; the other two callbacks are empty.
     */
    public class AmountTextWatcher implements TextWatcher {

        public View view;

        public AmountTextWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The id check makes the watcher ignore any view other than the amount field.
            if (view.getId() == R.id.input_amt) {
                try {
                    if (!amountInput.getText().toString().trim().isEmpty()) {
                        // A lone "0" is cleared, and that setText triggers the watcher again with
                        // empty text, which hides errorView. Inputs such as "00" or "0.5" are not
                        // cleared and go on to validation.
                        if (amountInput.getText().toString().trim().equals("0")) {
                            amountInput.setText("");
                        } else {
                            /*** Check for KYC IPay transaction */
                            if (session.getIpayKycStatus().equals("1")) {
                                // The result is ignored here; the call is made only so errorView
                                // shows or hides while the user types. The validator is chosen by
                                // KYC status, as in onClick.
                                validateNeftAmount();
                            } else {
                                validateImpsAmount();
                            }
                        }
                    } else {
                        errorView.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

}
