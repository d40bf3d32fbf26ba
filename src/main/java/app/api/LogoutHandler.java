/*
 * Sends a logout request over Volley and reports the server's verdict to a ConfirmListener.
 * getInstance returns one shared handler. sendRequest stores the listener and URL and queues the
 * request, after which Volley calls onResponse with the body or onErrorResponse on failure, both
 * on this object. The reply must be a JSON object with "statuscode" and "status" strings. Errors
 * and unparsable replies are also recorded in Crashlytics with lastRequest.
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

import org.json.JSONObject;

public class LogoutHandler implements Response.Listener<String>, Response.ErrorListener {

    public static final String logTag = "a0";
    /**
     * Built on the first getInstance call; later contexts are not used.
     */
    public static LogoutHandler instance;
    public RequestQueue requestQueue;
    /**
     * Replaced by each sendRequest; callbacks go to whichever listener was stored last.
     */
    public ConfirmListener listener;
    /**
     * URL of the latest request, prefixed to each Crashlytics report.
     */
    public String lastRequest = "blank";

    public LogoutHandler(Context context) {
        requestQueue = RequestQueueManager.getInstance(context).getRequestQueue();
    }

    public static LogoutHandler getInstance(Context context) {
        if (instance == null) {
            instance = new LogoutHandler(context);
            UserSession sessionStore = new UserSession(context);
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError response) {

        try {
            // Without a networkResponse, as when no reply arrived at all, the
            // internal-server-error message is used.
            if(response.networkResponse != null && response.networkResponse.data != null) {
                int code = 0;
                if(response.networkResponse != null)
                    code = response.networkResponse.statusCode;
                // 404, 500, 503 and 504 map to their own messages; any other status, such as 400,
                // gets the internal-server-error text.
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

    @Override
    public void onResponse(String responseText) {
        try {
            // The body is parsed before the emptiness test, so "", "null" or "[]" throws here and
            // ends in the catch with ("ERROR", "Something wrong happening!!").
            JSONObject jobj = new JSONObject(responseText);

            if (!responseText.equals("null") & !responseText.equals("") & !responseText.equals("[]")) {

                String statuscode = jobj.getString("statuscode");
                String status = jobj.getString("status");

                // SUCCESS and FAILED both send ("LOGOUT", status), so the caller tells them apart
                // only by the status text; any other code is passed as the first argument with a
                // fixed message.
                if (statuscode.equals("SUCCESS")) {
                    listener.onConfirm("LOGOUT", status);
                } else if (statuscode.equals("FAILED")) {
                    listener.onConfirm("LOGOUT", status);
                } else {
                    listener.onConfirm(statuscode,"Server not Responding!");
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

    public void sendRequest(ConfirmListener listener, String requestUrl, Map<String, String> params) {

        this.listener = listener;

        ParamsRequest stringRequest = new ParamsRequest(requestUrl,
                params, this, this);
        if (AppConstants.initDone)
            Log.e(logTag, requestUrl.toString() + params.toString());
        lastRequest = requestUrl.toString();
        // Five-minute timeout with one retry; the multiplier of 1 lets that retry wait up to
        // 600000 ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(300000,
                1, 1f));

        requestQueue.add(stringRequest);
    }
}
