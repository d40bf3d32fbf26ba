/*
 * Sends a form POST through the shared Volley queue and reports whether the server accepted it. It
 * reports "DB0" for ResponseCode "0", "DB1" for any other code, and "ERROR" for HTTP failures or
 * replies that cannot be parsed. SessionID is optional here, and a new one is saved only when it
 * is present and not empty or "null". submitSession sets the listener and URL, and the single
 * shared instance sends the reply back through that listener.
 */
package app.bank.request;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Map;

import org.json.JSONObject;

import app.config.AppConstants;
import app.core.listener.ConfirmListener;
import app.network2.ParamsRequest;
import app.network2.RequestQueueManager;
import app.core.session.UserSession;

public class DbStatusRequest implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = "c";
    public static DbStatusRequest instance;
    public ConfirmListener listener;
    public RequestQueue requestQueue;
    public String lastRequest = "blank";
    public static UserSession session;

    public DbStatusRequest(Context context) {
        requestQueue = RequestQueueManager.getInstance(context).getRequestQueue();
    }

    public static DbStatusRequest getInstance(Context context) {
        if (instance == null) {
            instance = new DbStatusRequest(context);
            session=new UserSession(context);
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            if (error.networkResponse != null && error.networkResponse.data != null) {
                NetworkResponse r = error.networkResponse;
                int statusCode = 0;
                if (r != null) {
                    statusCode = r.statusCode;
                }
                if (statusCode == 404) {
                    listener.onConfirm("ERROR",AppConstants.notFoundMessage);
                } else if (statusCode == 500) {
                    listener.onConfirm("ERROR",AppConstants.genericErrorMessage);
                } else if (statusCode == 503) {
                    listener.onConfirm("ERROR",AppConstants.maintenanceMessage);
                } else if (statusCode == 504) {
                    listener.onConfirm("ERROR",AppConstants.gatewayTimeoutMessage);
                } else {
                    listener.onConfirm("ERROR",AppConstants.internalServerErrorMessage);
                }
                if (AppConstants.initDone) {
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
                }
            } else {
                listener.onConfirm("ERROR",AppConstants.internalServerErrorMessage);
            }
        }catch (Exception e){
            e.printStackTrace();
            listener.onConfirm("ERROR",AppConstants.internalServerErrorMessage);
        }
        // Every failure is recorded together with the URL of the last request.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest+" "+error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {

            JSONObject jsonObject = new JSONObject(response);

            if (!(response.equals("null") || response.equals("") || response.equals("[]"))) {

                // Defaults to empty, so a reply without SessionID leaves the stored session as it
                // is.
                String rblSessionId="";
                if(jsonObject.has("SessionID")){
                    rblSessionId = jsonObject.getString("SessionID");
                }
                // Unlike SessionID, these two keys are required. A missing one throws and the
                // caller gets "ERROR".
                String responseCode = jsonObject.getString("ResponseCode");
                String responseMessage = jsonObject.getString("ResponseMessage");
                if (responseCode.equals("0")) {
                    // Skips both an empty ID and the literal text "null". For example,
                    // {"ResponseCode":"3","ResponseMessage":"x"} keeps the old session and reports
                    // "DB1" with "x".
                    if(!(rblSessionId.length()==0 || rblSessionId.equals("null"))) {
                        session.setRblSession(rblSessionId);
                    }
                    listener.onConfirm("DB0", responseMessage);
                } else {
                    if(!(rblSessionId.length()==0 || rblSessionId.equals("null"))) {
                        session.setRblSession(rblSessionId);
                    }
                    listener.onConfirm("DB1", responseMessage);
                }
            } else {
                listener.onConfirm("ELSE","Server not Responding!");
            }
        } catch (Exception e) {
            listener.onConfirm("ERROR","Something wrong happening!!");
            // Unlike the error handler, this records the full reply body next to the URL.
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest+" "+response));
            if (AppConstants.initDone) {
                Log.e(TAG, e.toString());
            }
        }
        if (AppConstants.initDone) {
            Log.e(TAG, "Response  :: " + response);
        }
    }

    public void submitSession(final ConfirmListener gListener, final String url, final Map<String, String> paramX) {
        this.listener = gListener;
        Request<String> postRequest = new ParamsRequest(url, paramX, this, this);
        if (AppConstants.initDone) {
            Log.e(TAG, url.toString());
        }
        lastRequest = url.toString();
        // Uses a 300000 ms timeout with one retry; the retry may wait up to 600000 ms.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
        requestQueue.add(postRequest);
    }

}
