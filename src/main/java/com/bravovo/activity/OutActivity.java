package com.bravovo.activity;

import cn.pedant.SweetAlert.SweetAlertDialog;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bravovo.R;

import com.bravovo.adapter.ReportData;
import com.bravovo.config.AppConstants;
import com.bravovo.config.NetworkUtils;
import com.bravovo.listener.ResponseListener;
import com.bravovo.request.NetworkRequest;
import com.bravovo.session.SessionManager;
import com.bravovo.utils.AppData;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;


import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class OutActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener{

    public static final String LOG_TAG = OutActivity.class.getSimpleName();

    public Toolbar toolbar;
    public TextView fromDateView, toDateView, totalGivenView, totalReceivedView, totalOutstandingView;

    public ReportData reportData;
    public d.g.a.c.d.a_2 reportWrapper;

    public DatePickerDialog fromPicker, toPicker;
    public SessionManager dataHelper;

    public Calendar calendar;
    public int fromDay = 1, fromMonth = 1, fromYear = 2017, toDay = 1, toMonth = 1, toYear = 2017;
    public String fromDate="", toDate="";

    public Context context;
    public ResponseListener resultListener;
    public SwipeRefreshLayout swipeRefresh;

    static{
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        setContentView(R.layout.activity_out);

        context = this;
        resultListener = this;

        dataHelper = new SessionManager(getApplicationContext());

        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swirefersh);
        swipeRefresh.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green, R.color.swipe_blue);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(AppConstants.OUT_TITLE);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        calendar = Calendar.getInstance();
        fromDay = calendar.get(Calendar.DAY_OF_MONTH);
        fromMonth = calendar.get(Calendar.MONTH);
        fromYear = calendar.get(Calendar.YEAR);
        toDay = calendar.get(Calendar.DAY_OF_MONTH);
        toMonth = calendar.get(Calendar.MONTH);
        toYear = calendar.get(Calendar.YEAR);

        fromDateView = (TextView) findViewById(R.id.dt1);
        toDateView = (TextView) findViewById(R.id.dt2);


        fromDateView.setText(new SimpleDateFormat(AppConstants.DATE_FORMAT).format(new Date(System.currentTimeMillis())));
        toDateView.setText(new SimpleDateFormat(AppConstants.DATE_FORMAT).format(new Date(System.currentTimeMillis())));

        findViewById(R.id.total).setVisibility(View.GONE);
        totalGivenView = (TextView) findViewById(R.id.totalamtgiven);
        totalReceivedView = (TextView) findViewById(R.id.totalamtreceived);
        totalOutstandingView = (TextView) findViewById(R.id.totalamtoutstanding);

        findViewById(R.id.date1).setOnClickListener(this);
        findViewById(R.id.date2).setOnClickListener(this);
        findViewById(R.id.btn_view).setOnClickListener(this);

        fetchReport(fromDateView.getText().toString().trim(), toDateView.getText().toString().trim());

        /*  Pull to refresh reloads the report for the selected dates */
        try {
            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    fetchReport(fromDateView.getText().toString().trim(), toDateView.getText().toString().trim());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

    public final void fetchReport(String fromDate, String toDate) {
        try {
            if (NetworkUtils.Connectivity.isConnected(getApplicationContext())) {
                swipeRefresh.setRefreshing(true);
                findViewById(R.id.total).setVisibility(View.GONE);
                this.fromDate = fromDate;
                this.toDate = toDate;

                Map<String, String> params = new HashMap<>();
                params.put(dataHelper.getUserIdKey(), dataHelper.getUserId());
                params.put(dataHelper.getFromDateKey(), fromDate);
                params.put(dataHelper.getToDateKey(), toDate);
                params.put(dataHelper.getTokenKey(), dataHelper.getToken());
                NetworkRequest.getInstance(context).send(resultListener, dataHelper.getBaseUrl()+dataHelper.getOutEndpoint()+dataHelper.getReportPath(), params);
            } else {
                swipeRefresh.setRefreshing(false);
                c_2 alertDialog = new c_2(context, 3);
                alertDialog.d(getString(R.string.oops));
                alertDialog.c(getString(R.string.network_conn));
                alertDialog.show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(LOG_TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
            case R.id.date1:
                showFromDatePicker();
                break;
            case R.id.date2:
                showToDatePicker();
                break;
            case R.id.btn_view:
                fetchReport(fromDateView.getText().toString().trim(), toDateView.getText().toString().trim());
                break;

                default: break;
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(LOG_TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    public final void showFromDatePicker() {
        try {
            fromPicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @SuppressLint("SetTextI18n")
                @SuppressWarnings("deprecation")
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    Date date = new Date((monthOfYear+1) + "/" + dayOfMonth + "/" + year);
                    fromDateView.setText(new SimpleDateFormat(AppConstants.DATE_FORMAT).format(date));
                    fromYear = year;
                    fromMonth = monthOfYear;
                    fromDay = dayOfMonth;
                }
            }, fromYear, fromMonth, fromDay);
            fromPicker.show();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(LOG_TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    public final void showToDatePicker() {
        try {
            toPicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @SuppressLint("SetTextI18n")
                @SuppressWarnings("deprecation")
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    Date date = new Date((monthOfYear + 1) + "/" + dayOfMonth + "/" + year);
                    toDateView.setText(new SimpleDateFormat(AppConstants.DATE_FORMAT).format(date));
                    toYear = year;
                    toMonth = monthOfYear;
                    toDay = dayOfMonth;
                }
            }, toYear, toMonth, toDay);
            toPicker.show();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(LOG_TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onResponse(String keyData, String data) {

        try {
            swipeRefresh.setRefreshing(false);

            if (keyData.equals("OUT")) {
                populateList();
            } else if (keyData.equals("ERROR")) {
                c_2 alertDialog = new c_2(context, 3);
                alertDialog.d(getString(R.string.oops));
                alertDialog.c(data);
                alertDialog.show();
            } else {
                c_2 alertDialog = new c_2(context, 3);
                alertDialog.d(getString(R.string.oops));
                alertDialog.c(data);
                alertDialog.show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(LOG_TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    public void populateList() {
        try {
            StickyListHeadersListView stickyList = (StickyListHeadersListView) findViewById(R.id.activity_stickylistheaders_listview);

            findViewById(R.id.total).setVisibility(View.VISIBLE);

            totalGivenView.setText(AppData.totals.getGiven());
            totalReceivedView.setText(AppData.totals.getReceived());
            totalOutstandingView.setText(AppData.totals.getOutstanding());

            reportData = new ReportData(this, AppData.items, fromDate, toDate);


            stickyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                }
            });

            reportWrapper = new d.g.a.c.d.a_2(reportData);
            d.g.a.c.b_2 animCur = new d.g.a.c.b_2(reportWrapper);
            animCur.a(new d.g.a.d.e_2(stickyList));

            reportWrapper.c().b(500);
            animCur.c().b(500);

            stickyList.setAdapter(animCur);
        }catch (Exception ex){
            FirebaseCrashlytics.getInstance().log(LOG_TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
            ex.printStackTrace();
        }
    }

}
