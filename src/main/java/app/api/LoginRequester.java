package app.api;

import android.content.Context;
import android.util.Log;

import java.util.Map;

import org.json.JSONObject;

import app.config.AppConstants;
import app.core.listener.ConfirmListener;
import app.network2.ParamsRequest;
import app.network2.RequestQueueManager;
import app.core.session.UserSession;
import i.b.a.e_2;
import i.b.a.k_2;
import i.b.a.m_2;
import i.b.a.n_2;
import i.b.a.o_2;
import i.b.a.t_2;
import i.h.b.j.c;

/**
 * Receives instance of LoginRequest and handles its response.
 */

public class LoginRequester implements o_2.b<String>, o_2.a {
    public static final String logTag = "y";
    public static UserSession storage;
    public static LoginRequester instance = null;
    public String lastRequest = "blank";
    public ConfirmListener listener;
    public n_2 requestQueue;

    public LoginRequester(Context context) {
        this.requestQueue = RequestQueueManager.getInstance(context).getRequestQueue();
    }

    public static LoginRequester getInstance(Context context) {
        if (instance == null) {
            instance = new LoginRequester(context);
            storage = new UserSession(context);
        }
        return instance;
    }

    @Override
    public void b(t_2 t) {
        String errorMessage = "";
        try {
            if (t.g != null) {
                if (t.g.b != null) {
                    int statusCode = 0;
                    k_2 response = t.g;
                    if (response != null) {
                        statusCode = response.a;
                    }
                    switch (statusCode) {
                        case 404:
                            errorMessage = AppConstants.notFoundMessage;
                            listener.onConfirm("ERROR", errorMessage);
                            break;
                        case 500:
                            errorMessage = AppConstants.genericErrorMessage;
                            listener.onConfirm("ERROR", errorMessage);
                            break;
                        case 503:
                            errorMessage = AppConstants.maintenanceMessage;
                            listener.onConfirm("ERROR", errorMessage);
                            break;
                        case 504:
                            errorMessage = AppConstants.gatewayTimeoutMessage;
                            listener.onConfirm("ERROR", errorMessage);
                            break;
                        default:
                            errorMessage = AppConstants.internalServerErrorMessage;
                            listener.onConfirm("ERROR", errorMessage);
                    }

                    if (AppConstants.initDone) {
                        Log.e(logTag, "onErrorResponse  :: " + t.getMessage());
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            listener.onConfirm("ERROR", AppConstants.internalServerErrorMessage);
        }
        c.a().d(new Exception(lastRequest + " " + t.toString()));
    }

    @Override
    public void a(String s) {
        String statuscode = "";
        String status = "";
        try {
            if (s.equals("null") || s.equals("") || s.equals("[]")) {
                listener.onConfirm("ELSE", "Server not Responding!");
            } else {
                JSONObject jsonObj = new JSONObject(s);
                statuscode = jsonObj.getString("statuscode");
                status = jsonObj.getString("status");
                if (statuscode.equals("SUCCESS")) {
                    String apiToken = jsonObj.getString("apiToken");
                    storage.saveLoginOtp("login", apiToken, storage.getDeviceId());
                    listener.onConfirm(statuscode, status);

                } else if (statuscode.equals("FAILED")) {
                    listener.onConfirm(statuscode, status);


                }
            }

        } catch (Exception e) {
            c.a().d(new Exception(lastRequest + " " + e.toString()));
            listener.onConfirm("ERROR", e.toString());
            if (AppConstants.initDone) {
                Log.e(logTag, e.toString());
            }
        }

        // The body carries the api token, so it is not written to the log
        if (AppConstants.initDone) {
            Log.e(logTag, "Response received");

        }

    }


    public void requestData(ConfirmListener listener, String jsonParam, Map<String, String> paramList) {
        this.listener = listener;
        m_2<String> stringRequest = new ParamsRequest(jsonParam, paramList, this,
                this);
        if (AppConstants.initDone) {
            Log.e(logTag, jsonParam.toString());

        }
        lastRequest = jsonParam.toString();
        stringRequest.j0(new e_2(300000, 1, 1F));
        requestQueue.a(stringRequest);
    }

}
