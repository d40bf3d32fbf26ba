/*
 * Form screen that creates a user of a chosen role and package for the logged-in account. onCreate
 * builds the allowed roles from the session flags into DataStore.roleList and fills the role
 * spinner. Choosing a role either takes a package id stored in the session for that role and hides
 * the package picker, or shows the picker and calls fetchPackages, whose "PK" reply makes
 * onConfirm fill the package spinner from DataStore.packages. The add button runs the validators
 * in order and, if all pass, submitUser posts the form; onConfirm closes the progress dialog,
 * shows the outcome and resets the form on "SUCCESS". The selected* fields and the static
 * DataStore lists carry the state between these steps.
 */
package com.bravovo.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.bravovo.R;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.core.listener.ConfirmListener;
import app.core.model.NamedValue;
import app.api.CityListApi;
import app.api.TransactionStatusRequest;
import app.config.AppConstants;
import app.config.NetworkUtils.ConnectivityChecker;
import app.core.config.DataStore;
import app.core.session.UserSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * This instance is the click listener for btn_add and the ConfirmListener for both the package and
 * create-user requests, so onConfirm tells the replies apart only by their result code.
 */
public class CreateUserActivity extends AppCompatActivity implements View.OnClickListener, ConfirmListener {

    // A constant that identifies log statements from this class.
    public static final String TAG = CreateUserActivity.class.getSimpleName();
    // Callback that receives the API results.
    public ConfirmListener listener;
    // Progress dialog that can be used to inform the user about any ongoing work.
    public ProgressDialog progressDialog;
    /**
     * Set to this activity in onCreate; every dialog and adapter here uses it.
     */
    public Context context;
    // Access to the saved settings of the user.
    public UserSession settings;
    // Names shown in the role spinner
    public ArrayList<String> roleNames;
    //variable to validate Input Layout
    public TextInputLayout usernameLayout;
    public TextInputLayout firstNameLayout;
    public TextInputLayout numberLayout;
    public TextInputLayout addressLayout;
    public TextInputLayout emailLayout;
    public EditText usernameInput;
    public EditText firstNameInput;
    public EditText numberInput;
    public EditText addressInput;
    public EditText emailInput;
    // Containers and spinners for the role and package selection
    public LinearLayout roleContainer;
    public LinearLayout packageContainer;
    public Spinner roleSpinner;
    public Spinner packageSpinner;
    /**
     * Holds the role code sent as the role parameter; it is cleared to "" when the placeholder is
     * selected.
     */
    public String selectedUserType = "Vendor";
    /**
     * Shown as the first entry of the role spinner and compared by value in
     * validateUserTypeSelected, so both uses must stay identical.
     */
    public String userTypePlaceholder = "Select User Type";
    /**
     * Starts equal to the placeholder, so validateUserTypeSelected fails until a real role is
     * picked in the spinner.
     */
    public String selectedRoleName = "Select User Type";
    /**
     * Empty means no package chosen; it is filled either from the session downline value for the
     * role or from the package spinner.
     */
    public String selectedPackageId = "";
    /**
     * Besides tracking the pick, this is written into index 0 of the package list; after "Gold" is
     * chosen, a repopulate puts "Gold" first, followed by every package.
     */
    public String selectedPackageName = "Select Package";
    public Toolbar toolbar;
    public ArrayList<String> packageNames;

    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }


    /**
     * Checks that the text is a valid email address
     */
    public static boolean isValidEmail(String str) {
        return !TextUtils.isEmpty(str) && Patterns.EMAIL_ADDRESS.matcher(str).matches();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard closed until a validator requests focus for a field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_createuser);

        this.context = CreateUserActivity.this;
        this.listener = CreateUserActivity.this;
        // Progress dialog.
        this.progressDialog = new ProgressDialog(context);
        // The user cannot dismiss the dialog, so it stays up until dismissProgress runs from
        // onConfirm.
        this.progressDialog.setCancelable(false);
        // Toolbar settings.
        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        this.toolbar.setTitle(getResources().getString(R.string.add_user));
        setSupportActionBar(toolbar);

        settings = new UserSession(getApplicationContext());
        // Navigation icon, go back to previous activity using this.
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        final CoordinatorLayout coordinator = (CoordinatorLayout) findViewById(R.id.coordinator);

        this.usernameLayout = (TextInputLayout) findViewById(R.id.input_layout_username);
        this.usernameInput = (EditText) findViewById(R.id.input_username);

        this.firstNameLayout = (TextInputLayout) findViewById(R.id.input_layout_first);
        this.firstNameInput = (EditText) findViewById(R.id.input_first);

        this.numberLayout = (TextInputLayout) findViewById(R.id.input_layout_number);
        this.numberInput = (EditText) findViewById(R.id.input_number);

        this.addressLayout = (TextInputLayout) findViewById(R.id.input_layout_address);
        this.addressInput = (EditText) findViewById(R.id.input_address);

        this.emailLayout = (TextInputLayout) findViewById(R.id.input_layout_email);
        this.emailInput = (EditText) findViewById(R.id.input_email);

        this.roleContainer = (LinearLayout) findViewById(R.id.hide_view_role);
        this.roleSpinner = (Spinner) findViewById(R.id.role);

        this.packageContainer = (LinearLayout) findViewById(R.id.hide_view);
        this.packageSpinner = (Spinner) findViewById(R.id.packages);

        // The spinner shows each entry's getValue text, and the role code compared and sent later
        // comes from getLabel.
        List<NamedValue> roleLists = new ArrayList<>();
        // Build the roles the user is allowed to create
        if (settings.getAllowSDealer().equals("true")) {
            roleLists.add(new NamedValue("SDealer", "Super Distributor"));
        }
        if (settings.getAllowMDealer().equals("true")) {
            roleLists.add(new NamedValue("MDealer", "Master Distributor"));
        }
        if (settings.getAllowDealer().equals("true")) {
            roleLists.add(new NamedValue("Dealer", "Distributor"));
        }
        if (settings.getAllowVendor().equals("true")) {
            roleLists.add(new NamedValue("Vendor", "Retailer"));
        }
        // to hide the roles for the user
        if (settings.getAllowSDealer().equals("false")
                && settings.getAllowMDealer().equals("false")
                && settings.getAllowDealer().equals("false")
                && settings.getAllowVendor().equals("false")) {
            roleContainer.setVisibility(View.GONE);
            roleSpinner.setVisibility(View.GONE);
        }
        // The list is kept in the static DataStore so the selection listener and
        // populateRoleSpinner read the same entries.
        DataStore.roleList = roleLists;
        populateRoleSpinner();

        // Android also reports the first, placeholder entry once the adapter is set, which takes
        // the else branch and clears selectedUserType.
        roleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    selectedRoleName = roleSpinner.getSelectedItem().toString();

                    if (selectedRoleName != null && !selectedRoleName.equals(userTypePlaceholder)) {
                        if (DataStore.roleList != null && DataStore.roleList.size() > 0) {
                            for (int pos = 0; pos < DataStore.roleList.size(); pos++) {
                                // The match is made on the shown text, so every role needs a
                                // distinct display name.
                                if (DataStore.roleList.get(pos).getValue().equals(selectedRoleName)) {
                                    selectedUserType = DataStore.roleList.get(pos).getLabel();

                                    if (selectedUserType.equals("MDealer")) {
                                        // The literal string "null" counts as no stored package,
                                        // just like an empty value; in that case the user must
                                        // pick a package from the fetched list.
                                        if (settings.getDownlineMasterDist().equals("null") || settings.getDownlineMasterDist().length() == 0) {
                                            packageContainer.setVisibility(View.VISIBLE);
                                        } else {
                                            packageContainer.setVisibility(View.GONE);
                                            selectedPackageId = settings.getDownlineMasterDist();

                                            // Skips fetchPackages for this entry, because the
                                            // stored downline id already serves as the package.
                                            continue;
                                        }
                                    } else if (selectedUserType.equals("Dealer")) {
                                        if (settings.getDownlineDistributor().equals("null") || settings.getDownlineDistributor().length() == 0) {
                                            packageContainer.setVisibility(View.VISIBLE);
                                        } else {
                                            packageContainer.setVisibility(View.GONE);
                                            selectedPackageId = settings.getDownlineDistributor();

                                            continue;
                                        }
                                    } else if (selectedUserType.equals("Vendor")) {
                                        if (settings.getDownlineRetailer().equals("null") || settings.getDownlineRetailer().length() == 0) {
                                            packageContainer.setVisibility(View.VISIBLE);
                                        } else {
                                            packageContainer.setVisibility(View.GONE);
                                            selectedPackageId = settings.getDownlineRetailer();

                                            continue;
                                        }
                                    } else {
                                        // Roles without a stored downline id, such as "SDealer",
                                        // always show the picker and fetch the package list.
                                        packageContainer.setVisibility(View.VISIBLE);
                                    }

                                    // Each selection that reaches this line sends a new package
                                    // request and shows the progress dialog.
                                    fetchPackages();
                                }
                            }
                        } else {
                            // No role list means no code can be resolved, so the empty type is
                            // sent unless the user picks again.
                            selectedUserType = "";
                        }
                    } else {
                        selectedUserType = "";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        packageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    // Selecting the first entry gives the placeholder or last-picked name, which
                    // is then matched against the package names like any other entry.
                    selectedPackageName = packageSpinner.getSelectedItem().toString();

                    if (selectedPackageName != null && selectedPackageName.length() > 0) {
                        if (DataStore.packages != null && DataStore.packages.size() > 0) {
                            // Cleared first, so a name that matches no package leaves the id empty
                            // and validatePackageSelected blocks the submit.
                            selectedPackageId = "";
                            for (int pos = 0; pos < DataStore.packages.size(); pos++) {
                                // The spinner lists each package's getLastName text and the id
                                // comes from getFirstName; with duplicate names the last match
                                // wins.
                                if (DataStore.packages.get(pos).getLastName().equals(selectedPackageName)) {
                                    selectedPackageId = DataStore.packages.get(pos).getFirstName();
                                }
                            }
                        } else {
                            selectedPackageId = "";
                        }
                    } else {
                        selectedPackageId = "";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        findViewById(R.id.btn_add).setOnClickListener(CreateUserActivity.this);
    }

    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.btn_add:
                    try {
                        // The && chain stops at the first failing check, so only one field shows
                        // its error and takes focus per tap; firstNameInput is passed as userName
                        // and usernameInput as shopName.
                        if (this.selectedUserType != null && validateUserTypeSelected() && this.selectedPackageId != null && validatePackageSelected() && validateUsername() && validateNumber() && validateAddress() && validateEmail()) {
                            // Initiating the create user request.
                            submitUser(selectedUserType, selectedPackageId, usernameInput.getText().toString().trim(), firstNameInput.getText().toString().trim(), numberInput.getText().toString().trim(), addressInput.getText().toString().trim(), emailInput.getText().toString().trim());
                        }
                    } catch (Exception e) {
                        // This inner catch only prints the trace, so failures here never reach the
                        // Crashlytics logging in the outer catch.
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

    @Override
    public void onConfirm(String resultInput, String messageInput) {
        try {
            // Cancelling the progress animations.
            dismissProgress();

            // "PK" is the reply to fetchPackages; this fills the spinner from DataStore.packages.
            if (resultInput.equals("PK")) {
                // Packages were loaded, fill the spinner.
                populatePackageSpinner();
            } else if (resultInput.equals("SUCCESS")) {
                final SweetAlertDialog pDialog = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
                pDialog.setTitleText(getString(R.string.success));
                pDialog.setContentText(messageInput);
                pDialog.show();

                // Building new adapters resets both spinners to their first entry; for packages
                // that entry is the last selectedPackageName.
                populatePackageSpinner();
                populateRoleSpinner();
                usernameInput.setText("");
                firstNameInput.setText("");
                numberInput.setText("");
                addressInput.setText("");
                emailInput.setText("");
                // The package picker is hidden until a role that needs it is chosen again.
                packageContainer.setVisibility(View.GONE);
            } else if (resultInput.equals("FAILED")) {
                final SweetAlertDialog pDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                pDialog.setTitleText(getString(R.string.oops));
                pDialog.setContentText(messageInput);
                pDialog.show();
            } else if (resultInput.equals("ERROR")) {
                final SweetAlertDialog pDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                pDialog.setTitleText(getString(R.string.oops));
                pDialog.setContentText(messageInput);
                pDialog.show();
            } else {
                // Unknown codes show a generic server message; messageInput is not displayed here.
                final SweetAlertDialog pDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                pDialog.setTitleText(getString(R.string.oops));
                pDialog.setContentText(getString(R.string.server));
                pDialog.show();
            }
        } catch (Exception e) {
            // Unlike the other handlers, this one does not print the stack trace.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public final void fetchPackages() {
        try {
            // Check for the connectivity to the Internet.
            if (ConnectivityChecker.isConnected(context)) {
                // The dialog shown here stays up until onConfirm calls dismissProgress when a
                // reply arrives.
                this.progressDialog.setMessage(AppConstants.pleaseWaitMessage);
                showProgress();

                Map<String, String> postParams = new HashMap<>();
                // The user's API token goes with the request, so the package list belongs to this
                // account.
                postParams.put(AppConstants.apiTokenKey, settings.getUserApiToken());
                postParams.put(AppConstants.formatKey, AppConstants.jsonKey);

                CityListApi.getInstance(context).sendRequest(
                        this.listener,
                        AppConstants.packagesUrl,
                        postParams);
            } else {
                final SweetAlertDialog pDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                pDialog.setTitleText(getString(R.string.oops));
                pDialog.setContentText(getString(R.string.network_conn));
                pDialog.show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * The parameter names differ from the keys they fill: shopName is sent under usernameKey,
     * userName under nameKey and address under addressLabel.
     */
    public final void submitUser(String role, String pack, String shopName, String userName, String number, String address, String email) {
        try {
            // Check for the connectivity to the Internet.
            if (ConnectivityChecker.isConnected(context)) {
                this.progressDialog.setMessage(AppConstants.pleaseWaitMessage);
                // Shown before sending; onConfirm closes it for every reply.
                showProgress();

                Map<String, String> postParams = new HashMap<>();
                postParams.put(AppConstants.apiTokenKey, this.settings.getUserApiToken());
                postParams.put(AppConstants.roleKey, role);
                postParams.put(AppConstants.packageIdKey, pack);
                postParams.put(AppConstants.usernameKey, shopName);
                postParams.put(AppConstants.emailKey, email);
                postParams.put(AppConstants.addressLabel, address);
                postParams.put(AppConstants.mobileKey, number);
                postParams.put(AppConstants.nameKey, userName);
                postParams.put(AppConstants.formatKey, AppConstants.jsonKey);

                TransactionStatusRequest.getInstance(context).request(
                        this.listener,
                        AppConstants.createUserUrl,
                        postParams);
            } else {
                // Offline, no progress dialog is opened, so nothing is left waiting for
                // dismissProgress.
                final SweetAlertDialog pDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                pDialog.setTitleText(getString(R.string.oops));
                pDialog.setContentText(getString(R.string.network_conn));
                pDialog.show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }

    public final void dismissProgress() {
        // The check lets this run for every reply, including ones that arrive with no dialog open.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public final void populatePackageSpinner() {
        try {
            // With no packages loaded nothing changes, and the spinner keeps whatever adapter it
            // had.
            if (context != null && DataStore.packages != null && DataStore.packages.size() > 0) {
                packageNames = new ArrayList<>();
                packageNames.add(0, selectedPackageName);
                // i always equals j + 1, so each package name lands right after the first entry,
                // in the order of DataStore.packages.
                int i = 1;
                for (int j = 0; j < DataStore.packages.size(); j++) {
                    packageNames.add(i, DataStore.packages.get(j).getLastName());
                    i++;
                }

                // The same single-choice row layout is used for the closed spinner and its
                // drop-down list.
                final ArrayAdapter<String> searchAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_single_choice, this.packageNames);
                searchAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
                packageSpinner.setAdapter(searchAdapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void populateRoleSpinner() {
        try {
            // With an empty role list the spinner gets no adapter, so no selection event fires and
            // selectedRoleName stays at the placeholder.
            if (context != null && DataStore.roleList != null && DataStore.roleList.size() > 0) {
                roleNames = new ArrayList<>();
                // Index 0 is the placeholder, so a real role sits at spinner position j + 1 for
                // entry j.
                roleNames.add(0, userTypePlaceholder);
                int i = 1;
                for (int j = 0; j < DataStore.roleList.size(); j++) {
                    roleNames.add(i, DataStore.roleList.get(j).getValue());
                    i++;
                }

                final ArrayAdapter<String> searchAdapters = new ArrayAdapter<>(context, android.R.layout.simple_list_item_single_choice, this.roleNames);
                searchAdapters.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
                roleSpinner.setAdapter(searchAdapters);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void focusView(View view) {
        // requestFocus returns true only when the view accepts focus; only then is the keyboard
        // forced open for the field.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    public final void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Here check that the Address is valid or not
     */
    public final boolean validateAddress() {
        try {
            // The text is trimmed first, so an address of only spaces, like "   ", counts as
            // empty.
            if (addressInput.getText().toString().trim().length() < 1) {
                addressLayout.setError(getString(R.string.err_msg_address));
                focusView(addressInput);
                return false;
            } else {
                // Turning the error off clears the earlier message and the space it took under the
                // field.
                addressLayout.setErrorEnabled(false);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * Here check that the Email is valid or not
     */
    public final boolean validateEmail() {
        try {
            String email = emailInput.getText().toString().trim();

            if (email.isEmpty() || !isValidEmail(email)) {
                emailLayout.setError(getString(R.string.err_v_msg_email));
                focusView(emailInput);
                return false;
            } else {
                emailLayout.setErrorEnabled(false);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * Here check that the first name is valid or not
     */
    public final boolean validateUsername() {
        try {

            // The check is on firstNameInput, the field passed as userName to submitUser.
            if (firstNameInput.getText().toString().trim().length() < 1) {
                firstNameLayout.setError(getString(R.string.err_msg_username));
                focusView(firstNameInput);
                return false;
            } else {
                firstNameLayout.setErrorEnabled(false);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * Here check that the mobile number is valid or not
     */
    public final boolean validateNumber() {
        try {
            // Only the trimmed length is checked: empty gives the required message, 1 to 9
            // characters such as "12345" give the invalid message, and 10 or more such as
            // "9876543210" pass.
            if (numberInput.getText().toString().trim().length() < 1) {
                numberLayout.setError(getString(R.string.err_msg_numberp));
                focusView(numberInput);
                return false;
            } else {
                if (numberInput.getText().toString().trim().length() > 9) {
                    numberLayout.setErrorEnabled(false);
                } else {
                    numberLayout.setError(getString(R.string.err_v_msg_numberp));
                    focusView(numberInput);
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * Here check that the package is selected basically from spinner.
     */
    public final boolean validatePackageSelected() {
        try {
            // Selected package gets stored in a variable called selectedPackageId.
            if (selectedPackageId.length() == 0 || selectedPackageId.equals("") || selectedPackageId.equals("null")) {
                final SweetAlertDialog pDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                pDialog.setTitleText(context.getResources().getString(R.string.oops));
                pDialog.setContentText(context.getResources().getString(R.string.select_package));
                pDialog.show();
                return false;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * Here check that the user type is selected basically from spinner.
     */
    public final boolean validateUserTypeSelected() {
        try {
            // The selected role name must not be the placeholder entry.
            if (selectedRoleName.equals(userTypePlaceholder)) {
                final SweetAlertDialog pDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                pDialog.setTitleText(context.getResources().getString(R.string.oops));
                pDialog.setContentText(context.getResources().getString(R.string.select_user_type));
                pDialog.show();
                return false;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            // Any exception counts as a failed check, so the form is not submitted.
            return false;
        }
    }
}
