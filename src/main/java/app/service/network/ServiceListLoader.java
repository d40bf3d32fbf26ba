/*
 * Fetches a service's sub-service list over Volley and reports the outcome through a
 * ConfirmListener. fetchServices stores the listener and request key, then queues a ParamsRequest
 * with this object as both success and error callback. Volley then calls onResponse or
 * onErrorResponse, which answer the stored listener with "PLAN" or "ERROR". On success the parsed
 * list is also placed in DataStore.subServiceList. Each fetch replaces the listener and key that
 * the next callback uses.
 */
package app.service.network;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import app.core.config.DataStore;
import app.core.listener.ConfirmListener;
import app.core.session.UserSession;
import app.config.AppConstants;
import app.network2.ParamsRequest;
import app.network2.RequestQueueManager;
import app.service.model.SubService;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServiceListLoader implements Response.Listener<String>, Response.ErrorListener {
    public final static String TAG = "a";
    public static ServiceListLoader instance = null;
    public List<SubService> subServices;
    public RequestQueue requestQueue;
    public ConfirmListener confirmListener;
    /**
     * Type of the latest fetch, prefixed to crash reports; "blank" until the first fetch.
     */
    public String lastRequestKey = "blank";

    public ServiceListLoader(Context context) {
        requestQueue = RequestQueueManager.getInstance(context)
                .getRequestQueue();
    }

    /**
     * Only the first call uses the context, to build the loader and a UserSession; later calls
     * return the same instance and ignore their argument.
     */
    public static ServiceListLoader getInstance(Context context) {
        if (instance == null) {
            instance = new ServiceListLoader(context);
            new UserSession(context);
        }

        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Called for network failures and timeouts; confirmListener must already be set by
        // fetchServices.
        confirmListener.onConfirm("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");
        if (AppConstants.initDone)
            Log.e(TAG, "onErrorResponse  :: " + error.toString());
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequestKey+" "+error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            JSONObject obj;
            // The field is reset for every response, so it is empty even when parsing later fails.
            subServices = new ArrayList<>();

            // A literal "null", an empty body or "[]" counts as no data and takes the ERROR
            // branch.
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {

                obj = new JSONObject(response);
                // This default gives an empty loop when there is no sub_services key, so the
                // listener still gets PLAN with an empty list.
                String sub_service = "[]";
                if (obj.has("name")) {
                    obj.getString("name");
                }
                if (obj.has("description_api")) {
                    obj.getString("description_api");
                }if (obj.has("code")) {
                    obj.getString("code");
                }
                if (obj.has("type")) {
                    obj.getString("type");
                }


                if (obj.has("sub_services")) {
                    sub_service = obj.getString("sub_services");
                }
                JSONArray jsonArray1 = new JSONArray(sub_service);
                // Each element needs all six keys. If one is missing, a JSONException jumps to the
                // catch, and DataStore keeps its old list. For example, if the second of two items
                // has no amount, the first item is parsed but the listener gets ERROR.
                for (int i = 0; i < jsonArray1.length(); i++) {
                    JSONObject jsonObject = jsonArray1.getJSONObject(i);
                    SubService subService = new SubService();
                    subService.setName(jsonObject.getString("name"));
                    subService.setSubProduct(jsonObject.getString("sub_product"));
                    subService.setDescription(jsonObject.getString("description"));
                    subService.setPackageKey(jsonObject.getString("package_key"));
                    subService.setParentName(jsonObject.getString("parent_name"));
                    subService.setAmount(jsonObject.getString("amount"));
                    subServices.add(subService);
                }

                DataStore.subServiceList = subServices;
                // PLAN means the list is ready in DataStore; the second argument is the literal
                // text "null".
                confirmListener.onConfirm("PLAN", "null");
            } else {
                confirmListener.onConfirm("ERROR", "Server not Responding!");
                FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequestKey+" "+response));
            }
        } catch (Exception e) {
            confirmListener.onConfirm("ERROR", "Something wrong happening!!");
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequestKey+" "+response));
            if (AppConstants.initDone)
                Log.e(TAG, e.toString());

        }
        // Logged after both success and failure, but only once app init is done.
        if (AppConstants.initDone)
            Log.e(TAG, "Response  :: " + response);
    }

    public void fetchServices(ConfirmListener listener, String type, Map<String, String> jsonParams) {
        confirmListener = listener;
        lastRequestKey = type.toString();
        Request<String> request = new ParamsRequest(type, jsonParams, this, this);
        if (AppConstants.initDone)
            Log.e(TAG, type.toString() + jsonParams.toString());
        // The timeout is 5*60*1000 = 300000 ms with one retry, and the multiplier 1.0 keeps the
        // retry's timeout the same.
        request.setRetryPolicy(new DefaultRetryPolicy(5 * 60 * 1000, 1, 1.0f));
        requestQueue.add(request);
    }
}
