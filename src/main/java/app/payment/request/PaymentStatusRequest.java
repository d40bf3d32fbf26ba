/*
 * Queries a payment's status and maps the server's JSON object reply to a code and remark for a
 * ConfirmListener. getInstance keeps one shared instance around a Volley queue from
 * RequestQueueManager. sendRequest wraps its callbacks in anonymous listeners that first restore
 * the listener passed with that call, then delegate to onResponse or onErrorResponse. This way
 * each reply reaches the caller who sent it, even after later calls have replaced the field.
 * Network and parse failures are reported to the listener and recorded to Crashlytics with the
 * last URL.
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
import app.core.listener.ResultListener;
import app.core.session.UserSession;
import app.network2.ParamsRequest;
import app.network2.RequestQueueManager;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Map;

import org.json.JSONObject;

public class PaymentStatusRequest implements Response.Listener<String>, Response.ErrorListener {

    public static final String LOG_TAG;

    static {
        LOG_TAG = "e";
    }

    public static PaymentStatusRequest instance = null;
    public RequestQueue queue;
    public ConfirmListener listener;
    /**
     * Prefixes Crashlytics records; it stays "blank" until sendRequest sets it.
     */
    public String lastRequest = "blank";

    public PaymentStatusRequest(Context context) {
        queue = RequestQueueManager.getInstance(context).getRequestQueue();
    }

    public static PaymentStatusRequest getInstance(Context context) {
        if (instance == null) {
            instance = new PaymentStatusRequest(context);
            new UserSession(context);
        }
        return instance;
    }

    /**
     * Reports code "ERROR" to the listener, then records the URL and Volley error text.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        listener.onConfirm("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");
        if (AppConstants.initDone) {
            Log.e(LOG_TAG, "onErrorResponse  :: " + error.toString());
        }
        Exception e = new Exception(lastRequest + " " + error.toString());
        FirebaseCrashlytics.getInstance().recordException(e);

    }

    @Override
    public void onResponse(String response) {
        try {
            // Empty, "null" and "[]" bodies report ("ELSE", "Server not Responding!") without a
            // Crashlytics record. Anything else must be a JSON object with string fields status
            // and remark.
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                JSONObject jObj = new JSONObject(response);
                String status = jObj.getString("status");
                String remark = jObj.getString("remark");
                // "SUCCESS" becomes the code "00", and any other status passes through unchanged.
                // For example, {"status":"PENDING","remark":"queued"} reaches the listener as
                // ("PENDING", "queued").
                if (status.equals("SUCCESS")) {
                    listener.onConfirm("00", remark);
                } else {
                    listener.onConfirm(status, remark);
                }

            } else {
                listener.onConfirm("ELSE", "Server not Responding!");
            }
        } catch (Exception e) {
            // Reached when the body is not a JSON object or lacks status or remark; the raw body
            // is recorded with the URL.
            listener.onConfirm("ERROR", "Something wrong happening!!");
            Exception e1 = new Exception(lastRequest + " " + response);
            FirebaseCrashlytics.getInstance().recordException(e1);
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
        ResultListener resultListener = AppConstants.tertiaryHelper;
        Request<String> request = new ParamsRequest(url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Restores the listener captured for this request before delegating, because the
                // shared field may hold a newer call's listener by now.
                PaymentStatusRequest.this.listener = requestListener;
                PaymentStatusRequest.this.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                PaymentStatusRequest.this.listener = requestListener;
                PaymentStatusRequest.this.onErrorResponse(error);
            }
        });
        if (AppConstants.initDone) {
            Log.e(LOG_TAG, url.toString() + params.toString());
        }
        lastRequest = url.toString();
        // With zero retries the request is sent once and waits up to 300000 ms (five minutes).
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 0, 1.0f));
        queue.add(request);
    }
}
