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

import com.app.adapter.DmrAdapter;
import com.app.adapter.HistoryAdapter;
import com.app.prefs.SessionManager;
import com.app.config.AppConstants;
import com.app.config.NetworkUtils;
import com.app.listener.ErrorListener;
import com.app.listener.ResponseListener;
import com.app.model.ApiResponse;
import com.app.requests.DmrRequest;
import com.app.requests.MainRequest;
import com.app.data.AppData;
import com.logging.core.Logger;
import com.animation.listview.adapter.AnimatorAdapter;
import com.animation.listview.adapter.header.HeaderAdapter;
import com.animation.listview.util.ListViewWrapper;
import dialog.MessageDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class SPRFActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener, ErrorListener {

    public static final String TAG = SPRFActivity.class.getSimpleName();
    public SwipeRefreshLayout swipeRefresh;
    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    public Context context;
    public ResponseListener responseListener;
    public ErrorListener errorListener;
    public SessionManager preferences;
    public ProgressDialog progressDialog;
    public HistoryAdapter historyAdapter;
    public DmrAdapter dmrAdapter;
    public HeaderAdapter headerAdapter;
    public LinearLayout searchBar;
    public EditText searchField;
    public Toolbar toolbar;
    public static String currentDate = new SimpleDateFormat(AppConstants.dateFormat).format(new java.util.Date(System.currentTimeMillis()));
    public String successStatus = "SUCCESS";
    public String failedStatus = "FAILED";
    public String pendingStatus = "PENDING";
    public String refundStatus = "REFUND";
    public String statusCode = "0", currentStatus = successStatus;

    public TextView mainText, dmrText;
    public boolean isMainTab = true;


    public void showDmrList() {
        try {
            StickyListHeadersListView stickyList = findViewById(R.id.activity_stickylistheaders_listview);
            if (AppData.dmrList.size() > 0) {
                stickyList.setBackgroundResource(R.color.white);
                findViewById(R.id.search_btn).setVisibility(View.VISIBLE);
            } else {
                stickyList.setBackgroundResource(R.drawable.no_records);
                findViewById(R.id.search_btn).setVisibility(View.GONE);
            }
            dmrAdapter = new DmrAdapter(context, AppData.dmrList, errorListener, currentDate, currentDate, "", currentStatus);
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
                    dmrAdapter.filter(text);
                }
            });
            headerAdapter = new HeaderAdapter(dmrAdapter);
            final AnimatorAdapter animatorAdapter = new AnimatorAdapter(headerAdapter);
            animatorAdapter.setListView(new ListViewWrapper(stickyList));

            //Set animation duration
            headerAdapter.getAnimator().setDuration(500);
            animatorAdapter.getAnimator().setDuration(500);

            stickyList.setAdapter(animatorAdapter);

        } catch (Exception e) {
            e.printStackTrace();
            Logger.log(e);
        }

    }


    public void showMainList() {
        try {
            StickyListHeadersListView stickyList = findViewById(R.id.activity_stickylistheaders_listview);
            if (AppData.mainList.size() > 0) {
                stickyList.setBackgroundResource(R.color.white);
                findViewById(R.id.search_btn).setVisibility(View.VISIBLE);
            } else {
                stickyList.setBackgroundResource(R.drawable.no_records);
                findViewById(R.id.search_btn).setVisibility(View.GONE);
            }
            historyAdapter = new HistoryAdapter(context, AppData.mainList, errorListener, currentDate, currentDate, "", currentStatus);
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
                    historyAdapter.filter(text);
                }
            });
            headerAdapter = new HeaderAdapter(historyAdapter);
            final AnimatorAdapter animatorAdapter = new AnimatorAdapter(headerAdapter);
            animatorAdapter.setListView(new ListViewWrapper(stickyList));

            //Set animation duration
            headerAdapter.getAnimator().setDuration(500);
            animatorAdapter.getAnimator().setDuration(500);

            stickyList.setAdapter(animatorAdapter);

        } catch (Exception e) {
            e.printStackTrace();
            Logger.log(e);
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.search_btn:
                    searchBar.setVisibility(View.VISIBLE);

                    break;
                case R.id.search_x:
                    searchBar.setVisibility(View.GONE);
                    try {
                        InputMethodManager inputManager = (InputMethodManager)
                                getSystemService(Context.INPUT_METHOD_SERVICE);

                        inputManager.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
                    } catch (Exception ex) {
                    }

                    getWindow().setSoftInputMode(WindowManager.LayoutParams
                            .SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                    searchField.setText("");
                    break;
                case R.id.main:
                    isMainTab = true;
                    mainText.setTextColor(Color.BLACK);
                    dmrText.setTextColor(Color.parseColor("#50000000"));
                    fetchMainTransactions(currentStatus);
                    break;
                case R.id.dmr:
                    isMainTab = false;
                    dmrText.setTextColor(Color.BLACK);
                    mainText.setTextColor(Color.parseColor("#50000000"));
                    fetchDmrTransactions(currentStatus);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.log(e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_sprf);
        context = this;
        responseListener = this;
        errorListener = this;
        preferences = new SessionManager(getApplicationContext());
        CoordinatorLayout coordinatorLayout = findViewById(R.id.coordinator);
        toolbar = findViewById(R.id.toolbar);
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
        if (preferences.isBalanceEnabled().equals("true")) {
            findViewById(R.id.bal_sep).setVisibility(View.VISIBLE);
            mainText.setTextColor(Color.BLACK);
            AppData.mainList = new ArrayList<>();
            AppData.dmrList = new ArrayList<>();
        } else {
            findViewById(R.id.bal_sep).setVisibility(View.GONE);
            AppData.mainList = new ArrayList<>();
        }
        findViewById(R.id.main).setOnClickListener(this);
        findViewById(R.id.dmr).setOnClickListener(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);

        try {
            currentDate = new SimpleDateFormat(AppConstants.dateFormat).format(new Date(System.currentTimeMillis()));

            Bundle bd = getIntent().getExtras();
            if (bd != null) {
                statusCode = (String) bd.get(preferences.getStatusKey());
            }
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
            Logger.log(e);
        }

        try {
            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    fetchMainTransactions(currentStatus);
                }
            });
        } catch (Exception e) {
            Logger.log(TAG);
            Logger.log(e);
            e.printStackTrace();
        }
    }

    public final void fetchDmrTransactions(String status) {
        try {
            if (NetworkUtils.Connectivity.isOnline(getApplicationContext())) {
                swipeRefresh.setRefreshing(true);
                Map<String, String> header = new HashMap<>();
                header.put(preferences.getUserIdKey(), preferences.getUserId());
                header.put(preferences.getDateFromKey(), currentDate);
                header.put(preferences.getDateToKey(), currentDate);
                header.put(preferences.getSearchKey(), "");
                header.put(preferences.getStatusKey(), status);
                header.put(preferences.getTokenKey(), preferences.getToken());
                DmrRequest.getInstance(getApplicationContext()).sendRequest(responseListener, preferences.getBaseUrl() + preferences.getApiPath() + preferences.getDmrEndpoint(), header);
            } else {
                swipeRefresh.setRefreshing(false);
                MessageDialog dialog = new MessageDialog(context, 3);
                dialog.setTitle(getString(com.bravovo.R.string.oops));
                dialog.setMessage(getString(com.bravovo.R.string.network_conn));
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.log(e);
        }
    }

    public final void fetchMainTransactions(String status) {
        try {
            if (NetworkUtils.Connectivity.isOnline(getApplicationContext())) {
                swipeRefresh.setRefreshing(true);
                Map<String, String> header = new HashMap<>();
                header.put(preferences.getUserIdKey(), preferences.getUserId());
                header.put(preferences.getDateFromKey(), currentDate);
                header.put(preferences.getDateToKey(), currentDate);
                header.put(preferences.getSearchKey(), "");
                header.put(preferences.getStatusKey(), status);
                header.put(preferences.getTokenKey(), preferences.getToken());
                MainRequest.getInstance(getApplicationContext()).sendRequest(responseListener, preferences.getBaseUrl() + preferences.getApiPath() + preferences.getMainEndpoint(), header);
            } else {
                swipeRefresh.setRefreshing(false);
                MessageDialog dialog = new MessageDialog(context, 3);
                dialog.setTitle(getString(com.bravovo.R.string.oops));
                dialog.setMessage(getString(com.bravovo.R.string.network_conn));
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.log(e);
        }
    }

    @Override
    public void onError(ApiResponse apiResponse) {
        fetchMainTransactions(currentStatus);
    }

    @Override
    public void onResponse(String type, String message) {
        try {
            swipeRefresh.setRefreshing(false);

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
                MessageDialog dialog = new MessageDialog(SPRFActivity.this, 3);
                dialog.setTitle(getString(com.bravovo.R.string.oops));
                dialog.setMessage(message);
                dialog.show();
            } else {
                MessageDialog dialog = new MessageDialog(context, 3);
                dialog.setTitle(getString(com.bravovo.R.string.oops));
                dialog.setMessage(getString(com.bravovo.R.string.server));
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.log(e);
        }

    }

}
