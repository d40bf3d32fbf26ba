package app.api;

import android.content.Context;
import android.util.Log;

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

import java.util.Map;

public class SimpleRequestHandler implements o_2.b<String>, o_2.a {

    public static final String logTag = "c";
    public static SimpleRequestHandler instance;
    public static UserSession sessionStore;
    public n_2 requestQueue;
    public String lastRequest = "blank";

    public SimpleRequestHandler(Context context) {
        requestQueue = RequestQueueManager.getInstance(context).getRequestQueue();
    }

    public static SimpleRequestHandler getInstance(Context context) {
        if (instance == null) {
            instance = new SimpleRequestHandler(context);
            sessionStore = new UserSession(context);
        }
        return instance;
    }

    public void b(t_2 response) {

        try {
            if(response.g != null && response.g.b != null) {
                int code = 0;
                if(response.g != null)
                    code = response.g.a;

                if (AppConstants.initDone)
                    Log.e(logTag, "onErrorResponse  :: " + response.getMessage());

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        c.a().d(new Exception(lastRequest + " " + response.toString()));
    }

    public void a(String responseText) {

        try {

            if (!responseText.equals("null") & !responseText.equals("") & !responseText.equals("[]")) {

                sessionStore.setCustomKey(responseText);

            }

        } catch (Exception e) {
            c.a().d(new Exception(lastRequest + " " + responseText));
            if (AppConstants.initDone)
                Log.e(logTag, e.toString());
        }

        if (AppConstants.initDone)
            Log.e(logTag, "Response  :: " + responseText.toString());

    }

    public void sendRequest(ConfirmListener listener, String requestUrl,
                            Map<String, String> params) {

        ParamsRequest stringRequest = new ParamsRequest(requestUrl,
                params, this, this);
        if (AppConstants.initDone)
            Log.e(logTag, requestUrl.toString() + params.toString());
        lastRequest = requestUrl.toString() + params.toString();
        stringRequest.j0(new e_2(300000,
                1, 1f));

        requestQueue.a(stringRequest);
    }

}
