/*
 * Asks the server for a transfer's status and reports the result to a ConfirmListener as a code
 * and message. sendRequest saves the listener and URL and queues a ParamsRequest answered by this
 * object. onResponse maps "status" SUCCESS to "TRANS" and passes any other status through with the
 * "remark" text. onErrorResponse maps HTTP failures to "ERROR" with fixed messages. The instance
 * from getInstance is shared, so only the latest request's listener and URL are kept.
 */
package app.remittance.request;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import app.core.listener.ConfirmListener;
import app.core.session.UserSession;
import app.config.AppConstants;
import app.network2.ParamsRequest;
import app.network2.RequestQueueManager;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Map;

import org.json.JSONObject;

public class TransferStatusRequester implements Response.Listener<String>, Response.ErrorListener {
    public static final String TAG = "k";
    /**
     * Filled lazily by getInstance, with no locking, and never reset.
     */
    public static TransferStatusRequester instance;

    /**
     * Each sendRequest overwrites it, so replies to overlapping requests all reach the last
     * listener set.
     */
    public ConfirmListener callback;
    public RequestQueue queue;
    /**
     * Tags Crashlytics reports; it reads "blank" before the first send.
     */
    public String lastRequest = "blank";

    public TransferStatusRequester(Context context) {
        queue = RequestQueueManager.getInstance(context).getRequestQueue();
    }
    public static TransferStatusRequester getInstance(Context context) {
        if (instance == null) {
            instance = new TransferStatusRequester(context);
            // Constructed for the context on first creation only; the object is not kept.
            new UserSession(context);
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            // No response body, as after a timeout, gives internalServerErrorMessage; otherwise
            // 404, 500, 503 and 504 have dedicated messages, and anything else, for example 429,
            // gets internalServerErrorMessage.
            if (error.networkResponse != null && error.networkResponse.data != null) {
                int statusCode = error != null && error.networkResponse != null ? error.networkResponse.statusCode : 0;
                if (statusCode == 404) {
                    callback.onConfirm("ERROR", AppConstants.notFoundMessage);
                } else if (statusCode == 500) {
                    callback.onConfirm("ERROR", AppConstants.genericErrorMessage);
                } else if (statusCode == 503) {
                    callback.onConfirm("ERROR", AppConstants.maintenanceMessage);
                } else if (statusCode == 504) {
                    callback.onConfirm("ERROR", AppConstants.gatewayTimeoutMessage);
                } else {
                    callback.onConfirm("ERROR", AppConstants.internalServerErrorMessage);
                }
                if (AppConstants.initDone)
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
            } else {
                callback.onConfirm("ERROR", AppConstants.internalServerErrorMessage);
            }

        } catch (Exception e) {
            e.printStackTrace();
            callback.onConfirm("ERROR", AppConstants.internalServerErrorMessage);
        }
        // After the try and the catch, so every error is reported with the last URL.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            // Non-object bodies, including "", "null" and "[]", throw here before the emptiness
            // checks and reach the catch.
            JSONObject jsonObject = new JSONObject(response);

            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                String status = jsonObject.getString("status");
                String remark = jsonObject.getString("remark");

                // Success is signalled as "TRANS". Both "status" and "remark" must be present, or
                // the listener gets "ERROR".
                if(status.equals("SUCCESS")){
                    callback.onConfirm("TRANS", remark);
                }else{
                    callback.onConfirm(status, remark);
                }

            }else{
                callback.onConfirm("ELSE", "Server not Responding!");
            }

        } catch (Exception e) {
            // Recorded before the listener is told, with the raw response body attached.
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + response));
            callback.onConfirm("ERROR", "Something wrong happening!!");
            if (AppConstants.initDone)
                Log.e(TAG, e.toString());
        }

        if (AppConstants.initDone)
            Log.e(TAG, "Response  :: " + response);
    }

    /**
     * url must be non-null, since it is dereferenced on every call; unlike the other requesters,
     * params is never logged.
     */
    public void sendRequest(ConfirmListener callback, String url, Map<String, String> params) {
        this.callback = callback;

        Request<String> req = new ParamsRequest(url, params, this, this);
        if (AppConstants.initDone)
            Log.e(TAG, url.toString());
        lastRequest = url.toString();

        // Zero retries, unlike the other requesters, so the request gets a single five-minute
        // attempt before onErrorResponse is called.
        req.setRetryPolicy(new DefaultRetryPolicy(300000, 0, 1.0f));
        queue.add(req);
    }
}
