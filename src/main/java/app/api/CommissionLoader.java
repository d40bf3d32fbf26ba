/*
 * Downloads the commission structure as a tree of groups, provider entries and slab ranges, and
 * publishes the groups in DataStore.commissions. getInstance supplies the shared loader. request
 * clears DataStore.providers, records the listener and URL, and queues the call. onResponse wraps
 * the reply, then walks each group, its data entries and, for slab entries, their ranges, filling
 * OrderGroup, ProductItem and StatusRecord objects. The listener then gets "COMM" on success or
 * "ERROR" on any HTTP or parse failure, and each failure is also sent to Crashlytics.
 */
package app.api;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import app.config.AppConstants;
import app.core.config.DataStore;
import app.core.listener.ConfirmListener;
import app.core.model.OrderGroup;
import app.core.model.ProductItem;
import app.core.model.StatusRecord;
import app.network2.ParamsRequest;
import app.network2.RequestQueueManager;
import app.core.session.UserSession;

public class CommissionLoader implements Response.Listener<String>, Response.ErrorListener {

    public String lastRequest = "blank";
    public static final String TAG = "j";
    public static CommissionLoader instance;
    public RequestQueue requestQueue;
    /**
     * Rebuilt on every reply. After a full parse it holds one OrderGroup per element of the reply
     * array.
     */
    public List<OrderGroup> commissions;
    public List<ProductItem> providers;
    public List<StatusRecord> slabs;
    public ConfirmListener listener;

    public CommissionLoader(Context context) {

        requestQueue = RequestQueueManager.getInstance(context).getRequestQueue();
    }

    /**
     * Returns the single shared loader. Only the first call's Context is used to reach the request
     * queue.
     */
    public static CommissionLoader getInstance(Context context) {

        if (instance == null) {

            instance = new CommissionLoader(context);
            new UserSession(context);
        }

        return instance;
    }

    /**
     * Uses the same status mapping as the other request classes. 404, 500, 503 and 504 each get
     * their own AppConstants message, and any other status or a missing response gets
     * internalServerErrorMessage. Crashlytics records every failure.
     */
    @Override
    public void onErrorResponse(VolleyError error) {

        try {
            NetworkResponse networkResponse = error.networkResponse;
            if (networkResponse != null && networkResponse.data != null) {
                int status = 0;
                if (networkResponse != null) {
                    status = networkResponse.statusCode;
                }
                if(status == 404){
                    listener.onConfirm("ERROR", AppConstants.notFoundMessage);
                } else if(status == 500){
                    listener.onConfirm("ERROR", AppConstants.genericErrorMessage);
                } else if(status == 503){
                    listener.onConfirm("ERROR", AppConstants.maintenanceMessage);
                } else if(status == 504){
                    listener.onConfirm("ERROR", AppConstants.gatewayTimeoutMessage);
                } else{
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
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest+" "+error.toString()));

    }

    @Override
    public void onResponse(String response) {

        try {
            // The three lists are replaced before the body is checked. A failed reply therefore
            // leaves them empty or partly filled, while DataStore.commissions keeps the last set
            // that parsed fully.
            commissions = new ArrayList<OrderGroup>();
            providers = new ArrayList<ProductItem>();
            slabs = new ArrayList<StatusRecord>();

            // Unlike the other request classes, an empty array here is reported as "ERROR", not
            // "ELSE".
            if(response.equals("null") || response.equals("") || response.equals("[]")) {
                listener.onConfirm("ERROR", "Server not Responding!");
            } else {
                // The server sends a bare array; wrap it so it can be read as an object.
                StringBuffer sboffersList = new StringBuffer();
                sboffersList.append("{\"listview\":");
                sboffersList.append(response);
                sboffersList.append("}");

                // Example: a reply [{...},{...}] becomes {"listview":[{...},{...}]} and yields two
                // groups.
                JSONObject beneficiaryObject = new JSONObject(sboffersList.toString());
                JSONArray parentArray = beneficiaryObject.getJSONArray("listview");
                for (int i = 0; i < parentArray.length(); i++) {
                    JSONObject finalObject = parentArray.getJSONObject(i);
                    OrderGroup group = new OrderGroup();
                    // Each group needs providertype, icon, providerscount and a data array. Any
                    // missing key or wrong type throws, and the whole load ends in "ERROR".
                    group.setOrderType(finalObject.getString("providertype"));
                    group.setOrderName(finalObject.getString("icon"));
                    group.setCount(finalObject.getInt("providerscount"));

                    JSONArray dataArray = finalObject.getJSONArray("data");
                    for (int j = 0; j < dataArray.length(); j++) {
                        JSONObject subjsonObject = dataArray.getJSONObject(j);
                        ProductItem item = new ProductItem();
                        item.setProductCode(subjsonObject.getString("providername"));
                        item.setPrice(subjsonObject.getInt("providercode"));
                        item.setActive(subjsonObject.getBoolean("ispercent"));
                        item.setProductName(subjsonObject.getString("commission"));
                        item.setFeatured(subjsonObject.getBoolean("isslab"));
                        item.setQuantity(subjsonObject.getInt("slabcount"));

                        // The slab array is read only when isslab is true, so entries without
                        // slabs may leave that key out.
                        if(subjsonObject.getBoolean("isslab")){
                            JSONArray slabsArray = subjsonObject.getJSONArray("slab");
                            for (int k = 0; k < slabsArray.length(); k++) {
                                JSONObject slabObject = slabsArray.getJSONObject(k);
                                StatusRecord slab = new StatusRecord();
                                slab.setPriority(slabObject.getInt("min"));
                                slab.setLevel(slabObject.getInt("max"));
                                slab.setEnabled(slabObject.getBoolean("ispercent"));
                                slab.setLabel(slabObject.getString("commission"));

                                slabs.add(slab);
                                item.setVariants(slabs);
                            }
                        }
                        providers.add(item);

                        group.setItems(providers);
                    }

                    commissions.add(group);
                }
                // Published only after every group has parsed. The listener is then told "COMM",
                // with the literal text "null" as its message.
                DataStore.commissions = commissions;
                listener.onConfirm("COMM", "null");
            }
        } catch (Exception e) {

            listener.onConfirm("ERROR", "Something wrong happening!!");
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest+" "+response));
            if (AppConstants.initDone)
                Log.e(TAG, e.toString());
        }

        if (AppConstants.initDone)
            Log.e(TAG, "Response  :: " + response);

    }

    public void request(ConfirmListener callback, String URL, Map<String,String> params) {

        // Cleared before the new request is queued, whether or not the request later succeeds.
        DataStore.providers = null;
        this.listener = callback;
        // Request a string response from the provided URL.
        Request<String> stringRequest = new ParamsRequest(URL, params, this, this);

        if (AppConstants.initDone)
            Log.e(TAG, URL.toString() + params.toString());

        lastRequest = URL.toString();
        // Same policy as the other request classes: a 300000 ms timeout and one retry, whose
        // timeout doubles to 600000 ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                300000,
                1,
                1.0F
        ));
        // Add the request to the RequestQueue.
        requestQueue.add(stringRequest);
    }

}
