/*
 * Shows a report of given, received and outstanding amounts for a date range picked by the user.
 * onCreate sets both date labels to today and requests the report at once. The view button and
 * pull-to-refresh send the request again with whatever the labels show. fetchReport posts the
 * range and the session API token through OutstandingRequest, with this activity as the listener,
 * and the reply arrives in onConfirm. On the key "OUT", populateList reads totals and members from
 * DataStore and binds them to a sticky-header list with a fade-in animation.
 */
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
import com.nhaarman.listviewanimations.appearance.StickyListHeadersAdapterDecorator;
import com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter;
import com.nhaarman.listviewanimations.util.StickyListHeadersListViewWrapper;
import app.api.OutstandingRequest;
import app.config.AppConstants;
import app.config.NetworkUtils;
import app.core.config.DataStore;
import app.core.listener.ConfirmListener;
import app.core.session.UserSession;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;


import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class OutActivity extends AppCompatActivity implements View.OnClickListener, ConfirmListener{

    /**
     * Written to the Crashlytics log just before each exception caught in this class is recorded.
     */
    public static final String LOG_TAG = OutActivity.class.getSimpleName();

    public Toolbar toolbar;
    public TextView fromDateView, toDateView, totalGivenView, totalReceivedView, totalOutstandingView;

    public ReportData reportData;
    public AlphaInAnimationAdapter reportWrapper;

    public DatePickerDialog fromPicker, toPicker;
    public UserSession dataHelper;

    public Calendar calendar;
    /**
     * Months are zero-based as Calendar and DatePicker use them, so 0 is January; onCreate
     * overwrites all these starting values with today's date before any picker can open.
     */
    public int fromDay = 1, fromMonth = 1, fromYear = 2017, toDay = 1, toMonth = 1, toYear = 2017;
    /**
     * The range last sent by fetchReport, saved before the request so populateList can give
     * ReportData the same range even if the labels change meanwhile.
     */
    public String fromDate="", toDate="";

    public Context context;
    /**
     * Holds this activity; it is passed to OutstandingRequest so the reply comes back through
     * onConfirm.
     */
    public ConfirmListener resultListener;
    public SwipeRefreshLayout swipeRefresh;

    static{
        // Lets AppCompat inflate vector drawables from resources, set once when the class loads.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        setContentView(R.layout.activity_out);

        context = this;
        // Kept in a field because the refresh listener and fetchReport run inside anonymous or
        // later calls where the listener must still be this activity.
        resultListener = this;

        dataHelper = new UserSession(getApplicationContext());

        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swirefersh);
        swipeRefresh.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green, R.color.swipe_blue);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(AppConstants.outTitle);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Both picker seeds start at today, so the first dialog opens on the current date.
        calendar = Calendar.getInstance();
        fromDay = calendar.get(Calendar.DAY_OF_MONTH);
        fromMonth = calendar.get(Calendar.MONTH);
        fromYear = calendar.get(Calendar.YEAR);
        toDay = calendar.get(Calendar.DAY_OF_MONTH);
        toMonth = calendar.get(Calendar.MONTH);
        toYear = calendar.get(Calendar.YEAR);

        fromDateView = (TextView) findViewById(R.id.dt1);
        toDateView = (TextView) findViewById(R.id.dt2);


        // The labels are the only source of the dates sent to the server, so requests carry dates
        // in the dateFormatDmy pattern.
        fromDateView.setText(new SimpleDateFormat(AppConstants.dateFormatDmy).format(new Date(System.currentTimeMillis())));
        toDateView.setText(new SimpleDateFormat(AppConstants.dateFormatDmy).format(new Date(System.currentTimeMillis())));

        // The totals panel stays hidden until a report arrives, and fetchReport hides it again for
        // each new request.
        findViewById(R.id.total).setVisibility(View.GONE);
        totalGivenView = (TextView) findViewById(R.id.totalamtgiven);
        totalReceivedView = (TextView) findViewById(R.id.totalamtreceived);
        totalOutstandingView = (TextView) findViewById(R.id.totalamtoutstanding);

        findViewById(R.id.date1).setOnClickListener(this);
        findViewById(R.id.date2).setOnClickListener(this);
        findViewById(R.id.btn_view).setOnClickListener(this);

        // First load covers today to today.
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

    /**
     * Only when the network is connected does it start the spinner, hide the totals, save the
     * range and send four params: format, from date, to date and API token. onConfirm stops the
     * spinner. When offline it stops the spinner and shows a warning, and the saved range stays as
     * it was. Exceptions are logged to Crashlytics and not rethrown.
     */
    public final void fetchReport(String fromDate, String toDate) {
        try {
            if (NetworkUtils.ConnectivityChecker.isConnected(getApplicationContext())) {
                swipeRefresh.setRefreshing(true);
                findViewById(R.id.total).setVisibility(View.GONE);
                this.fromDate = fromDate;
                this.toDate = toDate;

                Map<String, String> params = new HashMap<>();
                params.put(AppConstants.formatKey, AppConstants.jsonKey);
                params.put(AppConstants.dateFromKey, fromDate);
                params.put(AppConstants.dateToKey, toDate);
                params.put(AppConstants.apiTokenKey, dataHelper.getUserApiToken());
                // The result does not come back from this call; it comes through
                // resultListener.onConfirm.
                OutstandingRequest.getInstance(context).request(resultListener, AppConstants.outstandingUrl, params);
            } else {
                swipeRefresh.setRefreshing(false);
                SweetAlertDialog alertDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                alertDialog.setTitleText(getString(R.string.oops));
                alertDialog.setContentText(getString(R.string.network_conn));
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
            // date1 and date2 open the pickers, and btn_view reloads from the current label text;
            // clicks from any other view do nothing.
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
            // Picking a date only updates the label and the seed fields. No report is fetched
            // until the view button or a refresh.
            fromPicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @SuppressLint("SetTextI18n")
                @SuppressWarnings("deprecation")
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    // The picker gives a zero-based month, so one is added to build an M/d/yyyy
                    // string for the Date(String) constructor; monthOfYear 2, dayOfMonth 5 and
                    // year Y give "3/5/Y".
                    Date date = new Date((monthOfYear+1) + "/" + dayOfMonth + "/" + year);
                    fromDateView.setText(new SimpleDateFormat(AppConstants.dateFormatDmy).format(date));
                    // Saving the choice makes the dialog reopen on the last picked date.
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
                    // Same month shift as the from picker: monthOfYear 11 and dayOfMonth 1 give
                    // "12/1/Y".
                    Date date = new Date((monthOfYear + 1) + "/" + dayOfMonth + "/" + year);
                    toDateView.setText(new SimpleDateFormat(AppConstants.dateFormatDmy).format(date));
                    // These seeds set where the to dialog opens next time.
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
    public void onConfirm(String keyData, String data) {

        try {
            // Stopped for every reply, whether it succeeds or fails.
            swipeRefresh.setRefreshing(false);

            // "OUT" is the success key. Any other key, "ERROR" included, shows data as the text of
            // a warning dialog.
            if (keyData.equals("OUT")) {
                populateList();
            } else if (keyData.equals("ERROR")) {
                SweetAlertDialog alertDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                alertDialog.setTitleText(getString(R.string.oops));
                alertDialog.setContentText(data);
                alertDialog.show();
            } else {
                SweetAlertDialog alertDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                alertDialog.setTitleText(getString(R.string.oops));
                alertDialog.setContentText(data);
                alertDialog.show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(LOG_TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Fills the totals panel and rebuilds the list from DataStore's static outstandingTotals and
     * outstandingMembers, then makes the totals panel visible.
     */
    public void populateList() {
        try {
            StickyListHeadersListView stickyList = (StickyListHeadersListView) findViewById(R.id.activity_stickylistheaders_listview);

            findViewById(R.id.total).setVisibility(View.VISIBLE);

            totalGivenView.setText(DataStore.outstandingTotals.getGiven());
            totalReceivedView.setText(DataStore.outstandingTotals.getReceived());
            totalOutstandingView.setText(DataStore.outstandingTotals.getOutstanding());

            // A new adapter is built on each load, using the saved range rather than the current
            // label text.
            reportData = new ReportData(this, DataStore.outstandingMembers, fromDate, toDate);


            // Item clicks are taken but do nothing.
            stickyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                }
            });

            // The adapters are chained: ReportData inside AlphaInAnimationAdapter inside the
            // sticky-header decorator. The decorator gets the list wrapper before it is set on the
            // list so its animations can find the list view.
            reportWrapper = new AlphaInAnimationAdapter(reportData);
            StickyListHeadersAdapterDecorator animCur = new StickyListHeadersAdapterDecorator(reportWrapper);
            animCur.setListViewWrapper(new StickyListHeadersListViewWrapper(stickyList));

            // Both animation layers run for 500 ms.
            reportWrapper.getViewAnimator().setAnimationDurationMillis(500);
            animCur.getViewAnimator().setAnimationDurationMillis(500);

            stickyList.setAdapter(animCur);
        }catch (Exception ex){
            FirebaseCrashlytics.getInstance().log(LOG_TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
            ex.printStackTrace();
        }
    }

}
