/*
 * Sends a branch-status request and reports the reply to a ConfirmListener: RSBR0 when
 * ResponseCode is "0", RSBR1 otherwise, and ERROR on a parse or network failure. The caller gets
 * the shared instance with getInstance and calls fetchBranchStatus; both outcomes of the queued
 * ParamsRequest come back to this object's listener methods. Each parsed reply, whatever its code,
 * saves its SessionID through UserSession, and failures are recorded in Crashlytics with the last
 * URL.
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

public class BranchStatusRequest implements Response.Listener<String>, Response.ErrorListener {
    public RequestQueue queue;
    public String lastRequest = "blank";
    public static UserSession sessionManager;
    public ConfirmListener callback;
    public static BranchStatusRequest instance;
    public static final String TAG = "h";

    public BranchStatusRequest(Context context) {
        queue = RequestQueueManager.getInstance(context).getRequestQueue();
    }

    /**
     * The first call creates the instance and the static sessionManager; the Context of later
     * calls is not used.
     */
    public static BranchStatusRequest getInstance(Context context) {
        if (instance == null) {
            instance = new BranchStatusRequest(context);
            sessionManager = new UserSession(context);
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            NetworkResponse response = error.networkResponse;
            if (response != null && response.data != null) {
                // Same mapping as the other request classes: 404, 500, 503 and 504 each have their
                // own message, and anything else, such as 502, gives internalServerErrorMessage.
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

        try {
            JSONObject jsonData = new JSONObject(response);
            if (!(response.equals("null") || response.equals("") || response.equals("[]"))) {
                // ResponseCode, SessionID and ResponseMessage are all required; getString throws
                // if one is missing, which ends in the ERROR callback.
                String ResponseCode = jsonData.getString("ResponseCode");
                String SessionID = jsonData.getString("SessionID");
                String ResponseMessage = jsonData.getString("ResponseMessage");
                if (ResponseCode.equals("0")) {
                    sessionManager.setRblSession(SessionID);
                    callback.onConfirm("RSBR0", ResponseMessage);
                } else {
                    // The session ID is replaced even on a non-zero code, so a rejected request
                    // still updates the stored session.
                    sessionManager.setRblSession(SessionID);
                    callback.onConfirm("RSBR1", ResponseMessage);
                }
            } else callback.onConfirm("ELSE", "Server not Responding!");

        } catch (Exception e) {
            callback.onConfirm("ERROR", "Something wrong happening!!");
            // Unlike the error path, this reports the whole reply body along with the URL.
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + response));
            if (AppConstants.initDone) Log.e(TAG, e.toString());
        }
        if (AppConstants.initDone) Log.e(TAG, "Response  :: " + response);
    }

    /**
     * Replaces the shared callback before queuing, so only the most recent listener hears a reply.
     */
    public void fetchBranchStatus(ConfirmListener listener, String apiUrl, Map<String, String> requestParams) {
        this.callback = listener;
        Request<String> request = new ParamsRequest(apiUrl, requestParams, this, this);
        if (AppConstants.initDone) Log.e(TAG, apiUrl.toString() + requestParams.toString());
        lastRequest = apiUrl.toString();
        // First attempt times out after 300 s, then one retry at 600 s under Volley's backoff with
        // multiplier 1.0.
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
        queue.add(request);
    }
}
