/*
 * Shows a balance report for a date range picked with two date dialogs; both ends default to
 * today. onCreate sets up the views and immediately requests the main report, and the View button
 * repeats that request with the dates currently shown. Replies arrive in onConfirm. The RPM tag
 * fills the main section from DataStore.balance and, when the session's getSeparateDmrBalance
 * value is the string "true", sends a second request. The RPD tag fills the dmr section from
 * DataStore.summary, and any other tag shows a warning dialog.
 */
package com.bravovo.activity;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;

import com.bravovo.R;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.config.AppConstants;
import app.config.NetworkUtils;
import app.core.listener.ConfirmListener;
import app.core.config.DataStore;
import app.api.BalanceReportRequest;
import app.api.BalanceApi;
import app.core.session.UserSession;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class ReportActivity extends AppCompatActivity implements View.OnClickListener,ConfirmListener {
    public static final String LOG_TAG = ReportActivity.class.getSimpleName();
    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    public Context context;
    public Toolbar toolbar;
    /**
     * Holds the formatted start of the range; this text, not the int fields, is what gets sent to
     * the server.
     */
    public TextView fromDate;
    public TextView toDate;
    public TextView mainUser;
    public TextView mainOpeningBalance;
    public TextView mainClosingBalance;
    public ProgressDialog progressDialog;
    public TextView mainAddBalance;
    public TextView mainBalanceTransfer;
    public TextView mainTotalRecharge;
    public TextView mainAddOldRefund;
    public TextView mainCommission;
    public TextView mainSurcharge;
    /**
     * Shown or hidden in onConfirm according to the session flag, and also made visible by
     * showDmrReport.
     */
    public LinearLayout dmrLayout;
    public TextView dmrOpeningBalance;
    public TextView dmrClosingBalance;
    public TextView dmrAddBalance;
    public TextView dmrBalanceTransfer;
    public TextView dmrTotalRecharge;
    public TextView dmrAddOldRefund;
    public TextView dmrCommission;
    public TextView dmrSurcharge;
    /**
     * Recreated each time a picker opens, seeded from the matching int fields.
     */
    public DatePickerDialog toDatePicker;
    public DatePickerDialog fromDatePicker;
    public Calendar calendar;
    public UserSession session;
    public ConfirmListener requestListener;
    public LinearLayout mainLayout;
    /**
     * Replaced by today's date in onCreate before any picker can open. The month is zero-based, as
     * DatePickerDialog expects, so January is 0.
     */
    public int fromDay = 1, fromMonth = 1, fromYear = 2017;
    public int toDay = 1, toMonth = 1, toYear = 2017;

    /**
     * Sends the username, the two date strings as displayed (in AppConstants.dateFormatDmy) and a
     * fixed format value to the balance report URL through BalanceApi. When offline it shows a
     * warning and sends nothing.
     */
    public final void mainReportRequest(String from, String to) {
        try {
            if (NetworkUtils.ConnectivityChecker.isConnected(getApplicationContext())) {

                // Closed by hideDialog at the start of onConfirm.
                progressDialog.setMessage(AppConstants.pleaseWaitMessage);
                showDialog();
                Map<String, String> params = new HashMap<String, String>();

                params.put(AppConstants.usernameKey, session.getUserName());
                params.put(AppConstants.dateFromKey, from);
                params.put(AppConstants.dateToKey, to);
                params.put(AppConstants.formatKey, AppConstants.jsonKey);

                BalanceApi.getInstance(context).sendRequest(requestListener, AppConstants.balanceReportUrl, params);


            } else {
                SweetAlertDialog pDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                pDialog.setTitleText(getString(R.string.oops));
                pDialog.setContentText(getString(R.string.network_conn));
                pDialog.show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(LOG_TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Makes the dmr section visible, then copies eight values from DataStore.summary into its
     * views in a fixed order. If a read throws, the remaining views keep their previous text and
     * the exception is logged.
     */
    public final void showDmrReport() {
        try {
            dmrLayout.setVisibility(View.VISIBLE);

            dmrOpeningBalance.setText(DataStore.summary.getGrossAmount());
            dmrClosingBalance.setText(DataStore.summary.getPayableAmount());
            dmrAddBalance.setText(DataStore.summary.getTaxAmount());
            dmrBalanceTransfer.setText(DataStore.summary.getNetAmount());
            dmrTotalRecharge.setText(DataStore.summary.getWalletAmount());
            dmrAddOldRefund.setText(DataStore.summary.getDiscountAmount());
            dmrCommission.setText(DataStore.summary.getShippingAmount());
            dmrSurcharge.setText(DataStore.summary.getServiceCharge());

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(LOG_TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Opens at the last chosen start date. Choosing a date updates both the label and the int
     * fields, so the next time the picker opens it starts there.
     */
    public final void showFromDatePicker() {

        try {
            fromDatePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                    // DatePicker months are zero-based, so one is added to build a string that
                    // Date(String) parses as month/day/year. For example, month index 0 and day 5
                    // give "1/5/" followed by the year.
                    Date date = new Date(monthOfYear + 1 + "/" + dayOfMonth + "/" + year);
                    fromDate.setText(new SimpleDateFormat(AppConstants.dateFormatDmy).format(date));
                    fromYear = year;
                    // Stored zero-based again, which is the form the picker constructor expects on
                    // the next open.
                    fromMonth = monthOfYear;
                    fromDay = dayOfMonth;
                }
            }, fromYear, fromMonth, fromDay);


            fromDatePicker.show();

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(LOG_TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


    /**
     * Shows the date picker for the end date.
     */
    public final void showToDatePicker() {

        try {
            // Same pattern as showFromDatePicker, but for the end of the range and its own int
            // fields.
            toDatePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                    // Adds one to the zero-based month for the same month/day/year parse as the
                    // start-date picker.
                    Date date = new Date(monthOfYear + 1 + "/" + dayOfMonth + "/" + year);
                    toDate.setText(new SimpleDateFormat(AppConstants.dateFormatDmy).format(date));
                    toYear = year;
                    toMonth = monthOfYear;
                    toDay = dayOfMonth;
                }
            }, toYear, toMonth, toDay);

            toDatePicker.show();

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(LOG_TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Makes the main section visible and copies nine values from DataStore.balance into it,
     * starting with the user label. If a read throws, the copy stops at that view and the
     * exception is logged.
     */
    public final void showMainReport() {
        try {
            mainLayout.setVisibility(View.VISIBLE);
            mainUser.setText(DataStore.balance.getCurrencyCode());
            mainOpeningBalance.setText(DataStore.balance.getExchangeRate());
            mainClosingBalance.setText(DataStore.balance.getRoundedAmount());
            mainAddBalance.setText(DataStore.balance.getBaseAmount());
            mainBalanceTransfer.setText(DataStore.balance.getTaxRate());
            mainTotalRecharge.setText(DataStore.balance.getFinalAmount());
            mainAddOldRefund.setText(DataStore.balance.getFeeAmount());
            mainCommission.setText(DataStore.balance.getDiscount());
            mainSurcharge.setText(DataStore.balance.getTotalAmount());

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(LOG_TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Shows the progress dialog.
     */
    public final void showDialog() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    /**
     * Hides the progress dialog first, then branches on the reply tag.
     */
    @Override
    public void onConfirm(String TAG, String message) {
        try {
            hideDialog();
            SweetAlertDialog pDialog;
            if (TAG.equals("RPM")) {
                showMainReport();

                // Compares against the string "true". If the session returns null, the exception
                // is caught and logged, and the dmr section's visibility stays as it was.
                if (session.getSeparateDmrBalance().equals("true")){

                    // Reopens the progress dialog that was just hidden, reusing the same displayed
                    // dates as the main request.
                    dmrReportRequest(fromDate.getText().toString().trim(), toDate.getText().toString().trim());

                    // The section becomes visible before its data arrives; showDmrReport fills it
                    // when an RPD reply is handled.
                    dmrLayout.setVisibility(View.VISIBLE);
                }else {

                    dmrLayout.setVisibility(View.GONE);
                }



            } else if (TAG.equals("RPD")) {

                showDmrReport();

            } else if (TAG.equals("ERROR")) {

                // ERROR shows the message it was given, while any other tag shows the generic
                // server string instead.
                pDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                pDialog.setTitleText(getString(R.string.oops));
                pDialog.setContentText(message);
                pDialog.show();

            } else {
                pDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                pDialog.setTitleText(getString(R.string.oops));
                pDialog.setContentText(getString(R.string.server));
                pDialog.show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(LOG_TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * The two date views open their pickers, and View requests the main report for the range
     * currently displayed.
     */
    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.date1:
                    showFromDatePicker();
                    break;
                case R.id.date2:
                    showToDatePicker();
                    break;
                case R.id.btn_view:
                    mainReportRequest(fromDate.getText().toString().trim(), toDate.getText().toString().trim());
                    break;
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(LOG_TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters: context, requestListener, session and the progress dialog must all exist
        // before the report request at the end of this method.
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_report);
        context = this;
        requestListener = this;

        session = new UserSession(getApplicationContext());

        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(AppConstants.reportTitle);
        setSupportActionBar(toolbar);
        // The navigation arrow runs onBackPressed.
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Both ends start at today, in the picker's zero-based month form.
        calendar = Calendar.getInstance();
        fromDay = calendar.get(Calendar.DAY_OF_MONTH);
        fromMonth = calendar.get(Calendar.MONTH);
        fromYear = calendar.get(Calendar.YEAR);

        toDay = calendar.get(Calendar.DAY_OF_MONTH);
        toMonth = calendar.get(Calendar.MONTH);
        toYear = calendar.get(Calendar.YEAR);

        fromDate = (TextView) findViewById(R.id.dt1);
        toDate = (TextView) findViewById(R.id.dt2);

        mainUser = (TextView) findViewById(R.id.user);
        mainLayout = (LinearLayout) findViewById(R.id.account_main);
        mainOpeningBalance = (TextView) findViewById(R.id.main_openingbal);
        mainClosingBalance = (TextView) findViewById(R.id.main_closingbalance);
        mainAddBalance = (TextView) findViewById(R.id.main_addbalance);
        mainBalanceTransfer = (TextView) findViewById(R.id.main_baltransfer);
        mainTotalRecharge = (TextView) findViewById(R.id.main_totalrecharge);
        mainAddOldRefund = (TextView) findViewById(R.id.main_addoldrefund);
        mainCommission = (TextView) findViewById(R.id.main_commission);
        mainSurcharge = (TextView) findViewById(R.id.main_surcharge);

        dmrLayout = (LinearLayout) findViewById(R.id.account_dmr);
        dmrOpeningBalance = (TextView) findViewById(R.id.dmr_openingbal);
        dmrClosingBalance = (TextView) findViewById(R.id.dmr_closingbalance);
        dmrAddBalance = (TextView) findViewById(R.id.dmr_addbalance);
        dmrBalanceTransfer = (TextView) findViewById(R.id.dmr_baltransfer);
        dmrTotalRecharge = (TextView) findViewById(R.id.dmr_totalrecharge);
        dmrAddOldRefund = (TextView) findViewById(R.id.dmr_addoldrefund);
        dmrCommission = (TextView) findViewById(R.id.dmr_commission);
        dmrSurcharge = (TextView) findViewById(R.id.dmr_surcharge);

        // Both labels show today in AppConstants.dateFormatDmy, which matches the int fields set
        // above.
        fromDate.setText(new SimpleDateFormat(AppConstants.dateFormatDmy).format(new Date(System.currentTimeMillis())));
        toDate.setText(new SimpleDateFormat(AppConstants.dateFormatDmy).format(new Date(System.currentTimeMillis())));

        findViewById(R.id.date1).setOnClickListener(this);
        findViewById(R.id.date2).setOnClickListener(this);
        findViewById(R.id.btn_view).setOnClickListener(this);

        // Loads today's report as soon as the screen opens.
        mainReportRequest(fromDate.getText().toString().trim(), toDate.getText().toString().trim());


    }

    /**
     * Hides the progress dialog.
     */
    public final void hideDialog() {
        // The isShowing check makes a call with no open dialog do nothing.
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Sends the same parameters as mainReportRequest, but through BalanceReportRequest to the dmr
     * report URL. It is called only from onConfirm, after an RPM reply when the session flag is
     * "true".
     */
    public final void dmrReportRequest(String from, String to) {
        try {
            if (NetworkUtils.ConnectivityChecker.isConnected(getApplicationContext())) {

                progressDialog.setMessage(AppConstants.pleaseWaitMessage);
                showDialog();
                Map<String, String> params = new HashMap<String, String>();

                params.put(AppConstants.usernameKey, session.getUserName());
                params.put(AppConstants.dateFromKey, from);
                params.put(AppConstants.dateToKey, to);
                params.put(AppConstants.formatKey, AppConstants.jsonKey);

                BalanceReportRequest.getInstance(context).request(requestListener, AppConstants.balanceReportDmrUrl, params);


            } else {
                SweetAlertDialog pDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                pDialog.setTitleText(getString(R.string.oops));
                pDialog.setContentText(getString(R.string.network_conn));
                pDialog.show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(LOG_TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


}
