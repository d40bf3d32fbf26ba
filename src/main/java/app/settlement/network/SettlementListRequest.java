/*
 * Fetches the user's settlement accounts: it queues a ParamsRequest, parses the JSON reply into
 * Settlement objects, publishes them in DataStore.settlementList and saves the unsettled balance
 * through the session. A single static instance and a static UserSession are created on the first
 * getInstance call. sendRequest sets the listener and records the URL in lastRequestDescription,
 * which both callbacks add to Crashlytics reports. A parsed reply always reaches the listener as
 * code SETTLEMENT, whatever the server's status, while HTTP errors map to messages from
 * AppConstants.
 */
package app.settlement.network;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import app.core.listener.ConfirmListener;

import app.config.AppConstants;
import app.core.config.DataStore;
import app.core.session.UserSession;
import app.network2.ParamsRequest;
import app.network2.RequestQueueManager;
import app.settlement.model.Settlement;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SettlementListRequest implements Response.Listener<String>, Response.ErrorListener {
    public static final String TAG = "d";
    public static SettlementListRequest instance = null;
    public static UserSession userSession;
    public ConfirmListener listener;
    public RequestQueue requestQueue;
    public List<Settlement> settlements;
    /**
     * Label added to crash reports; sendRequest overwrites it with each request's URL.
     */
    public String lastRequestDescription = "blank";


    public SettlementListRequest(Context context) {
        this.requestQueue = RequestQueueManager.getInstance(context).getRequestQueue();
    }

    public static SettlementListRequest getInstance(Context context) {
        if (instance == null) {
            instance = new SettlementListRequest(context);
            // The session is static and bound to the first caller's context; onResponse uses it to
            // save the balance.
            userSession = new UserSession(context);
        }
        return instance;
    }

    // request failed: map the HTTP status to a message
    @Override
    public void onErrorResponse(VolleyError volleyError) {
        try {
            NetworkResponse networkResponse = volleyError.networkResponse;
            // A null networkResponse means no HTTP status came back, as with a timeout or no
            // connection, and falls to the else branch.
            if (networkResponse != null && networkResponse.data != null) {
                int errorCode = volleyError.networkResponse.statusCode;
                // For example a 503 shows the maintenance message, while a 502 or 401 falls
                // through to internalServerErrorMessage.
                if (errorCode == 404) {
                    this.listener.onConfirm("ERROR", AppConstants.notFoundMessage);
                } else if (errorCode == 503) {
                    this.listener.onConfirm("ERROR", AppConstants.maintenanceMessage);
                } else if (errorCode == 504) {
                    this.listener.onConfirm("ERROR", AppConstants.gatewayTimeoutMessage);
                } else if (errorCode == 500) {
                    this.listener.onConfirm("ERROR", AppConstants.genericErrorMessage);
                } else {
                    this.listener.onConfirm("ERROR", AppConstants.internalServerErrorMessage);
                }
                if (AppConstants.initDone) {
                    String tag = TAG;
                    Log.e(tag, "onErrorResponse  :: " + volleyError.getMessage());
                }
            } else {
                this.listener.onConfirm("ERROR", AppConstants.internalServerErrorMessage);
            }
        } catch (Exception e) {
            e.printStackTrace();
            this.listener.onConfirm("ERROR", AppConstants.internalServerErrorMessage);
        }
        // Outside the try, so every failure is reported, tagged with the last URL and the Volley
        // error text.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequestDescription + " " + volleyError.toString()));
    }

    // response body received
    @Override
    public void onResponse(String response) {
        String unsettledAmountString = "";

        try {
            // A new list per reply, so entries from an earlier reply never mix in; the blank-body
            // branch leaves DataStore unchanged.
            this.settlements = new ArrayList();
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                this.listener.onConfirm("ELSE", "No Record Found settlement!");
            } else {
                JSONObject obj = new JSONObject(response);
                // Each top-level key is optional and defaults to an empty string instead of
                // throwing.
                String responseCode = obj.has("statuscode") ? obj.getString("statuscode") : "";
                String message = obj.has("status") ? obj.getString("status") : "";
                String unsettledAmount = obj.has("unsettledamount") ? obj.getString("unsettledamount") : "";
                if (obj.has("unsettledamountstr")) {
                    unsettledAmountString = obj.getString("unsettledamountstr");
                }
                // Only a SUCCESS code saves the balance and reads entries; any other code
                // publishes an empty list.
                if (responseCode.equals("SUCCESS")) {
                    userSession.saveStBal(unsettledAmount, unsettledAmountString);
                    if (obj.has("data")) {
                        // getString returns the array's text, which is parsed again, so data may
                        // be a JSON array or a string holding one.
                        JSONArray settlementData = new JSONArray(obj.getString("data"));
                        for (int i = 0; i < settlementData.length(); i++) {
                            JSONObject restData = settlementData.getJSONObject(i);
                            Settlement settlement = new Settlement();
                            // Each entry needs id, accountno, bank and ifsc; a missing key throws,
                            // skips the publish below and reports ERROR.
                            settlement.setSettlementId(restData.getString("id"));
                            settlement.setAccountNumber(restData.getString("accountno"));
                            settlement.setBankName(restData.getString("bank"));
                            settlement.setIfscCode(restData.getString("ifsc"));
                            this.settlements.add(settlement);
                        }
                    }
                }
                // Published before notifying, so the listener can read the new list;
                // {"statuscode":"SUCCESS","status":"ok","data":[{"id":"7","accountno":"1","bank":"X","ifsc":"Y"}]}
                // stores one Settlement and reports ("SETTLEMENT", "ok").
                DataStore.settlementList = this.settlements;
                this.listener.onConfirm("SETTLEMENT", message);
            }
        } catch (Exception e) {
            this.listener.onConfirm("ERROR", "Something wrong happening!!");
            // Only the exception's class name is sent with the URL, not its message.
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequestDescription + " " + e.getClass().getName()));
            if (AppConstants.initDone) {
                Log.e(TAG, e.toString());
            }
        }

        if (AppConstants.initDone) {
            String tag = TAG;
            Log.e(tag, "Response  :: " + response);
        }
    }

    public void sendRequest(ConfirmListener listener, String url, Map<String, String> nameValuePairs) {
        this.listener = listener;
        Request<String> request = new ParamsRequest(url, nameValuePairs, this, this);
        if (AppConstants.initDone) {
            String tag = TAG;
            // Only the URL is logged, not the parameters.
            Log.e(tag, url.toString());
        }
        lastRequestDescription = url.toString();
        // 300000 ms timeout with one retry at 600000 ms, since the 1.0 multiplier doubles it.
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
        this.requestQueue.add(request);
    }
}
