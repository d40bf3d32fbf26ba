/*
 * Submits an order request and relays the statuscode/status JSON reply to a ConfirmListener.
 * SUCCESS is reported under the "ORDERID" key. PENDING, FAILED and unknown codes are passed on
 * under the server's own code, so the keys a listener sees depend on the server. The singleton's
 * listener and lastRequest fields are written by sendRequest and read by the callbacks. Retries
 * are disabled, so each request is sent once.
 */
package app.api;

import com.android.volley.Response;
import com.android.volley.RequestQueue;
import android.content.Context;
import android.util.Log;

import java.util.Map;

import org.json.JSONObject;

import app.config.AppConstants;
import app.core.listener.ConfirmListener;
import app.network2.ParamsRequest;
import app.network2.RequestQueueManager;
import app.core.session.UserSession;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class OrderIdApi implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = OrderIdApi.class.getSimpleName();

    public RequestQueue requestQueue;

    public static OrderIdApi instance = null;

    public ConfirmListener listener;

    public String lastRequest = "blank";

    public OrderIdApi(Context context) {
        requestQueue = RequestQueueManager.getInstance(context).getRequestQueue();
    }

    public static OrderIdApi getInstance(Context context) {
        if (instance == null) {
            instance = new OrderIdApi(context);
            new UserSession(context);
        }
        return instance;
    }

    @Override
    public void onResponse(String response) {

        try {
            // The body is parsed before the content check, so a non-object body such as "[]"
            // throws and reaches the catch branch.
            JSONObject jsonobject = new JSONObject(response);

            if(!response.equals("null") && !response.equals("[]") && !response.equals("")) {


                String SC = jsonobject.getString("statuscode");
                String status = jsonobject.getString("status");


                // Only SUCCESS is renamed to "ORDERID". PENDING and FAILED keep their code as the
                // key and carry the server's status text.
                if (SC.equals("SUCCESS")) {

                    listener.onConfirm("ORDERID", status);

                } else if (SC.equals("PENDING")) {

                    listener.onConfirm(SC, status);

                } else if (SC.equals("FAILED")) {

                    listener.onConfirm(SC, status);

                } else {

                    // Unknown codes append the fixed text straight after the status with no
                    // separator; a status of "X" becomes "XServer not Responding!".
                    listener.onConfirm(SC, status + "Server not Responding!");

                }

            }
            else{

                listener.onConfirm("ELSE","Server not Responding!");

                FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + response));
            }
        } catch (Exception e) {

            // Also reached when "statuscode" or "status" is missing, because getString throws on
            // absent keys.
            listener.onConfirm("ERROR", "Something wrong happening!!");

            if (AppConstants.initDone) {
                Log.e(TAG, e.toString());
            }

            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + response));

        }
        if (AppConstants.initDone) {
            Log.e(TAG, "Response  :: " + response);
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
            // Every failure, whatever its HTTP status, reports the same connectivity message.
            listener.onConfirm("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");

        if (AppConstants.initDone) {
            Log.e(TAG, "onErrorResponse  :: "+ error.toString());
        }

        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + error.toString()));
    }


    public void sendRequest(ConfirmListener listener, String url, Map<String, String> params) {

        this.listener = listener;

        Request<String> request = new ParamsRequest(url, params,
                this, this);

        if (AppConstants.initDone) {
            Log.e(TAG, url.toString() + params.toString());
        }

        lastRequest = url.toString();

        // A single attempt of up to 300000 ms. With zero retries the 0.0 multiplier is never
        // applied.
        request.setRetryPolicy(new DefaultRetryPolicy(
                300000,
                0,
                0.0f));

        requestQueue.add(request);
    }
}
