/*
 * Sends form-parameter requests through the shared Volley queue and parses plan responses into
 * FullPlanRecord lists, published as DataStore.fullPlans. A caller gets the single instance and
 * calls sendRequest. Volley then calls onResponse or onErrorResponse on this object, which report
 * to the listener field. Two arrays are read, Plan and then Add-On Pack, and each entry carries a
 * nested price map keyed by term. Errors map to AppConstants messages and go to Crashlytics with
 * lastRequest.
 */
package app.network3;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import android.content.Context;
import android.util.Log;

import app.config.AppConstants;
import app.core.listener.ConfirmListener;
import app.core.session.UserSession;
import app.model2.FullPlanRecord;
import app.network2.ParamsRequest;
import app.network2.RequestQueueManager;
import app.store.DataStore;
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

// Singleton network loader that parses plan payloads and stores them in memory
public class PlanLoader implements Response.Listener<String>, Response.ErrorListener{
    public static PlanLoader instance;
    public RequestQueue queue;
    public static final String TAG = "b";
    public String lastRequest = "blank";

    public PlanLoader(Context context) {
        queue = RequestQueueManager.getInstance(context).getRequestQueue();
    }

    /**
     * The first call creates the instance and a UserSession; the context is not used on later
     * calls.
     */
    public static PlanLoader getInstance(Context context) {
        if (instance == null) {
            instance = new PlanLoader(context);
            //session is initiated via this context
            new UserSession(context);
        }

        return instance;
    }
    // network response callbacks

    @Override
    public void onErrorResponse(VolleyError error) {

        // Same mapping as the other loaders: 404, 500, 503 and 504 have their own messages, and
        // any other code or a missing body falls back to internalServerErrorMessage.
        try {
            NetworkResponse networkResponse = error.networkResponse;
            if (networkResponse != null && networkResponse.data != null) {
                int statusCode = 0;
                if (networkResponse != null) {
                    statusCode = networkResponse.statusCode;
                    if (statusCode==404){
                        listener.onConfirm("ERROR", AppConstants.notFoundMessage);
                    }else if (statusCode==500){
                        listener.onConfirm("ERROR", AppConstants.genericErrorMessage);
                    }else if (statusCode==503){
                        listener.onConfirm("ERROR", AppConstants.maintenanceMessage);
                    }else if (statusCode==504){
                        listener.onConfirm("ERROR", AppConstants.gatewayTimeoutMessage);
                    }else{
                        listener.onConfirm("ERROR", AppConstants.internalServerErrorMessage);
                    }


                    if (AppConstants.initDone) Log.e(TAG,"onErrorResponse  :: "+error.getMessage());

                }
            } else {
                listener.onConfirm("ERROR", AppConstants.internalServerErrorMessage);
            }
        }catch (Exception eo){
            eo.printStackTrace();
            listener.onConfirm("ERROR", AppConstants.internalServerErrorMessage);
        }
        // Every error, whatever the branch, is also recorded with the last URL.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + error.toString()));
    }
    public FullPlanRecord lastPlan;
    /**
     * New list per response, assigned to DataStore.fullPlans, so both point at the same list.
     */
    public List<FullPlanRecord> items;
    @Override
    public void onResponse(String response) {
        try {
            items = new ArrayList<>();

            // The bodies "null", "" and "[]" give ELSE and leave DataStore untouched.
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")){
                JSONObject jsonObject = new JSONObject(response);
                String records = jsonObject.has("records")? jsonObject.getString("records"):"";
                String status = jsonObject.has("status")? jsonObject.getString("status"):"";
                // Only the string "1" enters parsing. Other statuses skip it but still fall
                // through to publish the empty list and report SUCCESS.
                if (status.equals("1")){
                    //Full Plan
                    records = jsonObject.getString("records");
                    JSONObject records_Json = new JSONObject(records);
                    // Plan entries are added before Add-On Pack entries, and each is tagged with
                    // its array key as type.
                    if (records_Json.has("Plan")) {
                        JSONArray full_plan_json = new JSONArray(records_Json.getString("Plan"));

                        for (int i = 0; i < full_plan_json.length(); i++) {
                            JSONObject jj = full_plan_json.getJSONObject(i);
                            // Each price starts as "0", which is kept when rs or a term key is
                            // absent.
                            String rs_val_one_month = "0";
                            String rs_val_3_month = "0";
                            String rs_val_6_month = "0";
                            String rs_val_1_YEAR = "0";

                            // rs is parsed as a JSON object keyed by "1 MONTHS", "3 MONTHS", "6
                            // MONTHS" and "1 YEAR"; other keys are ignored. Example: rs {"1
                            // MONTHS":"199","1 YEAR":"1999"} gives oneMonth "199", threeMonths
                            // "0", sixMonths "0" and oneYear "1999". An rs that is not a JSON
                            // object throws, and the whole response ends in ERROR.
                            if (jj.has("rs")) {
                                String rs_val = jj.getString("rs");
                                JSONObject jjj = new JSONObject(rs_val);

                                if (jjj.has("1 MONTHS"))rs_val_one_month = jjj.getString("1 MONTHS");
                                if (jjj.has("3 MONTHS"))rs_val_3_month = jjj.getString("3 MONTHS");
                                if (jjj.has("6 MONTHS"))rs_val_6_month = jjj.getString("6 MONTHS");
                                if (jjj.has("1 YEAR"))rs_val_1_YEAR = jjj.getString("1 YEAR");
                            }
                            String desc = jj.has("desc") ? jj.getString("desc"):"";
                            // plan_name becomes the record's name; missing text fields default to
                            // empty strings.
                            String plan_name = jj.has("plan_name") ? jj.getString("plan_name"):"";
                            String last_update = jj.has("last_update") ? jj.getString("last_update"):"";
                            String type = "Plan";
                            lastPlan = new FullPlanRecord(rs_val_one_month, rs_val_3_month, rs_val_6_month
                                    , rs_val_1_YEAR, desc, plan_name, last_update, type);
                            items.add(lastPlan);
                        }
                    }

                    //Add-On
                    if (records_Json.has("Add-On Pack")) {
                        JSONArray addon_plan_json = new JSONArray(records_Json.getString("Add-On Pack"));

                        for (int i = 0; i < addon_plan_json.length(); i++) {
                            JSONObject jj = addon_plan_json.getJSONObject(i);
                            String rs_val_one_month = "0";
                            String rs_val_3_month = "0";
                            String rs_val_6_month = "0";
                            String rs_val_1_YEAR = "0";
                            if (jj.has("rs")) {
                                String rs_val = jj.getString("rs");
                                JSONObject jjj = new JSONObject(rs_val);

                                if (jjj.has("1 MONTHS"))rs_val_one_month = jjj.getString("1 MONTHS");
                                if (jjj.has("3 MONTHS"))rs_val_3_month = jjj.getString("3 MONTHS");
                                if (jjj.has("6 MONTHS"))rs_val_6_month = jjj.getString("6 MONTHS");
                                if (jjj.has("1 YEAR"))rs_val_1_YEAR = jjj.getString("1 YEAR");

                            }
                            String desc = jj.has("desc") ? jj.getString("desc"):"";
                            String plan_name = jj.has("plan_name") ? jj.getString("plan_name"):"";
                            String last_update = jj.has("last_update") ? jj.getString("last_update"):"";
                            String type = "Add-On Pack";
                            lastPlan = new FullPlanRecord(rs_val_one_month, rs_val_3_month, rs_val_6_month
                                    , rs_val_1_YEAR, desc, plan_name, last_update, type);
                            items.add(lastPlan);
                        }
                    }

                }
                // Reached for any parsed JSON object, so SUCCESS is reported even when status was
                // not "1" and the list is empty.
                DataStore.fullPlans = items;
                listener.onConfirm("SUCCESS", "Load");
            }else {
                listener.onConfirm("ELSE", "No Record Found!");
            }

        } catch (Exception e) {
            // A parse failure leaves DataStore.fullPlans as it was before this response.
            listener.onConfirm("ERROR", "Something wrong happening!!");
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + response));
            if (AppConstants.initDone) Log.e(TAG,e.toString());
        }
        if (AppConstants.initDone) Log.e(TAG,"Response  :: "+response);
    }
    public ConfirmListener listener;
    public void sendRequest(ConfirmListener listener,  final String url, final Map<String, String> params) {
        this.listener = listener;
        // This object handles both callbacks, so the reply goes to whichever listener the field
        // holds when it arrives.
        Request<String> string = new ParamsRequest(url,params, this, this);
        {
            if (AppConstants.initDone) Log.e(TAG,url.toString() + params.toString());
            lastRequest = url.toString();
        }
        // Initial timeout of 300000 ms with one retry, as in the other loaders.
        string.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
        queue.add(string);
    }
}
