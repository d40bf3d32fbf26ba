/*
 * Shows today's transactions for one status in a sticky-header list, with a main tab and, when the
 * session enables a separate DMR balance, a DMR tab. onCreate maps the status code from the
 * launching intent to a status string and toolbar title, then fetchMainTransactions or
 * fetchDmrTransactions sends today's date range, that status and the API token to the server, with
 * this activity as the callback. The reply arrives in onConfirm, which rebuilds the list for the
 * tab named by isMainTab from DataStore.transferList or DataStore.accountList. currentStatus,
 * currentDate and isMainTab are shared by the tab clicks, swipe refresh and the adapters' reload
 * callback, so every refetch reuses the same filter.
 */
package com.bravovo.activity;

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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bravovo.R;

import app.history.ui.TransactionListAdapter;
import app.history.ui.HistoryAdapter;
import app.core.session.UserSession;
import app.config.AppConstants;
import app.config.NetworkUtils;
import app.core.listener.DataLoadListener;
import app.core.listener.ConfirmListener;
import app.core.model.ComplainRecord;
import app.api.HistoryApi;
import app.api.HistoryRequest;
import app.core.config.DataStore;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter;
import com.nhaarman.listviewanimations.appearance.StickyListHeadersAdapterDecorator;
import com.nhaarman.listviewanimations.util.StickyListHeadersListViewWrapper;
import cn.pedant.SweetAlert.SweetAlertDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class SPRFActivity extends AppCompatActivity implements View.OnClickListener, ConfirmListener, DataLoadListener {

    public static final String TAG = SPRFActivity.class.getSimpleName();
    public SwipeRefreshLayout swipeRefresh;
    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    public Context context;
    /**
     * Set to this activity in onCreate and passed to both request clients, so server replies come
     * back through onConfirm.
     */
    public ConfirmListener responseListener;
    /**
     * Also this activity; handed to both list adapters so that their callback reaches
     * onDataLoaded, which reloads the main list.
     */
    public DataLoadListener errorListener;
    public UserSession preferences;
    public ProgressDialog progressDialog;
    public HistoryAdapter historyAdapter;
    public TransactionListAdapter dmrAdapter;
    public AlphaInAnimationAdapter headerAdapter;
    public LinearLayout searchBar;
    public EditText searchField;
    public Toolbar toolbar;
    /**
     * Computed once when the class loads, in AppConstants.dateFormatDmy. onCreate recomputes it,
     * so a process that outlives a day change still queries the current day. Every request and
     * adapter uses it as both the from and the to date, which limits results to a single day.
     */
    public static String currentDate = new SimpleDateFormat(AppConstants.dateFormatDmy).format(new java.util.Date(System.currentTimeMillis()));
    /**
     * The four status strings are what the server receives as the status parameter, chosen in
     * onCreate from the intent's status code.
     */
    public String successStatus = "SUCCESS";
    public String failedStatus = "FAILED";
    public String pendingStatus = "PENDING";
    public String refundStatus = "REFUND";
    /**
     * statusCode defaults to "0", so a launch without extras selects the success status.
     */
    public String statusCode = "0", currentStatus = successStatus;

    public TextView mainText, dmrText;
    /**
     * Chooses which fetch the swipe refresh runs and which list onConfirm builds; starts on the
     * main tab.
     */
    public boolean isMainTab = true;


    /**
     * Builds the DMR tab's list from DataStore.accountList. It is called from onConfirm after a
     * DMR reply, and the result of the previous build is replaced.
     */
    public void showDmrList() {
        try {
            StickyListHeadersListView stickyList = findViewById(R.id.activity_stickylistheaders_listview);
            // With no records the list shows the no_records drawable as its background and the
            // search button is hidden, because there is nothing to filter.
            if (DataStore.accountList.size() > 0) {
                stickyList.setBackgroundResource(R.color.white);
                findViewById(R.id.search_btn).setVisibility(View.VISIBLE);
            } else {
                stickyList.setBackgroundResource(R.drawable.no_records);
                findViewById(R.id.search_btn).setVisibility(View.GONE);
            }
            // The adapter receives the same filter the request used: currentDate as both from and
            // to, an empty mobile number field and currentStatus.
            dmrAdapter = new TransactionListAdapter(context, DataStore.accountList, errorListener, currentDate, currentDate, "", currentStatus);
            stickyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position,
                                        long id) {

                }
            });
            searchField.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The query is lowercased with the default locale before filtering. For
                    // example, typing "Ab" passes "ab" to filterItems.
                    String text = searchField.getText().toString()
                            .toLowerCase(Locale.getDefault());
                    dmrAdapter.filterItems(text);
                }
            });
            // The adapter is wrapped twice: first in AlphaInAnimationAdapter for a fade-in, then
            // in StickyListHeadersAdapterDecorator. The decorator is given a wrapper around the
            // sticky list before it is set as that list's adapter.
            headerAdapter = new AlphaInAnimationAdapter(dmrAdapter);
            final StickyListHeadersAdapterDecorator animatorAdapter = new StickyListHeadersAdapterDecorator(headerAdapter);
            animatorAdapter.setListViewWrapper(new StickyListHeadersListViewWrapper(stickyList));

            //Set animation duration
            headerAdapter.getViewAnimator().setAnimationDurationMillis(500);
            // Both animation layers use 500 ms.
            animatorAdapter.getViewAnimator().setAnimationDurationMillis(500);

            stickyList.setAdapter(animatorAdapter);

        } catch (Exception e) {
            // A failure here is printed and reported to Crashlytics, and the list keeps its
            // previous adapter.
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }


    /**
     * Same build as showDmrList, but for the main tab, using DataStore.transferList and
     * HistoryAdapter.
     */
    public void showMainList() {
        try {
            StickyListHeadersListView stickyList = findViewById(R.id.activity_stickylistheaders_listview);
            if (DataStore.transferList.size() > 0) {
                stickyList.setBackgroundResource(R.color.white);
                findViewById(R.id.search_btn).setVisibility(View.VISIBLE);
            } else {
                stickyList.setBackgroundResource(R.drawable.no_records);
                findViewById(R.id.search_btn).setVisibility(View.GONE);
            }
            // Like the DMR adapter, this one gets currentDate as both bounds and errorListener as
            // its reload callback.
            historyAdapter = new HistoryAdapter(context, DataStore.transferList, errorListener, currentDate, currentDate, "", currentStatus);
            stickyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position,
                                        long id) {

                }
            });
            searchField.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    String text = searchField.getText().toString()
                            .toLowerCase(Locale.getDefault());
                    // Filters the main-tab adapter only; the DMR adapter keeps its own watcher
                    // from showDmrList.
                    historyAdapter.filterItems(text);
                }
            });
            headerAdapter = new AlphaInAnimationAdapter(historyAdapter);
            final StickyListHeadersAdapterDecorator animatorAdapter = new StickyListHeadersAdapterDecorator(headerAdapter);
            animatorAdapter.setListViewWrapper(new StickyListHeadersListViewWrapper(stickyList));

            //Set animation duration
            headerAdapter.getViewAnimator().setAnimationDurationMillis(500);
            animatorAdapter.getViewAnimator().setAnimationDurationMillis(500);

            stickyList.setAdapter(animatorAdapter);

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onBackPressed() {
        // Closes the screen directly instead of using the default back handling.
        finish();
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.search_btn:
                    // The search bar stays hidden until the search button is pressed.
                    searchBar.setVisibility(View.VISIBLE);

                    break;
                case R.id.search_x:
                    searchBar.setVisibility(View.GONE);
                    try {
                        // Hides the keyboard attached to the search bar's window. Any failure is
                        // ignored, so the rest of the close step still runs.
                        InputMethodManager inputManager = (InputMethodManager)
                                getSystemService(Context.INPUT_METHOD_SERVICE);

                        inputManager.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
                    } catch (Exception ex) {
                    }

                    // Keeps the keyboard from reopening on its own after the search is closed.
                    getWindow().setSoftInputMode(WindowManager.LayoutParams
                            .SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                    // Clearing the field fires the text watchers with an empty query, so the
                    // filter is reset when search closes.
                    searchField.setText("");
                    break;
                case R.id.main:
                    // isMainTab is set before the fetch so that onConfirm builds the matching list
                    // when the reply arrives.
                    isMainTab = true;
                    mainText.setTextColor(Color.BLACK);
                    // The unselected tab's label is set to a fixed ARGB colour; the selected one
                    // becomes black.
                    dmrText.setTextColor(Color.parseColor("#50000000"));
                    fetchMainTransactions(currentStatus);
                    break;
                case R.id.dmr:
                    // Switches to the DMR tab. The DMR fetch keeps the current status, so both
                    // tabs show the same status filter.
                    isMainTab = false;
                    dmrText.setTextColor(Color.BLACK);
                    mainText.setTextColor(Color.parseColor("#50000000"));
                    fetchDmrTransactions(currentStatus);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keyboard stays hidden when the screen opens, even though the layout contains the
        // search field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_sprf);
        context = this;
        responseListener = this;
        errorListener = this;
        // Session wrapper used for the separate-DMR flag and the API token sent with each request.
        preferences = new UserSession(getApplicationContext());
        CoordinatorLayout coordinatorLayout = findViewById(R.id.coordinator);
        toolbar = findViewById(R.id.toolbar);
        // Provisional title; it is replaced below once the status code from the intent is known.
        toolbar.setTitle(getResources().getString(R.string.total_success));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        swipeRefresh = findViewById(R.id.swirefersh);
        swipeRefresh.setColorSchemeResources(R.color.swipe_orange,
                R.color.swipe_green, R.color.swipe_blue);



        findViewById(R.id.search_btn).setOnClickListener(this);
        findViewById(R.id.search_x).setOnClickListener(this);
        searchBar = findViewById(R.id.search_bar);
        searchField = findViewById(R.id.search_field);
        mainText = findViewById(R.id.maintext);
        dmrText = findViewById(R.id.dmrtext);
        // The flag is compared as the string "true". When it is set, the bal_sep view is shown and
        // both lists are reset. Otherwise only the transfer list is reset and bal_sep stays
        // hidden.
        if (preferences.getSeparateDmrBalance().equals("true")) {
            findViewById(R.id.bal_sep).setVisibility(View.VISIBLE);
            mainText.setTextColor(Color.BLACK);
            DataStore.transferList = new ArrayList<>();
            DataStore.accountList = new ArrayList<>();
        } else {
            findViewById(R.id.bal_sep).setVisibility(View.GONE);
            DataStore.transferList = new ArrayList<>();
        }
        findViewById(R.id.main).setOnClickListener(this);
        findViewById(R.id.dmr).setOnClickListener(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);

        try {
            // Refreshes the static date so that this launch queries today.
            currentDate = new SimpleDateFormat(AppConstants.dateFormatDmy).format(new Date(System.currentTimeMillis()));

            Bundle bd = getIntent().getExtras();
            if (bd != null) {
                // If the extras lack the status key, this yields null, and the chain below falls
                // through to the success branch.
                statusCode = (String) bd.get(AppConstants.statusKey);
            }
            // Codes "0" to "3" map to success, failed, pending and refund, each with its own
            // title. For example, "2" sets the pending title and sends PENDING. Any other value,
            // or null, is treated like "0".
            if (statusCode != null && statusCode.equals("0")) {
                toolbar.setTitle(getResources().getString(R.string.total_success));
                currentStatus = successStatus;
                fetchMainTransactions(currentStatus);
            } else if (statusCode != null && statusCode.equals("1")) {
                toolbar.setTitle(getResources().getString(R.string.total_failed));
                currentStatus = failedStatus;
                fetchMainTransactions(currentStatus);
            } else if (statusCode != null && statusCode.equals("2")) {
                toolbar.setTitle(getResources().getString(R.string.total_pending));
                currentStatus = pendingStatus;
                fetchMainTransactions(currentStatus);
            } else if (statusCode != null && statusCode.equals("3")) {
                toolbar.setTitle(getResources().getString(R.string.total_refund));
                currentStatus = refundStatus;
                fetchMainTransactions(currentStatus);
            } else {
                toolbar.setTitle(getResources().getString(R.string.total_success));
                currentStatus = successStatus;
                fetchMainTransactions(currentStatus);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        try {
            // Pulling to refresh repeats the fetch for whichever tab is showing, with the current
            // status.
            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    if (isMainTab)
                        fetchMainTransactions(currentStatus);
                    else
                        fetchDmrTransactions(currentStatus);
                }
            });
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Requests today's DMR transactions for the given status. The result is delivered later
     * through onConfirm, not returned.
     */
    public final void fetchDmrTransactions(String status) {
        try {
            // Offline, no request is sent: the spinner is stopped and a warning dialog is shown
            // instead.
            if (NetworkUtils.ConnectivityChecker.isOnline(getApplicationContext())) {
                // The spinner stays on until onConfirm stops it when the reply arrives.
                swipeRefresh.setRefreshing(true);
                Map<String, String> header = new HashMap<>();
                // The header map carries the response format, today's date as both bounds, an
                // empty mobile number, the status and the user's API token.
                header.put(AppConstants.formatKey, AppConstants.jsonKey);
                header.put(AppConstants.dateFromKey, currentDate);
                header.put(AppConstants.dateToKey, currentDate);
                header.put(AppConstants.mobileNumberKey, "");
                header.put(AppConstants.statusKey, status);
                header.put(AppConstants.apiTokenKey, preferences.getUserApiToken());
                // DMR requests go through HistoryApi to the DMR URL, while main-tab requests use
                // HistoryRequest.
                HistoryApi.getInstance(getApplicationContext()).sendRequest(responseListener, AppConstants.transactionsDmrUrl, header);
            } else {
                swipeRefresh.setRefreshing(false);
                SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText(getString(com.bravovo.R.string.oops));
                dialog.setContentText(getString(com.bravovo.R.string.network_conn));
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Same request as fetchDmrTransactions, but sent through HistoryRequest to the main
     * transactions URL.
     */
    public final void fetchMainTransactions(String status) {
        try {
            if (NetworkUtils.ConnectivityChecker.isOnline(getApplicationContext())) {
                swipeRefresh.setRefreshing(true);
                Map<String, String> header = new HashMap<>();
                header.put(AppConstants.formatKey, AppConstants.jsonKey);
                header.put(AppConstants.dateFromKey, currentDate);
                header.put(AppConstants.dateToKey, currentDate);
                header.put(AppConstants.mobileNumberKey, "");
                header.put(AppConstants.statusKey, status);
                header.put(AppConstants.apiTokenKey, preferences.getUserApiToken());
                HistoryRequest.getInstance(getApplicationContext()).send(responseListener, AppConstants.transactionsUrl, header);
            } else {
                swipeRefresh.setRefreshing(false);
                SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText(getString(com.bravovo.R.string.oops));
                dialog.setContentText(getString(com.bravovo.R.string.network_conn));
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onDataLoaded(ComplainRecord complainRecord) {
        // Adapter callback: reloads through the main fetch with the current status, whichever tab
        // is selected.
        fetchMainTransactions(currentStatus);
    }

    @Override
    public void onConfirm(String type, String message) {
        try {
            // The spinner is stopped first, so it ends on every reply type.
            swipeRefresh.setRefreshing(false);

            // "HISTORY" rebuilds the current tab's list. "ELSE" also rebuilds it, after toasting
            // the message. "ERROR" shows the server's message. Any other type shows the generic
            // server string and leaves the list unchanged.
            if (type.equals("HISTORY")) {
                if (isMainTab)
                    showMainList();
                else
                    showDmrList();
            } else if (type.equals("ELSE")) {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                if (isMainTab)
                    showMainList();
                else
                    showDmrList();
            } else if (type.equals("ERROR")) {
                SweetAlertDialog dialog = new SweetAlertDialog(SPRFActivity.this, SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText(getString(com.bravovo.R.string.oops));
                dialog.setContentText(message);
                dialog.show();
            } else {
                SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText(getString(com.bravovo.R.string.oops));
                dialog.setContentText(getString(com.bravovo.R.string.server));
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

}
