/*
 * Hosts a form for registering a beneficiary for the customer stored in the session. It has five
 * text inputs with live validation, a searchable bank picker that fills the IFSC field, and two
 * buttons: one sends a verification request, the other a registration request. Each network call
 * checks connectivity, builds a parameter map with the stored API token and hands this fragment to
 * a request singleton, either as ConfirmListener or as ItemActionListener, so replies come back
 * through onConfirm or onItemAction. Those callbacks dismiss the shared progress dialog, then open
 * the OTP screen, notify listeners read from AppConstants, or show an alert, and some send further
 * requests. The callbacks write into the input fields, which exist only after onCreateView has
 * run.
 */
package app.rbl.beneficiary;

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
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import com.bravovo.R;
import com.bravovo.rbldmr.activity.RBLOTPActivity;

import app.api.LoginService;
import app.bank.request.BalanceHandler;
import app.bank.request.BeneficiaryRequest;
import app.bank.request.CustomerDetailsRequest;
import app.bank.request.SessionRequest;
import cn.pedant.SweetAlert.SweetAlertDialog;
import app.config.AppConstants;
import app.config.NetworkUtils;
import app.core.config.DataStore;
import app.core.listener.ConfirmListener;
import app.core.listener.ItemActionListener;
import app.core.listener.ResultListener;
import app.core.model.KeyValueItem;
import app.core.model.PaymentRequest;
import app.core.session.UserSession;
import app.core.bank.store.AppStore;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements both callback interfaces itself, so the request classes deliver their replies to this
 * instance.
 */
public class RblBeneficiaryFragment extends Fragment implements View.OnClickListener, ConfirmListener, ItemActionListener {

    /**
     * Used as the breadcrumb message logged to Crashlytics before a caught exception is recorded.
     */
    public static final String TAG = RblBeneficiaryFragment.class.getSimpleName();
    public View rootView;
    public EditText usernameInput, nameInput, mobileInput, ifscInput, accountNumberInput;
    public TextView usernameError, nameError, mobileError, ifscError, accountNumberError;
    public UserSession sessionManager;
    public ProgressDialog progressDialog;
    /**
     * Both of these hold this fragment. Which one is passed to a request decides whether its reply
     * lands in onConfirm or onItemAction.
     */
    public ConfirmListener remitterListener;
    public ItemActionListener beneficiaryListener;
    /**
     * Passed as the code and type arguments of confirmRegistration, which sends them under the
     * operator and amount keys.
     */
    public String defaultCode = "166",
            defaultType = "1";
    /**
     * Read once from AppConstants static fields in onCreate. Any of them may be null, so onConfirm
     * checks each before calling it.
     */
    public ResultListener successListener, bankListener, transferListener, qrListener;
    /**
     * Rebuilt from DataStore.bankList by _loadBankNames and replaced by a filtered copy while the
     * search box has text. Item-click positions index into whichever list it holds at that moment.
     */
    public ArrayList<String> bankNames;
    public ListView bankListView;
    public ArrayAdapter<String> bankAdapter;
    /**
     * Keeps the last builder used to show the bank picker; a new one is created each time the
     * picker opens.
     */
    public AlertDialog.Builder bankDialog;
    public EditText searchField;
    public TextView ifscTextView;

    public RblBeneficiaryFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keeps the keyboard closed when the screen opens. focusField later switches it to always
        // visible when a field fails validation.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        super.onCreate(savedInstanceState);

        remitterListener = this;
        beneficiaryListener = this;

        // The listeners are captured here, so values placed in AppConstants after this fragment is
        // created are not seen by it.
        successListener = AppConstants.secondaryHelper;
        bankListener = AppConstants.tertiaryHelper;

        transferListener = AppConstants.rblTabsListener;
        qrListener = AppConstants.qrResultListener;

        // The global transfer type starts as "IFSC" and is overwritten with the entered IFSC code
        // by addBeneficiary.
        AppConstants.ifscTransferType = "IFSC";

        //created the required instances.
        sessionManager = new UserSession(getActivity());

        getActivity();
        // One non-cancelable progress dialog is shared by every request that shows progress. The
        // user cannot dismiss it, so each reply path calls hideProgress first.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCancelable(false);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container,
                             final Bundle savedInstanceState) {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        rootView = inflater.inflate(R.layout.fragment_rbl_createbene, container, false);

        CoordinatorLayout coordinatorLayout = rootView.findViewById(R.id.coordinator);

        usernameInput = rootView.findViewById(R.id.input_username);
        // Prefills the customer field from the session. The watcher is attached after this, so
        // this text is not validated until the user edits it.
        usernameInput.setText(sessionManager.getRblCustomer());
        usernameError = rootView.findViewById(R.id.errorinputUserName);

        nameInput = rootView.findViewById(R.id.input_name);
        nameError = rootView.findViewById(R.id.errorinputName);

        mobileInput = rootView.findViewById(R.id.input_mobile);
        mobileError = rootView.findViewById(R.id.errorinputMobile);

        ifscInput = rootView.findViewById(R.id.input_ifsc);
        ifscError = rootView.findViewById(R.id.errorinputIfsc);

        accountNumberInput = rootView.findViewById(R.id.input_number);
        accountNumberError = rootView.findViewById(R.id.errorinputNumber);

        // Each watcher keys on its view's id to pick the matching validator in
        // FieldWatcher.afterTextChanged.
        usernameInput.addTextChangedListener(new FieldWatcher(usernameInput));
        nameInput.addTextChangedListener(new FieldWatcher(nameInput));
        mobileInput.addTextChangedListener(new FieldWatcher(mobileInput));
        accountNumberInput.addTextChangedListener(new FieldWatcher(accountNumberInput));
        ifscInput.addTextChangedListener(new FieldWatcher(ifscInput));

        // Sends a keep-alive for the stored session each time the view is created; its reply
        // arrives through onConfirm.
        fetchRemitters();

        // All three buttons route to onClick, which switches on the view id.
        rootView.findViewById(R.id.search).setOnClickListener(this);
        rootView.findViewById(R.id.btn_validate).setOnClickListener(this);
        rootView.findViewById(R.id.btn_add).setOnClickListener(this);

        return rootView;
    }

    public final void _loadBankNames() {
        // Assigns a fresh list rather than clearing the old one, so adapters built earlier keep
        // their own list. Names are the keys of DataStore.bankList in the same order, so index b
        // here matches index b there. A null or empty store leaves an empty list.
        bankNames = new ArrayList<>();

        List<KeyValueItem> bankList = DataStore.bankList;
        if (bankList != null && bankList.size() > 0) {
            for (int b = 0; b < DataStore.bankList.size(); b++) {
                bankNames.add(b, DataStore.bankList.get(b).getKey());
            }

        }
    }

    public void showBankPicker(Context context) {

        try {
            // Builds the picker: the list view shows all bank names, the search field filters them
            // on each keystroke, and a tap copies the chosen bank's value into the IFSC input. Any
            // exception while building is logged to Crashlytics and the dialog is not shown.
            View dialogView = View.inflate(context, R.layout.abc_dialog, null);

            _loadBankNames();
            ifscTextView = dialogView.findViewById(R.id.ifsc_select);
            bankListView = dialogView.findViewById(R.id.banklist);
            bankAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, bankNames);
            searchField = dialogView.findViewById(R.id.search_field);
            searchField.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    // An emptied search box restores the full list by reloading the names and
                    // binding a new adapter.
                    if (s.length() == 0) {
                        _loadBankNames();
                        bankListView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, bankNames));
                        bankAdapter.notifyDataSetChanged();
                    } else {
                        // Filtering always starts from a full reload, so deleting characters
                        // widens the result again. Matching is a case-insensitive substring test:
                        // with "Alpha Bank" and "Beta Bank", typing "ALP" keeps only "Alpha Bank",
                        // and typing "bank" keeps both.
                        _loadBankNames();
                        ArrayList<String> similarBank = new ArrayList<>(bankNames.size());

                        for (int z = 0; z < bankNames.size(); z++) {
                            String currentItem = bankNames.get(z);

                            if (currentItem.toLowerCase().contains(s.toString().toLowerCase())) {
                                similarBank.add(currentItem);
                            }
                        }

                        // bankNames now points to the filtered list, so item clicks resolve
                        // positions against the names shown on screen.
                        bankNames.clear();
                        bankNames = similarBank;

                        bankListView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, bankNames));
                        bankAdapter.notifyDataSetChanged();
                    }

                }

                @Override
                public void afterTextChanged(Editable s) {}

            });

            // The adapter bound here shows the full list; typing replaces it with new adapters
            // over the current bankNames.
            bankListView.setAdapter(bankAdapter);
            bankListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // The position is read from the current bankNames, then mapped back by exact
                    // key match against DataStore.bankList. The first match wins, so duplicate
                    // names all resolve to the first entry's value.
                    List<KeyValueItem> bankList = DataStore.bankList;
                    if (bankList != null && bankList.size() > 0) {

                        for (int b = 0; b < DataStore.bankList.size(); b++) {

                            if (DataStore.bankList.get(b).getKey().equals(bankNames.get(position))) {
                                // Writing the IFSC input fires its FieldWatcher, which validates
                                // the new non-empty value and hides any IFSC error.
                                ifscInput.setText(DataStore.bankList.get(b).getValue());
                                ifscTextView.setText(DataStore.bankList.get(b).getValue());
                                break;
                            }

                        }

                    }

                }
            });

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setView(dialogView);
            // Both buttons only close the dialog. The selection is applied as soon as a row is
            // tapped, so Cancel does not undo it.
            builder.setPositiveButton("Done", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {}
            });

            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {}
            });

            bankDialog = builder;
            bankDialog.create().show();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * This method validates the form data.
     */
    public final boolean validateUsername() {
        // The trimmed length is checked in two steps: empty text gives the required message, and 1
        // to 9 characters give the second message, so at least ten characters are needed after
        // trimming. For example, "  12345  " trims to 5 and fails the second check. On failure the
        // field takes focus and the keyboard is forced visible; any exception counts as invalid.
        try {

            if (usernameInput.getText().toString().trim().length() < 1) {
                usernameError.setText(getString(R.string.err_msg_usernamep));
                usernameError.setVisibility(View.VISIBLE);
                focusField(usernameInput);
                return false;
            }

            // Because the empty case already returned, this branch only catches lengths 1 through
            // 9.
            if (usernameInput.getText().toString().trim().length() <= 9) {
                usernameError.setText(getString(R.string.err_v_msg_usernamep));
                usernameError.setVisibility(View.VISIBLE);
                focusField(usernameInput);
                return false;
            }

            usernameError.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }

        return true;
    }

    /**
     * This method validates the form data.
     */
    public final boolean validateName() {

        // The name only needs one non-blank character after trimming; there is no length or format
        // rule.
        try {

            if (nameInput.getText().toString().trim().length() < 1) {
                nameError.setText(getString(R.string.err_msg_rbl_acount_name));
                nameError.setVisibility(View.VISIBLE);
                focusField(nameInput);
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

    /**
     * This method validates the form data.
     */
    public final boolean validateMobile() {
        try {
            if (mobileInput.getText().toString().trim().length() < 1) {
                mobileError.setText(getString(R.string.err_msg_rbl_mobile));
                mobileError.setVisibility(View.VISIBLE);
                focusField(mobileInput);
                return false;
            }

            // Same threshold as the customer field: "98765" (5 characters) fails and ten
            // characters pass. The characters are not checked to be digits.
            if (mobileInput.getText().toString().trim().length() <= 9) {
                mobileError.setText(getString(R.string.err_msg_rbl_valid_mobile));
                mobileError.setVisibility(View.VISIBLE);
                focusField(mobileInput);
                return false;
            }

            mobileError.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }

        return true;
    }

    /**
     * This method validates the form data.
     */
    public final boolean validateAccountNumber() {

        // The account number only has to be non-empty after trimming; its digits and length are
        // not checked.
        try {
            if (accountNumberInput.getText().toString().trim().length() < 1) {
                accountNumberError.setText(getString(R.string.err_msg_rbl_acount_number));
                accountNumberError.setVisibility(View.VISIBLE);
                focusField(accountNumberInput);
                return false;
            }

            accountNumberError.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }

        return true;
    }

    /**
     * This method validates the form data.
     */
    public final boolean validateIfsc() {
        try {
            // The IFSC only has to be non-empty after trimming, so a typed value and one filled by
            // the bank picker are treated alike.
            if (ifscInput.getText().toString().trim().length() < 1) {
                ifscError.setText(getString(R.string.err_msg_rbl_ifsc_code));
                ifscError.setVisibility(View.VISIBLE);
                focusField(ifscInput);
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

    /**
     * This method listens for all the click events
     */
    @Override
    public void onClick(final View v) {

        // The outer catch logs to Crashlytics anything that escapes the per-case handlers, which
        // only print the stack trace.
        try {
            switch (v.getId()) {

                case R.id.search:
                    try {
                        showBankPicker(getActivity());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case R.id.btn_validate:
                    try {
                        // && short-circuits, so only the first invalid field, in the order
                        // customer, name, mobile, account, IFSC, shows its error and takes focus.
                        // Later fields are not checked until the earlier ones pass.
                        if (validateUsername() && validateName() && validateMobile() && validateAccountNumber() && validateIfsc()) {
                            SweetAlertDialog dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                            dialog.setTitleText(getActivity().getResources().getString(R.string.title));
                            dialog.setContentText(AppConstants.validateBeneficiaryWarningSecond);
                            dialog.setCancelText(getActivity().getResources().getString(R.string.no));
                            dialog.setConfirmText(getActivity().getResources().getString(R.string.yes));
                            dialog.showCancelButton(true);
                            dialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog dialog) {
                                    dialog.dismissWithAnimation();
                                }
                            });

                            // Name and mobile are joined with an underscore, and so are IFSC and
                            // account. For example, "Name" and "9000000000" become
                            // "Name_9000000000", and "ABCD0123456" with "12345" becomes
                            // "ABCD0123456_12345".
                            dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog dialog) {
                                    dialog.dismissWithAnimation();
                                    confirmRegistration(
                                            usernameInput.getText().toString().trim(),
                                            defaultCode,
                                            defaultType,
                                            nameInput.getText().toString().trim() + "_" + mobileInput.getText().toString().trim(),
                                            ifscInput.getText().toString().trim() + "_" + accountNumberInput.getText().toString().trim()
                                    );
                                }
                            });

                            dialog.show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case R.id.btn_add:
                    try {

                        // The add path skips the confirmation dialog and sends the five trimmed
                        // values as separate parameters.
                        if (validateUsername() && validateName() && validateMobile() && validateAccountNumber() && validateIfsc()) {
                            addBeneficiary(
                                    usernameInput.getText().toString().trim(),
                                    nameInput.getText().toString().trim(),
                                    mobileInput.getText().toString().trim(),
                                    accountNumberInput.getText().toString().trim(),
                                    ifscInput.getText().toString().trim()
                            );
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

    /**
     * Sends the verification request through BalanceHandler with beneficiaryListener, so the reply
     * arrives in onItemAction, which hides the progress dialog shown here. Without a connection it
     * shows a warning and sends nothing.
     */
    public final void confirmRegistration(final String customer, final String code, final String type, final String val, final String val2) {

        try {

            if (NetworkUtils.ConnectivityChecker.isConnected(getActivity())) {
                progressDialog.setMessage(AppConstants.pleaseWaitMessage);
                showProgress();

                Map<String, String> params = new HashMap<>();

                // customer goes under mobileNumberKey, code under operatorKey and type under
                // amountKey. The two underscore-joined strings fill the two extra fields.
                params.put(AppConstants.apiTokenKey, sessionManager.getUserApiToken());
                params.put(AppConstants.mobileNumberKey, customer);
                params.put(AppConstants.operatorKey, code);
                params.put(AppConstants.amountKey, type);
                params.put(AppConstants.extraField1Key, val);
                params.put(AppConstants.extraField2Key, val2);
                params.put(AppConstants.formatKey, AppConstants.jsonKey);

                BalanceHandler requestHandler = BalanceHandler.getInstance(getActivity());
                requestHandler.sendRequest(beneficiaryListener, AppConstants.rblRechargeViaRblUrl, params);
            } else {
                SweetAlertDialog dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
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
     * Posts the stored session id to the keep-alive URL with remitterListener, so the reply is
     * handed to onConfirm; no progress dialog is shown for it. It is called from onCreateView and
     * again at the end of each onConfirm call that does not throw.
     */
    public final void fetchRemitters() {
        try {
            if (NetworkUtils.ConnectivityChecker.isConnected(getActivity())) {

                Map<String, String> params = new HashMap<>();
                params.put(AppConstants.apiTokenKey, sessionManager.getUserApiToken());
                params.put("SessionID", sessionManager.getRblSession());
                params.put(AppConstants.formatKey, AppConstants.jsonKey);

                SessionRequest requestHandler = SessionRequest.getInstance(getActivity());
                requestHandler.submitSession(remitterListener, AppConstants.rblKeepAliveUrl, params);

            } else {
                SweetAlertDialog dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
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
     * Queries registration details for the customer stored in the session, not the one typed in
     * the form. The reply goes to onConfirm. It is called after a "SUCCESS" verification in
     * onItemAction.
     */
    public final void fetchBeneficiaries() {
        try {
            if (NetworkUtils.ConnectivityChecker.isConnected(getActivity())) {
                Map<String, String> params = new HashMap<>();
                params.put(AppConstants.apiTokenKey, sessionManager.getUserApiToken());
                params.put("SessionID", sessionManager.getRblSession());
                params.put("Mobile", sessionManager.getRblCustomer());
                params.put(AppConstants.formatKey, AppConstants.jsonKey);

                CustomerDetailsRequest requestHandler = CustomerDetailsRequest.getInstance(getActivity());
                requestHandler.fetchCustomerDetails(remitterListener, AppConstants.rblQueryRegistrationUrl, params);
            } else {
                SweetAlertDialog dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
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
     * Registers the beneficiary with the five form values plus the stored session id. The reply
     * goes to onConfirm, where type "BR0" opens the OTP screen.
     */
    public final void addBeneficiary(final String customer, final String name, final String mobile, final String account, final String ifsc) {

        try {
            if (NetworkUtils.ConnectivityChecker.isConnected(getActivity())) {

                // Stores the IFSC code in a global before sending, replacing the "IFSC" value set
                // in onCreate. Anything reading AppConstants.ifscTransferType sees this value even
                // if the request later fails.
                AppConstants.ifscTransferType = ifsc;

                // Progress is shown only after the connectivity check passes, so the offline
                // branch never leaves the dialog open.
                progressDialog.setMessage(AppConstants.pleaseWaitMessage);
                showProgress();

                Map<String, String> params = new HashMap<>();
                params.put(AppConstants.apiTokenKey, sessionManager.getUserApiToken());
                params.put("SessionID", sessionManager.getRblSession());
                params.put("RemitterCode", customer);
                params.put("Name", name);
                params.put("Mobile", mobile);
                params.put("BankAccountNumber", account);
                params.put("BankIfscode", ifsc);
                params.put(AppConstants.formatKey, AppConstants.jsonKey);

                BeneficiaryRequest requestHandler = BeneficiaryRequest.getInstance(getActivity());
                requestHandler.sendRequest(remitterListener, AppConstants.rblBeneficiaryRegistrationUrl, params);

            } else {
                SweetAlertDialog dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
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
     * Re-sends the stored login details.
     */
    public final void verifyAccount() {
        // Sends the stored user name, password and device id to the login URL with
        // remitterListener, so its reply is also handled by onConfirm. It is called after a
        // "SUCCESS" or "PENDING" verification result.
        try {
            if (NetworkUtils.ConnectivityChecker.isConnected(getActivity())) {
                Map<String, String> params = new HashMap<>();
                params.put(AppConstants.uidKey, sessionManager.getUserName());
                params.put(AppConstants.pwdKey, sessionManager.getUserPass());
                params.put(AppConstants.ipKey, sessionManager.getDeviceId());
                params.put(AppConstants.formatKey, AppConstants.jsonKey);

                LoginService loginService = LoginService.getInstance(getActivity());
                loginService.requestLogin(remitterListener, sessionManager.getUserName(), sessionManager.getUserPass(), true, AppConstants.loginUrl, params);
            } else {
                SweetAlertDialog dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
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
     * implemented based on {@link ConfirmListener}
     * will send the update information to user.
     * and also changing the screens 'if' needed.
     *
     * @param type   request type.
     * @param result result that needed.
     */
    @Override
    public void onConfirm(final String type, final String result) {

        try {
            // hideProgress runs first, so the shared dialog closes whatever the outcome. A null
            // type throws inside the try and is only logged.
            hideProgress();

            // "BR0" clears the form, opens RBLOTPActivity with the transaction reference and
            // beneficiary code read from AppStore.config, and finishes the host activity. Clearing
            // the fields fires their watchers, which only hide errors because the text is empty.
            if (type.equals("BR0")) {
                nameInput.setText("");
                mobileInput.setText("");
                accountNumberInput.setText("");
                ifscInput.setText("");

                Intent intent = new Intent(getActivity(), RBLOTPActivity.class);
                intent.putExtra("TransactionRefNo", AppStore.config.getTransactionRefNo());
                intent.putExtra("BeneficiaryCode", AppStore.config.getBeneficiaryCode());

                getActivity().startActivity(intent);
                getActivity().finish();
                // Called right after startActivity and finish, so the given animations replace the
                // default transition.
                getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

            } else if (type.equals("SUCCESS")) {

                // "SUCCESS" notifies each non-null listener captured in onCreate with the session,
                // null and the fixed values "1" and "2".
                if (transferListener != null) {
                    transferListener.onResult(sessionManager, null, "1", "2");
                }

                if (successListener != null) {
                    successListener.onResult(sessionManager, null, "1", "2");
                }

                if (bankListener != null) {
                    bankListener.onResult(sessionManager, null, "1", "2");
                }

            } else if (type.equals("QR0")) {

                if (qrListener != null) {
                    qrListener.onResult(sessionManager, null, "1", "2");
                }

            } else {
                // Any type other than "BR0", "SUCCESS" or "QR0" shows the result text in a warning
                // dialog.
                SweetAlertDialog dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText(getString(R.string.oops));
                dialog.setContentText(result);
                dialog.show();
            }

            // Runs after every branch, including "BR0" where the host activity has just been
            // finished, and passes this fragment again as the listener for the keep-alive request.
            fetchRemitters();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

    /**
     * implemented based on {@link ItemActionListener}
     * will send the failure message or status to user.
     * and also changing the screens 'if' needed.
     *
     * @param status  status received.
     * @param message message that needed.
     */
    @Override
    public void onItemAction(final String status, final String message, final PaymentRequest paymentData) {

        try {
            // Handles the reply to confirmRegistration. The progress dialog is hidden first, then
            // exactly one dialog is built on each path and shown at the end.
            hideProgress();

            SweetAlertDialog dialog;

            // Status "RVB0" alone is not enough: with null paymentData, control falls through to
            // the last branch and shows message as a warning.
            if (status.equals("RVB0") && paymentData != null) {
                if (paymentData.getMessage().equals("SUCCESS")) {

                    // A "SUCCESS" result re-sends the login details and refreshes registration
                    // details, both replying through onConfirm. It also writes the transaction
                    // reference into the name input, which fires that field's watcher and
                    // revalidates it.
                    verifyAccount();
                    fetchBeneficiaries();
                    nameInput.setText(paymentData.getTransactionRef());

                    dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE);
                    dialog.setTitleText(paymentData.getMessage());
                    dialog.setContentText(paymentData.getBeneficiaryId());

                } else if (paymentData.getMessage().equals("PENDING")) {
                    // "PENDING" re-sends the login details only, and shows the same success-style
                    // dialog as "SUCCESS".
                    verifyAccount();

                    dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE);
                    dialog.setTitleText(paymentData.getMessage());
                    dialog.setContentText(paymentData.getBeneficiaryId());
                } else if (paymentData.getMessage().equals("FAILED")) {

                    // "FAILED" and any unrecognised message both show an error-style dialog, with
                    // the message as title and the beneficiary id as content.
                    dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE);
                    dialog.setTitleText(paymentData.getMessage());
                    dialog.setContentText(paymentData.getBeneficiaryId());

                } else {
                    dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE);
                    dialog.setTitleText(paymentData.getMessage());
                    dialog.setContentText(paymentData.getBeneficiaryId());
                }
            } else if (status.equals("ERROR")) {
                // "ERROR" and any other status show the same warning with the message text.
                dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText(getString(R.string.oops));
                dialog.setContentText(message);
            } else {
                dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText(getString(R.string.oops));
                dialog.setContentText(message);
            }

            // Every branch assigns dialog, so this is reached unless an earlier call throws.
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

    /**
     * for displaying the progress dialog.
     */
    public final void showProgress() {

        // The guard keeps a second request from calling show on a dialog that is already showing.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }

    }

    /**
     * for hiding the progress dialog.
     */
    public final void hideProgress() {

        // The guard makes hideProgress harmless when no dialog is showing, for example when
        // onConfirm handles a reply to fetchRemitters, which never shows progress.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

    }

    /**
     * this method focus failed forms.
     *
     * @param view view that needs to be focused.
     */
    public final void focusField(final View view) {

        // requestFocus returns true only when the view took focus. Only then is the keyboard set
        // to always visible, overriding the hidden state set in onCreate and onCreateView.
        if (view.requestFocus()) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }

    }

    /**
     * this method validates user entered data.
     */
    public class FieldWatcher implements TextWatcher {

        /**
         * The view this watcher was built for; its id picks the branch in afterTextChanged. As an
         * inner class, the watcher reads the fragment's inputs and error views directly.
         */
        public View watchedView;

        /**
         * for injecting the required view to watch.
         *
         * @param view view to watch.
         */
        public FieldWatcher(final View view) {
            watchedView = view;
        }

        /**
         * for checking the Txt after changed.
         *
         * @param worker whose text's are being watched.
         */
        @Override
        public void afterTextChanged(final Editable worker) {

            // Runs after each edit. Non-empty text runs the full validator, which may show an
            // error, move focus and force the keyboard. Empty text only hides the error, so
            // clearing a field never shows the required message. For example, typing the first
            // digit of a mobile number shows the invalid-mobile message until ten characters are
            // present.
            try {
                switch (watchedView.getId()) {
                    case R.id.input_username:
                        // Reads the fragment's own input rather than the Editable argument; both
                        // hold the watched field's current text.
                        if (!usernameInput.getText().toString().trim().isEmpty()) {
                            validateUsername();
                        } else {
                            usernameError.setVisibility(View.GONE);
                        }
                        break;

                    case R.id.input_name:
                        if (!nameInput.getText().toString().trim().isEmpty()) {
                            validateName();
                        } else {
                            nameError.setVisibility(View.GONE);
                        }
                        break;

                    case R.id.input_mobile:
                        if (!mobileInput.getText().toString().trim().isEmpty()) {
                            validateMobile();
                        } else {
                            mobileError.setVisibility(View.GONE);
                        }
                        break;

                    case R.id.input_number:
                        if (!accountNumberInput.getText().toString().trim().isEmpty()) {
                            validateAccountNumber();
                        } else {
                            accountNumberError.setVisibility(View.GONE);
                        }
                        break;

                    case R.id.input_ifsc:
                        if (!ifscInput.getText().toString().trim().isEmpty()) {
                            validateIfsc();
                        } else {
                            ifscError.setVisibility(View.GONE);
                        }
                        break;

                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
            }

        }

        /**
         * Only afterTextChanged does work; this callback and onTextChanged exist because
         * TextWatcher requires them.
         */
        @Override
        public void beforeTextChanged(final CharSequence charSequence, final int c, final int c1, final int c2) {
            //do nothing.
        }

        @Override
        public void onTextChanged(final CharSequence charSequence, final int c, final int c1, final int c2) {
            //do nothing.
        }
    }

}
