/*
 * Sends a form-parameter request through the shared Volley queue and turns the JSON reply into a
 * code and message for a ConfirmListener. sendRequest stores the listener on the single shared
 * instance and enqueues a ParamsRequest with this object as both success and error callback, so
 * Volley later calls onResponse or onErrorResponse here. A successful account reply fills
 * DataStore.limitList with limit entries, tells the listener, then writes the customer fields
 * through the static UserSession. getInstance must have run before such a reply arrives, since
 * only it sets accountHelper.
 */
package app.net.response;

import android.content.Context;
import android.util.Log;

import app.config.AppConstants;
import app.core.config.DataStore;
import app.core.listener.ConfirmListener;
import app.core.session.UserSession;
import app.model.ReferenceData;
import app.network2.ParamsRequest;
import app.network2.RequestQueueManager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AccountDetailsHandler  implements Response.Listener<String>, Response.ErrorListener {
        public static final String TAG = "h";

        /**
         * Set by each sendRequest call; because the instance is shared, a reply to an earlier
         * pending request goes to whichever listener was set last.
         */
        public ConfirmListener listener;
        public RequestQueue requestQueue;
        /**
         * Static and assigned only when getInstance creates the instance; the success branch of
         * onResponse writes the customer session through it.
         */
        public static UserSession accountHelper;
        public static AccountDetailsHandler instance;

        /**
         * Replaced by a fresh list at the start of every onResponse, so a list already published
         * to DataStore.limitList is not changed by later replies.
         */
        public List<ReferenceData> limits;

        public AccountDetailsHandler(Context context) {
            requestQueue = RequestQueueManager.getInstance(context).getRequestQueue();
        }

        /**
         * Lazily creates the one instance; the context matters only on the first call, and later
         * calls return the existing instance whatever context they pass.
         */
        public static AccountDetailsHandler getInstance(Context context) {

            if (instance == null) {
                instance = new AccountDetailsHandler(context);
                accountHelper = new UserSession(context);
            }

            return instance;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // Any network failure, including a timeout after the retry, reaches the listener as
            // code ERROR with a fixed message; logging happens only once AppConstants.initDone is
            // set.
            listener.onConfirm("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");
            if (AppConstants.initDone) Log.e(TAG, "onErrorResponse  :: " + error.toString());
        }

        @Override
        public void onResponse(String response) {
            try {
                limits = new ArrayList<>();
                // Parsed before anything else, so a body that is not a JSON object throws here and
                // is answered by the catch block with ERROR.
                JSONObject jsonObject = new JSONObject(response);

                if(response.equals("null") || response.equals("") || response.equals("[]")) {
                    listener.onConfirm("ELSE", "Server not Responding!");
                } else {
                    String status = jsonObject.getString("status");
                    String message = jsonObject.getString("message");
                    String response_type_id = jsonObject.getString("response_type_id");
                    String response_status_id = jsonObject.getString("response_status_id");

                    // Code 463 with type -1 and status id 1 is passed to the listener unchanged.
                    if(status.equals("463") && response_type_id.equals("-1") && response_status_id.equals("1")) {
                        listener.onConfirm(status, message);
                    }
                    else if(status.equals("0") && response_type_id.equals("33") && response_status_id.equals("0")) {

                        // getString yields the data value as text whether it arrived as a nested
                        // object or as a string, and it is then parsed again as an object.
                        String data = jsonObject.getString("data");
                        JSONObject obj = new JSONObject(data);

                        /*** Available Limit Details ****************/
                        JSONArray list = obj.getJSONArray("limit");
                        for (int i = 0; i < list.length(); i++) {
                            JSONObject item = list.getJSONObject(i);
                            ReferenceData entity = new ReferenceData();

                            // Each limit item must carry all six keys; a missing one throws, stops
                            // the loop and yields ERROR.
                            entity.setKey(item.getString("remaining"));
                            entity.setValue(item.getString("status"));
                            entity.setFooter(item.getString("priority"));
                            entity.setTitle(item.getString("name"));
                            entity.setHint(item.getString("used"));
                            entity.setSubtitle(item.getString("pipe"));
                            limits.add(entity);
                        }

                        // Published before the customer fields are read, so a reply lacking any of
                        // them still replaces the list while the listener receives ERROR.
                        DataStore.limitList = limits;
                        String balance = obj.getString("balance");
                        String name = obj.getString("name");
                        String state = obj.getString("state");
                        String customer_id_type = obj.getString("customer_id_type");
                        String customer_id = obj.getString("customer_id");
                        String state_desc = obj.getString("state_desc");
                        String currency = obj.getString("currency");
                        String mobile = obj.getString("mobile");

                        // The listener hears 00 before setCustomerId and saveCustomerSession run,
                        // so a callback that reads the session at once still sees the values held
                        // before this reply.
                        listener.onConfirm("00", message);
                        accountHelper.setCustomerId(customer_id);
                        accountHelper.saveCustomerSession(balance, name, state, customer_id_type, customer_id, state_desc, currency, mobile);
                    }
                    else if(status.equals("0") && response_type_id.equals("37")) {

                        String data = jsonObject.getString("data");
                        JSONObject obj = new JSONObject(data);
                        String mobile = obj.getString("name");

                        listener.onConfirm("01", mobile);
                    } else {
                        // Any other combination forwards the server's status and message as they
                        // are.
                        listener.onConfirm(status, message);
                    }
                }

            } catch (Exception e) {
                // The raw body is logged next to the exception so the failing reply can be
                // inspected.
                FirebaseCrashlytics.getInstance().log(response);
                FirebaseCrashlytics.getInstance().recordException(e);
                listener.onConfirm("ERROR", "Something wrong happening!!");
                if (AppConstants.initDone) Log.e(TAG, e.toString());
            }

            if (AppConstants.initDone) Log.e(TAG, "Response  :: " + response);
        }

        public void sendRequest(ConfirmListener listener, String url, Map<String, String> param) {

            this.listener = listener;
            Request<String> eTokenRequest = new ParamsRequest(url, param, this, this);
            if (AppConstants.initDone)
                Log.e(TAG, url.toString() + param.toString());
            // A 300000 ms first timeout with one retry; Volley adds current timeout times the 1.0
            // multiplier, so the retry waits 600000 ms, about fifteen minutes in total before
            // onErrorResponse.
            eTokenRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
            requestQueue.add(eTokenRequest);
        }

}
