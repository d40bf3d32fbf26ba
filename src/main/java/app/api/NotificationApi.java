/*
 * Loads a notification list over Volley, stores it in DataStore.notifications and tells a
 * ConfirmListener when done. sendRequest records the listener and URL and queues a ParamsRequest
 * that calls back into this object. onResponse parses a JSON array into NotificationItem objects,
 * and onErrorResponse turns HTTP statuses into messages and records the failure in Crashlytics. A
 * single shared instance keeps the listener, so each sendRequest sends every later reply to the
 * newest listener.
 */
package app.api;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import app.config.AppConstants;
import app.core.config.DataStore;
import app.core.listener.ConfirmListener;
import app.core.session.UserSession;
import app.network2.ParamsRequest;
import app.network2.RequestQueueManager;
import app.notifications.NotificationItem;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class NotificationApi implements Response.Listener<String>, Response.ErrorListener {
    public static final String TAG = "e0";
    public static NotificationApi instance = null;
    public RequestQueue requestQueue;
    public ConfirmListener callback;
    public String lastRequest = "blank";


    public NotificationApi(Context context) {
        requestQueue = RequestQueueManager.getInstance(context).getRequestQueue();
    }

    public static NotificationApi getInstance(Context context) {
        if (instance == null) {
            instance = new NotificationApi(context);
            UserSession session = new UserSession(context);
        }
        return instance;
    }

    /**
     * Replaced on every onResponse; the same list object is then handed to
     * DataStore.notifications.
     */
    public List<NotificationItem> notifications;

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            // Example of the status routing below: 404 gives notFoundMessage and 504 gives
            // gatewayTimeoutMessage, while any other status, or no reply body at all, gives
            // internalServerErrorMessage.
            if (error.networkResponse != null && error.networkResponse.data != null) {
                VolleyError volleyError = null;
                volleyError = error;
                int errorCode = 0;
                if (volleyError.networkResponse != null) {
                    errorCode = error.networkResponse.statusCode;
                }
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
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
            } else {
                callback.onConfirm("ERROR", AppConstants.internalServerErrorMessage);
            }
        } catch (Exception ev) {
            ev.printStackTrace();
            callback.onConfirm("ERROR", AppConstants.internalServerErrorMessage);
        }
        // Reached after every error path, so each failure is logged to Crashlytics together with
        // the last requested URL.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            notifications = new ArrayList<>();
            // An empty body still publishes an empty list and reports the same "ND"/"Load" pair as
            // a filled one, so listeners tell the two apart only by reading
            // DataStore.notifications.
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                DataStore.notifications = notifications;
                callback.onConfirm("ND", "Load");
            } else {
                JSONArray dataArray = new JSONArray(response);
                // Each element needs id, message and timestamp; a missing key jumps to the catch,
                // which reports "ERROR" and leaves DataStore.notifications on its previous list.
                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject dataObj = dataArray.getJSONObject(i);
                    String id = dataObj.getString("id");
                    String message = dataObj.getString("message");
                    String timestamp = dataObj.getString("timestamp");
                    NotificationItem notification = new NotificationItem();
                    notification.setId(id);
                    notification.setMessage(message);
                    notification.setTimestamp(timestamp);
                    notifications.add(notification);
                }
                DataStore.notifications = notifications;
                callback.onConfirm("ND", "Load");
            }
        } catch (Exception e) {
            callback.onConfirm("ERROR", "Something wrong happening!!");
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + response));
            if (AppConstants.initDone)
                Log.e(TAG, e.toString());
        }
        if (AppConstants.initDone)
            Log.e(TAG, "Response  :: " + response);
    }

    public void sendRequest(ConfirmListener callback, String url, Map<String, String> params) {
        this.callback = callback;
        Request<String> request = new ParamsRequest(url, params, this, this);
        if (AppConstants.initDone)
            Log.e(TAG, url.toString() + params.toString());
        lastRequest = url.toString();
        // The listener must be set before queuing, because the handlers read this.callback when
        // the reply arrives.
        request.setRetryPolicy(new DefaultRetryPolicy(300000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);
    }
}
