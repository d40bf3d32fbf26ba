/*
 * Fetches the user's beneficiary list through the shared Volley queue and reports the outcome to a
 * ConfirmListener as a code and a message. sendRequest stores the listener and URL, then queues a
 * ParamsRequest whose success and error listeners are this same object. onResponse parses the JSON
 * reply into Beneficiary objects and publishes them to DataStore.beneficiaryList. onErrorResponse
 * turns HTTP failures into fixed "ERROR" messages. getInstance hands out one shared object, so
 * callback and lastRequest always describe the most recent request.
 */
package app.remittance.request;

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
import app.core.remittance.model.Beneficiary;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BeneficiaryFetcher implements Response.Listener<String>, Response.ErrorListener {
    public static final String TAG = "g";
    /**
     * Set lazily by getInstance, without locking, and never cleared afterwards.
     */
    public static BeneficiaryFetcher instance;

    /**
     * Replaced on every sendRequest, so if a second request is sent before the first answers, both
     * replies reach the second listener.
     */
    public ConfirmListener callback;
    public RequestQueue queue;
    /**
     * URL of the latest request, used as a prefix in Crashlytics reports; it stays "blank" until
     * the first send.
     */
    public String lastRequest = "blank";

    /**
     * Rebuilt at the start of every response, even one that then fails; after a parse error it can
     * hold a partly filled list that DataStore never received.
     */
    public List<Beneficiary> beneficiaries;

    public BeneficiaryFetcher(Context context) {
        queue = RequestQueueManager.getInstance(context).getRequestQueue();
    }
    public static BeneficiaryFetcher getInstance(Context context) {
        if (instance == null) {
            instance = new BeneficiaryFetcher(context);
            // Built only on first creation, for the given context, and not kept.
            new UserSession(context);
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            // With no response body, as after a timeout or lost connection, the else branch
            // reports the internal-server-error message. Example: 503 gives maintenanceMessage,
            // while 401 falls through to internalServerErrorMessage.
            if (error.networkResponse != null && error.networkResponse.data != null) {
                int statusCode = error != null && error.networkResponse != null ? error.networkResponse.statusCode : 0;
                if (statusCode == 404) {
                    callback.onConfirm("ERROR", AppConstants.notFoundMessage);
                } else if (statusCode == 500) {
                    callback.onConfirm("ERROR", AppConstants.genericErrorMessage);
                } else if (statusCode == 503) {
                    callback.onConfirm("ERROR", AppConstants.maintenanceMessage);
                } else if (statusCode == 504) {
                    callback.onConfirm("ERROR", AppConstants.gatewayTimeoutMessage);
                } else {
                    callback.onConfirm("ERROR", AppConstants.internalServerErrorMessage);
                }
                if (AppConstants.initDone)
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
            } else {
                callback.onConfirm("ERROR", AppConstants.internalServerErrorMessage);
            }

        } catch (Exception e) {
            e.printStackTrace();
            callback.onConfirm("ERROR", AppConstants.internalServerErrorMessage);
        }
        // Runs after every branch, including the catch, so each Volley error is recorded with the
        // last URL.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            beneficiaries = new ArrayList();
            // Parsing happens before the emptiness checks, so any body that is not a JSON object,
            // such as "", "null" or "[]", throws here and ends in the catch as "ERROR".
            JSONObject jsonObject = new JSONObject(response);

            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                String statusCode = jsonObject.getString("statuscode");
                String status = jsonObject.getString("status");

                // Only statuscode "0" fills the list. Any other code is still passed to callback,
                // unchanged and with the server's status text.
                if(statusCode.equals("0")){

                    JSONArray array = jsonObject.getJSONArray("beneficiaries");
                    for(int i = 0; i < array.length(); i++){
                        JSONObject object = array.getJSONObject(i);
                        Beneficiary beneficiary = new Beneficiary();

                        beneficiary.setAccountNickname(object.getString("acnickname"));
                        beneficiary.setBeneCode(object.getString("benecode"));
                        beneficiary.setAccountNumber(object.getString("acnumber"));
                        beneficiary.setAccountType(object.getString("actype"));
                        beneficiary.setIfsc(object.getString("acifsc"));
                        // Every key is required, and one missing key in any entry aborts the whole
                        // response.
                        beneficiary.setBankName(object.getString("bankname"));

                        beneficiaries.add(beneficiary);
                    }

                    // Assigned only after the loop completes, so DataStore never receives a
                    // half-built list; it refers to the same list object as the field.
                    DataStore.beneficiaryList = beneficiaries;
                }

                // Response:0 -> Successful
                callback.onConfirm(statusCode, status);
            }

        } catch (Exception e) {
            callback.onConfirm("ERROR", "Something wrong happening!!");
            // Only the exception's class name is recorded, not the body.
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + e.getClass().getName()));
            if (AppConstants.initDone)
                Log.e(TAG, e.toString());
        }

        // Logged whether or not parsing succeeded, but only once AppConstants.initDone is set.
        if (AppConstants.initDone)
            Log.e(TAG, "Response  :: " + response);
    }

    /**
     * url must be non-null, because its toString is always called; params is dereferenced only
     * when logging is on.
     */
    public void sendRequest(ConfirmListener callback, String url, Map<String, String> params) {
        this.callback = callback;

        Request<String> req = new ParamsRequest(url, params, this, this);
        if (AppConstants.initDone)
            Log.e(TAG, url.toString() + params.toString());
        lastRequest = url.toString();

        // 300000 ms initial timeout with one retry; Volley grows the timeout by the multiplier 1.0
        // times itself, so the retry waits 600000 ms before onErrorResponse fires.
        req.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
        queue.add(req);
    }
}
