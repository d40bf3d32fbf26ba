/*
 * Sends form-parameter requests through the shared Volley queue and hands the raw response body to
 * a ConfirmListener without parsing it. A caller gets the single instance and calls sendRequest.
 * Volley then calls onResponse or onErrorResponse on this object, which report a status word and a
 * message to whatever listener the field holds at that moment. Errors are mapped to AppConstants
 * messages and recorded in Crashlytics with lastRequest, the most recent URL.
 */
package app.network3;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import android.content.Context;
import android.util.Log;

import app.config.AppConstants;
import app.core.listener.ConfirmListener;
import app.core.session.UserSession;
import app.network2.ParamsRequest;
import app.network2.RequestQueueManager;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Map;

// Singleton network loader that passes raw string responses to the listener
public class MessageLoader implements Response.Listener<String>, Response.ErrorListener{
    public static MessageLoader instance;
    public RequestQueue queue;
    public static final String TAG = "a";
    public String lastRequest = "blank";

    public MessageLoader(Context context) {
        queue = RequestQueueManager.getInstance(context).getRequestQueue();
    }

    /**
     * Builds the instance and a UserSession only on the first call; later calls ignore the
     * context.
     */
    public static MessageLoader getInstance(Context context) {
        if (instance == null) {
            instance = new MessageLoader(context);
            //session is initiated via this context
            new UserSession(context);
        }

        return instance;
    }
    // network response callbacks

    @Override
    public void onErrorResponse(VolleyError error) {

        // With a body present, 404, 500, 503 and 504 each pick their own AppConstants message, and
        // any other code, 401 for example, gives internalServerErrorMessage. No response or no
        // body also gives internalServerErrorMessage.
        try {
            NetworkResponse networkResponse = error.networkResponse;
            if (networkResponse != null && networkResponse.data != null) {
                int statusCode = 0;
                if (networkResponse != null) {
                    statusCode = networkResponse.statusCode;
                    if (statusCode==404){
                       listener.onConfirm("ERROR", AppConstants.notFoundMessage);
                    }else if (statusCode==500){
                        listener.onConfirm("ERROR", AppConstants.genericErrorMessage);
                    }else if (statusCode==503){
                        listener.onConfirm("ERROR",AppConstants.maintenanceMessage);
                    }else if (statusCode==504){
                        listener.onConfirm("ERROR",AppConstants.gatewayTimeoutMessage);
                    }else{
                        listener.onConfirm("ERROR", AppConstants.internalServerErrorMessage);
                    }


                    if (AppConstants.initDone) Log.e(TAG,"onErrorResponse  :: "+error.getMessage());

                }
            } else {
                listener.onConfirm("ERROR", AppConstants.internalServerErrorMessage);
            }
        }catch (Exception eo){
            eo.printStackTrace();
            listener.onConfirm("ERROR", AppConstants.internalServerErrorMessage);
        }
        // Reached on every error, after the listener has been told.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {

            // Apart from the three empty markers, the body is passed through as the SUCCESS
            // message, so the listener must parse it itself.
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")){
                listener.onConfirm("SUCCESS", response);
            }else {
                listener.onConfirm("ELSE", "No Record Found!");
            }

        } catch (Exception e) {
            listener.onConfirm("ERROR", "Something wrong happening!!");
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + response));
            if (AppConstants.initDone) Log.e(TAG,e.toString());
        }
        if (AppConstants.initDone)Log.e(TAG,"Response  :: "+response);
    }
    public ConfirmListener listener;
    public void sendRequest(ConfirmListener listener,  final String url, final Map<String, String> params) {
        this.listener = listener;
        // This object is both listener and error listener, so callbacks use the listener field as
        // it stands at delivery. A second sendRequest before the first answers sends the first
        // reply to the second listener.
        Request<String> string = new ParamsRequest(url,params, this, this);
        {
            if (AppConstants.initDone)Log.e(TAG,url.toString() + params.toString());
            lastRequest = url.toString();
        }
        // Initial timeout of 300000 ms with one retry, as in the other loaders.
        string.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
        queue.add(string);
    }
}
