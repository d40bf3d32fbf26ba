/*
 * Adds a user account under the signed-in account. The user picks a role that the session flags
 * allow, then gets a package either preset in the session or chosen from a list fetched from the
 * server, fills in five text fields and submits. onCreate builds the allowed roles into the shared
 * AppData.roleList and fills the role spinner. Choosing a role either takes the session's preset
 * package or shows the package picker and calls fetchPackages. Both network calls pass this
 * activity as the ResponseListener, so their results come back through onResponse, which fills the
 * package spinner on PK and resets the form on SUCCESS. Each field is checked live by
 * FieldTextWatcher and again, in a fixed order, when the add button is pressed.
 */
package com.bravovo.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.crashlytics.android.Crashlytics;
import com.bravovo.R;

import app.common.config.AppData;
import app.common.listener.ResponseListener;
import app.common.model.PackageItem;
import app.common.prefs.SessionManager;
import app.common.requestmanager.RequestHelper;
import app.common.requestmanager.UserRequestHelper;
import app.common.utils.AppConstants;
import app.common.utils.NetworkUtils;
import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CreateUsersActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener {
    public static final String TAG = CreateUsersActivity.class.getSimpleName();
    private Toolbar toolbar;
    private Context context;
    private SessionManager session;
    private EditText usernameInput, firstNameInput, mobileInput, emailInput, addressInput;
    private TextView usernameError, emailError, firstNameError, mobileError, addressError;
    /**
     * Role id sent by submitUser, such as Vendor or Dealer. The role spinner listener sets it from
     * AppData.roleList and clears it to an empty string when the prompt is chosen.
     */
    private String selectedRoleKey = "Vendor";

    private Spinner roleSpinner,packageSpinner;
    /**
     * Label of item 0 in the role spinner. validateUserType treats a role as chosen only when
     * selectedRoleName differs from this text.
     */
    private String userTypePrompt = "Select User Type";
    /**
     * Starts equal to the prompt, so pressing add before any role is picked fails
     * validateUserType.
     */
    private String selectedRoleName = "Select User Type";
    /**
     * Package id to submit. It stays empty until the package spinner or a preset session package
     * sets it, and validatePackage rejects it while it is empty or the literal text null.
     */
    private String selectedPackage = "";
    private String packagePrompt = "Select Package";
    /**
     * Spinner labels. Index 0 holds the prompt and index k holds the name of list entry k-1.
     */
    private ArrayList<String> roleItems,packageItems;
    /**
     * Holds this activity so the request helpers can hand their results to onResponse.
     */
    private ResponseListener callback;
    private ProgressDialog progressDialog;
    /**
     * roleLayout wraps the role picker and hideViewLayout wraps the package picker. Their
     * visibility follows the account's own role and the chosen role's preset package.
     */
    private LinearLayout roleLayout,hideViewLayout;

    static {
        // Lets AppCompat load vector drawables referenced from resources on older platform
        // versions. It runs once at class load, before any instance inflates its layout.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * The add button runs its checks in this order: user type, package, username, first name,
     * mobile, address, email. The nesting stops at the first failure, so each press raises at most
     * one dialog or field error. submitUser gets trimmed text only when all checks pass.
     */
    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.btn_add:
                    try {
                        if (selectedRoleKey != null) {
                            if (validateUserType()) {
                                if (selectedPackage != null) {
                                    if (validatePackage()) {
                                        if (validateUsername()) {
                                            if (validateFirstName()) {
                                                if (validateMobile()) {
                                                    if (validateAddress()) {
                                                        if (validateEmail()) {
                                                            submitUser(selectedRoleKey,selectedPackage,usernameInput.getText().toString().trim(),
                                                                    firstNameInput.getText().toString().trim(),mobileInput.getText().toString().trim(),addressInput.getText().toString().trim(),emailInput.getText().toString().trim());
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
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
            Crashlytics.logException(e);
        }
    }

    /**
     * Empty or null input returns false before the platform email pattern is tried. For example,
     * text without an @ fails the match.
     */
    public static boolean isValidEmail(String s) {
        return !TextUtils.isEmpty(s) && Patterns.EMAIL_ADDRESS.matcher(s).matches();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard closed when the screen opens. focusView switches the mode to visible
        // once a field fails a check.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_createusers);
        context = this;
        // context and callback both refer to this activity. They serve dialogs and adapters, and
        // act as the listener passed to the request helpers.
        callback = this;
        progressDialog = new ProgressDialog(context);
        // Not cancelable, so the user cannot close it during a request. Only hideProgress, called
        // from onResponse, dismisses it.
        progressDialog.setCancelable(false);
        session = new SessionManager(getApplicationContext());

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.add_user));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        // The toolbar arrow behaves like the system back action.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        CoordinatorLayout coordinatorLayout = findViewById(R.id.coordinator);
        usernameInput = findViewById(R.id.input_username);
        usernameError = findViewById(R.id.errorinputUserName);

        firstNameInput = findViewById(R.id.input_first);
        firstNameError = findViewById(R.id.errorinputFirst);

        mobileInput = findViewById(R.id.input_number);
        mobileError = findViewById(R.id.errorinputMobile);

        addressInput = findViewById(R.id.input_address);
        addressError = findViewById(R.id.errorinputAddress);

        emailInput = findViewById(R.id.input_email);
        emailError = findViewById(R.id.errorinputEmail);

        // Each watcher keeps its own target view, so afterTextChanged can tell which field changed
        // and run only that field's check.
        usernameInput.addTextChangedListener(new FieldTextWatcher(usernameInput));
        firstNameInput.addTextChangedListener(new FieldTextWatcher(firstNameInput));
        mobileInput.addTextChangedListener(new FieldTextWatcher(mobileInput));
        addressInput.addTextChangedListener(new FieldTextWatcher(addressInput));
        emailInput.addTextChangedListener(new FieldTextWatcher(emailInput));

        roleLayout = findViewById(R.id.hide_view_role);
        roleSpinner = findViewById(R.id.role);
        hideViewLayout = findViewById(R.id.hide_view);
        packageSpinner = findViewById(R.id.packages);

        // User types the current account is allowed to create
        List<PackageItem> roleList = new ArrayList<>();
        // A role is added only when its session flag is the exact string true. For example, if
        // only the Dealer and Vendor flags are true, the list holds Distributor and then Retailer.
        if(session.getCanCreateSDealer().equals("true")){
            PackageItem packageItem = new PackageItem("SDealer","Super Distributor");
            roleList.add(packageItem);
        }
        if(session.getCanCreateMDealer().equals("true")) {
            PackageItem packageItem = new PackageItem("MDealer","Master Distributor");
            roleList.add(packageItem);
        }
        if(session.getCanCreateDealer().equals("true")){
            PackageItem packageItem = new PackageItem("Dealer","Distributor");
            roleList.add(packageItem);
        }
        if(session.getCanCreateVendor().equals("true")) {
            PackageItem packageItem = new PackageItem("Vendor","Retailer");
            roleList.add(packageItem);
        }
        // Stored in the shared AppData.roleList because the role spinner listener reads ids from
        // there, not from this local list.
        AppData.roleList = roleList;

        // Accounts whose own role is Vendor never see the role picker.
        if(session.getUserRole().equals("Vendor")){
            roleLayout.setVisibility(View.GONE);
        }else if(session.getUserRole().equals("Dealer") || session.getUserRole().equals("MDealer")){

        }else if(session.getUserRole().equals("SDealer")){

        }

        // With no allowed roles the spinner gets no adapter, selectedRoleName stays the prompt and
        // validateUserType keeps failing.
        populateRoleSpinner();

        roleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                 try {
                    // The chosen label is mapped back to its role id by scanning AppData.roleList.
                    // For example, Distributor yields the key Dealer.
                    selectedRoleName = roleSpinner.getSelectedItem().toString();
                    if(selectedRoleName != null && !selectedRoleName.equals(userTypePrompt)) {
                        if(AppData.roleList != null && AppData.roleList.size() > 0){
                            for(int i = 0; i < AppData.roleList.size(); i++){
                                if(AppData.roleList.get(i).getName().equals(selectedRoleName)){
                                    selectedRoleKey = AppData.roleList.get(i).getId();
                                    // A preset package for the role skips the package picker
                                    if(selectedRoleKey.equals("MDealer")){
                                        if (session.getMDealerPackage().equals("null") || session.getMDealerPackage().length() == 0) {
                                            hideViewLayout.setVisibility(View.VISIBLE);
                                            fetchPackages();
                                        } else {
                                            hideViewLayout.setVisibility(View.GONE);
                                            selectedPackage = session.getMDealerPackage();
                                        }
                                    } else if(selectedRoleKey.equals("Dealer")){
                                        if (session.getDealerPackage().equals("null") || session.getDealerPackage().length() == 0) {
                                            hideViewLayout.setVisibility(View.VISIBLE);
                                            fetchPackages();
                                        } else {
                                            hideViewLayout.setVisibility(View.GONE);
                                            selectedPackage = session.getDealerPackage();
                                        }
                                    } else if(selectedRoleKey.equals("Vendor")){
                                        if (session.getVendorPackage().equals("null") || session.getVendorPackage().length() == 0) {
                                            hideViewLayout.setVisibility(View.VISIBLE);
                                            fetchPackages();
                                        } else {
                                            hideViewLayout.setVisibility(View.GONE);
                                            selectedPackage = session.getVendorPackage();
                                        }
                                    } else {
                                        hideViewLayout.setVisibility(View.VISIBLE);
                                        fetchPackages();
                                    }
                                }
                            }
                        }else{
                            // An empty role list leaves no id to look up, so the key is cleared.
                            selectedRoleKey = "";
                        }
                    }else{
                        // Choosing the prompt clears the key. selectedRoleName then equals the
                        // prompt, so validateUserType fails on the next press.
                        selectedRoleKey = "";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Crashlytics.log(TAG);
                    Crashlytics.logException(e);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        packageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Position 0 is the prompt and clears the package. Position p maps to
                    // AppData.packageList entry p-1, so position 2 selects the id of the second
                    // package.
                    if(position != 0){
                        selectedPackage = AppData.packageList.get(position - 1).getId();
                    }else{
                        selectedPackage = "";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Crashlytics.log(TAG);
                    Crashlytics.logException(e);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // onClick in this class handles the add button.
        findViewById(R.id.btn_add).setOnClickListener(this);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // Only the superclass handling runs. None of this activity's selection fields are read
        // from the bundle.
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The role key, role name and package id are not written to the bundle here.
        super.onSaveInstanceState(outState);
    }

    /**
     * Re-checks one field each time its text changes, giving feedback while the user types.
     */
    private class FieldTextWatcher implements TextWatcher {
        private View targetView;

        private FieldTextWatcher(View view) {
            targetView = view;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            try {
                // A field the user empties has its error hidden instead of flagged as required.
                // Empty fields are reported only when add is pressed.
                switch (targetView.getId()) {
                    case R.id.input_username: {
                        if (!usernameInput.getText().toString().trim().isEmpty()) {
                            validateUsername();
                        } else {
                            usernameError.setVisibility(View.GONE);
                        }
                        break;
                    }
                    case R.id.input_first: {
                        if (!firstNameInput.getText().toString().trim().isEmpty()) {
                            validateFirstName();
                        } else {
                            firstNameError.setVisibility(View.GONE);
                        }
                        break;
                    }
                    case R.id.input_number: {
                        if (!mobileInput.getText().toString().trim().isEmpty()) {
                            validateMobile();
                        } else {
                            mobileError.setVisibility(View.GONE);
                        }
                        break;
                    }
                    case R.id.input_address: {
                        if (!addressInput.getText().toString().trim().isEmpty()) {
                            validateAddress();
                        } else {
                            addressError.setVisibility(View.GONE);
                        }
                        break;
                    }
                    case R.id.input_email: {
                        if (!emailInput.getText().toString().trim().isEmpty()) {
                            validateEmail();
                        } else {
                            emailError.setVisibility(View.GONE);
                        }
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Crashlytics.logException(e);
            }
        }
    }

    private boolean validatePackage() {
        try {
            // Rejects an empty id and the literal text null, the same values the role listener
            // treats as no preset. It reports this in a warning dialog because the package picker
            // has no inline error view.
            if (selectedPackage.length() == 0 || selectedPackage.equals("") || selectedPackage.equals("null")) {
                SweetAlertDialog messageDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                messageDialog.setTitleText(context.getResources().getString(R.string.oops));
                messageDialog.setContentText(context.getResources().getString(R.string.select_package));
                messageDialog.show();
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.log(TAG);
            Crashlytics.logException(e);
        }

        // Reached only when the check throws, so an exception counts as a failed check. The other
        // validators follow the same pattern.
        return false;
    }

    private boolean validateUsername() {
        try {
            // Trimmed length decides the message. Length 0 gives the required message and lengths
            // 1 to 9 give the second message, so a username needs at least 10 characters: a
            // 9-character name fails and a 10-character one passes.
            if (usernameInput.getText().toString().trim().length() < 1) {
                usernameError.setText(getString(R.string.err_msg_usernamep));
                usernameError.setVisibility(View.VISIBLE);
                focusView(usernameInput);
                return false;
            } else if (usernameInput.getText().toString().trim().length() <= 9) {
                usernameError.setText(getString(R.string.err_v_msg_usernamep));
                usernameError.setVisibility(View.VISIBLE);
                focusView(usernameInput);
                return false;
            } else {
                usernameError.setVisibility(View.GONE);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
        return false;
    }

    private boolean validateUserType() {
        try {
            // Compares the selected label, not the key, so any real role label passes even if its
            // key lookup found nothing.
            if (selectedRoleName.equals(userTypePrompt)) {
                SweetAlertDialog messageDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                messageDialog.setTitleText(context.getResources().getString(R.string.oops));
                messageDialog.setContentText(context.getResources().getString(R.string.select_user_type));
                messageDialog.show();
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.log(TAG);
            Crashlytics.logException(e);
        }
        return false;
    }

    private void fetchPackages() {
        try {
            // When offline, no request is sent. The picker stays visible with whatever adapter it
            // already had.
            if (NetworkUtils.Connectivity.isConnected(context)) {
                progressDialog.setMessage(AppConstants.PROGRESS_MESSAGE);
                showProgress();
                Map<String, String> stringStringMap = new HashMap<>();
                // Only the token and domain are sent. The parameter names come from the session
                // rather than being fixed here.
                stringStringMap.put(session.getTokenKey(), session.getToken());
                stringStringMap.put(session.getDomainKey(), session.getDomain());
                RequestHelper requestHelper = RequestHelper.getInstance(context);
                // The URL is base URL, API path and packages path joined in that order. The result
                // arrives in onResponse, and the progress dialog stays up until then.
                requestHelper.serverRequest(callback, session.getBaseUrl() + session.getApiPath() + session.getPackagesPath(), stringStringMap);
            } else {
                SweetAlertDialog messageDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                messageDialog.setTitleText(getString(R.string.oops));
                messageDialog.setContentText(getString(R.string.network_conn));
                messageDialog.show();
            }
        } catch (Exception e) {
            Crashlytics.log(TAG);
            Crashlytics.logException(e);
            e.printStackTrace();
        }
    }

    /**
     * Displaying progress dialog
     */
    private void showProgress() {
        // The guard avoids calling show on a dialog that an earlier request already put on screen.
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    /**
     * Hiding progress dialog
     */
    private void hideProgress() {
        // Dismisses only when visible, so a response that arrives with no dialog showing does
        // nothing here.
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    private void populatePackageSpinner() {
        try {
            // Rebuilds labels from AppData.packageList as it stands at the call. If that list is
            // null or empty, the previous adapter stays in place.
            if(context != null && AppData.packageList != null && AppData.packageList.size() > 0){
                packageItems = new ArrayList<String>();
                packageItems.add(0,packagePrompt);
                // k runs one ahead of i so the prompt keeps index 0. With three packages the
                // labels are prompt, p0, p1, p2, which matches the position-minus-one lookup in
                // the package listener.
                for(int i=0,k=1; i < AppData.packageList.size(); i++,k++) {
                    packageItems.add(k,AppData.packageList.get(i).getName());
                }
                ArrayAdapter<String> adapter = new ArrayAdapter<>(
                        context,
                        android.R.layout.simple_list_item_single_choice,
                        packageItems);
                // The single-choice layout is used for both the closed spinner and its dropdown
                // rows.
                adapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
                packageSpinner.setAdapter(adapter);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    private void populateRoleSpinner() {
        try {
            // Same rules as the package spinner: does nothing for a null or empty list, and puts
            // the prompt first.
            if(context != null && AppData.roleList != null && AppData.roleList.size() > 0){
                roleItems = new ArrayList<String>();
                roleItems.add(0,userTypePrompt);
                // Labels follow roleList order, so the role listener can match them by name.
                for(int i=0,k=1; i < AppData.roleList.size(); i++,k++) {
                    roleItems.add(k,AppData.roleList.get(i).getName());
                }
                ArrayAdapter<String> adapter = new ArrayAdapter<>(
                        context,
                        android.R.layout.simple_list_item_single_choice,
                        roleItems);
                adapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
                // Setting a new adapter replaces the previous labels, which is how onResponse
                // resets the role picker after a user is added.
                roleSpinner.setAdapter(adapter);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    private boolean validateMobile() {
        try {
            // Only the trimmed length is checked, not the characters. As with the username, 0
            // characters gives the required message, 1 to 9 gives the second message, and 10 or
            // more passes.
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
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
        return false;
    }

    private boolean validateAddress() {
        try {
            // Any non-blank address passes. Trimming means an address of only spaces counts as
            // empty.
            if (addressInput.getText().toString().trim().length() < 1) {
                addressError.setText(getString(R.string.err_msg_address));
                addressError.setVisibility(View.VISIBLE);
                focusView(addressInput);
                return false;
            } else {
                addressError.setVisibility(View.GONE);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
        return false;

    }

    private boolean validateEmail() {
        try {
            String email = emailInput.getText().toString().trim();
            // Blank text and text that fails isValidEmail get the same message, and the field
            // takes focus.
            if (email.isEmpty() || !isValidEmail(email)) {
                emailError.setText(getString(R.string.err_v_msg_email));
                emailError.setVisibility(View.VISIBLE);
                focusView(emailInput);
                return false;
            } else {
                emailError.setVisibility(View.GONE);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
        return false;

    }

    private boolean validateFirstName() {
        try {
            // Any non-blank first name passes. There is no minimum length beyond one character.
            if (firstNameInput.getText().toString().trim().length() < 1) {
                firstNameError.setText(getString(R.string.err_msg_username));
                firstNameError.setVisibility(View.VISIBLE);
                focusView(firstNameInput);
                return false;
            } else {
                firstNameError.setVisibility(View.GONE);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
        return false;
    }

    private void focusView(View view) {
        // The keyboard is opened only when the field actually takes focus, which reverses the
        // hidden mode set in onCreate.
        if (view.requestFocus())
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    /**
     * Receives values already trimmed and validated by onClick. The role and package ids come from
     * the spinner listeners or the session preset.
     */
    private void submitUser(String role,String packageId,String username,String firstName,String mobile,String address,String email) {
        try {
            if (NetworkUtils.Connectivity.isConnected(context)) {
                progressDialog.setMessage(AppConstants.PROGRESS_MESSAGE);
                showProgress();
                Map<String, String> stringStringMap = new HashMap<>();
                stringStringMap.put(session.getTokenKey(), session.getToken());
                // Every parameter name comes from the session. The token and domain go with the
                // form values, as in fetchPackages.
                stringStringMap.put(session.getRoleKey(), role);
                stringStringMap.put(session.getPackageKey(), packageId);
                stringStringMap.put(session.getUsernameKey(), username);
                stringStringMap.put(session.getEmailKey(), email);
                stringStringMap.put(session.getAddressKey(), address);
                stringStringMap.put(session.getMobileKey(), mobile);
                stringStringMap.put(session.getFirstNameKey(), firstName);
                stringStringMap.put(session.getDomainKey(), session.getDomain());
                UserRequestHelper userRequestHelper = UserRequestHelper.getInstance(context);
                // Uses a different request helper from fetchPackages but the same callback, so the
                // outcome also lands in onResponse.
                userRequestHelper.serverRequest(callback,session.getBaseUrl() + session.getApiPath() + session.getAddUserPath(),stringStringMap);
            } else {
                // When offline, the form is left as it was so the user can retry.
                SweetAlertDialog messageDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                messageDialog.setTitleText(getString(R.string.oops));
                messageDialog.setContentText(getString(R.string.network_conn));
                messageDialog.show();
            }
        } catch (Exception e) {
            Crashlytics.log(TAG);
            Crashlytics.logException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onResponse(String msg, String result) {
        try {
            // Dismissing first means every outcome, including an unknown one, closes the progress
            // dialog.
            hideProgress();
            // PK marks the package-list response. Only the spinner is rebuilt here, from
            // AppData.packageList.
            if (msg.equals("PK")) {
                populatePackageSpinner();
            } else if (msg.equals("SUCCESS")) {
                // The server's result text becomes the body of the success dialog.
                SweetAlertDialog messageDialog = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
                messageDialog.setTitleText(getString(R.string.success));
                messageDialog.setContentText(result);
                messageDialog.show();
                // Rebuilding both spinners puts them back on their prompts. The five inputs are
                // then cleared, and clearing them hides their errors through the watchers.
                populatePackageSpinner();
                populateRoleSpinner();
                usernameInput.setText("");
                firstNameInput.setText("");
                mobileInput.setText("");
                addressInput.setText("");
                emailInput.setText("");
                // Hides the package picker again until the next role choice decides whether it is
                // needed.
                hideViewLayout.setVisibility(View.GONE);
            } else if (msg.equals("FAILED")) {
                // FAILED and ERROR both show the server's result text in a warning dialog. The
                // form keeps its contents.
                SweetAlertDialog messageDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                messageDialog.setTitleText(getString(R.string.oops));
                messageDialog.setContentText(result);
                messageDialog.show();
            } else if (msg.equals("ERROR")) {
                SweetAlertDialog messageDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                messageDialog.setTitleText(getString(R.string.oops));
                messageDialog.setContentText(result);
                messageDialog.show();
            } else {
                // Any other message gets the generic server string instead of the result text.
                SweetAlertDialog messageDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                messageDialog.setTitleText(getString(R.string.oops));
                messageDialog.setContentText(getString(R.string.server));
                messageDialog.show();
            }
        } catch (Exception e) {
            // Failures here are sent to Crashlytics without printing the stack trace.
            Crashlytics.log(TAG);
            Crashlytics.logException(e);
        }
    }
}
