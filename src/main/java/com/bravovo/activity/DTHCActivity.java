/*
 * Runs a screen for buying a new DTH connection for an operator named in the launching intent. It
 * requests that operator's set-top box plans, lists them in a spinner, fills the form from the
 * chosen plan, checks the customer fields and submits the payment. Plans are requested through
 * ServiceListLoader, with this activity passed in as the ConfirmListener, and onConfirm with
 * action PLAN builds the spinner from DataStore.subServiceList. Picking a plan reveals the hidden
 * form boxes, and the proceed button runs the validators before a confirmation dialog whose
 * Continue calls proceedPayment. Payment goes either to TransactionPinActivity or straight through
 * RechargeRequest, and onItemAction handles the RechargeRequest result.
 */
package com.bravovo.activity;

import androidx.appcompat.app.AppCompatActivity;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.api.RechargeRequest;
import app.config.AppConstants;
import app.config.NetworkUtils;
import app.core.config.DataStore;
import app.core.config.ImageDisplay;
import app.core.listener.ConfirmListener;
import app.core.listener.ItemActionListener;
import app.core.model.PaymentRequest;
import app.service.network.ServiceListLoader;
import app.core.session.UserSession;


import com.bravovo.R;
import com.bravovo.secure.TransactionPinActivity;
import com.google.android.material.textfield.TextInputLayout;


import ui.dialog.DialogBuilder;
import ui.dialog.DialogCancelListener;
import ui.dialog.DialogContinueListener;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DTHCActivity extends AppCompatActivity implements View.OnClickListener, ItemActionListener, ConfirmListener {

    public static final String TAG = DTHCActivity.class.getSimpleName();
    /**
     * Set to this activity in onCreate and used for dialogs, resources and the network helpers;
     * every method that uses it needs onCreate to have run first.
     */
    public Context context;
    public Toolbar toolbar;
    public TextView marqueeView, balanceView, operatorView;
    public ImageView iconView;
    public UserSession session;
    public ProgressDialog progressDialog;
    /**
     * Points at this activity, so plan-list responses arrive in onConfirm.
     */
    public ConfirmListener responseListener;
    /**
     * operatorCode, operatorName and iconUrl come from the intent extras in onCreate. productCode
     * is filled from the chosen plan's package key and sent as field1 of the payment. A successful
     * hand-off or recharge resets productCode and operatorCode to empty strings.
     */
    public String productCode = "", operatorName = "", operatorCode = "", iconUrl = "";
    /**
     * Points at this activity, so recharge results from RechargeRequest arrive in onItemAction.
     */
    public ItemActionListener apiListener;
    /**
     * Container rows that start GONE. The spinner listener shows them once a real plan is chosen,
     * and they are hidden again after a payment hand-off or a SUCCESS or PENDING result.
     */
    public LinearLayout planBox, descBox, nameBox, mobileBox, pinBox, addressBox, amountBox, proceedBox;
    public Spinner planSpinner;
    public TextInputLayout amountInputLayout;
    public EditText amountEditText;
    public EditText nameEditText, mobileEditText, pinEditText, addressEditText;
    public TextInputLayout nameInputLayout, mobileInputLayout, pinInputLayout, addressInputLayout;
    /**
     * Spinner entries: the set-top box prompt at index 0, followed by the plan names from
     * DataStore.subServiceList.
     */
    public ArrayList<String> planList;
    /**
     * Text of the current spinner item. It stays null until the spinner first reports a selection,
     * and validateSetTopBox compares it against the prompt string.
     */
    public String selectedPlan;
    public TextView boxNameView, boxDescView, packDescView;

    /**
     * Sends the plan-list request for the given operator code with the user's API token and the
     * JSON format flag; the reply is routed to onConfirm through responseListener.
     */
    public final void fetchPlans(String operator) {

        try {

            // With no connection no request is made, and a warning dialog is shown instead.
            if (NetworkUtils.ConnectivityChecker.isOnline(context)) {

                progressDialog.setMessage(AppConstants.pleaseWaitMessage);

                // The progress dialog is not cancelable (set in onCreate), so it stays up until
                // onConfirm calls hideProgress.
                showProgress();

                Map<String, String> parameters = new HashMap<>();
                parameters.put(AppConstants.apiTokenKey, session.getUserApiToken());
                parameters.put(AppConstants.operatorKey, operator);
                parameters.put(AppConstants.formatKey, AppConstants.jsonKey);
                ServiceListLoader.getInstance(context).fetchServices(responseListener, AppConstants.dthPlansUrl, parameters);
            } else {
                SweetAlertDialog dialogInfo = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                dialogInfo.setTitleText(getString(R.string.oops));
                dialogInfo.setContentText(getString(R.string.network_conn));
                dialogInfo.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while building or sending the request is logged to Crashlytics under the
            // activity tag rather than thrown to the caller.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Dismisses only when showing, so callbacks that arrive without a prior showProgress are
     * harmless.
     */
    public final void hideProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Submits a DTH connection payment. field1 carries the plan's product code, and field2 is the
     * pipe-joined string built in onClick. The session flag decides between a PIN screen and a
     * direct recharge request.
     */
    public final void proceedPayment(String mobile, String operator, String amount, String field1, String field2) {

        try {

            if (NetworkUtils.ConnectivityChecker.isOnline(context)) {

                // When getEnp is "true", the request is not sent from here. All values go as
                // intent extras to TransactionPinActivity, and unused extra fields 3 to 10 are
                // filled with "0".
                if (session.getEnp().equals("true")) {
                    // Summary text shown on the PIN screen, e.g. operator, number and amount lines
                    // such as "Amount " plus the rupee prefix plus 500.
                    String message = "Operator : " + operatorName + "\n" + "Number : " + mobile + "\nAmount " + AppConstants.rupeePrefix + amount;

                    Intent ent = new Intent(context, TransactionPinActivity.class);
                    ent.putExtra(AppConstants.typeKey, AppConstants.dthConnectionLabel);
                    ent.putExtra(AppConstants.mobileNumberKey, mobile);
                    ent.putExtra(AppConstants.operatorKey, operator);
                    ent.putExtra(AppConstants.amountKey, amount);
                    ent.putExtra(AppConstants.customerMobileKey, "");
                    ent.putExtra(AppConstants.extraField1Key, field1);
                    ent.putExtra(AppConstants.extraField2Key, field2);
                    ent.putExtra(AppConstants.extraField3Key, "0");
                    ent.putExtra(AppConstants.extraField4Key, "0");
                    ent.putExtra(AppConstants.extraField5Key, "0");
                    ent.putExtra(AppConstants.extraField6Key, "0");
                    ent.putExtra(AppConstants.extraField7Key, "0");
                    ent.putExtra(AppConstants.extraField8Key, "0");
                    ent.putExtra(AppConstants.extraField9Key, "0");
                    ent.putExtra(AppConstants.extraField10Key, "0");
                    ent.putExtra(AppConstants.opIconKey, iconUrl);
                    ent.putExtra(AppConstants.textKey, message);
                    ((Activity) context).startActivity(ent);
                    ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);

                    // The form is reset right after the hand-off rather than on a result, so on
                    // return the user must choose a plan again before the boxes reappear.
                    operatorCode = "";
                    selectedPlan = "";
                    productCode = "";
                    nameEditText.setText("");
                    mobileEditText.setText("");
                    pinEditText.setText("");
                    addressEditText.setText("");
                    amountEditText.setText("");

                    planBox.setVisibility(View.GONE);
                    descBox.setVisibility(View.GONE);
                    boxDescView.setText("");
                    packDescView.setText("");

                    nameBox.setVisibility(View.GONE);
                    mobileBox.setVisibility(View.GONE);
                    pinBox.setVisibility(View.GONE);
                    addressBox.setVisibility(View.GONE);
                    amountBox.setVisibility(View.GONE);
                    proceedBox.setVisibility(View.GONE);

                } else {
                    // The direct path sends the same values as form parameters, and the response
                    // returns to onItemAction through apiListener.
                    progressDialog.setMessage(AppConstants.pleaseWaitMessage);

                    showProgress();

                    Map<String, String> parameters = new HashMap<>();
                    parameters.put(AppConstants.apiTokenKey, session.getUserApiToken());
                    parameters.put(AppConstants.mobileNumberKey, mobile);
                    parameters.put(AppConstants.operatorKey, operator);
                    parameters.put(AppConstants.amountKey, amount);
                    parameters.put(AppConstants.extraField1Key, field1);
                    parameters.put(AppConstants.extraField2Key, field2);
                    parameters.put(AppConstants.formatKey, AppConstants.jsonKey);
                    // Only field1 and field2 are sent here; the extra fields 3 to 10 are not part
                    // of this request.
                    RechargeRequest.getInstance(context).request(apiListener, AppConstants.rechargeUrl, parameters);
                }
            } else {
                SweetAlertDialog dialogInfo = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                dialogInfo.setTitleText(getString(R.string.oops));
                dialogInfo.setContentText(getString(R.string.network_conn));
                dialogInfo.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Failures are logged with the " ONEHC" suffix so they can be told apart from other
            // handlers in this activity.
            FirebaseCrashlytics.getInstance().log(TAG + " ONEHC");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Focuses the given field and, only if focus was taken, forces the soft keyboard visible,
     * overriding the ALWAYS_HIDDEN mode set in onCreate.
     */
    public final void focusView(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Accepts any address with at least one non-space character. Otherwise it sets the error text
     * on its input layout, focuses the field and returns false. Any exception also returns false.
     */
    public final boolean validateAddress() {

        try {

            if (addressEditText.getText().toString().trim().length() < 1) {

                addressInputLayout.setError(getString(R.string.err_msg_dthaddress));
                focusView(addressEditText);
                return false;

            } else {

                // Clears an error left over from an earlier failed attempt.
                addressInputLayout.setErrorEnabled(false);

            }

            return true;

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + " VA");
            FirebaseCrashlytics.getInstance().recordException(e);

        }

        return false;
    }

    /**
     * Checks only that the amount is not blank; the value is not parsed as a number here.
     */
    public final boolean validateAmount() {

        try {

            if (amountEditText.getText().toString().trim().length() < 1) {

                // The amount is usually filled from the selected plan, so this error mainly
                // appears if the user cleared the field.
                amountInputLayout.setError(getString(R.string.err_msg_amount));
                focusView(amountEditText);
                return false;

            } else {

                amountInputLayout.setErrorEnabled(false);

            }

            return true;

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + " VA");
            FirebaseCrashlytics.getInstance().recordException(e);

        }

        return false;
    }

    /**
     * Requires a non-blank name and reports failure through the name input layout, following the
     * same pattern as the other field validators.
     */
    public final boolean validateName() {

        try {

            if (nameEditText.getText().toString().trim().length() < 1) {

                nameInputLayout.setError(getString(R.string.err_msg_fullname));
                focusView(nameEditText);
                return false;

            } else {

                nameInputLayout.setErrorEnabled(false);

            }

            return true;

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + " VN");
            FirebaseCrashlytics.getInstance().recordException(e);

        }

        return false;
    }

    /**
     * Rejects a blank number first, then any trimmed number of 9 characters or fewer, so at least
     * 10 characters are needed. For example, "98765" gets the invalid-number message, "" gets the
     * empty-number message and "9876543210" passes.
     */
    public final boolean validateMobile() {

        try {

            if (mobileEditText.getText().toString().trim().length() < 1) {

                mobileInputLayout.setError(getString(R.string.err_msg_mobile));

                focusView(mobileEditText);

                return false;

            } else if (mobileEditText.getText().toString().trim().length() <= 9) {

                mobileInputLayout.setError(getString(R.string.err_msg_vmobile));

                focusView(mobileEditText);

                return false;

            } else {

                // Reached only when both length checks pass, and it clears any earlier error.
                mobileInputLayout.setErrorEnabled(false);

            }

            return true;

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + " VNO");
            FirebaseCrashlytics.getInstance().recordException(e);

        }

        return false;
    }

    /**
     * Shows a warning dialog and returns false when its condition holds. Any exception inside is
     * logged and also yields false.
     */
    public final boolean validateOperator() {

        try {
            if (operatorCode.equals("") && operatorCode.equals(null) && operatorCode == null) {
                SweetAlertDialog dialogInfo = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                dialogInfo.setTitleText(context.getResources().getString(R.string.oops));
                dialogInfo.setContentText(context.getResources().getString(R.string.select_op_again));
                dialogInfo.show();

                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  validateOP");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return false;
    }

    /**
     * Requires the pin field to be non-blank. Its text becomes the first segment of field2 in
     * onClick.
     */
    public final boolean validatePin() {

        try {

            if (pinEditText.getText().toString().trim().length() < 1) {

                pinInputLayout.setError(getString(R.string.err_msg_pin));
                focusView(pinEditText);
                return false;

            } else {

                pinInputLayout.setErrorEnabled(false);

            }

            return true;

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + " VPIN");
            FirebaseCrashlytics.getInstance().recordException(e);

        }

        return false;
    }

    /**
     * Fails when the spinner still shows the set-top box prompt, reusing that prompt string as the
     * warning text. If selectedPlan is still null, the equals call throws and the catch returns
     * false.
     */
    public final boolean validateSetTopBox() {
        try {
            if (selectedPlan.equals(context.getResources().getString(R.string.Select_Set_Top_Box))) {
                SweetAlertDialog dialogInfo = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                dialogInfo.setTitleText(context.getResources().getString(R.string.oops));
                dialogInfo.setContentText(context.getResources().getString(R.string.Select_Set_Top_Box));
                dialogInfo.show();
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + " VDB");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return false;
    }

    /**
     * Shows the dialog only if it is not already visible, so nested calls do not stack.
     */
    public final void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Handles recharge responses. The RECHARGE action with a payment object is split by its
     * message: SUCCESS, PENDING, FAILED or anything else. ERROR and unknown actions show the
     * supplied message.
     */
    @Override
    public void onItemAction(String action, String message, PaymentRequest paymentRequest) {
        try {

            // Hidden first, so the blocking progress dialog never stays up behind a result dialog.
            hideProgress();
            SweetAlertDialog dialogInfo;

            if (action.equals("RECHARGE") && paymentRequest != null) {

                // The response amount is stored as the new user balance, then shown with the rupee
                // prefix via Double.toString; a balance of 150 displays as 150.0. The beneficiary
                // id becomes the dialog body.
                if (paymentRequest.getMessage().equals("SUCCESS")) {
                    // success
                    session.setUserBalance(paymentRequest.getAmount());
                    balanceView.setText(AppConstants.rupeePrefix + Double.valueOf(session.getUserBalanceValue()).toString());

                    dialogInfo = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
                    dialogInfo.setTitleText(paymentRequest.getMessage());
                    dialogInfo.setContentText(paymentRequest.getBeneficiaryId());
                    dialogInfo.show();

                    operatorCode = "";
                    selectedPlan = "";
                    productCode = "";
                    nameEditText.setText("");
                    mobileEditText.setText("");
                    pinEditText.setText("");
                    addressEditText.setText("");
                    amountEditText.setText("");

                    planBox.setVisibility(View.GONE);
                    descBox.setVisibility(View.GONE);
                    boxDescView.setText("");
                    packDescView.setText("");

                    nameBox.setVisibility(View.GONE);
                    mobileBox.setVisibility(View.GONE);
                    pinBox.setVisibility(View.GONE);
                    addressBox.setVisibility(View.GONE);
                    amountBox.setVisibility(View.GONE);
                    proceedBox.setVisibility(View.GONE);
                    // Returns early because this branch already showed its own dialog; falling
                    // through would call show a second time at the end.
                    return;

                } else if (paymentRequest.getMessage().equals("PENDING")) {
                    // pending
                    session.setUserBalance(paymentRequest.getAmount());
                    balanceView.setText(AppConstants.rupeePrefix + Double.valueOf(session.getUserBalanceValue()).toString());
                    dialogInfo = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
                    dialogInfo.setTitleText(paymentRequest.getMessage());
                    dialogInfo.setContentText(paymentRequest.getBeneficiaryId());
                    dialogInfo.show();

                    operatorCode = "";
                    selectedPlan = "";
                    productCode = "";
                    nameEditText.setText("");
                    mobileEditText.setText("");
                    pinEditText.setText("");
                    addressEditText.setText("");
                    amountEditText.setText("");

                    planBox.setVisibility(View.GONE);
                    descBox.setVisibility(View.GONE);
                    boxDescView.setText("");
                    packDescView.setText("");

                    nameBox.setVisibility(View.GONE);
                    mobileBox.setVisibility(View.GONE);
                    pinBox.setVisibility(View.GONE);
                    addressBox.setVisibility(View.GONE);
                    amountBox.setVisibility(View.GONE);
                    proceedBox.setVisibility(View.GONE);
                    return;

                } else if (paymentRequest.getMessage().equals("FAILED")) {
                    // failed
                    session.setUserBalance(paymentRequest.getAmount());
                    balanceView.setText(AppConstants.rupeePrefix + Double.valueOf(session.getUserBalanceValue()).toString());
                    dialogInfo = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
                    dialogInfo.setTitleText(paymentRequest.getMessage());
                    dialogInfo.setContentText(paymentRequest.getBeneficiaryId());
                } else {
                    // other
                    dialogInfo = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                    dialogInfo.setTitleText(paymentRequest.getMessage());
                    dialogInfo.setContentText(paymentRequest.getBeneficiaryId());
                }

            } else if (action.equals("ERROR")) {
                dialogInfo = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                dialogInfo.setTitleText(getString(R.string.oops));
                dialogInfo.setContentText(message);
            } else {
                dialogInfo = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                dialogInfo.setTitleText(getString(R.string.oops));
                dialogInfo.setContentText(message);
            }
            // Shared display for every branch that did not return early.
            dialogInfo.show();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + " ONRH");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Handles plan-list responses. PLAN fills the spinner from DataStore.subServiceList, and any
     * other action shows a warning with the given message.
     */
    @Override
    public void onConfirm(String action, String message) {
        try {
            hideProgress();
            SweetAlertDialog dialogInfo;
            if (action.equals("PLAN")) {

                try {

                    // A null or empty list leaves the plan box hidden, and no dialog is shown.
                    if (DataStore.subServiceList != null) {

                        if (DataStore.subServiceList.size() > 0) {

                            planBox.setVisibility(View.VISIBLE);
                            planList = new ArrayList<>();
                            // Index 0 is the prompt, which the spinner listener and
                            // validateSetTopBox both treat as no selection.
                            planList.add(0, context.getResources().getString(R.string.Select_Set_Top_Box));
                            for (int i = 0; i < DataStore.subServiceList.size(); i++) {
                                // Each name is inserted at index 1, pushing earlier ones down, so
                                // the plans appear in reverse list order. For example, plans A, B,
                                // C give prompt, C, B, A.
                                planList.add(1, DataStore.subServiceList.get(i).getName());
                            }
                            ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_single_choice, planList);
                            spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
                            // Setting the adapter selects position 0, and the spinner then reports
                            // that prompt item to onItemSelected, which ignores it.
                            planSpinner.setAdapter(spinnerArrayAdapter);

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().log(TAG + " PLAN");
                    FirebaseCrashlytics.getInstance().recordException(e);
                }

            } else if (action.equals("ERROR")) {
                dialogInfo = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                dialogInfo.setTitleText(getString(R.string.oops));
                dialogInfo.setContentText(message);
                dialogInfo.show();
            } else {
                dialogInfo = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                dialogInfo.setTitleText(getString(R.string.oops));
                dialogInfo.setContentText(message);
                dialogInfo.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + " ONST");
            FirebaseCrashlytics.getInstance().recordException(e);

        }
    }

    /**
     * Only the proceed button is handled. It validates the form and shows a confirmation dialog,
     * and payment starts only from that dialog's Continue.
     */
    @Override
    public void onClick(View v) {
        try {

            if (v.getId() == R.id.proceed_btn) {

                try {

                    // The validators short-circuit in this order, so only the first failing field
                    // shows its error and takes focus; the later checks are not run.
                    if (validateOperator() && validateSetTopBox() && productCode != null && validateName() && validateMobile() && validatePin() && validateAddress() && validateAmount()) {

                        DialogBuilder builder = new DialogBuilder(this);
                        builder.setIcon(iconView.getDrawable());
                        builder.setTitle(boxNameView.getText().toString().trim());
                        builder.setSubtitle(operatorName);
                        // Message body: box name line, pack description line, a blank line, then
                        // the rupee-prefixed amount.
                        builder.setMessage(boxDescView.getText().toString().trim() + "\n" + packDescView.getText().toString().trim() + "\n\n" + AppConstants.rupeePrefix + amountEditText.getText().toString().trim());
                        builder.setCancelColor(R.color.red);
                        builder.setCancelText(getResources().getString(R.string.cancel));
                        builder.setCancelListener(new DialogCancelListener() {
                            @Override
                            public void onCancel(View view, Dialog dialog) {
                                dialog.dismiss();
                            }
                        });
                        builder.setContinueText(getResources().getString(R.string.Continue));
                        builder.setContinueColor(R.color.green);
                        builder.setContinueListener(new DialogContinueListener() {
                            @Override
                            public void onContinue(View view, Dialog dialog) {
                                dialog.dismiss();
                                // field2 is built as pin, URL-encoded name and URL-encoded
                                // address, each followed by "|". For example, pin 1234, name "A B"
                                // and address "X" give "1234|A+B|X|". The encoding keeps any "|"
                                // in the name or address from breaking this format.
                                startPayment(DTHCActivity.this, getMobileEditText(DTHCActivity.this).getText().toString().trim(), getOperatorCode(DTHCActivity.this), getAmountEditText(DTHCActivity.this).getText().toString().trim(), getProductCode(DTHCActivity.this), getPinEditText(DTHCActivity.this).getText().toString().trim() + "|" + encodeParam(DTHCActivity.this, getNameEditText(DTHCActivity.this).getText().toString().trim()) + "|" + encodeParam(DTHCActivity.this, getAddressEditText(DTHCActivity.this).getText().toString().trim()) + "|");
                            }
                        });
                        builder.build();
                        builder.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().log(TAG + " ONPRO");
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + " ONCK");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Set before super.onCreate so the keyboard stays closed when the screen opens.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_dthcon);

        context = DTHCActivity.this;
        // Both listeners point at this activity, which implements both callback interfaces.
        responseListener = this;
        apiListener = this;
        session = new UserSession(context);
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);


        try {
            // Operator code, icon URL and name come from the launching intent. Without extras they
            // keep their empty-string defaults, and no plans are fetched.
            Bundle extras = getIntent().getExtras();
            if (extras != null) {

                String planType = (String) extras.get(AppConstants.planTypeKey);
                operatorCode = (String) extras.get(AppConstants.opCodeKey);
                iconUrl = (String) extras.get(AppConstants.opIconKey);
                operatorName = (String) extras.get(AppConstants.opNameKey);
            }

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.TITLE_DTH_CONN_HOME));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        marqueeView = findViewById(R.id.marqueetext);
        marqueeView.setSingleLine(true);
        // Session notice HTML is shown as single-line marquee text; setSelected is what starts the
        // scrolling.
        marqueeView.setText(Html.fromHtml(session.getNoticesHtml()));
        marqueeView.setSelected(true);

        balanceView = findViewById(R.id.balance);
        balanceView.setText(AppConstants.rupeePrefix + Double.valueOf(session.getUserBalanceValue()).toString());

        iconView = findViewById(R.id.icon);
        ImageDisplay.displayImage(iconView, iconUrl, null);

        operatorView = findViewById(R.id.input_op);
        operatorView.setText(operatorName);

        planBox = findViewById(R.id.show_drop_field_box);
        planSpinner = findViewById(R.id.drop_field_box);
        descBox = findViewById(R.id.show_drop_field_desc);

        boxNameView = findViewById(R.id.box_name);
        boxDescView = findViewById(R.id.box_desc);
        packDescView = findViewById(R.id.pack_desc);

        nameBox = findViewById(R.id.show_text_field_name);
        nameInputLayout = findViewById(R.id.input_layout_field_name);
        nameEditText = findViewById(R.id.text_field_name);

        mobileBox = findViewById(R.id.show_text_field_mobile);
        mobileInputLayout = findViewById(R.id.input_layout_field_mobile);
        mobileEditText = findViewById(R.id.text_field_mobile);

        pinBox = findViewById(R.id.show_text_field_pin);
        pinInputLayout = findViewById(R.id.input_layout_field_pin);
        pinEditText = findViewById(R.id.text_field_pin);

        addressBox = findViewById(R.id.show_text_field_add);
        addressInputLayout = findViewById(R.id.input_layout_field_add);
        addressEditText = findViewById(R.id.text_field_add);

        amountBox = findViewById(R.id.dth_amt);
        amountInputLayout = findViewById(R.id.input_layout_amount);
        amountEditText = findViewById(R.id.input_amount);

        proceedBox = findViewById(R.id.proceed);

        // Every input row starts hidden and blank, so only the operator header and balance show
        // until a plan is chosen.
        planBox.setVisibility(View.GONE);
        descBox.setVisibility(View.GONE);
        boxDescView.setText("");
        packDescView.setText("");

        nameBox.setVisibility(View.GONE);
        mobileBox.setVisibility(View.GONE);
        pinBox.setVisibility(View.GONE);
        addressBox.setVisibility(View.GONE);

        nameEditText.setText("");
        mobileEditText.setText("");
        pinEditText.setText("");
        addressEditText.setText("");

        amountBox.setVisibility(View.GONE);
        amountEditText.setText("");

        proceedBox.setVisibility(View.GONE);

        // Plans are requested only for a non-empty operator code; otherwise the form stays hidden.
        if (operatorCode != null && !operatorCode.equals("")) {
            fetchPlans(operatorCode);
        }

        // The inner class uses the static accessors with DTHCActivity.this to read and write this
        // activity's fields.
        planSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {

                    // Records the current item text, even when it is the prompt, so
                    // validateSetTopBox can reject it later.
                    setSelectedPlan(DTHCActivity.this, getPlanSpinner(DTHCActivity.this).getSelectedItem().toString());

                    if (getSelectedPlan(DTHCActivity.this) != null && !getSelectedPlan(DTHCActivity.this).equals(getAppContext(DTHCActivity.this).getResources().getString(R.string.Select_Set_Top_Box))) {

                        if (DataStore.subServiceList != null) {
                            if (DataStore.subServiceList.size() > 0) {
                                for (int i = 0; i < DataStore.subServiceList.size(); i++) {
                                    // Finds the plan by its displayed name and copies its
                                    // sub-product, name, description, amount and package key into
                                    // the form. Every matching entry is applied in turn, so with
                                    // duplicate names the last one in the list wins.
                                    if (DataStore.subServiceList.get(i).getName().equals(getSelectedPlan(DTHCActivity.this))) {
                                        getBoxNameView(DTHCActivity.this).setText(DataStore.subServiceList.get(i).getSubProduct());
                                        getBoxDescView(DTHCActivity.this).setText(DataStore.subServiceList.get(i).getName());
                                        getPackDescView(DTHCActivity.this).setText(DataStore.subServiceList.get(i).getDescription());
                                        // The amount is prefilled from the plan but stays
                                        // editable, and validateAmount checks only that it is
                                        // non-blank.
                                        getAmountEditText(DTHCActivity.this).setText(DataStore.subServiceList.get(i).getAmount());
                                        setProductCode(DTHCActivity.this, DataStore.subServiceList.get(i).getPackageKey());
                                    }
                                }
                            }
                        }

                        // All rows are shown only for a real plan; choosing the prompt again
                        // leaves them as they were.
                        getDescBox(DTHCActivity.this).setVisibility(View.VISIBLE);
                        getNameBox(DTHCActivity.this).setVisibility(View.VISIBLE);
                        getMobileBox(DTHCActivity.this).setVisibility(View.VISIBLE);
                        getPinBox(DTHCActivity.this).setVisibility(View.VISIBLE);
                        getAddressBox(DTHCActivity.this).setVisibility(View.VISIBLE);
                        getAmountBox(DTHCActivity.this).setVisibility(View.VISIBLE);
                        getProceedBox(DTHCActivity.this).setVisibility(View.VISIBLE);

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().log(getTag() + " ONSELEITEMLIST");
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The activity is the click handler, so onClick must check the view id.
        findViewById(R.id.proceed_btn).setOnClickListener(this);

    }


    /**
     * Returns the UTF-8 form encoding of the text, e.g. "A B&C" becomes "A+B%26C". Null or empty
     * input, or any encoding failure, gives an empty string.
     */
    public final String urlEncode(String param) {

        try {

            if (param != null && param.length() > 0) {
                return URLEncoder.encode(param, "UTF-8");
            } else {
                return "";
            }

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return "";

    }

    /**
     * Static accessors for the anonymous listeners; each one just reads the field on the given
     * activity.
     */
    public static String getOperatorCode(DTHCActivity act) {
        return act.operatorCode;
    }

    public static EditText getPinEditText(DTHCActivity act) {
        return act.pinEditText;
    }

    public static EditText getNameEditText(DTHCActivity act) {
        return act.nameEditText;
    }

    public static Context getAppContext(DTHCActivity act) {
        return act.context;
    }

    public static String encodeParam(DTHCActivity act, String param) {
        return act.urlEncode(param);
    }

    public static EditText getAddressEditText(DTHCActivity act) {
        return act.addressEditText;
    }

    /**
     * Forwards to proceedPayment on the given activity and is used by the confirmation dialog's
     * Continue.
     */
    public static void startPayment(DTHCActivity act, String mobile, String operator, String amount, String field1, String field2) {
        act.proceedPayment(mobile, operator, amount, field1, field2);
    }

    public static TextView getBoxNameView(DTHCActivity act) {
        return act.boxNameView;
    }

    public static TextView getBoxDescView(DTHCActivity act) {
        return act.boxDescView;
    }

    public static TextView getPackDescView(DTHCActivity act) {
        return act.packDescView;
    }

    public static EditText getAmountEditText(DTHCActivity act) {
        return act.amountEditText;
    }

    public static String getProductCode(DTHCActivity act) {
        return act.productCode;
    }

    /**
     * Assigns and returns the new product code, which proceedPayment later sends as field1.
     */
    public static String setProductCode(DTHCActivity act, String code) {
        return act.productCode = code;
    }

    public static LinearLayout getDescBox(DTHCActivity act) {
        return act.descBox;
    }

    public static LinearLayout getNameBox(DTHCActivity act) {
        return act.nameBox;
    }

    public static String getSelectedPlan(DTHCActivity act) {
        return act.selectedPlan;
    }

    /**
     * Assigns and returns the plan text; the spinner listener calls it on every selection.
     */
    public static String setSelectedPlan(DTHCActivity act, String plan) {
        return act.selectedPlan = plan;
    }

    public static Spinner getPlanSpinner(DTHCActivity act) {
        return act.planSpinner;
    }

    public static LinearLayout getMobileBox(DTHCActivity act) {
        return act.mobileBox;
    }

    public static LinearLayout getPinBox(DTHCActivity act) {
        return act.pinBox;
    }

    public static LinearLayout getAddressBox(DTHCActivity act) {
        return act.addressBox;
    }

    public static LinearLayout getAmountBox(DTHCActivity act) {
        return act.amountBox;
    }

    public static LinearLayout getProceedBox(DTHCActivity act) {
        return act.proceedBox;
    }

    /**
     * Lets the spinner listener tag its Crashlytics log lines the same way as the activity's other
     * handlers.
     */
    public static String getTag() {
        return TAG;
    }

    public static EditText getMobileEditText(DTHCActivity act) {
        return act.mobileEditText;
    }
}
