/*
 * Stand-in for the AEPS SDK's service screen (the SDK is served by no registry): balance enquiry,
 * cash withdrawal or mini statement for the customer's bank (iPay's AEPS banks, picked with the
 * project's BankListAdapter), a fingerprint device (DeviceListAdapter and the device stand-in),
 * the Aadhaar and mobile numbers and the amount; the capture goes through the project's
 * ScanFingerViewModel (initiate, then process) and the answer shows in its response dialog or
 * the mini statement screen.
 */
package com.lordafen.aepssdk.ui.action;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bravovo.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordafen.aepssdk.data.Bank;
import com.lordafen.aepssdk.data.Device;
import com.lordafen.aepssdk.data.InRequest;
import com.lordafen.aepssdk.data.InitiateAepsResponse;
import com.lordafen.aepssdk.data.ProcessAepsRequest;
import com.lordafen.aepssdk.data.ProcessAepsResponse;
import com.lordafen.aepssdk.data.ResponseData;
import com.lordafen.aepssdk.device.FingerprintDevice;
import com.lordafen.aepssdk.ui.ministatement.MiniStatementActivity;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.aeps.scan.DialogState;
import app.aeps.scan.ScanFingerViewModel;
import app.config.AppConstants;
import app.device.provider.InstallerProvider;
import app.device.provider.SignatureProvider;
import app.selection.BankListAdapter;
import app.selection.DeviceListAdapter;
import app.selection.ResponseDialogFragment;
import app.selection.SpacingItemDecoration;
import i.d.a.application.AepsApplication;
import i.d.a.ui.loading.LoadingDialogFragment;

public class ActionActivity extends AppCompatActivity implements BankListAdapter.OnBankItemClickListener, DeviceListAdapter.OnDeviceItemClickListener {
    private static final Gson GSON = new Gson();
    private final List<Bank> banks = new ArrayList<>();
    private BankListAdapter bankAdapter;
    private EditText searchField, aadhaarField, mobileField, amountField;
    private Bank bank;
    private Device device;
    private ScanFingerViewModel model;
    private LoadingDialogFragment loading;
    private String apiToken, service, aadhaar, mobile, amount, pidData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aeps_activity_action);
        apiToken = AepsApplication.Companion.getInstance().getAepsConfiguration().getRetailerDetail().getApiToken();
        searchField = findViewById(R.id.bankNameSearchTextField);
        aadhaarField = findViewById(R.id.aadharTextField);
        mobileField = findViewById(R.id.mobileTextField);
        amountField = findViewById(R.id.amountTextField);
        bankAdapter = new BankListAdapter(this, new ArrayList<>(), this);
        RecyclerView bankList = findViewById(R.id.bankRecyclerView);
        bankList.setLayoutManager(new LinearLayoutManager(this));
        bankList.addItemDecoration(new SpacingItemDecoration(4));
        bankList.setAdapter(bankAdapter);
        RecyclerView deviceList = findViewById(R.id.deviceRecyclerView);
        deviceList.setLayoutManager(new LinearLayoutManager(this));
        deviceList.setAdapter(new DeviceListAdapter(this, FingerprintDevice.DEVICES, this));
        searchField.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                List<Bank> filtered = new ArrayList<>();
                for (Bank b : banks) {
                    if (b.getBank_name().toLowerCase().contains(s.toString().toLowerCase())) filtered.add(b);
                }
                bankAdapter.updateBanks(filtered);
            }
        });
        findViewById(R.id.proceedButton).setOnClickListener(v -> proceed());
        model = new ViewModelProvider(this).get(ScanFingerViewModel.class);
        model.getScanState().observe(this, state -> {
            if (state == DialogState.ERROR) {
                showResponse("The AEPS server could not be reached");
            } else if (state != DialogState.LOADING) {
                dismissLoading();
            } else if (loading == null) {
                loading = LoadingDialogFragment.Companion.newInstance("Please wait...");
                loading.show(getSupportFragmentManager(), "loading");
            }
        });
        model.getInitiateAepsResult().observe(this, this::initiated);
        model.getProcessAepsResult().observe(this, this::processed);
        loadBanks();
    }

    /** The banks iPay serves AEPS for, from the backend's bank list. */
    private void loadBanks() {
        Volley.newRequestQueue(this).add(new StringRequest(Request.Method.POST, AppConstants.ipayBankDetailsUrl, response -> {
            try {
                List<Bank> all = GSON.fromJson(new JSONObject(response).getString("data"), new TypeToken<List<Bank>>() {
                }.getType());
                for (Bank b : all) {
                    if (b.getAeps_enabled() == 1 && b.is_down() == 0) banks.add(b);
                }
                bankAdapter.updateBanks(new ArrayList<>(banks));
            } catch (Exception e) {
                showResponse("Banks could not be loaded");
            }
        }, error -> showResponse("Banks could not be loaded")) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("apiToken", apiToken);
                params.put("account", "");
                return params;
            }
        });
    }

    @Override
    public void onBankItemClicked(Bank picked) {
        bank = picked;
        searchField.setText(picked.getBank_name());
    }

    @Override
    public void onDeviceClicked(Device picked) {
        device = picked;
        ((TextView) findViewById(R.id.deviceStatusTextView)).setText(picked.getDevice_name() + " connected");
    }

    private void proceed() {
        int checked = ((RadioGroup) findViewById(R.id.serviceRadioGroup)).getCheckedRadioButtonId();
        service = checked == R.id.cashWithdrawalRadioButton ? "WAP" : checked == R.id.miniStatementRadioButton ? "SAP" : "BAP";
        aadhaar = aadhaarField.getText().toString().trim();
        mobile = mobileField.getText().toString().trim();
        amount = "WAP".equals(service) ? amountField.getText().toString().trim() : "0";
        if (bank == null) {
            searchField.setError("Select the customer's bank");
        } else if (device == null) {
            showResponse("Select the biometric device");
        } else if (!aadhaar.matches("\\d{12}")) {
            aadhaarField.setError("Enter the 12 digit Aadhaar number");
        } else if (!mobile.matches("\\d{10}")) {
            mobileField.setError("Enter the 10 digit mobile number");
        } else if ("WAP".equals(service) && (amount.isEmpty() || Double.parseDouble(amount) <= 0)) {
            amountField.setError("Enter the amount");
        } else {
            pidData = FingerprintDevice.capture(device, aadhaar);
            Map<String, String> request = new HashMap<>();
            request.put("apiToken", apiToken);
            request.put("customer_mobile", mobile);
            request.put("sp_key", service);
            model.initiateAepsTransaction(request);
        }
    }

    private void initiated(InitiateAepsResponse response) {
        if (!"TXN".equals(response.getStatuscode()) || response.getTransactions().isEmpty()) {
            showResponse(response.getResponse_msg());
            return;
        }
        InRequest request = new InRequest(service, response.getTransactions().get(0).getAgent_id(), aadhaar, mobile, bank.getBank_iin(), amount, pidData);
        String userAgent = "AepsSdk installer=" + InstallerProvider.InstallerCompanion.getInstaller() + " signature=" + SignatureProvider.SignatureCompanion.getSignature().trim();
        model.processAeps(new ProcessAepsRequest(apiToken, request, userAgent));
    }

    private void processed(ProcessAepsResponse response) {
        AepsApplication.Companion.getInstance().setProcessAepsResponse(response);
        if (!"TXN".equals(response.getStatuscode())) {
            showResponse(response.getStatus());
            return;
        }
        ResponseData data = responseData(response);
        if ("SAP".equals(service)) {
            startActivity(new Intent(this, MiniStatementActivity.class));
        } else if ("WAP".equals(service)) {
            showResponse("Cash withdrawal of ₹" + data.getAmount() + " successful\nAccount balance: ₹" + data.getBalance());
        } else {
            showResponse("Account balance: ₹" + data.getBalance());
        }
    }

    /** The transaction result an answer carries in its data. */
    public static ResponseData responseData(ProcessAepsResponse response) {
        return GSON.fromJson(GSON.toJsonTree(response.getData()), ResponseData.class);
    }

    private void dismissLoading() {
        if (loading != null) {
            loading.dismissAllowingStateLoss();
            loading = null;
        }
    }

    private void showResponse(String message) {
        dismissLoading();
        ResponseDialogFragment dialog = ResponseDialogFragment.Companion.newInstance(message);
        dialog.setOnOkButtonListener(() -> {
        });
        dialog.show(getSupportFragmentManager(), "response");
    }
}
