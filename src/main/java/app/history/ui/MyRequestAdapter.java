/*
 * Lists the user's own payment requests, held as AccountSummary records, in a RecyclerView with a
 * delete button on each row. Tapping delete opens a yes/no dialog; Yes sends the row's
 * getAccountNumber to deletePaymentRequestUrl through StatusApi and shows the shared progress
 * dialog. The adapter passes itself as the ConfirmListener, so onConfirm hides that dialog, and on
 * SUCCESS it tells actionListener to reload and shows the server message; any other status shows a
 * warning.
 */
package app.history.ui;

import cn.pedant.SweetAlert.SweetAlertDialog;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravovo.R;

import app.api.StatusApi;
import app.config.AppConstants;
import app.config.NetworkUtils;
import app.core.listener.ConfirmListener;
import app.core.listener.SubmitListener;
import app.core.model.AccountSummary;
import app.core.session.UserSession;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyRequestAdapter extends RecyclerView.Adapter<MyRequestAdapter.ItemViewHolder> implements ConfirmListener {

    public static final String TAG = "l";

    public final Context context;
    /**
     * The caller's own list object; rows are read from it by position in every bind and click.
     */
    public List<AccountSummary> items;

    public List<AccountSummary> allItems;
    public List<AccountSummary> snapshotItems;
    /**
     * Always this adapter, handed to StatusApi so that the reply arrives in onConfirm.
     */
    public ConfirmListener callback;
    public SubmitListener actionListener;
    public UserSession userSession;
    /**
     * Not cancellable, so it stays up until onConfirm hides it.
     */
    public ProgressDialog progressDialog;

    public MyRequestAdapter(Context context, List<AccountSummary> items, SubmitListener actionListener) {
        this.context = context;
        this.items = items;
        this.callback =this;
        this.actionListener= actionListener;


        userSession = new UserSession(this.context);

        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        allItems = new ArrayList<>();
        allItems.addAll(items);

        snapshotItems = new ArrayList<>();
        snapshotItems.addAll(items);

    }

    /**
     * The isShowing guards make repeated show or hide calls harmless.
     */
    public final void showProgress() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    public final void hideProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View mainGroup = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_myreq, parent, false);
        return new MyRequestAdapter.ItemViewHolder(mainGroup);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {

        try {

            // Returns without touching the holder when the list is empty.
            if (!(items.size() > 0) || items == null) {
                return;
            }

            // Set fields
            holder.amountText.setText("Amount : " + items.get(position).getAccountName());
            // Captions map to getters as follows: getAccountName is shown as amount, getBalance as
            // payment mode, getLastUpdated as type, getAccountType as status, getHoldAmount as
            // time and getAvailableBalance as payment info.
            holder.modeText.setText("Payment Mode : " + items.get(position).getBalance());
            holder.typeText.setText("Type : " + items.get(position).getLastUpdated());
            holder.statusText.setText("Status : " + items.get(position).getAccountType());
            try {
                // The literal text "null" is shown unparsed; a Java null makes equals throw, and
                // the catch writes "Time : null".
                if(!items.get(position).getHoldAmount().equals("null")) {
                    Date date = null;
                    // Text must begin with date, 'T', time and seconds in this layout, or
                    // ParseException sends it to the catch, which shows the raw value; trailing
                    // text after the seconds is ignored.
                    date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(items.get(position).getHoldAmount());
                    // No Locale is given, so weekday and month names follow the device's default
                    // locale.
                    SimpleDateFormat dt = new SimpleDateFormat("EE dd MMMM yyyy HH:mm:ss");
                    holder.timeText.setText("Time : " + dt.format(date));
                }else{
                    holder.timeText.setText("Time : " + items.get(position).getHoldAmount());
                }
            }catch (Exception e){
                holder.timeText.setText("Time : " + items.get(position).getHoldAmount());
                FirebaseCrashlytics.getInstance().log(TAG);
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }
            // Set after the inner try, so a failed date parse still lets the payment info line be
            // filled.
            holder.infoText.setText("Payment Info : " + items.get(position).getAvailableBalance());
            holder.deleteButton.setTag(position);

        }catch (Exception e){
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // Row count comes straight from items.
        return items.size();
    }


    /**
     * Holder for one row; only the delete view is given it as a click listener.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView amountText;
        public TextView modeText;
        public TextView typeText;
        public TextView statusText;
        public TextView timeText;
        public TextView infoText;
        public TextView deleteButton;

        public ItemViewHolder(View view) {
            super(view);

            // Find fields
            amountText = (TextView) view.findViewById(R.id.amt);

            modeText = (TextView) view.findViewById(R.id.mode);

            typeText = (TextView) view.findViewById(R.id.type);

            statusText = (TextView) view.findViewById(R.id.status);

            timeText = (TextView) view.findViewById(R.id.time);

            infoText = (TextView) view.findViewById(R.id.info);

            deleteButton = (TextView) view.findViewById(R.id.delete);

            // Click listeners
            view.findViewById(R.id.delete).setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            try {
                switch (view.getId()) {
                    case R.id.delete:
                        SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                        dialog.setTitleText(context.getResources().getString(R.string.are));
                        dialog.setContentText(context.getResources().getString(R.string.delete_my));
                        dialog.setCancelText(context.getResources().getString(R.string.no));
                        dialog.setConfirmText(context.getResources().getString(R.string.yes));
                        dialog.showCancelButton(true);
                        dialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog dialog) {
                                dialog.dismissWithAnimation();
                            }
                        });
                        dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog dialog) {
                                dialog.dismissWithAnimation();
                                // Position is read when Yes is tapped, so the id comes from the
                                // row shown at that moment.
                                sendDeleteRequest(items.get(getAdapterPosition()).getAccountNumber());
                            }
                        });
                        dialog.show();
                        break;
                }
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().log(TAG);
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }
        }
    }

    /**
     * With no connection it shows a warning and sends nothing, and the progress dialog is never
     * shown.
     */
    public final void sendDeleteRequest(String id) {

        try {
            if (NetworkUtils.ConnectivityChecker.isConnected(context)) {

                progressDialog.setMessage(AppConstants.pleaseWaitMessage);
                showProgress();
                Map<String, String> params = new HashMap<>();
                params.put(AppConstants.apiTokenKey, userSession.getUserApiToken());
                // The id goes under prIdKey, the same key the status updates use for a request id.
                params.put(AppConstants.prIdKey,id);
                params.put(AppConstants.formatKey, AppConstants.jsonKey);

                StatusApi.getInstance(context).sendRequest(callback, AppConstants.deletePaymentRequestUrl,params);

            } else {
                SweetAlertDialog dialogError = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                dialogError.setTitleText(context.getString(R.string.oops));
                dialogError.setContentText(context.getString(R.string.network_conn));
                dialogError.show();
            }
        }
        catch (Exception e){
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onConfirm(String status, String message) {
        try {
            hideProgress();
            // actionListener is called without a null check; if it is null the call throws, the
            // catch logs it and the success dialog is not shown.
            if (status.equals("SUCCESS")) {
                actionListener.onSubmit(null, null, null);
                SweetAlertDialog dialog1 = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
                dialog1.setTitleText(context.getString(R.string.success));
                dialog1.setContentText(message);
                dialog1.show();

            } else if (status.equals("FAILED")) {
                // FAILED, ERROR and any other status all show the same warning with the server's
                // message.
                SweetAlertDialog dialog1 = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                dialog1.setTitleText(context.getString(R.string.oops));
                dialog1.setContentText(message);
                dialog1.show();
            } else if (status.equals("ERROR")) {
                SweetAlertDialog dialog1 = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                dialog1.setTitleText(context.getString(R.string.oops));
                dialog1.setContentText(message);
                dialog1.show();
            } else {
                SweetAlertDialog dialogError = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                dialogError.setTitleText(context.getString(R.string.oops));
                dialogError.setContentText(message);
                dialogError.show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }
}
