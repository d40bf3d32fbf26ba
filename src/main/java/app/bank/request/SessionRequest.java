/*
 * Refreshes the stored session ID from a server call without reporting the outcome to any
 * listener. submitSession enqueues a ParamsRequest that this object answers. onResponse saves
 * SessionID through UserSession only when ResponseCode is "0" and all three expected keys are
 * present. Any failure, whether in parsing or on the network, is only recorded in Crashlytics.
 */
package app.bank.request;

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

public class SessionRequest implements Response.Listener<String>, Response.ErrorListener {
    public RequestQueue queue;
    public static  UserSession sessionManager;
    public String lastRequest = "blank";
    public static SessionRequest instance;
    public static final String TAG = "e";

    public SessionRequest(Context context) {
        queue = RequestQueueManager.getInstance(context).getRequestQueue();
    }

    /**
     * The first call creates the instance and the static sessionManager, and later Contexts are
     * ignored.
     */
    public static SessionRequest getInstance(Context context) {
        if (instance == null) {
            instance = new SessionRequest(context);
            sessionManager = new UserSession(context);
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // No callback is involved, so a network failure only shows up in Crashlytics with the last
        // URL.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {

        try {
            JSONObject jsonData = new JSONObject(response);
            // The has checks make a reply that lacks a key be skipped instead of throwing; for
            // example {"ResponseCode":"0"} with no SessionID leaves the stored session unchanged.
            if (!(response.equals("null") || response.equals("") || response.equals("[]")) && jsonData.has("ResponseCode") && jsonData.has("SessionID") && jsonData.has("ResponseMessage")) {
                String ResponseCode = jsonData.getString("ResponseCode");
                String SessionID = jsonData.getString("SessionID");
                jsonData.getString("ResponseMessage");
                // Any non-zero code keeps the current session ID.
                if (ResponseCode.equals("0")) {
                    sessionManager.setRblSession(SessionID);
                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + response));
            if (AppConstants.initDone) Log.e(TAG, e.toString());

        }
        if (AppConstants.initDone) Log.e(TAG, "Response  :: " + response);
    }

    public void submitSession(ConfirmListener listener, String apiUrl, Map<String, String> requestParams) {
        Request<String> request = new ParamsRequest(apiUrl, requestParams, this, this);
        if (AppConstants.initDone) Log.e(TAG, apiUrl.toString() + requestParams.toString());
        // Kept so that Crashlytics reports from either callback name the endpoint.
        lastRequest = apiUrl.toString();
        // 300 s for the first attempt, then one retry with the timeout doubled to 600 s.
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
        queue.add(request);
    }

}
