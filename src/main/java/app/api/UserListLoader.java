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
import app.core.model.LoginRequest;
import app.core.session.UserSession;
import app.network2.ParamsRequest;
import app.network2.RequestQueueManager;
import i.b.a.e_2;
import i.b.a.n_2;
import i.b.a.o_2;
import i.b.a.t_2;
import i.h.b.j.c;

public class UserListLoader implements o_2.b<String>, o_2.a {
    public static final String TAG = "p";
    public static UserListLoader instance;
    public ConfirmListener listener;
    public n_2 queue;
    public List<LoginRequest> userList;
    public String lastRequest = "blank";

    public UserListLoader(Context context) {
        queue = RequestQueueManager.getInstance(context).getRequestQueue();
    }

    public static UserListLoader getInstance(Context context) {
        if (instance == null) {
            instance = new UserListLoader(context);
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
            userList = new ArrayList<>();
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                listener.onConfirm("ELSE", "No Record Found User!");
            } else {
                JSONArray parentObject = new JSONArray(response);

                for (int i = 0; i < parentObject.length(); i++) {
                    JSONObject jsonObject = parentObject.getJSONObject(i);
                    LoginRequest loginRequest = new LoginRequest();
                    loginRequest.setUsername(jsonObject.getString("username"));
                    loginRequest.setPassword(jsonObject.getString("name"));
                    userList.add(loginRequest);
                }
                DataStore.userList = userList;
                listener.onConfirm("DOWNUSER", "Load");
            }

        } catch (Exception e) {
            listener.onConfirm("ERROR", "Something wrong happening!!");
            if (AppConstants.initDone) Log.e(TAG, e.toString());
            c.a().d(new Exception(lastRequest + " " + response));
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
