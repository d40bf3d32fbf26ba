/*
 * Lists SummaryRecord members in a RecyclerView, showing getTotal as the username, getSubtotal as
 * the name, getHeader as the balance and getFooter as the DMR balance. Each row's holder handles
 * two taps: one starts CreditandDebitActivity for that member, the other asks for confirmation and
 * then calls sendForgotRequest. That request goes through FundStatusLoader with the adapter itself
 * as listener, and its outcome arrives in onConfirm, which also appends later pages from
 * DataStore.orderList. users is the displayed list and the caller's own object, while
 * originalUsers is the copy filter rebuilds it from, so onConfirm adds each page to both.
 */
package app.history.ui;

import cn.pedant.SweetAlert.SweetAlertDialog;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravovo.R;
import com.bravovo.activity.CreditandDebitActivity;

import app.api.FundStatusLoader;
import app.config.AppConstants;
import app.config.NetworkUtils;
import app.core.config.DataStore;
import app.core.listener.ConfirmListener;
import app.core.listener.DataLoadListener;
import app.core.model.SummaryRecord;
import app.core.session.UserSession;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Adapter for the user management list (members list screen).
 *
 * Each item shows username, name, balance, and DMR balance.
 * Two action buttons: "Add/Reverse" (navigates to {@link CreditandDebitActivity})
 * and "Forgot" (triggers a password reset API call if the username is long enough).
 *
 * Also implements {@link ConfirmListener} to append paginated data to the list.
 */
public class UserAdapter extends RecyclerView.Adapter<UserAdapter.UserHolder>
        implements ConfirmListener {

    /**
     * Written to the Crashlytics log just before each recorded exception.
     */
    public static final String TAG = "q";

    public List<SummaryRecord> users;
    public ProgressDialog progressDialog;
    public UserSession prefs;
    public final Context context;
    public List<SummaryRecord> backupUsers;
    public List<SummaryRecord> originalUsers;
    /**
     * The constructor sets this to the adapter itself, so the results of sendForgotRequest reach
     * this class's onConfirm.
     */
    public ConfirmListener listener;

    /** filters the user list by matching search text against username, balance, and name fields. */
    public void filter(String charText) {
        try {
            // Lower-cased with the device locale, as each compared field is, so matching ignores
            // case.
            charText = charText.toLowerCase(Locale.getDefault());
            // Clearing users empties the caller's list too, because the constructor stored that
            // reference; originalUsers is the copy the rows are restored from.
            users.clear();
            if (charText.length() == 0) {
                users.addAll(originalUsers);
            } else {
                // Fields are tested in the order username, balance, name, and the else-if chain
                // adds each member at most once; all three fields are expected to be non-null,
                // since each is lower-cased without a check.
                for (SummaryRecord um : originalUsers) {
                    if (um.getTotal()
                            .toLowerCase(Locale.getDefault())
                            .contains(charText)) {
                        users.add(um);
                    } else if (um.getHeader().toLowerCase(Locale.getDefault())
                            .contains(charText)) {
                        users.add(um);
                    } else if (um.getSubtotal().toLowerCase(Locale.getDefault())
                            .contains(charText)) {
                        users.add(um);
                    }
                }
            }
            notifyDataSetChanged();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * @param context  Activity context
     * @param objects  Initial list of user summary records
     * @param listener not used; the adapter itself receives the request results
     */
    public UserAdapter(Context context, List<SummaryRecord> objects, DataLoadListener listener) {
        this.context = context;
        users = objects;
        // The listener argument is never stored; results are routed to this adapter instead.
        this.listener = this;
        prefs = new UserSession(this.context);
        progressDialog = new ProgressDialog(this.context);
        progressDialog.setCancelable(false);
        LayoutInflater mInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // originalUsers starts as a copy of the initial list and grows with each page onConfirm
        // appends, so filter searches every loaded page.
        originalUsers = new ArrayList<SummaryRecord>();
        originalUsers.addAll(users);
        backupUsers = new ArrayList<SummaryRecord>();
        backupUsers.addAll(users);

    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    @Override
    public void onBindViewHolder(UserHolder holder, int pos) {
        try {
            if (users.size() > 0 && users != null) {
                holder.username.setText(users.get(pos).getTotal());
                holder.name.setText(users.get(pos).getSubtotal());
                holder.balance.setText(users.get(pos).getHeader());
                // The DMR balance view is shown only when the session flag is the text "true";
                // otherwise it is set to GONE explicitly, because a recycled holder may still be
                // visible from an earlier bind.
                if (prefs.getSeparateDmrBalance().equals("true")) {
                    holder.dmrBalance.setVisibility(View.VISIBLE);
                    holder.dmrBalance.setText(users.get(pos).getFooter());
                } else {
                    holder.dmrBalance.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /** ViewHolder: caches TextViews for user list item, sets OnClickListener on Add/Reverse and Forgot buttons */
    public class UserHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView username;
        public TextView name;
        public TextView balance;
        public TextView dmrBalance;
        public TextView addReverseText;

        public UserHolder(View itemView) {
            super(itemView);
            this.username = (TextView) itemView.findViewById(R.id.list_username);
            this.name = (TextView) itemView.findViewById(R.id.list_name);
            this.balance = (TextView) itemView.findViewById(R.id.list_balance);

            this.dmrBalance = (TextView) itemView.findViewById(R.id.list_dmrbalance);
            this.addReverseText = (TextView) itemView.findViewById(R.id.list_add_reverse);
            // The add/reverse option is hidden once per holder, when it is created, from the
            // session's add flag; rebinding a holder does not check the flag again.
            if (prefs.getAdd().equals("false")) {
                addReverseText.setVisibility(View.GONE);
            }
            LinearLayout forgot = (LinearLayout) itemView.findViewById(R.id.liner_forgot);
            // Both tap targets share this holder as listener, and onClick tells them apart by view
            // id.
            itemView.findViewById(R.id.list_add_reverse).
                    setOnClickListener(this);
            itemView.findViewById(R.id.liner_forgot).
                    setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            try {
                int id = v.getId();
                if (id == R.id.liner_forgot) {
                    // getAdapterPosition gives the row's current place in users; if the row is no
                    // longer laid out it returns NO_POSITION, the get call throws, and the catch
                    // records it.
                    final String userName = users.get(getAdapterPosition()).getTotal();
                    // The minimum username length depends on the session's username flag: when it
                    // is the text "false" one character is enough, otherwise at least ten are
                    // needed, so a six-character username passes the first rule and gets the "User
                    // Name Not Valid!" dialog under the second.
                    if (prefs.getIsUsername() != null && prefs.getIsUsername().equals("false")) {
                        if (userName.length() >= 1) {
                            final SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                            dialog.setTitleText(context.getResources().getString(R.string.are));
                            dialog.setContentText(context.getResources().getString(R.string.forgot_send));
                            dialog.setCancelText(context.getResources().getString(R.string.no));
                            dialog.setConfirmText(context.getResources().getString(R.string.yes));
                            dialog.showCancelButton(true);
                            dialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog messageDialog) {
                                    messageDialog.dismissWithAnimation();
                                }
                            });

                            // The request is sent only after the user confirms; the cancel button
                            // just dismisses the dialog.
                            dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog gDialog) {
                                    gDialog.dismissWithAnimation();
                                    sendForgotRequest(userName);
                                }
                            });
                            dialog.show();
                        } else {
                            final SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                            dialog.setTitleText(context.getResources().getString(R.string.oops));
                            dialog.setContentText("User Name Not Valid!");
                            dialog.show();
                        }
                    } else {
                        // Same confirmation flow as above, under the stricter ten-character
                        // minimum.
                        if (userName.length() >= 10) {
                            final SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                            dialog.setTitleText(context.getResources().getString(R.string.are));
                            dialog.setContentText(context.getResources().getString(R.string.forgot_send));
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
                                public void onClick(SweetAlertDialog gDialog) {
                                    gDialog.dismissWithAnimation();
                                    sendForgotRequest(userName);
                                }
                            });
                            dialog.show();
                        } else {
                            final SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                            dialog.setTitleText(context.getResources().getString(R.string.oops));
                            dialog.setContentText("User Name Not Valid!");
                            dialog.show();
                        }
                    }

                } else if (id == R.id.list_add_reverse) {
                    Intent activity = new Intent(context, CreditandDebitActivity.class);
                    // CreditandDebitActivity receives the tapped member's getTotal value under
                    // usernameKey.
                    activity.putExtra(AppConstants.usernameKey, users.get(getAdapterPosition()).getTotal());
                    ((Activity) context).startActivity(activity);
                    ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl
                            , R.anim.abc_anim);
                }
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().log(TAG);
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }
        }
    }

    @Override
    public UserHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflating against the parent supplies layout parameters, while attachToRoot false leaves
        // attaching the view to RecyclerView.
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.list_user, viewGroup, false);
        return new UserHolder(v);
    }

    /** Sends a forgot-password API request with the given username/phone number. */
    public final void sendForgotRequest(String userName) {
        try {
            // When offline, only a warning dialog appears and the progress dialog is never opened,
            // so no result will come back to onConfirm.
            if (NetworkUtils.ConnectivityChecker.isConnected(context)) {
                progressDialog.setMessage(AppConstants.pleaseWaitMessage);
                // The progress dialog is shown before the request starts, and onConfirm dismisses
                // it first thing when the result arrives.
                showProgress();
                Map<String, String> params = new HashMap<>();
                // The request carries the username under uidKey and asks for a JSON response
                // through formatKey.
                params.put(AppConstants.uidKey, userName);
                params.put(AppConstants.formatKey, AppConstants.jsonKey);
                FundStatusLoader.getInstance(context).load(listener
                        , AppConstants.forgotPasswordUrl, params);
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

    /** Callback from {@link ConfirmListener}: handles pagination updates and result dialogs. */
    @Override
    public void onConfirm(String type, String message) {
        try {
            // Every result type hides the progress dialog first, including pagination results, for
            // which hideProgress does nothing if no dialog is showing.
            hideProgress();
            if (type.equals("USER")) {
                // A page shorter than minPageRows adds nothing; an accepted page is appended to
                // both users and originalUsers so a later filter still finds its rows.
                if (DataStore.orderList.size() >= AppConstants.minPageRows) {
                    users.addAll(DataStore.orderList);
                    originalUsers.addAll(DataStore.orderList);
                    // A page exactly listPageSize rows long turns enabledToggle on and any other
                    // accepted size turns it off; if listPageSize were 20, a page of 20 rows gives
                    // true and one of 19 gives false.
                    if (DataStore.orderList.size() == AppConstants.listPageSize) {
                        AppConstants.enabledToggle = true;
                    } else {
                        AppConstants.enabledToggle = false;
                    }
                    notifyDataSetChanged();
                }
            } else if (type.equals("ELSE")) {
                // ELSE only turns enabledToggle off, without touching the list or showing a
                // dialog.
                AppConstants.enabledToggle = false;
            } else if (type.equals("SUCCESS")) {
                SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
                dialog.setTitleText(context.getString(R.string.success));
                dialog.setContentText(message);
                dialog.show();
            } else if (type.equals("FAILED")) {
                SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
                dialog.setTitleText(context.getString(R.string.oops));
                dialog.setContentText(message);
                dialog.show();
            } else if (type.equals("ERROR")) {
                SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText(context.getString(R.string.oops));
                dialog.setContentText(message);
                dialog.show();
            } else {
                SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText(context.getString(R.string.oops));
                dialog.setContentText(context.getString(R.string.server));
                dialog.show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Hides the progress dialog.
     */
    public final void hideProgress() {
        // The isShowing check makes a call with no dialog on screen do nothing.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Displays the progress dialog.
     */
    public final void showProgress() {
        // Guarded so a second call while the dialog is up does not show it again.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }


}
