/*
 * Sends a request and reports its outcome to a ConfirmListener, renaming the server's "TXN"
 * statuscode to the action "SEND" and passing other codes and the status text through. The
 * listener and endpoint name live in fields of the one shared instance. sendRequest sets them, and
 * they are read when Volley calls onResponse or onErrorResponse, so overlapping requests all
 * report to the latest listener. HTTP failures are mapped to fixed messages, and every failure is
 * recorded in Crashlytics with the endpoint name.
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
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;

import java.util.Map;

import org.json.JSONObject;

public class StatusRequester implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = "k";

    public static StatusRequester instance;
    public RequestQueue requestQueue;
    public ConfirmListener callback;
    /**
     * Labels crash reports with the latest endpoint; "blank" until a request is sent.
     */
    public String lastMessage = "blank";

    public StatusRequester(Context context) {
        requestQueue = RequestQueueManager.getInstance(context).getRequestQueue();
    }

    /**
     * Lazily creates the shared instance without locking; the UserSession made here is not stored.
     */
    public static StatusRequester getInstance(Context context) {
        if (instance == null) {
            instance = new StatusRequester(context);
            new UserSession(context);
        }
        return instance;
    }


    @Override
    public void onErrorResponse(VolleyError vError) {
        try {

            // With no body there is no status to map, e.g. after a timeout, so the generic
            // internal-server-error text is used.
            if (vError.networkResponse != null && vError.networkResponse.data != null) {
                NetworkResponse error = vError.networkResponse;
                int errorCode = error != null ? error.statusCode : 0;

                // E.g. a 504 reply shows the gateway-timeout text, while an unlisted status such
                // as 403 falls to the last branch.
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
                    Log.e(TAG, "onErrorResponse  :: " + vError.getMessage());
            } else {
                callback.onConfirm("ERROR", AppConstants.internalServerErrorMessage);
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onConfirm("ERROR", AppConstants.internalServerErrorMessage);

        }
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastMessage + " " + vError.toString()));
    }

    @Override
    public void onResponse(String response) {

        try {
            // Parsing first means "", "null" and "[]" throw here and take the catch path, not the
            // else branch below.
            JSONObject json = new JSONObject(response);

            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                String statuscode = json.getString("statuscode");
                String status = json.getString("status");

                // TXN becomes "SEND"; the status text goes through unchanged as the message in
                // both cases.
                if (statuscode.equals("TXN")) {
                    callback.onConfirm("SEND", status);
                } else {
                    callback.onConfirm(statuscode, status);
                }
            } else {
                callback.onConfirm("ERROR", "Something wrong happening!!");

            }
        } catch (Exception e) {
            // A missing "statuscode" or "status" key also ends here.
            callback.onConfirm("ERROR", "Something wrong happening!!");
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastMessage + " " + response));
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
        lastMessage = apiName.toString();
        // One retry after a five-minute timeout; with a backoff of 1, the second attempt gets
        // 600000 ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1f));
        requestQueue.add(stringRequest);
    }


}
