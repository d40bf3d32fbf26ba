package app.remittance.request;

import android.content.Context;
import android.util.Log;

import i.b.a.n_2;
import i.b.a.o_2;
import i.b.a.t_2;
import i.h.b.j.c;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import app.core.config.DataStore;
import app.config.AppConstants;
import app.core.listener.ConfirmListener;
import app.core.model.KeyValueItem;
import app.network2.ParamsRequest;
import app.network2.RequestQueueManager;
import app.core.session.UserSession;

public class BankListHandler implements o_2.b<String>,
        o_2.a {
    public static final String TAG = "b";
    public n_2 requestQueue;
    public ConfirmListener listener;
    public static BankListHandler instance;
    public List<KeyValueItem> bankList;
    public String lastRequestInfo = "blank";

    public BankListHandler(Context context) {
        requestQueue = RequestQueueManager.getInstance(context).
                getRequestQueue();
    }

    public static BankListHandler getInstance(Context context) {
        if (instance == null) {
            instance = new BankListHandler(context);
            new UserSession(context);
        }
        return instance;
    }

    @Override
    public void b(t_2 error) {
        try {
            if (error.g != null && error.g.b != null) {
                int statusCode = 0;
                if (error.g != null) {
                    statusCode = error.g.a;
                }
                if (statusCode == 404) {
                    listener.onConfirm("ERROR",
                            AppConstants.notFoundMessage);
                } else if (statusCode == 500) {
                    listener.onConfirm("ERROR",
                            AppConstants.genericErrorMessage);
                } else if (statusCode == 503) {
                    listener.onConfirm("ERROR",
                            AppConstants.maintenanceMessage);
                } else if (statusCode == 504) {
                    listener.onConfirm("ERROR",
                            AppConstants.gatewayTimeoutMessage);
                } else {
                    listener.onConfirm("ERROR",
                            AppConstants.internalServerErrorMessage);
                }
                if (AppConstants.initDone)
                    Log.e(TAG, "onErrorResponse  :: " +
                            error.getMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
            listener.onConfirm("ERROR",
                    AppConstants.internalServerErrorMessage);
        }
        c.a().
                d(new Exception(lastRequestInfo + " " + error.toString()));
    }

    @Override
    public void a(String response) {
        try {
            bankList = new ArrayList<>();
            if (!response.equals("null") && !response.equals("")
                    && !response.equals("[]")) {
                JSONArray jsonArray = new JSONArray(response);
                for(int i = 0; i < jsonArray.length(); i++) {
                    JSONObject json = jsonArray.getJSONObject(i);

                    KeyValueItem k1 = new KeyValueItem();
                    k1.setKey(json.getString("bankname"));
                    k1.setValue(json.getString("ifsc"));

                    bankList.add(k1);
                }
                DataStore.bankList = bankList;
            }
        } catch (Exception e) {
            listener.onConfirm("ERROR",
                    "Something wrong happening!!");
            c.a().
                    d(new Exception(lastRequestInfo + " " + response));
            if (AppConstants.initDone)
                Log.e(TAG, e.toString());
        }
        if (AppConstants.initDone)
            Log.e(TAG, "Response  :: " + response);
    }

    public void sendRequest(ConfirmListener listener, String url,
                            Map<String, String> params) {
        this.listener = listener;
        ParamsRequest getRequest = new ParamsRequest(url, params, this, this);
        if (AppConstants.initDone) Log.e(TAG, url.toString() + params.toString());
        lastRequestInfo = url.toString() + params.toString();
        getRequest.j0(new i.b.a.e_2(5 * 60 * 1000,
                1, 1.0f));
        requestQueue.a(getRequest);
    }
}
