/*
 * Fetches a customer's recipients, stores them in DataStore.recipientList and then tells a
 * ConfirmListener the reply's status and message. sendRequest stores the listener on the shared
 * instance and enqueues the request; Volley calls onResponse or onErrorResponse on this object.
 * Every parsed reply publishes a list: the parsed recipients on a type 23 success, an empty list
 * otherwise, so old recipients never survive a non-matching reply. Only network errors and parse
 * exceptions leave DataStore untouched.
 */
package app.net.response;

import android.content.Context;
import android.util.Log;

import app.config.AppConstants;
import app.core.config.DataStore;
import app.core.listener.ConfirmListener;
import app.core.session.UserSession;
import app.model.TransferDetails;
import app.network2.ParamsRequest;
import app.network2.RequestQueueManager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecipientListHandler implements Response.Listener<String>, Response.ErrorListener {
    public static final String TAG = "d";

    /**
     * Set by each sendRequest; a reply to an earlier pending request reaches the latest listener.
     */
    public ConfirmListener listener;
    public RequestQueue requestQueue;
    public static RecipientListHandler instance;

    /**
     * Rebuilt empty on every reply and published to DataStore as it stands.
     */
    public List<TransferDetails> recipients;

    public RecipientListHandler(Context context) {
        requestQueue = RequestQueueManager.getInstance(context).getRequestQueue();
    }

    public static RecipientListHandler getInstance(Context context) {

        if (instance == null) {
            instance = new RecipientListHandler(context);
            // the session object is created but not kept
            new UserSession(context);
        }

        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        listener.onConfirm("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");
        if (AppConstants.initDone) Log.e(TAG, "onErrorResponse  :: " + error.toString());
    }

    @Override
    public void onResponse(String response) {
        try {
            recipients = new ArrayList<>();

            // A body that is not a JSON object throws here and becomes ERROR without touching
            // DataStore.
            JSONObject jsonObject = new JSONObject(response);

            if(response.equals("null") || response.equals("") || response.equals("[]")) {
                listener.onConfirm("ELSE", "Server not Responding!");
            } else {
                String status = jsonObject.getString("status");
                String message = jsonObject.getString("message");
                String response_type_id = jsonObject.getString("response_type_id");
                String response_status_id = jsonObject.getString("response_status_id");

                // Status 463 alone, whatever the type, publishes the empty list.
                if(status.equals("463")) {
                    listener.onConfirm(status, message);
                    DataStore.recipientList = recipients;
                } else if(status.equals("0") && response_type_id.equals("23") && response_status_id.equals("0")) {

                    String data = jsonObject.getString("data");
                    JSONObject transObject = new JSONObject(data);

                    // recipient_list must be an array inside data; a missing key throws and keeps
                    // the old DataStore list.
                    JSONArray transArray = transObject.getJSONArray("recipient_list");
                    for(int i = 0; i < transArray.length(); i++) {
                        JSONObject txnObj = transArray.getJSONObject(i);
                        TransferDetails detail = new TransferDetails();

                        // All seventeen keys are required, and setters do not follow the key
                        // names: recipient_name goes to setType, recipient_mobile to setStatus,
                        // account to setNumber and ifsc to setCurrency, so readers of
                        // TransferDetails must use this mapping.
                        detail.setTarget(txnObj.getString("is_verified"));
                        detail.setDescription(txnObj.getString("is_otp_required"));
                        detail.setCode(txnObj.getString("recipient_id"));
                        detail.setType(txnObj.getString("recipient_name"));
                        detail.setStatus(txnObj.getString("recipient_mobile"));
                        detail.setChannel(txnObj.getString("recipient_id_type"));
                        detail.setBalance(txnObj.getString("allowed_channel"));
                        detail.setSource(txnObj.getString("is_self_account"));
                        detail.setReference(txnObj.getString("is_rblbc_recipient"));
                        detail.setNumber(txnObj.getString("account"));
                        detail.setLimit(txnObj.getString("ifsc_status"));
                        detail.setDate(txnObj.getString("bank"));
                        detail.setTax(txnObj.getString("channel"));
                        detail.setAmount(txnObj.getString("is_imps_scheduled"));
                        detail.setFee(txnObj.getString("available_channel"));
                        detail.setCurrency(txnObj.getString("ifsc"));
                        detail.setRemarks(txnObj.getString("account_type"));

                        recipients.add(detail);
                    }
                    // Stored before the listener is called, so a callback can read the new list
                    // straight away.
                    DataStore.recipientList = recipients;
                    listener.onConfirm(status, message);
                } else {
                    // Other replies also clear DataStore.recipientList by publishing the empty
                    // list.
                    DataStore.recipientList = recipients;
                    listener.onConfirm(status, message);
                }
            }

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(response);
            FirebaseCrashlytics.getInstance().recordException(e);
            listener.onConfirm("ERROR", "Something wrong happening!!");
            if (AppConstants.initDone) Log.e(TAG, e.toString());
        }
        if (AppConstants.initDone) Log.e(TAG, "Response  :: " + response);
    }

    public void sendRequest(ConfirmListener listener, String url, Map<String, String> param) {

        this.listener = listener;
        Request<String> eTokenRequest = new ParamsRequest(url, param, this, this);
        if (AppConstants.initDone)
            Log.e(TAG, url.toString() + param.toString());
        eTokenRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
        // A 300000 ms first timeout and one retry at 600000 ms.
        requestQueue.add(eTokenRequest);
    }

}
