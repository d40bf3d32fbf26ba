/*
 * Looks up a remitter and, on success, stores the remitter's details in UserSession and its
 * beneficiaries and limits in BankStore. sendRequest queues a ParamsRequest on the shared Volley
 * queue with this object as both callbacks. onResponse parses the nested data object, fills two
 * lists, saves the session, and then publishes the lists. Only after that does the listener hear
 * "TXN", so a screen reacting to it can read BankStore. Status codes other than TXN reduce to
 * "RNF" or "ELSE", and failures to "ERROR".
 */
package app.ipay.net;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import app.config.AppConstants;
import app.bank.model.Beneficiary;
import app.bank.model.ScreenCallbacks;
import app.bank.store.BankStore;
import app.core.listener.ConfirmListener;
import app.network2.ParamsRequest;
import app.network2.RequestQueueManager;
import app.core.session.UserSession;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class RemitterLookupRequest implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = "i";
    public RequestQueue requestQueue;
    public static RemitterLookupRequest instance;
    /**
     * Set only in getInstance, so the object must be obtained there before a TXN response arrives;
     * onResponse writes through it.
     */
    public static UserSession sessionStore;

    public ConfirmListener listener;
    /**
     * Rebuilt on every response; after a TXN reply, BankStore holds the same list references.
     */
    public List<Beneficiary> beneficiaries;
    public List<ScreenCallbacks> remitterLimits;

    public RemitterLookupRequest(Context context) {
        requestQueue = RequestQueueManager.getInstance(context).getRequestQueue();
    }


    /**
     * Creates the instance and the session store on first use only; later contexts are ignored.
     */
    public static RemitterLookupRequest getInstance(Context context) {
        if (instance == null) {
            instance = new RemitterLookupRequest(context);
            sessionStore = new UserSession(context);
        }
        return instance;
    }

    /**
     * Prefixed to Crashlytics reports; holds the URL of the most recent sendRequest.
     */
    public String lastRequestKey = "blank";


    /**
     * Same status mapping as the other request classes. For example, a 504 reaches the listener as
     * "ERROR" with gatewayTimeoutMessage.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            NetworkResponse response = error.networkResponse;
            if (response != null && response.data != null) {
                int statusCode = (response != null) ? response.statusCode : 0;
                if (statusCode == HttpURLConnection.HTTP_NOT_FOUND) {

                    listener.onConfirm("ERROR", AppConstants.notFoundMessage);
                } else if (statusCode == HttpURLConnection.HTTP_INTERNAL_ERROR) {

                    listener.onConfirm("ERROR", AppConstants.genericErrorMessage);
                } else if (statusCode == HttpURLConnection.HTTP_UNAVAILABLE) {

                    listener.onConfirm("ERROR", AppConstants.maintenanceMessage);
                } else if (statusCode == HttpURLConnection.HTTP_GATEWAY_TIMEOUT) {
                    listener.onConfirm("ERROR", AppConstants.gatewayTimeoutMessage);
                } else {

                    listener.onConfirm("ERROR", AppConstants.internalServerErrorMessage);
                }

                if (AppConstants.initDone) {
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
                }
            } else {
                listener.onConfirm("ERROR", AppConstants.internalServerErrorMessage);
            }
        } catch (Exception e) {
            e.printStackTrace();
            listener.onConfirm("ERROR", AppConstants.internalServerErrorMessage);
        }
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequestKey + " " + error.toString()));
    }

    /**
     * Any missing key makes getString throw, and the whole reply becomes "ERROR". Because the
     * session save and the BankStore assignments come after both loops, a failure partway through
     * leaves them unchanged.
     */
    @Override
    public void onResponse(String response) {
        try {

            // Fresh lists each time, so entries from an earlier reply never mix into this one.
            beneficiaries = new ArrayList<>();
            remitterLimits = new ArrayList<>();
            JSONObject responseJson = new JSONObject(response);
            if (!(response.equals("null") || response.equals(""))) {

                if (!response.equals("[]")) {

                    String responseCode = responseJson.getString("statuscode");
                    String responseMessage = responseJson.getString("status");
                    if (responseCode.equals("TXN")) {
                        // Android's getString returns a nested object as JSON text, so re-parsing
                        // it works whether the server sends data as an object or as an encoded
                        // string.
                        JSONObject remitterDataJson = new JSONObject(responseJson.getString("data"));
                        JSONObject remitterJson = new JSONObject(remitterDataJson.getString("remitter"));
                        String invalidOtp = remitterJson.getString("is_verified");
                        String remitterId = remitterJson.getString("id");
                        // When is_verified is "0", only the id is kept. Placeholders fill the
                        // rest: kyc status "0", kyc docs "REQUIRED", both limits "0". The lists
                        // stay empty, so BankStore is cleared below.
                        if (invalidOtp.equals("0")) {
                            sessionStore.saveIpayDetails(remitterId, "", "", "", "", "", "", "0", "REQUIRED", "0", "0", invalidOtp);
                        } else {
                            String remitterName = remitterJson.getString("name");
                            String remitterMobile = remitterJson.getString("mobile");
                            String remitterAddress = remitterJson.getString("address");
                            String remitterPincode = remitterJson.getString("pincode");
                            String remitterCity = remitterJson.getString("city");
                            String remitterState = remitterJson.getString("state");
                            String remitterKycStatus = remitterJson.getString("kycstatus");
                            String remitterKycDocs = remitterJson.getString("kycdocs");
                            String remitterConsumedLimit = remitterJson.getString("consumedlimit");
                            String remitterRemainingLimit = remitterJson.getString("remaininglimit");

                            // Each beneficiary's JSON fields are copied into Beneficiary setters
                            // exactly as mapped below; the setter names do not match the keys.
                            JSONArray beneficiaryArray = new JSONArray(remitterDataJson.getString("beneficiary"));

                            for (int i = 0; i < beneficiaryArray.length(); i++) {
                                JSONObject beneficiaryJson = beneficiaryArray.getJSONObject(i);

                                Beneficiary beneficiary = new Beneficiary();
                                beneficiary.setBeneficiaryId(beneficiaryJson.getString("id"));
                                beneficiary.setBeneficiaryName(beneficiaryJson.getString("name"));
                                beneficiary.setPincode(beneficiaryJson.getString("mobile"));
                                beneficiary.setAccountNumber(beneficiaryJson.getString("account"));
                                beneficiary.setBankName(beneficiaryJson.getString("bank"));
                                beneficiary.setIfscCode(beneficiaryJson.getString("ifsc"));
                                beneficiary.setStatus(beneficiaryJson.getString("status"));
                                beneficiary.setAddress(beneficiaryJson.getString("imps"));
                                beneficiary.setEmail(beneficiaryJson.getString("last_success_date"));
                                beneficiary.setCity(beneficiaryJson.getString("last_success_name"));
                                beneficiary.setPhone(beneficiaryJson.getString("last_success_imps"));

                                beneficiaries.add(beneficiary);
                            }

                            JSONArray remitterLimitArray = new JSONArray(remitterDataJson.getString("remitter_limit"));

                            for (int i = 0; i < remitterLimitArray.length(); i++) {
                                JSONObject remitterLimitJson = remitterLimitArray.getJSONObject(i);

                                // Each remitter_limit entry passes code and status to onSearch and
                                // onError. The nested mode's imps and neft go into a
                                // ToggleCallbacks attached through onBeneficiaryAdded. The nested
                                // limit's total, consumed and remaining go into a FormCallbacks
                                // attached through onAccountAdded.
                                ScreenCallbacks screenCallbacks = new ScreenCallbacks();
                                screenCallbacks.onSearch(remitterLimitJson.getString("code"));
                                screenCallbacks.onError(remitterLimitJson.getString("status"));

                                JSONObject modeJson = new JSONObject(remitterLimitJson.getString("mode"));

                                ScreenCallbacks.ToggleCallbacks toggleCallbacks = new ScreenCallbacks.ToggleCallbacks();
                                toggleCallbacks.onEnable(modeJson.getString("imps"));
                                toggleCallbacks.onDisable(modeJson.getString("neft"));

                                screenCallbacks.onBeneficiaryAdded(toggleCallbacks);

                                JSONObject limitJson = new JSONObject(remitterLimitJson.getString("limit"));
                                ScreenCallbacks.FormCallbacks formCallbacks = new ScreenCallbacks.FormCallbacks();
                                formCallbacks.onReset(limitJson.getString("total"));
                                formCallbacks.onSubmit(limitJson.getString("consumed"));
                                formCallbacks.onCancel(limitJson.getString("remaining"));

                                screenCallbacks.onAccountAdded(formCallbacks);

                                remitterLimits.add(screenCallbacks);
                            }

                            // Saved only after both arrays parsed, so a malformed beneficiary or
                            // limit entry never leaves a half-updated session.
                            sessionStore.saveIpayDetails(remitterId, remitterName, remitterMobile, remitterAddress, remitterPincode, remitterCity, remitterState, remitterKycStatus, remitterKycDocs, remitterConsumedLimit, remitterRemainingLimit, invalidOtp);
                        }
                        // Published before the listener runs, so code reacting to "TXN" sees the
                        // new lists.
                        BankStore.beneficiaries = beneficiaries;
                        BankStore.screenCallbacks = remitterLimits;
                        listener.onConfirm("TXN", responseMessage);
                    } else if (responseCode.equals("RNF")) {

                        listener.onConfirm("RNF", responseMessage);
                    } else {
                        listener.onConfirm("ELSE", responseMessage);
                    }
                } else {
                    listener.onConfirm("ELSE", "Server not Responding!");
                }
            } else {
                listener.onConfirm("ELSE", "Server not Responding!");
            }
        } catch (Exception ex) {

            listener.onConfirm("ERROR", "Something wrong happening!!");
            // Records the exception class name rather than the body, unlike the other request
            // classes.
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequestKey + " " + ex.getClass().getName()));
            if (AppConstants.initDone) {
                Log.e(TAG, ex.toString());
            }
        }
        if (AppConstants.initDone) {
            Log.e(TAG, "Response  :: " + response);
        }
    }

    /**
     * The listener and URL are stored before queueing so the callbacks and error reports refer to
     * this call.
     */
    public void sendRequest(final ConfirmListener listener, final String requestURL, final Map<String, String> params) {

        this.listener = listener;

        Request<String> postRequest = new ParamsRequest(requestURL, params, this, this);

        if (AppConstants.initDone) {
            Log.e(TAG, requestURL.toString() + params.toString());
        }
        lastRequestKey = requestURL.toString();
        // A 300000 ms timeout with one retry at multiplier 1.0 gives a second attempt of 600000
        // ms, about 15 minutes in the worst case.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
        this.requestQueue.add(postRequest);
    }
}
