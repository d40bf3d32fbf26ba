package app.network3;

import android.content.Context;
import android.util.Log;

import app.config.AppConstants;
import app.core.listener.ConfirmListener;
import app.core.session.UserSession;
import app.network2.ParamsRequest;
import app.network2.RequestQueueManager;
import i.b.a.e_2;
import i.b.a.k_2;
import i.b.a.m_2;
import i.b.a.n_2;
import i.b.a.o_2;
import i.b.a.t_2;

import java.util.Map;

// Singleton network loader that passes raw string responses to the listener
public class MessageLoader implements o_2.b<String>, o_2.a{
    public static MessageLoader instance;
    public n_2 queue;
    public static final String TAG = "a";
    public String lastRequest = "blank";

    public MessageLoader(Context context) {
        queue = RequestQueueManager.getInstance(context).getRequestQueue();
    }

    public static MessageLoader getInstance(Context context) {
        if (instance == null) {
            instance = new MessageLoader(context);
            //session is initiated via this context
            new UserSession(context);
        }

        return instance;
    }
    // network response callbacks

    @Override
    public void b(t_2 error) {

        try {
            k_2 networkResponse = error.g;
            if (networkResponse != null && networkResponse.b != null) {
                int statusCode = 0;
                if (networkResponse != null) {
                    statusCode = networkResponse.a;
                    if (statusCode==404){
                       listener.onConfirm("ERROR", AppConstants.notFoundMessage);
                    }else if (statusCode==500){
                        listener.onConfirm("ERROR", AppConstants.genericErrorMessage);
                    }else if (statusCode==503){
                        listener.onConfirm("ERROR",AppConstants.maintenanceMessage);
                    }else if (statusCode==504){
                        listener.onConfirm("ERROR",AppConstants.gatewayTimeoutMessage);
                    }else{
                        listener.onConfirm("ERROR", AppConstants.internalServerErrorMessage);
                    }


                    if (AppConstants.initDone) Log.e(TAG,"onErrorResponse  :: "+error.getMessage());

                }
            }
        }catch (Exception eo){
            eo.printStackTrace();
            listener.onConfirm("ERROR", AppConstants.internalServerErrorMessage);
        }
        i.h.b.j.c.a().d(new Exception(lastRequest + " " + error.toString()));
    }

    @Override
    public void a(String response) {
        try {

            if (!response.equals("null") && !response.equals("") && !response.equals("[]")){
                listener.onConfirm("SUCCESS", response);
            }else {
                listener.onConfirm("ELSE", "No Record Found!");
            }

        } catch (Exception e) {
            listener.onConfirm("ERROR", "Something wrong happening!!");
            i.h.b.j.c.a().d(new Exception(lastRequest + " " + response));
            if (AppConstants.initDone) Log.e(TAG,e.toString());
        }
        if (AppConstants.initDone)Log.e(TAG,"Response  :: "+response);
    }
    public ConfirmListener listener;
    public void sendRequest(ConfirmListener listener,  final String url, final Map<String, String> params) {
        this.listener = listener;
        m_2<String> string = new ParamsRequest(url,params, this, this);
        {
            if (AppConstants.initDone)Log.e(TAG,url.toString() + params.toString());
            lastRequest = (url.toString() + params.toString());
        }
        string.j0(new e_2(300000, 1, 1.0f));
        queue.a(string);
    }
}
