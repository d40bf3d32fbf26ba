/*
 * Shows a date-ranged, filterable history of transactions fetched from a server, with a status
 * spinner, a phone-number field and an in-list search box. onCreate wires the views, fills both
 * date fields with today's date and fires a first request. Later requests come from
 * pull-to-refresh, the search icon and onDataLoaded, and all of them go through requestHistory.
 * That method posts the parameters through HistoryApi with this activity as the ConfirmListener,
 * and onConfirm dispatches on the returned tag, building the list with setupHistoryList on
 * "HISTORY". The date fields, the dateChk picker state and the status field are shared across
 * these paths, and the list is built from DataStore.accountList rather than from the reply text.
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
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.history.ui.TransactionListAdapter;
import app.api.HistoryApi;
import app.config.AppConstants;
import app.config.NetworkUtils;
import app.core.config.DataStore;
import app.core.listener.ConfirmListener;
import app.core.listener.DataLoadListener;
import app.core.model.ComplainRecord;
import app.core.session.UserSession;

import com.bravovo.R;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class DMRHistoryActivity extends AppCompatActivity implements View.OnClickListener, ConfirmListener, DataLoadListener {
    private static final String TAG = DMRHistoryActivity.class.getSimpleName();
    private Toolbar toolbar;
    private SwipeRefreshLayout swipeRefresh;
    private Context context;
    private EditText inputDate1, inputDate2, inputNumber, searchField;
    /**
     * Last spinner selection; "ALL" is the default, and requestHistory turns it into an empty
     * value only when sending.
     */
    private String status = "ALL";
    private Spinner statusSpinner;
    private Calendar calendar;
    private DatePickerDialog datePickerDialog;
    private DatePickerDialog toDatePickerDialog;
    private ProgressDialog progressDialog;
    private UserSession session;
    /**
     * Holds this activity itself, cast in onCreate, and is handed to HistoryApi so replies come
     * back to onConfirm.
     */
    private ConfirmListener confirmListener;

    /**
     * Year, zero-based month and day the from and to pickers open on; onCreate overwrites them
     * with today, and each picker stores back its last choice so reopening starts there.
     */
    private int dateChk1Year = 2018, dateChk1Month = 1, dateChk1Day = 1;
    private int dateChk2Year = 2018, dateChk2Month = 1, dateChk2Day = 1;
    private LinearLayout searchBar;
    private com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter wrapperAdapter;
    private TransactionListAdapter adapter;
    /**
     * Also this activity, passed to TransactionListAdapter so it can call back into onDataLoaded.
     */
    private DataLoadListener dataLoadListener;

    /**
     * Checks isShowing first so overlapping requests don't show the dialog twice; hideProgress
     * mirrors this, so dismissing with no dialog open does nothing.
     */
    private void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Forces the soft keyboard visible only if the field actually took focus; used to send the
     * user to an invalid date field.
     */
    private void focusField(View field) {
        if (field.requestFocus())
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    /**
     * Marks the from-date red and focuses it when it is blank after trimming or rejected by
     * DateValidator, otherwise restores black, and returns whether it passed. Callers chain it
     * with validateToDate using &&, so a bad from-date skips the to-date check.
     */
    private boolean validateFromDate() {
        if (inputDate1.getText().toString().trim().length() < 1 || !NetworkUtils.DateValidator.isValid(inputDate1.getText().toString().trim())) {
            inputDate1.setTextColor(Color.RED);
            focusField(inputDate1);
            return false;
        } else {
            inputDate1.setTextColor(Color.BLACK);
        }
        return true;
    }

    /**
     * Same check for the to-date field; it also runs on every edit through DateFieldWatcher.
     */
    private boolean validateToDate() {
        if (inputDate2.getText().toString().trim().length() < 1 || !NetworkUtils.DateValidator.isValid(inputDate2.getText().toString().trim())) {
            inputDate2.setTextColor(Color.RED);
            focusField(inputDate2);
            return false;
        } else {
            inputDate2.setTextColor(Color.BLACK);
        }
        return true;
    }

    /**
     * Opens a picker preset to the dateChk1 values and writes the chosen day back into inputDate1
     * in dateFormatDmy; any failure while building or showing it is logged to Crashlytics and
     * swallowed.
     */
    private void showFromDatePicker() {
        try {
            datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int _year, int monthOfYear, int dayOfMonth) {
                    // DatePicker months are zero-based, hence the +1: choosing day 5 of the first
                    // month gives monthOfYear 0 and a string starting "1/5/", which the
                    // Date(String) constructor reads as month/day/year.
                    Date date = new Date(monthOfYear + 1 + "/" + dayOfMonth + "/" + _year);
                    SimpleDateFormat format_year = new SimpleDateFormat(AppConstants.dateFormatDmy);
                    String date_string = format_year.format(date);
                    // Setting the text fires DateFieldWatcher, so the picked value is validated
                    // and recoloured at once.
                    inputDate1.setText(date_string);
                    inputDate1.setSelection(inputDate1.getText().length());
                    dateChk1Year = _year;
                    // Kept zero-based, the form the DatePickerDialog constructor expects, so the
                    // next open lands on this day.
                    dateChk1Month = monthOfYear;
                    dateChk1Day = dayOfMonth;
                }
            }, dateChk1Year, dateChk1Month, dateChk1Day);
            datePickerDialog.show();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Mirror of showFromDatePicker for inputDate2 and the dateChk2 fields; the two should keep the
     * same format and month handling.
     */
    private void showToDatePicker() {
        try {
            toDatePickerDialog = new DatePickerDialog(this,
                    new DatePickerDialog.OnDateSetListener() {

                        @Override
                        public void onDateSet(DatePicker view, int _year,
                                              int monthOfYear, int dayOfMonth) {
                            Date date = new Date(monthOfYear + 1 + "/" + dayOfMonth + "/" + _year);
                            SimpleDateFormat format_year = new SimpleDateFormat(AppConstants.dateFormatDmy);
                            String date_string = format_year.format(date);
                            inputDate2.setText(date_string);
                            inputDate2.setSelection(inputDate2.getText().length());
                            dateChk2Year = _year;
                            dateChk2Month = monthOfYear;
                            dateChk2Day = dayOfMonth;
                        }
                    }, dateChk2Year, dateChk2Month, dateChk2Day);
            toDatePickerDialog.show();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


    /**
     * Sends one history query when the device is online; all values go as strings, so offset and
     * row count come from AppConstants as text. Offline, it stops the refresh spinner and shows a
     * warning instead, and no request is made.
     */
    private void requestHistory(String offset, String rows, String dateFrom, String dateTo, String mobileNumber, String status, boolean showProgress) {
        try {
            if (NetworkUtils.ConnectivityChecker.isConnected(getApplicationContext())) {
                // Only the progress dialog depends on this flag; onConfirm is what hides it again.
                if (showProgress) {
                    progressDialog.setMessage(AppConstants.pleaseWaitMessage);
                    showProgress();
                }

                // Reassigns only the parameter, which shadows the status field, so "ALL" is sent
                // as an empty value while the field keeps "ALL". A null status throws here and
                // lands in the catch below.
                if (status.equals("ALL")) status = "";

                Map<String, String> params = new HashMap<>();
                params.put(AppConstants.apiTokenKey, session.getUserApiToken());
                params.put(AppConstants.offsetKey, offset);
                params.put(AppConstants.rowsKey, rows);
                params.put(AppConstants.dateFromKey, dateFrom);
                params.put(AppConstants.dateToKey, dateTo);
                params.put(AppConstants.mobileNumberKey, mobileNumber);
                params.put(AppConstants.statusKey, status);
                params.put(AppConstants.formatKey, AppConstants.jsonKey);

                // The call is not awaited; the reply is handled in onConfirm through
                // confirmListener.
                HistoryApi.getInstance(this).sendRequest(confirmListener,
                        AppConstants.transactionsDmrUrl,
                        params);

            } else {
                swipeRefresh.setRefreshing(false);
                SweetAlertDialog msgDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
                msgDialog.setTitleText(getString(R.string.oops));
                msgDialog.setContentText(getString(R.string.network_conn));
                msgDialog.show();
            }
        } catch (Exception e) {
            // Any failure is logged to Crashlytics and swallowed, so the screen stays as it was.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setContentView must run before any findViewById below; the two listener casts succeed
        // because this class implements both interfaces.
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_history);
        context = this;
        confirmListener = (ConfirmListener) context;
        dataLoadListener = (DataLoadListener) context;
        session = new UserSession(getApplicationContext());

        CoordinatorLayout coordinatorLayout = findViewById(R.id.coordinator);

        swipeRefresh = findViewById(R.id.swirefersh);
        swipeRefresh.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green, R.color.swipe_blue);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(AppConstants.dmrPassbookTitle);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        findViewById(R.id.search_btn).setOnClickListener(this);
        findViewById(R.id.search_x).setOnClickListener(this);

        searchBar = findViewById(R.id.search_bar);
        searchField = findViewById(R.id.search_field);

        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);

        inputDate1 = findViewById(R.id.inputDate1);
        inputDate2 = findViewById(R.id.inputDate2);
        inputNumber = findViewById(R.id.inputnumber);

        statusSpinner = findViewById(R.id.status);
        // Only records the selected text; nothing is fetched until the search icon is pressed.
        statusSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                try {
                    status = statusSpinner.getSelectedItem().toString();
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        /** get current date */
        calendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based, the same convention DatePickerDialog uses, so these values
        // go to the pickers unchanged.
        dateChk1Day = calendar.get(Calendar.DAY_OF_MONTH);
        dateChk1Month = calendar.get(Calendar.MONTH);
        dateChk1Year = calendar.get(Calendar.YEAR);
        dateChk2Day = calendar.get(Calendar.DAY_OF_MONTH);
        dateChk2Month = calendar.get(Calendar.MONTH);
        dateChk2Year = calendar.get(Calendar.YEAR);

        // Both date fields start as today's date in dateFormatDmy, so the first query covers just
        // today.
        SimpleDateFormat format_year = new SimpleDateFormat(AppConstants.dateFormatDmy);
        String date_string = format_year.format(new Date(System.currentTimeMillis()));
        inputDate1.setText(date_string);

        SimpleDateFormat format_year2 = new SimpleDateFormat(AppConstants.dateFormatDmy);
        String date_string2 = format_year2.format(new Date(System.currentTimeMillis()));
        inputDate2.setText(date_string2);

        // Added after the initial setText, so the prefilled dates are not validated at this point.
        inputDate1.addTextChangedListener(new DateFieldWatcher(inputDate1));
        inputDate2.addTextChangedListener(new DateFieldWatcher(inputDate2));

        findViewById(R.id.date_icon1).setOnClickListener(this);
        findViewById(R.id.date_icon2).setOnClickListener(this);
        findViewById(R.id.icon_search).setOnClickListener(this);

        // A shared static flag, used below as the showProgress argument, so these requests show
        // the dialog.
        AppConstants.enabledToggle = true;

        // First load: offset zero, default page size, today to today, and empty number and status,
        // which asks for every status.
        requestHistory(AppConstants.zeroString, AppConstants.defaultPageSize, inputDate1.getText().toString().trim(), inputDate2.getText().toString().trim(), "", "", AppConstants.enabledToggle);

        try {
            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Refresh re-checks both dates and ignores the number and spinner; when a date
                    // is invalid it stops the spinner itself, since no request will end it.
                    if (validateFromDate() && validateToDate()) {
                        requestHistory(AppConstants.zeroString, AppConstants.defaultPageSize, inputDate1.getText().toString().trim(), inputDate2.getText().toString().trim(), "", "", AppConstants.enabledToggle);
                    } else
                        swipeRefresh.setRefreshing(false);
                }
            });
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the list from DataStore.accountList after a "HISTORY" reply, snapshotting the
     * current dates, number and status into a new adapter each time.
     */
    public void setupHistoryList() {
        try {
            StickyListHeadersListView stickyList = findViewById(R.id.activity_stickylistheaders_listview);
            AppConstants.enabledToggle = true;
            adapter = new TransactionListAdapter(this, DataStore.accountList, dataLoadListener, inputDate1.getText().toString().trim(), inputDate2.getText().toString().trim(), inputNumber.getText().toString().trim(), status);
            stickyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, final int pos, final long id) {

                }
            });

            // Filters the current adapter as the user types in the search bar; it does not hit the
            // server.
            searchField.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Lower-cased with the default locale before reaching filterItems.
                    String text = searchField.getText().toString().toLowerCase(Locale.getDefault());
                    adapter.filterItems(text);
                }
            });


            // Adapter chain: TransactionListAdapter, wrapped for fade-in by
            // AlphaInAnimationAdapter, then decorated for sticky headers and attached to the list
            // through the wrapper.
            wrapperAdapter = new com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter(adapter);
            com.nhaarman.listviewanimations.appearance.StickyListHeadersAdapterDecorator animatedAdapter = new com.nhaarman.listviewanimations.appearance.StickyListHeadersAdapterDecorator(wrapperAdapter);
            com.nhaarman.listviewanimations.util.StickyListHeadersListViewWrapper attacher = new com.nhaarman.listviewanimations.util.StickyListHeadersListViewWrapper(stickyList);
            animatedAdapter.setListViewWrapper(attacher);
            // Both animators wait 500 ms before the first items appear.
            wrapperAdapter.getViewAnimator().setInitialDelayMillis(500);
            animatedAdapter.getViewAnimator().setInitialDelayMillis(500);
            stickyList.setAdapter(animatedAdapter);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Whatever record is passed, this re-runs the unfiltered query for the current dates, dropping
     * the number and status filters.
     */
    @Override
    public void onDataLoaded(ComplainRecord data) {
        requestHistory(AppConstants.zeroString, AppConstants.defaultPageSize, inputDate1.getText().toString().trim(), inputDate2.getText().toString().trim(), "", "", AppConstants.enabledToggle);
    }

    /**
     * Handles every reply; the first argument is a result tag, not a time.
     */
    @Override
    public void onConfirm(String time, String message) {
        try {
            // Runs first for every outcome, so the dialog and refresh spinner never outlive a
            // reply.
            hideProgress();
            swipeRefresh.setRefreshing(false);
            // "HISTORY" builds the list, "ERROR" shows the server's message, "ELSE" shows nothing,
            // and any other tag shows the generic server text; a null tag throws and is only
            // logged.
            if (time.equals("HISTORY")) {
                setupHistoryList();
            } else if (time.equals("ERROR")) {
                SweetAlertDialog msgDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
                msgDialog.setTitleText(getString(R.string.oops));
                msgDialog.setContentText(message);
                msgDialog.show();
            } else if (time.equals("ELSE")) {
            } else {
                SweetAlertDialog msgDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
                msgDialog.setTitleText(getString(R.string.oops));
                msgDialog.setContentText(getString(R.string.server));
                msgDialog.show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Routes all button clicks by view id; ids not listed are ignored.
     */
    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.icon_search:
                    try {
                        // Sends the full filtered query, including number and spinner status, only
                        // if both dates pass; because of &&, a bad from-date leaves the to-date
                        // unchecked.
                        if (validateFromDate() && validateToDate()) {
                            requestHistory(AppConstants.zeroString, AppConstants.defaultPageSize, inputDate1.getText().toString().trim(), inputDate2.getText().toString().trim(), inputNumber.getText().toString().trim(), status, AppConstants.enabledToggle);
                        }
                        // The keyboard is hidden whether or not a request went out, and a failure
                        // here is swallowed silently.
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
                    } catch (Exception e) {
                    }
                    try {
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
                    // Hides the search bar and keyboard; clearing the text below fires the list's
                    // watcher with an empty string when the list has been built.
                    searchBar.setVisibility(View.GONE);
                    try {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
                    } catch (Exception e) {
                    }
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    searchField.setText("");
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
     * Re-validates a date field after each edit, choosing the check by the watched view's id.
     */
    private class DateFieldWatcher implements TextWatcher {
        private View view;

        private DateFieldWatcher(View view) {
            this.view = view;
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            try {
                // Ids other than the two date fields fall through without any check.
                switch (view.getId()) {
                    case R.id.inputDate1:
                        validateFromDate();
                        break;
                    case R.id.inputDate2:
                        validateToDate();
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
