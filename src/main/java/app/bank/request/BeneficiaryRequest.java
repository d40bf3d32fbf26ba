package app.bank.request;

import android.content.Context;
import android.util.Log;

import i.b.a.e_2;
import i.b.a.k_2;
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
import app.beneficiary.model.TransactionQuery;
import app.core.bank.store.AppStore;
import app.core.session.UserSession;

public class BeneficiaryRequest implements o_2.b<String>, o_2.a {

    public static final String TAG = "b";
    public static BeneficiaryRequest instance;
    public ConfirmListener listener;
    public n_2 requestQueue;
    public String lastRequest = "blank";
    public static UserSession session;
    public TransactionQuery beneficiary;

    public BeneficiaryRequest(Context context) {
        requestQueue = RequestQueueManager.getInstance(context).getRequestQueue();
    }

    public static BeneficiaryRequest getInstance(Context context) {
        if (instance == null) {
            instance = new BeneficiaryRequest(context);
            session=new UserSession(context);
        }
        return instance;
    }

    @Override
    public void b(t_2 error) {
        try {
            if (error.g != null && error.g.b != null) {
                k_2 r = error.g;
                int statusCode = 0;
                if (r != null) {
                    statusCode = r.a;
                }
                if (statusCode == 404) {
                    listener.onConfirm("ERROR",AppConstants.notFoundMessage);
                } else if (statusCode == 500) {
                    listener.onConfirm("ERROR",AppConstants.genericErrorMessage);
                } else if (statusCode == 503) {
                    listener.onConfirm("ERROR",AppConstants.maintenanceMessage);
                } else if (statusCode == 504) {
                    listener.onConfirm("ERROR",AppConstants.gatewayTimeoutMessage);
                } else {
                    listener.onConfirm("ERROR",AppConstants.internalServerErrorMessage);
                }
                if (AppConstants.initDone) {
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            listener.onConfirm("ERROR",AppConstants.internalServerErrorMessage);
        }
        i.h.b.j.c.a().d(new Exception(lastRequest+" "+error.toString()));
    }

    @Override
    public void a(String response) {
        try {

            beneficiary = new TransactionQuery();

            JSONObject jsonObject = new JSONObject(response);

            if (!(response.equals("null") || response.equals("") || response.equals("[]"))) {
                String responseCode = jsonObject.getString("ResponseCode");
                String rblSessionId = jsonObject.getString("SessionID");
                String responseMessage = jsonObject.getString("ResponseMessage");
                if (responseCode.equals("0")) {
                    beneficiary.setTransactionRefNo(jsonObject.getString("TransactionRefNo"));
                    beneficiary.setRemark(jsonObject.getString("AckNo"));
                    beneficiary.setBeneficiaryCode(jsonObject.getString("BeneficiaryCode"));

                    session.setRblSession(rblSessionId);
                    AppStore.config=beneficiary;
                    listener.onConfirm("BR0", responseMessage);
                } else {
                    session.setRblSession(rblSessionId);
                    listener.onConfirm("BR1", responseMessage);
                }
            } else {
                listener.onConfirm("ELSE","Server not Responding!");
            }
        } catch (Exception e) {
            listener.onConfirm("ERROR","Something wrong happening!!");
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
        this.listener = gListener;
        m_2<String> postRequest = new ParamsRequest(url, paramX, this, this);
        if (AppConstants.initDone) {
            Log.e(TAG, url.toString());
        }
        lastRequest = url.toString();
        postRequest.j0(new e_2(300000, 1, 1.0f));
        requestQueue.a(postRequest);
    }

}
