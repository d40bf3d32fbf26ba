/*
 * Sends a login request through the shared Volley queue and, on success, stores the returned api
 * token in a UserSession. requestData keeps the listener and request text and queues a
 * ParamsRequest handled by this same object. onResponse reads statuscode and status from the JSON
 * reply, and onErrorResponse turns HTTP failures into messages. getInstance must run before any
 * reply arrives, because it creates the static storage that onResponse writes to. One instance is
 * shared, so the listener and lastRequest follow the most recent call.
 */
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
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * Receives instance of LoginRequest and handles its response.
 */

public class LoginRequester implements Response.Listener<String>, Response.ErrorListener {
    public static final String logTag = "y";
    /**
     * Created on the first getInstance call and used to read the device id and save the token.
     */
    public static UserSession storage;
    public static LoginRequester instance = null;
    public String lastRequest = "blank";
    public ConfirmListener listener;
    public RequestQueue requestQueue;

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

    /**
     * Reports each failure as ("ERROR", message) with the same status mapping as BillFetcher: 404,
     * 500, 503 and 504 get their own messages, anything else the generic one, and every failure is
     * recorded in Crashlytics.
     */
    @Override
    public void onErrorResponse(VolleyError t) {
        String errorMessage = "";
        try {
            if (t.networkResponse != null) {
                if (t.networkResponse.data != null) {
                    int statusCode = 0;
                    NetworkResponse response = t.networkResponse;
                    if (response != null) {
                        statusCode = response.statusCode;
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

                } else {
                    listener.onConfirm("ERROR", AppConstants.internalServerErrorMessage);
                }
            } else {
                listener.onConfirm("ERROR", AppConstants.internalServerErrorMessage);
            }
        } catch (Exception e) {
            e.printStackTrace();
            listener.onConfirm("ERROR", AppConstants.internalServerErrorMessage);
        }
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + t.toString()));
    }

    @Override
    public void onResponse(String s) {
        String statuscode = "";
        String status = "";
        try {
            // An empty reply gives ("ELSE", "Server not Responding!"), which callers must handle
            // apart from SUCCESS and FAILED.
            if (s.equals("null") || s.equals("") || s.equals("[]")) {
                listener.onConfirm("ELSE", "Server not Responding!");
            } else {
                JSONObject jsonObj = new JSONObject(s);
                statuscode = jsonObj.getString("statuscode");
                status = jsonObj.getString("status");
                // The token is saved before the listener is told, so code run from the SUCCESS
                // callback finds it stored. A statuscode other than SUCCESS or FAILED produces no
                // callback at all.
                if (statuscode.equals("SUCCESS")) {
                    String apiToken = jsonObj.getString("apiToken");
                    storage.saveLoginOtp("login", apiToken, storage.getDeviceId());
                    listener.onConfirm(statuscode, status);

                } else if (statuscode.equals("FAILED")) {
                    listener.onConfirm(statuscode, status);


                }
            }

        } catch (Exception e) {
            // A missing key or bad JSON reports ERROR with the exception text as the message.
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + e.toString()));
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
        Request<String> stringRequest = new ParamsRequest(jsonParam, paramList, this,
                this);
        if (AppConstants.initDone) {
            // Only jsonParam is logged here, not paramList.
            Log.e(logTag, jsonParam.toString());

        }
        lastRequest = jsonParam.toString();
        // Same policy as BillFetcher: a 300000 ms wait, then one retry at 600000 ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1F));
        requestQueue.add(stringRequest);
    }

}
