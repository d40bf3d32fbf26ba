/*
 * Sends a request with a parameter map and turns a successful reply into a compact profile JSON
 * string delivered through a ConfirmListener. send records the listener and URL in the shared
 * singleton and queues a ParamsRequest handled by this object, with a single attempt. onResponse
 * checks the server's "statuscode" field and, on "SUCCESS", copies four profile fields out of
 * "data"; other codes, bad bodies and error responses reach the listener with their own code and
 * message. Failures are recorded in Crashlytics prefixed by the URL.
 */
package app.api;

import com.google.gson.JsonObject;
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

public class LoginRequest implements Response.Listener<String>, Response.ErrorListener {
    public static final String TAG = "u";
    /**
     * Shared instance; its listener and requestKey always belong to the most recent send.
     */
    public static LoginRequest instance = null;

    public ConfirmListener listener;
    public String requestKey = "blank";
    public RequestQueue requestQueue;

    /**
     * Builds the instance only once; later calls return it whatever context they pass. The
     * UserSession created here is discarded right away.
     */
    public static LoginRequest getInstance(Context context) {
        if (instance == null) {
            instance = new LoginRequest(context);
            new UserSession(context);
        }
        return instance;
    }

    public LoginRequest(Context context) {
        requestQueue = RequestQueueManager.getInstance(context).getRequestQueue();
    }

    public void send(ConfirmListener listener, String url, Map<String, String> params) {
        this.listener = listener;
        // Set before the request is built, so requestKey already names this URL when any callback
        // reads it.
        this.requestKey = url.toString();
        Request<String> request = new ParamsRequest(url, params, this, this);

        if (AppConstants.initDone) Log.e(TAG, url.toString() + params.toString());

        //network access cnfg
        request.setRetryPolicy( // set timeout limit to 300 sec, no retries
                new DefaultRetryPolicy(300000,
                        0,
                        0.0F));
        // The policy gives one 300000 ms attempt: zero retries, and the 0.0 multiplier would leave
        // the timeout unchanged anyway.
        requestQueue.add(request);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            // Status codes are mapped only when the error carries a response body; otherwise, as
            // for a timeout, the generic internal-error message is sent.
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
        // Recorded after the listener call on every error path, prefixed by the URL.
        FirebaseCrashlytics.getInstance().recordException(new Exception(requestKey + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try{
            // Unlike the other requests, "{}" also counts as empty here; these four exact strings
            // yield "ELSE".
            if (!response.equals("null") && !response.equals("") && !response.equals("[]") && !response.equals("{}")){
                JSONObject object = new JSONObject(response);
                // Both keys are required; a reply lacking either throws and ends in the catch with
                // "ERROR".
                String statusCode =  object.getString("statuscode");
                String message =  object.getString("status");

                if (statusCode.equals("SUCCESS")){
                    if (object.has("data")){
                        // The "data" value is read as text and parsed again, so that text must be
                        // a JSON object.
                        JSONObject result = new JSONObject(object.getString("data"));
                        // Each profile field defaults to "" when absent, so a partial data object
                        // still counts as success.
                        String username = "";
                        String fname = "";
                        String lname = "";
                        String cname = "";
                        if (result.has("username")){
                            username = result.getString("username");
                        }
                        if (result.has("firstname")){
                            fname = result.getString("firstname");
                        }
                        if (result.has("lastname")){
                            lname = result.getString("lastname");
                        }
                        if (result.has("outletname")){
                            cname = result.getString("outletname");
                        }
                        // Example: data {"username":"a1"} yields onConfirm("200",
                        // {"firstname":"","lastname":"","username":"a1","outletname":""}), keys
                        // kept in insertion order.
                        JsonObject profile = new JsonObject();
                        profile.addProperty("firstname", fname);
                        profile.addProperty("lastname", lname);
                        profile.addProperty("username", username);
                        profile.addProperty("outletname", cname);
                        listener.onConfirm("200", profile.toString());
                    }
                    else {
                        // "SUCCESS" without a "data" key is reported as code "201".
                        listener.onConfirm("201", "Server not Responding!");
                    }
                }else{
                    // Any other status code is passed through unchanged with the server's "status"
                    // text.
                    listener.onConfirm(statusCode, message);
                }
            }
            else{
                listener.onConfirm("ELSE", "Server not Responding!");
            }
        }catch (Exception e){
            listener.onConfirm("ERROR","Something wrong happening!!");
            FirebaseCrashlytics.getInstance().recordException(new Exception(requestKey + " " + response));
            if (AppConstants.initDone) Log.e(TAG, e.toString());
        }

        // Logged after the listener, on every path that reaches here.
        if (AppConstants.initDone) Log.e(TAG, "Response  :: " + response);
    }
}
