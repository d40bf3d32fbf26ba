/*
 * Shows the signed-in user's name, user name and an amount passed in through the launching intent,
 * then reports a transaction result back to the server. When another activity returns a result,
 * onActivityResult copies the transaction id and status into fields, and sendPaymentRequest posts
 * them with the session's credentials through StatusApi. The server's reply comes back through
 * onConfirm, since this activity registers itself as the callback. onConfirm then notifies two
 * balance listeners taken from static AppConstants fields. The transaction fields must be set
 * before sendPaymentRequest reads them, which is the order onActivityResult follows.
 */
package com.bravovo.payu;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import androidx.appcompat.app.AppCompatActivity;

import app.api.StatusApi;
import app.config.AppConstants;
import app.config.NetworkUtils;
import app.core.listener.AccountListener;
import app.core.listener.ConfirmListener;
import app.core.session.UserSession;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bravovo.R;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.HashMap;
import java.util.Map;

public class PayuActivity extends AppCompatActivity implements View.OnClickListener, ConfirmListener {

    public static final String TAG = PayuActivity.class.getSimpleName();

    public Context context;
    public UserSession session;
    public ProgressDialog progressDialog;
    public TextView nameView, userNameView, amountView = null;
    public Toolbar toolbar;
    /**
     * amount and reference stay "0" unless onCreate finds all five extras. txnId and txnStatus
     * stay empty until a result that carries data arrives.
     */
    public String amount = "0", reference = "0", txnId = "", txnStatus = "";
    public ConfirmListener callbackListener;
    /**
     * Both are copied from static AppConstants fields once, in onCreate. Either may be null, so
     * every use checks it first.
     */
    public AccountListener successListener, failureListener;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_payu);
        context = this;
        callbackListener = this;
        // A later change to AppConstants.balanceListener or walletListener does not reach this
        // activity after it has been created.
        successListener = AppConstants.balanceListener;
        failureListener = AppConstants.walletListener;
        session = new UserSession(getApplicationContext());
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        CoordinatorLayout coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.load));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        nameView = (TextView) findViewById(R.id.name);
        nameView.setText(session.getFirstName()+" "+session.getLastName());

        userNameView = (TextView) findViewById(R.id.user_name);
        userNameView.setText(session.getUserName());

        amountView = (TextView) findViewById(R.id.amt);

        Button payButton = (Button) findViewById(R.id.pay_now_button);

        try {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // Bundle.get returns Object. A non-String value under any of these keys throws
                // ClassCastException, which the catch below swallows, and the defaults stay in
                // place.
                String amnt = (String) extras.get(AppConstants.EXTRA_AMOUNT);
                String refKey = (String) extras.get(AppConstants.EXTRA_REF_KEY);
                String refType = (String) extras.get(AppConstants.EXTRA_REF_TYPE);
                String refName = (String) extras.get(AppConstants.EXTRA_REF_NAME);
                String reference = (String) extras.get(AppConstants.EXTRA_REFERENCE);

                // All five extras are required. If any one is absent, amount and reference keep
                // "0" and amountView keeps its layout text.
                if (amnt != null && refKey != null && refType != null && refName != null && reference != null) {
                    this.amount = amnt;
                    this.reference = reference;
                    String refKeyUrl = AppConstants.siteUrl + AppConstants.REF_KEY_PATH;
                    String refTypeUrl = AppConstants.siteUrl + AppConstants.REF_TYPE_PATH;
                    // The currency prefix is joined to the raw string, so an extra of "500" is
                    // shown as CURRENCY followed by "500".
                    amountView.setText(AppConstants.CURRENCY + amnt);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        findViewById(R.id.pay_now_button).setOnClickListener(this);
    }

    /**
     * A null status makes status.equals throw; the catch reports it to Crashlytics. Listeners
     * receive null AccountInfo and the fixed values "1" and "2", so one that branches on
     * AccountInfo, as MoneyRBLActivity.onBalanceUpdated does, takes its null path.
     */
    @Override
    public void onConfirm(String status, String message) {
        try {
            // Every outcome notifies both balance listeners the same way
            if (status.equals("SUCCESS")) {
                if (successListener != null) {
                    successListener.onBalanceUpdated(session, null, "1", "2");
                }
                if (failureListener != null) {
                    failureListener.onBalanceUpdated(session, null, "1", "2");
                }

            } else if (status.equals("FAILED")) {
                if (successListener != null) {
                    successListener.onBalanceUpdated(session, null, "1", "2");
                }
                if (failureListener != null) {
                    failureListener.onBalanceUpdated(session, null, "1", "2");
                }

            } else if (status.equals("ERROR")) {
                if (successListener != null) {
                    successListener.onBalanceUpdated(session, null, "1", "2");
                }
                if (failureListener != null) {
                    failureListener.onBalanceUpdated(session, null, "1", "2");
                }

            } else {
                if (successListener != null) {
                    successListener.onBalanceUpdated(session, null, "1", "2");
                }
                if (failureListener != null) {
                    failureListener.onBalanceUpdated(session, null, "1", "2");
                }

            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Posts the user's payment details to the payment endpoint.
     */
    public final void sendPaymentRequest() {
        // Nothing is queued while offline: the user only sees a warning, and the report is not
        // sent again later.
        try {
            if (NetworkUtils.ConnectivityChecker.isConnected(context)) {
                Map<String, String> topparams = new HashMap<>();
                // The session user name is sent twice, under uidKey and under mobileKey.
                topparams.put(AppConstants.uidKey, session.getUserName());
                topparams.put(AppConstants.apiTokenKey, session.getUserApiToken());
                // These are empty strings if no result data has arrived yet.
                topparams.put(AppConstants.txnIdKey, txnId);
                topparams.put(AppConstants.statusKey, txnStatus);
                topparams.put(AppConstants.mobileKey, session.getUserName());
                topparams.put(AppConstants.domainKey, AppConstants.siteUrl);

                // The reply is delivered to onConfirm because callbackListener is this activity.
                StatusApi.getInstance(getApplicationContext()).sendRequest(callbackListener,
                        AppConstants.payuResponseUrl, topparams);
            } else {
                SweetAlertDialog message_dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                message_dialog.setTitleText(getString(R.string.oops));
                message_dialog.setContentText(getString(R.string.network_conn));
                message_dialog.show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * The report is sent for every result, even when data is null. In that case txnId and
     * txnStatus keep their earlier values, which are empty on the first result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);
            if (data != null) {
                // String.valueOf turns a missing extra into the text "null". For example, a result
                // without a status extra sends txnStatus as "null".
                txnId = String.valueOf(data.getStringExtra(AppConstants.txnIdKey));
                txnStatus = String.valueOf(data.getStringExtra(AppConstants.statusKey));
            }
            sendPaymentRequest();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        try {
            // Only the pay button id is checked; clicks from any other view fall through with no
            // effect.
            if (v.getId() == R.id.pay_now_button) {
                try {
                    String payAmount = amount;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
