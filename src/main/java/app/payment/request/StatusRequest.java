package app.payment.request;

import android.content.Context;
import android.util.Log;

import i.b.a.e_2;
import i.b.a.m_2;
import i.b.a.n_2;
import i.b.a.o_2;
import i.b.a.t_2;

import app.config.AppConstants;
import app.core.listener.ConfirmListener;
import app.core.session.UserSession;
import app.network2.ParamsRequest;
import app.network2.RequestQueueManager;

import java.util.Map;

import org.json.JSONObject;

public class StatusRequest implements o_2.b<String>, o_2.a {

    public static final String LOG_TAG;

    static {
        LOG_TAG = "a";

    }

    public static StatusRequest instance = null;

    public n_2 queue;
    public ConfirmListener listener;

    public StatusRequest(Context context) {
        queue = RequestQueueManager.getInstance(context).getRequestQueue();
    }

    public static StatusRequest getInstance(Context context) {
        if (instance == null) {
            instance = new StatusRequest(context);
            new UserSession(context);
        }
        return instance;
    }

    @Override
    public void b(t_2 error) {
        listener.onConfirm("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");
        if (AppConstants.initDone) {
            Log.e(LOG_TAG, "onErrorResponse  :: " + error.toString());
        }
    }

    @Override
    public void a(String response) {
        String status = "";
        try {
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                JSONObject jObj = new JSONObject(response);
                status = jObj.getString("status");
                String remark = jObj.getString("remark");
                if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                    listener.onConfirm(status, remark);
                }
            } else {
                listener.onConfirm("ELSE", "Server not Responding!");
            }
        } catch (Exception e) {
            listener.onConfirm("ERROR", "Something wrong happening!!");
            if (AppConstants.initDone) {
                Log.e(LOG_TAG, e.toString());
            }
        }
        if (AppConstants.initDone) {
            Log.e(LOG_TAG, "Response  :: " + response);
        }
    }

    public void sendRequest(ConfirmListener listener, String url, Map<String, String> params) {
        this.listener = listener;
        m_2<String> request = new ParamsRequest(url, params, this, this);
        if (AppConstants.initDone) {
            Log.e(LOG_TAG, url.toString() + params.toString());
        }
        request.j0(new e_2(300000, 1, 1.0f));
        queue.a(request);
    }
}
