/*
 * Shows one beneficiary's bank details, takes an amount, a transfer mode and an optional ID proof,
 * and submits a money transfer for that beneficiary. onCreate reads the beneficiary fields from
 * the launching intent's extras and reveals the mode radio buttons named in
 * DataStore.clareConfig's transfer modes. Tapping the transfer button runs validateIdProof and
 * then validateAmount. If both pass and a beneficiary id arrived, a confirmation popup opens, and
 * its positive action calls submitTransfer. The activity passes itself as the ConfirmListener both
 * for the transfer request and for the login request sent by refreshBalance, so onConfirm handles
 * both kinds of reply by their result code.
 */
package com.bravovo.clare.clareactivity;

import cn.pedant.SweetAlert.SweetAlertDialog;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.bravovo.R;

import androidx.core.content.ContextCompat;

import app.api.LoginService;
import app.config.AppConstants;
import app.config.NetworkUtils.ConnectivityChecker;
import app.core.config.DataStore;
import app.ui.dialog.DialogListener;
import app.ui.dialog.DialogType;
import app.ui.dialog.IconVisibility;
import app.ui.dialog.PopupDialog;
import app.payment.request.PaymentStatusRequest;
import app.core.listener.ActionListener;
import app.core.listener.ConfirmListener;
import app.core.listener.ResultListener;
import app.core.session.UserSession;
import app.core.validation.PanValidator;


import java.util.HashMap;
import java.util.Map;

/**
 * Implements ConfirmListener so that replies from the transfer and login request singletons come
 * back to onConfirm on this same instance.
 */
public class ClareTransferActivity extends AppCompatActivity implements View.OnClickListener, ConfirmListener {
    public static final String TAG = ClareTransferActivity.class.getSimpleName();

    private Spinner idProofSpinner;
    private EditText amountInput;
    private EditText idNumberInput;
    private TextView nameText, bankNameText, accountNameText, accountNumberText, ifscText, amountError,
            idNumberError;
    private Toolbar toolbar;
    private Context context;
    private UserSession session;
    private ProgressDialog progressDialog;
    private ActionListener refreshListener;
    private ConfirmListener listener;
    private ResultListener primaryCallback, secondaryCallback;

    /**
     * paymentMode starts as "IMPS", so a transfer uses IMPS if the radio group is never touched.
     * The placeholder text in idProofType is the marker, compared in several methods, that means
     * no ID proof was chosen.
     */
    private String beneficiaryId, bankName, ifscCode, accountName, accountNumber,
            paymentMode = "IMPS", idProofType = "--Select ID Proof Type--";
    private RadioGroup paymentModeGroup;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keyboard is forced visible on entry so the user can type the amount straight away.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        setContentView(R.layout.activity_cltransfer);

        context = this;
        // Kept as a field so that the request singletons called later receive this activity as
        // their reply target.
        listener = this;
        // These three listeners are read from static AppConstants slots and may be null, which is
        // why each use below checks for null first.
        primaryCallback = AppConstants.tertiaryHelper;
        secondaryCallback = AppConstants.secondaryHelper;
        refreshListener = AppConstants.refreshHelper;

        session = new UserSession(getApplicationContext());
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);

        CoordinatorLayout layout = (CoordinatorLayout) findViewById(R.id.coordinatorprofile);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        nameText = (TextView) findViewById(R.id.name);
        bankNameText = (TextView) findViewById(R.id.bankname);
        accountNameText = (TextView) findViewById(R.id.acname);
        accountNumberText = (TextView) findViewById(R.id.acno);
        ifscText = (TextView) findViewById(R.id.ifsc);

        // Exceptions during setup are only printed. The activity stays open with whatever views
        // were bound before the failing step.
        try {
            Bundle bundle = getIntent().getExtras();

            // Without extras the beneficiary fields stay null and the labels keep their layout
            // text. onClick then opens no popup, because beneficiaryId is null.
            if (bundle != null) {
                beneficiaryId = (String) bundle.get(AppConstants.bidKey);
                accountName = (String) bundle.get(AppConstants.ekoAccountNameKey);
                accountNumber = (String) bundle.get(AppConstants.ekoAccountNoKey);
                ifscCode = (String) bundle.get(AppConstants.ekoIfscKey);

                String mobileNo = (String) bundle.get(AppConstants.mobKey);
                bankName = (String) bundle.get(AppConstants.bankNameKey);

                nameText.setText("Paying to \n" + accountName);
                bankNameText.setText("Bank Name. : " + bankName);
                accountNameText.setText("A/C Name : " + accountName);
                accountNumberText.setText("A/C Number : " + accountNumber);
                ifscText.setText("IFSC Code : " + ifscCode);
            }

            paymentModeGroup = (RadioGroup) findViewById(R.id.radiogroup);

            // contains is a substring match on the configured string, so a value such as
            // "IMPS,NEFT" reveals the IMPS and NEFT buttons. Buttons that are not listed keep the
            // visibility set in the layout.
            if (DataStore.clareConfig.getTransferModes().length() > 0) {
                if (DataStore.clareConfig.getTransferModes().contains("IMPS")) {
                    findViewById(R.id.imps).setVisibility(View.VISIBLE);
                }

                if (DataStore.clareConfig.getTransferModes().contains("NEFT")) {
                    findViewById(R.id.neft).setVisibility(View.VISIBLE);
                }

                if (DataStore.clareConfig.getTransferModes().contains("RTGS")) {
                    findViewById(R.id.rtgs).setVisibility(View.VISIBLE);
                }

                if (DataStore.clareConfig.getTransferModes().contains("UPI")) {
                    findViewById(R.id.upi).setVisibility(View.VISIBLE);
                }
            } else {
                paymentMode = "IMPS";
            }

            // Maps the checked button id to the mode string sent to the server. An id not listed
            // here leaves the previous mode unchanged.
            paymentModeGroup
                    .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup group, int checkedId) {
                            if (checkedId == R.id.imps) {
                                paymentMode = "IMPS";
                            } else if (checkedId == R.id.neft) {
                                paymentMode = "NEFT";
                            } else if (checkedId == R.id.rtgs) {
                                paymentMode = "RTGS";
                            } else if (checkedId == R.id.upi) {
                                paymentMode = "UPI";
                            }
                        }
                    });

            idNumberInput = (EditText) findViewById(R.id.input_idnumber);
            idNumberError = (TextView) findViewById(R.id.errorinputidnumber);

            idProofSpinner = (Spinner) findViewById(R.id.select_idprooftype);
            // Copies the spinner text into idProofType, which validateIdProof and the popup's
            // positive action both read. Once a real type is picked, its label becomes the number
            // field's hint. Returning to the placeholder leaves the last hint in place.
            idProofSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                    try {
                        idProofType = idProofSpinner.getSelectedItem().toString();

                        if (!idProofType.equals("--Select ID Proof Type--")) {
                            idNumberInput.setHint(idProofType);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

            amountInput = (EditText) findViewById(R.id.input_amt);
            amountError = (TextView) findViewById(R.id.errorinputamt);

            View transferBtn = findViewById(R.id.btn_transfer);
            transferBtn.setOnClickListener(this);

            // Validates the amount as the user types, so range errors show before the button is
            // pressed.
            amountInput.addTextChangedListener(new AmountTextWatcher(amountInput));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dismisses the progress dialog first, then picks a dialog by result code. "00" and "PENDING"
     * show a success-style dialog, "FAILED", "ERROR" and any other code show a warning, and
     * "SUCCESS" shows nothing. "00", "PENDING" and "FAILED" also clear the form and call
     * refreshBalance. The reply to that login arrives here again through the same listener.
     */
    @Override
    public void onConfirm(String result, String response) {
        try {
            dismissProgress();

            // A null result throws inside this try, and the exception is only recorded to
            // Crashlytics.
            if (result.equals("00")) {
                SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
                dialog.setTitleText(getString(R.string.success));
                dialog.setContentText(response);
                dialog.show();

                // The form is reset by hand so that the next transfer starts with no ID proof and
                // empty fields.
                idProofType = "--Select ID Proof Type--";
                idProofSpinner.setSelection(0);
                idNumberInput.setText("");
                amountInput.setText("");

                refreshBalance();
            } else if (result.equals("SUCCESS")) {

                if (primaryCallback != null)
                    primaryCallback.onResult(session, null, "", "");

                if (secondaryCallback != null)
                    secondaryCallback.onResult(session, null, "", "");

                if (refreshListener != null)
                    refreshListener.onAction("0", "0", "0");
            } else if (result.equals("PENDING")) {
                SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
                dialog.setTitleText("Accepted");
                dialog.setContentText(response);
                dialog.show();

                idProofType = "--Select ID Proof Type--";
                idProofSpinner.setSelection(0);
                idNumberInput.setText("");
                amountInput.setText("");

                refreshBalance();
            } else if (result.equals("FAILED")) {
                SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText(getString(R.string.oops));
                dialog.setContentText(response);
                dialog.show();

                idProofType = "--Select ID Proof Type--";
                idProofSpinner.setSelection(0);
                idNumberInput.setText("");
                amountInput.setText("");

                refreshBalance();
            } else if (result.equals("ERROR")) {
                SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText(getString(R.string.oops));
                dialog.setContentText(response);
                dialog.show();
            } else {
                SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText(getString(R.string.oops));
                dialog.setContentText(response);
                dialog.show();
            }

            // Runs after every branch, so the helper screens and refresh listener are notified for
            // each reply, including failures.
            if (primaryCallback != null)
                primaryCallback.onResult(session, null, "", "");

            if (secondaryCallback != null)
                secondaryCallback.onResult(session, null, "", "");

            if (refreshListener != null)
                refreshListener.onAction("", "", "");
        } catch (Exception e) {
            e.printStackTrace();

            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // finish() runs after the default back handling, so this screen is closed when the user
        // goes back.
        finish();
    }

    /**
     * The isShowing checks let dismissProgress and showProgress be called repeatedly without
     * double-showing or dismissing an absent dialog.
     */
    private void dismissProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    private void showProgress() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.btn_transfer:
                    try {
                        // && short-circuits, so amount errors appear only after the ID proof
                        // passes. A non-numeric amount such as "." makes validateAmount throw, and
                        // the catch below just prints the exception with no popup shown.
                        if (validateIdProof()
                                && validateAmount()) {
                            // With no beneficiary id from the intent, the button silently does
                            // nothing.
                            if (beneficiaryId != null) {
                                PopupDialog.Builder builder = new PopupDialog.Builder(context);
                                builder.setHeaderColor(Color.parseColor(AppConstants.whiteColor));
                                builder.setTitle(accountNumber);
                                builder.setSubtitle(accountName);
                                builder.setNegativeText(getResources().getString(R.string.cancel));
                                builder.setNegativeColor(Color.parseColor(AppConstants.greyColor));
                                // The popup shows the trimmed text after the rupee prefix, e.g.
                                // input " 500 " is shown as prefix + "500".
                                builder.setAmountText(AppConstants.rupeePrefix + amountInput.getText().toString().trim());
                                builder.setAmountColor(Color.parseColor(AppConstants.greenColor));
                                builder.setType(DialogType.POP);
                                builder.setCancelable(false);
                                builder.setIcon(ContextCompat.getDrawable(context, R.drawable.invoice), IconVisibility.Visible);
                                builder.setPositiveListener(new DialogListener() {
                                    @Override
                                    public void onAction() {
                                        // With the placeholder still selected, empty strings are
                                        // sent for both the ID type and the ID number, so any text
                                        // typed in the number field is ignored.
                                        if (idProofType.equals("--Select ID Proof Type--")) {
                                            submitTransfer(beneficiaryId,
                                                    amountInput.getText().toString().trim(),
                                                    paymentMode, "", "");
                                        } else {
                                            submitTransfer(beneficiaryId,
                                                    amountInput.getText().toString().trim(),
                                                    paymentMode,
                                                    idProofType,
                                                    idNumberInput.getText().toString().trim());
                                        }
                                    }
                                });
                                // Cancel clears the amount and ID number but keeps the chosen ID
                                // type and mode.
                                builder.setNegativeListener(new DialogListener() {
                                    @Override
                                    public void onAction() {
                                        idNumberInput.setText("");
                                        amountInput.setText("");
                                    }
                                });
                                builder.show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Re-sends the login request with the stored session credentials, device id and registration
     * id. The reply goes to onConfirm through listener. When offline, only a warning dialog is
     * shown.
     */
    private void refreshBalance() {
        try {
            if (ConnectivityChecker.isConnected(context)) {
                Map<String, String> params = new HashMap<>();
                params.put(AppConstants.uidKey, session.getUserName());
                params.put(AppConstants.pwdKey, session.getUserPass());
                params.put(AppConstants.ipKey, session.getDeviceId());
                params.put(AppConstants.regIdKey, session.getReg());
                params.put(AppConstants.formatKey, AppConstants.jsonKey);

                LoginService
                        .getInstance(context)
                        .requestLogin(
                                listener,
                                session.getUserName(),
                                session.getUserPass(),
                                true,
                                AppConstants.loginUrl,
                                params);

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
     * Compares the trimmed amount as a double against the min and max strings from
     * DataStore.clareConfig. Both bounds are inclusive because the checks are strict. For example,
     * with min "100" and max "25000", "50" fails, "100" passes and "25001" fails. An empty field
     * shows err_amt, and an out-of-range value shows the config's validation message. Unparseable
     * text or config values throw NumberFormatException to the caller.
     */
    @SuppressLint("SetTextI18n")
    private boolean validateAmount() {
        if (amountInput.getText().toString().trim().length() < 1) {
            amountError.setText("" + getString(R.string.err_amt));
            amountError.setVisibility(View.VISIBLE);
            focusAndShowKeyboard(amountInput);
            return false;
        } else if (Double.parseDouble(amountInput.getText().toString().trim()) <
                Double.parseDouble(DataStore.clareConfig.getMinAmount())) {
            amountError.setText("" + DataStore.clareConfig.getValidationMessage());
            amountError.setVisibility(View.VISIBLE);
            focusAndShowKeyboard(amountInput);
            return false;
        } else if (Double.parseDouble(amountInput.getText().toString().trim()) >
                Double.parseDouble(DataStore.clareConfig.getMaxAmount())) {
            amountError.setText("" + DataStore.clareConfig.getValidationMessage());
            amountError.setVisibility(View.VISIBLE);
            focusAndShowKeyboard(amountInput);
            return false;
        }

        amountError.setVisibility(View.GONE);
        return true;
    }

    /**
     * Returns true when no ID type is chosen or the type has no rule here. "Aadhaar Card Number"
     * needs at least 12 trimmed characters, checked by length only, so "1234" fails. "PanCard
     * Number" must pass PanValidator.isValidPan. "Driving License Numbe" needs at least 15
     * characters. The error label shows the type name itself. Any exception returns false, which
     * blocks the transfer.
     */
    private boolean validateIdProof() {
        try {
            if (!idProofType.equals("--Select ID Proof Type--")) {
                if (idProofType.equals("Aadhaar Card Number")) {
                    if (idNumberInput.getText().toString().trim().length() < 1) {
                        idNumberError.setText("" + idProofType);
                        idNumberError.setVisibility(View.VISIBLE);
                        focusAndShowKeyboard(idNumberInput);
                        return false;
                    } else if (idNumberInput.getText().toString().trim().length() < 12) {
                        idNumberError.setText("" + idProofType);
                        idNumberError.setVisibility(View.VISIBLE);
                        focusAndShowKeyboard(idNumberInput);
                        return false;
                    } else {
                        idNumberError.setVisibility(View.GONE);
                    }
                } else if (idProofType.equals("PanCard Number")) {
                    if (idNumberInput.getText().toString().trim().length() < 1) {
                        idNumberError.setText("" + idProofType);
                        idNumberError.setVisibility(View.VISIBLE);
                        focusAndShowKeyboard(idNumberInput);
                        return false;
                    } else if (!PanValidator.isValidPan(idNumberInput.getText().toString().trim())) {
                        idNumberError.setText("" + idProofType);
                        idNumberError.setVisibility(View.VISIBLE);
                        focusAndShowKeyboard(idNumberInput);
                        return false;
                    } else {
                        idNumberError.setVisibility(View.GONE);
                    }
                } else if (idProofType.equals("Driving License Numbe")) {
                    if (idNumberInput.getText().toString().trim().length() < 1) {
                        idNumberError.setText("" + idProofType);
                        idNumberError.setVisibility(View.VISIBLE);
                        focusAndShowKeyboard(idNumberInput);
                        return false;
                    } else if (idNumberInput.getText().toString().trim().length() < 15) {
                        idNumberError.setText("" + idProofType);
                        idNumberError.setVisibility(View.VISIBLE);
                        focusAndShowKeyboard(idNumberInput);
                        return false;
                    } else {
                        idNumberError.setVisibility(View.GONE);
                    }
                }
            }

            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Shared text watcher bound to a single view. The id switch in onTextChanged acts only when
     * that view is the amount field.
     */
    private class AmountTextWatcher implements TextWatcher {
        private View view;

        AmountTextWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            switch (view.getId()) {
                case R.id.input_amt:
                    try {
                        if (!amountInput.getText().toString().trim().isEmpty()) {
                            if (amountInput.getText().toString().trim().equals("0")) {
                                amountInput.setText("");
                            } else {
                                validateAmount();
                            }
                        } else {
                            amountError.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().log(TAG);
                        FirebaseCrashlytics.getInstance().recordException(e);
                        e.printStackTrace();
                    }
                    break;
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }

    /**
     * The soft input mode is changed only when the view actually takes focus.
     */
    private void focusAndShowKeyboard(View view) {
        if (view.requestFocus())
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    /**
     * Sends the transfer using the session's API token and customer together with the given
     * beneficiary, amount, mode and ID proof values; ekoIdProof carries the ID number. The
     * progress dialog shown here is dismissed in onConfirm when the reply arrives. When offline,
     * only a warning is shown and no progress appears.
     */
    private void submitTransfer(String beneficiaryId, String transferValue, String paymentMode,
                                String idProof, String ekoIdProof) {
        try {
            if (ConnectivityChecker.isConnected(context)) {
                progressDialog.setMessage("Please wait...");
                showProgress();

                Map<String, String> params = new HashMap<>();
                params.put(AppConstants.apiTokenKey, session.getUserApiToken());
                params.put(AppConstants.transfererKey, session.getCustomer());
                params.put(AppConstants.dmtBidKey, beneficiaryId);
                params.put(AppConstants.amountValueKey, transferValue);
                params.put(AppConstants.typeKey, paymentMode);
                params.put(AppConstants.idProofTypeKey, idProof);
                params.put(AppConstants.idProofNumberKey, ekoIdProof);
                params.put(AppConstants.formatKey, AppConstants.jsonKey);

                // The same endpoint is used for every mode; the chosen mode travels in the typeKey
                // parameter.
                PaymentStatusRequest
                        .getInstance(context)
                        .sendRequest(listener, AppConstants.dmtInitiateImpsUrl, params);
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
}
