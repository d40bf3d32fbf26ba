/*
 * Fetches a user list from a URL with a parameter map and hands it to the app through DataStore
 * and a ConfirmListener. send stores the listener and URL in the shared singleton and queues a
 * ParamsRequest handled by this object. onResponse parses a JSON array into SummaryRecord objects,
 * publishes them in DataStore.orderList and signals "USER". Error responses map HTTP status to
 * fixed messages, and failures are recorded in Crashlytics prefixed by the URL.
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

import app.config.AppConstants;
import app.core.config.DataStore;
import app.core.listener.ConfirmListener;
import app.core.model.SummaryRecord;
import app.core.session.UserSession;
import app.network2.ParamsRequest;
import app.network2.RequestQueueManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserListRequest implements Response.Listener<String>, Response.ErrorListener {
    public static final String TAG = "w0";
    public static UserListRequest instance = null;

    public ConfirmListener listener;
    public String requestKey = "blank";
    public RequestQueue requestQueue;

    /**
     * Reset to a new empty list at the start of every onResponse.
     */
    public List<SummaryRecord> users;

    /**
     * Lazily creates the single instance; the UserSession constructed here is discarded.
     */
    public static UserListRequest getInstance(Context context) {
        if (instance == null) {
            instance = new UserListRequest(context);
            new UserSession(context);
        }
        return instance;
    }

    public UserListRequest(Context context) {
        requestQueue = RequestQueueManager.getInstance(context).getRequestQueue();
    }

    /**
     * The listener must be set here before any reply, since both callbacks use it unchecked.
     */
    public void send(ConfirmListener listener, String url, Map<String, String> params) {
        this.listener = listener;
        Request<String> request = new ParamsRequest(url, params, this, this);

        if (AppConstants.initDone) Log.e(TAG, url.toString() + params.toString());

        this.requestKey = url.toString();
        //network access cnfg
        request.setRetryPolicy( // set timeout limit to 300 sec
                new DefaultRetryPolicy(300000,
                        1,
                        1.0F));
        // Retry policy: 300000 ms first attempt, one retry at 600000 ms.
        requestQueue.add(request);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            // Only responses with a body get a status-specific message; others get the
            // internal-error message.
            if (error.networkResponse != null && error.networkResponse.data != null) {
                int statCode = (error.networkResponse != null) ? error.networkResponse.statusCode : 0;
                if(statCode == 404){
                    listener.onConfirm("ERROR", AppConstants.notFoundMessage);
                }else if(statCode == 500){
                    listener.onConfirm("ERROR", AppConstants.genericErrorMessage);
                }else if(statCode == 503){
                    listener.onConfirm("ERROR", AppConstants.maintenanceMessage);
                }else if(statCode == 504){
                    listener.onConfirm("ERROR", AppConstants.gatewayTimeoutMessage);
                }else {
                    listener.onConfirm("ERROR", AppConstants.internalServerErrorMessage);
                }
                if (AppConstants.initDone) Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
            } else {
                listener.onConfirm("ERROR", AppConstants.internalServerErrorMessage);
            }
        }catch (Exception ex) {
            ex.printStackTrace();
            listener.onConfirm("ERROR", AppConstants.internalServerErrorMessage);
        }
        // Recorded after the listener on every error path.
        FirebaseCrashlytics.getInstance().recordException(new Exception(requestKey + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try{
            users = new ArrayList<>();
            // "[]" here gives "ELSE" with "Server not Responding!", not an empty list;
            // DataStore.orderList keeps its previous value.
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")){
                JSONArray list = new JSONArray(response);
                for (int i = 0; i < list.length(); i++){
                    JSONObject object = list.getJSONObject(i);
                    SummaryRecord cr = new SummaryRecord();

                    // Keys go into setters with other names:
                    // {"username":"u1","name":"Ann","balance":"10","userid":"7"} sets total "u1",
                    // subtotal "Ann", header "10", remarks "7". A missing key throws and aborts
                    // the whole list.
                    cr.setTotal(object.getString("username"));
                    cr.setSubtotal(object.getString("name"));
                    cr.setHeader(object.getString("balance"));
                    cr.setRemarks(object.getString("userid"));
                    users.add(cr);

                }
                // Published only after every entry parsed successfully.
                DataStore.orderList = users;
                listener.onConfirm("USER", "Load");
            }
            else{
                listener.onConfirm("ELSE", "Server not Responding!");
            }
        }catch (Exception e){
            listener.onConfirm("ERROR","Something wrong happening!!");
            FirebaseCrashlytics.getInstance().recordException(new Exception(requestKey + " " + response));
            if (AppConstants.initDone) Log.e(TAG, e.toString());
        }

        // Logged after the listener, whichever branch ran.
        if (AppConstants.initDone) Log.e(TAG, "Response  :: " + response);
    }

}
