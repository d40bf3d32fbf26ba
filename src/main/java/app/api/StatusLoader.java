/*
 * Sends a request whose JSON reply carries a statuscode and a status, and passes that result to
 * the caller's ConfirmListener. fetch wraps the callbacks in anonymous listeners that each
 * remember the listener given to that fetch, so every reply is routed to its own caller even
 * though the shared singleton keeps one listener field. onResponse forwards SUCCESS and FAILED
 * together with the server's status text and replaces the text for any other code. HTTP errors
 * take the shared status-code mapping and are always recorded in Crashlytics.
 */
package app.api;

import android.content.Context;
import android.util.Log;

import java.util.Map;

import org.json.JSONObject;

import app.config.AppConstants;
import app.core.listener.ConfirmListener;
import app.core.session.UserSession;
import app.network2.ParamsRequest;
import app.network2.RequestQueueManager;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class StatusLoader implements Response.Listener<String>, Response.ErrorListener {
    public static final String TAG = "q";
    public static StatusLoader instance;
    public ConfirmListener listener;
    public RequestQueue queue;

    /**
     * Only the URL of the most recent fetch is kept, so with overlapping requests a Crashlytics
     * report may name a later request than the one that failed.
     */
    public String lastRequest = "blank";

    public StatusLoader(Context context) {
        queue = RequestQueueManager.getInstance(context).getRequestQueue();
    }

    public static StatusLoader getInstance(Context context) {
        if (instance == null) {
            instance = new StatusLoader(context);
            // the session object is not kept
            new UserSession(context);
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        String errorMessage;
        try {
            // When Volley has no HTTP response, as on a timeout or lost connection, this branch is
            // skipped and the internal-server-error message is used.
            if (volleyError.networkResponse != null && volleyError.networkResponse.data != null) {
                int statusCode = (volleyError.networkResponse != null) ? volleyError.networkResponse.statusCode : 0;
                if (statusCode == 404) {
                    errorMessage = AppConstants.notFoundMessage;
                    listener.onConfirm("ERROR", errorMessage);
                } else if (statusCode == 500) {
                    errorMessage = AppConstants.genericErrorMessage;
                    listener.onConfirm("ERROR", errorMessage);
                } else if (statusCode == 503) {
                    errorMessage = AppConstants.maintenanceMessage;
                    listener.onConfirm("ERROR", errorMessage);
                } else if (statusCode == 504) {
                    errorMessage = AppConstants.gatewayTimeoutMessage;
                    listener.onConfirm("ERROR", errorMessage);
                } else {
                    errorMessage = AppConstants.internalServerErrorMessage;
                    listener.onConfirm("ERROR", errorMessage);
                }
                if (AppConstants.initDone) Log.e(TAG, "onErrorResponse  :: " + volleyError.getMessage());
            } else {
                listener.onConfirm("ERROR", AppConstants.internalServerErrorMessage);
            }
        } catch (Exception e) {
            e.printStackTrace();
            listener.onConfirm("ERROR", AppConstants.internalServerErrorMessage);
        }
        // Runs on every error path after the listener has been told, tagging the report with
        // lastRequest and the Volley error text.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + volleyError.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                listener.onConfirm("ELSE", "Server not Responding!");
            } else {
                String statuscode = jsonObject.getString("statuscode");
                String status = jsonObject.getString("status");
                // SUCCESS and FAILED pass the server's status text through; any other code is
                // still forwarded but paired with a fixed message, so
                // {"statuscode":"PENDING","status":"x"} yields onConfirm("PENDING", "Server not
                // Responding!").
                if (statuscode.equals("SUCCESS")) {
                    listener.onConfirm(statuscode, status);
                } else if (statuscode.equals("FAILED")) {
                    listener.onConfirm(statuscode, status);
                } else {
                    listener.onConfirm(statuscode, "Server not Responding!");
                }
            }
        } catch (Exception e) {
            // Reached when the body is not a JSON object or lacks statuscode or status; the raw
            // body is recorded with the URL so the bad reply can be seen in Crashlytics.
            listener.onConfirm("ERROR", "Something wrong happening!!");
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + response));
            if (AppConstants.initDone) Log.e(TAG, e.toString());
        }
        if (AppConstants.initDone) Log.e(TAG, "Response  :: " + response);
    }

    public void fetch(ConfirmListener listener, String url, Map<String, String> params) {
        this.listener = listener;
        // Captured per call because the singleton's listener field may be overwritten by a later
        // fetch before this reply arrives.
        final ConfirmListener target = listener;
        final ParamsRequest request = new ParamsRequest(url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Restores this request's own listener before delegating, so onResponse and
                // onErrorResponse, which read the shared field, answer the caller that started
                // this request.
                StatusLoader.this.listener = target;
                StatusLoader.this.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                StatusLoader.this.listener = target;
                StatusLoader.this.onErrorResponse(volleyError);
            }
        });
        if (AppConstants.initDone) Log.e(TAG, url.toString() + params.toString());
        lastRequest = url.toString();
        // 300000 ms timeout, one retry, multiplier 1.0: the retry runs with 600000 ms, so a dead
        // server is reported only after about fifteen minutes.
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0F));
        queue.add(request);
    }
}
