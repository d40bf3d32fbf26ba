package app.remittance.request;

import android.content.Context;
import android.util.Log;

import i.b.a.e_2;
import i.b.a.m_2;
import i.b.a.n_2;
import i.b.a.o_2;
import i.b.a.t_2;

import app.core.listener.ConfirmListener;
import app.core.session.UserSession;
import app.config.AppConstants;
import app.network2.ParamsRequest;
import app.network2.RequestQueueManager;
import i.h.b.j.c;

import java.util.Map;

import org.json.JSONObject;

public class ResendOtpRequester implements o_2.b<String>, o_2.a {
    public static final String TAG = "i";
    public static ResendOtpRequester instance;

    public ConfirmListener callback;
    public n_2 queue;
    public String lastRequest = "blank";

    public ResendOtpRequester(Context context) {
        queue = RequestQueueManager.getInstance(context).getRequestQueue();
    }
    public static ResendOtpRequester getInstance(Context context) {
        if (instance == null) {
            instance = new ResendOtpRequester(context);
            new UserSession(context);
        }
        return instance;
    }

    @Override
    public void b(t_2 error) {
        try {
            if (error.g != null && error.g.b != null) {
                int statusCode = error != null && error.g != null ? error.g.a : 0;
                if (statusCode == 404) {
                    callback.onConfirm("ERROR", AppConstants.notFoundMessage);
                } else if (statusCode == 500) {
                    callback.onConfirm("ERROR", AppConstants.genericErrorMessage);
                } else if (statusCode == 503) {
                    callback.onConfirm("ERROR", AppConstants.maintenanceMessage);
                } else if (statusCode == 504) {
                    callback.onConfirm("ERROR", AppConstants.gatewayTimeoutMessage);
                } else {
                    callback.onConfirm("ERROR", AppConstants.internalServerErrorMessage);
                }
                if (AppConstants.initDone)
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
            }

        } catch (Exception e) {
            e.printStackTrace();
            callback.onConfirm("ERROR", AppConstants.internalServerErrorMessage);
        }
        c.a().d(new Exception(lastRequest + " " + error.toString()));
    }

    @Override
    public void a(String response) {
        try {

            JSONObject jsonObject = new JSONObject(response);

            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                String statusCode = jsonObject.getString("statuscode");
                String status = jsonObject.getString("status");

                if(statusCode.equals("0")){
                    callback.onConfirm("RESEND", status);
                }else{
                    callback.onConfirm(statusCode, status);
                }

            }else{
                callback.onConfirm("ELSE", "Server not Responding!");
            }

            // Response:0 -> Successful

        } catch (Exception e) {
            callback.onConfirm("ERROR", "Something wrong happening!!");
            c.a().d(new Exception(lastRequest + " " + response));
            if (AppConstants.initDone)
                Log.e(TAG, e.toString());
        }

        if (AppConstants.initDone)
            Log.e(TAG, "Response  :: " + response);
    }

    public void sendRequest(ConfirmListener callback, String url, Map<String, String> params) {
        this.callback = callback;

        m_2<String> req = new ParamsRequest(url, params, this, this);
        if (AppConstants.initDone)
            Log.e(TAG, url.toString() + params.toString());
        lastRequest = url.toString() + params.toString();

        req.j0(new e_2(300000, 1, 1.0f));
        queue.a(req);
    }
}
