package app.core.rbl.request;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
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
 * Asks whether RBL transfers can be made now: the answer's code ("0" ready, "RM"/"RM1" not) and
 * its message go to the listener as they are.
 */
public class BalanceRequest implements Response.Listener<String>, Response.ErrorListener {

    public static BalanceRequest instance;
    public RequestQueue requestQueue;
    public ConfirmListener listener;

    public BalanceRequest(Context context) {
        requestQueue = RequestQueueManager.getInstance(context).getRequestQueue();
    }

    public static BalanceRequest getInstance(Context context) {
        if (instance == null) {
            instance = new BalanceRequest(context);
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        listener.onConfirm("ERROR", AppConstants.internalServerErrorMessage);
        FirebaseCrashlytics.getInstance().recordException(new Exception(error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            JSONObject answer = new JSONObject(response);
            listener.onConfirm(answer.getString("statuscode"), answer.getString("status"));
        } catch (Exception e) {
            listener.onConfirm("ERROR", "Something wrong happening!!");
            FirebaseCrashlytics.getInstance().recordException(new Exception(response));
        }
    }

    public void sendRequest(ConfirmListener listener, String url, Map<String, String> params) {
        this.listener = listener;
        Request<String> request = new ParamsRequest(url, params, this, this);
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0F));
        requestQueue.add(request);
    }
}
