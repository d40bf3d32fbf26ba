/*
 * Refreshes the customer's transfer limits and stores them in DataStore.limitList, then signals a
 * ResultListener taken from AppConstants. fetchLimits builds the parameters from the static
 * UserSession and enqueues the request; Volley calls onResponse or onErrorResponse on this object.
 * Only a reply with status 0, type 33 and status id 0 is parsed and signalled; every other
 * outcome, including network errors and parse exceptions, is only logged. getInstance must run
 * before fetchLimits, since it alone creates the session.
 */
package app.net.response;

import android.content.Context;
import android.util.Log;

import app.config.AppConstants;
import app.core.config.DataStore;
import app.core.listener.ResultListener;
import app.core.session.UserSession;
import app.model.ReferenceData;
import app.network2.ParamsRequest;
import app.network2.RequestQueueManager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TransferLimitHandler implements Response.Listener<String>, Response.ErrorListener {
    public static final String TAG = "e";

    /**
     * Copied from AppConstants.resultListener when fetchLimits runs, so a later change there does
     * not reach a request already queued.
     */
    public ResultListener listener;
    public RequestQueue requestQueue;
    /**
     * Static and set only on the first getInstance call; both fetchLimits and the success callback
     * use it.
     */
    public static UserSession session;
    public static TransferLimitHandler instance;

    /**
     * Rebuilt empty on every reply.
     */
    public List<ReferenceData> limits;

    public TransferLimitHandler(Context context) {
        requestQueue = RequestQueueManager.getInstance(context).getRequestQueue();
    }

    public static TransferLimitHandler getInstance(Context context) {

        if (instance == null) {
            instance = new TransferLimitHandler(context);
            session = new UserSession(context);
        }

        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Failures are only logged, so a caller waiting for onResult hears nothing.
        if (AppConstants.initDone) Log.e(TAG, "onErrorResponse  :: " + error.toString());
    }

    @Override
    public void onResponse(String response) {
        try {
            limits = new ArrayList<>();
            // A body that is not a JSON object throws here and is only logged.
            JSONObject jsonObject = new JSONObject(response);

            if (!(response.equals("null") || response.equals("") || response.equals("[]"))) {
                String status = jsonObject.getString("status");
                String message = jsonObject.getString("message");
                String response_type_id = jsonObject.getString("response_type_id");
                String response_status_id = jsonObject.getString("response_status_id");

                // Only status 0, type 33 and status id 0 reaches the parse; every other reply,
                // including 463, is ignored without a callback.
                if (!(status.equals("463") && response_type_id.equals("-1") && response_status_id.equals("1"))
                        && status.equals("0") && response_type_id.equals("33") && response_status_id.equals("0")) {

                    String data = jsonObject.getString("data");
                    JSONObject obj = new JSONObject(data);

                    /*** Available Limit Details ****************/
                    JSONArray list = obj.getJSONArray("limit");
                    // Each item must carry all six keys; a missing one throws before
                    // DataStore.limitList is assigned.
                    for(int i = 0; i < list.length(); i++) {
                        JSONObject item = list.getJSONObject(i);
                        ReferenceData entity = new ReferenceData();

                        entity.setKey(item.getString("remaining"));
                        entity.setValue(item.getString("status"));
                        entity.setFooter(item.getString("priority"));
                        entity.setTitle(item.getString("name"));
                        entity.setHint(item.getString("used"));
                        entity.setSubtitle(item.getString("pipe"));
                        limits.add(entity);
                    }
                    DataStore.limitList = limits;

                    // A null AppConstants.resultListener at fetch time still lets the list be
                    // stored, with no callback.
                    if(listener!=null) {
                        listener.onResult(session,null,"1","2");
                    }
                }
            }

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(response);
            FirebaseCrashlytics.getInstance().recordException(e);
            if (AppConstants.initDone) Log.e(TAG, e.toString());
        }
        if (AppConstants.initDone) Log.e(TAG, "Response  :: " + response);
    }

    /**
     * Needs the session from getInstance; it reads the API token and customer id at call time, so
     * they must already be saved.
     */
    public void fetchLimits() {

        listener = AppConstants.resultListener;
        Map<String, String> param = new HashMap<>();
        param.put(AppConstants.apiTokenKey, session.getUserApiToken());
        param.put(AppConstants.custIdKey, session.getCustomerId());
        param.put(AppConstants.formatKey, AppConstants.jsonKey);

        Request<String> eTokenRequest = new ParamsRequest(AppConstants.ekoGetCustomersUrl, param, this, this);
        if (AppConstants.initDone) Log.e(TAG, AppConstants.ekoGetCustomersUrl + param.toString());
        // A 300000 ms first timeout and one retry at 600000 ms.
        eTokenRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
        requestQueue.add(eTokenRequest);
    }
}
