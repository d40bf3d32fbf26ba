/*
 * Sends a request and hands the raw reply text to a ConfirmListener under the code "UPI", without
 * parsing it. The shared instance from getInstance owns a Volley queue. sendRequest wraps the
 * callbacks so each one restores the listener passed with its own call before delegating to
 * onResponse or onErrorResponse. This keeps overlapping calls from answering the wrong caller.
 * Failures reach only the listener and, while AppConstants.initDone is true, the log; nothing is
 * recorded to Crashlytics.
 */
package app.payment.request;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import app.config.AppConstants;
import app.core.listener.ConfirmListener;
import app.core.session.UserSession;
import app.network2.ParamsRequest;
import app.network2.RequestQueueManager;

import java.util.Map;

public class UpiRequest implements Response.Listener<String>, Response.ErrorListener {

    public static final String LOG_TAG;

    static {
        LOG_TAG = "f";
    }

    public static UpiRequest instance = null;
    public RequestQueue queue;
    /**
     * Replaced by each sendRequest and restored by the wrapped callbacks before they delegate.
     */
    public ConfirmListener listener;

    public UpiRequest(Context context) {
        queue = RequestQueueManager.getInstance(context).getRequestQueue();
    }

    public static UpiRequest getInstance(Context context) {
        if (instance == null) {
            instance = new UpiRequest(context);
            new UserSession(context);
        }
        return instance;
    }

    /**
     * Reports code "ERROR"; the Volley error is only logged.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        listener.onConfirm("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");
        if (AppConstants.initDone) {
            Log.e(LOG_TAG, "onErrorResponse  :: " + error.toString());
        }
    }

    @Override
    public void onResponse(String response) {
        try {
            // Any body other than "null", an empty body or "[]" goes to the listener unchanged as
            // the message, so parsing is left to the caller.
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                listener.onConfirm("UPI", response);
            } else {
                // "null", an empty body and "[]" all report ("ELSE", "Server not Responding!").
                listener.onConfirm("ELSE", "Server not Responding!");
            }
        } catch (Exception e) {
            listener.onConfirm("ERROR", "Something wrong happening!!");
            if (AppConstants.initDone) {
                Log.e(LOG_TAG, e.toString());
            }
        }
        if (AppConstants.initDone) {
            Log.e(LOG_TAG, "Response  :: " + response);
        }
    }

    public void sendRequest(ConfirmListener listener, String url, Map<String, String> params) {
        this.listener = listener;
        final ConfirmListener requestListener = listener;
        Request<String> request = new ParamsRequest(url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Restores the listener captured for this call, because the shared field may hold
                // a newer caller's listener.
                UpiRequest.this.listener = requestListener;
                UpiRequest.this.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                UpiRequest.this.listener = requestListener;
                UpiRequest.this.onErrorResponse(error);
            }
        });
        if (AppConstants.initDone) {
            Log.e(LOG_TAG, url.toString() + params.toString());
        }
        // Each attempt waits 300000 ms (five minutes), and Volley retries once.
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
        queue.add(request);
    }

}
