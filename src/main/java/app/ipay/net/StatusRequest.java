/*
 * Queries a status through the shared Volley queue and forwards the server's code and message to a
 * ConfirmListener. sendRequest stores the listener and URL, then queues a ParamsRequest with this
 * object as both callbacks. Unlike the sibling request classes, no code is renamed: TXN and every
 * other statuscode reach the listener as received. HTTP failures and malformed bodies are reported
 * as "ERROR" and recorded in Crashlytics.
 */
package app.ipay.net;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import app.config.AppConstants;
import app.core.listener.ConfirmListener;
import app.network2.ParamsRequest;
import app.network2.RequestQueueManager;
import app.core.session.UserSession;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.net.HttpURLConnection;
import java.util.Map;

import org.json.JSONObject;

public class StatusRequest implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = "e";
    public RequestQueue requestQueue;
    public static StatusRequest instance;

    /**
     * Set by each sendRequest; both callbacks deliver to the listener of the most recent call.
     */
    public ConfirmListener listener;

    public StatusRequest(Context context) {
        requestQueue = RequestQueueManager.getInstance(context).getRequestQueue();
    }


    /**
     * Returns one shared instance, built with the first caller's context.
     */
    public static StatusRequest getInstance(Context context) {
        if (instance == null) {
            instance = new StatusRequest(context);
            new UserSession(context);
        }
        return instance;
    }

    /**
     * Latest request URL, used to label Crashlytics reports.
     */
    public String lastRequestKey = "blank";


    /**
     * The listener gets "ERROR" with a message chosen by HTTP status: 404 notFound, 500 generic,
     * 503 maintenance, 504 gatewayTimeout, anything else internalServerError. A missing response
     * or body also gives internalServerError.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            NetworkResponse response = error.networkResponse;
            if (response != null && response.data != null) {
                int statusCode = (response != null) ? response.statusCode : 0;
                if (statusCode == HttpURLConnection.HTTP_NOT_FOUND) {

                    listener.onConfirm("ERROR", AppConstants.notFoundMessage);
                } else if (statusCode == HttpURLConnection.HTTP_INTERNAL_ERROR) {

                    listener.onConfirm("ERROR", AppConstants.genericErrorMessage);
                } else if (statusCode == HttpURLConnection.HTTP_UNAVAILABLE) {

                    listener.onConfirm("ERROR", AppConstants.maintenanceMessage);
                } else if (statusCode == HttpURLConnection.HTTP_GATEWAY_TIMEOUT) {
                    listener.onConfirm("ERROR", AppConstants.gatewayTimeoutMessage);
                } else {

                    listener.onConfirm("ERROR", AppConstants.internalServerErrorMessage);
                }

                if (AppConstants.initDone) {
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
                }
            } else {
                listener.onConfirm("ERROR", AppConstants.internalServerErrorMessage);
            }
        } catch (Exception e) {
            e.printStackTrace();
            listener.onConfirm("ERROR", AppConstants.internalServerErrorMessage);
        }
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequestKey + " " + error.toString()));
    }

    /**
     * For a body such as {"statuscode":"TXN","status":"Success"}, the listener receives ("TXN",
     * "Success"). A body that is not a JSON object, or lacks either key, throws and gives "ERROR".
     */
    @Override
    public void onResponse(String response) {
        try {

            JSONObject responseJson = new JSONObject(response);


            if (!(response.equals("null") || response.equals(""))) {

                if (!response.equals("[]")) {

                    String responseCode = responseJson.getString("statuscode");
                    String responseMessage = responseJson.getString("status");
                    if (responseCode.equals("TXN")) {

                        listener.onConfirm(responseCode, responseMessage);
                    } else {

                        listener.onConfirm(responseCode, responseMessage);
                    }
                }
            }
        } catch (Exception ex) {

            listener.onConfirm("ERROR", "Something wrong happening!!");
            // The unparsed body is attached to the report along with the URL.
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequestKey + " " + response));
            if (AppConstants.initDone) {
                Log.e(TAG, ex.toString());
            }
        }
        // Logging runs on every path, only when AppConstants.initDone is true.
        if (AppConstants.initDone) {
            Log.e(TAG, "Response  :: " + response);
        }
    }

    /**
     * Stores the listener and URL before add so callbacks and error reports match this request.
     */
    public void sendRequest(final ConfirmListener listener, final String requestURL, final Map<String, String> params) {

        this.listener = listener;

        Request<String> postRequest = new ParamsRequest(requestURL, params, this, this);

        if (AppConstants.initDone) {
            Log.e(TAG, requestURL.toString() + params.toString());
        }
        lastRequestKey = requestURL.toString();
        // Initial timeout 300000 ms, one retry at 600000 ms after Volley's 1.0 backoff, about 15
        // minutes at most.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
        this.requestQueue.add(postRequest);
    }


}
