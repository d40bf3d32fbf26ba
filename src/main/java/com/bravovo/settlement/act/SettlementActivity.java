package com.bravovo.settlement.act;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravovo.R;

import java.util.HashMap;
import java.util.Map;

import app.config.AppConstants;
import app.core.config.DataStore;
import app.core.listener.ConfirmListener;
import app.core.session.UserSession;
import app.settlement.network.AccountRequest;
import app.settlement.network.SettlementListRequest;
import app.settlement.ui.SettlementAdapter;
import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Settlement (home tile 53): the unsettled amount and the bank accounts it can be settled to,
 * each with a transfer and a delete (SettlementAdapter), and a form to add an account.
 */
public class SettlementActivity extends AppCompatActivity implements ConfirmListener, AppConstants.RefreshListener {
    public UserSession session;
    public RecyclerView accounts;
    public EditText accountNumberInput, ifscInput, bankInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settlement);
        session = new UserSession(getApplicationContext());
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.settlement));
        setSupportActionBar(toolbar);
        accounts = findViewById(R.id.activity_listview);
        accounts.setLayoutManager(new LinearLayoutManager(this));
        accountNumberInput = findViewById(R.id.input_number);
        ifscInput = findViewById(R.id.input_ifsc);
        bankInput = findViewById(R.id.input_bank);
        findViewById(R.id.btn_add).setOnClickListener(v -> addAccount());
        AppConstants.refreshListener = this;
        loadAccounts();
    }

    @Override
    protected void onDestroy() {
        if (AppConstants.refreshListener == this) AppConstants.refreshListener = null;
        super.onDestroy();
    }

    public void loadAccounts() {
        Map<String, String> params = new HashMap<>();
        params.put(AppConstants.apiTokenKey, session.getUserApiToken());
        params.put(AppConstants.formatKey, AppConstants.jsonKey);
        SettlementListRequest.getInstance(this).sendRequest(this, AppConstants.settlementAccountsUrl, params);
    }

    public void addAccount() {
        String number = accountNumberInput.getText().toString().trim();
        String ifsc = ifscInput.getText().toString().trim();
        String bank = bankInput.getText().toString().trim();
        if (number.isEmpty()) {
            accountNumberInput.setError(getString(R.string.err_msg_acount_number));
            return;
        }
        if (ifsc.length() != 11) {
            ifscInput.setError(getString(R.string.err_msg_ifsc_code));
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put(AppConstants.apiTokenKey, session.getUserApiToken());
        params.put(AppConstants.dmtAccountNoKey, number);
        params.put(AppConstants.dmtIfscKey, ifsc);
        params.put(AppConstants.bankNameKey, bank);
        params.put(AppConstants.formatKey, AppConstants.jsonKey);
        AccountRequest.getInstance(this).sendRequest(this, AppConstants.addSettlementAccountUrl, params);
    }

    @Override
    public void onConfirm(String tag, String message) {
        if (tag.equals("SETTLEMENT") || tag.equals("ELSE")) {
            ((TextView) findViewById(R.id.unsettled)).setText(session.getStBalStr());
            accounts.setAdapter(new SettlementAdapter(this, DataStore.settlementList));
        } else {
            SweetAlertDialog dialog = new SweetAlertDialog(this, tag.equals("SUCCESS") ? SweetAlertDialog.SUCCESS_TYPE : SweetAlertDialog.WARNING_TYPE);
            dialog.setTitleText(tag.equals("SUCCESS") ? getString(R.string.success) : getString(R.string.oops));
            dialog.setContentText(message);
            dialog.show();
            if (tag.equals("SUCCESS")) {
                accountNumberInput.setText("");
                ifscInput.setText("");
                bankInput.setText("");
                loadAccounts();
            }
        }
    }

    @Override
    public void onRefresh(Object first, Object second, Object third) {
        loadAccounts();
    }
}
