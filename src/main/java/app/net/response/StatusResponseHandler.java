/*
 * Sends a form-parameter request through the shared Volley queue and relays the JSON reply's
 * status and message to a ConfirmListener. sendRequest stores the listener on the shared instance
 * and enqueues the request with this object as both callbacks. Every reply that parses and has the
 * four top-level keys is forwarded unchanged, whatever its type; network failures and parse errors
 * give ERROR with a fixed message.
 */
package app.net.response;

import android.content.Context;
import android.util.Log;

import app.config.AppConstants;
import app.core.listener.ConfirmListener;
import app.core.session.UserSession;
import app.network2.ParamsRequest;
import app.network2.RequestQueueManager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Map;

import org.json.JSONObject;

public class StatusResponseHandler  implements Response.Listener<String>, Response.ErrorListener  {

    public static final String TAG = "a";

    /**
     * Replaced by each sendRequest; overlapping requests all report to the last listener set.
     */
    public ConfirmListener listener;
    public RequestQueue requestQueue;
    public static StatusResponseHandler instance;

    public StatusResponseHandler(Context context) {
        requestQueue = RequestQueueManager.getInstance(context).getRequestQueue();
    }

    /**
     * Returns the one shared instance; only the first call's context is used.
     */
    public static StatusResponseHandler getInstance(Context context) {

        if (instance == null) {
            instance = new StatusResponseHandler(context);
            // the session object is created but not kept
            new UserSession(context);
        }

        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        listener.onConfirm("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");
        if (AppConstants.initDone) Log.e(TAG, "onErrorResponse  :: " + error.toString());
    }

    @Override
    public void onResponse(String response) {
        try {
            // A body that is not a JSON object throws here and ends as ERROR.
            JSONObject jsonObject = new JSONObject(response);

            if(response.equals("null") || response.equals("") || response.equals("[]")) {
                listener.onConfirm("ELSE", "Server not Responding!");
            } else {
                String status = jsonObject.getString("status");
                String txstatus_desc = jsonObject.getString("message");
                String response_type_id = jsonObject.getString("response_type_id");
                String response_status_id = jsonObject.getString("response_status_id");

                // A type 43 success forwards status 0 and the message exactly as the other branch
                // does, so the listener sees the same call either way.
                if(status.equals("0") && response_type_id.equals("43") && response_status_id.equals("0")) {
                    listener.onConfirm(status, txstatus_desc);
                } else {
                    listener.onConfirm(status, txstatus_desc);
                }
            }

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(response);
            FirebaseCrashlytics.getInstance().recordException(e);
            listener.onConfirm("ERROR", "Something wrong happening!!");
            if (AppConstants.initDone) Log.e(TAG, e.toString());
        }
        if (AppConstants.initDone) Log.e(TAG, "Response  :: " + response);
    }

    public void sendRequest(ConfirmListener listener, String url, Map<String, String> param) {

        this.listener = listener;
        Request<String> eTokenRequest = new ParamsRequest(url, param, this, this);
        if (AppConstants.initDone)
            Log.e(TAG, url.toString() + param.toString());
        // A 300000 ms first timeout and one retry at 600000 ms.
        eTokenRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
        requestQueue.add(eTokenRequest);
    }
}
