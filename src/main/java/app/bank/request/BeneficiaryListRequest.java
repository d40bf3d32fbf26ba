package app.bank.request;

import android.content.Context;
import android.util.Log;

import app.beneficiary.model.BeneficiaryRequest;
import app.core.bank.store.AppStore;
import app.config.AppConstants;
import app.core.listener.ConfirmListener;
import app.core.session.UserSession;
import app.network2.ParamsRequest;
import app.network2.RequestQueueManager;

import i.b.a.t_2;
import i.b.a.e_2;
import i.b.a.k_2;
import i.b.a.m_2;
import i.b.a.n_2;
import i.b.a.o_2;
import i.h.b.j.c;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BeneficiaryListRequest implements o_2.b<String>, o_2.a {
    public n_2 queue;
    public ConfirmListener callback;
    public String lastRequest = "blank";
    public List<BeneficiaryRequest> beneficiaries;
    public static BeneficiaryListRequest instance;
    public static UserSession sessionManager;
    public static final String TAG = "f";

    public BeneficiaryListRequest(Context context) {
        queue = RequestQueueManager.getInstance(context).getRequestQueue();
    }

    public static BeneficiaryListRequest getInstance(Context context) {
        if (instance == null) {
            instance = new BeneficiaryListRequest(context);
            sessionManager = new UserSession(context);
        }
        return instance;
    }

    @Override
    public void b(t_2 error) {
        try {
            k_2 response = error.g;
            if (response != null && response.b != null) {
                callback.onConfirm("ERROR", (response != null ? response.a : 0) == 404 ? AppConstants.notFoundMessage : response.a == 500 ? AppConstants.genericErrorMessage : response.a == 503 ? AppConstants.maintenanceMessage : response.a == 504 ? AppConstants.gatewayTimeoutMessage : AppConstants.internalServerErrorMessage);
                if (AppConstants.initDone)
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onConfirm("ERROR", AppConstants.internalServerErrorMessage);
        }
        c.a().d(new Exception(lastRequest + " " + error.toString()));
    }

    @Override
    public void a(String response) {
        try {
            beneficiaries = new ArrayList<>();
            JSONObject jsonData = new JSONObject(response);
            if (!(response.equals("null") || response.equals("") || response.equals("[]"))) {
                String ResponseCode = jsonData.getString("ResponseCode");
                String SessionID = jsonData.getString("SessionID");
                String ResponseMessage = jsonData.getString("ResponseMessage");
                if (ResponseCode.equals("0")) {
                    JSONObject res = new JSONObject(jsonData.getString("BeneficiaryDetails"));
                    JSONArray json = new JSONArray(res.getString("BeneficiaryDetail"));
                    for (int i = 0; i < json.length(); i++) {
                        JSONObject object = json.getJSONObject(i);
                        BeneficiaryRequest beneficiaryModel = new BeneficiaryRequest();
                        beneficiaryModel.p(object.getString("Name"));
                        beneficiaryModel.m(object.getString("BankName"));
                        beneficiaryModel.j(object.getString("BankBranch"));
                        beneficiaryModel.k(object.getString("BankCity"));
                        beneficiaryModel.l(object.getString("BankIfscode"));
                        beneficiaryModel.i(object.getString("BankAccountNumber"));
                        beneficiaryModel.o(object.getString("BeneficiaryType"));
                        beneficiaryModel.n(object.getString("BeneficiaryCode"));
                        beneficiaryModel.s(object.getString("Status"));
                        beneficiaryModel.r(object.getString("OrgTransRefNum"));
                        beneficiaryModel.q(object.getString("OrgAckNo"));
                        beneficiaries.add(beneficiaryModel);
                    }
                    sessionManager.setRblSession(SessionID);
                    AppStore.pendingItems = beneficiaries;
                    callback.onConfirm("BDL0", ResponseMessage);
                } else {
                    AppStore.pendingItems = beneficiaries;
                    sessionManager.setRblSession(SessionID);
                    callback.onConfirm("BDL0", ResponseMessage);
                }

            } else callback.onConfirm("ELSE", "Server not Responding!");
        } catch (Exception e) {
            e.printStackTrace();
            callback.onConfirm("ERROR", "Something wrong happening!!");
            c.a().d(new Exception(lastRequest + " " + response));
            if (AppConstants.initDone) Log.e(TAG, e.toString());
        }
        if (AppConstants.initDone) Log.e(TAG, "Response  :: " + response);
    }

    public void fetchBeneficiaries(ConfirmListener listener, String apiUrl, Map<String, String> requestParams) {
        this.callback = listener;
        m_2<String> request = new ParamsRequest(apiUrl, requestParams, this, this);
        if (AppConstants.initDone) Log.e(TAG, apiUrl.toString() + requestParams.toString());
        lastRequest = apiUrl.toString() + requestParams.toString();
        request.j0(new e_2(300000, 1, 1.0f));
        queue.a(request);
    }
}
