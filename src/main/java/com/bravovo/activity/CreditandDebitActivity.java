/*
 * Screen where a signed-in account credits or debits (reverses) the wallet balance of another
 * user, chosen by username and amount, drawing on either the main or a separate DMR balance.
 * onCreate sets up the form from session flags and fills the payment-mode spinner, either from a
 * server request or from the list cached in DataStore. Submitting validates the fields, resolves a
 * payment-mode code and sends a transfer request. Every network reply, whether for payment modes,
 * transfers or the balance refresh, comes back through onConfirm with this activity as the
 * listener. Listeners set the shared fields transactionType, sourceAccount and paymentCode, and
 * the submit path reads them.
 */
package com.bravovo.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.bravovo.R;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.api.LoginService;
import app.api.PaymentModeApi;
import app.api.WalletTransferHandler;
import app.config.AppConstants;
import app.config.DataHelper;
import app.config.NetworkUtils;
import app.core.config.DataStore;
import app.core.listener.ConfirmListener;
import app.core.listener.ResultListener;
import app.core.session.UserSession;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements ConfirmListener itself, so `callback` is this activity, and the payment-mode,
 * transfer and login services all report their results to onConfirm.
 */
public class CreditandDebitActivity extends AppCompatActivity implements View.OnClickListener, ConfirmListener {

    public static final String TAG = CreditandDebitActivity.class.getSimpleName();

    Spinner paymentModeSpinner;
    RadioButton debitButton;
    TextView dmrBalanceText;
    LinearLayout dmrView;
    RadioGroup modeGroup;
    RadioGroup dmrGroup;
    private Toolbar toolbar;

    private TextInputLayout usernameLayout;
    private TextInputLayout amountLayout;
    private EditText usernameInput;
    private EditText amountInput;
    private Button submitButton;
    private EditText infoInput;
    private ProgressDialog progressDialog;
    private TextView balanceText;
    private UserSession session;

    /**
     * Handed to every API singleton as the reply target; it is set to this activity in onCreate
     * before any request can be sent.
     */
    private ConfirmListener callback;
    private Context context;
    /**
     * Every branch of the role check in onCreate overwrites this, so the "Vendor" default is never
     * read.
     */
    private String userType = "Vendor";
    /**
     * 0 means credit and 1 means debit. It starts at 0 and only the radio listener changes it;
     * submitTransaction treats any other value as an error.
     */
    private int transactionType = 0;

    private String prefillName;
    private ArrayList<String> paymentModes;
    /**
     * Stays null until the spinner first reports a selection; a null here makes submit fall back
     * to the "Cash" code.
     */
    private String selectedPaymentMode = null;
    /**
     * Looked up through DataHelper from the selected label; it is null when no lookup has run or
     * the lookup found nothing.
     */
    private String paymentCode = null;
    private DataHelper paymentHelper;
    /**
     * Always placed at position 0 of the spinner list; picking it counts as no choice and triggers
     * the "Cash" fallback.
     */
    private String defaultPaymentMode = "--Select PaymentMode--";
    /**
     * Either "main" or "dmr", sent with each transfer under typeKey. Only the DMR radio group,
     * which is wired up only when a separate DMR balance exists, can change it.
     */
    private String sourceAccount = "main";
    /**
     * Copied from a shared AppConstants field and may be null; it is notified only after a
     * "SUCCESS" reply.
     */
    ResultListener dmrListener;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard closed when the screen opens; focusField later switches the window to
        // always-visible when a field fails validation.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_credit_debit);
        context = this;
        callback = this;
        dmrListener= AppConstants.secondaryHelper;

        // Session Manager
        session = new UserSession(getApplicationContext());
        paymentHelper = new DataHelper(context);
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);

        // Dealer, MDealer and SDealer map to their own role constants. Vendor and any unrecognised
        // role both end up with userKey.
        if (!session.getRole().equals("Vendor")) {
            if (session.getRole().equals("Dealer")) {
                userType = AppConstants.dealerRole;
            } else if (session.getRole().equals("MDealer")) {
                userType = AppConstants.mDealerRole;
            } else if (session.getRole().equals("SDealer")) {
                userType = AppConstants.sDealerRole;
            } else {
                userType = AppConstants.userKey;
            }
        } else {
            userType = AppConstants.userKey;
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.credit_debit));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        CoordinatorLayout coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);
        usernameLayout = (TextInputLayout) findViewById(R.id.input_layout_username);
        usernameInput = (EditText) findViewById(R.id.input_username);
        amountLayout = (TextInputLayout) findViewById(R.id.input_layout_amount);
        amountInput = (EditText) findViewById(R.id.input_amount);
        TextInputLayout infoLayout = (TextInputLayout) findViewById(R.id.input_layout_info);
        infoInput = (EditText) findViewById(R.id.input_info);
        submitButton = (Button) findViewById(R.id.btn_credit_debit);

        balanceText = (TextView) findViewById(R.id.bal_current);
        // The value is shown through Double's toString, so a stored balance of 500 appears as
        // 500.0 after the prefix.
        balanceText.setText("Main " + AppConstants.rupeePrefix + Double.valueOf(session.getUserBalanceValue()).toString());

        debitButton = (RadioButton) findViewById(R.id.debit);

        // With reverse disabled the debit option is hidden and the title reads only as credit, so
        // transactionType can never leave 0.
        if (session.getReverse().equals("false")) {
            debitButton.setVisibility(View.GONE);
            toolbar.setTitle(getResources().getString(R.string.credit));
        }

        modeGroup = (RadioGroup) findViewById(R.id.radiogroup);
        // Maps the checked radio id to transactionType and relabels the submit button to match. An
        // id that matches neither case leaves both unchanged.
        modeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.credit:
                        transactionType = 0;
                        submitButton.setText(getResources().getString(R.string.hint_credit_bal));
                        break;
                    case R.id.debit:
                        transactionType = 1;
                        submitButton.setText(getResources().getString(R.string.hint_debit_bal));
                        break;
                }
            }
        });
        dmrView = findViewById(R.id.dmr_view);
        dmrBalanceText = (TextView) findViewById(R.id.dmr_current);
        dmrGroup = (RadioGroup) findViewById(R.id.radiogroupdmr);
        // The DMR balance and the source-account choice appear only when this session flag is
        // "true"; otherwise sourceAccount stays "main" for every request.
        if (session.getSeparateDmrBalance().equals("true")) {
            dmrView.setVisibility(View.VISIBLE);
            dmrBalanceText.setVisibility(View.VISIBLE);
            dmrBalanceText.setText("DMR " + AppConstants.rupeePrefix + Double.valueOf(session.getDmrUserBalance()).toString());
            dmrGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    switch (checkedId) {
                        case R.id.main:
                            sourceAccount = "main";
                            break;
                        case R.id.dmr:
                            sourceAccount = "dmr";
                            break;
                    }
                }
            });
        }
        paymentModeSpinner = (Spinner) findViewById(R.id.select_paymentmode);
        // When the flag is set, payment modes come from the server; otherwise they come from the
        // DataStore cache. A "MODE" reply in onConfirm clears this static flag, so later creations
        // of this screen use the cache.
        if (AppConstants.enabledFlagOne) {
            fetchPaymentInfo();

        } else {
            populatePaymentModes();
        }
        // Records the label of the chosen item. The code lookup runs only after
        // populatePaymentModes has built the list, so selections made on the placeholder-only
        // adapter leave paymentCode unchanged.
        paymentModeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    selectedPaymentMode = paymentModeSpinner.getSelectedItem().toString();
                    if (paymentModes != null) {
                        paymentCode = paymentHelper.getPaymentModeCode(context, selectedPaymentMode);
                    }

                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }

        });
        // An optional username passed in the launching intent prefills the field, and the cursor
        // is moved to the end of that text.
        try {
            Bundle b = getIntent().getExtras();
            if (b != null) {
                prefillName = (String) b.get(AppConstants.usernameKey);
                if (prefillName != null) {
                    usernameInput.setText(prefillName);
                    usernameInput.setSelection(prefillName.length());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only the submit button is routed to onClick; the radio groups and spinner use their own
        // listeners.
        findViewById(R.id.btn_credit_debit).setOnClickListener(this);
    }

    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.btn_credit_debit:
                    try {
                        // No real choice (null, the placeholder, or a failed lookup) resolves the
                        // code for "Cash" instead. For example, leaving the spinner on position 0
                        // sends the "Cash" code.
                        if (selectedPaymentMode == null || selectedPaymentMode.equals(defaultPaymentMode) || paymentCode == null) {
                            paymentCode = paymentHelper.getPaymentModeCode(context, "Cash");
                        }
                        if (userType != null) {
                            // When userType equals "user" nothing is sent. validateName runs
                            // first, and because of short-circuiting only the first failing field
                            // gets an error and focus.
                            if (!userType.equals("user") && validateName() && validateAmount()) {
                                // The info argument is always an empty string; the text in
                                // infoInput is not read here and is only cleared after success.
                                submitTransaction(transactionType, usernameInput.getText().toString().trim(), amountInput.getText().toString().trim(), "", paymentCode);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;

            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


    /**
     * Shows the progress dialog and asks the server for payment modes with just the API token and
     * format; onConfirm hides the dialog when the reply arrives. When offline, only a warning is
     * shown and no dialog opens.
     */
    public void fetchPaymentInfo() {
        try {
            if (NetworkUtils.ConnectivityChecker.isConnected(getApplicationContext())) {
                progressDialog.setMessage("Please wait Loading.....");
                showProgress();
                Map<String, String> params = new HashMap<>();
                params.put(AppConstants.apiTokenKey, session.getUserApiToken());
                params.put(AppConstants.formatKey, AppConstants.jsonKey);
                PaymentModeApi.getInstance(getApplicationContext()).sendRequest(callback, AppConstants.paymentModesUrl, params);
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
     * Builds the spinner list as the placeholder followed by each cached entry's status message,
     * so two cached entries A and B give [placeholder, A, B]. With an empty or null cache, only
     * the placeholder is shown and paymentModes keeps its previous value.
     */
    private void populatePaymentModes() {
        try {
            if (DataStore.paymentModes != null && DataStore.paymentModes.size() > 0) {
                paymentModes = new ArrayList<>();
                paymentModes.add(0, defaultPaymentMode);
                int index = 1;
                // `index` always equals i + 1, so each cached entry is shifted one slot past the
                // placeholder.
                for (int i = 0; i < DataStore.paymentModes.size(); i++) {
                    paymentModes.add(index, DataStore.paymentModes.get(i).getStatusMessage());
                    index++;
                }

                ArrayAdapter adapter = new ArrayAdapter(context, android.R.layout.simple_list_item_single_choice, paymentModes);
                adapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
                paymentModeSpinner.setAdapter(adapter);
            } else {
                ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_single_choice, new String[]{defaultPaymentMode});
                arrayAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
                paymentModeSpinner.setAdapter(arrayAdapter);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Hides the progress dialog first for every reply. SUCCESS refreshes the labels from the
     * session, notifies dmrListener, clears the inputs and then rebuilds the spinner. CRDR starts
     * a balance refresh and shows the server's status as success. MODE clears the fetch flag and
     * rebuilds the spinner. FAILED and ERROR show the server's status as a warning, and any other
     * result shows a generic server message.
     */
    @Override
    public void onConfirm(String result, String status) {
        try {
            hideProgress();
            if (result.equals("SUCCESS")) {

                // Both labels are reread from the session, so they show whatever balances the
                // session holds at this moment.
                balanceText.setText("Main " + AppConstants.rupeePrefix + Double.valueOf(session.getUserBalanceValue()).toString());
                dmrBalanceText.setText("DMR " + AppConstants.rupeePrefix + Double.valueOf(session.getDmrUserBalance()).toString());
                if(dmrListener!=null){
                    dmrListener.onResult(session,null,"1","2");
                }
                usernameInput.setText("");
                amountInput.setText("");
                infoInput.setText("");
            } else if (result.equals("CRDR")) {
                // Sends a login request through the same callback, so its reply also comes back to
                // onConfirm. No progress dialog is shown for it.
                refreshBalances();
                SweetAlertDialog messageDialog = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
                messageDialog.setTitleText(getString(R.string.success));
                messageDialog.setContentText(status);
                messageDialog.show();
                return;
            } else if (result.equals("MODE")) {
                AppConstants.enabledFlagOne = false;
            } else if (result.equals("FAILED")) {
                SweetAlertDialog messageDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                messageDialog.setTitleText(getString(R.string.oops));
                messageDialog.setContentText(status);
                messageDialog.show();
                return;
            } else if (result.equals("ERROR")) {
                SweetAlertDialog messageDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                messageDialog.setTitleText(getString(R.string.oops));
                messageDialog.setContentText(status);
                messageDialog.show();
                return;
            } else {
                SweetAlertDialog messageDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                messageDialog.setTitleText(getString(R.string.oops));
                messageDialog.setContentText(getString(R.string.server));
                messageDialog.show();
                return;
            }
            // Reached only after SUCCESS or MODE, since every other branch returns first. It
            // rebuilds the spinner adapter from the DataStore cache.
            populatePaymentModes();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Rejects an empty name. When the session's username flag is "true", the trimmed name must be
     * longer than 9 characters, so 9 characters fail and 10 pass. A "false" flag repeats the empty
     * check, which the first branch has already passed, and then clears the error. A null or any
     * other flag value just clears the error. An exception counts as invalid.
     */
    private boolean validateName() {
        try {
            if (usernameInput.getText().toString().trim().length() < 1) {
                usernameLayout.setError(getString(R.string.err_msg_name));
                focusField(usernameInput);
                return false;
            } else if (session.getIsUsername()!=null && session.getIsUsername().equals("true")) {
                if (usernameInput.getText().toString().trim().length() <= 9) {
                    usernameLayout.setError(getString(R.string.err_v_msg_name));
                    focusField(usernameInput);
                    return false;
                } else {
                    usernameLayout.setErrorEnabled(false);
                }
            }
            else if (session.getIsUsername()!=null && session.getIsUsername().equals("false")) {
                if (usernameInput.getText().toString().trim().length() < 1) {
                    usernameLayout.setError(getString(R.string.err_v_msg_name));
                    focusField(usernameInput);
                    return false;
                } else {
                    usernameLayout.setErrorEnabled(false);
                }

            }
            else {
                usernameLayout.setErrorEnabled(false);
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
     * Only checks that some text was typed. The trimmed text is sent exactly as entered.
     */
    private boolean validateAmount() {
        try {
            if (amountInput.getText().toString().trim().length() < 1) {
                amountLayout.setError(getString(R.string.err_msg_amountp));
                focusField(amountInput);
                return false;
            } else {
                amountLayout.setErrorEnabled(false);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        return true;

    }

    /**
     * Sends the token, the target user, the amount, the payment-mode code, the info text, the
     * source account and the format. Type 0 goes to the add-balance URL and type 1 to the
     * reverse-balance URL. Any other type closes the progress dialog and shows an error. When
     * offline, a warning appears before any progress is shown.
     */
    private void submitTransaction(int type, String userID, String amount, String info, String paymentCode) {
        try {
            if (NetworkUtils.ConnectivityChecker.isConnected(context)) {
                progressDialog.setMessage(AppConstants.pleaseWaitMessage);
                showProgress();
                Map<String, String> params = new HashMap<>();
                params.put(AppConstants.apiTokenKey, session.getUserApiToken());
                params.put(AppConstants.uidKey, userID);
                params.put(AppConstants.amountKey, amount);
                params.put(AppConstants.paymentModeIdKey, paymentCode);
                params.put(AppConstants.paymentInfoKey, info);
                // Tells the server which balance, main or dmr, the transfer uses.
                params.put(AppConstants.typeKey, sourceAccount);
                params.put(AppConstants.formatKey, AppConstants.jsonKey);
                if (type == 0) {
                    WalletTransferHandler.getInstance(context).sendRequest(callback, AppConstants.addBalanceUrl, params);

                } else if (type == 1) {
                    WalletTransferHandler.getInstance(context).sendRequest(callback, AppConstants.reverseBalanceUrl, params);

                } else {
                    hideProgress();
                    SweetAlertDialog messageDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                    messageDialog.setTitleText(getString(R.string.oops));
                    messageDialog.setContentText(getString(R.string.something));
                    messageDialog.show();
                }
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
     * Refreshes the stored balances by logging in again with the credentials, device id and
     * registration value kept in the session. The reply arrives in onConfirm like every other
     * request.
     */
    private void refreshBalances() {
        try {
            if (NetworkUtils.ConnectivityChecker.isConnected(context)) {
                Map<String, String> params = new HashMap<>();
                params.put(AppConstants.uidKey, session.getUserName());
                params.put(AppConstants.pwdKey, session.getUserPass());
                params.put(AppConstants.ipKey, session.getDeviceId());
                params.put(AppConstants.regIdKey, session.getReg());
                params.put(AppConstants.formatKey, AppConstants.jsonKey);
                LoginService.getInstance(context).requestLogin(callback, session.getUserName(), session.getUserPass(), true, AppConstants.loginUrl, params);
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
     * Forces the keyboard visible only when the view actually took focus; the window mode then
     * stays always-visible for the rest of this screen.
     */
    private void focusField(View v) {
        if (v.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * The guard makes repeated calls harmless while a request is already in progress.
     */
    private void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * The guard lets onConfirm call this for every reply, including ones such as the login refresh
     * that never opened the dialog.
     */
    private void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
