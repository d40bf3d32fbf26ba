/*
 * Fetches one balance JSON object through a shared Volley queue and reports the outcome to a
 * ConfirmListener by tag. Callers take the single instance from getInstance and call sendRequest,
 * which saves the listener and URL and queues a ParamsRequest handled by this object. onResponse
 * copies twelve JSON fields into a CurrencyAmounts, stores it in the balance field and in
 * DataStore.balance, then signals "RPM". onErrorResponse maps the HTTP status to a message tagged
 * "ERROR".
 */
package app.api;

import android.content.Context;
import android.util.Log;

import java.util.Map;

import org.json.JSONObject;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.core.config.DataStore;
import app.config.AppConstants;
import app.core.listener.ConfirmListener;
import app.core.model.CurrencyAmounts;
import app.network2.ParamsRequest;
import app.network2.RequestQueueManager;
import app.core.session.UserSession;

public class BalanceApi implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = "n0";
    /**
     * Created on the first getInstance call and reused after that, so listener, balance and
     * lastRequest are shared by all callers.
     */
    public static BalanceApi instance;
    public RequestQueue requestQueue;
    public ConfirmListener listener;
    public CurrencyAmounts balance;
    public String lastRequest = "blank";

    public BalanceApi(Context context) {
        requestQueue = RequestQueueManager.getInstance(context).getRequestQueue();
    }

    public static BalanceApi getInstance(Context context) {

        if (instance == null) {
            instance = new BalanceApi(context);
            // The UserSession object is not kept; only its constructor runs, once, when the
            // instance is created.
            new UserSession(context);
        }

        return instance;

    }

    @Override
    public void onErrorResponse(VolleyError error) {

        try {

            // Volley leaves networkResponse null when no HTTP reply arrived, such as on a timeout,
            // so that case gets the internal-server message.
            if (error.networkResponse != null && error.networkResponse.data != null) {

                int code = 0;
                if (error.networkResponse != null) {
                    code = error.networkResponse.statusCode;
                }

                // Only 404, 500, 503 and 504 have their own text; any other code, such as 502,
                // gets the internal-server message.
                if (code == 404) {
                    listener.onConfirm("ERROR", AppConstants.notFoundMessage);
                } else if (code == 500) {
                    listener.onConfirm("ERROR", AppConstants.genericErrorMessage);
                } else if (code == 503) {
                    listener.onConfirm("ERROR", AppConstants.maintenanceMessage);
                } else if (code == 504) {
                    listener.onConfirm("ERROR", AppConstants.gatewayTimeoutMessage);
                } else {
                    listener.onConfirm("ERROR", AppConstants.internalServerErrorMessage);
                }

                if (AppConstants.initDone)
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
            } else {
                listener.onConfirm("ERROR", AppConstants.internalServerErrorMessage);
            }

        } catch (Exception e) {
            e.printStackTrace();
            listener.onConfirm("ERROR", AppConstants.internalServerErrorMessage);
        }

        // Runs on every error path, after the listener call, and tags the report with the latest
        // URL.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {

            // Reset first, so after a parse failure this field holds an empty object while
            // DataStore.balance keeps the last good value.
            balance = new CurrencyAmounts();

            JSONObject jsonObject = new JSONObject(response);

            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {

                // Assigned only after every getString succeeds; a missing key throws JSONException
                // and ends in the "ERROR" callback.
                CurrencyAmounts balance1 = new CurrencyAmounts();
                balance1.setCurrencyCode(jsonObject.getString("user"));
                balance1.setAdjustment(jsonObject.getString("Rolename"));
                balance1.setExchangeRate(jsonObject.getString("openingbal"));
                balance1.setBaseAmount(jsonObject.getString("addbalance"));
                balance1.setTaxRate(jsonObject.getString("baltransfer"));
                balance1.setFeeAmount(jsonObject.getString("addoldrefund"));
                balance1.setDiscount(jsonObject.getString("commission"));

                balance1.setTotalAmount(jsonObject.getString("surcharge"));
                balance1.setFinalAmount(jsonObject.getString("totalrecharge"));
                balance1.setRoundedAmount(jsonObject.getString("closingbalance"));
                balance1.setSurcharge(jsonObject.getString("expectedclosing"));
                balance1.setMarkup(jsonObject.getString("diff"));

                balance = balance1;
                DataStore.balance = balance1;
                // The message is empty, so callers read the result from DataStore.balance.
                listener.onConfirm("RPM", "");

            } else {
                listener.onConfirm("ELSE", "Server not Responding!");
            }

        } catch (Exception ex) {

            listener.onConfirm("ERROR", "Something wrong happening!!");
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + response));
            if (AppConstants.initDone)
                Log.e(TAG, ex.toString());
        }

        if (AppConstants.initDone)
            Log.e(TAG, "Response  :: " + response);

    }

    /**
     * Replaces the shared listener, so overlapping calls all report to the latest listener.
     */
    public void sendRequest(ConfirmListener listener, String URL, Map<String, String> params) {

        this.listener = listener;
        Request<String> paramsRequest = new ParamsRequest(URL, params, this, this);
        if (AppConstants.initDone)
            Log.e(TAG, URL.toString() + params.toString());
        lastRequest = URL.toString();
        // Adding the string request to the queue
        paramsRequest.setRetryPolicy(new DefaultRetryPolicy(300000,
                1,
                1.0F));

        // Each attempt may wait 300000 ms, with one retry allowed. The 1.0 multiplier makes Volley
        // add the timeout to itself, so the retry waits up to 600000 ms.
        requestQueue.add(paramsRequest);

    }

}
