/*
 * Loads and lists the fund-received statement entries for a date range the user chooses. onCreate
 * fills both date fields with today's date, wires the click handlers, and starts a first load
 * straight away; later loads come from the search icon or a swipe refresh, and both of those pass
 * through the two date validators first. loadFundReport sends the request parameters to
 * FundListLoader with this activity as the ConfirmListener. onConfirm then stops the spinners and
 * either builds the list from DataStore.fundList through setupRecycler or shows a warning dialog.
 * The date fields, the progress dialog, the swipe layout and the static
 * AppConstants.enabledToggle, which is passed as the show-progress flag, are shared across these
 * steps.
 */
package com.bravovo.activity;

import cn.pedant.SweetAlert.SweetAlertDialog;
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bravovo.R;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.history.ui.FundTransferAdapter;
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

/**
 * Dmr Fund Received Statement Report
 */
@SuppressWarnings("all")
public class DMRFundReceivedActivity extends AppCompatActivity implements View.OnClickListener, ConfirmListener, DataLoadListener {
    /**
     * Used as the Crashlytics log text in the catch blocks that report exceptions.
     */
    public static final String TAG = DMRFundReceivedActivity.class.getSimpleName();

    static {
        // A static initializer runs once when the class loads, before any instance exists, so
        // vector drawables from resources work in compat widgets on every screen of this type.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    private Context context;
    private ProgressDialog progressDialog;
    private DatePickerDialog fromDatePicker;
    private DatePickerDialog toDatePicker;

    /**
     * Both listeners are set to this activity in onCreate; responseListener goes to the loader and
     * resultListener goes to the adapter.
     */
    private ConfirmListener responseListener;
    private DataLoadListener resultListener;

    private FundTransferAdapter adapter;
    private UserSession session;
    private Calendar calendar;

    /**
     * Seed values for the date pickers, with months zero-based as in Calendar.MONTH and
     * DatePickerDialog; onCreate overwrites them with today before any picker can open.
     */
    private int toDay = 1, toMonth = 1, toYear = 2018;
    private int fromDay = 1, fromMonth = 1, fromYear = 2018;

    private EditText toDateField, fromDateField, searchField;
    private SwipeRefreshLayout swipeRefresh;
    private LinearLayout searchBar;
    private Toolbar toolbar;

    /**
     * The isShowing check makes this safe to call when nothing was shown, for example in onConfirm
     * when show was false.
     */
    private void dismissProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Offset and rows are sent as strings, and the dates are sent in the same display format the
     * fields hold; show decides whether the blocking progress dialog appears while the request
     * runs.
     */
    @SuppressWarnings("all")
    private void loadFundReport(String offset, String rows, String dtFrom, String dtTo, boolean show) {
        //checking the availability of network
        try {
            // When offline the loader is never called, so no onConfirm will follow from this call.
            if (NetworkUtils.ConnectivityChecker.isConnected(getApplicationContext())) {
                if (show) {
                    progressDialog.setMessage(AppConstants.pleaseWaitMessage);
                    showProgress();
                }

                Map<String, String> parameters = new HashMap<>();
                // Each request carries the token from the current UserSession together with
                // paging, date range and response-format parameters.
                parameters.put(AppConstants.apiTokenKey, session.getUserApiToken());
                parameters.put(AppConstants.offsetKey, offset);
                parameters.put(AppConstants.rowsKey, rows);
                parameters.put(AppConstants.dateFromKey, dtFrom);
                parameters.put(AppConstants.dateToKey, dtTo);
                parameters.put(AppConstants.formatKey, AppConstants.jsonKey);

                // making the network call to fetch the data
                FundListLoader.getInstance(this).load(responseListener, AppConstants.fundReceivedStatementDmrUrl, parameters);
            } else {
                // The swipe spinner must be stopped here because onConfirm, which normally stops
                // it, will not run for this call.
                swipeRefresh.setRefreshing(false);
                SweetAlertDialog messageDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
                messageDialog.setTitleText(getString(R.string.oops));
                messageDialog.setContentText(getString(R.string.network_conn));
                messageDialog.show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * requestFocus returns true only if the view actually took focus, and only then is the soft
     * keyboard forced visible so the user can correct the field.
     */
    private void focusView(View view) {
        if (view.requestFocus())
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    /**
     * Fetching arraylist value to show it inside the recycleview as list
     */
    public void setupRecycler() {
        // This runs on each FUND response, so the list and its adapter are rebuilt from scratch
        // after every successful load.
        try {
            // Setting the static toggle to true means that loads started later from the search
            // icon or refresh, which pass this value as show, display the progress dialog.
            AppConstants.enabledToggle = true;
            RecyclerView recyclerView = (RecyclerView) findViewById(R.id.activity_listview);
            // The adapter takes the shared static DataStore.fundList as it stands when the
            // response arrives, and the trimmed texts of both date fields at that moment.
            adapter = new FundTransferAdapter(this, DataStore.fundList, resultListener, fromDateField.getText().toString().trim(), toDateField.getText().toString().trim());
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapter);

            //enabling the touch event on each items on the recyclerview
            recyclerView.addOnItemTouchListener(new RecyclerTouchHandler(context, recyclerView, new RecyclerTouchHandler.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {

                }

                @Override
                public void onItemLongClick(View view, int position) {

                }
            }));

            //this filter event will we work by typing the text inside the searchbox
            searchField = (EditText) findViewById(R.id.search_field);
            // Typing in the search box filters the current adapter in place, and no new request is
            // made.
            searchField.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The query is lower-cased with the default locale before filtering; clearing
                    // the box passes an empty string.
                    adapter.filter(searchField.getText().toString().toLowerCase(Locale.getDefault()));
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
            // A single listener serves all five clickable views, and the view id chooses the
            // action.
            switch (view.getId()) {
                case R.id.search_btn:
                    searchBar.setVisibility(View.VISIBLE);
                    break;
                case R.id.search_x:
                    // Closing the search bar also hides the keyboard and clears the query.
                    searchBar.setVisibility(View.GONE);
                    // A failure while hiding the keyboard is ignored, so the bar still closes and
                    // the text is still cleared.
                    try {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
                    } catch (Exception e) {
                    }
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    // Clearing the text fires the search TextWatcher, if setupRecycler has
                    // attached one, so the adapter is filtered with an empty string.
                    searchField.setText("");
                    break;
                case R.id.icon_search:
                    try {
                        // The && short-circuits: if the from-date is invalid, the to-date is
                        // neither checked nor recoloured, and only the from-field takes focus.
                        if (isFromDateValid() && isToDateValid())
                            loadFundReport(AppConstants.zeroString, AppConstants.defaultPageSize, fromDateField.getText().toString().trim(), toDateField.getText().toString().trim(), AppConstants.enabledToggle);
                        // The keyboard is hidden whether or not the dates passed and a load
                        // started.
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().log(TAG);
                        FirebaseCrashlytics.getInstance().recordException(e);
                        e.printStackTrace();
                    }
                    break;
                case R.id.date_icon1:
                    showFromDatePicker();
                    break;
                case R.id.date_icon2:
                    showToDatePicker();
                    break;
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * called after the API call and checking the responsecode and response message.
     * redirect to respective dialog box depends on the response from the API call
     *
     * @param responseCode : dialog type
     * @param message      : message inside the dialog
     */
    @Override
    public void onConfirm(String responseCode, String message) {
        // Both spinners are stopped before the code is inspected, so they end for every response;
        // a null responseCode throws inside the try and is only logged.
        try {
            dismissProgress();
            swipeRefresh.setRefreshing(false);

            // "FUND" is the one code that leads to the list being built; "ELSE" and "ERROR" show
            // the message that came back, and any other code shows the generic server string.
            if (responseCode.equals("FUND")) {
                setupRecycler();
            } else if (responseCode.equals("ELSE")) {
                SweetAlertDialog messageDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
                messageDialog.setTitleText(getString(R.string.oops));
                messageDialog.setContentText(message);
                messageDialog.show();
            } else if (responseCode.equals("ERROR")) {
                SweetAlertDialog messageDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
                messageDialog.setTitleText(getString(R.string.oops));
                messageDialog.setContentText(message);
                messageDialog.show();
            } else {
                SweetAlertDialog messageDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
                messageDialog.setTitleText(getString(R.string.oops));
                messageDialog.setContentText(getString(R.string.server));
                messageDialog.show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * A field fails when its trimmed text is empty or rejected by NetworkUtils.DateValidator; a
     * failing field turns red and takes focus, and a passing one turns black again.
     */
    private boolean isToDateValid() {
        if (toDateField.getText().toString().trim().length() < 1 || !NetworkUtils.DateValidator.isValid(toDateField.getText().toString().trim())) {
            // These side effects happen on every call, including the calls the DateFieldWatcher
            // makes after each keystroke.
            toDateField.setTextColor(Color.RED);
            focusView(toDateField);
            return false;
        } else {
            toDateField.setTextColor(Color.BLACK);
        }
        return true;
    }

    /**
     * Follows the same rules as isToDateValid, applied to the from-date field.
     */
    private boolean isFromDateValid() {
        if (fromDateField.getText().toString().trim().length() < 1 || !NetworkUtils.DateValidator.isValid(fromDateField.getText().toString().trim())) {
            fromDateField.setTextColor(Color.RED);
            focusView(fromDateField);
            return false;
        } else {
            fromDateField.setTextColor(Color.BLACK);
        }
        return true;
    }

    /**
     * The adapter gets this activity as its DataLoadListener, so any record it reports here is
     * ignored.
     */
    @Override
    public void onDataLoaded(ComplainRecord record) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keyboard starts hidden even though the date fields are editable, so it does not
        // cover the list when the screen opens.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_fundtransfer);

        context = this;
        responseListener = this;
        resultListener = this;

        session = new UserSession(getApplicationContext());
        getApplicationContext();

        CoordinatorLayout coordinatorLayout = findViewById(R.id.coordinator);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swirefersh);
        // These three colours cycle in the pull-to-refresh indicator.
        swipeRefresh.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green, R.color.swipe_blue);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(AppConstants.dmrFundReceivedTitle);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        findViewById(R.id.search_btn).setOnClickListener(this);
        findViewById(R.id.search_x).setOnClickListener(this);
        searchBar = (LinearLayout) findViewById(R.id.search_bar);
        searchField = (EditText) findViewById(R.id.search_field);
        // Because the dialog cannot be cancelled, Back cannot close it; only dismissProgress,
        // called from onConfirm, does.
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);

        fromDateField = (EditText) findViewById(R.id.inputDate1);
        toDateField = (EditText) findViewById(R.id.inputDate2);

        // Both pickers start on today's date, matching the text placed in the fields below.
        calendar = Calendar.getInstance();
        fromDay = calendar.get(Calendar.DAY_OF_MONTH);
        fromMonth = calendar.get(Calendar.MONTH);
        fromYear = calendar.get(Calendar.YEAR);


        toDay = calendar.get(Calendar.DAY_OF_MONTH);
        toMonth = calendar.get(Calendar.MONTH);
        toYear = calendar.get(Calendar.YEAR);

        // The fields use the same dateFormatDmy pattern that the pickers write, so typed and
        // picked dates look alike to the validator and the request.
        fromDateField.setText(new SimpleDateFormat(AppConstants.dateFormatDmy).format(new Date(System.currentTimeMillis())));
        toDateField.setText(new SimpleDateFormat(AppConstants.dateFormatDmy).format(new Date(System.currentTimeMillis())));

        // The cursor is put at the end of the text so editing continues after the existing date.
        fromDateField.setSelection(fromDateField.getText().length());
        toDateField.setSelection(toDateField.getText().length());

        // The watchers are attached after setText, so the initial text does not trigger validation
        // or recolouring.
        fromDateField.addTextChangedListener(new DateFieldWatcher(fromDateField));
        toDateField.addTextChangedListener(new DateFieldWatcher(toDateField));

        findViewById(R.id.date_icon1).setOnClickListener(this);
        findViewById(R.id.date_icon2).setOnClickListener(this);
        findViewById(R.id.icon_search).setOnClickListener(this);

        // The first load uses today's dates without validating them and passes enabledToggle at
        // its current static value as the show flag.
        loadFundReport(AppConstants.zeroString, AppConstants.defaultPageSize, fromDateField.getText().toString().trim(), toDateField.getText().toString().trim(), AppConstants.enabledToggle);

        try {
            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // A refresh with an invalid date does not load, so the spinner has to be
                    // stopped here by hand.
                    if (isFromDateValid() && isToDateValid())
                        loadFundReport(AppConstants.zeroString, AppConstants.defaultPageSize, fromDateField.getText().toString().trim(), toDateField.getText().toString().trim(), AppConstants.enabledToggle);
                    else {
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

    private void showProgress() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    /**
     * A new dialog is built on each tap and opens on the last date chosen in it, or on today if
     * none was chosen.
     */
    private void showToDatePicker() {
        try {
            //to date picker
            toDatePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    // DatePickerDialog months are zero-based, so 1 is added before the text is
                    // parsed as month/day/year; monthOfYear 2 and dayOfMonth 5 give "3/5/" plus
                    // the year, which is the fifth of March.
                    Date d = new Date(String.valueOf(monthOfYear + 1) + "/" + String.valueOf(dayOfMonth) + "/" + String.valueOf(year));
                    // The parsed Date is then written back in the dateFormatDmy display pattern,
                    // and this text change triggers the field's DateFieldWatcher.
                    toDateField.setText(new SimpleDateFormat(AppConstants.dateFormatDmy).format(d));
                    toDateField.setSelection(toDateField.getText().length());
                    // The raw picker values, with the month still zero-based, are kept so the next
                    // opening starts on this date.
                    toYear = year;
                    toMonth = monthOfYear;
                    toDay = dayOfMonth;
                }
            }, toYear, toMonth, toDay);
            toDatePicker.show();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }

    /**
     * This is the from-date version of showToDatePicker, with the same month conversion and state
     * updates applied to the from-date field and fields.
     */
    private void showFromDatePicker() {
        try {
            //from date picker
            fromDatePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    Date d = new Date(String.valueOf(monthOfYear + 1) + "/" + String.valueOf(dayOfMonth) + "/" + String.valueOf(year));
                    fromDateField.setText(new SimpleDateFormat(AppConstants.dateFormatDmy).format(d));
                    fromDateField.setSelection(fromDateField.getText().length());
                    fromYear = year;
                    fromMonth = monthOfYear;
                    fromDay = dayOfMonth;
                }
            }, fromYear, fromMonth, fromDay);
            fromDatePicker.show();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Re-validates a date field after each edit, so its colour follows its validity as the user
     * types or picks a date.
     */
    @SuppressWarnings("all")
    private class DateFieldWatcher implements TextWatcher {

        private View view;

        /**
         * The watched view is kept only for its id, which selects the validator.
         */
        DateFieldWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            try {
                // An id other than the two date fields matches no case, and nothing is done.
                switch (view.getId()) {
                    case R.id.inputDate1:
                        isFromDateValid();
                        break;
                    case R.id.inputDate2:
                        isToDateValid();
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
