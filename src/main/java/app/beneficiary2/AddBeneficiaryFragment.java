/*
 * Collects a beneficiary's details (customer id, account holder name, account number, optional
 * IFSC, mobile) in a form, lets the user pick a bank from a searchable dialog, and sends them to
 * the server. Picking a bank stores bankCode and bankIfsc and calls fetchBankDetails. Its reply,
 * handled in onConfirm, sets the ifscVisible flag and decides whether the IFSC section and the
 * validate button are shown. The add button checks the fields in a fixed order and calls
 * submitBeneficiary. The validate button asks for confirmation and calls sendTransfer, whose reply
 * in onItemAction can fill the form from returned account data. Every request shows one shared,
 * non-cancelable ProgressDialog, and every reply callback hides it first.
 */
package app.beneficiary2;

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
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import app.api.RechargeRequest;
import app.config.AppConstants;
import app.config.ErrorMessages;
import app.config.NetworkUtils;
import app.core.config.DataStore;
import app.net.response.AccountVerificationHandler;
import app.net.response.StatusResponseHandler;
import app.core.listener.ConfirmListener;
import app.core.listener.ItemActionListener;
import app.core.model.PaymentRequest;
import app.core.session.UserSession;

import com.bravovo.R;
import com.bravovo.ekodmr.eko.AddBeneMain;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The fragment is its own click handler and its own listener for both kinds of server reply, so
 * all state lives in the fields below and is shared between the dialog, the form and the
 * callbacks.
 */
public class AddBeneficiaryFragment extends Fragment implements View.OnClickListener,
        ConfirmListener, ItemActionListener {

    private static final String TAG = AddBeneficiaryFragment.class.getSimpleName();

    /**
     * Kept after onCreateView so that onConfirm can look up the IFSC section and the validate
     * button by id when a reply changes their visibility.
     */
    private View rootView;
    private TextInputLayout usernameLayout;
    private EditText usernameInput;
    private TextInputLayout nameLayout;
    private EditText nameInput;
    private TextInputLayout numberLayout;
    private EditText numberInput;
    private EditText bankInput;
    private TextInputLayout ifscLayout;
    private EditText ifscInput;
    private TextInputLayout mobileLayout;
    private EditText mobileInput;

    private UserSession session;
    private ProgressDialog progressDialog;
    /**
     * Both listeners are set to this fragment in onCreate; responseListener goes to the handlers
     * used by fetchBankDetails and submitBeneficiary, transferListener to the RechargeRequest in
     * sendTransfer.
     */
    private ConfirmListener responseListener;
    private ItemActionListener transferListener;

    /**
     * Filled only by a row click in the bank dialog: bankCode takes the matching entry's label and
     * bankIfsc its value. Until a bank is picked both stay empty, and that empty text is what
     * submitBeneficiary and sendTransfer then send.
     */
    String bankCode = "";
    String bankIfsc = "";
    TextView ifscText;
    /**
     * Driven only by onConfirm replies ("41" and "4" set it, "1" and "PP" clear it). It decides
     * whether the add and validate buttons check and send the typed IFSC or fall back to bankCode.
     */
    boolean ifscVisible = false;
    ListView bankList;
    /**
     * Replaced by a fresh list on every loadBankNames call and by the filtered list on each
     * search. Row clicks index into whatever list is current, which is the one the ListView was
     * last given.
     */
    ArrayList<String> bankNames;
    AlertDialog.Builder bankDialog;
    ArrayAdapter<String> bankAdapter;
    EditText searchField;


    public AddBeneficiaryFragment() {
    }


    /**
     * Runs before the view exists, so it only prepares objects that outlive the layout: the
     * listener references, the session and the progress dialog.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);

        responseListener = this;
        transferListener = this;
        session = new UserSession(getActivity());

        // setCancelable(false) stops the user from dismissing the dialog with back while a request
        // is in flight; only hideProgress removes it, and that is called at the start of each
        // reply callback.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Set again here as well as in onCreate, so the keyboard stays hidden when the view is
        // recreated. focusView is the only place that switches it back to visible.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Inflate the layout for this fragment

        rootView = inflater.inflate(R.layout.fragment_ekoaddbenef, container, false);
        CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView.findViewById(R.id.coordinator);
        usernameLayout = (TextInputLayout) rootView.findViewById(R.id.input_layout_username);
        usernameInput = (EditText) rootView.findViewById(R.id.input_username);
        nameLayout = (TextInputLayout) rootView.findViewById(R.id.input_layout_name);
        nameInput = (EditText) rootView.findViewById(R.id.input_name);
        numberLayout = (TextInputLayout) rootView.findViewById(R.id.input_layout_number);
        numberInput = (EditText) rootView.findViewById(R.id.input_number);
        TextInputLayout bankLayout = (TextInputLayout) rootView.findViewById(R.id.input_layout_bank);
        bankInput = (EditText) rootView.findViewById(R.id.input_bank);
        ifscLayout = (TextInputLayout) rootView.findViewById(R.id.input_layout_ifsc);
        ifscInput = (EditText) rootView.findViewById(R.id.input_ifsc);
        // The IFSC field starts empty and is cleared again on every onConfirm reply, so an IFSC is
        // only sent if the user types it after the latest reply.
        ifscInput.setText("");
        mobileLayout = (TextInputLayout) rootView.findViewById(R.id.input_layout_mobile);
        mobileInput = (EditText) rootView.findViewById(R.id.input_mobile);


        rootView.findViewById(R.id.btn_validate).setOnClickListener(this);
        rootView.findViewById(R.id.btn_addbenef).setOnClickListener(this);
        rootView.findViewById(R.id.mdi_bank).setOnClickListener(this);
        // Prefilled with the session's customer id. It still goes through validateUsername, which
        // requires more than nine characters after trimming.
        usernameInput.setText(session.getCustomerId());

        return rootView;
    }

    /**
     * Builds and shows a new bank-picker dialog on each call. It reloads the names from DataStore,
     * wires a search box that filters them, and wires a row click that copies the matching bank's
     * key, label and value into bankInput, bankCode and bankIfsc. "Done" then calls
     * fetchBankDetails with whatever bankCode holds, which is empty or the previous pick if no row
     * was clicked. Any exception is printed and reported to Crashlytics, and no dialog is shown.
     */
    public void showBankDialog(Context context) {
        try {
            View view = View.inflate(context, R.layout.abc_dialog, null);
            loadBankNames();
            ifscText = (TextView) view.findViewById(R.id.ifsc_select);
            bankList = (ListView) view.findViewById(R.id.banklist);

            // This adapter wraps the list built by the loadBankNames call just above. Later
            // searches swap in new adapters rather than changing this list.
            bankAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, bankNames);
            searchField = (EditText) view.findViewById(R.id.search_field);
            searchField.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence s, int i, int i1, int i2) {

                    // Clearing the search box restores the full, unfiltered list from DataStore.
                    if (s.length() == 0) {
                        loadBankNames();
                        bankList.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, bankNames));
                    } else {
                        // Each keystroke filters from the full list, not from the previous result.
                        // For example, typing "st" keeps every name containing "st" or "ST", and
                        // deleting back to "s" widens the result again.
                        loadBankNames();
                        ArrayList<String> changedList = new ArrayList<String>(bankNames.size());
                        for (int in = 0; in < bankNames.size(); in++) {
                            String item = bankNames.get(in);
                            if (item.toLowerCase().contains(s.toString().toLowerCase())) {
                                changedList.add(item);
                            }
                        }
                        // The list cleared here is the fresh one from loadBankNames, not the one
                        // shown before. bankNames then points at the filtered copy, so positions
                        // in onItemClick match the rows on screen.
                        bankNames.clear();
                        bankNames = changedList;
                        bankList.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, bankNames));
                    }
                    bankAdapter.notifyDataSetChanged();
                }

                @Override
                public void afterTextChanged(Editable editable) {
                }
            });
            bankList.setAdapter(bankAdapter);
            bankList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
                    // Positions refer to the current bankNames list, so the clicked name is looked
                    // up again by key in DataStore to get its code and value. The first entry with
                    // an equal key wins, and nothing changes if the store is null or empty.
                    if (DataStore.ekoBankList != null && DataStore.ekoBankList.size() > 0) {
                        for (int in = 0; in < DataStore.ekoBankList.size(); in++) {
                            if (DataStore.ekoBankList.get(in).getKey().equals(bankNames.get(index))) {
                                bankInput.setText((DataStore.ekoBankList.get(in)).getKey());
                                // The label becomes bankCode and is also shown in ifscText. The
                                // value becomes bankIfsc, which submitBeneficiary sends as the
                                // bank id.
                                bankCode = (DataStore.ekoBankList.get(in)).getLabel();
                                bankIfsc = DataStore.ekoBankList.get(in).getValue();
                                ifscText.setText(DataStore.ekoBankList.get(in).getLabel());
                                break;
                            }
                        }
                    }
                }
            });
            AlertDialog.Builder builder = new AlertDialog.Builder(context);

            // Set up the content view
            builder.setView(view);
            // Set up the buttons
            builder.setPositiveButton("Done", new DialogInterface.OnClickListener(
            ) {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Dismissing before the request keeps the picker from sitting over the
                    // progress dialog that fetchBankDetails shows.
                    dialogInterface.dismiss();
                    fetchBankDetails(bankCode);
                }
            });
            // No action of its own: the button just closes the dialog and leaves bankCode and
            // bankIfsc as they were.
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                }
            });

            // A new builder is kept and shown each time, so repeated taps on the bank icon create
            // separate dialogs.
            bankDialog = builder;
            bankDialog.create().show();
        } catch (Exception ex) {
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    /**
     * Always allocates a new list, so callers get an empty list, never null, when the DataStore
     * bank list is null or empty. Names keep DataStore's order.
     */
    private void loadBankNames() {

        bankNames = new ArrayList<String>();
        if (DataStore.ekoBankList != null && DataStore.ekoBankList.size() > 0) {

            for (int in = 0; in < DataStore.ekoBankList.size(); in++) {
                // Inserting at index in appends, because in always equals the current size.
                bankNames.add(in, (DataStore.ekoBankList.get(in)).getKey());
            }

        }

    }

    /**
     * Requests the details of the chosen bank. The parameter shadows the field and carries
     * whatever bankCode held when "Done" was pressed, possibly empty. With no network it only
     * shows a warning and sends nothing. The reply comes back to onConfirm, which clears the IFSC
     * field and toggles the IFSC section from the returned code.
     */
    private void fetchBankDetails(String bankCode) {
        try {

            // check for network connection
            if (NetworkUtils.ConnectivityChecker.isConnected(getActivity())) {
                // on below line we are specifying our progress bar title and message and then
                // displaying our progress bar.
                progressDialog.setMessage(AppConstants.pleaseWaitMessage);
                showProgress();

                // send processing request
                Map<String, String> parameters = new HashMap<>();
                parameters.put(AppConstants.apiTokenKey, session.getUserApiToken());
                // The bank code is sent under the IFSC key, and the type value "bank_code" sent
                // next to it tells the server which of the two it is.
                parameters.put(AppConstants.ipayIfscKey, bankCode);
                parameters.put(AppConstants.typeKey, "bank_code");
                parameters.put(AppConstants.formatKey, AppConstants.jsonKey);


                // responseListener is this fragment, so the reply lands in onConfirm, where
                // hideProgress closes the dialog shown just above.
                AccountVerificationHandler.getInstance(getActivity()).sendRequest(responseListener, AppConstants.ekoGetBankUrl, parameters);
            } else {

                // display message telling user that they are not connected to the internet
                SweetAlertDialog messageDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                messageDialog.setTitleText(getString(R.string.oops));
                messageDialog.setContentText(getString(R.string.network_conn));
                messageDialog.show();
            }
        } catch (Exception ex) {

            // log exception
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
            ex.printStackTrace();
        }
    }

    /**
     * Dismissing only when showing makes it safe to call from every reply callback, even if no
     * progress dialog was opened.
     */
    private void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }


    /**
     * Sends a new beneficiary for the given customer. Validation happens in onClick beforehand, so
     * only non-empty, trimmed values arrive here; ifsc is empty when the IFSC section is hidden.
     * Its bankCode parameter shadows the field but receives the same value from onClick. The reply
     * goes to onConfirm, where code "0" clears the form and, once the user presses OK, opens
     * AddBeneMain and finishes this activity.
     */
    private void submitBeneficiary(String customerId, String beneficiaryName, String beneficiaryNumber, String ifsc, String mobileNumber, String bankCode, String bankId) {
        try {

            // check for network connection
            if (NetworkUtils.ConnectivityChecker.isConnected(getActivity())) {
                // on below line we are specifying our progress bar title and message and then
                // displaying our progress bar.
                progressDialog.setMessage(AppConstants.pleaseWaitMessage);
                showProgress();

                // send processing request

                String beneficiaryRefId = "";
                // The recipient id joins the account number with the IFSC if one was typed,
                // otherwise with the bank code. For example, number "111" with IFSC "ABC" gives
                // "111_ABC", and with no IFSC and bank code "XY" gives "111_XY". With both empty
                // it is "111_".
                if (ifsc.length() > 0) {
                    beneficiaryRefId = beneficiaryNumber + "_" + ifsc;
                } else {
                    beneficiaryRefId = beneficiaryNumber + "_" + bankCode;
                }
                Map<String, String> parameters = new HashMap<>();
                parameters.put(AppConstants.apiTokenKey, session.getUserApiToken());
                parameters.put(AppConstants.custIdKey, customerId);
                parameters.put(AppConstants.recipientNameKey, beneficiaryName);
                parameters.put(AppConstants.recipientMobileKey, mobileNumber);
                parameters.put(AppConstants.recipientIdKey, beneficiaryRefId);
                // bankId here is bankIfsc from the dialog, the value field of the chosen DataStore
                // entry.
                parameters.put(AppConstants.bankIdSnakeKey, bankId);
                parameters.put(AppConstants.formatKey, AppConstants.jsonKey);


                // Uses the same responseListener as fetchBankDetails, so replies to both requests
                // go through one onConfirm and any reply code there can also change ifscVisible.
                StatusResponseHandler.getInstance(getActivity()).sendRequest(responseListener, AppConstants.ekoAddRecipientUrl, parameters);
            } else {

                // display message telling user that they are not connected to the internet
                SweetAlertDialog messageDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                messageDialog.setTitleText(getString(R.string.oops));
                messageDialog.setContentText(getString(R.string.network_conn));
                messageDialog.show();
            }
        } catch (Exception ex) {

            // log exception
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
            ex.printStackTrace();
        }
    }

    /**
     * Sends a request through RechargeRequest, with the reply delivered to onItemAction. The
     * second argument is sent under the amount key despite its name; onClick passes the fixed
     * strings "166" and "1", the IFSC or bank code, and the account number.
     */
    private void sendTransfer(String transactionCode, String mobileNumber, String ifsc, String dmrRefId) {
        try {

            // check for network connection
            if (NetworkUtils.ConnectivityChecker.isConnected(getActivity())) {

                // display progress dialog
                progressDialog.setMessage(AppConstants.pleaseWaitMessage);
                showProgress();

                // send transfer request

                Map<String, String> parameters = new HashMap<>();
                parameters.put(AppConstants.apiTokenKey, session.getUserApiToken());
                // The customer id from the session goes under the mobile-number key, independent
                // of the username field on screen.
                parameters.put(AppConstants.mobileNumberKey, session.getCustomerId());
                parameters.put(AppConstants.operatorKey, transactionCode);
                parameters.put(AppConstants.amountKey, mobileNumber);
                parameters.put(AppConstants.extraField1Key, ifsc);
                parameters.put(AppConstants.extraField2Key, dmrRefId);
                // The request id is the API token, an underscore and the current epoch
                // milliseconds. For example, token "T" at 1700 ms gives "T_1700", so two sends in
                // the same millisecond would share an id.
                parameters.put(AppConstants.requestIdKey, session.getUserApiToken() + "_" + System.currentTimeMillis());
                parameters.put(AppConstants.formatKey, AppConstants.jsonKey);

                // transferListener is this fragment, so the result arrives in onItemAction, which
                // hides the progress dialog before handling it.
                RechargeRequest.getInstance(getActivity()).request(transferListener, AppConstants.rechargeUrl, parameters);
            } else {

                // display message telling user that they are not connected to the internet
                SweetAlertDialog messageDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                messageDialog.setTitleText(getString(R.string.oops));
                messageDialog.setContentText(getString(R.string.network_conn));
                messageDialog.show();
            }
        } catch (Exception ex) {

            // log exception
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
            ex.printStackTrace();
        }
    }

    /**
     * Shows the keyboard only when the view actually took focus. This reverses the always-hidden
     * mode set in onCreate and onCreateView for the rest of the window's life.
     */
    private void focusView(View view) {
        if (view.requestFocus()) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * The guard prevents a second show() call when a request starts while the dialog is already
     * up.
     */
    private void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Each validator returns false after setting an error and focusing its own field, and true
     * after clearing the error. Any exception, such as a null view, is reported to Crashlytics and
     * counts as invalid.
     */
    private boolean validateMobile() {
        try {
            // The trimmed mobile must be at least ten characters. "98765" fails the second check,
            // and "9876543210" passes. Only the length is checked, not whether it is all digits.
            if (mobileInput.getText().toString().trim().length() < 1) {   // please enter mobile

                // show error message for this field, and focus this field
                mobileLayout.setError(getString(R.string.err_msg_mobilep));
                focusView(mobileInput);
                return false;
            } else if (mobileInput.getText().toString().trim().length() <= 9) {  // please enter valid mobile number

                // show error message for this field, and focus this field
                mobileLayout.setError(getString(R.string.err_v_msg_mobilep));
                focusView(mobileInput);
                return false;
            } else {
                // for valid mobile number, clear the error
                mobileLayout.setErrorEnabled(false);
            }
        } catch (Exception e) {
            e.printStackTrace();

            // log exception
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
        return true;
    }

    /**
     * The name only has to be non-empty after trimming.
     */
    private boolean validateName() {
        try {
            if (nameInput.getText().toString().trim().length() < 1) {   // please enter account name

                // show error message for this field, and focus this field
                nameLayout.setError(getString(R.string.err_msg_acount_name));
                focusView(nameInput);
                return false;

            } else {
                // for valid name, clear the error
                nameLayout.setErrorEnabled(false);
            }
        } catch (Exception e) {
            e.printStackTrace();

            // log exception
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
        return true;
    }

    /**
     * The account number only has to be non-empty after trimming; length and digits are not
     * checked.
     */
    private boolean validateNumber() {
        try {
            if (numberInput.getText().toString().trim().length() < 1) {   // please enter account number

                // show error message for this field, and focus this field
                numberLayout.setError(getString(R.string.err_msg_acount_number));
                focusView(numberInput);
                return false;

            } else {
                // for valid account number, clear the error
                numberLayout.setErrorEnabled(false);
            }
        } catch (Exception e) {
            e.printStackTrace();

            // log exception
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
        return true;
    }

    /**
     * Same length rule as validateMobile: at least ten characters after trimming, so a prefilled
     * customer id of nine characters or fewer blocks both buttons.
     */
    private boolean validateUsername() {
        try {
            if (usernameInput.getText().toString().trim().length() < 1) {   // please enter username

                // show error message for this field, and focus this field
                usernameLayout.setError(getString(R.string.err_msg_usernamep));
                focusView(usernameInput);
                return false;
            } else if (usernameInput.getText().toString().trim().length() <= 9) {  // please enter valid username

                // show error message for this field, and focus this field
                usernameLayout.setError(getString(R.string.err_v_msg_usernamep));
                focusView(usernameInput);
                return false;
            } else {
                // for valid username, clear the error
                usernameLayout.setErrorEnabled(false);
            }
        } catch (Exception e) {
            e.printStackTrace();

            // log exception
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
        return true;
    }

    /**
     * Called only when ifscVisible is true. The IFSC just has to be non-empty; its format is not
     * checked.
     */
    private boolean validateIfsc() {
        try {
            if (ifscInput.getText().toString().trim().length() < 1) {   // please enter ifsc code

                // show error message for this field, and focus this field
                ifscLayout.setError(getString(R.string.err_msg_ifsc_code));
                focusView(ifscInput);
                return false;
            } else {
                // for valid ifsc code, clear the error
                ifscLayout.setErrorEnabled(false);
            }
        } catch (Exception e) {
            e.printStackTrace();

            // log exception
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
        return true;
    }

    /**
     * Routes the three clickable views. A return inside a case leaves the whole method, so after
     * the first failing validator nothing is sent and only that field shows its error and focus.
     * Each case has its own try, and the outer try logs anything else to Crashlytics.
     */
    @Override
    public void onClick(View view) {

        try {
            switch (view.getId()) {
                // Errors from the picker are only printed here; showBankDialog itself already
                // reports to Crashlytics.
                case R.id.mdi_bank:
                    try {
                        showBankDialog(getActivity());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                case R.id.btn_addbenef:
                    try {
                        // Both branches check fields in the same order (username, name, number,
                        // then mobile); only the visible-IFSC branch also checks the IFSC field
                        // before the mobile.
                        if (ifscVisible) {

                            // check that the entered fields are valid
                            if (!validateUsername()) {
                                return;
                            } else if (!validateName()) {
                                return;
                            } else if (!validateNumber()) {
                                return;
                            } else if (!validateIfsc()) {
                                return;
                            } else if (!validateMobile()) {
                                return;
                            } else {

                                // Values are read and trimmed again after validation, so what is
                                // sent matches what was checked.
                                String customerId = usernameInput.getText().toString().trim();
                                String name = nameInput.getText().toString().trim();
                                String number = numberInput.getText().toString().trim();
                                String ifsc = ifscInput.getText().toString().trim();
                                String mobile = mobileInput.getText().toString().trim();
                                // bankCode and bankIfsc come from the last bank picked in the
                                // dialog, or are empty if none was picked.
                                submitBeneficiary(customerId, name, number, ifsc, mobile, bankCode, bankIfsc);


                            }
                        } else {

                            // check that the entered fields are valid
                            if (!validateUsername()) {
                                return;
                            } else if (!validateName()) {
                                return;
                            } else if (!validateNumber()) {
                                return;
                            } else if (!validateMobile()) {
                                return;
                            } else {

                                String customerId = usernameInput.getText().toString().trim();
                                String name = nameInput.getText().toString().trim();
                                String number = numberInput.getText().toString().trim();
                                // With the IFSC section hidden, an empty IFSC is passed on purpose
                                // so submitBeneficiary builds the recipient id from bankCode
                                // instead.
                                String ifsc = "";
                                String mobile = mobileInput.getText().toString().trim();
                                // Same call as the visible-IFSC branch; only the empty ifsc
                                // differs.
                                submitBeneficiary(customerId, name, number, ifsc, mobile, bankCode, bankIfsc);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                    break;
                case R.id.btn_validate:
                    try {
                        // Validation mirrors the add button. The difference is that a confirmation
                        // dialog comes between validation and the request.
                        if (ifscVisible) {

                            // check that the entered fields are valid
                            if (!validateUsername()) {
                                return;
                            } else if (!validateName()) {
                                return;
                            } else if (!validateNumber()) {
                                return;
                            } else if (!validateIfsc()) {
                                return;
                            } else if (!validateMobile()) {
                                return;
                            } else {

                                // ask the user to confirm the account validation
                                SweetAlertDialog messageDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                                messageDialog.setTitleText(getActivity().getResources().getString(R.string.title));
                                messageDialog.setContentText(AppConstants.validateBeneficiaryWarningRs3);
                                messageDialog.setCancelText(getActivity().getResources().getString(R.string.no));
                                messageDialog.setConfirmText(getActivity().getResources().getString(R.string.yes));
                                messageDialog.showCancelButton(true);

                                messageDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog messageDialog) {
                                        messageDialog.dismissWithAnimation();
                                    }
                                });

                                messageDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog messageDialog) {
                                        messageDialog.dismissWithAnimation();
                                        // The IFSC and account number are read when Yes is
                                        // pressed, not when validation ran, so edits made while
                                        // the dialog was open are sent without being checked
                                        // again.
                                        sendTransfer("166", "1", ifscInput.getText().toString().trim(), numberInput.getText().toString().trim());
                                    }
                                });
                                messageDialog.show();

                            }
                        } else {

                            // check that the entered fields are valid
                            if (!validateUsername()) {
                                return;
                            } else if (!validateName()) {
                                return;
                            } else if (!validateNumber()) {
                                return;
                            } else if (!validateMobile()) {
                                return;
                            } else {

                                // ask the user to confirm the account validation
                                SweetAlertDialog messageDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                                messageDialog.setTitleText(getActivity().getResources().getString(R.string.title));
                                messageDialog.setContentText(AppConstants.validateBeneficiaryWarningRs3);
                                messageDialog.setCancelText(getActivity().getResources().getString(R.string.no));
                                messageDialog.setConfirmText(getActivity().getResources().getString(R.string.yes));
                                messageDialog.showCancelButton(true);

                                messageDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog messageDialog) {
                                        messageDialog.dismissWithAnimation();
                                    }
                                });

                                messageDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog messageDialog) {
                                        messageDialog.dismissWithAnimation();
                                        // With the IFSC section hidden, the bank code from the
                                        // picker takes the IFSC's place, empty if no bank was
                                        // chosen.
                                        sendTransfer("166", "1", bankCode, numberInput.getText().toString().trim());
                                    }
                                });
                                messageDialog.show();

                            }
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

            // log exception
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Handles replies from fetchBankDetails and submitBeneficiary. It always hides the progress
     * dialog and clears the IFSC field first, then branches on the exact code string. A null code
     * throws inside the try and is logged, with the progress dialog already hidden.
     */
    @Override
    public void onConfirm(String code, String message) {
        try {

            // hide progress
            hideProgress();
            // Runs before the code is checked, so every reply, including an error, throws away any
            // typed IFSC.
            ifscInput.setText("");
            // The form is cleared right after the dialog is shown. Navigation to AddBeneMain and
            // finishing this activity happen only when the user presses OK.
            if (code.equals("0")) { // success

                // display success
                SweetAlertDialog messageDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE);
                messageDialog.setTitleText(getActivity().getResources().getString(R.string.success));
                messageDialog.setContentText(message);
                messageDialog.setConfirmText(getActivity().getResources().getString(R.string.ok));
                messageDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog messageDialog) {
                        messageDialog.dismiss();
                        Intent intent = new Intent(getActivity(),
                                AddBeneMain.class);
                        getActivity().startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                        getActivity().finish();
                    }
                });
                messageDialog.show();
                nameInput.setText("");
                numberInput.setText("");
                ifscInput.setText("");
                mobileInput.setText("");

            } else if (code.equals("41")) {
                // Code "41": the IFSC section and the validate button are both shown, and both
                // buttons now require and send the typed IFSC.
                ifscVisible = true;
                View layoutVisible = rootView.findViewById(R.id.ifscshow);
                layoutVisible.setVisibility(View.VISIBLE);
                View buttonVisible = rootView.findViewById(R.id.btn_validate);
                buttonVisible.setVisibility(View.VISIBLE);
            } else if (code.equals("4")) {
                // Code "4": the IFSC section is shown and required, but the validate button is
                // hidden, so only the add button is left.
                ifscVisible = true;
                View layoutVisible = rootView.findViewById(R.id.ifscshow);
                layoutVisible.setVisibility(View.VISIBLE);
                View buttonVisible = rootView.findViewById(R.id.btn_validate);
                buttonVisible.setVisibility(View.GONE);
            }else if (code.equals("1")) {
                // Code "1": the IFSC section is hidden and the validate button shown, so both
                // buttons fall back to bankCode in place of an IFSC.
                ifscVisible = false;
                View layoutVisible = rootView.findViewById(R.id.ifscshow);
                layoutVisible.setVisibility(View.GONE);
                View buttonVisible = rootView.findViewById(R.id.btn_validate);
                buttonVisible.setVisibility(View.VISIBLE);
            } else if (code.equals("PP")) {

                // Code "PP" resets the flag to the no-IFSC path but leaves the views' visibility
                // as it was, then shows the server message.
                ifscVisible = false;
                // display error
                SweetAlertDialog messageDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                messageDialog.setTitleText(getString(R.string.oops));
                messageDialog.setContentText(message);
                messageDialog.show();
            } else if (code.equals("ERROR")) { // error

                // display error
                SweetAlertDialog messageDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                messageDialog.setTitleText(getString(R.string.oops));
                messageDialog.setContentText(message);
                messageDialog.show();
            } else {

                // display error
                SweetAlertDialog messageDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                messageDialog.setTitleText(getString(R.string.oops));
                messageDialog.setContentText(message);
                messageDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();

            // log exception
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Handles RechargeRequest replies from sendTransfer. A "RECHARGE" code with a non-null
     * PaymentRequest branches on its message: SUCCESS, PENDING, FAILED, or anything else. Other
     * codes, or "RECHARGE" with a null request, show the message in a generic warning. JSON or
     * null errors are caught and logged to Crashlytics together with the request's string form.
     */
    @Override
    public void onItemAction(String code, String message, PaymentRequest paymentRequest) {
        try {

            // hide progress bar
            hideProgress();
            // When paymentRequest is null this test fails and the reply falls through to the
            // "ERROR" check and then the final else, so a null request never reaches the getters
            // below.
            if (code.equals("RECHARGE") && paymentRequest != null) {
                if (paymentRequest.getMessage().equals("SUCCESS")) {
                    // SUCCESS, PENDING and FAILED all overwrite the session balance with the
                    // request's amount; any other message leaves the balance unchanged.
                    session.setUserBalance(paymentRequest.getAmount());
                    if (!paymentRequest.getBeneficiaryId().equals("null")) {
                        // The beneficiary id field carries a JSON body unless it is the literal
                        // text "null". A missing "data" object makes getJSONObject throw, which
                        // lands in the catch below.
                        org.json.JSONObject response1 = new org.json.JSONObject(paymentRequest.getBeneficiaryId());
                        // Only keys present in "data" overwrite the form. A missing key leaves the
                        // user's own text, which the dialog below then shows.
                        org.json.JSONObject response = response1.getJSONObject("data");
                        String bank = "";
                        if (response.has("recipient_name")) {
                            nameInput.setText(response.getString("recipient_name"));
                        }
                        if (response.has("account")) {
                            numberInput.setText(response.getString("account"));
                        }
                        if (response.has("ifsc")) {
                            ifscInput.setText(response.getString("ifsc"));
                        }
                        if (response.has("bank")) {
                            bank = response.getString("bank");
                        }
                        SweetAlertDialog dmrDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE);
                        // The title comes from ErrorMessages looked up by the request's
                        // transaction type, not from the message text.
                        dmrDialog.setTitleText(ErrorMessages.getErrorMessage(getActivity(), paymentRequest.getTransactionType()));
                        // The content is built from the form fields just filled, joined with
                        // "<br/>" separators between the lines. bank stays empty if the response
                        // had no "bank" key.
                        dmrDialog.setContentText("Bank : " + bank + " <br/> Name : " + nameInput.getText().toString().trim() + " <br/> A/C No. : " + numberInput.getText().toString().trim() + " <br/> IFSC : " + ifscInput.getText().toString().trim());

                        dmrDialog.show();
                    } else {
                        SweetAlertDialog dmrDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE);
                        dmrDialog.setTitleText(paymentRequest.getMessage());
                        dmrDialog.setContentText(paymentRequest.getBeneficiaryId());
                        dmrDialog.show();
                    }
                } else if (paymentRequest.getMessage().equals("PENDING")) {
                    // PENDING reads "message" from the top level of the JSON, not from a "data"
                    // object as SUCCESS does.
                    session.setUserBalance(paymentRequest.getAmount());
                    if (!paymentRequest.getBeneficiaryId().equals("null")) {
                        // A body without a "message" key makes getString throw, so no dialog
                        // appears and the error is logged instead.
                        org.json.JSONObject response = new org.json.JSONObject(paymentRequest.getBeneficiaryId());

                        // display message about pending request
                        SweetAlertDialog messageDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE);
                        messageDialog.setTitleText(paymentRequest.getMessage());
                        messageDialog.setContentText(response.getString("message"));
                        messageDialog.show();
                    } else {
                        SweetAlertDialog dmrDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE);
                        dmrDialog.setTitleText(paymentRequest.getMessage());
                        dmrDialog.setContentText(paymentRequest.getBeneficiaryId());
                        dmrDialog.show();
                    }
                } else if (!paymentRequest.getMessage().equals("FAILED")) {
                    // Any message other than SUCCESS, PENDING or FAILED shows the raw beneficiary
                    // id text as the error, without parsing it.
                    SweetAlertDialog dmrDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE);
                    dmrDialog.setTitleText(paymentRequest.getMessage());
                    dmrDialog.setContentText(paymentRequest.getBeneficiaryId());
                    dmrDialog.show();
                } else {
                    // FAILED is shown in the same way as PENDING: the top-level "message" from the
                    // JSON body, or the raw text when the body is "null".
                    session.setUserBalance(paymentRequest.getAmount());
                    if (!paymentRequest.getBeneficiaryId().equals("null")) {
                        org.json.JSONObject response = new org.json.JSONObject(paymentRequest.getBeneficiaryId());

                        // display message about failed recharge
                        SweetAlertDialog messageDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE);
                        messageDialog.setTitleText(paymentRequest.getMessage());
                        messageDialog.setContentText(response.getString("message"));
                        messageDialog.show();
                    } else {
                        SweetAlertDialog dmrDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE);
                        dmrDialog.setTitleText(paymentRequest.getMessage());
                        dmrDialog.setContentText(paymentRequest.getBeneficiaryId());
                        dmrDialog.show();
                    }
                }
            } else if (code.equals("ERROR")) {

                // display error
                SweetAlertDialog messageDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                messageDialog.setTitleText(getString(R.string.oops));
                messageDialog.setContentText(message);
                messageDialog.show();
            } else {
                // display error
                SweetAlertDialog messageDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                messageDialog.setTitleText(getString(R.string.oops));
                messageDialog.setContentText(message);
                messageDialog.show();
            }
        } catch (Exception ex) {
            // log exception
            FirebaseCrashlytics.getInstance().log(TAG + "  " + String.valueOf(paymentRequest));
            // The PaymentRequest string is added to the log line so the failing reply can be
            // matched to its data in Crashlytics.
            FirebaseCrashlytics.getInstance().recordException(ex);
            ex.printStackTrace();
        }
    }

}
