/*
 * Checks a transaction's status and reports through a ConfirmListener: RT0 when ResponseCode is
 * "0", RT1 otherwise, and ERROR on a parse or network failure. fetchTransactionStatus stores the
 * listener and URL and enqueues a ParamsRequest that this object answers. SessionID is optional
 * here: both codes save it through UserSession the same way, but only when it is present and
 * usable.
 */
package app.bank.request;

import android.content.Context;
import android.util.Log;

import app.config.AppConstants;
import app.core.listener.ConfirmListener;
import app.core.session.UserSession;
import app.network2.ParamsRequest;
import app.network2.RequestQueueManager;

import com.android.volley.VolleyError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Map;

import org.json.JSONObject;

public class TransactionStatusRequest implements Response.Listener<String>, Response.ErrorListener {
    public RequestQueue queue;
    public ConfirmListener callback;
    public String lastRequest = "blank";
    public static TransactionStatusRequest instance;
    public static UserSession sessionManager;
    public static final String TAG = "i";

    public TransactionStatusRequest(Context context) {
        queue = RequestQueueManager.getInstance(context).getRequestQueue();
    }

    /**
     * Lazy singleton; the first Context fixes the request queue and the static UserSession.
     */
    public static TransactionStatusRequest getInstance(Context context) {
        if (instance == null) {
            instance = new TransactionStatusRequest(context);
            sessionManager = new UserSession(context);
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            NetworkResponse response = error.networkResponse;
            if (response != null && response.data != null) {
                // For example, a 504 gives gatewayTimeoutMessage, and a 502 falls through to
                // internalServerErrorMessage.
                callback.onConfirm("ERROR", (response != null ? response.statusCode : 0) == 404 ? AppConstants.notFoundMessage : response.statusCode == 500 ? AppConstants.genericErrorMessage : response.statusCode == 503 ? AppConstants.maintenanceMessage : response.statusCode == 504 ? AppConstants.gatewayTimeoutMessage : AppConstants.internalServerErrorMessage);
                if (AppConstants.initDone)
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
            } else {
                callback.onConfirm("ERROR", AppConstants.internalServerErrorMessage);
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onConfirm("ERROR", AppConstants.internalServerErrorMessage);
        }
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {
        // Starts empty, so a reply without SessionID skips the session update below.
        String SessionID = "";
        try {
            JSONObject jsonData = new JSONObject(response);
            if (!(response.equals("null") || response.equals("") || response.equals("[]"))) {
                if (jsonData.has("SessionID"))
                    SessionID = jsonData.getString("SessionID");
                // ResponseCode and ResponseMessage stay mandatory; if either is missing, getString
                // throws and the listener gets ERROR.
                String ResponseCode = jsonData.getString("ResponseCode");
                String ResponseMessage = jsonData.getString("ResponseMessage");
                if (ResponseCode.equals("0")) {
                    // Skips both an empty value and the literal text "null": {"SessionID":"null"}
                    // leaves the stored session unchanged, while "S1" would replace it.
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
            // Reports the whole reply body together with the URL.
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + response));
            if (AppConstants.initDone) Log.e(TAG, e.toString());
        }
        if (AppConstants.initDone) Log.e(TAG, "Response  :: " + response);
    }

    /**
     * Overwrites the shared callback, so overlapping fetches all report to the latest listener.
     */
    public void fetchTransactionStatus(ConfirmListener listener, String apiUrl, Map<String, String> requestParams) {
        this.callback = listener;
        Request<String> request = new ParamsRequest(apiUrl, requestParams, this, this);
        if (AppConstants.initDone) Log.e(TAG, apiUrl.toString() + requestParams.toString());
        lastRequest = apiUrl.toString();
        // The first attempt may take 300 s, and one retry follows with the timeout raised to 600
        // s.
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
        queue.add(request);
    }

}
