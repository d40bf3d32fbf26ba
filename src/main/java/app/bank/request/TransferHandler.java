/*
 * Sends a form-parameter request through a shared Volley queue and turns the server's reply into a
 * PaymentRequest, which goes to the caller's ItemActionListener tagged "TRANSFER". Failures reach
 * the same listener tagged "ERROR", with a message picked from the HTTP status. One instance is
 * kept in a static field by getInstance, which also builds the static UserSession passed to the
 * result logger. sendRequest must run before any reply arrives, because it sets callback, logger
 * and lastRequest.
 */
package app.bank.request;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import app.core.model.PaymentRequest;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import app.config.AppConstants;
import app.core.listener.ItemActionListener;
import app.core.listener.ResultListener;
import app.core.session.UserSession;
import app.network2.ParamsRequest;
import app.network2.RequestQueueManager;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class TransferHandler implements Response.Listener<String>, Response.ErrorListener {

    public static final String logTag = "k";
    public static TransferHandler instance = null;
    /**
     * Holds the URL of the latest sendRequest call and is prefixed to every Crashlytics report
     * from either listener.
     */
    public String lastRequest = "blank";
    public RequestQueue requestQueue;
    /**
     * The per-request wrappers set this field again just before they delegate, so the reply
     * handlers read the listener of the request that answered.
     */
    public ItemActionListener callback;
    public ResultListener logger;
    /**
     * Created only on the first getInstance call, so an object built through the public
     * constructor alone sees it null.
     */
    public static UserSession sessionStore;
    /**
     * Replaced by a new object on every non-empty reply.
     */
    public PaymentRequest transferRecord;

    public TransferHandler(Context context) {
        requestQueue = RequestQueueManager.getInstance(context).getRequestQueue();
    }

    /**
     * Only the first call's context is used; later contexts are ignored once the instance exists.
     */
    public static TransferHandler getInstance(Context context) {
        if (instance == null) {
            instance = new TransferHandler(context);
            sessionStore = new UserSession(context);
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            if (error.networkResponse != null && error.networkResponse.data != null) {
                int statusCode = error.networkResponse != null ? error.networkResponse.statusCode : 0;
                // For example, 503 gives maintenanceMessage, while 401 falls through to
                // internalServerErrorMessage.
                if (statusCode == 404) {
                    callback.onItemAction("ERROR", AppConstants.notFoundMessage, null);
                } else if (statusCode == 500) {
                    callback.onItemAction("ERROR", AppConstants.genericErrorMessage, null);
                } else if (statusCode == 503) {
                    callback.onItemAction("ERROR", AppConstants.maintenanceMessage, null);
                } else if (statusCode == 504) {
                    callback.onItemAction("ERROR", AppConstants.gatewayTimeoutMessage, null);
                } else {
                    callback.onItemAction("ERROR", AppConstants.internalServerErrorMessage, null);
                }
                if (AppConstants.initDone)
                    Log.e(logTag, "onErrorResponse  :: " + error.getMessage());
            } else {
                callback.onItemAction("ERROR", AppConstants.internalServerErrorMessage, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onItemAction("ERROR", AppConstants.internalServerErrorMessage, null);
        }

        // Runs after every branch, so each error is reported once, together with the last
        // requested URL.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            // A literal "null", an empty body or "[]" counts as no answer and is tagged "ELSE"; a
            // null string throws here and ends in the catch.
            if (response.equals("null") || response.equals("") || response.equals("[]")) {

                callback.onItemAction("ELSE", "Server not Responding!", null);

            } else {
                // the response is a single object; wrap it so it can be read as an array
                StringBuffer responseBuffer = new StringBuffer("[" + response + "]");
                // A reply that is already an array, like [{...}], becomes [[{...}]], so
                // getJSONObject(0) throws and the catch handles it.
                JSONArray responseArray = new JSONArray(responseBuffer.toString());
                transferRecord = new PaymentRequest();

                // Every element writes into the same object, so with several elements the last one
                // wins.
                for (int i = 0; i < responseArray.length(); i++) {

                    JSONObject responsePayload = responseArray.getJSONObject(i);
                    // getString throws when a key is missing, so every one of these seven keys
                    // must be present or the reply ends in the catch.
                    transferRecord.setRemarks(responsePayload.getString("reqid"));
                    transferRecord.setMessage(responsePayload.getString("status"));
                    transferRecord.setBeneficiaryId(responsePayload.getString("remark"));
                    transferRecord.setAmount(responsePayload.getString("balance"));
                    transferRecord.setCurrency(responsePayload.getString("mn"));
                    transferRecord.setTransactionRef(responsePayload.getString("field1"));
                    transferRecord.setTransactionType(responsePayload.getString("ec"));
                }

                // The message passed on is the reply's "status" value.
                callback.onItemAction("TRANSFER", transferRecord.getMessage(), transferRecord);

                // logger is copied from AppConstants.tertiaryHelper at send time and may be null.
                if (logger != null)
                    logger.onResult(sessionStore, transferRecord, "1", "2");
            }
        } catch (Exception e) {
            callback.onItemAction("ERROR", "Something wrong happening!!", null);
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + response));
            if (AppConstants.initDone) Log.e(logTag, e.toString());
        }

        // Runs whether parsing succeeded or failed.
        if (AppConstants.initDone) Log.e(logTag, "Response  :: " + response);

    }

    public void sendRequest(ItemActionListener callback, String requestUrl, Map<String, String> requestPayload) {
        this.callback = callback;
        // Final copy that the anonymous listeners capture, so a later call cannot change which
        // listener this request answers.
        final ItemActionListener requestCallback = callback;
        logger = AppConstants.tertiaryHelper;
        // each answer goes to the listener of its own request, not to the last caller's
        Request<String> balanceRequest = new ParamsRequest(requestUrl, requestPayload, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                TransferHandler.this.callback = requestCallback;
                TransferHandler.this.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                TransferHandler.this.callback = requestCallback;
                TransferHandler.this.onErrorResponse(error);
            }
        });

        if (AppConstants.initDone) Log.e(logTag, requestUrl.toString() + requestPayload.toString());
        lastRequest = requestUrl.toString();

        // A 300000 ms (five-minute) timeout with zero retries sends the request once, so the 1.0
        // backoff multiplier has no effect.
        balanceRequest.setRetryPolicy(new DefaultRetryPolicy(300000,
                0,
                1.0f));

        requestQueue.add(balanceRequest);
    }


}
