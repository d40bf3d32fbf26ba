/*
 * Screen for re-sending a money transfer to a beneficiary chosen from a spinner. onCreate reads
 * the source account id and starting amount from the launch extras, fills the spinner from
 * DataStore.beneficiaryList and copies the picked beneficiary's code, nickname, account number and
 * IFSC into shared fields and labels. The retransfer button checks the choice and amount, asks for
 * confirmation, then retransfer posts the request with this activity as the ConfirmListener.
 * onConfirm receives the reply, closes the progress dialog and either logs in again ("RETRANS") or
 * calls the two result listeners taken from AppConstants. Every other method relies on context,
 * progressDialog and the views being set in onCreate first.
 */
package com.bravovo.velmeren.sptransfer;

import androidx.appcompat.app.AppCompatActivity;
import cn.pedant.SweetAlert.SweetAlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.bravovo.R;
import com.google.android.material.textfield.TextInputLayout;


import app.api.LoginService;
import app.config.AppConstants;
import app.config.NetworkUtils;
import app.core.config.DataStore;
import app.core.listener.ConfirmListener;
import app.core.listener.ResultListener;
import app.remittance.request.RetransmitHandler;
import app.core.session.UserSession;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SPReTransferActivity extends AppCompatActivity implements View.OnClickListener, ConfirmListener {
    public static final String TAG = SPReTransferActivity.class.getSimpleName();
    public ProgressDialog progressDialog;
    public EditText amountEdit;
    public TextInputLayout amountLayout;
    /**
     * Beneficiary details stay empty until the spinner listener copies them from a matching
     * beneficiary; they feed the labels and the confirmation dialog.
     */
    public String benefName = "";
    public String accountNumber = "";
    public String ifscCode = "";
    public UserSession paymentApi;
    /**
     * Default amount, replaced by the amtKey extra whenever the launch intent carries a bundle.
     */
    public String initialAmount = "0";
    public Context context;
    public TextView benefNameView, acnameView, acnoView, ifscView;
    public Toolbar toolbar;
    public ConfirmListener responseListener;
    public ResultListener successCallback;
    public ResultListener failureCallback;
    /**
     * Taken from the agentKey extra and sent as the transaction reference (txnId) in retransfer.
     */
    public String sourceAccountId;
    public Spinner beneficiarySpinner;
    /**
     * Always entry 0 of the spinner; validateBeneficiary and the selection listener treat this
     * exact text as "nothing chosen".
     */
    public String selectBeneficiaryPrompt = "Select Beneficiary";
    /**
     * Spinner entries shifted by one against DataStore.beneficiaryList, so spinner position p > 0
     * corresponds to list index p - 1.
     */
    public ArrayList<String> beneficiaryNames;
    public String selectedBeneficiary = "";
    /**
     * Null until the spinner listener runs; onClick goes ahead only when it is non-null, and
     * choosing the prompt sets it to "".
     */
    public String beneficiaryId;


    @Override
    public void onBackPressed() {
        // Closes the screen directly, with no extra cleanup.
        finish();
    }

    /**
     * Checks isShowing first so it can be called even if the dialog was never shown, as in the
     * "RETRANS" path.
     */
    public final void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Rebuilds the spinner adapter from scratch: the prompt comes first, then each nickname in
     * list order. For example, two stored beneficiaries give three entries. A null or empty list
     * leaves only the prompt.
     */
    public final void populateBeneficiarySpinner() {
        try {
            if (DataStore.beneficiaryList != null && DataStore.beneficiaryList.size() > 0) {
                beneficiaryNames = new ArrayList<>();
                beneficiaryNames.add(0, selectBeneficiaryPrompt);
                // i1 always equals i + 1, placing each nickname after the prompt.
                int i1 = 1;
                for (int i = 0; i < DataStore.beneficiaryList.size(); i++) {
                    beneficiaryNames.add(i1, DataStore.beneficiaryList.get(i).getAccountNickname());
                    i1 = i1 + 1;
                }
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
                        android.R.layout.simple_list_item_single_choice, beneficiaryNames);
                adapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
                beneficiarySpinner.setAdapter(adapter);
            } else {
                beneficiaryNames = new ArrayList<>();
                beneficiaryNames.add(0, selectBeneficiaryPrompt);
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
                        android.R.layout.simple_list_item_single_choice, beneficiaryNames);
                adapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
                beneficiarySpinner.setAdapter(adapter);
            }
        } catch (Exception e) {
            // A failure is logged to Crashlytics and the spinner keeps its previous adapter.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Sends the retransfer request. The reply arrives later through responseListener (this
     * activity) in onConfirm, which also hides the progress dialog shown here.
     */
    public final void retransfer(String uid,
                            String beneId,
                            String txnId,
                            String amount,
                            String ifsc    ) {
        try {
            if (NetworkUtils.ConnectivityChecker.isNetworkAvailable(context)) {
                progressDialog.setMessage(AppConstants.pleaseWaitMessage);
                // The dialog was made non-cancelable in onCreate, so it stays up until onConfirm
                // dismisses it.
                showProgress();

                // Showing progress dialog before making http request

                Map<String, String> params = new HashMap<>();
                params.put(AppConstants.apiTokenKey, paymentApi.getUserApiToken());
                // The session value is "d" followed by the current time in milliseconds, e.g. 1000
                // ms gives "d1000", so calls made in different milliseconds carry different
                // values.
                params.put(AppConstants.sessionKey, "d" + System.currentTimeMillis());
                params.put(AppConstants.numberKey, uid);
                params.put(AppConstants.beneCodeKey, beneId);
                params.put(AppConstants.transRefIdKey, txnId);
                params.put(AppConstants.amountValueKey, amount);
                params.put(AppConstants.beneIfscKey, ifsc);
                params.put(AppConstants.formatKey, AppConstants.jsonKey);

                // responseListener is this activity, so every status from this call is handled in
                // onConfirm.
                RetransmitHandler.getInstance(context).sendRequest(responseListener, AppConstants.dmrReInitializeUrl, params);
            } else {
                // Without a network connection only a warning is shown: there is no progress
                // dialog and no request.
                SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText(context.getString(R.string.oops));
                dialog.setContentText(context.getString(R.string.network_conn));
                dialog.show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Forces the soft keyboard only when the view actually took focus; this overrides the
     * ALWAYS_HIDDEN mode set in onCreate for the whole window.
     */
    public final void focusAndShowKeyboard(View v) {
        if (v.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    public final void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    // Logs in again with the stored credentials
    public final void requestTransactionStatus() {
        // Unlike retransfer, this shows no progress dialog. Its reply also comes back through
        // responseListener into onConfirm. The user name and password are passed both in params
        // and as direct arguments.
        try {
            if (NetworkUtils.ConnectivityChecker.isNetworkAvailable(context)) {

                Map<String, String> params = new HashMap<>();
                params.put(AppConstants.uidKey, paymentApi.getUserName());
                params.put(AppConstants.pwdKey, paymentApi.getUserPass());
                params.put(AppConstants.ipKey, paymentApi.getDeviceId());
                params.put(AppConstants.regIdKey, paymentApi.getReg());
                params.put(AppConstants.formatKey, AppConstants.jsonKey);

                LoginService.getInstance(context).requestLogin(responseListener, paymentApi.getUserName(),
                        paymentApi.getUserPass(), true, AppConstants.loginUrl, params);
            } else {
                SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText(context.getString(R.string.oops));
                dialog.setContentText(context.getString(R.string.network_conn));
                dialog.show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


    /**
     * Checks only that the trimmed text is not empty: "  " fails while "0" or any other text
     * passes. Failure shows the error and focuses the field; success turns the error display off.
     */
    public final boolean validateAmount() {
        boolean isValid = true;
        if (amountEdit.getText().toString().trim().length() < 1) {
            // Displaying error code below Amount Editbox
            amountLayout.setError(getString(R.string.err_amt));
            // Show keyboard and Focus to amount Edittext
            focusAndShowKeyboard(amountEdit);
            isValid = false;
        } else {
            amountLayout.setErrorEnabled(false);
        }

        return isValid;
    }

    /**
     * Returns false only when the prompt entry is selected or an exception occurs; any nickname,
     * or the initial empty string, passes.
     */
    public final boolean validateBeneficiary() {
        try {
            if (selectedBeneficiary.equals(selectBeneficiaryPrompt)) {
                SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText(context.getResources().getString(R.string.oops));
                dialog.setContentText(context.getResources().getString(R.string.select_benefnick));
                dialog.show();
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Handles replies from both retransfer and requestTransactionStatus. The progress dialog is
     * hidden first so it closes whatever the status. A null status throws inside the try and is
     * only logged.
     */
    @Override
    public void onConfirm(String status, String msg) {
        try {
            hideProgress();
            // "SUCCESS" shows no dialog and just calls both result listeners with the fixed
            // arguments "1" and "2".
            if (status.equals("SUCCESS")) {
                if (successCallback != null) {
                    successCallback.onResult(paymentApi, null, "1", "2");
                }
                if (failureCallback != null) {
                    failureCallback.onResult(paymentApi, null, "1", "2");
                }
            } else if (status.equals("RETRANS")) {
                // "RETRANS" starts a fresh login and shows msg as the transaction id under a line
                // break. The result listeners are not called in this branch.
                requestTransactionStatus();
                SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
                dialog.setTitleText(context.getResources().getString(R.string.success));
                dialog.setContentText("IMPS Transaction ID" + AppConstants.lineBreakHtml + msg);
                dialog.setConfirmText("Ok");
                dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog dialog) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            } else if (status.equals("ERROR")) {
                // "ERROR" and any unrecognised status both show msg in a warning and then call
                // both listeners exactly as "SUCCESS" does.
                SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText(context.getString(R.string.oops));
                dialog.setContentText(msg);
                dialog.show();
                if (successCallback != null) {
                    successCallback.onResult(paymentApi, null, "1", "2");
                }
                if (failureCallback != null) {
                    failureCallback.onResult(paymentApi, null, "1", "2");
                }

            } else {
                SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText(context.getString(R.string.oops));
                dialog.setContentText(msg);
                dialog.show();
                if (successCallback != null) {
                    successCallback.onResult(paymentApi, null, "1", "2");
                }
                if (failureCallback != null) {
                    failureCallback.onResult(paymentApi, null, "1", "2");
                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        try {
            // Only btn_retransfer is handled; clicks on any other view are ignored.
            switch (v.getId()) {

                case R.id.btn_retransfer:
                    try {
                        // The checks run in this order: a selected beneficiary, then a non-empty
                        // amount, then a non-null beneficiaryId. A failed check stops the flow
                        // without making a request.
                        if (validateBeneficiary()) {
                            if (validateAmount()) {
                                if (beneficiaryId != null) {
                                    // The confirmation dialog uses the account number as its title
                                    // and shows "name( account )" followed by the amount.
                                    SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.NORMAL_TYPE);
                                    dialog.setTitleText(accountNumber);
                                    dialog.setContentText(benefName + "( " + accountNumber + " )" + AppConstants.lineBreakHtml + " Amount " + amountEdit.getText().toString().trim());
                                    dialog.setCancelText(context.getString(R.string.cancel));
                                    dialog.setConfirmText(context.getString(R.string.confirm));
                                    dialog.showCancelButton(true);
                                    dialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog dialog) {
                                            dialog.dismiss();
                                        }
                                    });
                                    dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog dialog) {
                                            dialog.dismiss();
                                            // The customer id is sent as uid and sourceAccountId
                                            // as txnId. The amount is read from the field again
                                            // when the user confirms.
                                            retransfer(paymentApi.getCustomer(),
                                                    beneficiaryId, sourceAccountId,
                                                    amountEdit.getText().toString().trim(),
                                                    ifscCode);
                                        }
                                    });
                                    dialog.show();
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
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keyboard starts hidden; focusAndShowKeyboard switches the window to always visible
        // when amount validation fails.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_retransfer);
        context = this;
        // context and responseListener must be set here, before any request or dialog uses them.
        responseListener = this;
        // successCallback comes from secondaryHelper and failureCallback from primaryHelper;
        // onConfirm calls both whenever they are non-null.
        successCallback = AppConstants.secondaryHelper;
        failureCallback = AppConstants.primaryHelper;
        paymentApi = new UserSession(getApplicationContext());
        progressDialog = new ProgressDialog(this);
        // Non-cancelable, so the user cannot dismiss it while a request is pending.
        progressDialog.setCancelable(false);
        CoordinatorLayout coordinatorLayout = (CoordinatorLayout)
                findViewById(R.id.coordinatorprofile);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        amountLayout = (TextInputLayout) findViewById(R.id.input_layout_amount);
        amountEdit = (EditText) findViewById(R.id.input_amt);
        // Long-click is disabled on the amount box
        amountEdit.setLongClickable(false);
        benefNameView = (TextView) findViewById(R.id.name);
        acnameView = (TextView) findViewById(R.id.acname);
        acnoView = (TextView) findViewById(R.id.acno);
        ifscView = (TextView) findViewById(R.id.ifsc);
        // At this point the beneficiary fields are still empty, so the labels show only their
        // prefixes.
        benefNameView.setText("Paying to \n" + benefName);
        acnameView.setText("A/C Name : " + benefName);
        acnoView.setText("A/C Number : " + accountNumber);
        ifscView.setText("IFSC Code : " + ifscCode);
        try {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                // Reads both extras only when a bundle exists; otherwise sourceAccountId stays
                // null and initialAmount stays "0".
                sourceAccountId = (String) bundle.get(AppConstants.agentKey);
                initialAmount = (String) bundle.get(AppConstants.amtKey);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Set after the extras are read so the passed amount, not the default, fills the field.
        amountEdit.setText(initialAmount);
        beneficiarySpinner = (Spinner) findViewById(R.id.select_paymentbenf);
        // The adapter is attached before the listener, so the listener reads from the list this
        // call builds.
        populateBeneficiarySpinner();
        // Spinner click listener
        beneficiarySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    selectedBeneficiary = beneficiarySpinner.getSelectedItem().toString();
                    if (beneficiaryNames != null) {
                        if (DataStore.beneficiaryList != null && DataStore.beneficiaryList.size() > 0) {
                            for (int i = 0; i < DataStore.beneficiaryList.size(); i++) {
                                if (DataStore.beneficiaryList.get(i).getAccountNickname().equals(selectedBeneficiary)) {
                                    beneficiaryId = DataStore.beneficiaryList.get(i).getBeneCode();
                                    benefName = DataStore.beneficiaryList.get(i).getAccountNickname();
                                    accountNumber = DataStore.beneficiaryList.get(i).getAccountNumber();
                                    ifscCode = DataStore.beneficiaryList.get(i).getIfsc();
                                }
                            }
                        }
                    }
                    // The prompt never matches a nickname in the loop, so this reset is what
                    // clears details left over from an earlier choice.
                    if (selectedBeneficiary.equals(selectBeneficiaryPrompt)) {
                        beneficiaryId = "";
                        benefName = "";
                        accountNumber = "";
                        ifscCode = "";
                    }
                    benefNameView.setText("Paying to \n" + benefName);
                    acnameView.setText("A/C Name : " + benefName);
                    acnoView.setText("A/C Number : " + accountNumber);
                    ifscView.setText("IFSC Code : " + ifscCode);
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // This activity is the click handler; onClick dispatches on the view id.
        findViewById(R.id.btn_retransfer).setOnClickListener(this);
    }

}
