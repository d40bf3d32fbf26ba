/*
 * Collects a customer's beneficiary details (mobile number, account name, account number, IFSC
 * code), checks them, and posts them to the add-beneficiary endpoint. The IFSC field can be filled
 * by hand or from a dialog that lists bank names from DataStore.bankList, filters them as the user
 * types, and writes the chosen bank's code back into the form. onCreate must run before anything
 * that touches the progress dialog or session, because it creates both. The server reply arrives
 * through onConfirm. On status "0" it opens SPOTCActivity and closes the host activity; on any
 * other status it shows a warning dialog.
 */
package app.ui.beneficiary;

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

import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import com.bravovo.R;
import com.bravovo.velmeren.sptransfer.SPOTCActivity;
import com.google.android.material.textfield.TextInputLayout;

import app.config.AppConstants;
import app.config.NetworkUtils;
import app.core.config.DataStore;
import app.core.listener.ConfirmListener;
import app.core.session.UserSession;
import app.remittance.request.OtcStatusHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Form for adding a new beneficiary, with a searchable bank picker for the IFSC code.
 */
public class AddBeneficiaryFragment extends Fragment implements View.OnClickListener,ConfirmListener {

    public static final String TAG = AddBeneficiaryFragment.class.getSimpleName();
    public View rootView;
    public EditText usernameField;
    public EditText nameField;
    public EditText numberField;
    public EditText ifscField;

    public TextInputLayout usernameLayout;
    public TextInputLayout nameLayout;
    public TextInputLayout numberLayout;
    public TextInputLayout ifscLayout;

    public ConfirmListener responseListener;
    public ProgressDialog progressDialog;
    public UserSession userSession;

    public AlertDialog.Builder b;
    /**
     * Bank names shown in the picker, in the same order as DataStore.bankList. The search filter
     * swaps this list out, and item clicks index into the current list.
     */
    public ArrayList<String> pnames;
    public ListView bankList;
    public ArrayAdapter<String> dataAdapter;
    public TextView ifscText;
    public EditText filterText = null;

    /**
     * Rebuilds pnames from the keys of DataStore.bankList. If that list is null or empty, the
     * result is an empty list. A new list object is assigned each time, so an adapter built on the
     * previous list keeps showing the old contents.
     */
    public final void loadBankNames(){
        pnames = new ArrayList<String>();
        if(DataStore.bankList != null && DataStore.bankList.size()>0) {
            for (int i = 0; i < DataStore.bankList.size(); i++) {
                pnames.add(i, DataStore.bankList.get(i).getKey());
            }
        }
    }

    /**
     * Checks isShowing first, so repeated calls are harmless. This needs progressDialog, which
     * onCreate creates.
     */
    public final void dismissProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    public final void focusAndShowKeyboard(View view) {
        // The keyboard is forced visible only when the view actually took focus.
        if (view.requestFocus()) {
            getActivity().getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    public final void showProgress() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    /**
     * Each validator returns false on the first problem it finds, shows the error on its
     * TextInputLayout and moves focus to the field. Any exception also counts as invalid.
     */
    public final boolean validateName() {
        try {
            if (nameField.getText().toString().trim().length() < 1) {
                nameLayout.setError(getString(R.string.err_msg_acount_name));
                focusAndShowKeyboard(nameField);
                return false;
            } else
                nameLayout.setErrorEnabled(false);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            return false;
        }
        return true;
    }
    public final boolean validateAccountNumber() {
        try {
            if (numberField.getText().toString().trim().length() < 1) {
                numberLayout.setError(getString(R.string.err_msg_acount_number));
                focusAndShowKeyboard(numberField);
                return false;
            } else
                numberLayout.setErrorEnabled(false);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            return false;
        }
        return true;
    }
    public final boolean validateUsername() {
        try {
            if (usernameField.getText().toString().trim().length() < 1) {
                usernameLayout.setError(getString(R.string.err_msg_usernamep));
                focusAndShowKeyboard(usernameField);
                return false;
            } else if(usernameField.getText().toString().trim().length() <= 9) {
                usernameLayout.setError(getString(R.string.err_v_msg_usernamep));
                focusAndShowKeyboard(usernameField);
                return false;
            } else
                usernameLayout.setErrorEnabled(false);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            return false;
        }
        return true;
    }
    public final boolean validateIfsc() {
        try {
            if (ifscField.getText().toString().trim().length() < 1) {
                ifscLayout.setError(getString(R.string.err_msg_ifsc_code));
                focusAndShowKeyboard(ifscField);
                return false;
            } else
                ifscLayout.setErrorEnabled(false);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Sends the request that adds a beneficiary for the given customer.
     */
    public final void addBeneficiary(String username, String accName, String accNumber, String accIfsc) {
        try {
            if (NetworkUtils.ConnectivityChecker.isConnected(getActivity())) {
                // Stores the chosen IFSC code in a shared static field. onCreate resets it to
                // "IFSC", and onConfirm uses this field as an intent extra name.
                AppConstants.ifscTransferType = accIfsc;
                progressDialog.setMessage(AppConstants.pleaseWaitMessage);
                showProgress();

                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConstants.apiTokenKey, userSession.getUserApiToken());
                // Session value is "d" followed by the current time in milliseconds, so each
                // request carries a different value.
                params.put(AppConstants.sessionKey, "d" + System.currentTimeMillis());
                params.put(AppConstants.numberKey, username);
                params.put(AppConstants.benAccountNumberKey, accNumber);
                // Nickname and beneficiary mobile are sent as empty strings; the form does not
                // collect them.
                params.put(AppConstants.benNickKey, "");
                params.put(AppConstants.benIfscKey, accIfsc);
                params.put(AppConstants.benNameKey, accName);
                params.put(AppConstants.benMobileKey, "");
                params.put(AppConstants.formatKey, AppConstants.jsonKey);
                // responseListener is this fragment, so the reply comes back through onConfirm,
                // which also dismisses the progress dialog shown above.
                OtcStatusHandler.getInstance(getActivity()).sendRequest(responseListener, AppConstants.dmrAddBeneficiaryUrl, params);
            } else {
                // Offline: no request is sent and no progress dialog is shown; only the warning
                // appears.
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

    public void showIfscDialog(Context context) {
        try {
            // Each call inflates a fresh dialog and reloads all bank names, so an earlier search
            // does not carry over.
            View dialogView = View.inflate(context, R.layout.abc_dialog, null);
            loadBankNames();
            ifscText = (TextView) dialogView.findViewById(R.id.ifsc_select);

            bankList = (ListView) dialogView.findViewById(R.id.banklist);
            dataAdapter = new ArrayAdapter<String>(context,
                    android.R.layout.simple_list_item_1, pnames);
            filterText = (EditText) dialogView.findViewById(R.id.search_field);
            filterText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {
                    // Clearing the search box restores the full list on a new adapter.
                    if (s.length() == 0) {
                        loadBankNames();
                        bankList.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, pnames));
                        dataAdapter.notifyDataSetChanged();
                    } else {
                        // Each change starts again from the full list and keeps names that contain
                        // the query, ignoring case. For example, "ba" keeps "Alpha Bank" but drops
                        // "Alpha Credit".
                        loadBankNames();
                        ArrayList<String> items = new ArrayList<String>(pnames
                                .size());
                        for (int i = 0; i < pnames.size(); i++) {
                            String item = pnames.get(i);
                            if (item.toLowerCase().contains(s.toString().toLowerCase()))
                                items.add(item);
                        }
                        pnames.clear();
                        // pnames now refers to the filtered list, which the click handler below
                        // relies on when it maps a position back to a bank.
                        pnames = items;
                        bankList.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, pnames));
                        dataAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            bankList.setAdapter(dataAdapter);
            bankList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Maps the tapped row back to DataStore.bankList by matching its name. If two
                    // banks share a name, the first one wins. The bank's value (its IFSC code)
                    // goes into both the form field and the dialog's label.
                    if(DataStore.bankList != null && DataStore.bankList.size()>0) {
                        for (int i = 0; i < DataStore.bankList.size(); i++) {
                            if (DataStore.bankList.get(i).getKey().equals(pnames.get(position))) {
                                ifscField.setText(DataStore.bankList.get(i).getValue());
                                ifscText.setText(DataStore.bankList.get(i).getValue());
                                break;
                            }
                        }
                    }
                }
            });

            b = new AlertDialog.Builder(context);
            b.setView(dialogView);
            // Both buttons only close the dialog. The code was already written to ifscField when a
            // row was tapped, so Cancel does not undo a selection.
            b.setPositiveButton("Done", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            b.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            AlertDialog alertDialog = b.create();
            alertDialog.show();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keeps the soft keyboard hidden when the form first appears.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        // Registers this fragment as the callback that addBeneficiary passes to the request
        // handler.
        responseListener = this;
        AppConstants.ifscTransferType = "IFSC";
        userSession = new UserSession(getActivity());
        progressDialog = new ProgressDialog(getActivity());
        // Not cancelable, so the user cannot dismiss the spinner while a request is pending;
        // onConfirm closes it.
        progressDialog.setCancelable(false);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        rootView = inflater.inflate(R.layout.fragment_spaddbenef, container, false);
        CoordinatorLayout coordinatorlayout = (CoordinatorLayout) rootView.findViewById(R.id.coordinator);
        usernameLayout = (TextInputLayout) rootView.findViewById(R.id.input_layout_username);
        usernameField = (EditText) rootView.findViewById(R.id.input_username);
        nameLayout = (TextInputLayout) rootView.findViewById(R.id.input_layout_name);
        nameField = (EditText) rootView.findViewById(R.id.input_name);
        numberLayout = (TextInputLayout) rootView.findViewById(R.id.input_layout_number);
        numberField = (EditText) rootView.findViewById(R.id.input_number);
        ifscLayout = (TextInputLayout) rootView.findViewById(R.id.input_layout_ifsc);
        ifscField = (EditText) rootView.findViewById(R.id.input_ifsc);

        rootView.findViewById(R.id.btn_addbenef).setOnClickListener(this);
        rootView.findViewById(R.id.mdi_ifsc).setOnClickListener(this);
        // Prefills the mobile field with the customer stored in the session, so validateUsername
        // usually passes without typing.
        usernameField.setText(userSession.getCustomer());
        return rootView;
    }

    /**
     * When the response comes from the server
     */
    @Override
    public void onConfirm(String status, String message) {
        try {
            // Called for every reply, so the spinner shown by addBeneficiary always closes before
            // the status is handled.
            dismissProgress();
            // Only the exact string "0" counts as success.
            if(status.equals("0")) {
                Intent intent = new Intent(getActivity(), SPOTCActivity.class);
                // Passes the server message on to SPOTCActivity along with the current customer.
                intent.putExtra(AppConstants.otcTransferType, message);
                intent.putExtra(AppConstants.custTransferType, userSession.getCustomer());
                intent.putExtra(AppConstants.ifscTransferType, "");
                startActivity(intent);
                // Closes the host activity after starting the next screen, so Back does not return
                // to this form.
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
            }else{
                // "FAILED", "ERROR" and any other status all produce the same warning showing the
                // server's message.
                SweetAlertDialog dialog;
                if(status.equals("FAILED")) {
                    dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                    dialog.setTitleText(getString(R.string.oops));
                    dialog.setContentText(message);
                }else if(status.equals("ERROR")) {
                    dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                    dialog.setTitleText(getString(R.string.oops));
                    dialog.setContentText(message);
                }else {
                    dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                    dialog.setTitleText(getString(R.string.oops));
                    dialog.setContentText(message);
                }
                dialog.show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Handles the add beneficiary button and the IFSC picker button
     */
    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.btn_addbenef:
                    try {
                        // The && chain checks fields top to bottom and stops at the first invalid
                        // one, so only one error is shown and focused at a time.
                        if (validateUsername() && validateName() && validateAccountNumber() && validateIfsc()) {
                            addBeneficiary(usernameField.getText().toString().trim(), nameField.getText().toString().trim(), numberField.getText().toString().trim(), ifscField.getText().toString().trim());
                            // The fields are cleared as soon as the request is sent, before any
                            // reply arrives, so a failed request leaves the form empty except for
                            // the mobile number.
                            nameField.setText("");
                            numberField.setText("");
                            ifscField.setText("");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.mdi_ifsc:
                    try {
                        showIfscDialog(getActivity());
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
}
