/*
 * Downloads a transaction history as a JSON array and publishes it as a list of
 * TransactionResponse2 objects in AppStore.pendingRequests. fetchTransactions remembers the
 * listener and URL and enqueues a ParamsRequest that this object answers. onResponse reports RGH0
 * with an empty message once the array is parsed, RGH1 when the reply is "null", empty or "[]",
 * and ERROR on any parse failure; onErrorResponse maps HTTP status codes to messages. The reply
 * carries no ResponseCode or SessionID, so this class leaves the stored session unchanged.
 */
package app.bank.request;

import android.content.Context;
import android.util.Log;

import app.beneficiary.model.TransactionResponse2;
import app.core.bank.store.AppStore;
import app.config.AppConstants;
import app.core.listener.ConfirmListener;
import app.core.session.UserSession;
import app.network2.ParamsRequest;
import app.network2.RequestQueueManager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TransactionHistoryRequest implements Response.Listener<String>, Response.ErrorListener {
    public String lastRequest = "blank";
    public RequestQueue queue;
    public ConfirmListener callback;
    /**
     * Rebuilt on every reply and shared with AppStore.pendingRequests after a successful parse.
     */
    public List<TransactionResponse2> transactions;
    public static TransactionHistoryRequest instance;
    public static final String TAG = "d";

    public TransactionHistoryRequest(Context context) {
        queue = RequestQueueManager.getInstance(context).getRequestQueue();
    }

    /**
     * The first call creates the shared instance; the Context of later calls is ignored.
     */
    public static TransactionHistoryRequest getInstance(Context context) {
        if (instance == null) {
            instance = new TransactionHistoryRequest(context);
            new UserSession(context);
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            NetworkResponse response = error.networkResponse;
            if (response != null && response.data != null) {
                // For example, a 404 gives notFoundMessage, and a 400 falls through to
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
            // Cleared first; if parsing fails part way, this field keeps the partial list, but
            // AppStore.pendingRequests keeps its previous value.
            transactions = new ArrayList<>();
            // The text check runs before parsing, so a reply of "[]" gives RGH1 rather than RGH0
            // with an empty list.
            if (!(response.equals("null") || response.equals("") || response.equals("[]"))) {
                // The body must be a top-level JSON array; an object reply throws and ends in
                // ERROR.
                JSONArray json = new JSONArray(response);
                for (int i = 0; i < json.length(); i++) {
                    JSONObject object = json.getJSONObject(i);
                    TransactionResponse2 transactionModel = new TransactionResponse2();
                    // Key case varies (BankAccountNumber but status, amount, tranid), and a
                    // missing key in any entry throws and aborts the whole list.
                    transactionModel.setBankAccountNumber(object.getString("BankAccountNumber"));
                    transactionModel.setBankIfscode(object.getString("BankIfscode"));
                    transactionModel.setBankName(object.getString("BankName"));
                    // The UTR value is stored through setRemark.
                    transactionModel.setRemark(object.getString("UTR"));
                    transactionModel.setStatus(object.getString("status"));
                    transactionModel.setAmount(object.getString("amount"));
                    transactionModel.setTimestamp(object.getString("timestamp"));
                    transactionModel.setTranId(object.getString("tranid"));
                    transactionModel.setAckNo(object.getString("AckNo"));
                    transactionModel.setTransferType(object.getString("transfertype"));
                    transactionModel.setBeneficiaryCode(object.getString("BeneficiaryCode"));
                    transactions.add(transactionModel);
                }
                AppStore.pendingRequests = transactions;
                callback.onConfirm("RGH0", "");

            } else callback.onConfirm("RGH1", "transaction record not found!");
        } catch (Exception e) {
            e.printStackTrace();
            callback.onConfirm("ERROR", "Something wrong happening!!");
            // Reports the whole reply body together with the URL.
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + response));
            if (AppConstants.initDone) Log.e(TAG, e.toString());
        }
        if (AppConstants.initDone) Log.e(TAG, "Response  :: " + response);
    }

    /**
     * Overwrites the shared callback, so only the newest listener hears any reply still pending.
     */
    public void fetchTransactions(ConfirmListener listener, String apiUrl, Map<String, String> requestParams) {
        this.callback = listener;
        Request<String> request = new ParamsRequest(apiUrl, requestParams, this, this);
        if (AppConstants.initDone) Log.e(TAG, apiUrl.toString() + requestParams.toString());
        lastRequest = apiUrl.toString();
        // The first attempt may take 300 s, and the single retry gets 600 s under multiplier 1.0.
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
        queue.add(request);
    }
}
