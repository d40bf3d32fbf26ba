/*
 * Fetches transaction history and publishes it as a list of Recipient objects in BankStore.
 * sendRequest queues a ParamsRequest on the shared Volley queue with this object as both
 * callbacks. onResponse expects a top-level JSON array and converts each element. It then sets
 * BankStore.recipients and calls the listener with "IPAYH0", or "IPAYH1" when there are no
 * records. Transport failures and malformed entries reach the listener as "ERROR".
 */
package app.ipay.net;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import app.config.AppConstants;
import app.bank.model.Recipient;
import app.bank.store.BankStore;
import app.core.listener.ConfirmListener;
import app.network2.ParamsRequest;
import app.network2.RequestQueueManager;
import app.core.session.UserSession;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TransactionHistoryRequest implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = "h";
    public RequestQueue requestQueue;
    public static TransactionHistoryRequest instance;

    public ConfirmListener listener;

    /**
     * A new list per response; BankStore.recipients shares the reference once a reply is accepted.
     */
    public List<Recipient> records;

    public TransactionHistoryRequest(Context context) {
        requestQueue = RequestQueueManager.getInstance(context).getRequestQueue();
    }


    /**
     * First call creates the instance; later calls return it unchanged.
     */
    public static TransactionHistoryRequest getInstance(Context context) {
        if (instance == null) {
            instance = new TransactionHistoryRequest(context);
            new UserSession(context);
        }
        return instance;
    }

    public String lastRequestKey = "blank";


    /**
     * Maps the HTTP status to an AppConstants message under code "ERROR", then records the failure
     * in Crashlytics with the URL.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            NetworkResponse response = error.networkResponse;
            if (response != null && response.data != null) {
                int statusCode = (response != null) ? response.statusCode : 0;
                if (statusCode == HttpURLConnection.HTTP_NOT_FOUND) {

                    listener.onConfirm("ERROR", AppConstants.notFoundMessage);
                } else if (statusCode == HttpURLConnection.HTTP_INTERNAL_ERROR) {

                    listener.onConfirm("ERROR", AppConstants.genericErrorMessage);
                } else if (statusCode == HttpURLConnection.HTTP_UNAVAILABLE) {

                    listener.onConfirm("ERROR", AppConstants.maintenanceMessage);
                } else if (statusCode == HttpURLConnection.HTTP_GATEWAY_TIMEOUT) {
                    listener.onConfirm("ERROR", AppConstants.gatewayTimeoutMessage);
                } else {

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
            listener.onConfirm("ERROR", AppConstants.internalServerErrorMessage);
        }
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequestKey + " " + error.toString()));
    }

    /**
     * Unlike the sibling classes, the body is checked before parsing. "null", an empty string and
     * "[]" all publish an empty list and give "IPAYH1". Anything else is parsed as an array, so a
     * two-element array yields two Recipients and "IPAYH0".
     */
    @Override
    public void onResponse(String response) {
        try {
            records = new ArrayList<>();
            if (!(response.equals("null") || response.equals(""))) {

                if (!response.equals("[]")) {

                    // A body that is a JSON object rather than an array throws here and becomes
                    // "ERROR".
                    JSONArray responseArray = new JSONArray(response);

                    for (int i = 0; i < responseArray.length(); i++) {

                        JSONObject responseJson = responseArray.getJSONObject(i);
                        Recipient recipient = new Recipient();
                        // Each record's keys go into Recipient setters whose names do not match
                        // them, e.g. acno into setPincode and tranid into setName; readers of
                        // BankStore.recipients must use this mapping.
                        recipient.setPincode(responseJson.getString("acno"));
                        recipient.setState(responseJson.getString("ifsc"));
                        recipient.setCity(responseJson.getString("bank"));
                        recipient.setGender(responseJson.getString("optxn"));
                        recipient.setAddress(responseJson.getString("status"));
                        recipient.setMobile(responseJson.getString("amount"));
                        recipient.setEmail(responseJson.getString("timestamp"));
                        recipient.setName(responseJson.getString("tranid"));
                        recipient.setDateOfBirth(responseJson.getString("ipay_id"));

                        records.add(recipient);

                    }

                    // Assigned only after every element converts, so one entry missing a key
                    // leaves the previous BankStore list in place.
                    BankStore.recipients = records;
                    listener.onConfirm("IPAYH0", "");

                } else {
                    BankStore.recipients = records;
                    listener.onConfirm("IPAYH1", "transaction record not found!");
                }
            } else {
                BankStore.recipients = records;
                listener.onConfirm("IPAYH1", "transaction record not found!");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // Failures report the exception class name, not the body, along with the URL.
            listener.onConfirm("ERROR", "Something wrong happening!!");
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequestKey + " " + ex.getClass().getName()));
            if (AppConstants.initDone) {
                Log.e(TAG, ex.toString());
            }
        }
        if (AppConstants.initDone) {
            Log.e(TAG, "Response  :: " + response);
        }

    }

    /**
     * The listener and URL are stored before queueing so the callbacks refer to this call.
     */
    public void sendRequest(final ConfirmListener listener, final String requestURL, final Map<String, String> params) {

        this.listener = listener;

        Request<String> postRequest = new ParamsRequest(requestURL, params, this, this);

        if (AppConstants.initDone) {
            Log.e(TAG, requestURL.toString() + params.toString());
        }
        lastRequestKey = requestURL.toString();
        // 300000 ms first attempt, one retry lengthened to 600000 ms by the 1.0 backoff.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
        this.requestQueue.add(postRequest);
    }


}
