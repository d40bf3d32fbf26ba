/*
 * Sends a parameter request through a shared Volley queue and turns the balance reply into a
 * PaymentRequest handed to an ItemActionListener. sendRequest stores the listener and endpoint
 * name on the one shared instance, and Volley later calls onResponse or onErrorResponse on that
 * same object. A second send before the first reply therefore sends that earlier reply to the
 * newer listener. getInstance must run first, because onResponse passes on the static session
 * store it creates.
 */
package app.ipay.net;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.android.volley.Response;
import com.android.volley.RequestQueue;
import android.content.Context;
import android.util.Log;

import app.config.AppConstants;
import app.core.listener.ItemActionListener;
import app.core.listener.ResultListener;
import app.core.model.PaymentRequest;
import app.core.session.UserSession;
import app.network2.ParamsRequest;
import app.network2.RequestQueueManager;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BalanceRequester implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = "m";

    public static BalanceRequester instance;
    public RequestQueue requestQueue;
    public PaymentRequest balanceRecord;
    public static UserSession sessionStore;
    public ItemActionListener callback;
    /**
     * Endpoint of the latest request, used to label crash reports; it stays "blank" until the
     * first send.
     */
    public String lastMessage = "blank";
    public ResultListener resultListener;

    public BalanceRequester(Context context) {
        requestQueue = RequestQueueManager.getInstance(context).getRequestQueue();
    }

    /**
     * Lazily creates one shared instance without locking; the session store is set only on that
     * first call.
     */
    public static BalanceRequester getInstance(Context context) {
        if (instance == null) {
            instance = new BalanceRequester(context);
            sessionStore = new UserSession(context);
        }
        return instance;
    }


    @Override
    public void onErrorResponse(VolleyError vError) {
        try {

            // Only replies with a body get their HTTP status mapped; timeouts and lost connections
            // carry no networkResponse and fall to the else branch.
            if (vError.networkResponse != null && vError.networkResponse.data != null) {
                NetworkResponse error = vError.networkResponse;
                int errorCode = error != null ? error.statusCode : 0;

                // E.g. a 503 reply shows the maintenance text, while an unlisted status such as
                // 401 gets the internal-server-error text.
                if (errorCode == 404) {
                    callback.onItemAction("ERROR", AppConstants.notFoundMessage, null);
                } else if (errorCode == 500) {
                    callback.onItemAction("ERROR", AppConstants.genericErrorMessage, null);
                } else if (errorCode == 503) {
                    callback.onItemAction("ERROR", AppConstants.maintenanceMessage, null);
                } else if (errorCode == 504) {
                    callback.onItemAction("ERROR", AppConstants.gatewayTimeoutMessage, null);
                } else {
                    callback.onItemAction("ERROR", AppConstants.internalServerErrorMessage, null);
                }

                if (AppConstants.initDone)
                    Log.e(TAG, "onErrorResponse  :: " + vError.getMessage());
            } else {
                callback.onItemAction("ERROR", AppConstants.internalServerErrorMessage, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onItemAction("ERROR", AppConstants.internalServerErrorMessage, null);

        }
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastMessage + " " + vError.toString()));
    }

    @Override
    public void onResponse(String response) {

        try {
            // The text "null", an empty body and "[]" all count as no data and give the ELSE
            // action.
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                // The brackets turn a single JSON object into a one-element array; a body that is
                // already an array becomes [[...]], and getJSONObject(0) then throws into the
                // catch.
                StringBuffer balanceBuf = new StringBuffer("[" + response + "]");
                JSONArray balanceArray = new JSONArray(balanceBuf.toString());
                balanceRecord = new PaymentRequest();
                // Each element overwrites the same record, so with several objects the last one
                // wins.
                for (int i = 0; i < balanceArray.length(); i++) {
                    JSONObject jsonObject = balanceArray.getJSONObject(i);
                    // Keys go to setters with other names, e.g. "status" via setMessage and
                    // "balance" via setAmount; any missing key throws, and the catch reports an
                    // error.
                    balanceRecord.setRemarks(jsonObject.getString("reqid"));
                    balanceRecord.setMessage(jsonObject.getString("status"));
                    balanceRecord.setBeneficiaryId(jsonObject.getString("remark"));
                    balanceRecord.setAmount(jsonObject.getString("balance"));
                    balanceRecord.setCurrency(jsonObject.getString("mn"));
                    balanceRecord.setTransactionRef(jsonObject.getString("field1"));
                    balanceRecord.setTransactionType(jsonObject.getString("ec"));
                }

                // Action "RVB0" carries the "status" value as its message; onResult runs only if a
                // result listener was set.
                callback.onItemAction("RVB0", balanceRecord.getMessage(), balanceRecord);
                if (resultListener != null) {
                    resultListener.onResult(sessionStore, balanceRecord, "1", "2");
                }


            } else {
                callback.onItemAction("ELSE", "Server not Responding!", null);
            }
        } catch (Exception e) {
            callback.onItemAction("ERROR", "Something wrong happening!!", null);
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastMessage + " " + response));
            if (AppConstants.initDone) {
                Log.e(TAG, e.toString());
            }
        }

        if (AppConstants.initDone) {
            Log.e(TAG, "Response  :: " + response);
        }
    }

    public void sendRequest(ItemActionListener callback, String apiName, Map<String, String> params) {

        this.callback = callback;
        // Read again on each send, so a null tertiaryHelper just skips onResult.
        resultListener = AppConstants.tertiaryHelper;

        Request<String> stringRequest = new ParamsRequest(apiName, params, this, this);
        if (AppConstants.initDone) {
            Log.e(TAG, apiName.toString() + params.toString());
        }
        lastMessage = apiName.toString();

        // A five-minute (300000 ms) timeout with zero retries, so a slow request is tried once and
        // then reported through onErrorResponse.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 0, 1f));
        requestQueue.add(stringRequest);
    }


}
