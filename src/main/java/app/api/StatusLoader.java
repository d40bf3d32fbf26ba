package app.api;

import android.content.Context;
import android.util.Log;

import java.util.Map;

import org.json.JSONObject;

import app.config.AppConstants;
import app.core.listener.ConfirmListener;
import app.core.session.UserSession;
import app.network2.ParamsRequest;
import app.network2.RequestQueueManager;
import i.b.a.e_2;
import i.b.a.n_2;
import i.b.a.o_2;
import i.b.a.t_2;
import i.h.b.j.c;

public class StatusLoader implements o_2.b<String>, o_2.a {
    public static final String TAG = "q";
    public static StatusLoader instance;
    public ConfirmListener listener;
    public n_2 queue;

    public String lastRequest = "blank";

    public StatusLoader(Context context) {
        queue = RequestQueueManager.getInstance(context).getRequestQueue();
    }

    public static StatusLoader getInstance(Context context) {
        if (instance == null) {
            instance = new StatusLoader(context);
            // the session object is not kept
            new UserSession(context);
        }
        return instance;
    }

    @Override
    public void b(t_2 volleyError) {
        String errorMessage;
        try {
            if (volleyError.g != null && volleyError.g.b != null) {
                int statusCode = (volleyError.g != null) ? volleyError.g.a : 0;
                if (statusCode == 404) {
                    errorMessage = AppConstants.notFoundMessage;
                    listener.onConfirm("ERROR", errorMessage);
                } else if (statusCode == 500) {
                    errorMessage = AppConstants.genericErrorMessage;
                    listener.onConfirm("ERROR", errorMessage);
                } else if (statusCode == 503) {
                    errorMessage = AppConstants.maintenanceMessage;
                    listener.onConfirm("ERROR", errorMessage);
                } else if (statusCode == 504) {
                    errorMessage = AppConstants.gatewayTimeoutMessage;
                    listener.onConfirm("ERROR", errorMessage);
                } else {
                    errorMessage = AppConstants.internalServerErrorMessage;
                    listener.onConfirm("ERROR", errorMessage);
                }
                if (AppConstants.initDone) Log.e(TAG, "onErrorResponse  :: " + volleyError.getMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
            listener.onConfirm("ERROR", AppConstants.internalServerErrorMessage);
        }
        c.a().d(new Exception(lastRequest + " " + volleyError.toString()));
    }

    @Override
    public void a(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                listener.onConfirm("ELSE", "Server not Responding!");
            } else {
                String statuscode = jsonObject.getString("statuscode");
                String status = jsonObject.getString("status");
                if (statuscode.equals("SUCCESS")) {
                    listener.onConfirm(statuscode, status);
                } else if (statuscode.equals("FAILED")) {
                    listener.onConfirm(statuscode, status);
                } else {
                    listener.onConfirm(statuscode, "Server not Responding!");
                }
            }
        } catch (Exception e) {
            listener.onConfirm("ERROR", "Something wrong happening!!");
            c.a().d(new Exception(lastRequest + " " + response));
            if (AppConstants.initDone) Log.e(TAG, e.toString());
        }
        if (AppConstants.initDone) Log.e(TAG, "Response  :: " + response);
    }

    public void fetch(ConfirmListener listener, String url, Map<String, String> params) {
        this.listener = listener;
        final ParamsRequest request = new ParamsRequest(url, params, this, this);
        if (AppConstants.initDone) Log.e(TAG, url.toString() + params.toString());
        lastRequest = (url.toString() + params.toString());
        request.j0(new e_2(300000, 1, 1.0F));
        queue.a(request);
    }
}
