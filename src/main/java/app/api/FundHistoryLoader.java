/*
 * Fetches a JSON array of fund-history entries through the shared Volley queue, turns each element
 * into an ExtendedRecord, stores the list in DataStore.fundHistoryList and tells the caller
 * through ConfirmListener. load saves the listener and URL, then queues a ParamsRequest that calls
 * back into onResponse or onErrorResponse on this same object. A parsed reply gives FUND/Load, one
 * of the empty markers gives ELSE, and any parse or network failure gives ERROR with a message.
 * The one instance from getInstance keeps the listener, the last URL and items between calls, so
 * each new load replaces them.
 */
package app.api;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import app.config.AppConstants;
import app.core.config.DataStore;
import app.core.listener.ConfirmListener;
import app.core.model.ExtendedRecord;
import app.core.session.UserSession;
import app.network2.ParamsRequest;
import app.network2.RequestQueueManager;

public class FundHistoryLoader implements Response.Listener<String>, Response.ErrorListener {
    public static final String TAG = "t";
    /**
     * Overwritten by every load, so a reply goes to the listener of the most recent call.
     */
    public ConfirmListener listener;
    public RequestQueue requestQueue;
    /**
     * Rebuilt on every response; after a parse failure it holds only the records read before the
     * failing element.
     */
    public List<ExtendedRecord> items;
    public static FundHistoryLoader INSTANCE = null;
    /**
     * URL of the latest load, put in front of Crashlytics reports.
     */
    public String lastRequestKey = "blank";

    public FundHistoryLoader(Context context) {
        requestQueue = RequestQueueManager.getInstance(context).getRequestQueue();
    }

    public static FundHistoryLoader getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new FundHistoryLoader(context);
            UserSession userSession = new UserSession(context);
        }
        return INSTANCE;
    }
    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            NetworkResponse networkResponse = error.networkResponse;

            // Only errors that carry a response body are sorted by HTTP status; the rest, such as
            // a timeout, get the generic message and are not logged, unlike the switch cases.
            if (networkResponse != null && networkResponse.data != null) {
                // For example, 404 gives notFoundMessage, 500 gives genericErrorMessage, and an
                // unlisted code such as 401 gives internalServerErrorMessage.
                switch (networkResponse != null ? networkResponse.statusCode : 0) {
                    case 404:
                        listener.onConfirm("ERROR", AppConstants.notFoundMessage);
                        if(AppConstants.initDone) Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
                        break;
                    case 500:
                        listener.onConfirm("ERROR", AppConstants.genericErrorMessage);
                        if(AppConstants.initDone) Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
                        break;
                    case 503:
                        listener.onConfirm("ERROR", AppConstants.maintenanceMessage);
                        if(AppConstants.initDone) Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
                        break;
                    case 504:
                        listener.onConfirm("ERROR", AppConstants.gatewayTimeoutMessage);
                        if(AppConstants.initDone) Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
                        break;
                    default:
                        listener.onConfirm("ERROR", AppConstants.internalServerErrorMessage);
                        if(AppConstants.initDone) Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
                        break;
                }
            } else {
                listener.onConfirm("ERROR", AppConstants.internalServerErrorMessage);
            }
        }
        catch (Exception e) {
            // A throw inside the branch still ends in an ERROR callback with the generic message.
            e.printStackTrace();
            listener.onConfirm("ERROR", AppConstants.internalServerErrorMessage);
        }
        // Runs after the listener call on every path, so each error is reported once, with the
        // last URL.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequestKey + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            // A fresh list each time, so records from an earlier reply never mix into this one.
            items = new ArrayList<>();

            // These three literal bodies mean there are no records: DataStore gets the empty list,
            // replacing any earlier history, before ELSE is sent.
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                DataStore.fundHistoryList = items;
                listener.onConfirm("ELSE", "No Record Found User!");
            } else {
                // A body that is not a JSON array, such as an object, throws here and goes to the
                // catch.
                JSONArray array = new JSONArray(response);

                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);

                    //JSON FUND DATA
                    ExtendedRecord record = new ExtendedRecord();
                    // Every element must have all ten keys; one missing key makes getString throw
                    // and aborts the whole list, so DataStore keeps its previous value. The values
                    // go into the setters as they stand, e.g. CREDIT into id.
                    record.setId(obj.getString("CREDIT"));
                    record.setLabel(obj.getString("DEBIT"));
                    record.setDummy(obj.getString("UserId"));
                    record.setStatus(obj.getString("Balance"));
                    record.setSource(obj.getString("paymentinfo"));
                    record.setTarget(obj.getString("tranid"));
                    record.setPriority(obj.getString("timestamp"));
                    record.setOwner(obj.getString("PaymentMode"));
                    record.setCreatedOn(obj.getString("UserName"));
                    record.setScore(obj.getString("FirstName"));

                    items.add(record);
                }
                // Stored before the listener is told, so a listener that reacts to FUND/Load reads
                // the new list; a two-element array, for example, gives two records.
                DataStore.fundHistoryList = items;
                listener.onConfirm("FUND", "Load");
            }
        } catch (Exception e) {
            listener.onConfirm("ERROR", "Something wrong happening!!");
            if(AppConstants.initDone) Log.e(TAG, e.toString());
            // Reports the raw body with the URL so the failing reply can be inspected.
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequestKey + " " + response));
        }

        if(AppConstants.initDone) Log.e(TAG, "Response  :: " + response);
    }

    /**
     * The caller supplies the full URL and the form parameters; the request runs asynchronously
     * and the result arrives later through the callbacks above.
     */
    public void load(ConfirmListener listener, String url, Map<String, String> params) {
        this.listener = listener;

        ParamsRequest strReq = new ParamsRequest(url, params, this, this);

        if(AppConstants.initDone) Log.e(TAG, url.toString() + params.toString());

        // Set before queueing so that errors for this request are reported under its URL.
        lastRequestKey = url.toString();

        // 300000 ms per attempt and one retry; Volley adds timeout × 1.0 for the retry, giving it
        // up to 600000 ms.
        strReq.setRetryPolicy(new DefaultRetryPolicy(
                300000,
                1,
                1.0f));
        requestQueue.add(strReq);
    }
}
