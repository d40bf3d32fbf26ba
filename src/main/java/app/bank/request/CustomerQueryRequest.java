package app.bank.request;

import android.content.Context;
import android.util.Log;

import i.b.a.e_2;
import i.b.a.m_2;
import i.b.a.n_2;
import i.b.a.o_2;
import i.b.a.t_2;

import java.util.Map;

import org.json.JSONObject;

import app.config.AppConstants;
import app.core.listener.ConfirmListener;
import app.network2.ParamsRequest;
import app.network2.RequestQueueManager;
import app.beneficiary.model.NameDetails;
import app.core.bank.store.AppStore;
import app.core.session.UserSession;

public class CustomerQueryRequest implements o_2.b<String>, o_2.a {

    public static final String TAG = "a";
    public static CustomerQueryRequest instance;
    public ConfirmListener listener;
    public n_2 requestQueue;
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
    public void b(t_2 error) {
        i.h.b.j.c.a().d(new Exception(lastRequest+" "+error.toString()));
    }

    @Override
    public void a(String response) {
        try {

            customer=new NameDetails();

            JSONObject jsonObject = new JSONObject(response);

            if (!(response.equals("null") || response.equals("") || response.equals("[]"))) {
                String responseCode = jsonObject.getString("ResponseCode");
                String rblSessionId = jsonObject.getString("SessionID");
                String responseMessage = jsonObject.getString("ResponseMessage");
                if (responseCode.equals("0")) {
                    String customerName = jsonObject.getString("Name");
                    String currentBalance = jsonObject.getString("AvailLimit");
                    String gender = jsonObject.getString("Gender");

                    customer.setTransactionRefNo(jsonObject.getString("TransactionRefNo"));
                    customer.setQueryRefNo(jsonObject.getString("QueryRefNo"));
                    customer.setProductCode(jsonObject.getString("ProductCode"));
                    customer.setName(jsonObject.getString("Name"));
                    customer.setFirstName(jsonObject.getString("FirstName"));
                    customer.setMiddleName(jsonObject.getString("MiddleName"));
                    customer.setLastName(jsonObject.getString("LastName"));
                    customer.setGender(jsonObject.getString("Gender"));
                    customer.setMobile(jsonObject.getString("Mobile"));
                    customer.setEmail(jsonObject.getString("Email"));
                    customer.setAddress1(jsonObject.getString("Address1"));
                    customer.setAddress2(jsonObject.getString("Address2"));
                    customer.setMotherMaidenName(jsonObject.getString("MotherMaidenName"));
                    customer.setCity(jsonObject.getString("City"));
                    customer.setState(jsonObject.getString("State"));
                    customer.setPinCode(jsonObject.getString("PinCode"));
                    customer.setDateOfBirth(jsonObject.getString("DateOfBirth"));
                    customer.setTransactionStatus(jsonObject.getString("TransactionStatus"));
                    customer.setAvailLimit(jsonObject.getString("AvailLimit"));

                    AppStore.session=customer;
                    session.setRblSession(rblSessionId);
                    session.saveSender(customerName,currentBalance);
                    session.setGender(gender);
                    listener.onConfirm("QR0", responseMessage);
                }
            }
        } catch (Exception e) {
            i.h.b.j.c.a().d(new Exception(lastRequest+" "+response));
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
        m_2<String> postRequest = new ParamsRequest(url, paramX, this, this);
        if (AppConstants.initDone) {
            Log.e(TAG, url.toString());
        }
        lastRequest = url.toString();
        postRequest.j0(new e_2(300000, 1, 1.0f));
        requestQueue.a(postRequest);
    }

}
