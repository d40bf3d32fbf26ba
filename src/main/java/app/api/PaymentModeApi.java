package app.api;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import app.config.AppConstants;
import app.core.config.DataStore;
import app.core.listener.ConfirmListener;
import app.core.model.ResponseInfo;
import app.network2.ParamsRequest;
import app.network2.RequestQueueManager;
import app.core.session.UserSession;
import i.b.a.e_2;
import i.b.a.k_2;
import i.b.a.m_2;
import i.b.a.t_2;
import i.h.b.j.c;

public class PaymentModeApi implements i.b.a.o_2.b<String>, i.b.a.o_2.a {

    public static final String TAG = PaymentModeApi.class.getSimpleName();

    public i.b.a.n_2 requestQueue;

    public static PaymentModeApi instance = null;

    public ConfirmListener listener;

    public String lastRequest = "blank";

    public static UserSession database;

    public List<ResponseInfo> paymentModes;

    public PaymentModeApi(Context context) {
        requestQueue = RequestQueueManager.getInstance(context).getRequestQueue();
    }

    public static PaymentModeApi getInstance(Context context) {
        if (instance == null) {
            instance = new PaymentModeApi(context);
            database = new UserSession(context);
        }
        return instance;
    }

    @Override
    public void a(String response) {

        try {
            if(!response.equals("null") && !response.equals("[]") && !response.equals("")) {

                paymentModes = new ArrayList<>();

                JSONArray jsonArray = new JSONArray(response);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonobject = jsonArray.getJSONObject(i);
                    ResponseInfo responseInfo = new ResponseInfo();
                    responseInfo.setStatusCode(jsonobject.getString("id"));
                    responseInfo.setStatusMessage(jsonobject.getString("paymentmode"));
                    paymentModes.add(responseInfo);
                }

                    DataStore.paymentModes = paymentModes;
                    database.setModes(paymentModes);

                    listener.onConfirm("MODE","Load");

            }else {

                listener.onConfirm("ELSE","Server not Responding!");

            }

        } catch (Exception e) {

            listener.onConfirm("ERROR", "Something wrong happening!!");

            c.a().d(new Exception(lastRequest + " " + response));

            if (AppConstants.initDone) {
                Log.e(TAG, e.toString());
            }

        }
        if (AppConstants.initDone) {
            Log.e(TAG, "Response  :: " + response);
        }
    }

    @Override
    public void b(t_2 error) {
        try {
            k_2 networkResponse = error.g;

            if (networkResponse != null && networkResponse.b != null) {

                switch (networkResponse != null ? networkResponse.a : 0) {

                    case 404:
                        listener.onConfirm("ERROR", AppConstants.notFoundMessage);
                        break;
                    case 500:
                        listener.onConfirm("ERROR", AppConstants.genericErrorMessage);
                        break;
                    case 503:
                        listener.onConfirm("ERROR", AppConstants.maintenanceMessage);
                        break;
                    case 504:
                        listener.onConfirm("ERROR", AppConstants.gatewayTimeoutMessage);
                        break;
                    default:
                        listener.onConfirm("ERROR", AppConstants.internalServerErrorMessage);

                }

                if (AppConstants.initDone) {
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
            listener.onConfirm("ERROR", AppConstants.internalServerErrorMessage);
        }

        c.a().d(new Exception(lastRequest + " " + error.toString()));
    }

    public void sendRequest(ConfirmListener listener, String url, Map<String, String> params) {

        this.listener = listener;

        m_2<String> request = new ParamsRequest(url, params,
                this, this);

        if (AppConstants.initDone) {
            Log.e(TAG, url.toString() + params.toString());
        }

        lastRequest = url.toString() + params.toString();

        request.j0(new e_2(
                300000,
                1,
                1.0f));

        requestQueue.a(request);
    }
}
