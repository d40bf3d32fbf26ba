/*
 * Collects a beneficiary's name, account number and IFSC code, looks up the account's bank, and
 * then either registers the beneficiary or sends a validation request for it. Button clicks reach
 * onClick, which validates the fields and starts an account lookup, a validation or a
 * registration. Each of these shows the shared non-cancelable progress dialog, and the reply
 * handlers onConfirm and onItemAction dismiss it. Requests are handed this fragment as a
 * ConfirmListener, except validation, which is handed it as an ItemActionListener. A LOAD or LOAD2
 * reply opens a searchable bank list whose chosen row fills the IFSC field, and a successful
 * validation starts a remitter fetch.
 */
package app.dmr.beneficiary2;

import androidx.appcompat.app.AlertDialog;
import cn.pedant.SweetAlert.SweetAlertDialog;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import app.bank.store.BankStore;
import app.config.AppConstants;
import app.config.NetworkUtils.ConnectivityChecker;
import app.core.listener.ConfirmListener;
import app.core.listener.ItemActionListener;
import app.core.listener.ResultListener;
import app.core.model.PaymentRequest;
import app.core.session.UserSession;
import app.ipay.net.AddBeneficiaryService;
import app.ipay.net.BalanceRequester;
import app.ipay.net.BankListService;
import app.ipay.net.RemitterLookupRequest;

import com.bravovo.R;
import com.bravovo.ipaydmr.activity.IPayOTPActivity;
import com.bravovo.ipaydmr.activity.IPayTabsActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AddBeneficiaryFragment extends Fragment implements View.OnClickListener, ConfirmListener, ItemActionListener {

    public static final String TAG = AddBeneficiaryFragment.class.getSimpleName();

    /**
     * serviceCode and accountType are sent unchanged with every validation request. loadMode
     * starts at "0" and becomes "2" only on a LOAD2 reply; nothing in this class sets it back, so
     * alias mode lasts for the fragment's life.
     */
    private String serviceCode = "504", accountType = "1", loadMode = "0";
    private EditText nameInput, ifscInput, numberInput;
    private ListView bankList;
    private LinearLayout ifscLayout;
    private TextView noteView;
    private TextView nameError, ifscError, numberError;
    private Button validateButton;
    private UserSession apiClient;
    private ProgressDialog progressDialog;
    private ItemActionListener otpCallback;
    private ConfirmListener resultCallback;
    private View rootView;
    /**
     * Read once from AppConstants in onCreate. Any of them may be null, which is why onConfirm
     * checks each one before notifying it on a TXN reply.
     */
    private ResultListener remitterListener, accountListener, dmrListener, transferListener;
    private ArrayAdapter<String> bankAdapter;
    private EditText searchField;
    private AlertDialog.Builder dialogBuilder;
    /**
     * Holds the rows the bank list is currently showing. The item click looks up the tapped
     * position in this list, so it must be replaced together with the adapter whenever the list is
     * filtered.
     */
    private ArrayList<String> bankNames;
    private ImageView searchIcon;
    private TextView selectedIfscView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        // Both callbacks point at this fragment. The request methods pass these fields to the
        // services, so replies arrive in onConfirm and onItemAction.
        resultCallback = this;
        otpCallback = this;
        remitterListener = AppConstants.secondaryHelper;
        accountListener = AppConstants.tertiaryHelper;
        dmrListener = AppConstants.currentActivity;
        transferListener = AppConstants.ipayTabsListener;
        // Shared global default. addBeneficiary overwrites it with the entered IFSC code, but only
        // when the device is online.
        AppConstants.ifscTransferType = "IFSC";
        apiClient = new UserSession(getActivity());
        progressDialog = new ProgressDialog(getActivity());
        // The dialog is non-cancelable, so the user cannot dismiss it while a request runs. Only
        // hideProgress, called at the start of both reply handlers, closes it.
        progressDialog.setCancelable(false);
    }

    /**
     * The keyboard is forced visible only if the view actually took focus. The validate methods
     * call this to move the user to the field that failed.
     */
    private void focusView(View view) {
        if (view.requestFocus()) {
            getActivity().getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        rootView = inflater.inflate(R.layout.fragment_ipay_createbene, container, false);
        CoordinatorLayout linearLayout = (CoordinatorLayout) rootView.findViewById(R.id.coordinator);

        nameInput = (EditText) rootView.findViewById(R.id.input_name);
        nameError = (TextView) rootView.findViewById(R.id.errorinputName);
        ifscLayout = (LinearLayout) rootView.findViewById(R.id.ifsc);
        noteView = (TextView) rootView.findViewById(R.id.note);
        ifscInput = (EditText) rootView.findViewById(R.id.input_ifsc);
        searchIcon = (ImageView) rootView.findViewById(R.id.search);
        // Forced visible here whatever the layout's default is, because tapping it starts the
        // account lookup.
        searchIcon.setVisibility(View.VISIBLE);
        ifscError = (TextView) rootView.findViewById(R.id.errorinputIfsc);
        numberInput = (EditText) rootView.findViewById(R.id.input_number);
        numberError = (TextView) rootView.findViewById(R.id.errorinputNumber);

        // Each watcher keeps its own view and switches on that view's id, so a single class serves
        // all three fields.
        nameInput.addTextChangedListener(new ValidationWatcher(nameInput));
        numberInput.addTextChangedListener(new ValidationWatcher(numberInput));
        ifscInput.addTextChangedListener(new ValidationWatcher(ifscInput));

        validateButton = (Button) rootView.findViewById(R.id.btn_validate);

        // All three buttons go to the same onClick, which branches on the view id.
        rootView.findViewById(R.id.search).setOnClickListener(this);
        rootView.findViewById(R.id.btn_validate).setOnClickListener(this);
        rootView.findViewById(R.id.btn_add).setOnClickListener(this);

        return rootView;
    }

    /**
     * Sends the API token and the session's customer mobile. Unlike the other requests it does not
     * show the progress dialog. When offline it only shows a warning and sends nothing. Exceptions
     * are logged to Crashlytics and not rethrown.
     */
    private void fetchRemitter() {
        try {
            if (ConnectivityChecker.isConnected(getActivity())) {
                Map<String, String> stringStringMap = new HashMap<>();
                stringStringMap.put(AppConstants.apiTokenKey, apiClient.getUserApiToken());
                stringStringMap.put("mobile", apiClient.getIpayCustomer());
                stringStringMap.put(AppConstants.formatKey, AppConstants.jsonKey);
                RemitterLookupRequest awsRequester = RemitterLookupRequest.getInstance(getActivity());
                awsRequester.sendRequest(resultCallback, AppConstants.ipayRemitterDetailsUrl, stringStringMap);
            } else {
                SweetAlertDialog dialogBox = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                dialogBox.setTitleText(getString(R.string.oops));
                dialogBox.setContentText(getString(R.string
                        .network_conn));
                dialogBox.show();
            }

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);

        }

    }

    /**
     * The beneficiary mobile passed in is the session customer's number, not a field on this
     * screen. The reply goes to onConfirm through resultCallback.
     */
    private void addBeneficiary(final String name, final String mobile, final String account, final String ifsc) {
        try {
            if (ConnectivityChecker.isConnected(getActivity())) {
                // Stores the entered IFSC code in the shared global before the request is sent.
                AppConstants.ifscTransferType = ifsc;
                progressDialog.setMessage(AppConstants.pleaseWaitMessage);
                showProgress();
                Map<String, String> stringStringMap = new HashMap<>();
                stringStringMap.put(AppConstants.apiTokenKey, apiClient.getUserApiToken());
                stringStringMap.put("remitter_id", apiClient.getIpayId());
                stringStringMap.put("benificiary_name", name);
                stringStringMap.put("benificiary_mobile", mobile);
                stringStringMap.put("benificiary_account_no", account);
                stringStringMap.put("benificiary_ifsc", ifsc);
                stringStringMap.put(AppConstants.formatKey, AppConstants.jsonKey);
                AddBeneficiaryService awsRequester = AddBeneficiaryService.getInstance(getActivity());
                awsRequester.sendRequest(resultCallback, AppConstants.ipayBeneficiaryRegisterUrl, stringStringMap);
            } else {
                SweetAlertDialog dialogBox = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                dialogBox.setTitleText(getString(R.string.oops));
                dialogBox.setContentText(getString(R.string
                        .network_conn));
                dialogBox.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Builds and shows the bank picker dialog. Picking a row writes an IFSC value into ifscInput
     * and into the dialog's own label, and the value used depends on loadMode. A null or empty
     * BankStore list gives an empty picker.
     */
    public void showBankDialog(Context context) {
        try {
            View dialogLayout = View.inflate(context, R.layout.abc_dialog, null);
            // Must run before the adapter is built, so that the adapter and the click lookup both
            // start from the current BankStore names.
            loadBankNames();
            selectedIfscView = (TextView) dialogLayout.findViewById(R.id.ifsc_select);
            bankList = (ListView) dialogLayout.findViewById(R.id.banklist);
            bankAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, bankNames);
            searchField = (EditText) dialogLayout.findViewById(R.id.search_field);
            searchField.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // An empty query restores the full list with a fresh adapter.
                    if (s.length() == 0) {
                        loadBankNames();
                        bankList.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, bankNames));
                        bankAdapter.notifyDataSetChanged();
                    } else {
                        // The full list is reloaded on every keystroke so each query filters from
                        // scratch. Matching is a case-insensitive substring test. Example: names
                        // First, Second and Third with the query "IR" leave First and Third;
                        // deleting a letter widens the result again.
                        loadBankNames();
                        ArrayList<String> bankSubNames = new ArrayList<String>(bankNames.size());
                        for (int j = 0; j < bankNames.size(); ++j) {
                            String subBank = bankNames.get(j);
                            if (subBank.toLowerCase().contains(s.toString().toLowerCase())) {
                                bankSubNames.add(subBank);
                            }
                        }
                        bankNames.clear();
                        // bankNames is replaced by the filtered list before the new adapter is
                        // set. This keeps the displayed row i equal to bankNames.get(i). In the
                        // example above, tapping row 1 picks Third.
                        bankNames = bankSubNames;
                        bankList.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, bankNames));
                        bankAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }

            });
            bankList.setAdapter(bankAdapter);

            bankList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Finds the BankStore entry by exact name equality. The break stops the loop,
                    // so the first entry with that name wins.
                    if (BankStore.bankDetails != null && BankStore.bankDetails.size() > 0) {
                        for (int j = 0; j < BankStore.bankDetails.size(); j++) {
                            if (BankStore.bankDetails.get(j).getBankName().equals(bankNames.get(i))) {
                                if (loadMode.equals("2")) {
                                    // The bank's flags decide whether the IFSC field and the validate button are shown
                                    if (BankStore.bankDetails.get(j).getIfscRequired().equals("1")) {
                                        ifscLayout.setVisibility(View.VISIBLE);
                                        noteView.setVisibility(View.VISIBLE);
                                    } else {
                                        ifscLayout.setVisibility(View.GONE);
                                        noteView.setVisibility(View.GONE);
                                    }
                                    // The alias goes both into the form field and into the
                                    // picker's label, so the user sees the chosen code before
                                    // closing the dialog.
                                    ifscInput.setText(BankStore.bankDetails.get(j).getIfscAlias());
                                    selectedIfscView.setText(BankStore.bankDetails.get(j).getIfscAlias());

                                    if (BankStore.bankDetails.get(j).getVerificationAvailable().equals("1")) {
                                        validateButton.setVisibility(View.VISIBLE);
                                    } else {
                                        // INVISIBLE rather than GONE keeps the button's space in
                                        // the layout.
                                        validateButton.setVisibility(View.INVISIBLE);
                                    }

                                } else {
                                    // Outside mode "2", only the branch IFSC is copied, and the
                                    // visibility of the IFSC section and the validate button is
                                    // left as it was.
                                    ifscInput.setText(BankStore.bankDetails.get(j).getBranchIfsc());
                                    selectedIfscView.setText(BankStore.bankDetails.get(j).getBranchIfsc());
                                }
                                break;
                            }

                        }
                    }
                }
            });

            dialogBuilder = new AlertDialog.Builder(context);
            dialogBuilder.setView(dialogLayout);
            // Both button handlers are empty; an AlertDialog button dismisses the dialog by
            // default. The IFSC is already written when a row is tapped, so Cancel does not undo a
            // selection.
            dialogBuilder.setPositiveButton("Done", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {

                }
            });
            dialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                }
            });
            AlertDialog alertDialog = dialogBuilder.create();
            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    private void loadBankNames() {
        // A new list is created rather than the old one being cleared, so any adapter still built
        // on an earlier list keeps its contents.
        bankNames = new ArrayList<String>();
        if (BankStore.bankDetails != null && BankStore.bankDetails.size() > 0) {
            for (int j = 0; j < BankStore.bankDetails.size(); j++) {
                bankNames.add(j, BankStore.bankDetails.get(j).getBankName());
            }
        }
    }

    private void hideProgress() {
        // The isShowing guard makes a second dismiss harmless, since both reply handlers call this
        // even when no dialog was shown.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Sends only the token and the account number. The reply goes to onConfirm, where a LOAD or
     * LOAD2 code opens the bank list.
     */
    private void verifyAccount(String accountNumber) {
        try {
            if (ConnectivityChecker.isConnected(getActivity())) {
                progressDialog.setMessage(AppConstants.pleaseWaitMessage);
                showProgress();
                Map<String, String> stringStringMap = new HashMap<>();
                stringStringMap.put(AppConstants.apiTokenKey, apiClient.getUserApiToken());
                stringStringMap.put(AppConstants.accountKey, accountNumber);
                stringStringMap.put(AppConstants.formatKey, AppConstants.jsonKey);
                BankListService awsRequester = BankListService.getInstance(getActivity());
                awsRequester.sendRequest(resultCallback, AppConstants.ipayBankDetailsUrl, stringStringMap);
            } else {
                SweetAlertDialog dialogBox = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                dialogBox.setTitleText(getString(R.string.oops));
                dialogBox.setContentText(getString(R.string
                        .network_conn));
                dialogBox.show();
            }

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * The reply goes to onItemAction, because this request is given otpCallback instead of
     * resultCallback.
     */
    private void submitBeneficiary(String mobile, String serviceCode, String accountType, String orderId, String accountNumber, String ifsc) {
        try {
            if (ConnectivityChecker.isConnected(getActivity())) {
                progressDialog.setMessage(AppConstants.pleaseWaitMessage);
                showProgress();
                Map<String, String> stringStringMap = new HashMap<>();
                stringStringMap.put(AppConstants.apiTokenKey, apiClient.getUserApiToken());
                stringStringMap.put(AppConstants.mobileNumberKey, mobile);
                stringStringMap.put(AppConstants.operatorKey, serviceCode);
                // The accountType value is sent under the amount key.
                stringStringMap.put(AppConstants.amountKey, accountType);
                stringStringMap.put(AppConstants.requestIdKey, orderId);
                stringStringMap.put(AppConstants.extraField1Key, accountNumber);
                stringStringMap.put(AppConstants.extraField2Key, ifsc);
                stringStringMap.put(AppConstants.formatKey, AppConstants.jsonKey);
                BalanceRequester awsRequester = BalanceRequester.getInstance(getActivity());
                awsRequester.sendRequest(otpCallback, AppConstants.ipayRechargeUrl, stringStringMap);
            } else {
                SweetAlertDialog dialogBox = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                dialogBox.setTitleText(getString(R.string.oops));
                dialogBox.setContentText(getString(R.string
                        .network_conn));
                dialogBox.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    private void showProgress() {
        // Guarded so that a request started while a dialog is already up does not show it twice.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    @Override
    public void onItemAction(String statusCode, String message, PaymentRequest paymentRequest) {
        try {

            hideProgress();
            SweetAlertDialog dialogBox;
            // A null paymentRequest with RVB0 skips this branch and falls through to the generic
            // warning with the message text.
            if (statusCode.equals("RVB0") && paymentRequest != null) {
                if (paymentRequest.getMessage().equals("SUCCESS")) {

                    // On success the remitter details are fetched again, and the transaction
                    // reference is written into the name field. That write triggers the name
                    // watcher.
                    fetchRemitter();
                    nameInput.setText(paymentRequest.getTransactionRef());
                    dialogBox = new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE);
                    dialogBox.setTitleText(paymentRequest.getMessage());
                    dialogBox.setContentText(paymentRequest.getBeneficiaryId());
                } else if (paymentRequest.getMessage().equals("PENDING")) {
                    // PENDING uses the success icon but the Accepted title instead of the server's
                    // message.
                    dialogBox = new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE);
                    dialogBox.setTitleText(getString(R.string.Accepted));
                    dialogBox.setContentText(paymentRequest.getBeneficiaryId());
                } else if (paymentRequest.getMessage().equals("FAILED")) {
                    dialogBox = new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE);
                    dialogBox.setTitleText(paymentRequest.getMessage());
                    dialogBox.setContentText(paymentRequest.getBeneficiaryId());
                } else {
                    dialogBox = new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE);
                    dialogBox.setTitleText(paymentRequest.getMessage());
                    dialogBox.setContentText(paymentRequest.getBeneficiaryId());
                }
            } else if (statusCode.equals("ERROR")) {
                dialogBox = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                dialogBox.setTitleText(getString(R.string.oops));
                dialogBox.setContentText(message);
            } else {
                dialogBox = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                dialogBox.setTitleText(getString(R.string.oops));
                dialogBox.setContentText(message);
            }
            dialogBox.show();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Passes when the trimmed name has at least one character. On failure it shows the error text
     * and focuses the field. Any exception counts as invalid, so callers never proceed on a crash.
     */
    private boolean validateNameInput() {
        try {
            if (nameInput.getText().toString().trim().length() < 1) {
                nameError.setText(getString(R.string.err_msg_rbl_acount_name));
                nameError.setVisibility(View.VISIBLE);
                focusView(nameInput);
                return false;
            }
            nameError.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
        return true;
    }

    private boolean validateNumberInput() {
        try {
            // Requires at least five characters after trimming. Example: "  12 34 " trims to "12
            // 34", which has length 5 and passes; "1234" has length 4 and fails.
            if (numberInput.getText().toString().trim().length() < 5) {
                numberError.setText(getString(R.string.err_msg_rbl_acount_number));
                numberError.setVisibility(View.VISIBLE);
                focusView(numberInput);
                return false;
            }
            numberError.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
        return true;
    }

    private boolean validateIfscInput() {
        try {
            // Any non-blank IFSC passes; its format is not checked here.
            if (ifscInput.getText().toString().trim().length() < 1) {
                ifscError.setText(getString(R.string.err_msg_ifsc));
                ifscError.setVisibility(View.VISIBLE);
                focusView(ifscInput);
                return false;
            }
            ifscError.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
        return true;
    }

    @Override
    public void onConfirm(String code, String message) {
        try {
            hideProgress();
            SweetAlertDialog dialogBox;
            if (code.equals("ADD")) {
                // Fields are cleared before the message is checked, so both ADD outcomes reset the
                // form. The clears also fire the watchers, which hide their error labels for empty
                // text.
                nameInput.setText("");
                numberInput.setText("");
                ifscInput.setText("");
                // A message of exactly "1" means success. Any other ADD message is passed on as
                // the beneficiary id to the OTP screen.
                if (message.equals("1")) {
                    dialogBox = new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE);
                    dialogBox.setTitleText(getActivity().getResources().getString(R.string.success));
                    dialogBox.setContentText(

                            "Transaction Successful");
                    dialogBox.setConfirmText(getActivity().getResources().getString(R.string.ok));
                    dialogBox.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog dialog) {
                            dialog.dismiss();
                            // The tabs screen opens only after the user confirms the success
                            // dialog. Then this activity finishes.
                            startActivity(new Intent(getActivity(), IPayTabsActivity.class));
                            getActivity().finish();
                        }
                    });
                } else {
                    Intent i = new Intent(getActivity(), IPayOTPActivity.class);
                    i.putExtra("beneficiary_id", message);
                    // This extra's key and value are both the string "false".
                    i.putExtra("false", "false");
                    getActivity().startActivity(i);
                    getActivity().finish();
                    getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

                    // The return is needed: this path never assigns dialogBox, and the show call
                    // below requires it to be definitely assigned.
                    return;

                }
            } else if (code.equals("TXN")) {
                // Notifies every non-null listener with the same session and arguments, and shows
                // no dialog.
                if (transferListener != null)
                    transferListener.onResult(apiClient, null, "1", "2");
                if (dmrListener != null)
                    dmrListener.onResult(apiClient, null, "1", "2");
                if (remitterListener != null)
                    remitterListener.onResult(apiClient, null, "1", "2");
                if (accountListener != null)
                    accountListener.onResult(apiClient, null, "1", "2");
                return;
            } else if (code.equals("LOAD")) {
                // The bank list opens only while the account number still passes validation. An
                // invalid number shows its error instead.
                if (!validateNumberInput()) {
                    return;
                }

                showBankDialog(getActivity());
                return;
            } else if (code.equals("LOAD2")) {
                // loadMode is set before validation, so it stays "2" even when the number check
                // then fails.
                loadMode = "2";
                if (!validateNumberInput()) {
                    return;
                }
                showBankDialog(getActivity());
                return;
            } else {
                // Any unrecognised code is shown as a warning using the server's message.
                dialogBox = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                dialogBox.setTitleText(getString(R.string.oops));
                dialogBox.setContentText(message);
            }
            dialogBox.show();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.search:
                    try {
                        // The old IFSC is cleared before a new lookup so a stale code cannot
                        // survive. This fires the IFSC watcher, which hides its error.
                        ifscInput.setText("");
                        if (validateNumberInput()) {
                            verifyAccount(numberInput.getText().toString().trim());
                        }
                        break;

                    } catch (Exception e) {
                        // The inner catches only print the trace. The outer catch is the one that
                        // reports to Crashlytics.
                        e.printStackTrace();
                    }
                    break;
                case R.id.btn_validate:
                    try {

                        // The short-circuit order means only the first failing field, checked as
                        // number, then IFSC, then name, shows its error and takes focus.
                        if (!validateNumberInput() || !validateIfscInput() || !validateNameInput()) {
                            break;
                        }

                        final SweetAlertDialog dialogBox = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                        dialogBox.setTitleText(getActivity().getResources().getString(R.string.title));
                        dialogBox.setContentText(

                                AppConstants.validateBeneficiaryWarningIpay);
                        dialogBox.setCancelText(getActivity().getResources().getString(R.string.no));
                        dialogBox.setConfirmText(getActivity().getResources().getString(R.string.yes));
                        dialogBox.showCancelButton(true);
                        dialogBox.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog dialog) {
                                dialog.dismissWithAnimation();

                            }
                        });
                        dialogBox.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog dialog) {
                                dialog.dismissWithAnimation();
                                // The fields are read when the user confirms, not when the dialog
                                // opened. The order id is the current time in milliseconds as a
                                // string.
                                submitBeneficiary(apiClient.getIpayCustomer(), serviceCode, accountType, System.currentTimeMillis() + "", numberInput.getText().toString().trim(), ifscInput.getText().toString().trim());

                            }
                        });
                        dialogBox.show();

                        break;

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.btn_add:
                    try {

                        // Same validation order as the validate button. Registration starts only
                        // if all three fields pass.
                        if (validateNumberInput() && validateIfscInput() && validateNameInput()) {
                            addBeneficiary(nameInput.getText().toString().trim(), apiClient.getIpayCustomer(), numberInput.getText().toString().trim(), ifscInput.getText().toString().trim());
                        }
                        break;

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

    /**
     * Re-runs a field's check after each edit, but never shows an error for a field that has been
     * emptied.
     */
    private class ValidationWatcher implements TextWatcher {

        private View view;

        private ValidationWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            try {
                switch (view.getId()) {
                    case R.id.input_name:
                        // A non-blank name always passes validateNameInput, so in practice this
                        // only hides a shown error.
                        if (!nameInput.getText().toString().trim().isEmpty()) {
                            validateNameInput();
                            return;
                        } else {
                            nameError.setVisibility(View.GONE);
                            return;
                        }

                    case R.id.input_number:
                        if (!numberInput.getText().toString().trim().isEmpty()) {
                            // Any edit to a non-empty number shows the IFSC section again and
                            // wipes the IFSC. A bank chosen earlier, including one that hid the
                            // section, must then be picked again.
                            ifscLayout.setVisibility(View.VISIBLE);
                            noteView.setVisibility(View.VISIBLE);
                            ifscInput.setText("");
                            validateNumberInput();
                            return;
                        } else {
                            numberError.setVisibility(View.GONE);
                            return;
                        }

                    case R.id.input_ifsc:
                        if (!ifscInput.getText().toString().trim().isEmpty()) {
                            validateIfscInput();
                            return;
                        } else {
                            ifscError.setVisibility(View.GONE);
                            return;
                        }


                }
            } catch (Exception e) {
                e.printStackTrace();
                // Unlike the other handlers, this one records the exception without logging TAG
                // first.
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }
}
