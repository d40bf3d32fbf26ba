/*
 * Sends form-parameter requests through the app's shared Volley queue and turns offer responses
 * into OfferRecord lists. A caller gets the single instance, then calls sendRequest with a
 * ConfirmListener; Volley later calls onResponse or onErrorResponse, which report a status word
 * and a message to that listener. A successful payload is parsed category by category into items,
 * which is then published as DataStore.offers. Failures are mapped to user messages from
 * AppConstants and recorded in Crashlytics together with lastRequest, the URL of the most recent
 * request.
 */
package app.network3;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import android.content.Context;
import android.util.Log;

import app.config.AppConstants;
import app.core.listener.ConfirmListener;
import app.core.session.UserSession;
import app.model2.OfferRecord;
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

// Singleton network loader that parses offer payloads and stores them in memory
public class BundleLoader implements Response.Listener<String>, Response.ErrorListener{
    /**
     * Set once by getInstance, which does no locking.
     */
    public static BundleLoader instance;
    /**
     * Queue shared through RequestQueueManager, taken once at construction.
     */
    public RequestQueue queue;
    public static final String TAG = "c";
    /**
     * URL of the most recent sendRequest, prefixed to every crash report; it reads "blank" until
     * the first request and is overwritten by each later one, so it names the latest request sent.
     */
    public String lastRequest = "blank";

    public BundleLoader(Context context) {
        queue = RequestQueueManager.getInstance(context).getRequestQueue();
    }

    /**
     * Creates the instance and builds a UserSession from the given context only on the first call;
     * on later calls the context argument is ignored.
     */
    public static BundleLoader getInstance(Context context) {
        if (instance == null) {
            instance = new BundleLoader(context);
            //session is initiated via this context
            new UserSession(context);
        }

        return instance;
    }
    // network response callbacks

    @Override
    public void onErrorResponse(VolleyError error) {

        // Chooses one message per error. With a response body, the HTTP status picks it: for
        // example, 503 gives maintenanceMessage and 502 falls through to
        // internalServerErrorMessage. With no response or no body, as with a timeout,
        // internalServerErrorMessage is used. An exception while reporting also ends in
        // internalServerErrorMessage.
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


                    // Logging is gated on AppConstants.initDone, as in every log call of this
                    // class.
                    if (AppConstants.initDone) Log.e(TAG,"onErrorResponse  :: "+error.getMessage());

                }
            } else {
                listener.onConfirm("ERROR", AppConstants.internalServerErrorMessage);
            }
        }catch (Exception eo){
            eo.printStackTrace();
            listener.onConfirm("ERROR", AppConstants.internalServerErrorMessage);
        }
        // Runs after every error path, so each failure is recorded in Crashlytics with the last
        // request URL and the error text.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + error.toString()));
    }
    /**
     * Most recently built record; after a full parse it is the last entry of the last category
     * present.
     */
    public OfferRecord lastOffer;
    /**
     * Assigned to DataStore.offers after parsing, so the store and this field refer to the same
     * list object.
     */
    public List<OfferRecord> items;
    @Override
    public void onResponse(String response) {
        try {
            // A fresh list for each response, so records from an earlier response never mix into
            // this one.
            items = new ArrayList<>();

            // The bodies "null", "" and "[]" count as no data and give ELSE without touching
            // DataStore. Any other body must be a JSON object; otherwise parsing throws and the
            // catch reports ERROR.
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")){
                JSONObject jsonObject = new JSONObject(response);
                String records = jsonObject.has("records")? jsonObject.getString("records"):"";
                String status = jsonObject.has("status")? jsonObject.getString("status"):"";
                // Only the string "1" counts as success; because getString converts its value to
                // text, a numeric 1 matches too.
                if (status.equals("1")){
                    //Load offers
                    records = jsonObject.getString("records");
                    JSONObject records_Json = new JSONObject(records);
                    // Categories are read in a fixed order (FULLTT, TOPUP, 3G/4G, RATE CUTTER,
                    // SMS, Romaing, COMBO, FRC), so items is grouped in that order and absent keys
                    // are skipped. Example: records
                    // {"TOPUP":[{"rs":"10"}],"SMS":[{"rs":"5","desc":"x"}]} yields a TOPUP record
                    // with code "10" and empty desc, then an SMS record with code "5" and desc
                    // "x".
                    if (records_Json.has("FULLTT")){
                        //FULLTT
                        JSONArray full_tt_json = new JSONArray(records_Json.getString("FULLTT"));
                        for (int i=0; i < full_tt_json.length(); i++){
                            JSONObject jj = full_tt_json.getJSONObject(i);
                            // rs is required: getString throws when it is missing, which abandons
                            // the whole response with ERROR and leaves DataStore.offers unchanged.
                            // desc, validity and last_update default to empty strings.
                            String code = jj.getString("rs");
                            String desc = jj.has("desc") ? jj.getString("desc"):"";
                            String validity = jj.has("validity") ? jj.getString("validity"):"";
                            String last_update = jj.has("last_update") ? jj.getString("last_update"):"";
                            // The record type is the category key itself, so it matches the JSON
                            // key exactly.
                            String type = "FULLTT";
                            lastOffer = new OfferRecord(code, desc, validity, last_update, type);
                            items.add(lastOffer);
                        }
                    }

                    if (records_Json.has("TOPUP")){
                        //TOPUP
                        JSONArray topup_json = new JSONArray(records_Json.getString("TOPUP"));
                        for (int i=0; i < topup_json.length(); i++){
                            JSONObject jj = topup_json.getJSONObject(i);
                            String code = jj.getString("rs");
                            String desc = jj.has("desc") ? jj.getString("desc"):"";
                            String validity = jj.has("validity") ? jj.getString("validity"):"";
                            String last_update = jj.has("last_update") ? jj.getString("last_update"):"";
                            String type = "TOPUP";
                            lastOffer = new OfferRecord(code, desc, validity, last_update, type);
                            items.add(lastOffer);
                        }
                    }

                    if (records_Json.has("3G/4G")){
                        //3G/4G
                        JSONArray g34_json = new JSONArray(records_Json.getString("3G/4G"));
                        for (int i=0; i < g34_json.length(); i++){
                            JSONObject jj = g34_json.getJSONObject(i);
                            String code = jj.getString("rs");
                            String desc = jj.has("desc") ? jj.getString("desc"):"";
                            String validity = jj.has("validity") ? jj.getString("validity"):"";
                            String last_update = jj.has("last_update") ? jj.getString("last_update"):"";
                            String type = "3G/4G";
                            lastOffer = new OfferRecord(code, desc, validity, last_update, type);
                            items.add(lastOffer);
                        }
                    }

                    if (records_Json.has("RATE CUTTER")){
                        //RATE CUTTER
                        JSONArray rate_cutter_json = new JSONArray(records_Json.getString("RATE CUTTER"));
                        for (int i=0; i < rate_cutter_json.length(); i++){
                            JSONObject jj = rate_cutter_json.getJSONObject(i);
                            String code = jj.getString("rs");
                            String desc = jj.has("desc") ? jj.getString("desc"):"";
                            String validity = jj.has("validity") ? jj.getString("validity"):"";
                            String last_update = jj.has("last_update") ? jj.getString("last_update"):"";
                            String type = "RATE CUTTER";
                            lastOffer = new OfferRecord(code, desc, validity, last_update, type);
                            items.add(lastOffer);
                        }
                    }

                    if (records_Json.has("SMS")){
                        //SMS
                        JSONArray sms_json = new JSONArray(records_Json.getString("SMS"));
                        for (int i=0; i < sms_json.length(); i++){
                            JSONObject jj = sms_json.getJSONObject(i);
                            String code = jj.getString("rs");
                            String desc = jj.has("desc") ? jj.getString("desc"):"";
                            String validity = jj.has("validity") ? jj.getString("validity"):"";
                            String last_update = jj.has("last_update") ? jj.getString("last_update"):"";
                            String type = "SMS";
                            lastOffer = new OfferRecord(code, desc, validity, last_update, type);
                            items.add(lastOffer);
                        }
                    }

                    // Both the key looked up and the type stored are the exact string "Romaing".
                    if (records_Json.has("Romaing")){
                        //Roaming
                        JSONArray fc_json = new JSONArray(records_Json.getString("Romaing"));
                        for (int i=0; i < fc_json.length(); i++){
                            JSONObject jj = fc_json.getJSONObject(i);
                            String code = jj.getString("rs");
                            String desc = jj.has("desc") ? jj.getString("desc"):"";
                            String validity = jj.has("validity") ? jj.getString("validity"):"";
                            String last_update = jj.has("last_update") ? jj.getString("last_update"):"";
                            String type = "Romaing";
                            lastOffer = new OfferRecord(code, desc, validity, last_update, type);
                            items.add(lastOffer);
                        }
                    }

                    if (records_Json.has("COMBO")){
                        //COMBO
                        JSONArray voice_json = new JSONArray(records_Json.getString("COMBO"));
                        for (int i=0; i < voice_json.length(); i++){
                            JSONObject jj = voice_json.getJSONObject(i);
                            String code = jj.getString("rs");
                            String desc = jj.has("desc") ? jj.getString("desc"):"";
                            String validity = jj.has("validity") ? jj.getString("validity"):"";
                            String last_update = jj.has("last_update") ? jj.getString("last_update"):"";
                            String type = "COMBO";
                            lastOffer = new OfferRecord(code, desc, validity, last_update, type);
                            items.add(lastOffer);
                        }
                    }

                    if (records_Json.has("FRC")){
                        //FRC
                        JSONArray romaing_json = new JSONArray(records_Json.getString("FRC"));
                        for (int i=0; i < romaing_json.length(); i++){
                            JSONObject jj = romaing_json.getJSONObject(i);
                            String code = jj.getString("rs");
                            String desc = jj.has("desc") ? jj.getString("desc"):"";
                            String validity = jj.has("validity") ? jj.getString("validity"):"";
                            String last_update = jj.has("last_update") ? jj.getString("last_update"):"";
                            String type = "FRC";
                            lastOffer = new OfferRecord(code, desc, validity, last_update, type);
                            items.add(lastOffer);
                        }
                    }

                    // Published only after every category has parsed without error, then SUCCESS
                    // is reported with the message "Load".
                    DataStore.offers = items;
                    listener.onConfirm("SUCCESS", "Load");
                }else {
                    // A status other than "1" still replaces DataStore.offers, here with the empty
                    // list, before FAILED is reported.
                    DataStore.offers = items;
                    listener.onConfirm("FAILED", "Data not found!");
                }

            }else {
                listener.onConfirm("ELSE", "No Record Found!");
            }

        } catch (Exception e) {
            // Any parse or listener exception lands here; the raw response is recorded in
            // Crashlytics with the request URL.
            listener.onConfirm("ERROR", "Something wrong happening!!");
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + response));
            if (AppConstants.initDone) Log.e(TAG,e.toString());
        }
        // Logs every response body, whichever branch was taken.
        if (AppConstants.initDone) Log.e(TAG,"Response  :: "+response);
    }
    /**
     * Listener the next callback reports to; sendRequest sets it, and the wrapped callbacks set it
     * again before delegating.
     */
    public ConfirmListener listener;
    public void sendRequest(ConfirmListener listener,  final String url, final Map<String, String> params) {
        this.listener = listener;
        // The anonymous callbacks capture this call's listener and restore it into the field
        // before delegating. A response therefore goes to the listener of its own request, even if
        // a later sendRequest has replaced the field.
        Request<String> string = new ParamsRequest(url,params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                BundleLoader.this.listener = listener;
                BundleLoader.this.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                BundleLoader.this.listener = listener;
                BundleLoader.this.onErrorResponse(error);
            }
        });
        {
            if (AppConstants.initDone) Log.e(TAG,url.toString() + params.toString());
            // Recorded before queueing so that error and crash reports for this request carry its
            // URL, until another request overwrites it.
            lastRequest = url.toString();
        }
        // Initial timeout of 300000 ms with one retry. Volley grows the timeout by the multiplier
        // 1.0 on retry, so the second attempt waits 600000 ms before onErrorResponse runs.
        string.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
        queue.add(string);
    }
}
