package app.bank.request;

import android.content.Context;
import android.util.Log;

import app.config.AppConstants;
import app.core.listener.ConfirmListener;
import app.core.session.UserSession;
import app.network2.ParamsRequest;
import app.network2.RequestQueueManager;

import i.b.a.e_2;
import i.b.a.m_2;
import i.b.a.n_2;
import i.b.a.o_2;
import i.b.a.t_2;
import i.h.b.j.c;

import java.util.Map;

import org.json.JSONObject;

public class SessionRequest implements o_2.b<String>, o_2.a {
    public n_2 queue;
    public static  UserSession sessionManager;
    public String lastRequest = "blank";
    public static SessionRequest instance;
    public static final String TAG = "e";

    public SessionRequest(Context context) {
        queue = RequestQueueManager.getInstance(context).getRequestQueue();
    }

    public static SessionRequest getInstance(Context context) {
        if (instance == null) {
            instance = new SessionRequest(context);
            sessionManager = new UserSession(context);
        }
        return instance;
    }

    @Override
    public void b(t_2 error) {
        c.a().d(new Exception(lastRequest + " " + error.toString()));
    }

    @Override
    public void a(String response) {

        try {
            JSONObject jsonData = new JSONObject(response);
            if (!(response.equals("null") || response.equals("") || response.equals("[]")) && jsonData.has("ResponseCode") && jsonData.has("SessionID") && jsonData.has("ResponseMessage")) {
                String ResponseCode = jsonData.getString("ResponseCode");
                String SessionID = jsonData.getString("SessionID");
                jsonData.getString("ResponseMessage");
                if (ResponseCode.equals("0")) {
                    sessionManager.setRblSession(SessionID);
                }
            }
        } catch (Exception e) {
            c.a().d(new Exception(lastRequest + " " + response));
            if (AppConstants.initDone) Log.e(TAG, e.toString());

        }
        if (AppConstants.initDone) Log.e(TAG, "Response  :: " + response);
    }

    public void submitSession(ConfirmListener listener, String apiUrl, Map<String, String> requestParams) {
        m_2<String> request = new ParamsRequest(apiUrl, requestParams, this, this);
        if (AppConstants.initDone) Log.e(TAG, apiUrl.toString() + requestParams.toString());
        lastRequest = apiUrl.toString() + requestParams.toString();
        request.j0(new e_2(300000, 1, 1.0f));
        queue.a(request);
    }

}
