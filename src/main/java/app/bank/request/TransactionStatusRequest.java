package app.bank.request;

import android.content.Context;
import android.util.Log;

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

import java.util.Map;

import org.json.JSONObject;

public class TransactionStatusRequest implements o_2.b<String>, o_2.a {
    public n_2 queue;
    public ConfirmListener callback;
    public String lastRequest = "blank";
    public static TransactionStatusRequest instance;
    public static UserSession sessionManager;
    public static final String TAG = "i";

    public TransactionStatusRequest(Context context) {
        queue = RequestQueueManager.getInstance(context).getRequestQueue();
    }

    public static TransactionStatusRequest getInstance(Context context) {
        if (instance == null) {
            instance = new TransactionStatusRequest(context);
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
        String SessionID = "";
        try {
            JSONObject jsonData = new JSONObject(response);
            if (!(response.equals("null") || response.equals("") || response.equals("[]"))) {
                if (jsonData.has("SessionID"))
                    SessionID = jsonData.getString("SessionID");
                String ResponseCode = jsonData.getString("ResponseCode");
                String ResponseMessage = jsonData.getString("ResponseMessage");
                if (ResponseCode.equals("0")) {
                    if (SessionID.length() != 0 && !SessionID.equals("null"))
                        sessionManager.setRblSession(SessionID);
                    callback.onConfirm("RT0", ResponseMessage);
                } else {
                    if (SessionID.length() != 0 && !SessionID.equals("null"))
                        sessionManager.setRblSession(SessionID);
                    callback.onConfirm("RT1", ResponseMessage);
                }

            } else callback.onConfirm("ELSE", "Server not Responding!");
        } catch (Exception e) {
            callback.onConfirm("ERROR", "Something wrong happening!!");
            c.a().d(new Exception(lastRequest + " " + response));
            if (AppConstants.initDone) Log.e(TAG, e.toString());
        }
        if (AppConstants.initDone) Log.e(TAG, "Response  :: " + response);
    }

    public void fetchTransactionStatus(ConfirmListener listener, String apiUrl, Map<String, String> requestParams) {
        this.callback = listener;
        m_2<String> request = new ParamsRequest(apiUrl, requestParams, this, this);
        if (AppConstants.initDone) Log.e(TAG, apiUrl.toString() + requestParams.toString());
        lastRequest = apiUrl.toString() + requestParams.toString();
        request.j0(new e_2(300000, 1, 1.0f));
        queue.a(request);
    }

}
