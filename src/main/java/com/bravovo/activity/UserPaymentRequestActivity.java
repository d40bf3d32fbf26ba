/*
 * Lists payment requests for the signed-in user, with pull-to-refresh and a local text filter.
 * onCreate sets up the views and calls loadRequests, which posts the API token and the format
 * through PaymentRequestApi2, with this activity as the ConfirmListener. onConfirm closes
 * progress, then either renders DataStore.requestList through setupRecyclerView or shows a
 * warning. The adapter receives this activity as its SubmitListener, so any onSubmit call reloads
 * the whole list.
 */
package com.bravovo.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bravovo.R;

import app.history.ui.IncomingRequestAdapter;
import app.api.PaymentRequestApi2;
import app.config.AppConstants;
import app.config.NetworkUtils;
import app.core.config.DataStore;
import app.core.listener.ConfirmListener;
import app.core.listener.RecyclerTouchHandler;
import app.core.listener.SubmitListener;
import app.core.session.UserSession;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Activity to list all incoming request created by user.
 */

public class UserPaymentRequestActivity extends AppCompatActivity implements View.OnClickListener, ConfirmListener, SubmitListener {
    public static final String TAG = UserPaymentRequestActivity.class.getSimpleName();
    public Context context;
    public Toolbar toolbar;
    public LinearLayout searchBar;
    public EditText searchField;
    public UserSession session;
    public ProgressDialog progressDialog;
    /**
     * Both listener fields hold this activity: one receives load replies, and the other is given
     * to the adapter.
     */
    public ConfirmListener responseListener;
    public SubmitListener clickListener;
    public IncomingRequestAdapter adapter;
    public SwipeRefreshLayout swipeRefreshLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate; it keeps the keyboard closed on entry.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_requestlist);
        this.context = UserPaymentRequestActivity.this;
        this.clickListener = this;
        this.responseListener = this;
        session = new UserSession(getApplicationContext());
        CoordinatorLayout coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);
        swipeRefreshLayout = findViewById(R.id.swirefersh);
        swipeRefreshLayout.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green, R.color.swipe_blue);
        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        this.toolbar.setTitle(getString(R.string.user_payment_req));
        setSupportActionBar(this.toolbar);
        this.toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        findViewById(R.id.search_btn).setOnClickListener(this);
        findViewById(R.id.search_x).setOnClickListener(this);

        this.searchBar = findViewById(R.id.search_bar);
        this.searchField = findViewById(R.id.search_field);
        // Created before the first loadRequests call, which may show it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        // The dialog shows only if the shared enabledToggle flag is true; setupRecyclerView sets
        // it to true after a list reply.
        loadRequests(AppConstants.enabledToggle);
        try {
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Passes disabledToggle as the dialog flag; the spinner is stopped in
                    // onConfirm or in the offline branch of loadRequests.
                    loadRequests(AppConstants.disabledToggle);
                }
            });
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(final View v) {
        try {
            switch (v.getId()) {
                case R.id.search_btn:
                    searchBar.setVisibility(View.VISIBLE);
                    break;
                case R.id.search_x:
                    searchBar.setVisibility(View.GONE);
                    try {
                        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
                    }
                    catch(Exception e)
                    {}
                    // Reapplies the always-hidden keyboard mode after the bar closes. A failure to
                    // hide the keyboard above is swallowed without logging.
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    // Clearing fires the filter watcher with an empty string once
                    // setupRecyclerView has attached it.
                    searchField.setText("");
                    break;

            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onConfirm(String pageTitle, String message) {
        try {
            dismissProgress();
            swipeRefreshLayout.setRefreshing(false);
            if (pageTitle.equals("REQ")) {
                setupRecyclerView();
            }  else if (pageTitle.equals("ERROR")) {
                SweetAlertDialog messageDialog = new SweetAlertDialog(this.context, SweetAlertDialog.WARNING_TYPE);
                messageDialog.setTitleText(getString(R.string.oops));
                messageDialog.setContentText(message);
                messageDialog.show();
            } else if (pageTitle.equals("ELSE")) {
                setupRecyclerView();
            } else {
                SweetAlertDialog messageDialog = new SweetAlertDialog(this.context, SweetAlertDialog.WARNING_TYPE);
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
     * Uses the activity context for both the connectivity check and the loader. When online, it
     * shows the dialog if iswipe is true and posts the token and the format to the requests URL.
     * When offline, it stops the spinner and warns.
     */
    public void loadRequests(boolean iswipe) {
        try {
            if (NetworkUtils.ConnectivityChecker.isConnected(context)) {
                if (iswipe) {
                    progressDialog.setMessage(AppConstants.pleaseWaitMessage);
                    showProgress();
                }
                Map<String, String> params = new HashMap<>();
                params.put(AppConstants.apiTokenKey, session.getUserApiToken());
                params.put(AppConstants.formatKey, AppConstants.jsonKey);
                PaymentRequestApi2.getInstance(context).sendRequest(responseListener, AppConstants.paymentRequestsListUrl, params);
            } else {
                swipeRefreshLayout.setRefreshing(false);
                SweetAlertDialog messageDialog = new SweetAlertDialog(this.context, SweetAlertDialog.WARNING_TYPE);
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

    public final void dismissProgress() {
        // Guarded against dismissing a dialog that is not showing.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onSubmit(String pageTitle, String message, String body) {
        // Ignores all three arguments; every submit reloads the full list, and the dialog depends
        // on enabledToggle.
        loadRequests(AppConstants.enabledToggle);
    }

    /**
     * Method to render all requests
     */
    public void setupRecyclerView() {
        // Builds a new adapter over DataStore.requestList with clickListener, sets enabledToggle
        // to true, and attaches a touch listener and a search watcher. Each call adds another
        // listener and another watcher to the same views.
        try {
            AppConstants.enabledToggle = true;
            RecyclerView recyclerView = (RecyclerView) findViewById(R.id.activity_listview);
            this.adapter = new IncomingRequestAdapter(this, DataStore.requestList, clickListener);
            recyclerView.setHasFixedSize(true);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this.context);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapter);
            // Row clicks and long clicks received here do nothing; only the adapter is given
            // clickListener.
            recyclerView.addOnItemTouchListener(new RecyclerTouchHandler(context, recyclerView, new RecyclerTouchHandler.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                }

                @Override
                public void onItemLongClick(View view, int position) {
                }
            }));
            // Capture Text in EditText
            this.searchField = (EditText) findViewById(R.id.search_field);
            this.searchField.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable arg0) {
                    // Reads the adapter through the static getter each time, so the newest adapter
                    // is filtered. Text is lower-cased with the default locale, so "AbC" becomes
                    // "abc".
                    String text = getSearchField(UserPaymentRequestActivity.this).getText().toString().toLowerCase(Locale.getDefault());
                    getAdapter(UserPaymentRequestActivity.this).filter(text);
                }

                @Override
                public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                }

                @Override
                public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                }
            });
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    public final void showProgress() {
        // Guarded against showing the dialog twice when loads overlap.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * The static getters are used by the text watcher to read the current field values.
     */
    public static EditText getSearchField(UserPaymentRequestActivity activity) {
        return activity.searchField;
    }

    public static IncomingRequestAdapter getAdapter(UserPaymentRequestActivity activity) {
        return activity.adapter;
    }
}
