/*
 * Runs the form for adding a money-transfer beneficiary, either by bank account (account number
 * plus IFSC) or by UPI handle, with transferMode holding "0" or "1" to pick which. The verify
 * buttons check the fields and that a device location is stored, then post a verification request.
 * The add button checks the fields of the current mode and posts the add request. The fragment is
 * its own ConfirmListener, so every reply comes back to onConfirm, which hides the progress dialog
 * and shows the result; on "SUCCESS" it clears the form and asks the globally registered
 * beneficiary listener to reload. Every reply also pings the global transaction listener.
 */
package app.beneficiary;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import app.config.AppConstants;
import app.config.NetworkUtils;
import app.core.config.DataStore;
import app.core.listener.ConfirmListener;
import app.payment.request.StatusRequest;
import app.payment.request.UpiRequest;
import app.core.session.UserSession;

import com.bravovo.R;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BeneficiaryCreateFragment extends Fragment implements View.OnClickListener, ConfirmListener {
    public static final String TAG = BeneficiaryCreateFragment.class.getSimpleName();
    public EditText nameInput, accountNameInput, accountNumberInput,
            ifscInput, mobileInput, upiInput;
    public TextView accountNameError, accountNumberError, ifscError, mobileError, upiError;
    public ConfirmListener listener;
    public RadioGroup modeGroup;
    public LinearLayout dmrView;
    /**
     * "0" means bank account and "1" means UPI; it picks the verify URL and which fields the add
     * request fills, and starts at "0" until the radio group reports a change.
     */
    public String transferMode = "0";
    public View rootView;
    public UserSession session;

    public ProgressDialog progressDialog;

    public BeneficiaryCreateFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keeps the keyboard hidden when the screen opens; focusView later switches the window to
        // ALWAYS_VISIBLE when a field fails validation.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);

        // Handed to the request singletons, so their replies are delivered back to onConfirm.
        listener = this;
        session = new UserSession(getActivity());
        getActivity();
        // One dialog is reused by showProgress and hideProgress; it is not cancelable, so it stays
        // up until onConfirm hides it.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        rootView = inflater.inflate(R.layout.fragment_clcreatebenef, container, false);
        CoordinatorLayout coordinatorLayout = rootView.findViewById(R.id.coordinator);

        dmrView = rootView.findViewById(R.id.dmr_view);

        // The mode selector appears only when the configured transfer modes are non-empty and
        // contain "UPI", for example "IMPS,UPI"; with "IMPS" or an empty string it stays hidden
        // and bank mode remains in force.
        if (DataStore.clareConfig.getTransferModes().length() > 0) {
            if (DataStore.clareConfig.getTransferModes().contains("UPI")) {
                dmrView.setVisibility(View.VISIBLE);
            } else {
                dmrView.setVisibility(View.GONE);
            }
        } else {
            dmrView.setVisibility(View.GONE);
            transferMode = "0";
        }

        modeGroup = rootView.findViewById(R.id.radiogroupdmr);
        // Switching modes only toggles visibility: bank shows the account number and IFSC rows and
        // hides UPI, UPI does the reverse; text already typed stays in the hidden fields, but the
        // add step reads only the current mode's fields.
        modeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // checkedId is the RadioButton selected
                if (checkedId == R.id.bank) {
                    transferMode = "0";
                    rootView.findViewById(R.id.upiaddress).setVisibility(View.GONE);
                    rootView.findViewById(R.id.accountnumber).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.ifsc).setVisibility(View.VISIBLE);
                } else if (checkedId == R.id.upi) {
                    transferMode = "1";
                    rootView.findViewById(R.id.upiaddress).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.accountnumber).setVisibility(View.GONE);
                    rootView.findViewById(R.id.ifsc).setVisibility(View.GONE);
                }
            }
        });

        nameInput = rootView.findViewById(R.id.input_username);
        TextView errorUserInput = rootView.findViewById(R.id.errorinputusername);
        // Prefills the remitter field from the session customer, the same value the requests send
        // under the transferer key.
        nameInput.setText(session.getCustomer());

        accountNameInput = rootView.findViewById(R.id.input_name);
        accountNameError = rootView.findViewById(R.id.errorinputname);

        accountNumberInput = rootView.findViewById(R.id.input_number);
        accountNumberError = rootView.findViewById(R.id.errorinputnumber);

        ifscInput = rootView.findViewById(R.id.input_ifsc);
        ifscError = rootView.findViewById(R.id.errorinputifsc);

        mobileInput = rootView.findViewById(R.id.input_mobile);
        mobileError = rootView.findViewById(R.id.errorinputmobile);

        upiInput = rootView.findViewById(R.id.input_upi);
        upiError = rootView.findViewById(R.id.errorinputupi);

        // All three buttons route to onClick, which tells them apart by view id.
        rootView.findViewById(R.id.verify).setOnClickListener(this);
        rootView.findViewById(R.id.verifyupi).setOnClickListener(this);
        rootView.findViewById(R.id.btn_addbenef).setOnClickListener(this);

        // Called here so that, with no stored location and GPS off, the location settings screen
        // opens as soon as the form appears; the returned flag is ignored at this point.
        checkLocationEnabled();

        return rootView;
    }

    @Override
    public void onConfirm(String result, String message) {
        try {
            // Hides the dialog before branching, so every kind of reply dismisses it.
            hideProgress();

            // The null arguments are ignored by the list fragment's onSubmit, which simply
            // refetches the beneficiaries.
            if (result.equals("SUCCESS")) {
                if (AppConstants.beneficiaryListener != null) {
                    AppConstants.beneficiaryListener.onSubmit(null, null, null);
                }

                SweetAlertDialog dialogSuccess = new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE);
                dialogSuccess.setTitleText(getString(R.string.success));
                dialogSuccess.setContentText(message);
                dialogSuccess.show();

                accountNameInput.setText("");
                accountNumberInput.setText("");
                ifscInput.setText("");
                mobileInput.setText("");
            } else if (result.equals("UPI")) {
                // A verification reply is parsed only when it is not "null", empty or "[]";
                // otherwise no dialog is shown. Missing keys leave empty strings, so
                // {"status":"OK"} clears the account name and shows title OK with an empty body.
                if (!message.equals("null") && !message.equals("") && !message.equals("[]")) {
                    JSONObject jsonResult = new JSONObject(message);
                    String status = "";
                    String statusmsg = "";
                    String acname = "";
                    if (jsonResult.has("status")) {
                        status = jsonResult.getString("status");
                    }
                    if (jsonResult.has("remark")) {
                        statusmsg = jsonResult.getString("remark");
                    }
                    if (jsonResult.has("acname")) {
                        acname = jsonResult.getString("acname");
                    }

                    // The verified holder name from the reply overwrites whatever the user typed
                    // in the account name field.
                    accountNameInput.setText(acname);
                    SweetAlertDialog dialogSuccess = new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE);
                    dialogSuccess.setTitleText(status);
                    dialogSuccess.setContentText(statusmsg);
                    dialogSuccess.show();
                }
            } else if (result.equals("FAILED")) {
                SweetAlertDialog dialogError = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                dialogError.setTitleText(getString(R.string.oops));
                dialogError.setContentText(message);
                dialogError.show();
            } else if (result.equals("ERROR")) {
                SweetAlertDialog dialogError = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                dialogError.setTitleText(getString(R.string.oops));
                dialogError.setContentText(message);
                dialogError.show();
            } else {
                SweetAlertDialog dialogError = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                dialogError.setTitleText(getString(R.string.oops));
                dialogError.setContentText(message);
                dialogError.show();
            }

            // This runs after every reply that did not throw, failures included, so the
            // transaction list reloads each time.
            if (AppConstants.transactionListener != null) {
                AppConstants.transactionListener.onAction(null, null, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

    @Override
    public void onClick(View v) {
        try {
            // Each case has its own try so a failure in one action is printed without reaching the
            // outer Crashlytics handler.
            switch (v.getId()) {
                case R.id.verify:
                    try {

                        // Short-circuit order means IFSC is checked only when the account number
                        // is present, so only the first failing field shows its error and takes
                        // focus.
                        if (validateAccountNumber() && validateIfsc()) {
                            if (checkLocationEnabled()) {
                                verifyBeneficiary(accountNumberInput.getText().toString().trim(),
                                        ifscInput.getText().toString().trim(), "");
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.verifyupi:
                    try {
                        if (validateUpi()){
                            if (checkLocationEnabled()){
                                // Sends empty account number and IFSC. validateUpi enforces a
                                // non-empty handle only while transferMode is "1"; in bank mode it
                                // returns true.
                                verifyBeneficiary("", "", upiInput.getText().toString().trim());
                            }
                        }
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
                case R.id.btn_addbenef:
                    try {
                        String user, name, number, ifsc, mobile, upi;
                        // Bank mode requires account number, IFSC, account name and mobile,
                        // checked in that order and stopping at the first failure.
                        if (transferMode.equals("0")){
                            if (!validateAccountNumber() || !validateIfsc() || !validateAccountName() || !validateMobile()){
                                return;
                            }
                            user = nameInput.getText().toString().trim();
                            name = accountNameInput.getText().toString().trim();
                            number = accountNumberInput.getText().toString().trim();
                            ifsc = ifscInput.getText().toString().trim();
                            mobile = mobileInput.getText().toString().trim();
                            upi = "";
                        } else {
                            // Any mode other than "0" or "1" returns without sending; UPI mode
                            // requires the handle, account name and mobile.
                            if (!transferMode.equals("1") || !validateUpi() || !validateAccountName() || !validateMobile()){
                                return;
                            }
                            user = nameInput.getText().toString().trim();
                            name = accountNameInput.getText().toString().trim();
                            number = "";
                            ifsc = "";
                            mobile = mobileInput.getText().toString().trim();
                            upi = upiInput.getText().toString().trim();
                        }

                        // Fields of the other mode are sent as empty strings, so the server
                        // receives all keys in both modes.
                        addBeneficiary(user, name, number, ifsc, mobile, upi);
                    } catch (Exception r){
                        r.printStackTrace();
                    }
                    break;
            }
        } catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

    /**
     * Needs a connection; the location sent is whatever string the session stored, which
     * checkLocationEnabled requires to be non-empty before the click handlers call this method.
     */
    public void verifyBeneficiary(String accountNumber, String ifsc, String upi){
        try {
            if (NetworkUtils.ConnectivityChecker.isOnline(getActivity())) {
                progressDialog.setMessage("Please wait...");
                showProgress();

                Map<String, String> params = new HashMap<>();
                params.put(AppConstants.apiTokenKey, session.getUserApiToken());
                params.put(AppConstants.transfererKey, session.getCustomer());
                params.put(AppConstants.dmtAccountNoKey, accountNumber);
                params.put(AppConstants.dmtIfscKey, ifsc);
                params.put(AppConstants.upiHandleKey, upi);
                params.put(AppConstants.latLongKey, session.getDeviceLoc());
                params.put(AppConstants.formatKey, AppConstants.jsonKey);

                // The endpoint follows transferMode, not the button that was pressed.
                if (transferMode.equals("0")) {
                    UpiRequest.getInstance(getActivity()).sendRequest(listener,
                            AppConstants.dmtVerifyBankAccountUrl, params);
                } else if (transferMode.equals("1")) {
                    UpiRequest.getInstance(getActivity()).sendRequest(listener,
                            AppConstants.dmtVerifyUpiUrl, params);
                } else {
                    SweetAlertDialog dialogError = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                    dialogError.setTitleText(getString(R.string.oops));
                    dialogError.setContentText(getString(R.string.network_conn));
                    dialogError.show();
                }
            } else {
                SweetAlertDialog dialogError = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                dialogError.setTitleText(getString(R.string.oops));
                dialogError.setContentText(getString(R.string.network_conn));
                dialogError.show();
            }
        } catch (Exception e){
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

    /**
     * Same pattern as verification but without the location parameter, and sent through
     * StatusRequest; its reply reaches onConfirm, where "SUCCESS" clears the form.
     */
    public final void addBeneficiary(String user, String name, String number, String ifsc, String mobile, String upi) {
        try {
            if (NetworkUtils.ConnectivityChecker.isOnline(getActivity())) {
                progressDialog.setMessage("Please wait...");
                showProgress();

                Map<String, String> params = new HashMap<>();
                params.put(AppConstants.apiTokenKey, session.getUserApiToken());
                params.put(AppConstants.transfererKey, session.getCustomer());
                params.put(AppConstants.beneMobileKey, mobile);
                params.put(AppConstants.dmtAccountNameKey, name);
                params.put(AppConstants.dmtAccountNoKey, number);
                params.put(AppConstants.dmtIfscKey, ifsc);
                params.put(AppConstants.upiHandleKey, upi);
                params.put(AppConstants.formatKey, AppConstants.jsonKey);

                StatusRequest.getInstance(getActivity()).sendRequest(listener, AppConstants.dmtAddBeneficiaryUrl, params);
            } else {
                SweetAlertDialog dialogError = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                dialogError.setTitleText(getString(R.string.oops));
                dialogError.setContentText(getString(R.string.network_conn));
                dialogError.show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }

    public final void showProgress() {
        // The isShowing guard makes repeated show or hide calls harmless.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public final void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Returns false while the session has no stored location. It opens settings only if the GPS
     * provider is off; with GPS on but nothing stored yet it returns false with no prompt, so the
     * click does nothing. An exception in the check falls through to true.
     */
    public final boolean checkLocationEnabled() {
        try {
            if (session.getDeviceLoc().length() < 1) {
                if (!isGpsEnabled(getActivity())) {
                    openLocationSettings();
                }
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return true;
    }

    public final void openLocationSettings() {
        try {
            Intent myIntent = new Intent();
            myIntent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivity(myIntent);
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Only the GPS provider is tested; network-based location is not considered.
     */
    public static boolean isGpsEnabled(Context mContext) {
        LocationManager lm = (LocationManager)
                mContext.getSystemService(Context.LOCATION_SERVICE);
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Length is the only check: an empty value gets one message, 1 to 9 characters another, and 10
     * or more pass. For example "98765" fails the second check and "9876543210" passes. An
     * exception falls through to true.
     */
    public final boolean validateMobile() {
        try {
            if (mobileInput.getText().toString().trim().length() < 1) {
                mobileError.setText(getString(R.string.err_msg_numberp));
                mobileError.setVisibility(View.VISIBLE);
                focusView(mobileInput);
                return false;
            } else if (mobileInput.getText().toString().trim().length() <= 9) {
                mobileError.setText(getString(R.string.err_v_msg_numberp));
                mobileError.setVisibility(View.VISIBLE);
                focusView(mobileInput);
                return false;
            } else {
                mobileError.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return true;
    }

    /**
     * Passes any non-blank name; the error is hidden again on success, so a corrected field clears
     * its message.
     */
    public final boolean validateAccountName() {
        try {
            if (accountNameInput.getText().toString().trim().length() < 1) {
                accountNameError.setText(getString(R.string.err_msg_acount_name));
                accountNameError.setVisibility(View.VISIBLE);
                focusView(accountNameInput);
                return false;
            } else {
                accountNameError.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return true;
    }

    /**
     * Only presence is checked, not digits or length.
     */
    public final boolean validateAccountNumber() {
        try {
            if (accountNumberInput.getText().toString().trim().length() < 1) {
                accountNumberError.setText(getString(R.string.err_msg_acount_number));
                accountNumberError.setVisibility(View.VISIBLE);
                focusView(accountNumberInput);
                return false;
            } else {
                accountNumberError.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return true;
    }

    /**
     * In bank mode this always returns true, which lets the UPI verify and add paths depend on
     * transferMode rather than on this check.
     */
    public final boolean validateUpi() {
        try {
            if (transferMode.equals("1")) {
                if (upiInput.getText().toString().trim().length() < 1) {
                    upiError.setText(getString(R.string.error_upi));
                    upiError.setVisibility(View.VISIBLE);
                    focusView(upiInput);
                    return false;
                } else {
                    upiError.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return true;
    }

    /**
     * Only presence is checked, not the IFSC format.
     */
    public final boolean validateIfsc() {
        try {
            if (ifscInput.getText().toString().trim().length() < 1) {
                ifscError.setText(getString(R.string.err_msg_ifsc_code));
                ifscError.setVisibility(View.VISIBLE);
                focusView(ifscInput);
                return false;
            } else {
                ifscError.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return true;
    }

    /**
     * The keyboard is forced visible only if the field actually accepted focus.
     */
    public final void focusView(View view) {
        if (view.requestFocus()) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }
}
