/*
 * Loads a transaction list over Volley, turning a JSON array reply into TransactionItem objects
 * that it publishes to DataStore.dmtTransactionList before telling a ConfirmListener. The shared
 * instance from getInstance owns the queue and serves as both callbacks, so replies go to
 * whichever listener the latest sendRequest stored. sendRequest also stores the URL, which
 * prefixes every Crashlytics record. An "[]" reply stores an empty list. "null", empty bodies,
 * parse failures and network errors are reported to the listener and recorded.
 */
package app.payment.request;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import app.config.AppConstants;
import app.core.config.DataStore;
import app.core.listener.ConfirmListener;
import app.core.session.UserSession;
import app.network2.ParamsRequest;
import app.network2.RequestQueueManager;
import app.payment.model.TransactionItem;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TransactionListRequest implements Response.Listener<String>, Response.ErrorListener {

    public static final String LOG_TAG;

    static {
        LOG_TAG = "d";

    }

    public static TransactionListRequest instance = null;
    public RequestQueue queue;
    public ConfirmListener listener;
    /**
     * Replaced with a fresh list at the start of every response.
     */
    public List<TransactionItem> transactions;
    /**
     * Prefixes Crashlytics records and stays "blank" until sendRequest runs.
     */
    public String lastRequest = "blank";

    public TransactionListRequest(Context context) {
        queue = RequestQueueManager.getInstance(context).getRequestQueue();
    }

    public static TransactionListRequest getInstance(Context context) {
        if (instance == null) {
            instance = new TransactionListRequest(context);
            new UserSession(context);
        }
        return instance;
    }

    /**
     * Reports code "ERROR" to the listener, then records the last URL with the Volley error text.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        listener.onConfirm("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");
        if (AppConstants.initDone) {
            Log.e(LOG_TAG, "onErrorResponse  :: " + error.toString());
        }
        Exception e = new Exception(lastRequest + " " + error.toString());
        FirebaseCrashlytics.getInstance().recordException(e);
    }

    @Override
    public void onResponse(String response) {
        try {
            transactions = new ArrayList<>();
            // "[]" means no transactions, "null" or an empty body means no usable reply, and
            // anything else must parse as a JSON array.
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                JSONArray jArray = new JSONArray(response);

                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject jObj = jArray.getJSONObject(i);
                    TransactionItem transactionItem = new TransactionItem();
                    // Each object needs all eight keys: acname, acno, ifsc, amt, yourcost, status,
                    // rrn and timestamp. One missing key throws, so the list is not published.
                    transactionItem.setAcName(jObj.getString("acname"));
                    transactionItem.setAcNo(jObj.getString("acno"));
                    transactionItem.setIfsc(jObj.getString("ifsc"));
                    transactionItem.setAmount(jObj.getString("amt"));
                    transactionItem.setYourCost(jObj.getString("yourcost"));
                    transactionItem.setStatus(jObj.getString("status"));
                    transactionItem.setRrn(jObj.getString("rrn"));
                    transactionItem.setTimestamp(jObj.getString("timestamp"));

                    transactions.add(transactionItem);
                }
                // Published only after every object has parsed; for example, three objects give a
                // three-item list and ("LIST", "Load").
                DataStore.dmtTransactionList = transactions;
                listener.onConfirm("LIST", "Load");

            } else if (!response.equals("[]")) {
                // Only "null" or an empty body reaches here, and it is recorded with the raw body.
                listener.onConfirm("ELSE", "Server not Responding!");
                Exception e = new Exception(lastRequest + " " + response);
                FirebaseCrashlytics.getInstance().recordException(e);

            } else {
                // An "[]" reply replaces the stored list with the empty one, still under code
                // "LIST".
                DataStore.dmtTransactionList = transactions;
                listener.onConfirm("LIST", "Server not Responding!");
            }
        } catch (Exception e) {
            listener.onConfirm("ERROR", "Something wrong happening!!");
            // Only the exception class name is recorded here, not the reply body.
            Exception e1 = new Exception(lastRequest + " " + e.getClass().getName());
            FirebaseCrashlytics.getInstance().recordException(e1);
            if (AppConstants.initDone) {
                Log.e(LOG_TAG, e.toString());
            }
        }
        if (AppConstants.initDone) {
            Log.e(LOG_TAG, "Response  :: " + response);
        }
    }

    public void sendRequest(ConfirmListener listener, String url, Map<String, String> params) {
        this.listener = listener;
        Request<String> request = new ParamsRequest(url, params, this, this);
        if (AppConstants.initDone) {
            Log.e(LOG_TAG, url.toString() + params.toString());
        }
        lastRequest = url.toString();
        // Each attempt waits 300000 ms (five minutes), and Volley retries once.
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
        queue.add(request);
    }
}
