/*
 * Sends a parameter map to a URL through the shared Volley queue and hands the reply's code and
 * message to a ConfirmListener; SettlementAdapter uses it with doSettlementUrl. The single static
 * instance keeps one listener field, replaced by every sendRequest and read by both callbacks.
 * Unlike the sibling request classes, it makes exactly one attempt per call.
 */
package app.settlement.network;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import app.core.listener.ConfirmListener;

import app.config.AppConstants;
import app.core.session.UserSession;
import app.network2.ParamsRequest;
import app.network2.RequestQueueManager;

import java.util.Map;

import org.json.JSONObject;

public class TransferSettlementRequest implements Response.Listener<String>, Response.ErrorListener {
    public static final String TAG = "c";
    public static TransferSettlementRequest instance = null;
    public RequestQueue requestQueue;
    public ConfirmListener listener;

    public TransferSettlementRequest(Context context) {
        this.requestQueue = RequestQueueManager.getInstance(context).getRequestQueue();
    }

    /**
     * Created on first use only; a context passed later is ignored.
     */
    public static TransferSettlementRequest getInstance(Context context) {
        if (instance == null) {
            instance = new TransferSettlementRequest(context);
            new UserSession(context);
        }
        return instance;
    }

    // request failed
    @Override
    public void onErrorResponse(VolleyError volleyError) {
        // Every Volley error, including an HTTP error status, yields this fixed message, so the
        // real cause shows only in the log.
        this.listener.onConfirm("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");
        if (AppConstants.initDone) {
            Log.e(TAG, "onErrorResponse  :: " + volleyError.toString());
        }
    }

    // response body received
    @Override
    public void onResponse(String response) {
        try {
            // Only these three exact bodies mean no reply; anything else must parse as JSON.
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                this.listener.onConfirm("ELSE", "Server not Responding!");
            } else {
                JSONObject obj = new JSONObject(response);
                if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                    // A missing statuscode or status throws into the catch;
                    // {"statuscode":"SUCCESS","status":"Transferred"} reports ("SUCCESS",
                    // "Transferred").
                    String responseCode = obj.getString("statuscode");
                    String message = obj.getString("status");
                    this.listener.onConfirm(responseCode, message);
                }
            }
        } catch (Exception e) {
            this.listener.onConfirm("ERROR", "Something wrong happening!!");
            if (AppConstants.initDone) {
                Log.e(TAG, e.toString());
            }
        }
        // Logs the body whichever branch ran, while initDone is set.
        if (AppConstants.initDone) {
            String tag = TAG;
            Log.e(tag, "Response  :: " + response);
        }
    }

    public void sendRequest(ConfirmListener listener, String url, Map<String, String> nameValuePairs) {
        this.listener = listener;
        Request<String> request = new ParamsRequest(url, nameValuePairs, this, this);
        if (AppConstants.initDone) {
            String tag = TAG;
            // parameter values carry the API token, so only their names are logged
            Log.e(tag, url.toString() + nameValuePairs.keySet().toString());
        }
        // Zero retries, so a transfer is sent once and a 300000 ms timeout ends in onErrorResponse
        // instead of a resend.
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 0, 1.0f));
        this.requestQueue.add(request);
    }
}
