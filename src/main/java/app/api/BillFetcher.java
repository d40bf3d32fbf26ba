/*
 * Sends a bill lookup through a shared Volley queue and turns the reply into a list of BillDetails
 * for the rest of the app. requestData clears DataStore.billList, keeps the caller's listener and
 * the request text, then queues a ParamsRequest with this object as both success and error
 * handler. onResponse parses the body, publishes the list to DataStore.billList and reports
 * through the listener, while onErrorResponse maps the HTTP status to a message. One instance
 * serves every caller, so listener and lastRequest always belong to the most recent requestData
 * call.
 */
package app.api;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import app.core.config.DataStore;
import app.config.AppConstants;
import app.core.listener.ConfirmListener;
import app.core.model.BillDetails;
import app.network2.ParamsRequest;
import app.network2.RequestQueueManager;
import app.core.session.UserSession;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * Receives instance of bill request and handles its response.
 */

public class BillFetcher implements Response.Listener<String>, Response.ErrorListener {
    public static final String logTag = "y0";

    /**
     * Created lazily by getInstance; the Context of the first call supplies the request queue, and
     * Contexts passed later are ignored.
     */
    public static BillFetcher instance = null;
    /**
     * Replaced on each requestData call, so if two requests overlap, both replies are delivered to
     * the listener of the later call.
     */
    public ConfirmListener listener;
    public RequestQueue requestQueue;
    /**
     * Holds the jsonParam text of the latest request and is attached to Crashlytics reports; it
     * stays "blank" until requestData has run.
     */
    public String lastRequest = "blank";

    public BillFetcher(Context context) {
        this.requestQueue = RequestQueueManager.getInstance(context).getRequestQueue();
    }

    public static BillFetcher getInstance(Context context) {
        if (instance == null) {
            instance = new BillFetcher(context);
            new UserSession(context);
        }
        return instance;
    }

    /**
     * Every failure reaches the listener as an ("ERROR", message) pair and is recorded in
     * Crashlytics, whichever branch was taken.
     */
    @Override
    public void onErrorResponse(VolleyError t) {
        String errorMessage = "";
        try {
            if (t.networkResponse != null) {
                if (t.networkResponse.data != null) {
                    int statusCode = 0;
                    NetworkResponse response = t.networkResponse;
                    if (response != null) {
                        statusCode = response.statusCode;
                    }
                    // Known statuses get their own message; any other status, e.g. 502 or 401,
                    // falls to default and gets internalServerErrorMessage, as do errors that
                    // carry no response or no body.
                    switch (statusCode) {
                        case 404:
                            errorMessage = AppConstants.notFoundMessage;
                            listener.onConfirm("ERROR", errorMessage);
                            break;
                        case 500:
                            errorMessage = AppConstants.genericErrorMessage;
                            listener.onConfirm("ERROR", errorMessage);
                            break;
                        case 503:
                            errorMessage = AppConstants.maintenanceMessage;
                            listener.onConfirm("ERROR", errorMessage);
                            break;
                        case 504:
                            errorMessage = AppConstants.gatewayTimeoutMessage;
                            listener.onConfirm("ERROR", errorMessage);
                            break;
                        default:
                            errorMessage = AppConstants.internalServerErrorMessage;
                            listener.onConfirm("ERROR", errorMessage);
                    }

                    // Logging here and in every other log call in this class runs only once
                    // AppConstants.initDone is set.
                    if (AppConstants.initDone) {
                        Log.e(logTag, "onErrorResponse  :: " + t.getMessage());
                    }

                } else {
                    listener.onConfirm("ERROR", AppConstants.internalServerErrorMessage);
                }
            } else {
                listener.onConfirm("ERROR", AppConstants.internalServerErrorMessage);
            }
        } catch (Exception e) {
            // If the listener itself throws, it is called a second time with the generic message.
            e.printStackTrace();
            listener.onConfirm("ERROR", AppConstants.internalServerErrorMessage);
        }
        // This runs after the try block, so a report is made even when the listener threw; the
        // request text ties the report to the call that failed.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + t.toString()));
    }

    public List<BillDetails> bills;

    /**
     * Bills are rebuilt from scratch on each reply, so a reply never adds to an earlier list.
     */
    @Override
    public void onResponse(String s) {
        try {
            bills = new ArrayList<BillDetails>();
            // An empty reply reports ("BILL", "null") and leaves DataStore.billList as requestData
            // left it, null.
            if (s.equals("null") || s.equals("") || s.equals("[]")) {
                listener.onConfirm("BILL", "null");
            } else {
                JSONObject jsonObject = new JSONObject(s);
                // getString throws if success is missing, which lands in the catch and reports
                // ERROR.
                String success = jsonObject.getString("success");
                // Both "true" and "false" parse the data array the same way; any other success
                // value skips parsing and publishes an empty list. The listener receives the
                // success string to tell these apart.
                if (success.equals("true")) {
                    JSONArray valueArray = jsonObject.getJSONArray("data");
                    for (int i = 0; i < valueArray.length(); i++) {

                        JSONObject object = valueArray.getJSONObject(i);
                        BillDetails billDetails = new BillDetails();

                        // Every key must be present in each element; one missing key aborts the
                        // whole parse and DataStore.billList stays null. acceptPayment goes to
                        // setDummyExtra and acceptPartPay to setDummy.
                        billDetails.setDueDate(object.getString("dueDate"));
                        billDetails.setBillAmount(object.getString("billAmount"));
                        billDetails.setStatusMessage(object.getString("statusMessage"));
                        billDetails.setDummyExtra(object.getString("acceptPayment"));
                        billDetails.setDummy(object.getString("acceptPartPay"));
                        billDetails.setMaxBillAmount(object.getString("maxBillAmount"));
                        billDetails.setCustomerName(object.getString("customername"));
                        billDetails.setBillNumber(object.getString("billnumber"));
                        billDetails.setBillDate(object.getString("billdate"));
                        billDetails.setBillPeriod(object.getString("billperiod"));
                        bills.add(billDetails);

                    }
                } else if (success.equals("false")) {
                    JSONArray valueArray = jsonObject.getJSONArray("data");
                    for (int i = 0; i < valueArray.length(); i++) {

                        JSONObject object = valueArray.getJSONObject(i);
                        BillDetails billDetails = new BillDetails();

                        billDetails.setDueDate(object.getString("dueDate"));
                        billDetails.setBillAmount(object.getString("billAmount"));
                        billDetails.setStatusMessage(object.getString("statusMessage"));
                        billDetails.setDummyExtra(object.getString("acceptPayment"));
                        billDetails.setDummy(object.getString("acceptPartPay"));
                        billDetails.setMaxBillAmount(object.getString("maxBillAmount"));
                        billDetails.setCustomerName(object.getString("customername"));
                        billDetails.setBillNumber(object.getString("billnumber"));
                        billDetails.setBillDate(object.getString("billdate"));
                        billDetails.setBillPeriod(object.getString("billperiod"));
                        bills.add(billDetails);

                    }

                }

                // The list is published before the listener fires, so the listener can read
                // DataStore.billList straight away.
                DataStore.billList = bills;
                listener.onConfirm("BILL", success);
            }

        } catch (Exception e) {
            listener.onConfirm("ERROR", "Something wrong happening!!");
            if (AppConstants.initDone) {
                Log.e(logTag, e.toString());
            }
            // On a parse failure the Crashlytics report carries the raw body rather than the
            // exception.
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + s));
        }
        // The body is logged after the callback, whether or not parsing succeeded.
        if (AppConstants.initDone) {
            Log.e(logTag, "Response  :: " + s);

        }

    }


    /**
     * Both handlers of the request are this object, so the reply always comes back to onResponse
     * or onErrorResponse above.
     */
    public void requestData(ConfirmListener listener, String jsonParam, Map<String, String> paramList) {
        // Clearing the list first means a reader never sees the previous reply's bills while this
        // request is in flight.
        DataStore.billList = null;
        this.listener = listener;
        Request<String> stringRequest = new ParamsRequest(jsonParam, paramList, this,
                this);
        if (AppConstants.initDone) {
            Log.e(logTag, jsonParam.toString() + paramList.toString());

        }
        lastRequest = jsonParam.toString();
        // Volley waits 300000 ms (five minutes) and retries once; the 1F backoff adds 300000 × 1
        // to the timeout, so the retry waits 600000 ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1F));
        requestQueue.add(stringRequest);
    }

}
