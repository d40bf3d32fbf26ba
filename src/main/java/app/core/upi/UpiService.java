package app.core.upi;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.json.JSONObject;

import java.util.Map;

import app.config.AppConstants;
import app.core.listener.ConfirmListener;
import app.network2.ParamsRequest;
import app.network2.RequestQueueManager;

/**
 * Creates a UPI add-money order: on SUCCESS the listener gets "ORDERID" with the whole answer
 * (orderid, deeplink, callback), otherwise the status code and message.
 */
public class UpiService implements Response.Listener<String>, Response.ErrorListener {
    public static UpiService instance;
    public RequestQueue requestQueue;
    public ConfirmListener listener;
    public String lastRequest = "blank";

    public UpiService(Context context) {
        requestQueue = RequestQueueManager.getInstance(context).getRequestQueue();
    }

    public static UpiService getInstance(Context context) {
        if (instance == null) instance = new UpiService(context);
        return instance;
    }

    public void sendRequest(ConfirmListener listener, String url, Map<String, String> params) {
        this.listener = listener;
        lastRequest = url;
        ParamsRequest request = new ParamsRequest(url, params, this, this);
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1f));
        requestQueue.add(request);
    }

    @Override
    public void onResponse(String response) {
        try {
            JSONObject answer = new JSONObject(response);
            if (answer.optString("statuscode").equals("SUCCESS")) {
                listener.onConfirm("ORDERID", response);
            } else {
                listener.onConfirm(answer.optString("statuscode"), answer.optString("status"));
            }
        } catch (Exception e) {
            listener.onConfirm("ERROR", AppConstants.internalServerErrorMessage);
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + response));
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        int code = error.networkResponse != null ? error.networkResponse.statusCode : 0;
        listener.onConfirm("ERROR", code == 404 ? AppConstants.notFoundMessage
                : code == 503 ? AppConstants.maintenanceMessage : AppConstants.internalServerErrorMessage);
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + error));
    }
}
