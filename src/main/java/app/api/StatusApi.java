/*
 * Queries a status endpoint and passes its "statuscode" and "status" fields straight to a
 * ConfirmListener, without storing any result. Like the other API singletons, it queues a
 * ParamsRequest on the shared Volley queue. sendRequest wraps the callbacks so that each request
 * reinstalls its own listener before this object's onResponse or onErrorResponse runs. HTTP
 * failures and parse errors are reported as "ERROR" with a message.
 */
package app.api;

import android.content.Context;
import android.util.Log;

import java.util.Map;

import org.json.JSONObject;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.config.AppConstants;
import app.core.listener.ConfirmListener;
import app.network2.ParamsRequest;
import app.network2.RequestQueueManager;
import app.core.session.UserSession;

public class StatusApi implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = "n";
    /**
     * Shared by all callers through getInstance; each sendRequest still overwrites the listener
     * field.
     */
    public static StatusApi instance;
    public RequestQueue requestQueue;
    public ConfirmListener listener;
    public String lastRequest = "blank";

    public StatusApi(Context context) {
        requestQueue = RequestQueueManager.getInstance(context).getRequestQueue();
    }

    public static StatusApi getInstance(Context context) {

        if (instance == null) {
            instance = new StatusApi(context);
            new UserSession(context);
        }

        return instance;

    }

    @Override
    public void onErrorResponse(VolleyError error) {

        try {

            // Without an HTTP reply, as on a timeout, networkResponse is null and the
            // internal-server message is sent.
            if (error.networkResponse != null && error.networkResponse.data != null) {

                int code = 0;
                if (error.networkResponse != null) {
                    code = error.networkResponse.statusCode;
                }

                if (code == 404) {
                    listener.onConfirm("ERROR", AppConstants.notFoundMessage);
                } else if (code == 500) {
                    listener.onConfirm("ERROR", AppConstants.genericErrorMessage);
                } else if (code == 503) {
                    listener.onConfirm("ERROR", AppConstants.maintenanceMessage);
                } else if (code == 504) {
                    listener.onConfirm("ERROR", AppConstants.gatewayTimeoutMessage);
                } else {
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

        // Runs after the listener call on every error path, pairing the latest URL with the error
        // text.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {

            // A body that is not a JSON object, such as a bare array, throws here and ends in the
            // "ERROR" callback.
            JSONObject jsonObject = new JSONObject(response);

            String status;

            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {

                // Both keys must be present; getString throws JSONException for a missing one, and
                // the catch turns that into "ERROR".
                status = jsonObject.getString("statuscode");
                String status1 = jsonObject.getString("status");

                // The status code is passed through as the tag, and only SUCCESS and FAILED
                // forward the server's status text. So {"statuscode":"PENDING","status":"x"} gives
                // onConfirm("PENDING", "Server not Responding!").
                if (status.equals("SUCCESS"))
                    listener.onConfirm(status, status1);
                else if (status.equals("FAILED"))
                    listener.onConfirm(status, status1);
                else
                    listener.onConfirm(status, "Server not Responding!");

            } else {
                listener.onConfirm("ELSE", "Server not Responding!");
            }

        } catch (Exception ex) {

            listener.onConfirm("ERROR", "Something wrong happening!!");
            if (AppConstants.initDone)
                Log.e(TAG, ex.toString());
            // Sends the raw body with the URL to Crashlytics.
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + response));
        }

        if (AppConstants.initDone)
            Log.e(TAG, "Response  :: " + response);

    }

    public void sendRequest(ConfirmListener listener, String URL, Map<String, String> params) {

        this.listener = listener;
        // The wrappers capture this call's listener parameter. If another sendRequest replaces the
        // shared field before the reply, they restore it, so each response reaches the listener
        // that asked for it.
        Request<String> paramsRequest = new ParamsRequest(URL, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                StatusApi.this.listener = listener;
                StatusApi.this.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                StatusApi.this.listener = listener;
                StatusApi.this.onErrorResponse(error);
            }
        });
        if (AppConstants.initDone)
            Log.e(TAG, URL.toString() + params.toString());
        // Unlike the listener, the wrappers do not restore lastRequest, so reports name the URL of
        // the latest call.
        lastRequest = URL.toString();
        // Adding the string request to the queue
        paramsRequest.setRetryPolicy(new DefaultRetryPolicy(300000,
                1,
                1.0F));

        // Allows 300000 ms per attempt and one retry. Volley gives the retry 600000 ms because the
        // multiplier 1.0 adds the timeout to itself.
        requestQueue.add(paramsRequest);

    }

}
