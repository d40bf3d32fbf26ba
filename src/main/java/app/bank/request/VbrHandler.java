/*
 * Sends a request through the Volley queue from RequestQueueManager and reports the server's
 * verdict to a ConfirmListener. One instance from getInstance handles both replies and errors,
 * using the callback and URL that sendRequest stored. A JSON reply gives "VBR0" when ResponseCode
 * is "0" and "VBR1" otherwise, each with ResponseMessage. A usable SessionID, when present, is
 * saved to UserSession in either case. Empty replies give "ELSE" and failures give "ERROR", with
 * Crashlytics reports.
 */
package app.bank.request;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Map;

import org.json.JSONObject;

import app.config.AppConstants;
import app.core.listener.ConfirmListener;
import app.core.session.UserSession;
import app.network2.ParamsRequest;
import app.network2.RequestQueueManager;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class VbrHandler implements Response.Listener<String>, Response.ErrorListener {

    /**
     * Log tag; logging runs only when AppConstants.initDone is true.
     */
    public static final String logTag = "m";
    public static VbrHandler instance = null;
    /**
     * Last URL sent, used in Crashlytics reports; it is "blank" before the first send.
     */
    public String lastRequest = "blank";
    public RequestQueue requestQueue;
    /**
     * Assigned only by getInstance, so getInstance must run before a reply carrying a session id
     * is handled.
     */
    public static UserSession sessionStore;
    /**
     * Replaced by every sendRequest, so replies reach the latest listener.
     */
    public ConfirmListener callback;


    /**
     * Reuses the RequestQueueManager queue; sessionStore is set by getInstance instead.
     */
    public VbrHandler(Context context) {
        requestQueue = RequestQueueManager.getInstance(context).getRequestQueue();
    }

    public static VbrHandler getInstance(Context context) {
        if (instance == null) {
            instance = new VbrHandler(context);
            sessionStore = new UserSession(context);
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            // Errors without a body, such as timeouts, skip the status mapping and get
            // internalServerErrorMessage.
            if (error.networkResponse != null && error.networkResponse.data != null) {
                int statusCode = error.networkResponse != null ? error.networkResponse.statusCode : 0;
                // 404, 500, 503 and 504 each get their own message; all other codes get
                // internalServerErrorMessage.
                if (statusCode == 404) {
                    callback.onConfirm("ERROR", AppConstants.notFoundMessage);
                } else if (statusCode == 500) {
                    callback.onConfirm("ERROR", AppConstants.genericErrorMessage);
                } else if (statusCode == 503) {
                    callback.onConfirm("ERROR", AppConstants.maintenanceMessage);
                } else if (statusCode == 504) {
                    callback.onConfirm("ERROR", AppConstants.gatewayTimeoutMessage);
                } else {
                    callback.onConfirm("ERROR", AppConstants.internalServerErrorMessage);
                }
                if (AppConstants.initDone)
                    Log.e(logTag, "onErrorResponse  :: " + error.getMessage());
            } else {
                callback.onConfirm("ERROR", AppConstants.internalServerErrorMessage);
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onConfirm("ERROR", AppConstants.internalServerErrorMessage);
        }

        // Recorded for every error, prefixed with the last URL.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {
        // Stays empty when the reply has no SessionID key, which disables the store below.
        String sessionId = "";

        try {
            // "null", "" and "[]" count as no reply and are not parsed.
            if (response.equals("null") || response.equals("") || response.equals("[]")) {

                callback.onConfirm("ELSE", "Server not Responding!");

            } else {
                JSONObject responseObj = new JSONObject(response);

                // SessionID is optional here, unlike ResponseCode and ResponseMessage, whose
                // absence throws and leads to ERROR.
                if (responseObj.has("SessionID"))
                    sessionId = responseObj.getString("SessionID");

                String resultFlag = responseObj.getString("ResponseCode");
                String message = responseObj.getString("ResponseMessage");

                if (resultFlag.equals("0")) {

                    // The value is stored only when it is non-empty and not the literal text
                    // "null"; for example, "SessionID":null read with getString gives "null" and
                    // is skipped.
                    if (sessionId.length() != 0 && !sessionId.equals("null"))
                        sessionStore.setRblSession(sessionId);

                    callback.onConfirm("VBR0", message);
                } else {

                    if (sessionId.length() != 0 && !sessionId.equals("null"))
                        sessionStore.setRblSession(sessionId);

                    callback.onConfirm("VBR1", message);
                }
            }

        } catch (Exception e) {

            // Malformed or incomplete JSON ends here, and the raw body is reported with the URL.
            callback.onConfirm("ERROR", "Something wrong happening!!");

            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + response));
            if (AppConstants.initDone) Log.e(logTag, e.toString());
        }

        if (AppConstants.initDone) Log.e(logTag, "Response  :: " + response);

    }

    public void sendRequest(ConfirmListener callback, String requestUrl, Map<String, String> requestPayload) {
        this.callback = callback;
        Request<String> balanceRequest = new ParamsRequest(requestUrl, requestPayload, this, this);

        if (AppConstants.initDone) Log.e(logTag, requestUrl.toString() + requestPayload.toString());
        lastRequest = requestUrl.toString();

        // 300000 ms per attempt with one retry; backoff 1.0 makes Volley double the timeout, so
        // the retry may wait up to 600000 ms.
        balanceRequest.setRetryPolicy(new DefaultRetryPolicy(300000,
                1,
                1.0f));

        requestQueue.add(balanceRequest);
    }

}
