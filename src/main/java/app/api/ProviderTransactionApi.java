/*
 * Fetches a JSON array of provider transactions over the shared Volley queue and reports to a
 * ConfirmListener by tag. sendRequest records the listener and URL and queues a ParamsRequest that
 * this singleton answers. onResponse fills one CheckoutOrder per element, publishes the list to
 * DataStore.providerTransactions and signals "DOWN". An empty reply signals "ELSE" and leaves the
 * stored list as it was, while HTTP failures become "ERROR" messages.
 */
package app.api;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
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
import app.core.model.CheckoutOrder;
import app.network2.ParamsRequest;
import app.network2.RequestQueueManager;
import app.core.session.UserSession;

public class ProviderTransactionApi implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = "o";
    /**
     * Created once by getInstance and shared, so the fields below hold only the state of the
     * latest request.
     */
    public static ProviderTransactionApi instance;
    public RequestQueue requestQueue;
    public ConfirmListener listener;
    public List<CheckoutOrder> providerTransactions;
    public String lastRequest = "blank";

    public ProviderTransactionApi(Context context) {
        requestQueue = RequestQueueManager.getInstance(context).getRequestQueue();
    }

    public static ProviderTransactionApi getInstance(Context context) {

        if (instance == null) {
            instance = new ProviderTransactionApi(context);
            new UserSession(context);
        }

        return instance;

    }

    @Override
    public void onErrorResponse(VolleyError error) {

        try {

            // networkResponse is null when Volley got no HTTP reply, for instance on a timeout;
            // that path reports the internal-server message.
            if (error.networkResponse != null && error.networkResponse.data != null) {

                int code = 0;
                if (error.networkResponse != null) {
                    code = error.networkResponse.statusCode;
                }

                // 404, 500, 503 and 504 get distinct texts from AppConstants; every other status
                // gets the internal-server text.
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

        // Reached after both the mapped path and the caught path, pairing the latest URL with the
        // Volley error text.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {

            // A new list is built per response. A parse failure leaves it partly filled, but
            // DataStore.providerTransactions changes only after the loop completes.
            providerTransactions = new ArrayList<>();

            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {

                JSONArray jArray = new JSONArray(response);

                // Each element must carry all twelve keys read below; one missing key throws, and
                // the whole response ends in "ERROR".
                for (int i = 0; i < jArray.length(); i++) {

                    JSONObject jsonObject = jArray.getJSONObject(i);

                    CheckoutOrder item = new CheckoutOrder();

                    // Keys map to setters as written, for example "amountcharged" to
                    // setCustomerName and "tranid" to setDeliveryPincode. getString also turns
                    // numeric values into strings.
                    item.setNotes(jsonObject.getString("username"));
                    item.setOrderId(jsonObject.getString("uname"));

                    item.setCustomerName(jsonObject.getString("amountcharged"));
                    item.setCustomerPhone(jsonObject.getString("mn"));
                    item.setCustomerEmail(jsonObject.getString("amt"));

                    item.setDeliveryAddress(jsonObject.getString("status"));
                    item.setDeliveryCity(jsonObject.getString("providername"));
                    item.setDeliveryState(jsonObject.getString("providertype"));

                    item.setInvoiceNumber(jsonObject.getString("optranid"));
                    item.setCouponCode(jsonObject.getString("timestamp"));
                    item.setPaymentMethod(jsonObject.getString("reqid"));

                    item.setDeliveryPincode(jsonObject.getString("tranid"));

                    providerTransactions.add(item);

                }

                DataStore.providerTransactions = providerTransactions;

                // The listener reads the list from DataStore.providerTransactions; "Load" carries
                // no data.
                listener.onConfirm("DOWN", "Load");

            } else {
                // Sent only for the exact bodies "null", "" and "[]".
                listener.onConfirm("ELSE", "No Record Found User!");
            }

        } catch (Exception ex) {

            listener.onConfirm("ERROR", "Something wrong happening!!");
            if (AppConstants.initDone)
                Log.e(TAG, ex.toString());
            // Records the raw body with the URL so the payload that failed can be inspected.
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + response));
        }

        if (AppConstants.initDone)
            Log.e(TAG, "Response  :: " + response);

    }

    /**
     * Sets the shared listener and lastRequest for every later callback, including callbacks for
     * requests already queued.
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

        // Each attempt may take 300000 ms and one retry is allowed. Volley grows the retry timeout
        // by 1.0 times itself, to 600000 ms.
        requestQueue.add(paramsRequest);

    }

}
