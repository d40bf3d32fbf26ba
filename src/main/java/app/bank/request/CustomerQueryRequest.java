/*
 * Looks up a customer by sending a form POST through the shared Volley queue and reports the
 * result to one ConfirmListener as a status string. A reply with ResponseCode "0" is copied key by
 * key into a NameDetails and published as AppStore.session. The name, available limit, gender and
 * session ID are then saved in UserSession before "QR0" is reported. Other codes report "QR"
 * followed by the code. Network or parsing failures report "QRE" with the error text.
 */
package app.bank.request;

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
import app.network2.ParamsRequest;
import app.network2.RequestQueueManager;
import app.beneficiary.model.NameDetails;
import app.core.bank.store.AppStore;
import app.core.session.UserSession;

public class CustomerQueryRequest implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = "a";
    /**
     * Like session, this is static and created only on the first getInstance call, so all callers
     * share one listener slot.
     */
    public static CustomerQueryRequest instance;
    public ConfirmListener listener;
    public RequestQueue requestQueue;
    public String lastRequest = "blank";
    public static UserSession session;
    public NameDetails customer;

    public CustomerQueryRequest(Context context) {
        requestQueue = RequestQueueManager.getInstance(context).getRequestQueue();
    }

    public static CustomerQueryRequest getInstance(Context context) {
        if (instance == null) {
            instance = new CustomerQueryRequest(context);
            session=new UserSession(context);
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest+" "+error.toString()));
        if (listener != null) {
            listener.onConfirm("QRE", error.toString());
        }
    }

    @Override
    public void onResponse(String response) {
        try {

            customer=new NameDetails();

            JSONObject jsonObject = new JSONObject(response);

            if (!(response.equals("null") || response.equals("") || response.equals("[]"))) {
                // If ResponseCode, SessionID or ResponseMessage is missing, getString throws and
                // the caller gets "QRE" with nothing stored.
                String responseCode = jsonObject.getString("ResponseCode");
                String rblSessionId = jsonObject.getString("SessionID");
                String responseMessage = jsonObject.getString("ResponseMessage");
                if (responseCode.equals("0")) {
                    String customerName = jsonObject.getString("Name");
                    String currentBalance = jsonObject.getString("AvailLimit");
                    String gender = jsonObject.getString("Gender");

                    // Every key is read with getString, so a reply lacking any one of them, for
                    // example MiddleName, throws before AppStore or the session is touched.
                    customer.setReserved16(jsonObject.getString("TransactionRefNo"));
                    customer.setReserved14(jsonObject.getString("QueryRefNo"));
                    customer.setReserved13(jsonObject.getString("ProductCode"));
                    customer.setReserved11(jsonObject.getString("Name"));
                    customer.setReserved07(jsonObject.getString("FirstName"));
                    customer.setMiddleName(jsonObject.getString("MiddleName"));
                    customer.setReserved09(jsonObject.getString("LastName"));
                    customer.setReserved08(jsonObject.getString("Gender"));
                    customer.setReserved10(jsonObject.getString("Mobile"));
                    customer.setReserved06(jsonObject.getString("Email"));
                    customer.setReserved01(jsonObject.getString("Address1"));
                    customer.setReserved02(jsonObject.getString("Address2"));
                    customer.setMotherMaidenName(jsonObject.getString("MotherMaidenName"));
                    customer.setReserved04(jsonObject.getString("City"));
                    customer.setReserved15(jsonObject.getString("State"));
                    customer.setReserved12(jsonObject.getString("PinCode"));
                    customer.setReserved05(jsonObject.getString("DateOfBirth"));
                    customer.setReserved17(jsonObject.getString("TransactionStatus"));
                    customer.setReserved03(jsonObject.getString("AvailLimit"));

                    // AppStore and UserSession are updated before "QR0" is sent, so the listener
                    // can read the new customer straight away.
                    AppStore.session=customer;
                    session.setRblSession(rblSessionId);
                    session.saveSender(customerName,currentBalance);
                    session.setGender(gender);
                    listener.onConfirm("QR0", responseMessage);
                } else {
                    // The server code is appended, so ResponseCode "2" is reported as "QR2".
                    // Unlike the success path, this path does not save the session ID.
                    listener.onConfirm("QR" + responseCode, responseMessage);
                }
            }
        } catch (Exception e) {
            // Records only the URL and the exception's class name, not the reply body.
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest+" "+e.getClass().getName()));
            if (listener != null) {
                listener.onConfirm("QRE", e.toString());
            }
            if (AppConstants.initDone) {
                Log.e(TAG, e.toString());
            }
        }
        if (AppConstants.initDone) {
            Log.e(TAG, "Response  :: " + response);
        }
    }

    public void sendRequest(final ConfirmListener gListener, final String url, final Map<String, String> paramX) {
        listener = gListener;
        Request<String> postRequest = new ParamsRequest(url, paramX, this, this);
        if (AppConstants.initDone) {
            Log.e(TAG, url.toString());
        }
        lastRequest = url.toString();
        // Uses a 300000 ms timeout with one retry; with a multiplier of 1.0 the retry's timeout
        // grows to 600000 ms.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
        requestQueue.add(postRequest);
    }

}
