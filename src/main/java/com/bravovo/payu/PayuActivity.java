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

import app.core.config.AppConstants;
import app.core.config.NetworkUtils;
import app.core.listener.AccountListener;
import app.core.listener.ResponseListener;
import app.core.request.PaymentRequestQueue;
import app.core.session.SessionManager;
import b.a.k.e_2;

import com.bravovo.R;

import d.d.a.a_2;
import m.c_2;

import java.util.HashMap;
import java.util.Map;

public class PayuActivity extends e_2 implements View.OnClickListener, ResponseListener {

    public static final String TAG = PayuActivity.class.getSimpleName();

    public Context context;
    public SessionManager session;
    public ProgressDialog progressDialog;
    public TextView nameView, userNameView, amountView = null;
    public Toolbar toolbar;
    public String amount = "0", reference = "0";
    public ResponseListener callbackListener;
    public AccountListener successListener, failureListener;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_payu);
        context = this;
        callbackListener = this;
        successListener = AppConstants.balanceListener;
        failureListener = AppConstants.walletListener;
        session = new SessionManager(getApplicationContext());
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        CoordinatorLayout coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.load));
        a(toolbar);
        k().d(true);
        nameView = (TextView) findViewById(R.id.name);
        nameView.setText(session.getFirstName()+" "+session.getLastName());

        userNameView = (TextView) findViewById(R.id.user_name);
        userNameView.setText(session.getUserName());

        amountView = (TextView) findViewById(R.id.amt);

        Button payButton = (Button) findViewById(R.id.pay_now_button);

        try {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                String amnt = (String) extras.get(AppConstants.EXTRA_AMOUNT);
                String refKey = (String) extras.get(AppConstants.EXTRA_REF_KEY);
                String refType = (String) extras.get(AppConstants.EXTRA_REF_TYPE);
                String refName = (String) extras.get(AppConstants.EXTRA_REF_NAME);
                String reference = (String) extras.get(AppConstants.EXTRA_REFERENCE);

                if (amnt != null && refKey != null && refType != null && refName != null && reference != null) {
                    this.amount = amnt;
                    this.reference = reference;
                    String refKeyUrl = session.getBaseUrl() + AppConstants.REF_KEY_PATH;
                    String refTypeUrl = session.getBaseUrl() + AppConstants.REF_TYPE_PATH;
                    amountView.setText(AppConstants.CURRENCY + amnt);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        findViewById(R.id.pay_now_button).setOnClickListener(this);
    }

    @Override
    public void onResponse(String status, String message) {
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
            a_2.a(TAG);
            a_2.a(e);
            e.printStackTrace();
        }
    }

    /**
     * Posts the user's payment details to the payment endpoint.
     */
    public final void sendPaymentRequest() {
        try {
            if (NetworkUtils.Connectivity.isConnected(context)) {
                Map<String, String> topparams = new HashMap<>();
                topparams.put(session.getUserNameKey(), session.getUserName());
                topparams.put(session.getUserTokenKey(), session.getUserToken());
                topparams.put(session.getTxnIdKey(), session.getTxnId());
                topparams.put(session.getTxnStatusKey(), session.getTxnStatus());
                topparams.put(session.getMobileKey(), session.getMobile());
                topparams.put(session.getDomainKey(), session.getDomain());

                PaymentRequestQueue.getInstance(getApplicationContext()).sendRequest(callbackListener,
                        session.getUserName(), session.getUserToken(),
                        true, session.getBaseUrl() + session.getPaymentPath() + session.getPaymentEndpoint(), topparams);
            } else {
                c_2 message_dialog = new c_2(context, 3);
                message_dialog.d(getString(R.string.oops));
                message_dialog.c(getString(R.string.network_conn));
                message_dialog.show();
            }
        } catch (Exception e) {
            a_2.a(TAG);
            a_2.a(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);
            sendPaymentRequest();
        } catch (Exception e) {
            a_2.a(TAG);
            a_2.a(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == R.id.pay_now_button) {
                try {
                    String payAmount = amount;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            a_2.a(TAG);
            a_2.a(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
