/*
 * Sends a request whose raw reply text is saved through UserSession.setCustomKey, with no callback
 * to the caller. getInstance must be used rather than the constructor, since only it sets the
 * static sessionStore that onResponse writes to. Errors are only logged and recorded in
 * Crashlytics with lastRequest.
 */
package app.api;

import android.content.Context;
import android.util.Log;

import app.config.AppConstants;
import app.core.listener.ConfirmListener;
import app.core.session.UserSession;
import app.network2.ParamsRequest;
import app.network2.RequestQueueManager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Map;

public class SimpleRequestHandler implements Response.Listener<String>, Response.ErrorListener {

    public static final String logTag = "c";
    public static SimpleRequestHandler instance;
    /**
     * Static and set only by the first getInstance; while it is null, onResponse throws inside its
     * try and the reply is not stored.
     */
    public static UserSession sessionStore;
    public RequestQueue requestQueue;
    public String lastRequest = "blank";

    public SimpleRequestHandler(Context context) {
        requestQueue = RequestQueueManager.getInstance(context).getRequestQueue();
    }

    public static SimpleRequestHandler getInstance(Context context) {
        if (instance == null) {
            instance = new SimpleRequestHandler(context);
            sessionStore = new UserSession(context);
        }
        return instance;
    }

    public void onErrorResponse(VolleyError response) {

        try {
            // This branch only logs; nothing is passed back to the caller on failure.
            if(response.networkResponse != null && response.networkResponse.data != null) {
                int code = 0;
                if(response.networkResponse != null)
                    code = response.networkResponse.statusCode;

                if (AppConstants.initDone)
                    Log.e(logTag, "onErrorResponse  :: " + response.getMessage());

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Recorded for every error, with or without an HTTP reply.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + response.toString()));
    }

    public void onResponse(String responseText) {

        try {

            // The whole body is stored as-is, without JSON parsing; "", "null" and "[]" are
            // skipped, so a value stored earlier stays.
            if (!responseText.equals("null") & !responseText.equals("") & !responseText.equals("[]")) {

                sessionStore.setCustomKey(responseText);

            }

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + responseText));
            if (AppConstants.initDone)
                Log.e(logTag, e.toString());
        }

        if (AppConstants.initDone)
            Log.e(logTag, "Response  :: " + responseText.toString());

    }

    public void sendRequest(ConfirmListener listener, String requestUrl,
                            Map<String, String> params) {

        ParamsRequest stringRequest = new ParamsRequest(requestUrl,
                params, this, this);
        if (AppConstants.initDone)
            Log.e(logTag, requestUrl.toString() + params.toString());
        lastRequest = requestUrl.toString();
        // Five-minute timeout with one retry, the retry allowed up to 600000 ms by the multiplier
        // of 1.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(300000,
                1, 1f));

        requestQueue.add(stringRequest);
    }

}
