/*
 * Submits a recharge and reports the result to an ItemActionListener, passing the parsed
 * PaymentRequest as the third argument. request stores the listener, captures
 * AppConstants.tertiaryHelper as the result handler, and queues a single attempt. On a readable
 * reply, the listener gets "RECHARGE" with the status text, and then the handler, if present,
 * receives the stored session and the same result. Failures reach the listener as "ERROR" with a
 * null item and are recorded in Crashlytics.
 */
package app.api;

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

import org.json.JSONArray;
import org.json.JSONObject;

import app.config.AppConstants;
import app.core.listener.ItemActionListener;
import app.core.listener.ResultListener;
import app.core.model.PaymentRequest;
import app.network2.ParamsRequest;
import app.network2.RequestQueueManager;
import app.core.session.UserSession;

public class RechargeRequest implements Response.Listener<String>, Response.ErrorListener {

    public String lastRequest = "blank";
    public static final String TAG = "l0";
    public static RechargeRequest instance;
    /**
     * Static session, built once together with the instance and handed to the result handler after
     * each successful reply.
     */
    public static UserSession helper;
    public RequestQueue requestQueue;
    public ItemActionListener listener;
    /**
     * Replaced by a new object on every readable reply; the same object is passed to both the
     * listener and the handler.
     */
    public PaymentRequest result;
    /**
     * Taken from AppConstants.tertiaryHelper when request is called, so a later change to that
     * field affects only later requests.
     */
    public ResultListener handler;

    public RechargeRequest(Context context) {

        requestQueue = RequestQueueManager.getInstance(context).getRequestQueue();
    }

    public static RechargeRequest getInstance(Context context) {

        if (instance == null) {

            instance = new RechargeRequest(context);
            helper = new UserSession(context);
        }

        return instance;
    }

    /**
     * Uses the same status-to-message mapping as the other request classes, but calls onItemAction
     * with a null item in every branch.
     */
    @Override
    public void onErrorResponse(VolleyError error) {

        try {
            NetworkResponse networkResponse = error.networkResponse;
            if (networkResponse != null && networkResponse.data != null) {
                int status = 0;
                if (networkResponse != null) {
                    status = networkResponse.statusCode;
                }
                if(status == 404){
                    listener.onItemAction("ERROR", AppConstants.notFoundMessage, null);
                } else if(status == 500){
                    listener.onItemAction("ERROR", AppConstants.genericErrorMessage, null);
                } else if(status == 503){
                    listener.onItemAction("ERROR", AppConstants.maintenanceMessage, null);
                } else if(status == 504){
                    listener.onItemAction("ERROR", AppConstants.gatewayTimeoutMessage, null);
                } else{
                    listener.onItemAction("ERROR", AppConstants.internalServerErrorMessage, null);
                }

                if (AppConstants.initDone)
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
            } else {
                listener.onItemAction("ERROR", AppConstants.internalServerErrorMessage, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            listener.onItemAction("ERROR", AppConstants.internalServerErrorMessage, null);
        }
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest+" "+error.toString()));

    }

    @Override
    public void onResponse(String response) {

        try {
            // These three bodies are checked before wrapping and are reported as "ELSE" with no
            // item.
            if(response.equals("null") || response.equals("") || response.equals("[]")) {
                listener.onItemAction("ELSE", "Server not Responding!", null);
            } else {
                // The server sends a single object; wrap it so it can be read as an array.
                StringBuffer sboffersList = new StringBuffer();
                sboffersList.append("[");
                sboffersList.append(response);
                sboffersList.append("]");

                // A single object such as {"reqid":...} becomes a one-element array. A body that
                // is itself an array ends up nested, so getJSONObject(0) throws and the listener
                // gets "ERROR".
                JSONArray beneficiaryArray = new JSONArray(sboffersList.toString());

                result = new PaymentRequest();
                // If there are several elements, each pass overwrites the same result, so the
                // values of the last element win.
                for (int i = 0; i < beneficiaryArray.length(); i++) {
                    JSONObject beneficiaryObject = beneficiaryArray.getJSONObject(i);
                    result.setRemarks(beneficiaryObject.getString("reqid"));
                    result.setMessage(beneficiaryObject.getString("status"));
                    result.setBeneficiaryId(beneficiaryObject.getString("remark"));
                    result.setAmount(beneficiaryObject.getString("balance"));
                    result.setCurrency(beneficiaryObject.getString("mn"));
                    result.setTransactionRef(beneficiaryObject.getString("field1"));
                    result.setTransactionType(beneficiaryObject.getString("ec"));
                }

                // The listener is told first, with the status text taken from the reply's "status"
                // key.
                listener.onItemAction("RECHARGE", result.getMessage(), result);

                if (null != handler) {
                    // The handler runs after the listener. An exception thrown from either is
                    // caught below, so the listener would then also receive "ERROR".
                    handler.onResult(helper, result, "1", "2");
                }
            }
        } catch (Exception e) {

            listener.onItemAction("ERROR", "Something wrong happening!!", null);
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest+" "+response));
            if (AppConstants.initDone)
                Log.e(TAG, e.toString());
        }

        if (AppConstants.initDone)
            Log.e(TAG, "Response  :: " + response);

    }

    public void request(ItemActionListener callback, String URL, Map<String,String> params) {

        this.listener = callback;
        // Read here rather than in the constructor, so each request picks up the helper set at
        // that moment.
        this.handler = AppConstants.tertiaryHelper;
        // Request a string response from the provided URL.
        Request<String> stringRequest = new ParamsRequest(URL, params, this, this);

        if (AppConstants.initDone)
            Log.e(TAG, URL.toString() + params.toString());

        lastRequest = URL.toString();
        // Zero retries and no backoff, so Volley sends the recharge once and waits up to 300000 ms
        // for the reply.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                300000,
                0,
                0.0F
        ));
        // Add the request to the RequestQueue.
        requestQueue.add(stringRequest);
    }

}
