package app.ipay.net;

import android.content.Context;
import android.util.Log;

import app.config.AppConstants;
import app.core.listener.ConfirmListener;
import app.core.session.UserSession;
import app.network2.ParamsRequest;
import app.network2.RequestQueueManager;
import i.b.a.e_2;
import i.b.a.k_2;
import i.b.a.m_2;
import i.b.a.t_2;

import java.util.Map;

import org.json.JSONObject;

public class StatusRequester implements i.b.a.o_2.b<String>, i.b.a.o_2.a {

    public static final String TAG = "k";

    public static StatusRequester instance;
    public i.b.a.n_2 requestQueue;
    public ConfirmListener callback;
    public String lastMessage = "blank";

    public StatusRequester(Context context) {
        requestQueue = RequestQueueManager.getInstance(context).getRequestQueue();
    }

    public static StatusRequester getInstance(Context context) {
        if (instance == null) {
            instance = new StatusRequester(context);
            new UserSession(context);
        }
        return instance;
    }


    @Override
    public void b(t_2 vError) {
        try {

            if (vError.g != null && vError.g.b != null) {
                k_2 error = vError.g;
                int errorCode = error != null ? error.a : 0;

                if (errorCode == 404) {
                    callback.onConfirm("ERROR", AppConstants.notFoundMessage);
                } else if (errorCode == 500) {
                    callback.onConfirm("ERROR", AppConstants.genericErrorMessage);
                } else if (errorCode == 503) {
                    callback.onConfirm("ERROR", AppConstants.maintenanceMessage);
                } else if (errorCode == 504) {
                    callback.onConfirm("ERROR", AppConstants.gatewayTimeoutMessage);
                } else {
                    callback.onConfirm("ERROR", AppConstants.internalServerErrorMessage);
                }

                if (AppConstants.initDone)
                    Log.e(TAG, "onErrorResponse  :: " + vError.getMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onConfirm("ERROR", AppConstants.internalServerErrorMessage);

        }
        i.h.b.j.c.a().d(new Exception(lastMessage + " " + vError.toString()));
    }

    @Override
    public void a(String response) {

        try {
            JSONObject json = new JSONObject(response);

            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                String statuscode = json.getString("statuscode");
                String status = json.getString("status");

                if (statuscode.equals("TXN")) {
                    callback.onConfirm("SEND", status);
                } else {
                    callback.onConfirm(statuscode, status);
                }
            } else {
                callback.onConfirm("ERROR", "Something wrong happening!!");

            }
        } catch (Exception e) {
            callback.onConfirm("ERROR", "Something wrong happening!!");
            i.h.b.j.c.a().d(new Exception(lastMessage + " " + response));
            if (AppConstants.initDone) {
                Log.e(TAG, e.toString());
            }
        }

        if (AppConstants.initDone) {
            Log.e(TAG, "Response  :: " + response);
        }
    }

    public void sendRequest(ConfirmListener callback, String apiName, Map<String, String> params) {
       this.callback = callback;
        m_2<String> stringRequest = new ParamsRequest(apiName, params, this, this);
        if (AppConstants.initDone) {
            Log.e(TAG, apiName.toString() + params.toString());
        }
        lastMessage = apiName.toString() + params.toString();
        stringRequest.j0(new e_2(300000, 1, 1f));
        requestQueue.a(stringRequest);
    }


}
