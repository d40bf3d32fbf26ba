/*
 * Fetches an account statement over Volley and turns the JSON array reply into ProfileInfo rows
 * published through DataStore.statementList. A caller gets the shared instance from getInstance,
 * then calls sendRequest with a ConfirmListener. Volley later calls onResponse or onErrorResponse
 * on that same object. Both report back through the listener stored by the latest sendRequest.
 * Every failure path also records an exception in Crashlytics, prefixed with lastRequest.
 */
package app.api;

import android.content.Context;
import android.util.Log;

import app.config.AppConstants;
import app.core.config.DataStore;
import app.core.listener.ConfirmListener;
import app.core.model.ProfileInfo;
import app.core.session.UserSession;
import app.network2.ParamsRequest;
import app.network2.RequestQueueManager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AccountStatementHandler implements Response.Listener<String>, Response.ErrorListener {

    public static final String logTag = "b0";
    /**
     * Created once by getInstance; the context passed on any later call is not used.
     */
    public static AccountStatementHandler instance;
    public RequestQueue requestQueue;
    /**
     * Overwritten by each sendRequest, so if two requests overlap, both callbacks go to the
     * listener of the later call.
     */
    public ConfirmListener listener;
    public List<ProfileInfo> items;
    /**
     * URL of the latest request; it prefixes every Crashlytics report so a failure can be tied to
     * its endpoint.
     */
    public String lastRequest = "blank";

    public AccountStatementHandler(Context context) {
        requestQueue = RequestQueueManager.getInstance(context).getRequestQueue();
    }

    public static AccountStatementHandler getInstance(Context context) {
        if (instance == null) {
            instance = new AccountStatementHandler(context);
            UserSession sessionStore = new UserSession(context);
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError response) {

        try {
            // A missing networkResponse means no HTTP reply arrived, as on a timeout or lost
            // connection, so only the internal-server-error text can be given.
            if(response.networkResponse != null && response.networkResponse.data != null) {
                int code = 0;
                if(response.networkResponse != null)
                    code = response.networkResponse.statusCode;
                // The status code chooses the message: 404, 500, 503 and 504 each have their own
                // text, and any other code, for example 502 or 401, falls to the
                // internal-server-error text.
                if (code == 404) {
                    listener.onConfirm("ERROR", AppConstants.notFoundMessage);
                } else if (code == 500) {
                    listener.onConfirm("ERROR", AppConstants.genericErrorMessage);
                } else if (code == 503) {
                    listener.onConfirm("ERROR", AppConstants.maintenanceMessage);
                } else if (code == 504) {
                    listener.onConfirm("ERROR", AppConstants.gatewayTimeoutMessage);
                } else {
                    listener.onConfirm("ERROR", AppConstants.internalServerErrorMessage);
                }

                if (AppConstants.initDone)
                    Log.e(logTag, "onErrorResponse  :: " + response.getMessage());

            } else {
                listener.onConfirm("ERROR", AppConstants.internalServerErrorMessage);
            }
        } catch (Exception e) {
            e.printStackTrace();
            listener.onConfirm("ERROR",AppConstants.internalServerErrorMessage);
        }

        // Runs after every branch above, including the catch, so each failed request is reported
        // once.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + response.toString()));
    }

    @Override
    public void onResponse(String responseText) {
        try {
            // A fresh list per response means rows from an earlier reply are never mixed in; if
            // parsing throws midway, DataStore.statementList keeps its previous value.
            items = new ArrayList<>();

            if (!responseText.equals("null") & !responseText.equals("") & !responseText.equals("[]")) {

                // The body must be a JSON array; an object or malformed text throws and ends in
                // the catch with the "ERROR" callback.
                JSONArray jarray = new JSONArray(responseText);
                for (int i = 0; i < jarray.length(); i++) {
                    JSONObject jobj = jarray.getJSONObject(i);

                    ProfileInfo category = new ProfileInfo();
                    // Each object needs all six keys "id", "credit", "debit", "balance", "summary"
                    // and "timestamp", or getString throws and the whole response fails with no
                    // rows published.
                    category.setGender(jobj.getString("id"));
                    category.setFirstName(jobj.getString("credit"));
                    category.setLastName(jobj.getString("debit"));
                    category.setMobile(jobj.getString("balance"));
                    category.setAddress(jobj.getString("summary"));
                    category.setPincode(jobj.getString("timestamp"));
                    items.add(category);
                }
                // For a two-element array the list holds two rows, and the listener then gets
                // ("PAYMENT", "Load"); the list is stored before the callback so the listener can
                // read it at once.
                DataStore.statementList = items;
                listener.onConfirm("PAYMENT", "Load");

            } else {
                // An empty reply still publishes the empty list, replacing any earlier statement
                // rows.
                DataStore.statementList = items;
                listener.onConfirm("ELSE", "Account fills not found!");
            }

        } catch (Exception e) {
            listener.onConfirm("ERROR", "Something wrong happening!!");
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + responseText));
            if (AppConstants.initDone)
                Log.e(logTag, e.toString());
        }

        if (AppConstants.initDone)
            Log.e(logTag, "Response  :: " + responseText);
    }

    public void sendRequest(ConfirmListener listener, String requestUrl, Map<String, String> params) {

        this.listener = listener;

        ParamsRequest stringRequest = new ParamsRequest(requestUrl,
                params, this, this);
        if (AppConstants.initDone)
            Log.e(logTag, requestUrl.toString() + params.toString());
        lastRequest = requestUrl.toString();
        // Timeout of 300000 ms (five minutes) with one retry; with a backoff multiplier of 1
        // Volley doubles the timeout, so the retry may wait 600000 ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(300000,
                1, 1f));

        requestQueue.add(stringRequest);
    }
}
