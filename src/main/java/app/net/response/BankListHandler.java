/*
 * Fetches a bank list and stores it in DataStore.ekoBankList instead of returning it through the
 * listener. The reply must be a top-level JSON array, and each element becomes a PaymentRequest.
 * The ConfirmListener given to sendRequest is called only on a network error or a parse exception,
 * never on success, so callers find the result by reading DataStore.
 */
package app.net.response;

import android.content.Context;
import android.util.Log;

import app.config.AppConstants;
import app.core.config.DataStore;
import app.core.listener.ConfirmListener;
import app.core.session.UserSession;
import app.model.PaymentRequest;
import app.network2.ParamsRequest;
import app.network2.RequestQueueManager;

import com.android.volley.DefaultRetryPolicy;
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

public class BankListHandler implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = "f";

    /**
     * Replaced on every sendRequest and used only for failure reports.
     */
    public ConfirmListener listener;
    public RequestQueue requestQueue;
    public static BankListHandler instance;

    /**
     * Rebuilt from empty on every reply.
     */
    public List<PaymentRequest> banks;

    public BankListHandler(Context context) {
        requestQueue = RequestQueueManager.getInstance(context).getRequestQueue();
    }

    public static BankListHandler getInstance(Context context) {

        if (instance == null) {
            instance = new BankListHandler(context);
            // the session object is created but not kept
            new UserSession(context);
        }

        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        listener.onConfirm("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");
        if (AppConstants.initDone) Log.e(TAG, "onErrorResponse  :: " + error.toString());
    }

    @Override
    public void onResponse(String response) {
        try {
            banks = new ArrayList<>();
            // A body of null, empty text or [] produces no callback and leaves
            // DataStore.ekoBankList as it was.
            if(!(response.equals("null") || response.equals("") || response.equals("[]"))) {
                JSONArray list = new JSONArray(response);
                for (int i = 0; i < list.length(); i++) {
                    JSONObject item = list.getJSONObject(i);
                    PaymentRequest bank = new PaymentRequest();

                    // Bank_Name is kept as key, bank_code as label, bank_id as value, NEFT and
                    // IMPS availability as error and note, and the verification flag as hint;
                    // every key is required.
                    bank.setKey(item.getString("Bank_Name"));
                    bank.setLabel(item.getString("bank_code"));
                    bank.setValue(item.getString("bank_id"));
                    bank.setError(item.getString("NEFT_availability"));
                    bank.setNote(item.getString("IMPS_availability"));
                    bank.setHint(item.getString("Account_VerficationAvailable"));

                    banks.add(bank);
                }

                // Assigned only after all elements parsed, so a failure partway through keeps the
                // previous list.
                DataStore.ekoBankList = banks;
            }

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(response);
            FirebaseCrashlytics.getInstance().recordException(e);

            listener.onConfirm("ERROR", "Something wrong happening!!");
            if (AppConstants.initDone) Log.e(TAG, e.toString());
        }
        if (AppConstants.initDone) Log.e(TAG, "Response  :: " + response);
    }

    public void sendRequest(ConfirmListener listener, String url, Map<String, String> param) {

        this.listener = listener;
        Request<String> eTokenRequest = new ParamsRequest(url, param, this, this);
        if (AppConstants.initDone)
            Log.e(TAG, url.toString() + param.toString());
        // A 300000 ms first timeout and one retry at 600000 ms.
        eTokenRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
        requestQueue.add(eTokenRequest);
    }

}
