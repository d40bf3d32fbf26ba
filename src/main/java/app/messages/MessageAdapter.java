/*
 * Lists notification items with a formatted time, the message text and a delete icon. Tapping the
 * icon opens a yes/no dialog. Yes sends a clear-notification request through OrderStatusApi with
 * this adapter as the ConfirmListener. onConfirm then shows the returned message on failure or
 * calls the SubmitListener on success. The adapter never removes the row itself, so refreshing the
 * list after a delete is left to the SubmitListener. Errors are recorded in Crashlytics and
 * swallowed.
 */
package app.messages;

import cn.pedant.SweetAlert.SweetAlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravovo.R;

import app.api.OrderStatusApi;
import app.config.AppConstants;
import app.config.NetworkUtils;
import app.core.listener.ConfirmListener;
import app.core.listener.SubmitListener;
import app.core.session.UserSession;
import app.notifications.NotificationItem;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("ALL")
public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.MessageViewHolder> implements ConfirmListener {
    private final Context context;
    private List<NotificationItem> messages;
    /**
     * cachedMessages and backupMessages are separate lists filled with the items present at
     * construction, so later changes to messages do not reach them.
     */
    private List<NotificationItem> cachedMessages;
    private List<NotificationItem> backupMessages;
    private ConfirmListener callback;
    private SubmitListener listener;
    private UserSession session;
    private ProgressDialog progressDialog;
    final private static String TAG = "a";

    public MessageAdapter(Context context,List<NotificationItem> messages,SubmitListener listener) {
        this.context = context;
        this.messages = messages;
        // The adapter is its own ConfirmListener, so replies to sendDeleteRequest arrive in
        // onConfirm.
        this.callback = this;
        this.listener = listener;
        session = new UserSession(this.context);
        // The progress dialog is created once per adapter and cannot be cancelled by the user.
        progressDialog = new ProgressDialog(this.context);
        progressDialog.setCancelable(false);
        LayoutInflater layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.backupMessages = new ArrayList<>();
        this.backupMessages.addAll(this.messages);
        this.cachedMessages = new ArrayList<>();
        this.cachedMessages.addAll(this.messages);
    }

    /**
     * Reads a timestamp in yyyy-MM-dd'T'HH:mm:ss form and rewrites it as dd-MM-yyyy with 12-hour
     * time and an AM/PM marker, using the default locale and time zone. parse reads only from the
     * start of the string, so trailing text after the seconds is ignored. Text that does not match
     * is returned unchanged.
     */
    private String formatDate(String dateToFormat){
        try {
            SimpleDateFormat sdf;
            Date mDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(dateToFormat);
            sdf = new SimpleDateFormat("dd-MM-yyyy hh:mm aa");
            return sdf.format(mDate);
        }catch (Exception ex) {
            ex.printStackTrace();
            return dateToFormat;
        }
    }

    public class MessageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView timeText;
        private TextView messageText;
        private ImageView deleteIcon;


        public MessageViewHolder(View itemView) {
            super(itemView);
            timeText = itemView.findViewById(R.id.text_time);
            messageText = itemView.findViewById(R.id.text_msg);
            deleteIcon = itemView.findViewById(R.id.ic_delete);
            itemView.findViewById(R.id.ic_delete).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            try {
                switch (v.getId()) {
                    case R.id.ic_delete:
                        // The dialog is built fresh on each tap, and nothing is sent until Yes is
                        // pressed; No only dismisses it.
                        SweetAlertDialog dialog=new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                        dialog.setTitleText(context.getResources().getString(R.string.are));
                        dialog.setContentText(context.getResources().getString(R.string.delete_notifications));
                        dialog.setCancelText(context.getResources().getString(R.string.no));
                        dialog.setConfirmText(context.getResources().getString(R.string.yes));
                        dialog.showCancelButton(true);
                        dialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog messageDialog) {
                                messageDialog.dismissWithAnimation();
                            }
                        });
                        dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog messageDialog) {
                                messageDialog.dismissWithAnimation();
                                // The id is read when Yes is tapped, using the holder's adapter
                                // position at that moment rather than the position it had when
                                // bound.
                                sendDeleteRequest(messages.get(getAdapterPosition()).getId());
                            }
                        });
                        dialog.show();
                        break;

                }
            } catch (Exception ex) {
                FirebaseCrashlytics.getInstance().log(TAG);
                FirebaseCrashlytics.getInstance().recordException(ex);
                ex.printStackTrace();
            }

        }
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {
        try{
            if (messages.size() > 0 && messages != null) {
                // A null time skips formatDate and is passed to setText as is. Any other value
                // goes through formatDate, which falls back to the raw string if it cannot be
                // parsed.
                holder.timeText.setText(messages.get(position).getTime()!=null?formatDate(messages.get(position).getTime()):messages.get(position).getTime());
                holder.messageText.setText(messages.get(position).getMessage());
                holder.deleteIcon.setTag(position);
            }
        }catch (Exception ex){
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);

            ex.printStackTrace();
        }

    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_msg, parent, false);

        return new MessageViewHolder(view);
    }


    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public void onConfirm(String tag, String value) {
        try {
            boolean error=true;
            // Only the exact tag "SUCCESS" counts as success. Any other tag shows value as the
            // error text, and a null tag throws and is caught.
            if (tag.equals("SUCCESS")) {
                error=false;
            }else{
                error=true;
            }
            if(error){
                SweetAlertDialog dialog=new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText(context.getString(R.string.oops));
                dialog.setContentText(value);
                dialog.show();
            }else{
                if(listener!=null) {
                    // On success the listener is notified with three empty strings; the list and
                    // its rows are left unchanged here.
                    listener.onSubmit("", "", "");
                }
            }
        }catch (Exception ex){
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);

            ex.printStackTrace();
        }

    }
    private void sendDeleteRequest(String id){
        try{
            // When offline, a network warning is shown and no request is made.
            if(NetworkUtils.ConnectivityChecker.isOnline(context)) {
                Map<String, String> params = new HashMap<>();
                // The request carries the user's API token from UserSession, the notification id,
                // and a format value set to AppConstants.jsonKey.
                params.put(AppConstants.apiTokenKey, session.getUserApiToken());
                params.put(AppConstants.idKey, id);
                params.put(AppConstants.formatKey, AppConstants.jsonKey);
                OrderStatusApi.getInstance(context).sendRequest(callback, AppConstants.clearNotificationsUrl, params);
            }else{
                SweetAlertDialog dialog=new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText(context.getString(R.string.oops));
                dialog.setContentText(context.getString(R.string.network_conn));
                dialog.show();
            }
        }catch (Exception ex){
            // Logs TAG and records the exception; no dialog is shown in that case.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);

            ex.printStackTrace();
        }
    }
}
