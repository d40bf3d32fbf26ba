/*
 * Sends a form-parameter request through the shared Volley queue and turns the result into one
 * ConfirmListener callback whose first argument is a status word. A parsed reply gives ACCEPT with
 * the server's status text, and a failure gives ERROR with a stock message. load stores the
 * listener and URL, then queues a ParamsRequest that names this object as both its success and its
 * error callback, so Volley later calls onResponse or onErrorResponse here. getInstance hands out
 * one shared instance, so each load replaces the listener and URL set by the call before it.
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

/**
 * Serves as its own Volley success and error callback, so no separate listener objects are built
 * for each request.
 */
public class AcceptStatusLoader implements Response.Listener<String>, Response.ErrorListener {
    public static final String TAG = "s0";
    /**
     * Set by load and read by both callbacks; it must be set before a reply arrives, or the
     * callback throws.
     */
    public ConfirmListener listener;
    public RequestQueue requestQueue;
    /**
     * Filled lazily by getInstance; the constructor is public as well, so building one directly
     * does not go through this field.
     */
    public static AcceptStatusLoader INSTANCE = null;
    /**
     * Holds the URL of the latest load and is used to tag Crashlytics reports; it reads "blank"
     * only until the first load.
     */
    public String lastRequestKey = "blank";

    public AcceptStatusLoader(Context context) {
        requestQueue = RequestQueueManager.getInstance(context).getRequestQueue();
    }

    public static AcceptStatusLoader getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new AcceptStatusLoader(context);
            UserSession userSession = new UserSession(context);
        }
        return INSTANCE;
    }
    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            NetworkResponse networkResponse = error.networkResponse;

            // Messages are picked by status only when the error carries a response with a body; in
            // Volley a timeout or lost connection has no networkResponse and falls to the else
            // branch.
            if (networkResponse != null && networkResponse.data != null) {
                // For example, a 503 gives ERROR with maintenanceMessage, and an unlisted code
                // such as 401 falls to default and gives internalServerErrorMessage.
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
            } else {
                listener.onConfirm("ERROR", AppConstants.internalServerErrorMessage);
                if(AppConstants.initDone) Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
            }
        }
        catch (Exception e) {
            // If anything in the branch above throws, the caller still gets an ERROR callback with
            // the generic message.
            e.printStackTrace();
            listener.onConfirm("ERROR", AppConstants.internalServerErrorMessage);
        }
        // Runs after the listener call on every path, so each error is reported with the last
        // request's URL in front of the Volley error text.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequestKey + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            // Parsing comes before the content checks, so any body that is not a JSON object goes
            // straight to the catch.
            JSONObject obj = new JSONObject(response);
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                listener.onConfirm("ELSE", "Server not Responding!");
            } else {
                // statuscode plays no part in the callback, but getString throws when the key is
                // missing, so both keys are needed to get ACCEPT.
                String statuscode = obj.getString("statuscode");
                String message = obj.getString("status");

                listener.onConfirm("ACCEPT", message);
            }
        } catch (Exception e) {
            // Reports the raw body with the URL so the failing reply can be inspected, then sends
            // ERROR to the listener.
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequestKey + " " + response));
            listener.onConfirm("ERROR", "Something wrong happening!!");
            if(AppConstants.initDone) Log.e(TAG, e.toString());
        }

        // Logs on every path, after the listener has already been called.
        if(AppConstants.initDone) Log.e(TAG, "Response  :: " + response);
    }

    /**
     * The caller passes the full URL and the parameters for ParamsRequest; the request runs
     * asynchronously and this method returns at once.
     */
    public void load(ConfirmListener listener, String url, Map<String, String> params) {
        this.listener = listener;

        ParamsRequest strReq = new ParamsRequest(url, params, this, this);

        if(AppConstants.initDone) Log.e(TAG, url.toString() + params.toString());

        // Recorded before queueing so that error reports for this request carry its URL.
        lastRequestKey = url.toString();

        // Volley DefaultRetryPolicy: 300000 ms per attempt and one retry; each retry adds timeout
        // × multiplier, so with 1.0 the retry waits up to 600000 ms.
        strReq.setRetryPolicy(new DefaultRetryPolicy(
                300000,
                1,
                1.0f));
        requestQueue.add(strReq);
    }
}
