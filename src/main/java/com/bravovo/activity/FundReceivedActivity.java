/*
 * Shows a searchable list of received fund transfers within a chosen date range. onCreate fills
 * both date fields with today's date in AppConstants.dateFormatDmy, seeds the picker state from
 * the current calendar and requests the first page at once. fetchTransactions posts the session
 * API token, paging values and date range to the fund-received statement URL through
 * FundListLoader, with this activity as ConfirmListener. onConfirm builds the list from
 * DataStore.fundList when the tag is "FUND" and shows a warning for any other tag. The search icon
 * and swipe refresh repeat the query only when both date fields validate, and text typed in the
 * search bar filters the adapter. The date pickers write back into the fields, and DateTextWatcher
 * revalidates each field on every change.
 */
package com.bravovo.activity;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.appcompat.app.AppCompatDelegate;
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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bravovo.R;


import app.history.ui.PaymentHistoryAdapter;
import app.config.AppConstants;
import app.config.NetworkUtils;
import app.core.config.DataStore;
import app.core.listener.ConfirmListener;
import app.core.listener.DataLoadListener;
import app.core.listener.RecyclerTouchHandler;
import app.core.model.ComplainRecord;
import app.api.FundListLoader;
import app.core.session.UserSession;


import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class FundReceivedActivity extends AppCompatActivity implements
View.OnClickListener,
        ConfirmListener,
        DataLoadListener {

    
    static {
        // Runs once when the class loads and turns on AppCompat's support for vector drawables
        // referenced from resources, for the whole process.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }
    
    public static final String TAG =
            FundReceivedActivity.class.getSimpleName();

    public Toolbar toolbar;
    public SwipeRefreshLayout swipeRefresh;
    public LinearLayout searchBar;
    public EditText searchField;

    // Task controls
    public ProgressDialog progressDialog;
    public UserSession sessionManager;

    // Listeners
    public ConfirmListener callback;
    public DataLoadListener listener;

    // List adapter
    public PaymentHistoryAdapter adapter;

    // Date controls
    public EditText fromDateField;
    public EditText toDateField;
    public Calendar calendar;
    /**
     * These placeholders are replaced in onCreate with today's values; months use Calendar's
     * zero-based numbering throughout.
     */
    public int fromDay = 1;
    public int fromMonth = 1;
    public int fromYear = 2018;
    public int toDay = 1;
    public int toMonth = 1;
    public int toYear = 2018;
    public DatePickerDialog fromDatePicker;
    public DatePickerDialog toDatePicker;

    // Context reference
    public Context context;

    @Override
    public void onCreate(final Bundle savedInstance) {
        super.onCreate(savedInstance);

        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
        );

        setContentView(R.layout.activity_fundtransfer);

        context = this;
        // callback is given to the loader so results return to onConfirm.
        callback = this;
        // listener is given to the adapter; this class's onDataLoaded does nothing.
        listener = this;

        // UserSession manager
        sessionManager = new UserSession(
                getApplicationContext()
        );

        final CoordinatorLayout coordinatorLayout =
                findViewById(R.id.coordinator);
        swipeRefresh =
                findViewById(R.id.swirefersh);
        swipeRefresh.setColorSchemeResources(
                R.color.swipe_orange,
                R.color.swipe_green,
                R.color.swipe_blue
        );

        toolbar =
                findViewById(R.id.toolbar);
        toolbar.setTitle(AppConstants.fundReceivedTitle);
        setSupportActionBar(toolbar);

        // Must come after setSupportActionBar; before that call the support action bar is null.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Search view
        findViewById(R.id.search_btn).setOnClickListener(this);
        findViewById(R.id.search_x).setOnClickListener(this);
        searchBar = findViewById(R.id.search_bar);
        searchField = findViewById(R.id.search_field);

        progressDialog =
                new ProgressDialog(context);
        progressDialog.setCancelable(false);

        // Date fields ...
        fromDateField = findViewById(R.id.inputDate1);
        toDateField = findViewById(R.id.inputDate2);

        // Initialize calendar control
        calendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based, which matches what DatePickerDialog expects, so both
        // pickers open on today.
        fromDay = calendar.get(Calendar.DAY_OF_MONTH);
        fromMonth = calendar.get(Calendar.MONTH);
        fromYear = calendar.get(Calendar.YEAR);
        toDay = calendar.get(Calendar.DAY_OF_MONTH);
        toMonth = calendar.get(Calendar.MONTH);
        toYear = calendar.get(Calendar.YEAR);

        // Both fields start at today, so the first query covers a single day.
        fromDateField.setText(
                new SimpleDateFormat(
                        AppConstants.dateFormatDmy
                ).format(
                        new Date(
                                System.currentTimeMillis()
                        )
                )
        );
        toDateField.setText(
                new SimpleDateFormat(
                        AppConstants.dateFormatDmy
                ).format(
                        new Date(
                                System.currentTimeMillis()
                        )
                )
        );

        // Moves the cursor to the end of the prefilled date so typing appends to it.
        fromDateField.setSelection(
                fromDateField.getText().length()
        );
        toDateField.setSelection(
                toDateField.getText().length()
        );
        // The watchers are attached after the fields are prefilled, so filling them does not run
        // validation or recolour the text.
        fromDateField.addTextChangedListener(
                new DateTextWatcher(fromDateField)
        );
        toDateField.addTextChangedListener(
                new DateTextWatcher(toDateField)
        );

        findViewById(R.id.date_icon1).setOnClickListener(this);
        findViewById(R.id.date_icon2).setOnClickListener(this);
        findViewById(R.id.icon_search).setOnClickListener(this);

        // Initial load from offset zero with the default page size. enabledToggle is shared static
        // state that decides whether the progress dialog appears; setupList sets it to true, so
        // later searches show progress.
        fetchTransactions(
                AppConstants.zeroString,
                AppConstants.defaultPageSize,
                fromDateField.getText().toString().trim(),
                toDateField.getText().toString().trim(),
                AppConstants.enabledToggle
        );

        try {

            // Setup swipe refresh prerequisite
            swipeRefresh.setOnRefreshListener(
                    new SwipeRefreshLayout.OnRefreshListener() {
                        @Override
                        public void onRefresh() {
                            // Reloads only when both dates are valid. Otherwise the spinner is
                            // stopped here, because no request is made and no callback would stop
                            // it.
                            if (validateFromDate() && validateToDate()) {
                                // Goes through the static loadTransactions, which just calls
                                // fetchTransactions on this instance.
                                loadTransactions(FundReceivedActivity.this,
                                        AppConstants.zeroString,
                                        AppConstants.defaultPageSize,
                                        fromDateField.getText().toString().trim(),
                                        toDateField.getText().toString().trim(),
                                        AppConstants.enabledToggle);
                            } else {
                                swipeRefresh.setRefreshing(false);
                            }
                        }
                    }
            );
        } catch (Exception e) {
            // Log exception
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);

            e.printStackTrace();
        }
    }

    /**
     * Stops both the progress dialog and the swipe spinner before choosing a branch, so neither
     * keeps spinning whatever the result. "FUND" builds the list. "ELSE" and "ERROR" show the
     * payload text as the message. Any other tag shows the generic server string instead of the
     * payload. A null tag throws after the indicators stop and is recorded by the catch.
     */
    @Override
    public void onConfirm(final String handlerTag,
                          final String listPayload) {
        try {
            dismissProgress();
            swipeRefresh.setRefreshing(false);

            // Show default popup dialog
            if (handlerTag.equals("FUND")) {
                setupList();
            } else {
                if (handlerTag.equals("ELSE")) {
                    SweetAlertDialog messageDialog =
                            new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
                    messageDialog.setTitleText(getString(R.string.oops));
                    messageDialog.setContentText(listPayload);
                    messageDialog.show();
                } else {
                    if (handlerTag.equals("ERROR")) {
                        SweetAlertDialog messageDialog =
                                new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
                        messageDialog.setTitleText(getString(R.string.oops));
                        messageDialog.setContentText(listPayload);
                        messageDialog.show();
                    } else {
                        SweetAlertDialog messageDialog =
                                new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
                        messageDialog.setTitleText(getString(R.string.oops));
                        messageDialog.setContentText(getString(R.string.server));
                        messageDialog.show();
                    }
                }
            }
        } catch (Exception e) {
            // Log exception
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);

            e.printStackTrace();
        }
    }


    /**
     * The isShowing guard makes this a no-op when the dialog was never shown, for example on a
     * load that ran without progress.
     */
    public final void dismissProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }


    /**
     * Guards against a second show when a search starts while one is already running.
     */
    public final void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    
    /**
     * Runs after each "FUND" response and builds a new adapter from the list held in
     * DataStore.fundList, together with the current from and to date strings. It also enables the
     * progress dialog for all later loads.
     */
    public void setupList() {
        try {

            // Show progress on later loads
            AppConstants.enabledToggle = true;

            // Load the list adapter
            RecyclerView recyclerView = findViewById(R.id.activity_listview);
            // The adapter receives the date range that produced the list, and this activity as its
            // DataLoadListener.
            adapter = new PaymentHistoryAdapter(
                    this,
                    DataStore.fundList,
                    listener,
                    fromDateField.getText().toString().trim(),
                    toDateField.getText().toString().trim()
            );

            // setup list properties ...
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(
                    new LinearLayoutManager(context)
            );
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            // Attaching the new adapter replaces any list shown from an earlier search.
            recyclerView.setAdapter(adapter);

            // Setup touch handler for recycler view
            recyclerView.addOnItemTouchListener(
                    new RecyclerTouchHandler(
                            context,
                            recyclerView,
                            new RecyclerTouchHandler.OnItemClickListener() {
                                @Override
                                public void onItemClick(final View view,
                                                        final int position) {
                                }
                                @Override
                                public void onItemLongClick(final View view,
                                                            final int position) {
                                }
                            }
                    )
            );

            // Setup search action
            searchField =
                    findViewById(R.id.search_field);
            // The watcher reads the adapter field each time it runs, so it filters whichever
            // adapter the latest setupList created.
            searchField.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Do nothing ...
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    // Do nothing ...
                }

                // Lowercases the query with the default locale before passing it to
                // adapter.filter.
                @Override
                public void afterTextChanged(Editable editable) {

                    // Filter on search text change
                    adapter.filter(
                            searchField.getText().toString().toLowerCase(
                                    Locale.getDefault()
                            )
                    );
                }
            });

        } catch (Exception e) {
            // Log exception
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);

            e.printStackTrace();
        }
    }


    /**
     * The committed flag only controls the progress dialog; a swipe refresh passes the same shared
     * toggle but already shows its own spinner. When offline, the swipe spinner is stopped and a
     * warning is shown instead of sending a request, since no callback would follow.
     */
    public final void fetchTransactions(final String offset,
                                   final String rows,
                                   final String dateFrom,
                                   final String dateTo,
                                   final boolean committed) {
        try {
            if (NetworkUtils.ConnectivityChecker.isConnected(getApplicationContext())) {

                // Show progress
                if (committed) {
                    progressDialog.setMessage(AppConstants.pleaseWaitMessage);
                    showProgress();
                }

                // Initialize parameter map
                Map<String, String> payloadMap = new HashMap<>();
                // Every request carries the API token stored in the session, next to the paging
                // values and dates.
                payloadMap.put(AppConstants.apiTokenKey, sessionManager.getUserApiToken());
                payloadMap.put(AppConstants.offsetKey, offset);
                payloadMap.put(AppConstants.rowsKey, rows);
                payloadMap.put(AppConstants.dateFromKey, dateFrom);
                payloadMap.put(AppConstants.dateToKey, dateTo);
                payloadMap.put(AppConstants.formatKey, AppConstants.jsonKey);

                // Load then callback
                FundListLoader.getInstance(this).load(
                        callback,
                        AppConstants.fundReceivedStatementUrl,
                        payloadMap
                );

            } else {

                swipeRefresh.setRefreshing(false);

                // Network issue
                SweetAlertDialog messageDialog =
                        new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
                messageDialog.setTitleText(getString(R.string.oops));
                messageDialog.setContentText(getString(R.string.network_conn));
                messageDialog.show();
            }

        } catch (Exception e) {
            // Log exception
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);

            e.printStackTrace();
        }
    }

    @Override
    public void onClick(final View view) {
        try {
            // Dispatches on the view id. The two date icons open their pickers, the search icon
            // reruns the query, and the search button and close button show and hide the filter
            // bar.
            switch (view.getId()) {

                case R.id.date_icon1:
                    showFromDatePicker();
                    break;

                case R.id.date_icon2:
                    showToDatePicker();
                    break;

                case R.id.icon_search:
                    try {
                        // The && stops at the first failure, so when both dates are bad only the
                        // from field is checked, turned red and focused. Even when validation
                        // fails, the keyboard is still hidden afterwards.
                        if (validateFromDate() && validateToDate()) {
                            fetchTransactions(AppConstants.zeroString,
                                    AppConstants.defaultPageSize,
                                    fromDateField.getText().toString().trim(),
                                    toDateField.getText().toString().trim(),
                                    AppConstants.enabledToggle);
                        }
                        ((InputMethodManager) this
                                        .getSystemService(INPUT_METHOD_SERVICE))
                                .hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Restores the hidden keyboard mode, because a failed validation may have
                    // switched it to always visible through focusField.
                    getWindow().setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                    );
                    break;

                case R.id.search_btn:
                    searchBar.setVisibility(View.VISIBLE);
                    break;

                // Hides the filter bar and keyboard, then clears the query. Clearing fires the
                // watcher added by setupList, which filters with an empty string. That watcher
                // exists only after setupList has run, and by then the adapter is set.
                case R.id.search_x:
                    searchBar.setVisibility(View.GONE);
                    try {
                        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
                                .hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
                    } catch (Exception ignored) {
                    }
                    getWindow().setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                    );
                    searchField.setText("");
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            // Log exception
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);

            e.printStackTrace();
        }
    }

    
    /**
     * A date is invalid when it is empty after trimming or when DateValidator rejects it. An
     * invalid date turns red and takes focus; a valid one turns black again. The watcher calls
     * this on every edit, so the colour follows the typing.
     */
    public final boolean validateFromDate() {
        if(this.fromDateField.getText().toString().trim().length() < 1 ||
                !NetworkUtils.DateValidator.isValid(
                        this.fromDateField.getText().toString().trim()
                )
                ) {
            this.fromDateField.setTextColor(Color.RED);
            focusField(this.fromDateField);
            return false;
        } else {
            this.fromDateField.setTextColor(Color.BLACK);
            return true;
        }
    }

    
    public final boolean validateToDate() {
        if(this.toDateField.getText().toString().trim().length() < 1 ||
                !NetworkUtils.DateValidator.isValid(
                        this.toDateField.getText().toString().trim()
                )
                ) {
            this.toDateField.setTextColor(Color.RED);
            focusField(this.toDateField);
            return false;
        } else {
            this.toDateField.setTextColor(Color.BLACK);
            return true;
        }
    }

    
    /**
     * Switches the soft input mode to always visible only if the view actually took focus.
     */
    public final void focusField(final View view) {

        // Show the keyboard once the field takes focus
        if(view.requestFocus()) {
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
            );
        }
    }

    
    /**
     * Opens on the last chosen from date, or today. In the callback the picker's zero-based month
     * is raised by one to build an "M/d/year" string, parsed by the Date(String) constructor, and
     * reformatted into dateFormatDmy. For example, month 2 and day 5 become "3/5/" followed by the
     * year. Setting the text triggers DateTextWatcher, which runs validateFromDate. The chosen
     * values are stored so that the next opening starts there.
     */
    public final void showFromDatePicker() {
        try {
            fromDatePicker = new DatePickerDialog(
                    FundReceivedActivity.this,
                    new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker datePicker, int year,
                                              int month, int day) {
                            Date date = new Date(
                                    ((month + 1) + "/" + day + "/" + year)
                            );
                            fromDateField.setText(
                                    new SimpleDateFormat(
                                            AppConstants.dateFormatDmy).format(date)
                            );
                            fromDateField.setSelection(
                                    fromDateField.getText().length()
                            );
                            fromYear = year;
                            fromMonth = month;
                            fromDay = day;

                        }
                    },
                    fromYear,
                    fromMonth,
                    fromDay
            );
            fromDatePicker.show();
        } catch (Exception e) {
            // Log exception
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);

            e.printStackTrace();
        }
    }

    
    /**
     * Same flow as showFromDatePicker, but it writes the to field and the to fields of the picker
     * state.
     */
    public final void showToDatePicker() {
        try {
            toDatePicker = new DatePickerDialog(
                    FundReceivedActivity.this,
                    new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker datePicker, int year,
                                              int month, int day) {
                            Date date = new Date(
                                    ((month + 1) + "/" + day + "/" + year)
                            );
                            toDateField.setText(
                                    new SimpleDateFormat(
                                            AppConstants.dateFormatDmy).format(date)
                            );
                            toDateField.setSelection(
                                    toDateField.getText().length()
                            );
                            toYear = year;
                            toMonth = month;
                            toDay = day;
                        }
                    },
                    toYear,
                    toMonth,
                    toDay
            );
            toDatePicker.show();
        } catch (Exception e) {
            // Log exception
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);

            e.printStackTrace();
        }
    }

    @Override
    public void onDataLoaded(ComplainRecord complain) {

    }

    /**
     * Chooses the validator by the watched view's id: inputDate1 runs the from check and
     * inputDate2 the to check. Any other id does nothing.
     */
    public class DateTextWatcher implements TextWatcher {
        public View view;

        public DateTextWatcher(View view) {
            this.view = view;
        }

        /**
         * Runs after every change, whether it comes from typing or from a date picker, so the
         * colour and focus always reflect the current text.
         */
        @Override
        public void afterTextChanged(final Editable editable) {
            try {
                switch (this.view.getId()) {
                    case R.id.inputDate1:
                        validateFromDate();
                        break;

                    case R.id.inputDate2:
                        validateToDate();
                        break;
                }

            } catch (Exception e) {
                // Log exception
                FirebaseCrashlytics.getInstance().log(TAG);
                FirebaseCrashlytics.getInstance().recordException(e);

                e.printStackTrace();
            }
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start,
                                      int count, int after) {}

        @Override
        public void onTextChanged(CharSequence charSequence, int start,
                                  int before, int count) {}
    }

    /**
     * Static setters store the value on the given instance and return the same value, which lets
     * the call be used inside an expression.
     */
    public static int setFromYear(FundReceivedActivity instance, int f) {
        instance.fromYear = f;
        return f;
    }

    public static int setFromMonth(FundReceivedActivity instance, int f) {
        instance.fromMonth = f;
        return f;
    }

    public static int setFromDay(FundReceivedActivity instance, int f) {
        instance.fromDay = f;
        return f;
    }

    public static int setToYear(FundReceivedActivity instance, int f) {
        instance.toYear = f;
        return f;
    }

    public static int setToMonth(FundReceivedActivity instance, int f) {
        instance.toMonth = f;
        return f;
    }

    public static int setToDay(FundReceivedActivity instance, int f) {
        instance.toDay = f;
        return f;
    }

    public static EditText getSearchField(FundReceivedActivity instance) {
        return instance.searchField;
    }

    public static PaymentHistoryAdapter getAdapter(FundReceivedActivity instance) {
        return instance.adapter;
    }

    /**
     * Runs the full validation, including recolouring and possibly focusing the field, not just a
     * check.
     */
    public static boolean isFromDateValid(FundReceivedActivity instance) {
        return instance.validateFromDate();
    }

    public static boolean isToDateValid(FundReceivedActivity instance) {
        return instance.validateToDate();
    }

    public static EditText getFromDateField(FundReceivedActivity instance) {
        return instance.fromDateField;
    }

    public static EditText getToDateField(FundReceivedActivity instance) {
        return instance.toDateField;
    }

    /**
     * Static helper used by the swipe-refresh listener; it passes its arguments unchanged to
     * fetchTransactions on the given instance.
     */
    public static void loadTransactions(FundReceivedActivity instance,
                                        String offset, String rows,
                                        String date_from, String date_to,
                                        boolean flag) {
        instance.fetchTransactions(offset, rows, date_from, date_to, flag);
    }

    public static SwipeRefreshLayout getSwipeRefresh(
            FundReceivedActivity instance) {
        return instance.swipeRefresh;
    }
}
