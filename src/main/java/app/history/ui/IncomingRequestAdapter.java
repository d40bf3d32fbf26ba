/*
 * Shows incoming payment requests in a RecyclerView and lets the user accept or reject each one
 * after a yes/no dialog. Rejecting sends status "2" for the row's getFirstName id through
 * RejectStatusLoader. Accepting first stores that id in selectedId and posts a balance transfer
 * through WalletTransferHandler; when onConfirm later receives "CRDR" it sends status "1" for
 * selectedId through AcceptStatusLoader. Each request method shows the shared progressDialog, and
 * onConfirm hides it, because this adapter is the ConfirmListener handed to every loader. filter
 * narrows items by text, searching the allItems copy.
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

import app.api.AcceptStatusLoader;
import app.api.RejectStatusLoader;
import app.api.WalletTransferHandler;
import app.config.AppConstants;
import app.config.NetworkUtils;
import app.core.listener.ConfirmListener;
import app.core.listener.SubmitListener;
import app.core.model.PersonalDetails;
import app.core.session.UserSession;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class IncomingRequestAdapter extends RecyclerView.Adapter<IncomingRequestAdapter.RequestViewHolder> implements ConfirmListener {

    /**
     * Written as a Crashlytics log line just before each recorded exception, so it marks where the
     * recorded error came from.
     */
    public static final String TAG = "n";

    public final Context context;
    /**
     * This is the caller's own list object, not a copy, so filter clears and refills it in place
     * and the caller's list changes too.
     */
    public List<PersonalDetails> items;

    /**
     * Copy of items as they were at construction; filter searches only this copy, so rows added to
     * items later are dropped by the next filter call.
     */
    public List<PersonalDetails> allItems;
    public List<PersonalDetails> snapshotItems;
    /**
     * Always this adapter; it is the listener passed to every loader, so every reply comes back
     * through onConfirm.
     */
    public ConfirmListener callback;
    /**
     * Told to reload, with three nulls, after ACCEPT or REJECT replies; it may be null, and both
     * of those branches check for that.
     */
    public SubmitListener actionListener;
    public UserSession userSession;
    public ProgressDialog progressDialog;
    /**
     * Id (getFirstName) of the request the user last accepted; it is set before the transfer call
     * and read when the CRDR reply arrives to pick which request to mark accepted. It is never
     * cleared, and while it is still null the update is sent with id "0".
     */
    public String selectedId = null;

    public IncomingRequestAdapter(Context context, List<PersonalDetails> items, SubmitListener actionListener) {
        this.context = context;
        this.items = items;
        this.callback =this;
        this.actionListener= actionListener;


        userSession = new UserSession(this.context);

        // One progress dialog is shared by all three request methods; it cannot be cancelled, so
        // it stays up until onConfirm dismisses it.
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        allItems = new ArrayList<>();
        allItems.addAll(items);

        snapshotItems = new ArrayList<>();
        snapshotItems.addAll(items);

    }

    /**
     * The isShowing guard stops a second call from showing the dialog twice; hideProgress likewise
     * does nothing when the dialog is already gone.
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
    public RequestViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View mainGroup = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_request, parent, false);
        return new IncomingRequestAdapter.RequestViewHolder(mainGroup);
    }

    @Override
    public void onBindViewHolder(RequestViewHolder holder, int position) {

        try {

            // Returns without touching the holder when the list is empty.
            if (!(items.size() > 0) || items == null) {
                return;
            }

            // Set fields
            holder.usernameText.setText("User Name : " + items.get(position).getLastName());
            // Captions map to getters as follows: getLastName is shown as user name, getGender as
            // name, getDateOfBirth as payment mode, getOccupation as amount, getReligion as type,
            // getEducation as bank and getIncome as account number.
            holder.nameText.setText("Name : " + items.get(position).getGender());
            holder.modeText.setText("Payment Mode : " + items.get(position).getDateOfBirth());
            holder.amountText.setText("Amount : " + items.get(position).getOccupation());
            holder.typeText.setText("Type : " + items.get(position).getReligion());
            holder.bankText.setText("Bank : " + items.get(position).getEducation());
            holder.accountNumberText.setText("Account No. : " + items.get(position).getIncome());
            try {
                // The literal text "null" is shown unparsed. If the getter returns a Java null
                // instead, equals throws and the catch below writes "Time : null".
                if(!items.get(position).getNationality().equals("null")) {
                    Date date = null;
                    // Text must start with date, 'T', time and seconds in this layout, or parse
                    // throws ParseException and the catch shows the raw value; parse reads only a
                    // matching prefix, so trailing fractions or zone text are ignored.
                    date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(items.get(position).getNationality());
                    // Neither formatter is given a Locale, so weekday and month names follow the
                    // device's default locale.
                    SimpleDateFormat dt = new SimpleDateFormat("EE dd MMMM yyyy HH:mm:ss");
                    holder.timeText.setText("Time : " + dt.format(date));
                }else{
                    holder.timeText.setText("Time : " + items.get(position).getNationality());
                }
            }catch (Exception e){
                // Fallback shows the unparsed value so the time row is still filled after a parse
                // failure.
                holder.timeText.setText("Time : " + items.get(position).getNationality());
                FirebaseCrashlytics.getInstance().log(TAG);
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }

        }catch (Exception e){
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // Counted from items, so after filter it equals the number of matches.
        return items.size();
    }


    /**
     * Holder for one request row; its onClick serves both the accept and the reject views, which
     * are the only views given it as listener.
     */
    public class RequestViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView usernameText;
        public TextView nameText;
        public TextView amountText;
        public TextView modeText;
        public TextView typeText;
        public TextView timeText;
        public TextView bankText;
        public TextView accountNumberText;

        public RequestViewHolder(View view) {
            super(view);

            // Find fields
            usernameText = (TextView) view.findViewById(R.id.username);

            nameText = (TextView) view.findViewById(R.id.name);

            amountText = (TextView) view.findViewById(R.id.amt);

            modeText = (TextView) view.findViewById(R.id.mode);

            typeText = (TextView) view.findViewById(R.id.type);

            timeText = (TextView) view.findViewById(R.id.time);

            bankText = (TextView) view.findViewById(R.id.bank);

            accountNumberText = (TextView) view.findViewById(R.id.accountnumber);

            TextView acceptButton = (TextView) view.findViewById(R.id.accept);

            TextView rejectButton = (TextView) view.findViewById(R.id.reject);

            // Click listeners
            view.findViewById(R.id.accept).setOnClickListener(this);
            view.findViewById(R.id.reject).setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            try {
                // Each branch only opens a confirmation dialog; the network request is sent only
                // from that dialog's Yes handler.
                switch (view.getId()) {
                    case R.id.accept:
                        SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                        dialog.setTitleText(context.getResources().getString(R.string.are));
                        dialog.setContentText(context.getResources().getString(R.string.accept_my));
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
                                // Position is read when Yes is tapped, not when the row was bound,
                                // so it follows the row even if the list shifted while the dialog
                                // was open. selectedId must be set before sendPaymentRequest,
                                // because onConfirm reads it when the CRDR reply comes.
                                selectedId = items.get(getAdapterPosition()).getFirstName();
                                // Arguments in order: getLastName as uid, getOccupation as amount,
                                // the literal "Accept" as payment info, getMaritalStatus as
                                // payment mode id and getReligion as type.
                                sendPaymentRequest(items.get(getAdapterPosition()).getLastName(), items.get(getAdapterPosition()).getOccupation(), "Accept", items.get(getAdapterPosition()).getMaritalStatus(), items.get(getAdapterPosition()).getReligion());
                            }
                        });
                        dialog.show();
                        break;
                    case R.id.reject:

                        SweetAlertDialog dialog2 = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                        dialog2.setTitleText(context.getResources().getString(R.string.are));
                        dialog2.setContentText(context.getResources().getString(R.string.reject_my));
                        dialog2.setCancelText(context.getResources().getString(R.string.no));
                        dialog2.setConfirmText(context.getResources().getString(R.string.yes));
                        dialog2.showCancelButton(true);
                        dialog2.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog dialog) {
                                dialog.dismissWithAnimation();
                            }
                        });
                        dialog2.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog dialog) {
                                dialog.dismissWithAnimation();
                                // Rejecting skips the transfer and sends status "2" for the row's
                                // getFirstName id at once; selectedId is left unchanged.
                                sendStatusUpdate(items.get(getAdapterPosition()).getFirstName(), "2");
                            }
                        });
                        dialog2.show();
                }
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().log(TAG);
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts the API token, request id and status to updatePaymentRequestStatusUrl through
     * RejectStatusLoader. With no connection it shows a warning, sends nothing and never shows the
     * progress dialog.
     */
    public final void sendStatusUpdate(String prId, String status) {

        try {
            if (NetworkUtils.ConnectivityChecker.isConnected(context)) {

                progressDialog.setMessage(AppConstants.pleaseWaitMessage);
                showProgress();
                Map<String, String> params = new HashMap<>();
                params.put(AppConstants.apiTokenKey, userSession.getUserApiToken());
                params.put(AppConstants.prIdKey, prId);
                params.put(AppConstants.statusKey, status);
                params.put(AppConstants.formatKey, AppConstants.jsonKey);

                RejectStatusLoader.getInstance(context).load(callback, AppConstants.updatePaymentRequestStatusUrl, params);

            } else {
                SweetAlertDialog dialogError = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                dialogError.setTitleText(context.getString(R.string.oops));
                dialogError.setContentText(context.getString(R.string.network_conn));
                dialogError.show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


    /**
     * Builds the same parameters for the same URL as sendStatusUpdate but sends them through
     * AcceptStatusLoader; onConfirm calls it with "1" once a CRDR reply arrives.
     */
    public final void sendCreditUpdate(String prId, String status) {

        try {
            if (NetworkUtils.ConnectivityChecker.isConnected(context)) {

                progressDialog.setMessage(AppConstants.pleaseWaitMessage);
                showProgress();
                Map<String, String> params = new HashMap<>();
                params.put(AppConstants.apiTokenKey, userSession.getUserApiToken());
                params.put(AppConstants.prIdKey, prId);
                params.put(AppConstants.statusKey, status);
                params.put(AppConstants.formatKey, AppConstants.jsonKey);

                AcceptStatusLoader.getInstance(context).load(callback, AppConstants.updatePaymentRequestStatusUrl, params);

            } else {
                SweetAlertDialog dialogError = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                dialogError.setTitleText(context.getString(R.string.oops));
                dialogError.setContentText(context.getString(R.string.network_conn));
                dialogError.show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Posts a balance transfer to addBalanceUrl through WalletTransferHandler; add is sent as the
     * amount and paymentInfo under paymentInfoKey. onConfirm treats a CRDR status as the end of
     * this transfer and follows it with the accept update.
     */
    public final void sendPaymentRequest(String uid, String add, String paymentInfo, String paymentModeId, String type) {

        try {
            if (NetworkUtils.ConnectivityChecker.isConnected(context)) {

                progressDialog.setMessage(AppConstants.pleaseWaitMessage);
                showProgress();
                Map<String, String> params = new HashMap<>();
                params.put(AppConstants.apiTokenKey, userSession.getUserApiToken());
                params.put(AppConstants.uidKey, uid);
                params.put(AppConstants.amountKey, add);
                params.put(AppConstants.paymentModeIdKey, paymentModeId);
                params.put(AppConstants.paymentInfoKey, paymentInfo);
                params.put(AppConstants.typeKey, type);
                params.put(AppConstants.formatKey, AppConstants.jsonKey);

                WalletTransferHandler.getInstance(context).sendRequest(callback, AppConstants.addBalanceUrl, params);

            } else {
                SweetAlertDialog dialogError = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                dialogError.setTitleText(context.getString(R.string.oops));
                dialogError.setContentText(context.getString(R.string.network_conn));
                dialogError.show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onConfirm(String status, String message) {
        try {
            // Hidden first for every status, since each reply ends the call that showed the
            // dialog.
            hideProgress();

            // status must not be null; a null status throws here, the catch only logs it and no
            // dialog appears.
            if (status.equals("CRDR")) {
                // after the balance transfer, mark the request as accepted ("1")
                if (selectedId != null) {
                    // Starts a second network call, which shows the progress dialog again right
                    // after it was hidden; the success dialog below opens at the same time.
                    sendCreditUpdate(selectedId, "1");
                } else {
                    sendCreditUpdate("0", "1");
                }

                SweetAlertDialog dialog1 = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
                dialog1.setTitleText(context.getString(R.string.success));
                dialog1.setContentText(message);
                dialog1.show();

            } else if (status.equals("ACCEPT")) {
                // The success message was already shown at the CRDR step, so the accept reply only
                // asks the listener to reload.
                if (actionListener != null) {
                    actionListener.onSubmit(null, null, null);
                }

            } else if (status.equals("REJECT")) {
                if (actionListener != null) {
                    actionListener.onSubmit(null, null, null);
                }
                SweetAlertDialog dialog2 = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
                dialog2.setTitleText(context.getString(R.string.success));
                dialog2.setContentText(message);
                dialog2.show();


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


    /**
     * Case-insensitive substring search: the query is lowercased with the default locale, items is
     * emptied and then refilled from allItems; an empty query restores every row.
     */
    public void filter(String query) {
        try {
            query = query.toLowerCase(Locale.getDefault());
            items.clear();
            if (query.length() == 0) {
                items.addAll(allItems);
            } else {
                // The else-if chain adds each record at most once, testing getOccupation,
                // getIncome, getReligion, getEducation, getLastName and then getGender. Example:
                // query "AB" becomes "ab" and matches a record whose getIncome is "XAB1". A null
                // field throws; the catch logs it, items keeps only the matches found so far and
                // notifyDataSetChanged is skipped.
                for (PersonalDetails wp : allItems) {
                    if (wp.getOccupation().toLowerCase(Locale.getDefault()).contains(query)) {
                        items.add(wp);
                    } else if (wp.getIncome().toLowerCase(Locale.getDefault())
                            .contains(query)) {
                        items.add(wp);
                    } else if (wp.getReligion().toLowerCase(Locale.getDefault())
                            .contains(query)) {
                        items.add(wp);
                    } else if (wp.getEducation().toLowerCase(Locale.getDefault())
                            .contains(query)) {
                        items.add(wp);
                    } else if (wp.getLastName().toLowerCase(Locale.getDefault())
                            .contains(query)) {
                        items.add(wp);
                    } else if (wp.getGender().toLowerCase(Locale.getDefault())
                            .contains(query)) {
                        items.add(wp);
                    }
                }
            }
            // A full refresh, since any number of rows may have been removed or restored.
            notifyDataSetChanged();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


}
