package app.bank.request;

import android.content.Context;
import android.util.Log;

import app.beneficiary.model.TransactionResponse2;
import app.core.bank.store.AppStore;
import app.config.AppConstants;
import app.core.listener.ConfirmListener;
import app.core.session.UserSession;
import app.network2.ParamsRequest;
import app.network2.RequestQueueManager;

import i.b.a.e_2;
import i.b.a.k_2;
import i.b.a.m_2;
import i.b.a.n_2;
import i.b.a.o_2;
import i.b.a.t_2;
import i.h.b.j.c;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TransactionHistoryRequest implements o_2.b<String>, o_2.a {
    public String lastRequest = "blank";
    public n_2 queue;
    public ConfirmListener callback;
    public List<TransactionResponse2> transactions;
    public static TransactionHistoryRequest instance;
    public static final String TAG = "d";

    public TransactionHistoryRequest(Context context) {
        queue = RequestQueueManager.getInstance(context).getRequestQueue();
    }

    public static TransactionHistoryRequest getInstance(Context context) {
        if (instance == null) {
            instance = new TransactionHistoryRequest(context);
            new UserSession(context);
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
            transactions = new ArrayList<>();
            if (!(response.equals("null") || response.equals("") || response.equals("[]"))) {
                JSONArray json = new JSONArray(response);
                for (int i = 0; i < json.length(); i++) {
                    JSONObject object = json.getJSONObject(i);
                    TransactionResponse2 transactionModel = new TransactionResponse2();
                    transactionModel.m(object.getString("BankAccountNumber"));
                    transactionModel.n(object.getString("BankIfscode"));
                    transactionModel.o(object.getString("BankName"));
                    transactionModel.u(object.getString("UTR"));
                    transactionModel.q(object.getString("status"));
                    transactionModel.l(object.getString("amount"));
                    transactionModel.r(object.getString("timestamp"));
                    transactionModel.s(object.getString("tranid"));
                    transactionModel.k(object.getString("AckNo"));
                    transactionModel.t(object.getString("transfertype"));
                    transactionModel.p(object.getString("BeneficiaryCode"));
                    transactions.add(transactionModel);
                }
                AppStore.pendingRequests = transactions;
                callback.onConfirm("RGH0", "");

            } else callback.onConfirm("RGH1", "transaction record not found!");
        } catch (Exception e) {
            e.printStackTrace();
            callback.onConfirm("ERROR", "Something wrong happening!!");
            c.a().d(new Exception(lastRequest + " " + response));
            if (AppConstants.initDone) Log.e(TAG, e.toString());
        }
        if (AppConstants.initDone) Log.e(TAG, "Response  :: " + response);
    }

    public void fetchTransactions(ConfirmListener listener, String apiUrl, Map<String, String> requestParams) {
        this.callback = listener;
        m_2<String> request = new ParamsRequest(apiUrl, requestParams, this, this);
        if (AppConstants.initDone) Log.e(TAG, apiUrl.toString() + requestParams.toString());
        lastRequest = apiUrl.toString() + requestParams.toString();
        request.j0(new e_2(300000, 1, 1.0f));
        queue.a(request);
    }
}
