/*
 * Fetches a JSON array of banners over Volley, turns each entry into a SingleValue and publishes
 * the list in DataStore.bannerList for other screens to read. One shared instance comes from
 * getInstance, and fetch is the entry point: it stores the caller's ConfirmListener, queues a
 * ParamsRequest and makes this object the callback for both success and failure. The outcome
 * reaches the caller only through listener.onConfirm, as "899" for loaded banners or "ERROR" with
 * a message. Callers share the one listener field, so an answer goes to whichever listener the
 * latest fetch set.
 */
package app.api;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import app.config.AppConstants;
import app.core.config.DataStore;
import app.core.listener.ConfirmListener;
import app.core.model.SingleValue;
import app.core.session.UserSession;
import app.network2.ParamsRequest;
import app.network2.RequestQueueManager;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class BannerLoader implements Response.Listener<String>, Response.ErrorListener {
    public static final String TAG = "q0";
    /**
     * Created on the first getInstance call and reused afterwards; the Context passed on later
     * calls is ignored.
     */
    public static BannerLoader instance;
    public ConfirmListener listener;
    public RequestQueue queue;
    public List<SingleValue> bannerList;

    /**
     * Holds the URL of the latest fetch; both callbacks prefix their Crashlytics reports with it,
     * so "blank" appears there only if a callback runs before any fetch.
     */
    public String lastRequest = "blank";

    public BannerLoader(Context context) {
        queue = RequestQueueManager.getInstance(context).getRequestQueue();
    }

    public static BannerLoader getInstance(Context context) {
        if (instance == null) {
            instance = new BannerLoader(context);
            // the session object is not kept
            new UserSession(context);
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        String errorMessage;
        try {
            // With no networkResponse, as when no HTTP answer arrived at all, the status mapping
            // is skipped and the generic internal-server-error message is sent.
            if (volleyError.networkResponse != null && volleyError.networkResponse.data != null) {
                int statusCode = (volleyError.networkResponse != null) ? volleyError.networkResponse.statusCode : 0;
                if (statusCode == 404) {
                    errorMessage = AppConstants.notFoundMessage;
                    listener.onConfirm("ERROR", errorMessage);
                } else if (statusCode == 500) {
                    errorMessage = AppConstants.genericErrorMessage;
                    listener.onConfirm("ERROR", errorMessage);
                } else if (statusCode == 503) {
                    errorMessage = AppConstants.maintenanceMessage;
                    listener.onConfirm("ERROR", errorMessage);
                } else if (statusCode == 504) {
                    errorMessage = AppConstants.gatewayTimeoutMessage;
                    listener.onConfirm("ERROR", errorMessage);
                } else {
                    errorMessage = AppConstants.internalServerErrorMessage;
                    listener.onConfirm("ERROR", errorMessage);
                }
                if (AppConstants.initDone) Log.e(TAG, "onErrorResponse  :: " + volleyError.getMessage());
            } else {
                listener.onConfirm("ERROR", AppConstants.internalServerErrorMessage);
            }
        } catch (Exception e) {
            e.printStackTrace();
            listener.onConfirm("ERROR", AppConstants.internalServerErrorMessage);
        }
        // Runs after the listener call on every error path, the catch included, so each failed
        // request is reported once, tagged with its URL.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + volleyError.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            bannerList = new ArrayList<>();
            // These three bodies mean there are no banners: an empty list replaces
            // DataStore.bannerList, but the listener is not called on this path.
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                DataStore.bannerList = bannerList;
            } else {
                JSONArray parentObject = new JSONArray(response);

                for (int i = 0; i < parentObject.length(); i++) {
                    JSONObject jsonObject = parentObject.getJSONObject(i);

                    SingleValue banner = new SingleValue();
                    banner.setUnit(jsonObject.getString("position"));
                    // The base site URL and the relative path are joined as they are, with no
                    // separator added, so any slash between them must already be in one of the two
                    // values.
                    banner.setValue(AppConstants.siteUrl + jsonObject.getString("bannerurl"));
                    bannerList.add(banner);
                }
                // The list is published only after every entry has parsed; if a getString throws
                // midway, DataStore keeps its previous list and the catch sends ERROR instead of
                // "899".
                DataStore.bannerList = bannerList;
                listener.onConfirm("899", "Load");
            }

        } catch (Exception e) {
            listener.onConfirm("ERROR", "Something wrong happening!!");
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + response));
            if (AppConstants.initDone) Log.e(TAG, e.toString());
        }
        if (AppConstants.initDone) Log.e(TAG, "Response  :: " + response);
    }

    public void fetch(ConfirmListener listener, String url, Map<String, String> params) {
        this.listener = listener;
        final ParamsRequest request = new ParamsRequest(url, params, this, this);
        if (AppConstants.initDone) Log.e(TAG, url.toString() + params.toString());
        lastRequest = url.toString();
        // Volley timeout of 300000 ms with one retry and a multiplier of 1.0, so the retry waits
        // 300000 + 300000 × 1.0 = 600000 ms before the request finally fails.
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0F));
        queue.add(request);
    }
}
