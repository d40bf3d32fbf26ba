/*
 * Sends a form-parameter request through the shared Volley queue and reports the "status" and
 * "remark" fields of the JSON reply to a ConfirmListener. sendRequest stores the listener and
 * queues a ParamsRequest that calls back into this object. A status of "SUCCESS" is reported as
 * "EKO", any other status is passed through, and network or parse failures are reported as
 * "ERROR". Unlike the sibling handlers, a request that times out is not resent.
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

public class RemarkResponseHandler implements Response.ErrorListener, Response.Listener<String> {
    public static final String TAG = "n";
    /**
     * Created once by getInstance and shared, so the listener field belongs to the most recent
     * sendRequest.
     */
    public static RemarkResponseHandler instance;
    public RequestQueue requestQueue;
    public ConfirmListener listener;

    public RemarkResponseHandler(Context context) {
        requestQueue = RequestQueueManager.getInstance(context).getRequestQueue();
    }

    public static RemarkResponseHandler getInstance(Context context) {
        if (instance == null) {
            instance = new RemarkResponseHandler(context);
            // The UserSession is created for its constructor's effect only, and the reference is
            // not kept.
            new UserSession(context);

        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        listener.onConfirm("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");
        if (AppConstants.initDone) {
            Log.e(TAG, "onErrorResponse  :: " + error.toString());
        }
    }

    @Override
    public void onResponse(String response) {
        String status, message;

        try {

            JSONObject jsonObject = new JSONObject(response);
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                status = "ELSE";
                message = "Server not Responding!";
                listener.onConfirm(status, message);
            } else {

                status = jsonObject.getString("status");
                // The text shown to the listener comes from "remark", not "message". A missing key
                // throws and ends as "ERROR".
                message = jsonObject.getString("remark");
                // The match is case-sensitive. Example: {"status":"SUCCESS","remark":"done"} gives
                // onConfirm("EKO", "done"), while a status of "FAILED" gives onConfirm("FAILED",
                // "done").
                if (status.equals("SUCCESS"))
                    listener.onConfirm("EKO", message);
                else
                    listener.onConfirm(status, message);
            }
        } catch (Exception e) {
            // The raw body is attached to the crash report along with the exception.
            FirebaseCrashlytics.getInstance().log(response);
            FirebaseCrashlytics.getInstance().recordException(e);
            status = "ERROR";
            message = "Something wrong happening!!";
            listener.onConfirm(status, message);
            if (AppConstants.initDone) {
                Log.e(TAG, e.toString());
            }
        }
        if (AppConstants.initDone) {
            Log.e(TAG, "Response  :: " + response);
        }
    }

    public void sendRequest(ConfirmListener listener, String url, Map<String, String> params) {
        this.listener = listener;
        Request<String> request = new ParamsRequest(url, params, this, this);
        if (AppConstants.initDone) {
            Log.e(TAG, url.toString() + params.toString());
        }
        // A retry count of 0 means a timeout after 300000 ms goes straight to onErrorResponse
        // without another attempt.
        request.setRetryPolicy(new DefaultRetryPolicy(300000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);
    }
}
