/*
 * Fetches offer settings over Volley and saves them to UserSession; no listener is notified.
 * sendRequest queues a ParamsRequest that reports back here, and onResponse reads three fields
 * from a JSON object and passes them to session.saveOffers. onErrorResponse only records the
 * failure in Crashlytics. The static session is created in getInstance, which therefore has to run
 * before any reply is handled.
 */
package app.api;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Map;

import org.json.JSONObject;

import app.config.AppConstants;
import app.core.listener.ConfirmListener;
import app.core.session.UserSession;
import app.network2.ParamsRequest;
import app.network2.RequestQueueManager;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class OfferApi implements Response.Listener<String>, Response.ErrorListener {
    public static final String TAG = "f0";
    public static OfferApi instance = null;
    /**
     * Static and assigned only inside getInstance, so it is shared by the single instance and is
     * null until getInstance runs.
     */
    public static UserSession session;
    public RequestQueue requestQueue;
    public String lastRequest = "blank";


    public OfferApi(Context context) {
        requestQueue = RequestQueueManager.getInstance(context).getRequestQueue();
    }

    public static OfferApi getInstance(Context context) {
        if (instance == null) {
            instance = new OfferApi(context);
            session = new UserSession(context);
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + error.toString()));
        } catch (Exception ev) {
            ev.printStackTrace();
        }
    }

    @Override
    public void onResponse(String response) {
        try {
            // The body must be a JSON object with enableoffer, title and content keys; anything
            // else throws into the catch, which records the URL plus the raw body.
            JSONObject dataObj = new JSONObject(response);

            if (response.equals("null") || response.equals("") || response.equals("[]")) {
            } else {
                String enableOffer = dataObj.getString("enableoffer");
                String title = dataObj.getString("title");
                String content = dataObj.getString("content");
                session.saveOffers(enableOffer, title, content);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + response));
            if (AppConstants.initDone)
                Log.e(TAG, e.toString());
        }
        if (AppConstants.initDone)
            Log.e(TAG, "Response  :: " + response);
    }

    /**
     * The callback argument is not kept, so callers hear nothing back and the result reaches only
     * the session.
     */
    public void sendRequest(ConfirmListener callback, String url, Map<String, String> params) {
        Request<String> request = new ParamsRequest(url, params, this, this);
        if (AppConstants.initDone)
            Log.e(TAG, url.toString() + params.toString());
        lastRequest = url.toString();
        // offers are fetched without retries
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);
    }
}
