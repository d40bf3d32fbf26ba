/*
 * Fetches a beneficiary list and reports the outcome to a ConfirmListener as a short code plus a
 * message. A caller gets the shared instance through getInstance, then calls fetchBeneficiaries,
 * which remembers the listener and URL and enqueues a ParamsRequest whose success and error
 * callbacks both come back to this object. onResponse parses the JSON reply into
 * BeneficiaryRequest objects, publishes them to AppStore.pendingItems and saves the returned
 * session ID through UserSession. onErrorResponse maps HTTP status codes to fixed messages and
 * records the failure in Crashlytics.
 */
package app.bank.request;

import android.content.Context;
import android.util.Log;

import app.beneficiary.model.BeneficiaryRequest;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BeneficiaryListRequest implements Response.Listener<String>, Response.ErrorListener {
    public RequestQueue queue;
    public ConfirmListener callback;
    /**
     * URL of the most recent fetch, prefixed to every Crashlytics report; it reads "blank" until
     * the first fetch.
     */
    public String lastRequest = "blank";
    /**
     * Rebuilt on each reply, so it holds only the latest list, and the same list object is handed
     * to AppStore.pendingItems.
     */
    public List<BeneficiaryRequest> beneficiaries;
    /**
     * Created once by getInstance together with sessionManager; later calls return it and ignore
     * their Context.
     */
    public static BeneficiaryListRequest instance;
    public static UserSession sessionManager;
    public static final String TAG = "f";

    public BeneficiaryListRequest(Context context) {
        queue = RequestQueueManager.getInstance(context).getRequestQueue();
    }

    /**
     * Lazy singleton without synchronization; the first Context passed decides which request queue
     * and UserSession are used.
     */
    public static BeneficiaryListRequest getInstance(Context context) {
        if (instance == null) {
            instance = new BeneficiaryListRequest(context);
            sessionManager = new UserSession(context);
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            NetworkResponse response = error.networkResponse;
            if (response != null && response.data != null) {
                // Status mapping: 404 gives notFoundMessage, 500 genericErrorMessage, 503
                // maintenanceMessage and 504 gatewayTimeoutMessage, while any other code, such as
                // 401, falls through to internalServerErrorMessage.
                callback.onConfirm("ERROR", (response != null ? response.statusCode : 0) == 404 ? AppConstants.notFoundMessage : response.statusCode == 500 ? AppConstants.genericErrorMessage : response.statusCode == 503 ? AppConstants.maintenanceMessage : response.statusCode == 504 ? AppConstants.gatewayTimeoutMessage : AppConstants.internalServerErrorMessage);
                if (AppConstants.initDone)
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
            } else {
                // No HTTP response at all, as with a timeout or a lost connection, gets the
                // internal-server message.
                callback.onConfirm("ERROR", AppConstants.internalServerErrorMessage);
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onConfirm("ERROR", AppConstants.internalServerErrorMessage);
        }
        // Runs after every branch above, including the catch, so each failure is reported once to
        // Crashlytics, tagged with the last URL.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            // Reset before parsing, so a failed reply never leaves the previous list in this
            // field.
            beneficiaries = new ArrayList<>();
            JSONObject jsonData = new JSONObject(response);
            if (!(response.equals("null") || response.equals("") || response.equals("[]"))) {
                String ResponseCode = jsonData.getString("ResponseCode");
                String SessionID = jsonData.getString("SessionID");
                String ResponseMessage = jsonData.getString("ResponseMessage");
                // "0" is the success code, and only then is the BeneficiaryDetails object read.
                if (ResponseCode.equals("0")) {
                    // BeneficiaryDetails and its BeneficiaryDetail array must both be present; a
                    // missing key throws and ends in the catch with an ERROR callback.
                    JSONObject res = new JSONObject(jsonData.getString("BeneficiaryDetails"));
                    JSONArray json = new JSONArray(res.getString("BeneficiaryDetail"));
                    for (int i = 0; i < json.length(); i++) {
                        JSONObject object = json.getJSONObject(i);
                        BeneficiaryRequest beneficiaryModel = new BeneficiaryRequest();
                        // Every field is read with getString, so one missing key in any entry
                        // aborts the whole list and reports ERROR instead of a partial result.
                        beneficiaryModel.setName(object.getString("Name"));
                        beneficiaryModel.setBankName(object.getString("BankName"));
                        beneficiaryModel.setBankBranch(object.getString("BankBranch"));
                        beneficiaryModel.setBeneficiaryName(object.getString("BankCity"));
                        beneficiaryModel.setBankIfscode(object.getString("BankIfscode"));
                        beneficiaryModel.setBankAccountNumber(object.getString("BankAccountNumber"));
                        beneficiaryModel.setRemarks(object.getString("BeneficiaryType"));
                        beneficiaryModel.setBeneficiaryCode(object.getString("BeneficiaryCode"));
                        beneficiaryModel.setStatus(object.getString("Status"));
                        beneficiaryModel.setOrgTransRefNum(object.getString("OrgTransRefNum"));
                        beneficiaryModel.setOrgAckNo(object.getString("OrgAckNo"));
                        beneficiaries.add(beneficiaryModel);
                    }
                    // The session ID and list are stored before the listener is notified, so code
                    // reacting to BDL0 already sees both.
                    sessionManager.setRblSession(SessionID);
                    AppStore.pendingItems = beneficiaries;
                    callback.onConfirm("BDL0", ResponseMessage);
                } else {
                    // A non-zero code still publishes the empty list and still reports BDL0; the
                    // server's ResponseMessage is what tells the outcome apart.
                    AppStore.pendingItems = beneficiaries;
                    sessionManager.setRblSession(SessionID);
                    callback.onConfirm("BDL0", ResponseMessage);
                }

            } else callback.onConfirm("ELSE", "Server not Responding!");
        } catch (Exception e) {
            e.printStackTrace();
            callback.onConfirm("ERROR", "Something wrong happening!!");
            // Crashlytics gets only the exception class name here, not the reply body.
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + e.getClass().getName()));
            if (AppConstants.initDone) Log.e(TAG, e.toString());
        }
        // The raw reply is logged on every path once AppConstants.initDone is set.
        if (AppConstants.initDone) Log.e(TAG, "Response  :: " + response);
    }

    /**
     * Overwrites the single shared callback, so if a second fetch starts before the first reply
     * arrives, both replies go to the newer listener.
     */
    public void fetchBeneficiaries(ConfirmListener listener, String apiUrl, Map<String, String> requestParams) {
        this.callback = listener;
        Request<String> request = new ParamsRequest(apiUrl, requestParams, this, this);
        if (AppConstants.initDone) Log.e(TAG, apiUrl.toString() + requestParams.toString());
        lastRequest = apiUrl.toString();
        // Volley timeout of 300000 ms with one retry and multiplier 1.0: the first attempt may
        // take 300 s, and the retry gets 300000 + 300000 × 1.0 = 600000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
        queue.add(request);
    }
}
