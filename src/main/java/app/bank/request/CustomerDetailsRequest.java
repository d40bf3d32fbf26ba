/*
 * Looks up a customer's details and, on success, writes them to three shared places: a NameDetails
 * object published as AppStore.session, the session ID, and the sender name, available limit and
 * gender saved through UserSession. fetchCustomerDetails stores the listener and URL and enqueues
 * a ParamsRequest that this object answers. onResponse reports QR0 when ResponseCode is "0" and
 * QR1 otherwise, while onErrorResponse maps HTTP status codes to messages and sends ERROR. Every
 * failure path also records an exception in Crashlytics, tagged with the last URL.
 */
package app.bank.request;

import android.content.Context;
import android.util.Log;

import app.beneficiary.model.NameDetails;
import app.core.bank.store.AppStore;
import app.config.AppConstants;
import app.core.listener.ConfirmListener;
import app.core.session.UserSession;
import app.network2.ParamsRequest;
import app.network2.RequestQueueManager;

import com.android.volley.VolleyError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Map;

import org.json.JSONObject;

public class CustomerDetailsRequest implements Response.Listener<String>, Response.ErrorListener {
    public RequestQueue queue;
    /**
     * Replaced by a new NameDetails on each reply; it becomes AppStore.session only when the reply
     * succeeds.
     */
    public NameDetails details;
    public String lastRequest = "blank";
    public ConfirmListener callback;
    public static UserSession sessionManager;
    public static CustomerDetailsRequest instance;
    public static final String TAG = "g";

    public CustomerDetailsRequest(Context context) {
        queue = RequestQueueManager.getInstance(context).getRequestQueue();
    }

    /**
     * Lazy singleton; the first Context fixes the request queue and the static UserSession.
     */
    public static CustomerDetailsRequest getInstance(Context context) {
        if (instance == null) {
            instance = new CustomerDetailsRequest(context);
            sessionManager = new UserSession(context);
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            NetworkResponse response = error.networkResponse;
            if (response != null && response.data != null) {
                // For example, a 503 reply gives maintenanceMessage, and a 401 falls through to
                // internalServerErrorMessage.
                callback.onConfirm("ERROR", (response != null ? response.statusCode : 0) == 404 ? AppConstants.notFoundMessage : response.statusCode == 500 ? AppConstants.genericErrorMessage : response.statusCode == 503 ? AppConstants.maintenanceMessage : response.statusCode == 504 ? AppConstants.gatewayTimeoutMessage : AppConstants.internalServerErrorMessage);
                if (AppConstants.initDone)
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
            } else {
                callback.onConfirm("ERROR", AppConstants.internalServerErrorMessage);
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onConfirm("ERROR", AppConstants.internalServerErrorMessage);
        }
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            // Created before parsing, so a failed reply leaves a fresh empty object here while
            // AppStore.session keeps its earlier value.
            details = new NameDetails();
            JSONObject jsonData = new JSONObject(response);
            if (!(response.equals("null") || response.equals("") || response.equals("[]"))) {
                String ResponseCode = jsonData.getString("ResponseCode");
                String SessionID = jsonData.getString("SessionID");
                String ResponseMessage = jsonData.getString("ResponseMessage");
                if (ResponseCode.equals("0")) {

                    // These three values are kept apart for UserSession, and Name, Gender and
                    // AvailLimit are also copied into details below.
                    String name = jsonData.getString("Name");
                    String avlLimit = jsonData.getString("AvailLimit");
                    String gender = jsonData.getString("Gender");

                    // Every key is read with getString, so any missing field aborts the update
                    // before AppStore.session or UserSession is touched, and the listener gets
                    // ERROR.
                    details.setReserved16(jsonData.getString("TransactionRefNo"));
                    details.setReserved14(jsonData.getString("QueryRefNo"));
                    details.setReserved13(jsonData.getString("ProductCode"));
                    details.setReserved11(jsonData.getString("Name"));
                    details.setReserved07(jsonData.getString("FirstName"));
                    details.setMiddleName(jsonData.getString("MiddleName"));
                    details.setReserved09(jsonData.getString("LastName"));
                    details.setReserved08(jsonData.getString("Gender"));
                    details.setReserved10(jsonData.getString("Mobile"));
                    details.setReserved06(jsonData.getString("Email"));
                    details.setReserved01(jsonData.getString("Address1"));
                    details.setReserved02(jsonData.getString("Address2"));
                    details.setMotherMaidenName(jsonData.getString("MotherMaidenName"));
                    details.setReserved04(jsonData.getString("City"));
                    details.setReserved15(jsonData.getString("State"));
                    details.setReserved12(jsonData.getString("PinCode"));
                    details.setReserved05(jsonData.getString("DateOfBirth"));
                    details.setReserved17(jsonData.getString("TransactionStatus"));
                    details.setReserved03(jsonData.getString("AvailLimit"));

                    // Published only after every field has parsed; the session ID, sender and
                    // gender are saved before QR0 is sent, so the listener sees all of them
                    // updated.
                    AppStore.session = details;
                    sessionManager.setRblSession(SessionID);
                    sessionManager.saveSender(name, avlLimit);
                    sessionManager.setGender(gender);
                    callback.onConfirm("QR0", ResponseMessage);
                } else {
                    // A non-zero code still updates the session ID but leaves AppStore.session and
                    // the saved sender unchanged.
                    sessionManager.setRblSession(SessionID);
                    callback.onConfirm("QR1", ResponseMessage);
                }
            } else callback.onConfirm("ELSE", "Server not Responding!");
        } catch (Exception e) {
            callback.onConfirm("ERROR", "Something wrong happening!!");
            // Only the exception class name goes to Crashlytics, not the reply body.
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + e.getClass().getName()));
            if (AppConstants.initDone) Log.e(TAG, e.toString());
        }
        if (AppConstants.initDone) Log.e(TAG, "Response  :: " + response);
    }

    /**
     * Overwrites the shared callback, so an earlier fetch still in flight will report to this
     * listener.
     */
    public void fetchCustomerDetails(ConfirmListener listener, String apiUrl, Map<String, String> requestParams) {
        this.callback = listener;
        Request<String> request = new ParamsRequest(apiUrl, requestParams, this, this);
        if (AppConstants.initDone) Log.e(TAG, apiUrl.toString() + requestParams.toString());
        lastRequest = apiUrl.toString();
        // 300 s for the first attempt and one retry at 600 s, since the multiplier of 1.0 doubles
        // the timeout.
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
        queue.add(request);
    }
}
