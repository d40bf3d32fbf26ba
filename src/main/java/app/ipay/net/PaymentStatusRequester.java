/*
 * Posts a payment-status query and reports the reply's status and remark to a ConfirmListener,
 * turning SUCCESS and PENDING into the action codes "SIPAY" and "PIPAY". sendRequest stores the
 * listener on the shared instance, and Volley later calls onResponse or onErrorResponse on it, so
 * the most recent listener receives whichever reply arrives.
 */
package app.ipay.net;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.android.volley.Response;
import com.android.volley.RequestQueue;
import android.content.Context;
import android.util.Log;

import app.config.AppConstants;
import app.core.listener.ConfirmListener;
import app.core.session.UserSession;
import app.network2.ParamsRequest;
import app.network2.RequestQueueManager;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.VolleyError;

import java.util.Map;

import org.json.JSONObject;

public class PaymentStatusRequester implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = "n";

    public static PaymentStatusRequester instance;
    public RequestQueue requestQueue;
    public ConfirmListener callback;

    public PaymentStatusRequester(Context context) {
        requestQueue = RequestQueueManager.getInstance(context).getRequestQueue();
    }

    /**
     * Lazily builds one shared instance without locking; the UserSession built here is not stored.
     */
    public static PaymentStatusRequester getInstance(Context context) {
        if (instance == null) {
            instance = new PaymentStatusRequester(context);
            new UserSession(context);
        }
        return instance;
    }


    @Override
    public void onErrorResponse(VolleyError vError) {
        // Every failure, whatever its HTTP status, gives the same connection message, and nothing
        // is sent to Crashlytics from here.
        callback.onConfirm("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");

        if (AppConstants.initDone) {
            Log.e(TAG, "onErrorResponse  :: " + vError.toString());
        }
    }

    @Override
    public void onResponse(String response) {

        try {
            // Parsing comes before the emptiness check, so bodies such as "", "null" or "[]"
            // already throw here and are reported through the catch branch.
            JSONObject json = new JSONObject(response);

            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                String status = json.getString("status");
                String remark = json.getString("remark");

                if (status.equals("SUCCESS")) {
                    callback.onConfirm("SIPAY", remark);
                } else if (status.equals("PENDING")) {
                    callback.onConfirm("PIPAY", remark);
                } else {
                    // Any other status string becomes the action code unchanged.
                    callback.onConfirm(status, remark);
                }
            } else {
                callback.onConfirm("ELSE", "Server not Responding!");

            }
        } catch (Exception e) {
            // The raw reply is logged before the exception, so the crash report carries the body
            // that failed.
            FirebaseCrashlytics.getInstance().log(response);
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onConfirm("ERROR", "Something wrong happening!!");

            if (AppConstants.initDone) {
                Log.e(TAG, e.toString());
            }
        }

        if (AppConstants.initDone) {
            Log.e(TAG, "Response  :: " + response);
        }
    }


    public void sendRequest(ConfirmListener callback, String apiName, Map<String, String> params) {
        this.callback = callback;
        Request<String> stringRequest = new ParamsRequest(apiName, params, this, this);
        if (AppConstants.initDone) {
            Log.e(TAG, apiName.toString() + params.toString());
        }
        // A five-minute timeout and no retry.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 0, 1f));
        requestQueue.add(stringRequest);
    }


}
