package app.api;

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
import app.core.config.DataStore;
import app.core.listener.ConfirmListener;
import app.core.model.OutstandingEntry;
import app.core.model.OutstandingMember;
import app.core.model.OutstandingTotals;
import app.network2.ParamsRequest;
import app.network2.RequestQueueManager;

/**
 * Outstanding report requests: the report by member ("OUT"), one member's credits with their
 * collections ("OUTD"), and collecting an amount ("COLLECT"); lists go to DataStore.
 */
public class OutstandingRequest {
    public static OutstandingRequest instance;
    public RequestQueue requestQueue;

    public static OutstandingRequest getInstance(Context context) {
        if (instance == null) instance = new OutstandingRequest(context);
        return instance;
    }

    public OutstandingRequest(Context context) {
        requestQueue = RequestQueueManager.getInstance(context).getRequestQueue();
    }

    public void request(final ConfirmListener listener, final String url, Map<String, String> params) {
        Request<String> request = new ParamsRequest(url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                answer(listener, url, response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                int code = error.networkResponse != null ? error.networkResponse.statusCode : 0;
                listener.onConfirm("ERROR", code == 404 ? AppConstants.notFoundMessage
                        : code == 503 ? AppConstants.maintenanceMessage : AppConstants.internalServerErrorMessage);
                FirebaseCrashlytics.getInstance().recordException(new Exception(url + " " + error));
            }
        });
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 0, 1.0F));
        requestQueue.add(request);
    }

    public void answer(ConfirmListener listener, String url, String response) {
        try {
            JSONObject object = new JSONObject(response);
            if (!object.optString("statuscode").equals("SUCCESS")) {
                listener.onConfirm("ERROR", object.optString("status"));
            } else if (url.equals(AppConstants.collectUrl)) {
                listener.onConfirm("COLLECT", object.optString("status"));
            } else {
                DataStore.outstandingTotals = new OutstandingTotals(object);
                JSONArray list = object.getJSONArray("list");
                if (url.equals(AppConstants.outstandingUrl)) {
                    List<OutstandingMember> members = new ArrayList<>();
                    for (int i = 0; i < list.length(); i++) members.add(new OutstandingMember(list.getJSONObject(i)));
                    DataStore.outstandingMembers = members;
                    listener.onConfirm("OUT", object.optString("status"));
                } else {
                    List<OutstandingEntry> entries = new ArrayList<>();
                    for (int i = 0; i < list.length(); i++) entries.add(new OutstandingEntry(list.getJSONObject(i)));
                    DataStore.outstandingList = entries;
                    listener.onConfirm("OUTD", object.optString("status"));
                }
            }
        } catch (Exception e) {
            listener.onConfirm("ERROR", AppConstants.internalServerErrorMessage);
            FirebaseCrashlytics.getInstance().recordException(new Exception(url + " " + response));
        }
    }
}
