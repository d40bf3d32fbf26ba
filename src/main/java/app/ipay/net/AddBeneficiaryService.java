/*
 * Posts a parameter request on the app-wide Volley queue and turns the JSON reply into one
 * onConfirm call on the most recent caller. A "TXN" reply must carry data.remitter and
 * data.beneficiary. The remitter id is saved to the UserSession, and "ADD" is reported with either
 * the beneficiary id or its status. Other status codes are forwarded as the command, while HTTP
 * failures and unparsable bodies become "ERROR" with a fixed message. One instance serves every
 * caller, so callback and lastRequestInfo belong to whichever sendRequest ran last.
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

import java.util.Map;

import org.json.JSONObject;

import app.config.AppConstants;
import app.core.listener.ConfirmListener;
import app.core.session.UserSession;
import app.network2.ParamsRequest;
import app.network2.RequestQueueManager;

public class AddBeneficiaryService implements Response.Listener<String>,Response.ErrorListener{

    public static final String TAG = "c";

    /**
     * Holds only the URL of the latest request ("blank" before the first), prefixed to every
     * Crashlytics report from either handler.
     */
    public String lastRequestInfo="blank";
    /**
     * Overwritten by each sendRequest, so a reply to an earlier request is delivered to the latest
     * caller.
     */
    public ConfirmListener callback;
    public RequestQueue requestQueue;
    public static AddBeneficiaryService instance;
    /**
     * Static and created only on the first getInstance call, from that call's context.
     */
    public static UserSession userSession;


    /**
     * Creates the single instance on first use; later calls return it and ignore their context.
     */
    public static AddBeneficiaryService getInstance(Context mContext) {
        if (instance == null) {
            instance = new AddBeneficiaryService(mContext);
            userSession=new UserSession(mContext);
        }
        return instance;
    }

    public AddBeneficiaryService(Context mContext) {

        requestQueue = RequestQueueManager.getInstance(mContext).getRequestQueue();
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            // A response body is needed to map the status; errors with no network response, such
            // as Volley timeouts, take the else branch.
            if (error.networkResponse != null && error.networkResponse.data != null) {
                int responseCode = error.networkResponse != null ? error.networkResponse.statusCode : 0;
                String msg;
                // 404, 500, 503 and 504 each get their own message; any other status, e.g. 401 or
                // 502, gets internalServerErrorMessage.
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
        // Runs after every error whatever branch handled it, recording the URL plus the error
        // text.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequestInfo+" "+error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            JSONObject JO=new JSONObject(response);
            if(response.equals("null") || response.equals("") || response.equals("[]")){

            }else{
                String TXNSTATUS=JO.getString("statuscode");
                String message=JO. getString("status");
                // Only "TXN" is parsed further; any other statuscode is forwarded as the command
                // with status as the message.
                if(TXNSTATUS.equals("TXN")) {
                    // getString stringifies a nested object, so re-parsing accepts data either as
                    // an object or as a JSON-encoded string.
                    JO = new JSONObject(JO.getString("data"));
                    JSONObject RemitterJSON=new JSONObject(JO. getString("remitter"));
                    JSONObject BeneficiaryJSON=new JSONObject(JO. getString("beneficiary"));
                    String remitterStatus=RemitterJSON. getString("id");
                    // The remitter id is stored before the callback fires, so it is already in the
                    // session when the listener runs.
                    userSession.setIpayId(remitterStatus);
                    remitterStatus=BeneficiaryJSON. getString("status");
                    String beneficiaryId=BeneficiaryJSON. getString("id");
                    // status "1" reports the status itself, every other status the beneficiary id
                    if(remitterStatus.equals("0")) {
                        callback.onConfirm("ADD", beneficiaryId);
                    }else if(remitterStatus.equals("1")){
                        callback.onConfirm("ADD", remitterStatus);
                    }else
                    {
                        callback.onConfirm("ADD", beneficiaryId);
                    }

                }
                else {

                    callback.onConfirm(TXNSTATUS, message);
                }
            }

        } catch (Exception e) {
            // A missing key or malformed JSON reports "ERROR" and sends the URL plus the raw body
            // to Crashlytics.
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
        // First timeout 300000 ms, one retry, multiplier 1.0; Volley grows the timeout by
        // multiplier times itself, so the retry waits up to 600000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
        requestQueue.add(request);
    }
}
