/*
 * Logs in to a session over Volley, saves the returned "SessionID" through
 * UserSession.setRblSession and reports the "ResponseCode" outcome to a ConfirmListener.
 * getInstance must create the handler first, since it alone sets the static sessionStore that
 * onResponse writes to. sendRequest stores the listener and URL and queues the request; Volley
 * then calls onResponse or onErrorResponse on this object. Failures are reported to Crashlytics
 * with lastRequest.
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
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Map;

import org.json.JSONObject;

public class SessionLoginHandler implements Response.Listener<String>, Response.ErrorListener {

    public static final String logTag = "p";
    public static SessionLoginHandler instance;
    /**
     * Null until the first getInstance; a handler built with the constructor alone throws in
     * onResponse when it saves a session, and the caller gets the "ERROR" callback.
     */
    public static UserSession sessionStore;
    public RequestQueue requestQueue;
    /**
     * Replaced by each sendRequest; callbacks go to the latest listener.
     */
    public ConfirmListener listener;
    public String lastRequest = "blank";

    public SessionLoginHandler(Context context) {
        requestQueue = RequestQueueManager.getInstance(context).getRequestQueue();
    }

    public static SessionLoginHandler getInstance(Context context) {
        if (instance == null) {
            instance = new SessionLoginHandler(context);
            sessionStore = new UserSession(context);
        }
        return instance;
    }

    public void onErrorResponse(VolleyError response) {

        try {
            // No HTTP reply, as on a timeout, gives the internal-server-error text.
            if(response.networkResponse != null && response.networkResponse.data != null) {
                int code = 0;
                if(response.networkResponse != null)
                    code = response.networkResponse.statusCode;
                // 404, 500, 503 and 504 have their own messages; any other status gets the
                // internal-server-error text.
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
                    Log.e(logTag, "onErrorResponse  :: " + response.getMessage());

            } else {
                listener.onConfirm("ERROR", AppConstants.internalServerErrorMessage);
            }
        } catch (Exception e) {
            e.printStackTrace();
            listener.onConfirm("ERROR",AppConstants.internalServerErrorMessage);
        }

        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + response.toString()));
    }

    public void onResponse(String responseText) {
        String bankSessionId = "";

        try {
            // A body that is not a JSON object, including "", "null" and "[]", throws here and
            // reaches the catch.
            JSONObject jobj = new JSONObject(responseText);
            if (!responseText.equals("null") & !responseText.equals("") & !responseText.equals("[]")) {

                // SessionID is optional; when absent it stays "" and nothing is saved.
                if (jobj.has("SessionID")) {
                    bankSessionId = jobj.getString("SessionID");
                }

                // Both keys are required; if one is missing, getString throws before any session
                // is saved, even when SessionID was read.
                String ResponseCode = jobj.getString("ResponseCode");
                String ResponseMessage = jobj.getString("ResponseMessage");

                // For {"ResponseCode":"0","ResponseMessage":"OK","SessionID":"abc"} the id "abc"
                // is saved and the listener gets ("VRT0", "OK"); any other code, such as "1",
                // gives "VRT1".
                if (ResponseCode.equals("0")) {
                    // An empty id or the literal text "null" is not saved, so the session stored
                    // earlier stays.
                    if(bankSessionId.length() != 0 && !bankSessionId.equals("null")) {
                        sessionStore.setRblSession(bankSessionId);
                    }
                    listener.onConfirm("VRT0", ResponseMessage);
                } else {
                    // The id is saved on a non-zero code as well, so a returned session is kept
                    // whatever the outcome.
                    if(bankSessionId.length() != 0 && !bankSessionId.equals("null")) {
                        sessionStore.setRblSession(bankSessionId);
                    }
                    listener.onConfirm("VRT1", ResponseMessage);
                }


            } else {
                listener.onConfirm("ELSE", "Server not Responding!");
            }

        } catch (Exception e) {
            listener.onConfirm("ERROR", "Something wrong happening!!");
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + responseText));
            if (AppConstants.initDone)
                Log.e(logTag, e.toString());
        }

        if (AppConstants.initDone)
            Log.e(logTag, "Response  :: " + responseText);

    }

    public void sendRequest(ConfirmListener listener, String requestUrl,
                            Map<String, String> params) {

        this.listener = listener;

        ParamsRequest stringRequest = new ParamsRequest(requestUrl,
                params, this, this);
        if (AppConstants.initDone)
            Log.e(logTag, requestUrl.toString() + params.toString());
        lastRequest = requestUrl.toString();
        // Five-minute timeout with one retry, which Volley allows up to 600000 ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(300000,
                1, 1f));

        requestQueue.add(stringRequest);
    }

}
