/*
 * Fetches a JSON array of id/name pairs and stores each pair in a NameInfo, with id in the
 * first-name field and name in the last-name field. The list is published as DataStore.packages
 * before "PK"/"Load" is sent to the listener. The single instance from getInstance keeps the
 * listener and URL set by sendRequest, and the Volley callbacks read both fields when the reply
 * arrives. HTTP failures are mapped by status code to AppConstants messages, and parse and HTTP
 * failures are recorded to Crashlytics with the last URL.
 */
package app.api;

import com.android.volley.Response;
import com.android.volley.RequestQueue;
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
import app.core.model.NameInfo;
import app.network2.ParamsRequest;
import app.network2.RequestQueueManager;
import app.core.session.UserSession;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class CityListApi implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = CityListApi.class.getSimpleName();

    public RequestQueue requestQueue;

    public static CityListApi instance = null;

    public ConfirmListener listener;

    /**
     * Rebuilt on each response. The same list object is then assigned to DataStore.packages, so a
     * change made through either reference shows in both.
     */
    public List<NameInfo> packages;

    public String lastRequest = "blank";

    public CityListApi(Context context) {
        requestQueue = RequestQueueManager.getInstance(context).getRequestQueue();
    }

    public static CityListApi getInstance(Context context) {
        if (instance == null) {
            instance = new CityListApi(context);
            new UserSession(context);
        }
        return instance;
    }

    @Override
    public void onResponse(String response) {

        try {
            // Created before the emptiness check, so a "null", "[]" or empty body still publishes
            // an empty list instead of keeping the previous one.
            packages = new ArrayList<>();
            if(!response.equals("null") && !response.equals("[]") && !response.equals("")) {

                JSONArray jsonArray = new JSONArray(response);
                // Each element needs both "id" and "name". A missing key throws mid-loop and the
                // reply is reported as "ERROR"; DataStore.packages keeps its old value because it
                // is assigned only after the loop.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonobject = jsonArray.getJSONObject(i);
                    NameInfo nameInfo = new NameInfo();
                    nameInfo.setFirstName(jsonobject.getString("id"));
                    nameInfo.setLastName(jsonobject.getString("name"));
                    packages.add(nameInfo);
                }

                DataStore.packages = packages;

                listener.onConfirm("PK", "Load");

            } else {

                // An empty reply also counts as a load: the listener gets the same "PK"/"Load"
                // signal with zero entries, and nothing is sent to Crashlytics.
                DataStore.packages=packages;

                listener.onConfirm("PK","Load");

            }

        } catch (Exception e) {

            listener.onConfirm("ERROR", "Something wrong happening!!");

            if (AppConstants.initDone) {
                Log.e(TAG, e.toString());
            }

            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + response));

        }
        if (AppConstants.initDone) {
            Log.e(TAG, "Response  :: " + response);
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            NetworkResponse networkResponse = error.networkResponse;

            // A status code exists only when the server answered. Errors with no networkResponse,
            // such as a failed connection, take the else branch.
            if (networkResponse != null && networkResponse.data != null) {

                    switch (networkResponse != null ? networkResponse.statusCode : 0) {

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
                        // Any unlisted code, for example 401 or 502, falls here and gets the
                        // internal-server-error message.
                        default:
                            listener.onConfirm("ERROR", AppConstants.internalServerErrorMessage);

                    }

                if (AppConstants.initDone) {
                    Log.e(TAG, "onErrorResponse  :: "+ error.getMessage());
                }

            } else {
                listener.onConfirm("ERROR", AppConstants.internalServerErrorMessage);
            }

        } catch (Exception e) {
            // If the listener throws inside the switch, this path calls it a second time with the
            // fallback message.
            e.printStackTrace();
            listener.onConfirm("ERROR", AppConstants.internalServerErrorMessage);
        }

        // Runs after every branch above, so each error is recorded, including the ones already
        // mapped to a message.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + error.toString()));
    }

    public void sendRequest(ConfirmListener listener, String url, Map<String, String> params) {

        this.listener = listener;

        Request<String> request = new ParamsRequest(url, params,
                this, this);

        if (AppConstants.initDone) {
            Log.e(TAG, url.toString() + params.toString());
        }

        lastRequest = url.toString();

        // 300000 ms with one retry at multiplier 1.0, so the retry's timeout grows to 600000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(
                300000,
                1,
                1.0f));

        requestQueue.add(request);
    }
}
