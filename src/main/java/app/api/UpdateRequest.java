/*
 * Sends a parameterized update request and turns the server's status reply into a ConfirmListener
 * callback. send stores the listener and URL in the shared singleton and queues a ParamsRequest
 * handled by this object. onResponse reads "statuscode" and "status", reporting success as
 * "UPDATE"; error responses map HTTP status to fixed messages. Failures are recorded in
 * Crashlytics with the URL as prefix.
 */
package app.api;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.android.volley.VolleyError;
import com.android.volley.Response;
import com.android.volley.RequestQueue;
import com.android.volley.Request;
import com.android.volley.DefaultRetryPolicy;
import android.content.Context;
import android.util.Log;

import app.config.AppConstants;
import app.core.listener.ConfirmListener;
import app.core.session.UserSession;
import app.network2.ParamsRequest;
import app.network2.RequestQueueManager;

import java.util.Map;

import org.json.JSONObject;

public class UpdateRequest implements Response.Listener<String>, Response.ErrorListener {
    public static final String TAG = "w";
    public static UpdateRequest instance = null;

    public ConfirmListener listener;
    public String requestKey = "blank";
    public RequestQueue requestQueue;

    /**
     * Creates the singleton once; the UserSession built with it is not kept.
     */
    public static UpdateRequest getInstance(Context context) {
        if (instance == null) {
            instance = new UpdateRequest(context);
            new UserSession(context);
        }
        return instance;
    }

    public UpdateRequest(Context context) {
        requestQueue = RequestQueueManager.getInstance(context).getRequestQueue();
    }

    /**
     * Callbacks use listener and requestKey from the latest send, so a second send before the
     * first reply redirects the first reply too.
     */
    public void send(ConfirmListener listener, String url, Map<String, String> params) {
        this.listener = listener;
        Request<String> request = new ParamsRequest(url, params, this, this);

        if (AppConstants.initDone)Log.e(TAG, url.toString() + params.toString());

        this.requestKey = url.toString();
        //network access cnfg
        request.setRetryPolicy( // set timeout limit to 300 sec
                new DefaultRetryPolicy(300000,
                        1,
                        1.0F));
        // The first attempt waits 300000 ms; the one retry waits 600000 ms because multiplier 1.0
        // adds the current timeout.
        requestQueue.add(request);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            // Status-specific messages need a response body; without one the internal-error
            // message is sent.
            if (error.networkResponse != null && error.networkResponse.data != null) {
                int statCode = (error.networkResponse != null) ? error.networkResponse.statusCode : 0;
                if(statCode == 404){
                    listener.onConfirm("ERROR", AppConstants.notFoundMessage);
                }else if(statCode == 500){
                    listener.onConfirm("ERROR", AppConstants.genericErrorMessage);
                }else if(statCode == 503){
                    listener.onConfirm("ERROR", AppConstants.maintenanceMessage);
                }else if(statCode == 504){
                    listener.onConfirm("ERROR", AppConstants.gatewayTimeoutMessage);
                }else {
                    listener.onConfirm("ERROR", AppConstants.internalServerErrorMessage);
                }
                if (AppConstants.initDone)Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
            } else {
                listener.onConfirm("ERROR", AppConstants.internalServerErrorMessage);
            }
        }catch (Exception ex) {
            ex.printStackTrace();
            listener.onConfirm("ERROR", AppConstants.internalServerErrorMessage);
        }
        // Recorded after the listener call, tagged with requestKey.
        FirebaseCrashlytics.getInstance().recordException(new Exception(requestKey + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try{
            // Only these three exact strings are treated as empty and yield "ELSE".
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")){
                JSONObject object = new JSONObject(response);
                String statusCode =  object.getString("statuscode");
                String message =  object.getString("status");

                // Example: {"statuscode":"SUCCESS","status":"Done"} gives ("UPDATE","Done");
                // "FAILED" keeps its code and message; other codes get the fixed text.
                if (statusCode.equals("SUCCESS")){
                    listener.onConfirm("UPDATE", message);
                }else if (statusCode.equals("FAILED")){
                    listener.onConfirm(statusCode, message);
                }else{
                    listener.onConfirm(statusCode, "Server not Responding!");
                }
            }
            else{
                listener.onConfirm("ELSE", "Server not Responding!");
            }
        }catch (Exception e){
            listener.onConfirm("ERROR","Something wrong happening!!");
            if (AppConstants.initDone)Log.e(TAG, e.toString());
            // The unparsed body is sent to Crashlytics with the URL.
            FirebaseCrashlytics.getInstance().recordException(new Exception(requestKey + " " + response));
        }

        if (AppConstants.initDone)Log.e(TAG, "Response  :: " + response);
    }

}
