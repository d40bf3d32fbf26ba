/*
 * Displays a list of saved beneficiaries with sticky section headers, a text filter, and transfer
 * and delete buttons on each row, all routed to this adapter's single click handler. A button tap
 * reads the row position stored in the button's tag. Transfer opens TransferActivity with that
 * row's details, while delete asks for confirmation and then posts a delete request. Replies from
 * the delete request and from the login refresh both arrive in onConfirm, because the adapter
 * registers itself as the response listener. One progress dialog is shared across requests, and
 * every onConfirm dismisses it first.
 */
package app.history.ui;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import com.nhaarman.listviewanimations.ArrayAdapter;
import cn.pedant.SweetAlert.SweetAlertDialog;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravovo.R;
import com.bravovo.ekodmr.eko.AddBeneMain;
import com.bravovo.ekodmr.eko.TransferActivity;

import app.api.LoginService;
import app.config.AppConstants;
import app.config.NetworkUtils.ConnectivityChecker;
import app.core.listener.ConfirmListener;
import app.core.listener.ResultListener;
import app.core.session.UserSession;
import app.core.config.DataStore;
import app.model.TransferDetails;
import app.net.response.DeleteResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Adapter for displaying beneficiary list with support for transfer and delete operations.
 */
public class BeneficiaryAdapter extends ArrayAdapter<String> implements StickyListHeadersAdapter, View.OnClickListener, ConfirmListener {
    /**
     * Logged to Crashlytics before each recorded exception, so reports can be traced to this
     * adapter.
     */
    public static final String TAG = BeneficiaryAdapter.class.getSimpleName();

    public final Context context;
    /**
     * Always this adapter, so every request started here reports its outcome to onConfirm.
     */
    public ConfirmListener responseListener;
    /**
     * The list actually shown. It is the caller's own list object, so filter clears and refills it
     * in place and the caller sees the same changes.
     */
    public List<TransferDetails> beneficiaries;
    /**
     * Copy taken at construction and never filtered. filter always rebuilds beneficiaries from it,
     * so search results only ever come from the rows present at construction.
     */
    public List<TransferDetails> unfilteredList;
    public List<TransferDetails> backupList;

    public ProgressDialog progressDialog;
    public LayoutInflater inflater;
    public UserSession session;
    /**
     * Notified with the session after every outcome except DEL. Either callback may be null and is
     * then skipped.
     */
    public ResultListener primaryCallback;
    public ResultListener secondaryCallback;

    /**
     * Constructs a BeneficiaryAdapter with context, beneficiary list, and result callbacks.
     *
     * @param context the activity context
     * @param items list of beneficiary details
     * @param primary primary result callback
     * @param secondary secondary result callback
     */
    public BeneficiaryAdapter(Context context, List<TransferDetails> items, ResultListener primary, ResultListener secondary) {
        this.context = context;
        this.beneficiaries = items;

        responseListener = this;
        session = new UserSession(this.context);

        primaryCallback = primary;
        secondaryCallback = secondary;

        // Not cancelable, so the user cannot close it while a request is pending; only
        // dismissProgress closes it.
        progressDialog = new ProgressDialog(this.context);
        progressDialog.setCancelable(false);

        inflater = (LayoutInflater) this.context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

        unfilteredList = new ArrayList<TransferDetails>();
        unfilteredList.addAll(beneficiaries);

        backupList = new ArrayList<TransferDetails>();
        backupList.addAll(beneficiaries);
    }

    @Override
    public long getHeaderId(int i) {
        // Integer division puts every 100 consecutive positions under one header: positions 0 to
        // 99 get id 0, and position 150 gets id 1.
        return i / 100;
    }

    /**
     * Initiates deletion of a beneficiary after connectivity check.
     * Sends delete request to the server.
     *
     * @param recipientCode the recipient code to delete
     */
    public final void deleteBeneficiary(String recipientCode) {
        try {
            // When offline, only a warning dialog appears; no progress is shown and no request is
            // sent.
            if (ConnectivityChecker.isConnected(context)) {
                progressDialog.setMessage(AppConstants.pleaseWaitMessage);

                showProgress();

                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConstants.apiTokenKey, session.getUserApiToken());
                params.put(AppConstants.custIdKey, session.getCustomerId());
                params.put(AppConstants.recipientIdKey, recipientCode);
                params.put(AppConstants.formatKey, AppConstants.jsonKey);

                // The outcome comes back through onConfirm, where a DEL code shows the server
                // message and then restarts AddBeneMain.
                DeleteResponseHandler.getInstance(context).sendRequest(responseListener, AppConstants.ekoDeleteRecipientUrl, params);

            } else {
                SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText(context.getString(R.string.oops));
                dialog.setContentText(context.getString(R.string.network_conn));
                dialog.show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Header view holder for list section headers.
     */
    public static class HeaderTag {
        public HeaderTag() {
        }
    }

    @Override
    public View getHeaderView(int i, View view, ViewGroup viewGroup) {
        // The header layout carries no per-section data, so the holder is empty and a recycled
        // view is returned unchanged.
        HeaderTag holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.list_header, viewGroup, false);
            holder = new HeaderTag();
            view.setTag(holder);
        } else {
            holder = (HeaderTag) view.getTag();
        }
        return view;
    }

    /**
     * Filters the beneficiary list based on the provided text.
     * Searches across date, number, status, type, and currency fields.
     *
     * @param text search text
     */
    public void filter(String text) {
        try {
            // Lowercasing both the query and each field makes the match case-insensitive under the
            // device's default locale.
            text = text.toLowerCase(Locale.getDefault());
            beneficiaries.clear();
            // An empty query restores every row from the snapshot.
            if (text.length() == 0) {
                beneficiaries.addAll(unfilteredList);
            } else {
                // The else-if chain adds a record at most once, even when several fields match.
                // The five fields searched are the same five that getView shows.
                for (TransferDetails wp : unfilteredList) {
                    if (wp.getDate().toLowerCase(Locale.getDefault()).contains(text)) {
                        beneficiaries.add(wp);
                    } else if (wp.getNumber().toLowerCase(Locale.getDefault()).contains(text)) {
                        beneficiaries.add(wp);
                    } else if (wp.getStatus().toLowerCase(Locale.getDefault()).contains(text)) {
                        beneficiaries.add(wp);
                    } else if (wp.getType().toLowerCase(Locale.getDefault()).contains(text)) {
                        beneficiaries.add(wp);
                    } else if (wp.getCurrency().toLowerCase(Locale.getDefault()).contains(text)) {
                        beneficiaries.add(wp);
                    }
                }
            }
            // Runs only if the loop finishes. An exception from any field skips this refresh and
            // is only logged.
            notifyDataSetChanged();

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);

        }
    }

    /**
     * ViewHolder for beneficiary list items.
     */
    public static class BeneficiaryViewHolder {
        public TextView nicknameView;
        public TextView accountNumberView;
        public TextView bankView;
        public TextView mobileView;
        public TextView ifscView;
        public TextView transferButton;
        public TextView validateButton;
        public TextView deleteButton;
    }

    @Override
    public int getCount() {
        // Counts the filtered list, so the row count shrinks and grows with filter.
        return beneficiaries.size();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BeneficiaryViewHolder holder;

        // Button listeners are attached only when a row view is first inflated. Recycled rows keep
        // them because the listener is always this adapter.
        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.list_benef, parent, false);
            holder = new BeneficiaryViewHolder();

            holder.bankView = (TextView) convertView.findViewById(R.id.bank);
            holder.nicknameView = (TextView) convertView.findViewById(R.id.nickname);
            holder.accountNumberView = (TextView) convertView.findViewById(R.id.accountnumber);
            holder.ifscView = (TextView) convertView.findViewById(R.id.ifsc);
            holder.mobileView = (TextView) convertView.findViewById(R.id.mobile_number);

            holder.transferButton = (TextView) convertView.findViewById(R.id.trans);
            holder.validateButton = (TextView) convertView.findViewById(R.id.validates);
            holder.deleteButton = (TextView) convertView.findViewById(R.id.del);

            holder.transferButton.setOnClickListener(this);
            holder.validateButton.setOnClickListener(this);
            holder.deleteButton.setOnClickListener(this);

            convertView.setTag(holder);
        } else {
            holder = (BeneficiaryViewHolder) convertView.getTag();
        }

        try {
            if (beneficiaries.size() > 0 && beneficiaries != null) {
                // The getters map to labels as shown: date as bank, type as name, number as
                // account, currency as IFSC and status as mobile.
                holder.bankView.setText("Bank : " + beneficiaries.get(position).getDate());
                holder.nicknameView.setText("Name : " + beneficiaries.get(position).getType());
                holder.accountNumberView.setText("A/C Number : " + beneficiaries.get(position).getNumber());
                holder.ifscView.setText("IFSC Code : " + beneficiaries.get(position).getCurrency());
                holder.mobileView.setText("Mobile No. : " + beneficiaries.get(position).getStatus());

                // Each button carries its row position so onClick can find the record. The tags
                // are reset on every bind because recycled views move between positions.
                holder.transferButton.setTag(position);
                holder.validateButton.setTag(position);
                holder.deleteButton.setTag(position);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return convertView;
    }

    /**
     * Dismisses the progress dialog if showing.
     */
    public final void dismissProgress() {
        // The isShowing guard lets this run when nothing is showing, as happens in onConfirm after
        // a login refresh, which never shows the dialog.
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Skips show when the dialog is already visible, so overlapping requests share one dialog.
     */
    public final void showProgress() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    /**
     * Sends a login request with the stored credentials.
     * Requires network connectivity.
     */
    public final void loadBeneficiaries() {
        try {
            if (ConnectivityChecker.isConnected(context)) {
                Map<String, String> params = new HashMap<String, String>();

                // Posts a login with the stored user name, password and device id. The reply
                // reaches onConfirm, where SUCCESS notifies both callbacks.
                params.put(AppConstants.uidKey, session.getUserName());
                params.put(AppConstants.pwdKey, session.getUserPass());
                params.put(AppConstants.ipKey, session.getDeviceId());
                params.put(AppConstants.formatKey, AppConstants.jsonKey);

                LoginService.getInstance(context).requestLogin(responseListener, session.getUserName(), session.getUserPass(), true, AppConstants.loginUrl, params);
            } else {
                SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText(context.getString(R.string.oops));
                dialog.setContentText(context.getString(R.string.network_conn));
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onConfirm(String serviceCode, String message) {
        try {
            // Dismissing first means every outcome, including unrecognised codes, closes a pending
            // progress dialog.
            dismissProgress();

            // SUCCESS, ERROR and any unrecognised code all call both non-null callbacks with the
            // session. Only DEL skips them and leaves the screen instead.
            if (serviceCode.equals("SUCCESS")) {
                if ((primaryCallback != null)) {
                    primaryCallback.onResult(session, null, "1", "2");
                }

                if ((secondaryCallback != null)) {
                    secondaryCallback.onResult(session, null, "1", "2");
                }
            } else if (serviceCode.equals("DEL")) {
                SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
                dialog.setTitleText(context.getResources().getString(R.string.success));
                dialog.setContentText(message);
                dialog.setConfirmText(context.getResources().getString(R.string.ok));
                dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog dialog) {
                        dialog.dismiss();
                        // Reopens AddBeneMain with CLEAR_TOP and finishes this screen. This
                        // requires context to be an Activity; otherwise the cast throws and the
                        // exception is logged.
                        Intent intent = new Intent(context, AddBeneMain.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        ((Activity) context).startActivity(intent);
                        ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                        ((Activity) context).finish();
                    }
                });
                dialog.show();
            } else if (serviceCode.equals("ERROR")) {
                // Starts a login refresh before showing the server message to the user.
                loadBeneficiaries();
                SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText(context.getString(R.string.oops));
                dialog.setContentText(message);
                dialog.show();

                if ((primaryCallback != null)) {
                    primaryCallback.onResult(session, null, "1", "2");
                }

                if ((secondaryCallback != null)) {
                    secondaryCallback.onResult(session, null, "1", "2");
                }
            } else {
                SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText(context.getString(R.string.oops));
                dialog.setContentText(message);
                dialog.show();

                if ((primaryCallback != null)) {
                    primaryCallback.onResult(session, null, "1", "2");
                }

                if ((secondaryCallback != null)) {
                    secondaryCallback.onResult(session, null, "1", "2");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onClick(final View view) {
        try {

            // The tag is the row position set in getView. A missing tag throws during unboxing,
            // and the exception is logged.
            final int cu = (Integer) view.getTag();

            switch (view.getId()) {

                case R.id.trans: {
                    Intent intent = new Intent(context, TransferActivity.class);
                    // Transfer details are read from DataStore.recipientList at the tapped
                    // position and passed to TransferActivity as extras.
                    intent.putExtra(AppConstants.recordIdKey, DataStore.recipientList.get(cu).getCode());
                    intent.putExtra(AppConstants.bankNameKey, DataStore.recipientList.get(cu).getDate());
                    intent.putExtra(AppConstants.ekoAccountNameKey, DataStore.recipientList.get(cu).getType());
                    intent.putExtra(AppConstants.ekoAccountNoKey, DataStore.recipientList.get(cu).getNumber());
                    intent.putExtra(AppConstants.ekoIfscKey, DataStore.recipientList.get(cu).getCurrency());
                    intent.putExtra(AppConstants.isImpsScheduledKey, DataStore.recipientList.get(cu).getAmount());

                    ((Activity) context).startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                }
                break;

                case R.id.del: {
                    // Deletion needs a second confirmation; cancel only closes the dialog.
                    SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                    dialog.setTitleText(context.getResources().getString(R.string.are));
                    dialog.setContentText(context.getResources().getString(R.string.del));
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
                            // The code is looked up in beneficiaries when Yes is tapped, using the
                            // position captured at the original tap.
                            deleteBeneficiary(beneficiaries.get(cu).getCode());
                        }
                    });
                    dialog.show();
                }
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
}
