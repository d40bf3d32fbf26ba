package com.bravovo.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bravovo.R;
import com.razorpay.CheckoutActivity;

import java.util.HashMap;
import java.util.Map;

import app.api.LoginService;
import app.api.OrderIdApi;
import app.api.RazorPaymentRequest;
import app.config.AppConstants;
import app.core.listener.ConfirmListener;
import app.core.session.UserSession;
import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Load money (home tile 54) through Razorpay: the backend makes the order (RazorPaymentRequest),
 * the checkout pays it with the wallet's key, and its answer goes back to the backend (OrderIdApi).
 */
public class RLoadMoneyActivity extends AppCompatActivity implements ConfirmListener {

    private static final int checkoutRequest = 5400;

    private UserSession session;
    private ProgressDialog progressDialog;
    private EditText amountInput;
    private TextView validText;
    private String paymentType = "main", amount, orderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loadmoney);
        session = new UserSession(getApplicationContext());
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(AppConstants.pleaseWaitMessage);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.title_nav_money));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        amountInput = findViewById(R.id.load_amount);
        validText = findViewById(R.id.valid);
        ((TextView) findViewById(R.id.load_user)).setText("to " + session.getFirstName() + " " + session.getLastName() + "( " + session.getUserName() + " )");
        ((RadioGroup) findViewById(R.id.radiogroup)).setOnCheckedChangeListener((group, checkedId) -> paymentType = checkedId == R.id.dmr ? "dmr" : "main");
        findViewById(R.id.dmr_view).setVisibility(session.getSeparateDmrBalance().equals("true") ? View.VISIBLE : View.GONE);
        findViewById(R.id.btn_load).setOnClickListener(v -> order());
    }

    /** Asks the backend for an order of the amount, within the payment gateway's minimum and maximum. */
    private void order() {
        amount = amountInput.getText().toString().trim();
        double value;
        try {
            value = amount.isEmpty() ? 0 : Double.parseDouble(amount);
        } catch (NumberFormatException e) {
            value = Double.NEGATIVE_INFINITY;
        }
        if (value < Double.parseDouble(session.getPgMinAmt()) || value > Double.parseDouble(session.getPgMaxAmt())) {
            validText.setVisibility(View.VISIBLE);
            validText.setText("Amount must be between ₹ " + session.getPgMinAmt() + " and ₹ " + session.getPgMaxAmt());
            return;
        }
        validText.setVisibility(View.GONE);
        Map<String, String> params = new HashMap<>();
        params.put(AppConstants.apiTokenKey, session.getUserApiToken());
        params.put(AppConstants.amountKey, amount);
        params.put(AppConstants.typeKey, paymentType);
        params.put(AppConstants.formatKey, AppConstants.jsonKey);
        progressDialog.show();
        RazorPaymentRequest.getInstance(this).request(this, AppConstants.razorpayOrderUrl, params);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != checkoutRequest) return;
        String paymentId = data == null ? null : data.getStringExtra(CheckoutActivity.EXTRA_PAYMENT_ID);
        Map<String, String> params = new HashMap<>();
        params.put(AppConstants.apiTokenKey, session.getUserApiToken());
        params.put(AppConstants.orderIdKey, orderId);
        params.put(AppConstants.paymentIdKey, paymentId == null ? "" : paymentId);
        params.put(AppConstants.statusKey, resultCode == RESULT_OK && paymentId != null ? "SUCCESS" : "FAILED");
        params.put(AppConstants.formatKey, AppConstants.jsonKey);
        progressDialog.show();
        OrderIdApi.getInstance(this).sendRequest(this, AppConstants.razorpayStatusUrl, params);
    }

    @Override
    public void onConfirm(String result, String response) {
        if (progressDialog.isShowing()) progressDialog.dismiss();
        if (result.equals("RAZOR")) {
            orderId = response;
            Intent checkout = new Intent(this, CheckoutActivity.class);
            checkout.putExtra(CheckoutActivity.EXTRA_KEY, paymentType.equals("dmr") ? session.getDmrKey() : session.getKey());
            checkout.putExtra(CheckoutActivity.EXTRA_ORDER_ID, orderId);
            checkout.putExtra(CheckoutActivity.EXTRA_AMOUNT, amount);
            startActivityForResult(checkout, checkoutRequest);
        } else if (result.equals("ORDERID")) {
            amountInput.setText("");
            refreshBalance();
            SweetAlertDialog dialog = new SweetAlertDialog(this, SweetAlertDialog.SUCCESS_TYPE);
            dialog.setTitleText(getString(R.string.success));
            dialog.setContentText(response);
            dialog.show();
        } else {
            SweetAlertDialog dialog = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE);
            dialog.setTitleText(getString(R.string.failed));
            dialog.setContentText(response);
            dialog.show();
        }
    }

    /** Logs in again with the stored credentials so the new balance shows. */
    private void refreshBalance() {
        Map<String, String> params = new HashMap<>();
        params.put(AppConstants.uidKey, session.getUserName());
        params.put(AppConstants.pwdKey, session.getUserPass());
        params.put(AppConstants.ipKey, session.getDeviceId());
        params.put(AppConstants.regIdKey, session.getReg());
        params.put(AppConstants.formatKey, AppConstants.jsonKey);
        LoginService.getInstance(this).requestLogin((code, message) -> { }, session.getUserName(), session.getUserPass(), true, AppConstants.loginUrl, params);
    }
}
