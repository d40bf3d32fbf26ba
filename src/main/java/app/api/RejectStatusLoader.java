/*
 * Posts form parameters through the shared Volley queue and turns the server's JSON reply into a
 * ConfirmListener status word, with success renamed to REJECT. load saves the listener and URL,
 * then queues a ParamsRequest whose callbacks are this object's onResponse and onErrorResponse.
 * statuscode SUCCESS gives REJECT with the server message, FAILED passes through with its message,
 * and any other code comes back with "Server not Responding!". Network and parse failures give
 * ERROR. One shared instance holds the latest listener and URL.
 */
package app.api;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Map;

import org.json.JSONObject;

import app.config.AppConstants;
import app.core.listener.ConfirmListener;
import app.core.session.UserSession;
import app.network2.ParamsRequest;
import app.network2.RequestQueueManager;

public class RejectStatusLoader implements Response.Listener<String>, Response.ErrorListener {
    public static final String TAG = "t0";
    /**
     * Replaced by every load; a reply always goes to the most recent caller's listener.
     */
    public ConfirmListener listener;
    public RequestQueue requestQueue;
    public static RejectStatusLoader INSTANCE = null;
    /**
     * Most recent load URL, attached to Crashlytics reports; it stays "blank" until load runs.
     */
    public String lastRequestKey = "blank";

    public RejectStatusLoader(Context context) {
        requestQueue = RequestQueueManager.getInstance(context).getRequestQueue();
    }

    public static RejectStatusLoader getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new RejectStatusLoader(context);
            UserSession userSession = new UserSession(context);
        }
        return INSTANCE;
    }
    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            NetworkResponse networkResponse = error.networkResponse;

            // Status-based messages need an error with a response body; a bodiless error such as a
            // Volley timeout gets internalServerErrorMessage and is not logged.
            if (networkResponse != null && networkResponse.data != null) {
                // For example, 504 gives gatewayTimeoutMessage and 503 gives maintenanceMessage;
                // an unlisted code such as 400 gives internalServerErrorMessage.
                switch (networkResponse != null ? networkResponse.statusCode : 0) {
                    case 404:
                        listener.onConfirm("ERROR", AppConstants.notFoundMessage);
                        if(AppConstants.initDone) Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
                        break;
                    case 500:
                        listener.onConfirm("ERROR", AppConstants.genericErrorMessage);
                        if(AppConstants.initDone) Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
                        break;
                    case 503:
                        listener.onConfirm("ERROR", AppConstants.maintenanceMessage);
                        if(AppConstants.initDone) Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
                        break;
                    case 504:
                        listener.onConfirm("ERROR", AppConstants.gatewayTimeoutMessage);
                        if(AppConstants.initDone) Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
                        break;
                    default:
                        listener.onConfirm("ERROR", AppConstants.internalServerErrorMessage);
                        if(AppConstants.initDone) Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
                        break;
                }
            }
            else {
                listener.onConfirm("ERROR", AppConstants.internalServerErrorMessage);
            }
        }
        catch (Exception e) {
            // Keeps the listener informed with a generic ERROR even if the branch throws.
            e.printStackTrace();
            listener.onConfirm("ERROR", AppConstants.internalServerErrorMessage);
        }
        // Each error is reported after the callback, with the last URL in front.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequestKey + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            // Parsing happens first, so a body that is not a JSON object ends in the catch.
            JSONObject obj = new JSONObject(response);
            String status = "";
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                status = "ELSE";
                listener.onConfirm(status, "Server not Responding!");
            } else {
                // Both keys are required; a missing one throws and the listener gets ERROR.
                String statuscode = obj.getString("statuscode");
                String message = obj.getString("status");

                // SUCCESS is renamed so that callers can tell a reject apart from other success
                // results: {"statuscode":"SUCCESS","status":"done"} gives ("REJECT", "done").
                if(statuscode.equals("SUCCESS")) {
                    status = "REJECT";
                    listener.onConfirm(status, message);
                }
                else if(statuscode.equals("FAILED")) {
                    status = statuscode;
                    listener.onConfirm(status, message);
                }
                else {
                    status = statuscode;
                    listener.onConfirm(status, "Server not Responding!");
                }
            }
        } catch (Exception e) {
            // Parse or key failures end here: the caller gets ERROR and Crashlytics gets the raw
            // body with the URL.
            listener.onConfirm("ERROR", "Something wrong happening!!");
            if(AppConstants.initDone) Log.e(TAG, e.toString());
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequestKey + " " + response));
        }

        // Logged on every path, after the callback.
        if(AppConstants.initDone) Log.e(TAG, "Response  :: " + response);
    }

    /**
     * Accepts the full URL and form parameters, queues the request and returns at once; the
     * outcome arrives through the callbacks above.
     */
    public void load(ConfirmListener listener, String url, Map<String, String> params) {
        this.listener = listener;

        ParamsRequest strReq = new ParamsRequest(url, params, this, this);

        if(AppConstants.initDone) Log.e(TAG, url.toString() + params.toString());

        // Stored before queueing so errors for this request are tagged with its URL.
        lastRequestKey = url.toString();

        // 300000 ms per attempt, one retry; with a 1.0 multiplier Volley grows the retry's timeout
        // to 600000 ms.
        strReq.setRetryPolicy(new DefaultRetryPolicy(
                300000,
                1,
                1.0f));
        requestQueue.add(strReq);
    }
}
