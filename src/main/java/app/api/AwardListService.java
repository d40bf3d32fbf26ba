/*
 * Fetches an award list from the server through Volley and turns each JSON row into a
 * SettingsRecord. requestAwards keeps the caller's ConfirmListener, wraps the action and
 * parameters in a ParamsRequest that names this object as both success and error listener, and
 * queues it. The queue later calls onResponse or onErrorResponse, and both report back through
 * that kept listener. Parsed rows are published in DataStore.awardList. The shared instance holds
 * one callback and one requestLog, so the listener of the latest requestAwards call receives
 * whichever reply is handled next.
 */
package app.api;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.android.volley.VolleyError;
import com.android.volley.Response;
import com.android.volley.RequestQueue;
import com.android.volley.Request;
import com.android.volley.DefaultRetryPolicy;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.config.AppConstants;
import app.core.config.DataStore;
import app.core.listener.ConfirmListener;
import app.core.model.SettingsRecord;
import app.network2.ParamsRequest;
import app.network2.RequestQueueManager;
import app.core.session.UserSession;
import org.json.JSONArray;
import org.json.JSONObject;

public class AwardListService implements Response.Listener<String>, Response.ErrorListener {
    /**
     * Set by requestAwards and read by both handlers, so it must be set before any reply arrives.
     */
    public ConfirmListener callback;
    public RequestQueue queue;
    /**
     * Created on the first getInstance call and then reused, so the first Context passed decides
     * which request queue every later call uses.
     */
    public static AwardListService instance;
    public static final String TAG = AwardListService.class.getSimpleName();
    /**
     * Rebuilt from empty on every onResponse, so it never mixes rows from two replies.
     */
    public List<SettingsRecord> results;
    /**
     * Prefixed to every crash report from the handlers; it stays "blank" until requestAwards has
     * run once.
     */
    public String requestLog = "blank";

    public AwardListService(Context context) {
        this.queue = RequestQueueManager.getInstance(context).getRequestQueue();
    }

    public static AwardListService getInstance(Context context) {
        if (instance == null) {
            instance = new AwardListService(context);
            new UserSession(context);
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            // Status is 0 when Volley got no HTTP response, but that case never reaches the code
            // mapping because the check below also needs a response.
            int status = error.networkResponse != null ? error.networkResponse.statusCode : 0;
            // Only replies that carry a body are mapped by status: 404, 500, 503 and 504 each get
            // their own message, and any other code, such as 401, gets internalServerErrorMessage.
            if (error.networkResponse != null && error.networkResponse.data != null) {
                if (status == 404) {
                    callback.onConfirm("ERROR", AppConstants.notFoundMessage);
                } else if (status == 500) {
                    callback.onConfirm("ERROR", AppConstants.genericErrorMessage);
                } else if (status == 503) {
                    callback.onConfirm("ERROR", AppConstants.maintenanceMessage);
                } else if (status == 504) {
                    callback.onConfirm("ERROR", AppConstants.gatewayTimeoutMessage);
                } else {
                    callback.onConfirm("ERROR", AppConstants.internalServerErrorMessage);
                }
                if (AppConstants.initDone) Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
            } else {
                callback.onConfirm("ERROR", AppConstants.internalServerErrorMessage);
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onConfirm("ERROR", AppConstants.internalServerErrorMessage);
        }
        // Runs after every branch, so each failure is recorded with the last request's action and
        // the Volley error text.
        FirebaseCrashlytics.getInstance().recordException(new Exception(requestLog + " " + error.toString()));
    }

    @Override
    public void onResponse(String rawResponse) {
        try {
            results = new ArrayList<>();
            // "null", "" and "[]" all count as no data: DataStore.awardList becomes an empty list
            // and the caller gets "ELSE" instead of "WIN".
            if (rawResponse.equals("null") || rawResponse.equals("") || rawResponse.equals("[]")) {
                DataStore.awardList = results;
                callback.onConfirm("ELSE", "No Record Found!");
            } else {
                // The body must be a JSON array of objects; any other text throws and lands in the
                // catch below.
                JSONArray dataArray = new JSONArray(rawResponse);
                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject obj = dataArray.getJSONObject(i);
                    SettingsRecord item = new SettingsRecord();

                    // Keys go into setters whose names do not match: "user" to theme,
                    // "awardedamount" to language, "description" to timezone, "schemename" to
                    // currency, "timestamp" to format and "parent" to dummy. Readers of awardList
                    // must use the same mapping. Each key is required, since getString throws when
                    // one is missing.
                    item.setTheme(obj.getString("user"));
                    item.setLanguage(obj.getString("awardedamount"));
                    item.setTimezone(obj.getString("description"));
                    item.setCurrency(obj.getString("schemename"));
                    item.setFormat(obj.getString("timestamp"));
                    item.setDummy(obj.getString("parent"));

                    results.add(item);
                }

                // DataStore is updated only after every row parses, so a failure partway leaves
                // the previous list in place.
                DataStore.awardList = results;
                callback.onConfirm("WIN", "Load");
            }
        } catch (Exception e) {
            // Any parse failure sends a fixed ERROR message and records the raw body together with
            // the action.
            callback.onConfirm("ERROR", "Something wrong happening!!");
            FirebaseCrashlytics.getInstance().recordException(new Exception(requestLog + " " + rawResponse));
            if (AppConstants.initDone) Log.e(TAG, e.toString());
        }
        if (AppConstants.initDone) Log.e(TAG, "Response  :: " + rawResponse);
    }

    public void requestAwards(ConfirmListener callback, String action, Map<String, String> map) {
        this.callback = callback;
        Request<String> stringRequest = new ParamsRequest(action, map, this, this);
        if (AppConstants.initDone) Log.e(TAG, action.toString() + map.toString());
        // Kept so that crash reports from this request's handlers name its action.
        requestLog = action.toString();
        // 5-minute timeout, one retry, no backoff growth
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                300000,
                1,
                1f
        ));
        // Returns at once; the result arrives later through onResponse or onErrorResponse.
        queue.add(stringRequest);
    }
}
