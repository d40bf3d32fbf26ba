package com.bravovo.secure;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bravovo.R;

import java.util.HashMap;
import java.util.Map;

import app.api.RechargeRequest;
import app.config.AppConstants;
import app.core.config.ImageDisplay;
import app.core.listener.ItemActionListener;
import app.core.model.PaymentRequest;
import app.core.session.UserSession;
import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * The transaction PIN gate the recharge screens open when UserSession.getEnp() is "true": it asks the PIN
 * the user set at PinActivity, then sends the recharge the screen would have sent and shows its result.
 */
public class TransactionPinActivity extends AppCompatActivity implements ItemActionListener {
    private UserSession session;
    private EditText pinInput;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_pin);
        session = new UserSession(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        ((TextView) findViewById(R.id.pin_details)).setText(getIntent().getStringExtra(AppConstants.textKey));
        ImageDisplay.displayImage((ImageView) findViewById(R.id.pin_icon), getIntent().getStringExtra(AppConstants.opIconKey), null);
        pinInput = findViewById(R.id.pin_input);
        Button submit = findViewById(R.id.pin_submit);
        submit.setOnClickListener(this::submit);
    }

    private void submit(View view) {
        String pin = pinInput.getText().toString().trim();
        if (pin.length() < 4 || !pin.equals(session.getP())) {
            pinInput.setError(getString(R.string.invalid_pin));
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put(AppConstants.apiTokenKey, session.getUserApiToken());
        params.put(AppConstants.mobileNumberKey, getIntent().getStringExtra(AppConstants.mobileNumberKey));
        params.put(AppConstants.operatorKey, getIntent().getStringExtra(AppConstants.operatorKey));
        params.put(AppConstants.amountKey, getIntent().getStringExtra(AppConstants.amountKey));
        params.put(AppConstants.extraField1Key, getIntent().getStringExtra(AppConstants.extraField1Key));
        params.put(AppConstants.extraField2Key, getIntent().getStringExtra(AppConstants.extraField2Key));
        params.put(AppConstants.formatKey, AppConstants.jsonKey);
        progressDialog.setMessage(AppConstants.pleaseWaitMessage);
        progressDialog.show();
        RechargeRequest.getInstance(this).request(this, AppConstants.rechargeUrl, params);
    }

    @Override
    public void onItemAction(String tag, String message, PaymentRequest result) {
        progressDialog.dismiss();
        SweetAlertDialog dialog;
        if (tag.equals("RECHARGE") && result != null) {
            if (!result.getMessage().equals("ERROR")) {
                session.setUserBalance(result.getAmount());
            }
            dialog = new SweetAlertDialog(this, result.getMessage().equals("FAILED") || result.getMessage().equals("ERROR") ? SweetAlertDialog.ERROR_TYPE : SweetAlertDialog.SUCCESS_TYPE);
            dialog.setTitleText(result.getMessage());
            dialog.setContentText(result.getBeneficiaryId());
            dialog.setConfirmClickListener(d -> {
                d.dismiss();
                finish();
            });
        } else {
            dialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
            dialog.setTitleText(getString(R.string.oops));
            dialog.setContentText(message);
        }
        dialog.show();
    }
}
