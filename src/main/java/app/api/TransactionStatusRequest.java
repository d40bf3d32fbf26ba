/*
 * Checks a transaction's status and forwards the server's own statuscode to a ConfirmListener as
 * the tag. For SUCCESS or FAILED the status text comes along; any other code is paired with a
 * fixed message. The shared instance from getInstance queues each request and handles both Volley
 * callbacks. HTTP and parse failures reach the listener as "ERROR" and are recorded in
 * Crashlytics.
 */
package app.api;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Map;

import org.json.JSONObject;

import app.config.AppConstants;
import app.core.listener.ConfirmListener;
import app.network2.ParamsRequest;
import app.network2.RequestQueueManager;
import app.core.session.UserSession;

public class TransactionStatusRequest implements Response.Listener<String>, Response.ErrorListener {

    public String lastRequest = "blank";
    public static final String TAG = "l";
    public static TransactionStatusRequest instance;
    public RequestQueue requestQueue;
    /**
     * Set by each request call; an earlier caller still waiting loses its callback to the newer
     * one.
     */
    public ConfirmListener listener;

    public TransactionStatusRequest(Context context) {

        requestQueue = RequestQueueManager.getInstance(context).getRequestQueue();
    }

    public static TransactionStatusRequest getInstance(Context context) {

        if (instance == null) {

            instance = new TransactionStatusRequest(context);
            new UserSession(context);
        }

        return instance;
    }

    /**
     * 404, 500, 503 and 504 map to their own messages. Anything else, including a failure with no
     * response, maps to internalServerErrorMessage.
     */
    @Override
    public void onErrorResponse(VolleyError error) {

        try {
            NetworkResponse networkResponse = error.networkResponse;
            if (networkResponse != null && networkResponse.data != null) {
                int status = 0;
                if (networkResponse != null) {
                    status = networkResponse.statusCode;
                }
                if(status == 404){
                    listener.onConfirm("ERROR", AppConstants.notFoundMessage);
                } else if(status == 500){
                    listener.onConfirm("ERROR", AppConstants.genericErrorMessage);
                } else if(status == 503){
                    listener.onConfirm("ERROR", AppConstants.maintenanceMessage);
                } else if(status == 504){
                    listener.onConfirm("ERROR", AppConstants.gatewayTimeoutMessage);
                } else{
                    listener.onConfirm("ERROR", AppConstants.internalServerErrorMessage);
                }

                if (AppConstants.initDone)
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
            } else {
                listener.onConfirm("ERROR", AppConstants.internalServerErrorMessage);
            }
        } catch (Exception e) {
            e.printStackTrace();
            listener.onConfirm("ERROR", AppConstants.internalServerErrorMessage);
        }
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest+" "+error.toString()));

    }

    @Override
    public void onResponse(String response) {

        try {

            // The body must be a JSON object. Empty text, "null" or an array throws here, and the
            // listener gets "ERROR".
            JSONObject beneficiaryObject = new JSONObject(response);

            if(response.equals("null") || response.equals("") || response.equals("[]")) {
                listener.onConfirm("ELSE", "Server not Responding!");
            } else {
                String mStatusCode = beneficiaryObject.getString("statuscode");
                String mStatus = beneficiaryObject.getString("status");

                // The first argument is the server's code itself. For example,
                // {"statuscode":"FAILED","status":"x"} gives onConfirm("FAILED", "x").
                if(mStatusCode.equals("SUCCESS")){

                    listener.onConfirm(mStatusCode, mStatus);

                } else if(mStatusCode.equals("FAILED")){

                    listener.onConfirm(mStatusCode, mStatus);

                } else {
                    // Any other code, for instance "PENDING", is still passed through as the tag
                    // but with the fixed text "Server not Responding!".
                    listener.onConfirm(mStatusCode, "Server not Responding!");
                }
            }
        } catch (Exception e) {
            listener.onConfirm("ERROR", "Something wrong happening!!");
            if (AppConstants.initDone)
                Log.e(TAG, e.toString());
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest+" "+response));
        }

        if (AppConstants.initDone)
            Log.e(TAG, "Response  :: " + response);

    }

    /**
     * params must be non-null when logging is on, since its toString is called before queueing.
     */
    public void request(ConfirmListener callback, String URL, Map<String,String> params) {

        this.listener = callback;
        // Request a string response from the provided URL.
        Request<String> stringRequest = new ParamsRequest(URL, params, this, this);

        if (AppConstants.initDone)
            Log.e(TAG, URL.toString() + params.toString());

        lastRequest = URL.toString();
        // A 300000 ms first attempt plus one retry of up to 600000 ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                300000,
                1,
                1.0F
        ));
        // Add the request to the RequestQueue.
        requestQueue.add(stringRequest);
    }

}
