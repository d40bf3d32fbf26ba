/*
 * Builds the payment request screen, where the user picks a payment mode and a bank, enters an
 * amount and a note, and sends them to the server. The two dropdowns are filled either through a
 * network fetch, when the matching AppConstants flag is set, or directly from the lists held in
 * DataStore. PaymentModeApi, BankApi and PaymentApi all report back to onConfirm, which tells the
 * replies apart by status string and rebuilds a dropdown after a list fetch. Selection listeners
 * keep paymentMode, paymentId and reference current, and onClick reads them when it validates and
 * submits.
 */
package app.home;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import com.bravovo.R;
import com.google.android.material.textfield.TextInputLayout;

import app.api.BankApi;
import app.api.PaymentApi;
import app.api.PaymentModeApi;
import app.config.AppConstants;
import app.config.DataHelper;
import app.config.NetworkUtils;
import app.core.config.DataStore;
import app.core.listener.ConfirmListener;
import app.core.session.UserSession;
import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PaymentRequestFragment extends Fragment implements View.OnClickListener, ConfirmListener {
    /**
     * One dialog is shared by every request, so overlapping fetches share one spinner and the
     * first reply of any kind hides it.
     */
    ProgressDialog progressDialog;
    Activity activity;
    UserSession session;
    /**
     * Set to this fragment in onCreate, so every API reply comes back through onConfirm.
     */
    ConfirmListener callback;
    View rootView;
    TextInputLayout amountLayout, infoLayout;
    EditText amountInput, infoInput;
    Spinner paymentModeSpinner, bankSpinner;
    ArrayList<String> paymentModeList;
    ArrayList<String> bankList;
    DataHelper helper;
    String paymentModeHint = "--Select PaymentMode--";
    /**
     * Stays null until a payment mode is selected while paymentModeList is built;
     * validatePaymentId blocks submission in that case.
     */
    String paymentId = null;
    String paymentMode = null;
    private String bank = null;
    /**
     * Bank id sent with the request; it is reset to empty whenever the bank hint row is selected,
     * so an unchosen bank submits an empty id.
     */
    private String reference = "";
    private String bankHint = "--Select Bank--";
    /**
     * Sent as the request type; it stays "main" unless the separate balance choice is shown and
     * changed.
     */
    private String tabType = "main";
    private LinearLayout dmrView;
    private RadioGroup radioGroup;

    public PaymentRequestFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            this.activity = (Activity) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        //Listener to Minimize Keyboard
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // The keyboard mode is set before super.onCreate; the fragment is already attached here,
        // so getActivity() is available.
        super.onCreate(savedInstanceState);
        callback = this;
        activity = getActivity();
        session = new UserSession(getActivity());
        helper = new DataHelper(getActivity());
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        CoordinatorLayout coordinatorLayout;
        rootView = inflater.inflate(R.layout.fragment_payment_request, container, false);
        //Getting Id's From The Layout
        coordinatorLayout = (CoordinatorLayout) rootView.findViewById(R.id.coordinator);
        amountLayout = (TextInputLayout) rootView.findViewById(R.id.input_layout_amount);
        amountInput = (EditText) rootView.findViewById(R.id.input_amount);
        infoLayout = (TextInputLayout) rootView.findViewById(R.id.input_layout_info);
        infoInput = (EditText) rootView.findViewById(R.id.input_info);
        Button requestBtn = (Button) rootView.findViewById(R.id.btn_payment_request);
        paymentModeSpinner = (Spinner) rootView.findViewById(R.id.select_paymentmode);
        bankSpinner = (Spinner) rootView.findViewById(R.id.select_bank);
        // With the flag set, the list is fetched first and the dropdown is filled later in
        // onConfirm; without it, the list in DataStore is used at once.
        if (AppConstants.enabledFlagOne) {
            fetchPaymentModes();

        } else {
            populatePaymentModeSpinner();
        }
        if (AppConstants.enabledFlagTwo) {
            fetchBanks();
        } else {
            populateBankSpinner();
        }
        dmrView = (LinearLayout) rootView.findViewById(R.id.dmr_view);
        radioGroup = (RadioGroup) rootView.findViewById(R.id.radiogroupdmr);
        // The main or dmr choice is only shown and listened to when the session value is exactly
        // the string "true"; otherwise tabType keeps its default.
        if (session.getSeparateDmrBalance().equals("true")) {
            dmrView.setVisibility(View.VISIBLE);
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    switch (checkedId) {
                        case R.id.main:
                            tabType = "main";
                            break;
                        case R.id.dmr:
                            tabType = "dmr";
                            break;
                    }
                }
            });
        }
        paymentModeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapter, View v, int position, long id) {
                try {
                    // Records the chosen label even when it is the hint row, so
                    // validatePaymentMode can reject the hint.
                    paymentMode = paymentModeSpinner.getSelectedItem().toString();
                    // The code lookup only runs once the list has been built, which keeps
                    // paymentId null while the dropdown is still empty.
                    if (paymentModeList != null) {
                        paymentId = helper.getPaymentModeCode(activity, paymentMode);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        bankSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapter, View v, int position, long id) {
                try {
                    bank = bankSpinner.getSelectedItem().toString();
                    // Only a real bank name is looked up; for example, selecting row 0 ("--Select
                    // Bank--") gives an empty reference.
                    if (bankList != null && !bank.equals(bankHint)) {
                        reference = helper.getBankId(activity, bank);
                    } else {
                        reference = "";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        //Setting Listener To Button
        rootView.findViewById(R.id.btn_payment_request).setOnClickListener(this);
        return rootView;
    }

    /**
     * Sends the token and the response format to the payment modes URL, and the reply arrives in
     * onConfirm as "MODE". When offline it only shows a warning, and no progress dialog appears.
     */
    public void fetchPaymentModes() {
        try {
            if (NetworkUtils.ConnectivityChecker.isConnected(activity)) {
                progressDialog.setMessage("Please wait Loading.....");
                showProgress();
                final Map<String, String> request = new HashMap<String, String>();
                request.put(AppConstants.apiTokenKey, session.getUserApiToken());
                request.put(AppConstants.formatKey, AppConstants.jsonKey);
                PaymentModeApi.getInstance(activity).sendRequest(callback, AppConstants.paymentModesUrl, request);
            } else {
                SweetAlertDialog dialog = new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText(getString(R.string.oops));
                dialog.setContentText(getString(R.string.network_conn));
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checking isShowing lets this run after any reply without failing when the dialog is already
     * closed.
     */
    private void hideProgress() {
        // Dismissing progress
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Rebuilds the bank dropdown with the hint at position 0, followed by each bank category in
     * DataStore order. For example, three banks give four rows, with the hint at 0 and the banks
     * at 1 to 3. When the activity is null or the store is empty, it returns early and leaves the
     * previous adapter and bankList in place.
     */
    private void populateBankSpinner() {
        try {
            // Creating Array Adapter For Others
            if (activity == null || DataStore.banks == null || DataStore.banks.size() <= 0) {
                return;
            }
            bankList = new ArrayList<>();
            bankList.add(0, bankHint);
            // j always equals i + 1, so each add lands at the end of the list, right after the
            // hint.
            int i = 0, j = 1;
            for (; i < DataStore.banks.size(); i++) {
                bankList.add(j, DataStore.banks.get(i).getCategory());
                j++;
            }
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_single_choice, bankList);
            // Drop down style
            dataAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
            // attaching data adapter to spinner
            bankSpinner.setAdapter(dataAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works like fetchPaymentModes but against the banks URL, and its reply arrives as "BANK".
     */
    private void fetchBanks() {
        try {
            if (NetworkUtils.ConnectivityChecker.isConnected(activity)) {
                progressDialog.setMessage(AppConstants.pleaseWaitMessage);
                showProgress();
                final Map<String, String> request = new HashMap<String, String>();
                request.put(AppConstants.apiTokenKey, session.getUserApiToken());
                request.put(AppConstants.formatKey, AppConstants.jsonKey);
                BankApi.getInstance(activity).sendRequest(callback, AppConstants.banksUrl, request);
            } else {
                SweetAlertDialog dialog = new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText(getString(R.string.oops));
                dialog.setContentText(getString(R.string.network_conn));
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the payment mode dropdown from the status messages in DataStore, with the hint at 0.
     * The early return leaves paymentModeList null when nothing has ever been stored.
     */
    private void populatePaymentModeSpinner() {
        try {
            // Creating Array Adapter For Others
            if (activity == null || DataStore.paymentModes == null || DataStore.paymentModes.size() <= 0) {
                return;
            }
            paymentModeList = new ArrayList<>();
            paymentModeList.add(0, paymentModeHint);
            int i = 0, j = 1;
            for (; i < DataStore.paymentModes.size(); i++) {
                paymentModeList.add(j, DataStore.paymentModes.get(i).getStatusMessage());
                j++;
            }
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_single_choice, paymentModeList);
            // Drop down style
            dataAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
            // attaching data adapter to spinner
            paymentModeSpinner.setAdapter(dataAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The bank parameter receives the looked-up bank id (reference), not the displayed name. The
     * reply arrives in onConfirm as "PAY" or as one of the failure statuses.
     */
    private void submitPayment(String bank, String amount, String info, String paymentId) {
        try {
            if (NetworkUtils.ConnectivityChecker.isConnected(activity)) {
                progressDialog.setMessage(AppConstants.pleaseWaitMessage);
                showProgress();
                //Getting User Details From Session
                final Map<String, String> request = new HashMap<String, String>();
                    request.put(AppConstants.apiTokenKey, session.getUserApiToken());
                    request.put(AppConstants.amountKey, amount);
                    request.put(AppConstants.paymentModeIdKey, paymentId);
                    request.put(AppConstants.bankIdKey, bank);
                    // Sends "main" or "dmr" to pick which balance the request applies to.
                    request.put(AppConstants.typeKey,tabType);
                    request.put(AppConstants.paymentInfoKey, info);
                    request.put(AppConstants.formatKey, AppConstants.jsonKey);
                PaymentApi.getInstance(activity).sendRequest(callback, AppConstants.paymentRequestUrl, request);
            } else {
                SweetAlertDialog dialog = new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText(getString(R.string.oops));
                dialog.setContentText(getString(R.string.network_conn));
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The keyboard is forced visible only when the view actually takes focus.
     */
    private void focusView(View view) {
        if (view.requestFocus()) {
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    private void showProgress() {
        // showing progress
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Only checks that the trimmed amount is not blank; any other text passes. Clearing the error
     * disables the error slot so the layout shrinks back.
     */
    private boolean validateAmount() {
        boolean bool = true;
        try {
            if (amountInput.getText().toString().trim().length() < 1) {
                amountLayout.setError(getString(R.string.err_msg_amountp));
                focusView(amountInput);
                bool = false;
            } else {
                amountLayout.setErrorEnabled(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bool;
    }

    /**
     * Same blank check as validateAmount, applied to the information field.
     */
    private boolean validateInfo() {
        boolean bool = true;
        try {
            if (infoInput.getText().toString().trim().length() < 1) {
                infoLayout.setError(getString(R.string.err_v_msg_info));
                focusView(infoInput);
                bool = false;
            } else {
                infoLayout.setErrorEnabled(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bool;
    }

    /**
     * Compares against the same text as paymentModeHint. If nothing was ever selected, paymentMode
     * is null, and the exception makes this return false without a dialog.
     */
    private boolean validatePaymentMode() {
        boolean bool = true;
        try {
            if (paymentMode.equals("--Select PaymentMode--")) {
                SweetAlertDialog dialog = new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText(activity.getResources().getString(R.string.oops));
                dialog.setContentText(activity.getResources().getString(R.string.select_payment));
                dialog.show();
                bool = false;
            }
        } catch (Exception e) {
            bool = false;
            e.printStackTrace();
        }
        return bool;
    }

    /**
     * Rejects the request when no code lookup has run for the chosen mode, which happens when the
     * dropdown had no list behind it.
     */
    private boolean validatePaymentId() {
        boolean bool = true;
        try {
            if (paymentId == null) {
                SweetAlertDialog dialog = new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText(activity.getResources().getString(R.string.oops));
                dialog.setContentText(activity.getResources().getString(R.string.select_payment_id));
                dialog.show();
                bool = false;
            }
        } catch (Exception e) {
            bool = false;
            e.printStackTrace();
        }
        return bool;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onConfirm(String status, String result) {
        try {
            // Runs first for every status, including "ELSE", so the progress dialog never stays
            // open after a reply.
            hideProgress();
            if (status.equals("PAY")) {
                if (AppConstants.refreshListener != null) {
                    AppConstants.refreshListener.onRefresh(null, null, null);
                }
                SweetAlertDialog dialog = new SweetAlertDialog(activity, SweetAlertDialog.SUCCESS_TYPE);
                dialog.setTitleText(getString(R.string.success));
                dialog.setContentText(result);
                dialog.show();
            } else if (status.equals("MODE")) {
                AppConstants.enabledFlagOne = false;
                populatePaymentModeSpinner();
            } else if (status.equals("BANK")) {
                AppConstants.enabledFlagTwo = false;
                populateBankSpinner();
            } else if (status.equals("FAILED")) {
                SweetAlertDialog dialog = new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText(getString(R.string.oops));
                dialog.setContentText(result);
                dialog.show();
            } else if (status.equals("ELSE")) {
                return;
            } else if (status.equals("ERROR")) {
                SweetAlertDialog dialog = new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText(getString(R.string.oops));
                dialog.setContentText(result);
                dialog.show();
            } else {
                SweetAlertDialog dialog = new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText(getString(R.string.oops));
                dialog.setContentText(getString(R.string.server));
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == R.id.btn_payment_request) {
                try {
                    if (!validatePaymentMode() || !validatePaymentId()) {
                        return;
                    }
                    if (!validateAmount() || !validateInfo()) {
                        return;
                    }
                    //Submit Payment Request To Server Method
                    submitPayment(reference, amountInput.getText().toString().trim(), infoInput.getText().toString().trim(), paymentId);
                    // The form is cleared and the dropdowns are rebuilt right after sending,
                    // without waiting for the server reply. The new adapters start again from the
                    // hint rows at position 0.
                    amountInput.setText("");
                    infoInput.setText("");
                    populatePaymentModeSpinner();
                    populateBankSpinner();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

}
