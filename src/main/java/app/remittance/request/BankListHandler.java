/*
 * Fetches a bank list through Volley and turns a JSON array of bank entries into name and IFSC
 * pairs. Callers take the shared instance from getInstance and call sendRequest with a listener,
 * URL and parameters; Volley then calls onResponse or onErrorResponse on this same object. A full
 * parse is published in bankList and in DataStore.bankList without notifying the listener, while
 * HTTP and parse failures are reported to the listener as "ERROR" and recorded in Crashlytics.
 */
package app.remittance.request;

import com.android.volley.DefaultRetryPolicy;
import android.content.Context;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import app.core.config.DataStore;
import app.config.AppConstants;
import app.core.listener.ConfirmListener;
import app.core.model.KeyValueItem;
import app.network2.ParamsRequest;
import app.network2.RequestQueueManager;
import app.core.session.UserSession;

public class BankListHandler implements Response.Listener<String>,
        Response.ErrorListener {
    public static final String TAG = "b";
    public RequestQueue requestQueue;
    public ConfirmListener listener;
    public static BankListHandler instance;
    public List<KeyValueItem> bankList;
    /**
     * URL of the latest sendRequest, put in front of Crashlytics reports; holds "blank" until the
     * first request.
     */
    public String lastRequestInfo = "blank";

    public BankListHandler(Context context) {
        requestQueue = RequestQueueManager.getInstance(context).
                getRequestQueue();
    }

    /**
     * Builds the single instance on the first call only, constructing a UserSession whose
     * reference is not kept; later calls ignore their context.
     */
    public static BankListHandler getInstance(Context context) {
        if (instance == null) {
            instance = new BankListHandler(context);
            new UserSession(context);
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            // Only failures carrying an HTTP response with a body are mapped by status code;
            // failures without one, such as a timeout, get internalServerErrorMessage in the else
            // branch.
            if (error.networkResponse != null && error.networkResponse.data != null) {
                int statusCode = 0;
                if (error.networkResponse != null) {
                    statusCode = error.networkResponse.statusCode;
                }
                // 404, 500, 503 and 504 each have their own message; any other code, for example
                // 502, falls to internalServerErrorMessage.
                if (statusCode == 404) {
                    listener.onConfirm("ERROR",
                            AppConstants.notFoundMessage);
                } else if (statusCode == 500) {
                    listener.onConfirm("ERROR",
                            AppConstants.genericErrorMessage);
                } else if (statusCode == 503) {
                    listener.onConfirm("ERROR",
                            AppConstants.maintenanceMessage);
                } else if (statusCode == 504) {
                    listener.onConfirm("ERROR",
                            AppConstants.gatewayTimeoutMessage);
                } else {
                    listener.onConfirm("ERROR",
                            AppConstants.internalServerErrorMessage);
                }
                if (AppConstants.initDone)
                    Log.e(TAG, "onErrorResponse  :: " +
                            error.getMessage());
            } else {
                listener.onConfirm("ERROR",
                        AppConstants.internalServerErrorMessage);
            }
        } catch (Exception e) {
            e.printStackTrace();
            listener.onConfirm("ERROR",
                    AppConstants.internalServerErrorMessage);
        }
        // Runs after whichever branch handled the error, so every error response is recorded with
        // the last URL.
        FirebaseCrashlytics.getInstance().
                recordException(new Exception(lastRequestInfo + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            bankList = new ArrayList<>();
            // The bodies "null", "" and "[]" count as no data: bankList stays empty,
            // DataStore.bankList keeps its old value and the listener is not called.
            if (!response.equals("null") && !response.equals("")
                    && !response.equals("[]")) {
                JSONArray jsonArray = new JSONArray(response);
                for(int i = 0; i < jsonArray.length(); i++) {
                    JSONObject json = jsonArray.getJSONObject(i);

                    KeyValueItem k1 = new KeyValueItem();
                    // Each element needs bankname and ifsc; a missing one throws and ends the
                    // whole parse in the catch.
                    k1.setKey(json.getString("bankname"));
                    k1.setValue(json.getString("ifsc"));

                    bankList.add(k1);
                }
                // Set only after the loop completes, so a failure part way leaves DataStore
                // holding the previous list while bankList holds the partial one.
                DataStore.bankList = bankList;
            }
        } catch (Exception e) {
            listener.onConfirm("ERROR",
                    "Something wrong happening!!");
            FirebaseCrashlytics.getInstance().
                    recordException(new Exception(lastRequestInfo + " " + response));
            if (AppConstants.initDone)
                Log.e(TAG, e.toString());
        }
        if (AppConstants.initDone)
            Log.e(TAG, "Response  :: " + response);
    }

    public void sendRequest(ConfirmListener listener, String url,
                            Map<String, String> params) {
        this.listener = listener;
        ParamsRequest getRequest = new ParamsRequest(url, params, this, this);
        if (AppConstants.initDone) Log.e(TAG, url.toString() + params.toString());
        lastRequestInfo = url.toString();
        // 300000 ms (five minutes) timeout and one retry; with a backoff multiplier of 1.0 Volley
        // doubles the retry's timeout to 600000 ms.
        getRequest.setRetryPolicy(new DefaultRetryPolicy(5 * 60 * 1000,
                1, 1.0f));
        requestQueue.add(getRequest);
    }
}
