package app.bank.request;

import android.content.Context;
import android.util.Log;

import i.b.a.e_2;
import i.b.a.m_2;
import i.b.a.n_2;
import i.b.a.o_2;
import i.b.a.t_2;
import app.core.model.PaymentRequest;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import app.config.AppConstants;
import app.core.listener.ItemActionListener;
import app.core.listener.ResultListener;
import app.core.session.UserSession;
import app.network2.ParamsRequest;
import app.network2.RequestQueueManager;
import i.h.b.j.c;

public class BalanceHandler implements o_2.b<String>, o_2.a {

    public static final String logTag = "l";
    public static BalanceHandler instance = null;
    public String lastRequest = "blank";
    public n_2 requestQueue;
    public ItemActionListener callback;
    public ResultListener logger;
    public static UserSession sessionStore;
    public PaymentRequest transferRecord;

    public BalanceHandler(Context context) {
        requestQueue = RequestQueueManager.getInstance(context).getRequestQueue();
    }

    public static BalanceHandler getInstance(Context context) {
        if (instance == null) {
            instance = new BalanceHandler(context);
            sessionStore = new UserSession(context);
        }
        return instance;
    }

    @Override
    public void b(t_2 error) {
        try {
            if (error.g != null && error.g.b != null) {
                int statusCode = error.g != null ? error.g.a : 0;
                if (statusCode == 404) {
                    callback.onItemAction("ERROR", AppConstants.notFoundMessage, null);
                } else if (statusCode == 500) {
                    callback.onItemAction("ERROR", AppConstants.genericErrorMessage, null);
                } else if (statusCode == 503) {
                    callback.onItemAction("ERROR", AppConstants.maintenanceMessage, null);
                } else if (statusCode == 504) {
                    callback.onItemAction("ERROR", AppConstants.gatewayTimeoutMessage, null);
                } else {
                    callback.onItemAction("ERROR", AppConstants.internalServerErrorMessage, null);
                }
                if (AppConstants.initDone)
                    Log.e(logTag, "onErrorResponse  :: " + error.getMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onItemAction("ERROR", AppConstants.internalServerErrorMessage, null);
        }

        c.a().d(new Exception(lastRequest + " " + error.toString()));
    }

    @Override
    public void a(String response) {
        try {
            if (response.equals("null") || response.equals("") || response.equals("[]")) {

                callback.onItemAction("ELSE", "Server not Responding!", null);

            } else {
                // the response is a single object; wrap it so it can be read as an array
                StringBuffer responseBuffer = new StringBuffer("[" + response + "]");
                JSONArray responseArray = new JSONArray(responseBuffer.toString());
                transferRecord = new PaymentRequest();

                for (int i = 0; i < responseArray.length(); i++) {

                    JSONObject responsePayload = responseArray.getJSONObject(i);
                    transferRecord.setRemarks(responsePayload.getString("reqid"));
                    transferRecord.setMessage(responsePayload.getString("status"));
                    transferRecord.setBeneficiaryId(responsePayload.getString("remark"));
                    transferRecord.setAmount(responsePayload.getString("balance"));
                    transferRecord.setCurrency(responsePayload.getString("mn"));
                    transferRecord.setTransactionRef(responsePayload.getString("field1"));
                    transferRecord.setTransactionType(responsePayload.getString("ec"));
                }

                callback.onItemAction("RVB0", transferRecord.getMessage(), transferRecord);

                if (logger != null)
                    logger.onResult(sessionStore, transferRecord, "1", "2");

            }
        } catch (Exception e) {

            callback.onItemAction("ERROR", "Something wrong happening!!", null);

            c.a().d(new Exception(lastRequest + " " + response));
            if (AppConstants.initDone) Log.e(logTag, e.toString());
        }

        if (AppConstants.initDone) Log.e(logTag, "Response  :: " + response);

    }

    public void sendRequest(ItemActionListener callback, String requestUrl, Map<String, String> requestPayload) {
        this.callback = callback;
        logger = AppConstants.tertiaryHelper;
        m_2<String> balanceRequest = new ParamsRequest(requestUrl, requestPayload, this, this);

        if (AppConstants.initDone) Log.e(logTag, requestUrl.toString() + requestPayload.toString());
        lastRequest = requestUrl.toString() + requestPayload.toString();

        balanceRequest.j0(new e_2(300000,
                1,
                1.0f));

        requestQueue.a(balanceRequest);
    }


}
