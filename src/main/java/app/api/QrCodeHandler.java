/*
 * Requests a QR code link over Volley and passes it, or the server's failure text, to a
 * ConfirmListener. A caller takes the shared instance from getInstance and calls sendRequest,
 * which stores the listener and URL and queues the request. Volley then calls onResponse or
 * onErrorResponse on this object, and both use the listener from the latest sendRequest.
 * Unparsable replies and errors are recorded in Crashlytics with lastRequest.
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

public class QrCodeHandler implements Response.Listener<String>, Response.ErrorListener {

    public static final String logTag = "c0";
    public static QrCodeHandler instance;
    public RequestQueue requestQueue;
    /**
     * Replaced by each sendRequest; overlapping requests all report to the latest listener.
     */
    public ConfirmListener listener;
    public String lastRequest = "blank";

    public QrCodeHandler(Context context) {
        requestQueue = RequestQueueManager.getInstance(context).getRequestQueue();
    }

    public static QrCodeHandler getInstance(Context context) {
        if (instance == null) {
            instance = new QrCodeHandler(context);
            UserSession sessionStore = new UserSession(context);
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {

        // Every Volley error, whatever its status code or cause, gets this one connection message.
        listener.onConfirm("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");
        if (AppConstants.initDone)
            Log.e(logTag, "onErrorResponse  :: " + volleyError.toString());

        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + volleyError.toString()));
    }

    @Override
    public void onResponse(String responseText) {
        try {
            String qrcode = "";
            // A body that is not a JSON object, including "", "null" and "[]", throws here and
            // reaches the catch.
            JSONObject jobj = new JSONObject(responseText);

            if (!responseText.equals("null") & !responseText.equals("") & !responseText.equals("[]")) {

                String statuscode = jobj.getString("statuscode");
                String status = jobj.getString("status");
                // The link is optional; when it is missing, a SUCCESS reply sends ("QR", "").
                if(jobj.has("qrcodelink"))
                    qrcode = jobj.getString("qrcodelink");

                // Only SUCCESS uses the "QR" tag; other codes are passed through as the first
                // argument.
                if (statuscode.equals("SUCCESS")) {
                    listener.onConfirm("QR", qrcode);
                } else if (statuscode.equals("FAILED")) {
                    listener.onConfirm(statuscode, status);
                } else {
                    // An unknown code keeps the server text: statuscode "X" with status "busy"
                    // gives ("X", "busy Server not Responding!").
                    listener.onConfirm(statuscode, status + " Server not Responding!");
                }


            } else {
                listener.onConfirm("ELSE", "Server not Responding!");
                FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + responseText));
            }

        } catch (Exception e) {
            listener.onConfirm("ERROR", "Something wrong happening!!");
            if (AppConstants.initDone)
                Log.e(logTag, e.toString());
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + responseText));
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
        // Five-minute timeout and one retry, which Volley runs with a doubled 600000 ms timeout.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(300000,
                1, 1f));

        requestQueue.add(stringRequest);
    }
}
