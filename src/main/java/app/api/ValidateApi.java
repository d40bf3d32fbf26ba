/*
 * Sends a validation request and forwards the reply's statuscode and status unchanged as the
 * listener's key and message, with no renaming or filtering. Replies of "null", "[]" or "" report
 * "ELSE", and bodies that fail to parse report "ERROR". The singleton from getInstance shares its
 * listener and lastRequest fields with the Volley callbacks, and each sendRequest overwrites them.
 * Transport errors are mapped to AppConstants messages by HTTP status code and recorded to
 * Crashlytics.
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
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class ValidateApi implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = ValidateApi.class.getSimpleName();

    public RequestQueue requestQueue;

    public static ValidateApi instance = null;

    public ConfirmListener listener;

    public String lastRequest = "blank";

    public ValidateApi(Context context) {
        requestQueue = RequestQueueManager.getInstance(context).getRequestQueue();
    }

    public static ValidateApi getInstance(Context context) {
        if (instance == null) {
            instance = new ValidateApi(context);
            new UserSession(context);
        }
        return instance;
    }

    @Override
    public void onResponse(String response) {

        try {
            // The content check runs before parsing, so the three empty forms take the "ELSE"
            // branch rather than the catch.
            if(!response.equals("null") && !response.equals("[]") && !response.equals("")) {

                JSONObject jsonobject = new JSONObject(response);
                if (!response.equals("null") && !response.equals("[]") && !response.equals("")) {

                    // Both keys are required. A missing one throws, and the caller gets "ERROR"
                    // instead of a partial result.
                    String SC = jsonobject.getString("statuscode");
                    String status = jsonobject.getString("status");

                    // The server's code becomes the key as is. For example,
                    // {"statuscode":"SUCCESS","status":"ok"} yields onConfirm("SUCCESS", "ok"), so
                    // listeners must handle every code the server can send.
                    listener.onConfirm(SC, status);

                }

                }
            else {

                // Nothing is recorded to Crashlytics on this path.
                listener.onConfirm("ELSE","Server not Responding!");

            }

        } catch (Exception e) {

            // Also covers bodies that are not a JSON object, such as a bare string.
            listener.onConfirm("ERROR", "Something wrong happening!!");

            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + response));

            if (AppConstants.initDone) {
                Log.e(TAG, e.toString());
            }

        }
        if (AppConstants.initDone) {
            Log.e(TAG, "Response  :: " + response);
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            NetworkResponse networkResponse = error.networkResponse;

            // Mapping by status code needs a reply body. A null networkResponse, as after a
            // connection failure, takes the else branch.
            if (networkResponse != null && networkResponse.data != null) {

                // Example: a 500 reply reports AppConstants.genericErrorMessage, and a 403 falls
                // to the default message.
                switch (networkResponse != null ? networkResponse.statusCode : 0) {

                    case 404:
                        listener.onConfirm("ERROR", AppConstants.notFoundMessage);
                        break;
                    case 500:
                        listener.onConfirm("ERROR", AppConstants.genericErrorMessage);
                        break;
                    case 503:
                        listener.onConfirm("ERROR", AppConstants.maintenanceMessage);
                        break;
                    case 504:
                        listener.onConfirm("ERROR", AppConstants.gatewayTimeoutMessage);
                        break;
                    default:
                        listener.onConfirm("ERROR", AppConstants.internalServerErrorMessage);

                }

                if (AppConstants.initDone) {
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
                }

            } else {
                listener.onConfirm("ERROR", AppConstants.internalServerErrorMessage);
            }

        } catch (Exception e) {
            e.printStackTrace();
            // If the listener throws inside the switch, it is called a second time here.
            listener.onConfirm("ERROR", AppConstants.internalServerErrorMessage);
        }

        // Runs after every branch, so each validation error is recorded with the last URL.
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

        // 300000 ms timeout with one retry. The 1.0 multiplier doubles the retry's timeout to
        // 600000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(
                300000,
                1,
                1.0f));

        requestQueue.add(request);
    }
}
