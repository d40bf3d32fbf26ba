package com.bravovo.activity;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.appcompat.app.AppCompatActivity;
import cn.pedant.SweetAlert.SweetAlertDialog;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bravovo.R;

import androidx.appcompat.app.AppCompatDelegate;

import app.history.ui.ProviderTxnAdapter;
import app.api.ProviderTransactionApi;
import app.api.UserListLoader;
import app.config.AppConstants;
import app.config.DataHelper;
import app.config.NetworkUtils;
import app.core.config.DataStore;
import app.core.listener.ConfirmListener;
import app.core.listener.DataLoadListener;
import app.core.listener.RecyclerTouchHandler;
import app.core.model.ComplainRecord;
import app.core.session.UserSession;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The handler for managing user downline provider history requests and responses.
 */
public class DownActivity extends AppCompatActivity implements View.OnClickListener, ConfirmListener, DataLoadListener {

    /**
     * The tag used to identify the activity status messages.
     */
    public static final String TAG = DownActivity.class.getSimpleName();

    static {
        // This runs once at class load, before any layout of this activity is inflated, so vector
        // drawables from resources can be used by AppCompat views.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * The user session.
     */
    public UserSession session;

    /**
     * The context.
     */
    public Context context;

    /**
     * The response listener.
     */
    public ConfirmListener responseListener;

    /**
     * The listener passed to the result adapter.
     */
    public DataLoadListener errorListener;

    /**
     * The toolbar.
     */
    public Toolbar toolbar;

    /**
     * The progress dialog.
     */
    public ProgressDialog progressDialog;

    /**
     * The query input field for the start date range.
     */
    public EditText startDateField;

    /**
     * The query input field for the end date range.
     */
    public EditText endDateField;

    /**
     * The query input field for the users drop-down.
     */
    public Spinner statusSpinner;

    /**
     * The refresh swipe layout.
     */
    public SwipeRefreshLayout swipeRefresh;

    /**
     * The variable for tracking calendar data.
     */
    public Calendar calendar;

    /**
     * The start date picker container.
     */
    public DatePickerDialog startDatePicker;

    /**
     * The end date picker container.
     */
    public DatePickerDialog endDatePicker;

    /**
     * The data helper.
     */
    public DataHelper dataHelper;

    /**
     * The start day of month.
     */
    public int startDay = 1;

    /**
     * The start month.
     */
    public int startMonth = 1;

    /**
     * The start year.
     */
    public int startYear = 2017;

    /**
     * The end day of month.
     */
    public int endDay = 1;

    /**
     * The end month.
     */
    public int endMonth = 1;

    /**
     * The end year.
     */
    public int endYear = 2017;

    /**
     * The default message for blank spinner value.
     */
    public String userPlaceholder = "--Select User--";

    /**
     * The value resolved for the selected user.
     */
    public String selectedStatus = "0";

    /**
     * The default user spinner value.
     */
    public String selectedUser = "--Select User--";

    /**
     * The results adapter.
     */
    public ProviderTxnAdapter resultAdapter;

    /**
     * The array of users.
     */
    public ArrayList<String> userNames;

    /**
     * The search text field.
     */
    public EditText searchField;

    /**
     * The search bar.
     */
    public LinearLayout searchBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set the input mode.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        setContentView(R.layout.activity_down);

        // Assign the context.
        context = this;

        // Both listeners are this activity, so API and adapter callbacks come back to onConfirm
        // and onDataLoaded.
        responseListener = this;

        errorListener = this;

        // Start a new session.
        session = new UserSession(getApplicationContext());

        dataHelper = new DataHelper(getApplicationContext());

        // Setup the view elements.
        CoordinatorLayout coordinatorLayout = findViewById(R.id.coordinator);
        swipeRefresh = findViewById(R.id.swirefersh);
        swipeRefresh.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green, R.color.swipe_blue);

        // Setup the toolbar.
        toolbar = findViewById(R.id.toolbar);
        // setSupportActionBar must come after the title is set and before getSupportActionBar is
        // used, which is why these lines run in this order.
        toolbar.setTitle(AppConstants.fromDownlineHistoryTitle);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        findViewById(R.id.search_btn).setOnClickListener(this);

        findViewById(R.id.search_x).setOnClickListener(this);

        searchBar = findViewById(R.id.search_bar);

        searchField = findViewById(R.id.search_field);

        // Setup progress dialog.
        progressDialog = new ProgressDialog(context);
        // The dialog cannot be dismissed by the user. It stays until hideProgress runs from
        // onConfirm, so every request that shows it must end in a callback there.
        progressDialog.setCancelable(false);

        // Setup start date field.
        startDateField = findViewById(R.id.inputDate1);

        // Setup end date field.
        endDateField = findViewById(R.id.inputDate2);

        // Setup the user options.
        statusSpinner = findViewById(R.id.status);
        statusSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // On selecting a spinner item.
                try {

                    selectedUser = statusSpinner.getSelectedItem().toString();

                    // Until the list is built, selectedStatus keeps its earlier value, starting at
                    // "0". Once built, even the placeholder row is resolved through getUserId.
                    if (userNames != null)

                        selectedStatus = dataHelper.getUserId(context, selectedUser);

                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // DO nothing.
            }

        });

        // This first build uses whatever DataStore.userList already holds, or only the
        // placeholder. The list is built again when the "DOWNUSER" response arrives.
        loadUserList();

        // Set the date range.
        calendar = Calendar.getInstance();
        // Calendar.MONTH counts from 0, and DatePickerDialog expects the same, so the month is
        // stored unconverted. These values replace the field defaults before any picker can open.
        startDay = calendar.get(Calendar.DAY_OF_MONTH);
        startMonth = calendar.get(Calendar.MONTH);
        startYear = calendar.get(Calendar.YEAR);

        endDay = calendar.get(Calendar.DAY_OF_MONTH);
        endMonth = calendar.get(Calendar.MONTH);
        endYear = calendar.get(Calendar.YEAR);

        // Prepare the date label display.
        String dateString = (new SimpleDateFormat(AppConstants.dateFormatDmy)).format(new Date(System.currentTimeMillis()));
        startDateField.setText(dateString);
        endDateField.setText(dateString);

        // Keep the cursor at the end of the text field.
        startDateField.setSelection(startDateField.getText().length());
        endDateField.setSelection(endDateField.getText().length());

        // Bind the validators to the input fields.
        startDateField.addTextChangedListener(new DateFieldWatcher(startDateField));
        // These watchers are attached only after the fields get today's text, so that initial text
        // is not validated and never turns red.
        endDateField.addTextChangedListener(new DateFieldWatcher(endDateField));

        // Register the start date field listener.
        findViewById(R.id.date_icon1).setOnClickListener(this);

        // Register the end date field listener.
        findViewById(R.id.date_icon2).setOnClickListener(this);

        // Register the submit button listener.
        findViewById(R.id.icon_search).setOnClickListener(this);

        // Request the user list.
        loadStatuses();

        try {
            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

                @Override
                public void onRefresh() {

                    // If validation fails, the swipe indicator must be stopped here, because no
                    // request will arrive to stop it.
                    if (validateStartDate() && validateEndDate() && validateUser()) {

                        // Searches always start at offset zero with the default page size. The
                        // resolved user id, not the display name, goes in the username parameter.
                        sendSearchRequest(AppConstants.zeroString, AppConstants.defaultPageSize, startDateField.getText().toString().trim(),
                                endDateField.getText().toString().trim(), selectedStatus, AppConstants.enabledToggle);

                    } else {

                        // Without this, the indicator started by the swipe would keep spinning.
                        swipeRefresh.setRefreshing(false);
                    }
                }

            });
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Process the pop-up confirmations.
     *
     * @param tag     A string indicating the success/error status.
     * @param message The confirmation message.
     */
    @Override
    public void onConfirm(String tag, String message) {
        try {

            // Hide progress dialog.
            hideProgress();

            // Stop the refresh widget.
            swipeRefresh.setRefreshing(false);

            // Progress and refresh are stopped before dispatching, so any tag, including an
            // unknown one, ends the loading state. "DOWNUSER" and "DOWN" read the data the request
            // left in DataStore.
            if (tag.equals("DOWNUSER")) {

                loadUserList();

            } else if (tag.equals("DOWN")) {

                setupResultList();

            } else if (tag.equals("ELSE")) {

                SweetAlertDialog messageBox = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
                messageBox.setTitleText(getString(R.string.oops));
                messageBox.setContentText(message);
                messageBox.show();

            } else if (tag.equals("ERROR")) {

                SweetAlertDialog messageBox = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
                messageBox.setTitleText(getString(R.string.oops));
                messageBox.setContentText(message);
                messageBox.show();

            } else {

                SweetAlertDialog messageBox = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
                messageBox.setTitleText(getString(R.string.oops));
                messageBox.setContentText(getString(R.string.server));
                messageBox.show();
            }

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Callbacks from the result adapter are not acted on here.
     */
    @Override
    public void onDataLoaded(ComplainRecord model) {
    }

    /**
     * The start date picker processor.
     */
    public final void showStartDatePicker() {

        try {

            // Create the date picker with the current or preset date.

            startDatePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker datePicker, int y, int m, int d) {

                    // Prepare the date label for display.
                    Date date = new Date((m + 1) + "/" + d + "/" + y);
                    // The picker reports months from 0, so the string built above adds 1 before
                    // Date parses it as month/day/year. For example, m = 0 and d = 5 give "1/5/"
                    // followed by the year.
                    String dateString = (new SimpleDateFormat(AppConstants.dateFormatDmy)).format(date);

                    // Output the selected date.
                    startDateField.setText(dateString);
                    startDateField.setSelection(startDateField.getText().length());

                    // Track the date change.
                    startYear = y;
                    // The month is kept 0-based so that reopening the picker starts on the chosen
                    // day.
                    startMonth = m;
                    startDay = d;
                }

            }, startYear, startMonth, startDay);

            // Open the picker on the screen.
            startDatePicker.show();

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * The end date picker processor.
     */
    public final void showEndDatePicker() {

        try {

            // Create the date picker with the current or preset date.

            endDatePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker datePicker, int y, int m, int d) {

                    // Prepare the date label for display.
                    Date date = new Date((m + 1) + "/" + d + "/" + y);
                    // The picker reports months from 0, so the string built above adds 1 before
                    // Date parses it as month/day/year.
                    String dateString = (new SimpleDateFormat(AppConstants.dateFormatDmy)).format(date);

                    // Output the selected date.
                    endDateField.setText(dateString);
                    endDateField.setSelection(endDateField.getText().length());

                    // Track the date change.
                    endYear = y;
                    // The month is kept 0-based so that reopening the picker starts on the chosen
                    // day.
                    endMonth = m;
                    endDay = d;
                }

            }, endYear, endMonth, endDay);

            // Open the picker on the screen.
            endDatePicker.show();

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Load the users into the drop-down options.
     */
    public final void loadUserList() {

        try {

            // Index 0 is always the placeholder, and users follow from index 1. A null or empty
            // store yields only the placeholder, which validateUser rejects.
            if (DataStore.userList != null && DataStore.userList.size() > 0) {

                userNames = new ArrayList<>();
                userNames.add(0, userPlaceholder);
                int increment = 1;

                for (int i = 0; i < DataStore.userList.size(); i++) {

                    // increment is always i + 1, so each name keeps its store order after the
                    // placeholder.
                    userNames.add(increment, DataStore.userList.get(i).getUsername());
                    increment++;
                }

                ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(context,
                        android.R.layout.simple_list_item_1, userNames);

                dataAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);

                statusSpinner.setAdapter(dataAdapter);

            } else {

                userNames = new ArrayList<>();
                userNames.add(0, userPlaceholder);

                ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(context,
                        android.R.layout.simple_list_item_1, userNames);

                dataAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);

                statusSpinner.setAdapter(dataAdapter);
            }

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * The search provider history request processor.
     *
     * @param offset        The page offset.
     * @param rows          The number of records displayed per page.
     * @param dateFrom      The start date range.
     * @param dateTo        The end date range.
     * @param username      The user filter.
     * @param displayToggle Defines whether to display the progress.
     */
    public final void sendSearchRequest(String offset, String rows, String dateFrom, String dateTo, String username, boolean displayToggle) {

        try {

            // Validate the network connectivity.
            if (!NetworkUtils.ConnectivityChecker.isConnected(getApplicationContext())) {

                // Stop the refresh widget.
                swipeRefresh.setRefreshing(false);

                SweetAlertDialog messageBox = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
                messageBox.setTitleText(getString(R.string.oops));
                messageBox.setContentText(getString(R.string.network_conn));
                messageBox.show();

                return;
            }

            // The progress dialog appears only on request; the refresh indicator is handled
            // separately.
            if (displayToggle) {

                // Display progress.
                progressDialog.setMessage(AppConstants.pleaseWaitMessage);

                showProgress();
            }

            // Build the request parameters.
            Map<String, String> keyValues = new HashMap<>();
            keyValues.put(AppConstants.apiTokenKey, session.getUserApiToken());
            keyValues.put(AppConstants.offsetKey, offset);
            keyValues.put(AppConstants.rowsKey, rows);
            keyValues.put(AppConstants.dateFromKey, dateFrom);
            keyValues.put(AppConstants.dateToKey, dateTo);
            keyValues.put(AppConstants.usernameKey, username);
            keyValues.put(AppConstants.formatKey, AppConstants.jsonKey);

            // Start the provider history request.
            ProviderTransactionApi.getInstance(this)
                    .sendRequest(responseListener, AppConstants.downlineTransactionsUrl, keyValues);

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Request the downline user list.
     */
    public final void loadStatuses() {

        try {

            // Validate the network connectivity.
            if (!NetworkUtils.ConnectivityChecker.isConnected(getApplicationContext())) {

                // Stop the refresh widget.
                swipeRefresh.setRefreshing(false);

                SweetAlertDialog messageBox = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
                messageBox.setTitleText(getString(R.string.oops));
                messageBox.setContentText(getString(R.string.network_conn));
                messageBox.show();

                return;
            }

            // The indicator shows while the user list loads. onConfirm, or the catch below, turns
            // it off.
            swipeRefresh.setRefreshing(true);

            // Build the request parameters.
            Map<String, String> keyValues = new HashMap<>();
            keyValues.put(AppConstants.apiTokenKey, session.getUserApiToken());
            keyValues.put(AppConstants.formatKey, AppConstants.jsonKey);

            // Start the user list request.
            UserListLoader.getInstance(this)
                    .fetch(responseListener, AppConstants.downlineUsersUrl, keyValues);

        } catch (Exception e) {

            // Stop the refresh widget.
            swipeRefresh.setRefreshing(false);

            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }

    /**
     * Display the provider history result list.
     */
    public void setupResultList() {

        try {

            // This shared static flag is passed as displayToggle by later searches. After the
            // first result list, those searches show the progress dialog.
            AppConstants.enabledToggle = true;

            RecyclerView recyclerView = findViewById(R.id.activity_listview);
            // The adapter receives the field text and selected id as they are when the response
            // arrives, not as they were when the request was sent.
            resultAdapter = new ProviderTxnAdapter(this, DataStore.providerTransactions, errorListener, startDateField.getText().toString().trim(), endDateField.getText().toString().trim(), selectedStatus);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(resultAdapter);
            recyclerView.addOnItemTouchListener(new RecyclerTouchHandler(context, recyclerView, new RecyclerTouchHandler.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {

                }

                @Override
                public void onItemLongClick(View view, int position) {

                }
            }));

            searchField = findViewById(R.id.search_field);

            searchField.addTextChangedListener(new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {

                    // Filter the results by the search text.
                    resultAdapter.filter(searchField.getText().toString().toLowerCase(Locale.getDefault()));
                }

            });

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View view) {

        try {
            switch (view.getId()) {

                case R.id.date_icon1:
                    // Open the start date picker.
                    showStartDatePicker();
                    break;

                case R.id.date_icon2:
                    // Open the end date picker.
                    showEndDatePicker();
                    break;

                case R.id.icon_search:
                    try {
                        // Validate the inputs and start the search.
                        if (validateStartDate() && validateEndDate() && validateUser()) {

                            // Send the search request.
                            sendSearchRequest(AppConstants.zeroString, AppConstants.defaultPageSize, startDateField.getText().toString().trim(), endDateField.getText().toString().trim(), selectedStatus, AppConstants.enabledToggle);

                        }

                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        // The keyboard is hidden whether or not validation passed.
                        imm.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        // focusView may have switched the keyboard to always visible for an
                        // invalid date. This restores the hidden mode after a search.
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().log(TAG);
                        FirebaseCrashlytics.getInstance().recordException(e);
                        e.printStackTrace();
                    }

                    break;

                case R.id.search_btn:

                    searchBar.setVisibility(View.VISIBLE);

                    break;

                case R.id.search_x:

                    searchBar.setVisibility(View.GONE);

                    try {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
                    } catch (Exception e) {
                        // Ignored.
                    }

                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                    // Clearing the field fires the search watcher, if one is attached, with empty
                    // text.
                    searchField.setText("");

                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Show the progress dialog.
     */
    public final void showProgress() {

        // The check prevents showing the dialog twice when requests overlap.
        if (!progressDialog.isShowing()) {

            progressDialog.show();
        }

    }

    /**
     * Hide the progress dialog.
     */
    public final void hideProgress() {

        // The check prevents dismissing a dialog that is not shown.
        if (progressDialog.isShowing()) {

            progressDialog.dismiss();
        }

    }

    /**
     * Validate the start date range.
     *
     * @return A boolean indicating the validation status.
     */
    public final boolean validateStartDate() {

        // Empty text is rejected before the format check, and either failure marks the field red
        // and focuses it.
        if (startDateField.getText().toString().trim().length() < 1 || !NetworkUtils.DateValidator.isValidDate(startDateField.getText().toString().trim())) {

            startDateField.setTextColor(Color.RED);
            focusView(startDateField);

            return false;
        }

        startDateField.setTextColor(Color.BLACK);

        return true;
    }

    /**
     * Validate the end date range.
     *
     * @return A boolean indicating the validation status.
     */
    public final boolean validateEndDate() {

        // Empty text is rejected before the format check, and either failure marks the field red
        // and focuses it.
        if (endDateField.getText().toString().trim().length() < 1 || !NetworkUtils.DateValidator.isValidDate(endDateField.getText().toString().trim())) {

            endDateField.setTextColor(Color.RED);
            focusView(endDateField);

            return false;
        }

        endDateField.setTextColor(Color.BLACK);

        return true;
    }

    /**
     * Validate the selected user.
     *
     * @return A boolean indicating the validation status.
     */
    public final boolean validateUser() {

        // This check compares against a literal that must stay equal to userPlaceholder. If the
        // two differ, the placeholder row would pass as a real user.
        try {
            // Check whether the user is selected.
            if (selectedUser.equals("--Select User--")) {

                SweetAlertDialog messageBox = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                messageBox.setTitleText(context.getResources().getString(R.string.oops));
                messageBox.setContentText(context.getResources().getString(R.string.select_user));
                messageBox.show();

                return false;
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();

            return false;
        }

        return true;
    }

    /**
     * The form validation focus manager.
     *
     * @param view The view object.
     */
    public final void focusView(View view) {

        if (view.requestFocus()) {
            // The keyboard is forced visible only when the invalid field actually took focus.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }

    }

    /**
     * The date field validator.
     */
    public class DateFieldWatcher implements TextWatcher {

        /**
         * The input field.
         */
        public View watchedView;

        /**
         * The Constructor.
         *
         * @param view The input field.
         */
        public DateFieldWatcher(View view) {

            watchedView = view;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        /**
         * This runs on every edit, including text set by the date pickers, so a partly typed date
         * turns red and takes focus at once.
         */
        @Override
        public void afterTextChanged(Editable editable) {
            try {
                // One watcher class serves both date fields and picks the validator by view id. A
                // field with any other id is ignored.
                switch (watchedView.getId()) {

                    case R.id.inputDate1:
                        // Validate the start date.
                        validateStartDate();

                        break;

                    case R.id.inputDate2:
                        // Validate the end date.
                        validateEndDate();

                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().log(TAG);
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }
        }

    }

}
