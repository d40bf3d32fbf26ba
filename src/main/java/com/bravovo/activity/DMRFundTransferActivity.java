/*
 * Shows a statement of fund transfers for a date range that the user picks, and lets them filter
 * the loaded rows with a search box. onCreate fills both date fields with today, wires the click
 * and refresh listeners, and sends the first request through FundHistoryLoader with this activity
 * as the listener. The loader reports back through onConfirm, which builds the list from the
 * shared DataStore.fundHistoryList on a "FUND" result and shows a warning dialog for any other
 * result. Date text is checked on every edit and again before each search or refresh. A failing
 * check turns the field red and focuses it.
 */
package com.bravovo.activity;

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

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bravovo.R;

import app.history.ui.FundTransferAdapter2;
import app.api.FundHistoryLoader;
import app.config.AppConstants;
import app.config.NetworkUtils;
import app.core.config.DataStore;
import app.core.listener.ConfirmListener;
import app.core.listener.DataLoadListener;
import app.core.listener.RecyclerTouchHandler;
import app.core.model.ComplainRecord;
import app.core.session.UserSession;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class DMRFundTransferActivity extends AppCompatActivity implements View.OnClickListener, ConfirmListener, DataLoadListener {

    static {
        // Runs once when the class is loaded, before any instance exists, so vector drawables from
        // resources can be used by every later inflation on this screen.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    public static final String TAG = DMRFundTransferActivity.class.getSimpleName();
    public Context context;
    public EditText fromDateField;

    public EditText toDateField;
    public LinearLayout searchBar;
    public EditText searchField;
    public ProgressDialog progressDialog;
    public DatePickerDialog fromDatePicker;
    public DatePickerDialog toDatePicker;
    public Calendar calendar;
    /**
     * Month values here and below are zero-based, as Calendar.MONTH and DatePickerDialog use them.
     * onCreate overwrites all six of these fields with today's date.
     */
    public int fromDay = 1;
    public int fromMonth = 1;
    public int fromYear = 2018;

    public int toDay = 1;
    public int toMonth = 1;
    public int toYear = 2018;
    public SwipeRefreshLayout swipeRefreshLayout;
    public FundTransferAdapter2 adapter;
    public UserSession session;
    /**
     * responseListener and callback both point to this activity once onCreate has run. requestData
     * hands responseListener to the loader, so it needs onCreate to have run first.
     */
    public ConfirmListener responseListener;
    public DataLoadListener callback;
    public Toolbar toolbar;

    // close the progress dialog
    public final void hideProgress() {
        // progressDialog is created in onCreate, so this must not be called before that. The
        // isShowing check makes repeated calls harmless.
        if (this.progressDialog.isShowing())
            this.progressDialog.dismiss();
    }

    /**
     * Sends one page request: offset and rows are passed as strings, and the dates are passed
     * exactly as typed in the fields. Offline, no request is sent, and the swipe spinner is
     * stopped and a warning shown. Online, the outcome arrives later in onConfirm, which also
     * hides the dialog shown here.
     */
    public final void requestData(String offset, String rows, String dateFrom, String dateTo, boolean showProgress) {

        try {
            if (NetworkUtils.ConnectivityChecker.isConnected(getApplicationContext())) {
                if (showProgress) {
                    progressDialog.setMessage(AppConstants.pleaseWaitMessage);
                    showProgress();
                }
                Map<String, String> params = new HashMap<>();
                params.put(AppConstants.apiTokenKey, session.getUserApiToken());
                params.put(AppConstants.offsetKey, offset);
                params.put(AppConstants.rowsKey, rows);
                params.put(AppConstants.dateFromKey, dateFrom);
                params.put(AppConstants.dateToKey, dateTo);
                params.put(AppConstants.formatKey, AppConstants.jsonKey);
                // The result is delivered to responseListener, that is onConfirm, with a type
                // string that picks success or error handling.
                FundHistoryLoader.getInstance(this).load(this.responseListener, AppConstants.fundTransferStatementDmrUrl, params);
            } else {
                // No response will arrive to call onConfirm on this path, so the pull-to-refresh
                // spinner must be stopped here.
                swipeRefreshLayout.setRefreshing(false);
                SweetAlertDialog dialog = new SweetAlertDialog(DMRFundTransferActivity.this, SweetAlertDialog.WARNING_TYPE);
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

    public final void focusAndShowKeyboard(View view) {
        if (view.requestFocus()) {
            // The keyboard mode is changed only when the view actually took focus.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Runs after each successful load. It replaces the adapter with a new one built from the
     * shared list, passing the dates currently in the fields and this activity as the data-load
     * callback.
     */
    public void setupList() {

        try {

            // Every requestData call in this file passes this flag as showProgress, so setting it
            // true makes later requests from this screen show the progress dialog.
            AppConstants.enabledToggle = true;
            RecyclerView recyclerView = (RecyclerView) findViewById(R.id.activity_listview);
            adapter = new FundTransferAdapter2(this, DataStore.fundHistoryList, this.callback, fromDateField.getText().toString().trim(), toDateField.getText().toString().trim());
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapter);

            // Item clicks and long clicks are caught but deliberately ignored.
            recyclerView.addOnItemTouchListener(new RecyclerTouchHandler(context, recyclerView, new RecyclerTouchHandler.OnItemClickListener() {

                @Override
                public void onItemClick(View view, int idx) {
                    // do nothing
                }

                @Override
                public void onItemLongClick(View view, int idx) {
                    // do nothing
                }
            }));


            // The watcher reads the adapter field when text changes rather than capturing it. So
            // after a reload, typing filters the newest adapter.
            searchField = (EditText) findViewById(R.id.search_field);
            searchField.addTextChangedListener(new TextWatcher() {

                @Override
                public void afterTextChanged(Editable s) {
                    // filter the list on search
                    adapter.filter(searchField.getText().toString()
                            .toLowerCase(Locale.getDefault()));
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                    // do nothing
                }

                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                    // do nothing
                }
            });

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    // show from-date picker
    public final void showFromDatePicker() {

        try {
            // The dialog opens at the last date chosen in this picker, or at today from onCreate.
            fromDatePicker = new DatePickerDialog(this,
                    new DatePickerDialog.OnDateSetListener() {

                        @Override
                        public void onDateSet(DatePicker view, int year,
                                              int monthOfYear, int dayOfMonth) {

                            // The picker's month is zero-based, so 1 is added before building a
                            // month/day/year string for the deprecated Date(String) parser. For
                            // example, monthOfYear 0 with dayOfMonth 9 gives a string starting
                            // "1/9/".
                            Date date = new Date((monthOfYear + 1) + "/" + dayOfMonth + "/" + year);
                            // Setting the text fires DateFieldWatcher, which re-validates and
                            // recolours the field. setSelection then moves the cursor to the end.
                            fromDateField.setText(new SimpleDateFormat(AppConstants.dateFormatDmy).format(date));
                            fromDateField.setSelection(fromDateField.getText().length());
                            fromYear = year;
                            // The zero-based month is stored as given, so the next
                            // showFromDatePicker reopens on the same month.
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

    // show to-date picker
    public final void showToDatePicker() {

        try {
            toDatePicker = new DatePickerDialog(this,
                    new DatePickerDialog.OnDateSetListener() {

                        @Override
                        public void onDateSet(DatePicker view, int year,
                                              int monthOfYear, int dayOfMonth) {

                            // The same conversion as the from-date picker: the zero-based month
                            // plus 1, parsed as month/day/year, then reformatted with
                            // dateFormatDmy.
                            Date date = new Date((monthOfYear + 1) + "/" + dayOfMonth + "/" + year);
                            toDateField.setText(new SimpleDateFormat(AppConstants.dateFormatDmy).format(date));
                            toDateField.setSelection(toDateField.getText().length());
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

    // show the progress dialog
    public final void showProgress() {
        // Guarded so a request started while a dialog is already up does not show it twice.
        if (!this.progressDialog.isShowing())
            this.progressDialog.show();
    }

    public final boolean isFromDateValidInput() {

        // The field is rejected if it is blank after trimming or if DateValidator refuses the
        // trimmed text. On rejection the field turns red and takes focus, and the method returns
        // false; otherwise the colour goes back to black.
        if (fromDateField.getText().toString().trim().length() < 1 || !NetworkUtils.DateValidator.isValidDate(fromDateField.getText().toString().trim())) {

            fromDateField.setTextColor(Color.RED);
            focusAndShowKeyboard(fromDateField);
            return false;
        } else {
            fromDateField.setTextColor(Color.BLACK);
            return true;
        }
    }

    public final boolean isToDateValidInput() {
        // The same rule as for the from-date field. Callers use && with the from-date check first,
        // so when both dates are bad only the from-date field is flagged and focused.
        if (toDateField.getText().toString().trim().length() < 1 || !NetworkUtils.DateValidator.isValidDate(toDateField.getText().toString().trim())) {

            toDateField.setTextColor(Color.RED);
            focusAndShowKeyboard(toDateField);
            return false;
        } else {
            toDateField.setTextColor(Color.BLACK);
            return true;
        }
    }

    @Override
    public void onDataLoaded(ComplainRecord res) {
    }

    @Override
    public void onConfirm(String confirmType, String message) {

        try {

            hideProgress();
            swipeRefreshLayout.setRefreshing(false);

            if (confirmType.equals("FUND")) {
                setupList();
            } else if (confirmType.equals("ELSE")) {
                SweetAlertDialog dialog = new SweetAlertDialog(DMRFundTransferActivity.this, SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText(getString(R.string.oops));
                dialog.setContentText(message);
                dialog.show();
            } else if (confirmType.equals("ERROR")) {
                SweetAlertDialog dialog = new SweetAlertDialog(DMRFundTransferActivity.this, SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText(getString(R.string.oops));
                dialog.setContentText(message);
                dialog.show();
            } else {
                SweetAlertDialog dialog = new SweetAlertDialog(DMRFundTransferActivity.this, SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText(getString(R.string.oops));
                dialog.setContentText(getString(R.string.server));
                dialog.show();

            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }


    @Override
    public void onClick(View v) {

        try {
            switch (v.getId()) {

                // The two calendar icons open the from-date and to-date pickers respectively.
                case R.id.date_icon1:

                    showFromDatePicker();
                    break;

                case R.id.date_icon2:

                    showToDatePicker();
                    break;

                case R.id.icon_search:

                    try {
                        // Always asks for the first page, with offset zeroString and size
                        // defaultPageSize. The request is sent only when both dates pass
                        // validation, but the keyboard is hidden in every case.
                        if (isFromDateValidInput() && isToDateValidInput()) {
                            requestData(AppConstants.zeroString, AppConstants.defaultPageSize, fromDateField.getText().toString().trim(), toDateField.getText().toString().trim(), AppConstants.enabledToggle);
                        }
                        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        // Kept in its own try block so a failure in the request block above does
                        // not stop the keyboard mode from being reset.
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().log(TAG);
                        FirebaseCrashlytics.getInstance().recordException(e);
                        e.printStackTrace();
                    }

                    break;

                case R.id.search_btn:
                    // show search bar
                    searchBar.setVisibility(View.VISIBLE);
                    break;

                case R.id.search_x:
                    // Closing the search bar hides the keyboard and clears the query. Clearing
                    // fires the search watcher, if setupList has attached one, with an empty
                    // string.
                    searchBar.setVisibility(View.GONE);

                    try {
                        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
                    } catch (Exception e) {
                    }

                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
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

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts with the keyboard hidden, so the date fields do not pop it up when the screen
        // opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_fundtransfer);

        this.context = this;
        // These references must be set before requestData below, which passes responseListener to
        // the loader.
        this.responseListener = this;
        this.callback = this;
        this.session = new UserSession(getApplicationContext());
        getApplicationContext();
        CoordinatorLayout coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swirefersh);

        // Configure the refreshing colors
        swipeRefreshLayout.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green, R.color.swipe_blue);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(AppConstants.dmrFundTransferTitle);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        findViewById(R.id.search_btn).setOnClickListener(this);
        findViewById(R.id.search_x).setOnClickListener(this);

        searchBar = (LinearLayout) findViewById(R.id.search_bar);
        searchField = (EditText) findViewById(R.id.search_field);

        // Created before the first requestData call, which may show it. Being non-cancelable, it
        // stays up until onConfirm calls hideProgress.
        this.progressDialog = new ProgressDialog(this.context);
        this.progressDialog.setCancelable(false);
        fromDateField = (EditText) findViewById(R.id.inputDate1);
        toDateField = (EditText) findViewById(R.id.inputDate2);
        calendar = Calendar.getInstance();
        // Both from and to start at today, using the zero-based Calendar month that the pickers
        // expect.
        fromDay = calendar.get(Calendar.DAY_OF_MONTH);
        fromMonth = calendar.get(Calendar.MONTH);
        fromYear = calendar.get(Calendar.YEAR);

        toDay = calendar.get(Calendar.DAY_OF_MONTH);
        toMonth = calendar.get(Calendar.MONTH);
        toYear = calendar.get(Calendar.YEAR);

        // Both fields are filled before the DateFieldWatchers are attached, so this initial text
        // does not run validation or recolour the fields.
        fromDateField.setText(new SimpleDateFormat(AppConstants.dateFormatDmy).format(new Date(System.currentTimeMillis())));
        toDateField.setText(new SimpleDateFormat(AppConstants.dateFormatDmy).format(new Date(System.currentTimeMillis())));
        fromDateField.setSelection(fromDateField.getText().length());
        toDateField.setSelection(toDateField.getText().length());
        fromDateField.addTextChangedListener(new DateFieldWatcher(fromDateField));
        toDateField.addTextChangedListener(new DateFieldWatcher(toDateField));
        findViewById(R.id.date_icon1).setOnClickListener(this);
        findViewById(R.id.date_icon2).setOnClickListener(this);
        findViewById(R.id.icon_search).setOnClickListener(this);

        // get transactions
        requestData(AppConstants.zeroString, AppConstants.defaultPageSize, fromDateField.getText().toString().trim(), toDateField.getText().toString().trim(), AppConstants.enabledToggle);
        // A pull to refresh reloads the first page only when both dates validate. Otherwise the
        // spinner is stopped here, because no request is made and onConfirm will not run.
        try {
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

                @Override
                public void onRefresh() {


                    //  Refresh items
                    if (isFromDateValidInput() && isToDateValidInput()) {
                        requestData(AppConstants.zeroString, AppConstants.defaultPageSize, fromDateField.getText().toString().trim(), toDateField.getText().toString().trim(), AppConstants.enabledToggle);
                    } else
                        swipeRefreshLayout.setRefreshing(false);
                }
            });
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Attached to each date field. After every edit it runs that field's validator, chosen by view
     * id, so the colour tracks the text as it is typed. Because the validators also focus the
     * field, an invalid edit keeps focus on it. A view with any other id is ignored.
     */
    public class DateFieldWatcher implements TextWatcher {

        public View view;

        public DateFieldWatcher(View view) {
            this.view = view;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {

            try {
                switch (view.getId()) {
                    case R.id.inputDate1:
                        isFromDateValidInput();
                        break;
                    case R.id.inputDate2:
                        isToDateValidInput();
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
