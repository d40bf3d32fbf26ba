package app.network3;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.config.AppConstants;
import app.core.listener.ConfirmListener;
import app.model2.OfferRecord;
import app.network2.ParamsRequest;
import app.network2.RequestQueueManager;
import app.store.DataStore;

/** R-offers of a mobile number from the mPlan service: {status, records[{rs, desc}]} into DataStore.offers. */
public class RofferService implements Response.Listener<String>, Response.ErrorListener {
    public static RofferService instance;
    public RequestQueue queue;
    public ConfirmListener listener;
    public String lastRequest = "blank";

    public RofferService(Context context) {
        queue = RequestQueueManager.getInstance(context).getRequestQueue();
    }

    public static RofferService getInstance(Context context) {
        if (instance == null) {
            instance = new RofferService(context);
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        int status = error.networkResponse != null ? error.networkResponse.statusCode : 0;
        if (status == 404) {
            listener.onConfirm("ERROR", AppConstants.notFoundMessage);
        } else if (status == 500) {
            listener.onConfirm("ERROR", AppConstants.genericErrorMessage);
        } else if (status == 503) {
            listener.onConfirm("ERROR", AppConstants.maintenanceMessage);
        } else {
            listener.onConfirm("ERROR", AppConstants.internalServerErrorMessage);
        }
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + error));
    }

    @Override
    public void onResponse(String response) {
        try {
            JSONObject answer = new JSONObject(response);
            List<OfferRecord> items = new ArrayList<>();
            if (answer.optString("status").equals("1")) {
                JSONArray records = answer.getJSONArray("records");
                for (int i = 0; i < records.length(); i++) {
                    JSONObject offer = records.getJSONObject(i);
                    items.add(new OfferRecord(offer.getString("rs"), offer.optString("desc"), "", "", "ROFFER"));
                }
                DataStore.offers = items;
                listener.onConfirm("SUCCESS", "Load");
            } else {
                DataStore.offers = items;
                listener.onConfirm("FAILED", answer.optString("message", "No offer found for this number"));
            }
        } catch (Exception e) {
            listener.onConfirm("ERROR", "Something wrong happening!!");
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + response));
        }
    }

    public void sendRequest(ConfirmListener listener, String url, Map<String, String> params) {
        this.listener = listener;
        lastRequest = url + params.keySet();
        Request<String> request = new ParamsRequest(url, params, this, this);
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
        queue.add(request);
    }
}
