/*
 * Fetches the bank list, parses each entry into a BankDetails and publishes the whole list in
 * BankStore.bankDetails before notifying the caller. The reply's type picks the command: "LOAD2"
 * when it is "2" and "LOAD" otherwise, whatever the statuscode. A non-"TXN" statuscode publishes
 * an empty list. HTTP failures map to "ERROR" with a message chosen by status code, and unparsable
 * replies also report "ERROR". One instance is shared, so callback and lastRequestInfo follow the
 * latest sendRequest.
 */
package app.ipay.net;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import app.bank.model.BankDetails;
import app.bank.store.BankStore;
import app.config.AppConstants;
import app.core.listener.ConfirmListener;
import app.core.session.UserSession;
import app.network2.ParamsRequest;
import app.network2.RequestQueueManager;

public class BankListService implements Response.Listener<String>,Response.ErrorListener{

    public static final String TAG = "a";

    public String lastRequestInfo="blank";
    public ConfirmListener callback;
    public RequestQueue requestQueue;
    public static BankListService instance;
    /**
     * Reassigned at the start of every onResponse; after a parse failure it holds only the entries
     * read so far, while BankStore keeps its previous list.
     */
    public List<BankDetails> banks;


    /**
     * Creates the single instance on first use; later calls return it and ignore their context.
     */
    public static BankListService getInstance(Context mContext) {
        if (instance == null) {
            instance = new BankListService(mContext);
            new UserSession(mContext);
        }
        return instance;
    }

    public BankListService(Context mContext) {
        requestQueue = RequestQueueManager.getInstance(mContext).getRequestQueue();
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            // Needs a response body to map the status; errors without one, such as timeouts, go
            // straight to internalServerErrorMessage.
            if (error.networkResponse != null && error.networkResponse.data != null) {
                int responseCode = error.networkResponse != null ? error.networkResponse.statusCode : 0;
                String msg;
                // 404, 500, 503 and 504 each get their own message; any other code, e.g. 502,
                // falls to internalServerErrorMessage.
                if (responseCode == 404) {
                    msg = AppConstants.notFoundMessage;
                    callback.onConfirm("ERROR", msg);
                } else if (responseCode == 500) {
                    msg = AppConstants.genericErrorMessage;
                    callback.onConfirm("ERROR", msg);
                } else if (responseCode == 503) {
                    msg = AppConstants.maintenanceMessage;
                    callback.onConfirm("ERROR", msg);
                } else if (responseCode == 504) {
                    msg = AppConstants.gatewayTimeoutMessage;
                    callback.onConfirm("ERROR",msg);
                } else {
                    msg = AppConstants.internalServerErrorMessage;
                    callback.onConfirm("ERROR",msg);
                }
                if(AppConstants.initDone)Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
            } else {
                callback.onConfirm("ERROR", AppConstants.internalServerErrorMessage);
            }
        } catch (Exception e) {
            e.printStackTrace();

            callback.onConfirm("ERROR", AppConstants.internalServerErrorMessage);

        }
        // Recorded after every error regardless of branch, with the last URL and the error text.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequestInfo+" "+error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            // A new list per reply, so entries from earlier replies are never mixed in.
            banks=new ArrayList<BankDetails>();
            JSONObject JO=new JSONObject(response);
            if(response.equals("null") || response.equals("") || response.equals("[]")){
                callback.onConfirm("ERROR","Something wrong happening!!");
            }else{
                String TXNSTATUS=JO.getString("statuscode");
                String message=JO. getString("status");
                // type is read before the statuscode check, so every reply must carry it; without
                // it the catch reports "ERROR".
                String type=JO.getString("type");
                if(TXNSTATUS.equals("TXN")) {
                    // getString then re-parsing accepts data either as an array or as a
                    // JSON-encoded string.
                    JSONArray DATAARRAY = new JSONArray(JO. getString("data"));
                    for (int i = 0; i < DATAARRAY.length(); i++) {
                        JSONObject INNERJSON = DATAARRAY.getJSONObject(i);
                        BankDetails bank = new BankDetails();
                        // Keys land in setters with other names: id into setStatus, imps_enabled
                        // into setSwiftCode, aeps_enabled into setAccountHolder, neft_enabled into
                        // setMicrCode, bank_sort_name into setBranchName, bank_iin into
                        // setAccountNumber, is_down into setBankAddress; readers of BankDetails
                        // must follow this pairing, and any element missing one key aborts the
                        // whole parse.
                        bank.setStatus(INNERJSON. getString("id"));
                        bank.setBankName(INNERJSON. getString("bank_name"));
                        bank.setSwiftCode(INNERJSON. getString("imps_enabled"));
                        bank.setAccountHolder(INNERJSON. getString("aeps_enabled"));
                        bank.setMicrCode(INNERJSON. getString("neft_enabled"));
                        bank.setBranchName(INNERJSON. getString("bank_sort_name"));
                        bank.setBranchIfsc(INNERJSON. getString("branch_ifsc"));
                        bank.setIfscAlias(INNERJSON. getString("ifsc_alias"));
                        bank.setAccountNumber(INNERJSON. getString("bank_iin"));
                        bank.setBankAddress(INNERJSON. getString("is_down"));
                        bank.setIfscRequired(INNERJSON. getString("ifscrequired"));
                        bank.setVerificationAvailable(INNERJSON. getString("isverificationavailable"));
                        banks.add(bank);
                    }
                }
                // Published only after the loop completes; a non-"TXN" reply still replaces the
                // store with an empty list.
                BankStore.bankDetails=banks;
                // Example: {"statuscode":"TXN","status":"ok","type":"2","data":[...]} gives
                // onConfirm("LOAD2","ok"), and type "1" would give "LOAD".
                if(type.equals("2")){
                    callback.onConfirm("LOAD2", message);
                }else{
                    callback.onConfirm("LOAD", message);
                }

            }
        } catch (Exception e) {
            callback.onConfirm("ERROR","Something wrong happening!!");
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequestInfo+" "+response));
            if(AppConstants.initDone)Log.e(TAG, e.toString());
        }
        if(AppConstants.initDone)Log.e(TAG, "Response  :: " + response);
    }

    public void sendRequest(ConfirmListener callback,String url, Map<String, String> params )
    {
        this.callback=callback;
        Request<String> request = new ParamsRequest(url,params, this, this);
        if(AppConstants.initDone)Log.e(TAG, url.toString()+params.toString());
        lastRequestInfo=url.toString();
        // 300000 ms first timeout with one retry; with multiplier 1.0 Volley doubles the timeout,
        // so the retry may wait 600000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
        requestQueue.add(request);
    }
}
