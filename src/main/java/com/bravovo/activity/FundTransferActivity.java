/*
 * Shows a user's fund-transfer statement for a date range and lets them filter it by text.
 * onCreate fills both date fields with today's date and requests the first page at once. The date
 * icons, the search icon and pull-to-refresh change or reload the range, and each reload needs
 * both dates to pass checkStartDate and checkEndDate first. loadTransfers sends the token, paging
 * values and range through FundHistoryLoader, which answers through onConfirm. A "FUND" answer
 * makes setupList rebuild the list from the shared DataStore.fundHistoryList, other answers show a
 * warning dialog, and search-bar edits go to the adapter's filter.
 */
package com.bravovo.activity;

import cn.pedant.SweetAlert.SweetAlertDialog;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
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

import app.history.ui.UserTransactionAdapter;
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

/**
 * Acts as its own click handler, loader callback (ConfirmListener) and DataLoadListener, so the
 * same instance is passed wherever one of these roles is needed.
 */
public class FundTransferActivity extends AppCompatActivity
        implements View.OnClickListener, ConfirmListener, DataLoadListener {

    /**
     * Used as the Crashlytics log line for every exception this screen catches, so reports can be
     * traced to this screen.
     */
    public static final String TAG = FundTransferActivity.class.getSimpleName();

    public Context context;
    public Toolbar toolbar;
    public LinearLayout searchBar;
    /**
     * Hold text in the AppConstants.dateFormatDmy pattern. This text, not the int fields below, is
     * what gets validated and sent as dateFrom and dateTo.
     */
    public EditText startDateField, endDateField;
    public DatePickerDialog startDatePicker, endDatePicker;
    public SwipeRefreshLayout swipeRefresh;
    public ProgressDialog progressDialog;
    public EditText searchField;

    /**
     * Seed values for the date pickers. onCreate replaces them with today's date. The month is
     * zero-based, as Calendar.MONTH and DatePickerDialog both expect.
     */
    public int startDay = 1, startMonth = 1, startYear = 2018;
    public int endDay = 1, endMonth = 1, endYear = 2018;

    /**
     * Recreated by each setupList call. Until the first "FUND" response arrives it is null.
     */
    public UserTransactionAdapter adapter;
    public Calendar calendar;

    public UserSession session;

    /**
     * Both point to this activity (set in onCreate). The loader and the adapter receive these
     * fields rather than this.
     */
    public ConfirmListener responseListener;
    public DataLoadListener clickListener;

    static {
        // Allow vector drawables to be loaded from resources
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Keeps the keyboard closed on entry even though the layout contains editable date fields.
        // focusAndShowKeyboard later switches the mode to visible when a date is invalid.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_fundtransfer);

        // Assigned before any call below that hands context or the listeners to other objects.
        context = this;
        responseListener = this;
        clickListener = this;

        session = new UserSession(getApplicationContext());
        getApplicationContext();

        CoordinatorLayout coordinator = findViewById(R.id.coordinator);

        // Must be found before loadTransfers runs, because the offline branch of loadTransfers
        // calls setRefreshing on it.
        swipeRefresh = findViewById(R.id.swirefersh);
        swipeRefresh
                .setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green,
                        R.color.swipe_blue);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(AppConstants.fundTransferTitle);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        findViewById(R.id.search_btn).setOnClickListener(this);
        findViewById(R.id.search_x).setOnClickListener(this);
        searchBar = findViewById(R.id.search_bar);
        searchField = findViewById(R.id.search_field);

        // Created before the first loadTransfers call, which may show it. It is not cancelable, so
        // only hideProgress in onConfirm closes it.
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);

        startDateField = (EditText) findViewById(R.id.inputDate1);
        endDateField = (EditText) findViewById(R.id.inputDate2);


        // One Calendar reading seeds both ranges, so start and end both open on today.
        // Calendar.MONTH is zero-based, which matches the month argument that DatePickerDialog
        // takes.
        calendar = Calendar.getInstance();
        startDay = calendar.get(Calendar.DAY_OF_MONTH);
        startMonth = calendar.get(Calendar.MONTH);
        startYear = calendar.get(Calendar.YEAR);

        endDay = calendar.get(Calendar.DAY_OF_MONTH);
        endMonth = calendar.get(Calendar.MONTH);
        endYear = calendar.get(Calendar.YEAR);

        // Both fields are filled before their DateInputWatchers are attached. As a result, this
        // initial text does not trigger validation, recoloring or keyboard focus.
        startDateField.setText(new SimpleDateFormat(AppConstants.dateFormatDmy)
                .format(new Date(System.currentTimeMillis())));

        endDateField.setText(new SimpleDateFormat(AppConstants.dateFormatDmy)
                .format(new Date(System.currentTimeMillis())));

        startDateField.setSelection(startDateField.getText().length());
        endDateField.setSelection(endDateField.getText().length());

        // From here on every edit re-validates the field that changed, so the text turns red or
        // black as the user types.
        startDateField.addTextChangedListener(new DateInputWatcher(startDateField));
        endDateField.addTextChangedListener(new DateInputWatcher(endDateField));

        findViewById(R.id.date_icon1).setOnClickListener(this);
        findViewById(R.id.date_icon2).setOnClickListener(this);
        findViewById(R.id.icon_search).setOnClickListener(this);

        // The first page is requested at once and without validation, since both fields hold
        // today's date formatted by the app. Whether the progress dialog appears depends on
        // AppConstants.enabledToggle, which setupList sets to true.
        loadTransfers(AppConstants.zeroString, AppConstants.defaultPageSize,
                startDateField.getText().toString().trim(),
                endDateField.getText().toString().trim(), AppConstants.enabledToggle);


        try {
            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // The && short-circuits. If the start date is invalid, the end date is not
                    // checked, and focus stays on the start field.
                    if (checkStartDate() && checkEndDate()) {

                        loadTransfers(AppConstants.zeroString, AppConstants.defaultPageSize,
                                startDateField.getText().toString().trim(),
                                endDateField.getText().toString().trim(), AppConstants.enabledToggle);

                    } else {

                        // When validation fails, no request is sent, so the spinner has to be
                        // stopped here or it would keep spinning.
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
     * Safe to call when the dialog is already closed. onConfirm calls it on every response,
     * including responses to loads that never showed the dialog.
     */
    public final void hideProgress() {

        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * offset and rows are passed as strings and go straight into the request map. show only
     * controls the progress dialog. The result arrives later through onConfirm, not as a return
     * value.
     */
    public final void loadTransfers(String offset, String rows,
                                    String startDate, String endDate,
                                    boolean show) {

        try {

            // When offline, no request is made and no progress dialog is opened. Only the refresh
            // spinner is stopped and a warning is shown.
            if (NetworkUtils.ConnectivityChecker.isConnected(getApplicationContext())) {

                if (show) {
                    progressDialog.setMessage(AppConstants.pleaseWaitMessage);
                    showProgress();
                }

                // Keys and the response format come from AppConstants. The API token is read from
                // UserSession on every call, so each request uses the session's current token.
                Map<String, String> params = new HashMap<String, String>();

                params.put(AppConstants.apiTokenKey, session.getUserApiToken());
                params.put(AppConstants.offsetKey, offset);
                params.put(AppConstants.rowsKey, rows);
                params.put(AppConstants.dateFromKey, startDate);
                params.put(AppConstants.dateToKey, endDate);
                params.put(AppConstants.formatKey, AppConstants.jsonKey);

                // responseListener is this activity, so the loader's answer reaches onConfirm
                // below.
                FundHistoryLoader.getInstance(this)
                        .load(responseListener,
                                AppConstants.fundTransferStatementUrl, params);


            } else {

                swipeRefresh.setRefreshing(false);
                SweetAlertDialog dialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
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

    /**
     * The keyboard mode changes only when the view actually took focus. If requestFocus returns
     * false, nothing changes.
     */
    public final void focusAndShowKeyboard(View v) {
        if (v.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }


    /**
     * Called only from onConfirm on a "FUND" response. It reads the list from the shared
     * DataStore.fundHistoryList, not from the callback's arguments.
     */
    public void setupList() {

        try {

            // After the first successful load this stays true. Every later loadTransfers call in
            // this class then shows the progress dialog.
            AppConstants.enabledToggle = true;

            RecyclerView recyclerView = (RecyclerView) findViewById(R.id.activity_listview);
            // The adapter receives the date range as it is shown when the response arrives,
            // together with clickListener (this activity).
            adapter = new UserTransactionAdapter(this, DataStore.fundHistoryList,
                    clickListener, startDateField.getText().toString().trim(),
                    endDateField.getText().toString().trim());

            recyclerView.setHasFixedSize(true);
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(context);
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapter);

            recyclerView.addOnItemTouchListener(new RecyclerTouchHandler(context,
                    recyclerView, new RecyclerTouchHandler.OnItemClickListener() {
                @Override
                public void onItemClick(View v, int i) {

                }

                @Override
                public void onItemLongClick(View v, int i) {

                }
            }));


            // The search field is looked up again here. The watcher added below filters on every
            // edit, lower-cased in the default locale, by calling the adapter created just above.
            searchField = (EditText) findViewById(R.id.search_field);

            searchField.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

                }

                @Override
                public void onTextChanged(CharSequence text, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable arg0) {

                    // Clearing the field from the search_x button also lands here, which passes an
                    // empty query to the adapter.
                    adapter.filter(searchField.getText()
                            .toString().toLowerCase(Locale.getDefault()));
                }
            });


        } catch (Exception e) {

            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


    /**
     * The picker opens on the last chosen start date, or on today's date if none was chosen. The
     * int fields change only when the user confirms a date.
     */
    public final void showStartDatePicker() {

        try {

            startDatePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker view, int selYear, int selMonth, int selDay) {

                    // The picker's month is zero-based, so it is shifted by one to build a
                    // month/day/year string. For example, selMonth 2 and selDay 5 give "3/5/"
                    // followed by the year. That Date is then reformatted into the app's display
                    // pattern.
                    Date date = new Date(((selMonth + 1) + "/" + selDay + "/" + selYear));
                    startDateField.setText(new SimpleDateFormat(AppConstants.dateFormatDmy).format(date));

                    startDateField.setSelection(startDateField.getText().length());
                    // The zero-based month is stored as received, so the next showStartDatePicker
                    // call opens on the same date.
                    startYear = selYear;
                    startMonth = selMonth;
                    startDay = selDay;
                }

            }, startYear, startMonth, startDay);

            startDatePicker.show();

        } catch (Exception e) {

            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Works like showStartDatePicker but for the end field and the end* fields. Setting the text
     * here also triggers the end field's DateInputWatcher.
     */
    public final void showEndDatePicker() {

        try {

            endDatePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker view, int selYear, int selMonth, int selDay) {

                    // The same zero-based month shift as the start picker: selMonth 11 becomes
                    // month 12 in the parsed string.
                    Date date = new Date(((selMonth + 1) + "/" + selDay + "/" + selYear));
                    endDateField.setText(new SimpleDateFormat(AppConstants.dateFormatDmy).format(date));

                    endDateField.setSelection(endDateField.getText().length());
                    endYear = selYear;
                    endMonth = selMonth;
                    endDay = selDay;
                }

            }, endYear, endMonth, endDay);

            endDatePicker.show();

        } catch (Exception e) {

            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * The isShowing guard keeps repeated loads from calling show on a dialog that is already
     * visible.
     */
    public final void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Fails on empty or whitespace-only text, or on text that NetworkUtils.DateValidator rejects.
     * On failure it colors the text opaque red (ARGB 0xffff0000) and moves focus there. On success
     * it restores opaque black.
     */
    public final boolean checkStartDate() {
        if (startDateField.getText().toString().trim().length() < 1
                || !NetworkUtils.DateValidator.isValidDate(startDateField.getText()
                .toString().trim())) {
            // The red color remains until the next check passes. Each edit of the field runs that
            // check through DateInputWatcher.
            startDateField.setTextColor(0xffff0000);

            focusAndShowKeyboard(startDateField);
            return false;
        } else {
            startDateField.setTextColor(0xff000000);
            return true;
        }
    }

    /**
     * Same rules as checkStartDate, applied to the end field. It does not compare the two dates,
     * so an end date earlier than the start date still passes.
     */
    public final boolean checkEndDate() {
        if (endDateField.getText().toString().trim().length() < 1
                || !NetworkUtils.DateValidator.isValidDate(endDateField.getText()
                .toString().trim())) {
            endDateField.setTextColor(0xffff0000);

            focusAndShowKeyboard(endDateField);
            return false;
        } else {
            endDateField.setTextColor(0xff000000);
            return true;
        }
    }


    /**
     * This activity is handed to the adapter as its DataLoadListener. This callback takes no
     * action.
     */
    @Override
    public void onDataLoaded(ComplainRecord bundle) {

    }

    /**
     * resp selects the outcome: "FUND" builds the list, "ELSE" and "ERROR" show the server's msg,
     * and any other value shows a generic server message. A null resp throws at equals, and the
     * catch below logs it.
     */
    @Override
    public void onConfirm(String resp, String msg) {

        try {

            // Both loading indicators are cleared before the branch, so they stop whether the load
            // succeeded or failed.
            hideProgress();
            swipeRefresh.setRefreshing(false);

            // A successful load rebuilds the whole list and adapter, which also resets any text
            // filter applied to the old adapter.
            if (resp.equals("FUND")) {

                setupList();

            } else if (resp.equals("ELSE")) {

                SweetAlertDialog dialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText(getString(R.string.oops));
                dialog.setContentText(msg);
                dialog.show();

            } else if (resp.equals("ERROR")) {

                SweetAlertDialog dialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText(getString(R.string.oops));
                dialog.setContentText(msg);
                dialog.show();

            } else {

                // Covers unknown response codes. msg is ignored here, and the app's generic server
                // string is shown.
                SweetAlertDialog dialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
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

    /**
     * Every action is routed by view id. Any exception is sent to Crashlytics instead of reaching
     * the caller.
     */
    @Override
    public void onClick(View v) {

        try {

            switch (v.getId()) {

                // Only makes the bar visible. The keyboard is not opened here.
                case R.id.search_btn:
                    searchBar.setVisibility(View.VISIBLE);
                    break;

                // Hides the bar and keyboard, forces the hidden keyboard mode, then empties the
                // field. An empty query then goes to adapter.filter through the search watcher.
                case R.id.search_x:
                    searchBar.setVisibility(View.GONE);
                    try {

                        InputMethodManager inputManager = (InputMethodManager)
                                getSystemService(Context.INPUT_METHOD_SERVICE);

                        inputManager.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
                    } catch (Exception e) {
                    }
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    // Runs after the inner try, so the field is cleared even if hiding the
                    // keyboard throws.
                    searchField.setText("");
                    break;

                case R.id.date_icon1:
                    showStartDatePicker();
                    break;

                case R.id.date_icon2:
                    showEndDatePicker();
                    break;

                // Reloads from offset zero with the current range only when both dates are valid.
                // The keyboard is hidden either way.
                case R.id.icon_search:


                    try {

                        // With an invalid date no request is sent. The failing check has already
                        // colored that field red and focused it.
                        if (checkStartDate() && checkEndDate()) {


                            loadTransfers(AppConstants.zeroString,
                                    AppConstants.defaultPageSize,
                                    startDateField.getText().toString().trim(),
                                    endDateField.getText().toString().trim(), AppConstants.enabledToggle);
                        }

                        // Runs even after a failed validation. This closes the keyboard that
                        // focusAndShowKeyboard may have just asked for.
                        InputMethodManager inputManager = (InputMethodManager)
                                getSystemService(Context.INPUT_METHOD_SERVICE);

                        inputManager.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                    break;
            }

        } catch (Exception e) {

            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * One instance watches each date field. The stored view decides which check runs, so the same
     * class serves both fields.
     */
    public class DateInputWatcher implements TextWatcher {

        public View view;

        public DateInputWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        /**
         * Runs after every change, including text set by the date pickers. Picked dates are
         * therefore validated too.
         */
        @Override
        public void afterTextChanged(Editable s) {

            try {

                // Ids other than the two date fields fall through without any check.
                switch (view.getId()) {

                    case R.id.inputDate1:
                        checkStartDate();
                        break;

                    case R.id.inputDate2:
                        checkEndDate();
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
