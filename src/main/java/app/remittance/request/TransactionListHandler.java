/*
 * Fetches transactions through Volley and turns the transdetails array of the JSON reply into
 * TransactionInfo objects. getInstance provides the shared instance; sendRequest stores the
 * listener and URL and enqueues the request, after which Volley calls onResponse or
 * onErrorResponse on this object. A full parse fills transactions, copies it into
 * DataStore.ifscList and then reports "TD" with the reply's status text. HTTP and parse failures
 * report "ERROR" and are recorded in Crashlytics with the last URL.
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
import app.network2.ParamsRequest;
import app.network2.RequestQueueManager;
import app.core.remittance.model.TransactionInfo;
import app.core.session.UserSession;

public class TransactionListHandler implements Response.Listener<String>,
        Response.ErrorListener {
    public static final String TAG = "d";
    public RequestQueue requestQueue;
    public ConfirmListener listener;
    public static TransactionListHandler instance;
    public List<TransactionInfo> transactions;
    /**
     * URL of the latest request, used as a prefix in Crashlytics reports; "blank" before any
     * request.
     */
    public String lastRequestInfo = "blank";
    public TransactionListHandler(Context context) {
        requestQueue = RequestQueueManager.getInstance(context).
                getRequestQueue();
    }

    /**
     * Builds the one instance on first use, with a UserSession whose reference is dropped; the
     * context passed on later calls is ignored.
     */
    public static TransactionListHandler getInstance(Context context) {
        if (instance == null) {
            instance = new TransactionListHandler(context);
            new UserSession(context);
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            // A failure without an HTTP response body, such as a timeout, skips the code mapping
            // and gets internalServerErrorMessage.
            if (error.networkResponse != null && error.networkResponse.data != null) {
                int statusCode = 0;
                if (error.networkResponse != null) {
                    statusCode = error.networkResponse.statusCode;
                }
                // Example: 500 yields genericErrorMessage and 503 maintenanceMessage, while an
                // unlisted code like 502 gets internalServerErrorMessage.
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
        // Every error reaches Crashlytics here, after the listener has been called.
        FirebaseCrashlytics.getInstance().
                recordException(new Exception(lastRequestInfo + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            // Reset on each response, so after a failed parse this list holds only the entries
            // read before the failure.
            transactions = new ArrayList<>();
            JSONObject jObj = new JSONObject(response);
            if (!response.equals("null") && !response.equals("")
                    && !response.equals("[]")) {
                // The value is discarded and never checked, but getString throws if the key is
                // absent, so the reply must contain it; a non-zero code still ends in "TD" when
                // transdetails parses.
                jObj.getString("statuscode");
                String responseMessage = jObj.getString("status");
                // transdetails must be an array of objects; an empty array gives an empty list
                // that is still stored and reported as "TD".
                JSONArray jsonArray = jObj.getJSONArray("transdetails");
				for(int i = 0; i < jsonArray.length(); i++) {
                    JSONObject json = jsonArray.getJSONObject(i);
                    TransactionInfo transactionInfo = new TransactionInfo();
                    // All ten fields are read with getString, so each entry must hold every one of
                    // them; one missing key aborts the loop and skips both the DataStore update
                    // and the "TD" callback.
                    transactionInfo.setAgentTransId(json.getString("AgentTransId"));
                    transactionInfo.setMrTransId(json.getString("MrTransId"));
                    transactionInfo.setTopupTransId(json.getString("TopupTransId"));
                    transactionInfo.setTransDateTime(json.getString("TransDateTime"));
                    transactionInfo.setAmount(json.getString("Amount"));
                    transactionInfo.setStatus(json.getString("Status"));
                    transactionInfo.setReinitiate(json.getString("Reinitiate"));
                    transactionInfo.setBenefAccNo(json.getString("BenefAccNo"));
                    transactionInfo.setOriginalTransId(json.getString("OriginalTransId"));
                    transactionInfo.setRemark(json.getString("Remark"));
                    transactions.add(transactionInfo);
                }
                // Assigned before the listener is told, so a "TD" handler can read the new list
                // from DataStore.ifscList.
                DataStore.ifscList = transactions;
                listener.onConfirm("TD", responseMessage);
            }
        } catch (Exception e) {
            // Records the raw body with the URL before reporting, so the record is kept even if
            // the listener throws.
            FirebaseCrashlytics.getInstance().
                    recordException(new Exception(lastRequestInfo + " " + response));
            listener.onConfirm("ERROR",
                    "Something wrong happening!!");
            if (AppConstants.initDone)
                Log.e(TAG, e.toString());
        }
        if (AppConstants.initDone)
            Log.e(TAG, "Response  :: " + response);
    }

    public void sendRequest(ConfirmListener listener, String url,
                            Map<String, String> params) {
        // Overwrites the single listener field, so callbacks for a request still pending go to
        // this caller instead.
        this.listener = listener;
        ParamsRequest getRequest = new ParamsRequest(url, params, this, this);
        if (AppConstants.initDone) Log.e(TAG, url.toString() + params.toString());
        lastRequestInfo = url.toString();
        // 300000 ms timeout and one retry; the 1.0 backoff multiplier makes Volley double the
        // retry's timeout to 600000 ms.
        getRequest.setRetryPolicy(new DefaultRetryPolicy(5 * 60 * 1000,
                1, 1.0f));
        requestQueue.add(getRequest);
    }
}
