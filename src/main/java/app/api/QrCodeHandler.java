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

import org.json.JSONObject;

public class QrCodeHandler implements o_2.b<String>, o_2.a {

    public static final String logTag = "c0";
    public static QrCodeHandler instance;
    public n_2 requestQueue;
    public ConfirmListener listener;
    public String lastRequest = "blank";

    public QrCodeHandler(Context context) {
        requestQueue = RequestQueueManager.getInstance(context).getRequestQueue();
    }

    public static QrCodeHandler getInstance(Context context) {
        if (instance == null) {
            instance = new QrCodeHandler(context);
            UserSession sessionStore = new UserSession(context);
        }
        return instance;
    }

    @Override
    public void b(t_2 volleyError) {

        listener.onConfirm("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");
        if (AppConstants.initDone)
            Log.e(logTag, "onErrorResponse  :: " + volleyError.toString());

        c.a().d(new Exception(lastRequest + " " + volleyError.toString()));
    }

    @Override
    public void a(String responseText) {
        try {
            String qrcode = "";
            JSONObject jobj = new JSONObject(responseText);

            if (!responseText.equals("null") & !responseText.equals("") & !responseText.equals("[]")) {

                String statuscode = jobj.getString("statuscode");
                String status = jobj.getString("status");
                if(jobj.has("qrcodelink"))
                    qrcode = jobj.getString("qrcodelink");

                if (statuscode.equals("SUCCESS")) {
                    listener.onConfirm("QR", qrcode);
                } else if (statuscode.equals("FAILED")) {
                    listener.onConfirm(statuscode, status);
                } else {
                    listener.onConfirm(statuscode, status + " Server not Responding!");
                }


            } else {
                listener.onConfirm("ELSE", "Server not Responding!");
                c.a().d(new Exception(lastRequest + " " + responseText));
            }

        } catch (Exception e) {
            listener.onConfirm("ERROR", "Something wrong happening!!");
            if (AppConstants.initDone)
                Log.e(logTag, e.toString());
            c.a().d(new Exception(lastRequest + " " + responseText));
        }

        if (AppConstants.initDone)
            Log.e(logTag, "Response  :: " + responseText);
    }

    public void sendRequest(ConfirmListener listener, String requestUrl, Map<String, String> params) {

        this.listener = listener;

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
