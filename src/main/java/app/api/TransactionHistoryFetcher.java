/*
 * Fetches transaction history through the shared Volley queue and stores it as TicketRecord
 * objects in DataStore.transactions. requestData keeps the listener and queues a ParamsRequest
 * handled by this object. onResponse parses a top-level JSON array and signals ("LAST", "Load"),
 * while onErrorResponse sends one fixed message. The listener is shared state, replaced on each
 * call.
 */
package app.api;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import app.core.config.DataStore;
import app.config.AppConstants;
import app.core.listener.ConfirmListener;
import app.core.model.TicketRecord;
import app.network2.ParamsRequest;
import app.network2.RequestQueueManager;
import app.core.session.UserSession;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Receives instance of TransactionHistory request and handles its response.
 */

public class TransactionHistoryFetcher implements Response.Listener<String>, Response.ErrorListener {
    public static final String logTag = "x";
    public static TransactionHistoryFetcher instance = null;
    public ConfirmListener listener;
    public RequestQueue requestQueue;

    public TransactionHistoryFetcher(Context context) {
        this.requestQueue = RequestQueueManager.getInstance(context).getRequestQueue();
    }

    public static TransactionHistoryFetcher getInstance(Context context) {
        if (instance == null) {
            instance = new TransactionHistoryFetcher(context);
            new UserSession(context);
        }
        return instance;
    }

    /**
     * Every failure, whatever its status, gives the same connection message, and nothing is sent
     * to Crashlytics here.
     */
    @Override
    public void onErrorResponse(VolleyError t) {
                        listener.onConfirm("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");

        if (AppConstants.initDone) {
            Log.e(logTag, "onErrorResponse  :: " + t.toString());

        }
    }

    public List<TicketRecord> transactions;

    @Override
    public void onResponse(String s) {
        try {
            transactions = new ArrayList<TicketRecord>();

            // An empty reply stores an empty list and sends the same ("LAST", "Load") as a full
            // one, so the listener tells them apart by the size of DataStore.transactions.
            if (s.equals("null") || s.equals("") || s.equals("[]")) {
                DataStore.transactions=transactions;
                listener.onConfirm("LAST", "Load");

            } else {
                // Unlike the bill reply, the body is a bare array with no success flag.
                JSONArray valueArray = new JSONArray(s);
                for (int i = 0; i < valueArray.length(); i++) {

                    JSONObject object = valueArray.getJSONObject(i);
                    TicketRecord tickets = new TicketRecord();

                    // JSON keys go to differently named setters: providername to setTicketId, mn
                    // to setTicketDate, amt to setTicketTitle, and so on down the list. Any
                    // missing key aborts the whole parse.
                    tickets.setTicketId(object.getString("providername"));
                    tickets.setTicketDate(object.getString("mn"));
                    tickets.setTicketTitle(object.getString("amt"));
                    tickets.setDueDate(object.getString("deduction"));
                    tickets.setAmount(object.getString("balance"));
                    tickets.setAssignee(object.getString("optranid"));
                    tickets.setTicketStatus(object.getString("status"));
                    tickets.setTicketRemarks(object.getString("timestamp"));

                    tickets.setPriority(object.getString("isrefundrequest"));
                    tickets.setCategory(object.getString("isrefundprocessed"));
                    tickets.setComments(object.getString("reqid"));
                    tickets.setAttachment(object.getString("tranid"));

                    transactions.add(tickets);

                }
                // Stored only after every element has parsed; on an exception
                // DataStore.transactions keeps its previous value.
                DataStore.transactions=transactions;
                listener.onConfirm("LAST", "Load");

            }
        } catch (Exception e) {
            listener.onConfirm("ERROR", "Something wrong happening!!");
            if (AppConstants.initDone) {
                Log.e(logTag, e.toString());
            }
        }
        if (AppConstants.initDone) {
            Log.e(logTag, "Response  :: " + s);

        }

    }


    /**
     * Unlike BillFetcher, DataStore.transactions is not cleared before the request is sent, and no
     * request text is kept.
     */
    public void requestData(ConfirmListener listener, String jsonParam, Map<String, String> paramList) {
        this.listener = listener;
        Request<String> stringRequest = new ParamsRequest(jsonParam, paramList, this,
                this);
        if (AppConstants.initDone) {
            Log.e(logTag, jsonParam.toString() + paramList.toString());

        }

        // Five-minute timeout with one retry, as in the other two classes.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1F));
        requestQueue.add(stringRequest);
    }

}
