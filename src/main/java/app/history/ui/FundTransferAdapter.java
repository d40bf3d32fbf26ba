/*
 * Shows a paged fund statement in a RecyclerView, with a text filter and a share button on each
 * row. Binding the last row asks FundListLoader for the next page, using the current row count as
 * the offset and the stored date range. The reply arrives in onConfirm, which appends
 * DataStore.fundList to both the shown list and the unfiltered snapshot. Paging is gated by the
 * class-level AppConstants.enabledToggle: onConfirm turns it on after a large enough page and off
 * on an ELSE reply. Timestamps are reformatted for display and for the shared text.
 */
package app.history.ui;

import cn.pedant.SweetAlert.SweetAlertDialog;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bravovo.R;

import app.api.FundListLoader;
import app.config.AppConstants;
import app.config.NetworkUtils.ConnectivityChecker;
import app.core.listener.ConfirmListener;
import app.core.listener.DataLoadListener;
import app.core.model.DetailRecord;
import app.core.session.UserSession;
import app.core.config.DataStore;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class FundTransferAdapter extends RecyclerView.Adapter<FundTransferAdapter.TransferViewHolder> implements ConfirmListener {
    public static final String TAG = "d";

    /**
     * The shown list, and the caller's own object. filter clears and refills it, and onConfirm
     * appends new pages to it.
     */
    public List<DetailRecord> transfers;
    /**
     * Every row loaded so far, unfiltered. filter rebuilds transfers from it, and the paging check
     * compares its size with the shown count.
     */
    public List<DetailRecord> unfilteredList;
    public List<DetailRecord> backupList;

    public final Context context;

    public ConfirmListener responseListener;
    public ProgressDialog progressDialog;
    public UserSession session;

    public String sortOrder = "";
    /**
     * Date range reused by every page request triggered from onBindViewHolder.
     */
    public String startDate = "";
    public String endDate = "";

    public FundTransferAdapter(Context context, List<DetailRecord> list, DataLoadListener callback, String startDate, String endDate) {
        this.context = context;
        this.transfers = list;
        responseListener = this;

        this.startDate = startDate;
        this.endDate = endDate;

        session = new UserSession(this.context);

        progressDialog = new ProgressDialog(this.context);
        // Not cancelable, so only dismissProgress closes it once a reply arrives.
        progressDialog.setCancelable(false);

        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        unfilteredList = new ArrayList<DetailRecord>();
        unfilteredList.addAll(transfers);

        backupList = new ArrayList<DetailRecord>();
        backupList.addAll(transfers);
    }

    public void filter(String text) {
        try {
            // Lowercasing both sides makes the match case-insensitive under the default locale,
            // and an empty query restores every loaded row.
            text = text.toLowerCase(Locale.getDefault());
            transfers.clear();
            if (text.length() == 0) {
                transfers.addAll(unfilteredList);
            } else {
                // A record matches if any of six fields contains the query, and the else-if chain
                // adds it at most once. The credit and timestamp fields are not searched.
                for (DetailRecord info : unfilteredList) {
                    if (info.getWebsite().toLowerCase(Locale.getDefault()).contains(text)) {
                        transfers.add(info);
                    } else if (info.getPhone().toLowerCase(Locale.getDefault()).contains(text)) {
                        transfers.add(info);
                    } else if (info.getCity().toLowerCase(Locale.getDefault()).contains(text)) {
                        transfers.add(info);
                    } else if (info.getAddress().toLowerCase(Locale.getDefault()).contains(text)) {
                        transfers.add(info);
                    } else if (info.getCountry().toLowerCase(Locale.getDefault()).contains(text)) {
                        transfers.add(info);
                    } else if (info.getEmail().toLowerCase(Locale.getDefault()).contains(text)) {
                        transfers.add(info);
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

    public final void dismissProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    public final void loadTransfers(String listOffset, String pageSize, String startDate, String endDate, String sortType) {
        try {
            if (ConnectivityChecker.isConnected(context)) {
                progressDialog.setMessage("Please wait loading...");
                // Pinned to the bottom of the window, leaving the upper rows uncovered while the
                // next page loads.
                progressDialog.getWindow().setGravity(Gravity.BOTTOM);

                showProgress();

                Map<String, String> params = new HashMap<String, String>();

                params.put(AppConstants.apiTokenKey, session.getUserApiToken());
                // The offset is the number of rows already loaded and rows is the page size, so
                // the server returns the rows that follow.
                params.put(AppConstants.offsetKey, listOffset);
                params.put(AppConstants.rowsKey, pageSize);
                params.put(AppConstants.dateFromKey, startDate);
                params.put(AppConstants.dateToKey, endDate);
                params.put(AppConstants.formatKey, AppConstants.jsonKey);

                // The result reaches onConfirm. When offline, only a warning appears and no
                // request is sent.
                FundListLoader.getInstance(context).load(responseListener, AppConstants.fundReceivedStatementDmrUrl, params);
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

    @Override
    public void onBindViewHolder(final TransferViewHolder holder, int position) {
        try {
            if (transfers.size() > 0 && transfers != null) {
                // Debit comes from the email field. A blank value or the text "null" clears it;
                // otherwise it is parsed as a number, so "150" shows as the rupee prefix plus
                // "150.0". A non-numeric value throws into the outer catch, which skips the rest
                // of this row and the paging check.
                if (transfers.get(position).getEmail().length() > 0 && !transfers.get(position).getEmail().equals("null") && transfers.get(position).getEmail() != null) {
                    holder.debitView.setText(AppConstants.rupeePrefix + Double.valueOf(transfers.get(position).getEmail()).toString());
                } else {
                    holder.debitView.setText("");
                }

                holder.modeView.setText(transfers.get(position).getCountry());

                // Credit is read from the name field, following the same rules as debit.
                if (transfers.get(position).getName().length() > 0 && !transfers.get(position).getName().equals("null") && transfers.get(position).getName() != null) {
                    holder.creditView.setText(AppConstants.rupeePrefix + Double.valueOf(transfers.get(position).getName()).toString());
                } else {
                    holder.creditView.setText("");
                }

                holder.firstNameView.setText("Payment By");
                holder.userNameView.setText(transfers.get(position).getWebsite());
                holder.balanceView.setText(AppConstants.rupeePrefix + transfers.get(position).getPhone());

                // The transaction id row is hidden when the city field is empty.
                if (transfers.get(position).getCity().length() > 0) {
                    holder.transIdView.setVisibility(View.VISIBLE);
                    holder.transIdView.setText(transfers.get(position).getCity() + " ( Txn. ID )");
                } else {
                    holder.transIdView.setVisibility(View.GONE);
                }

                holder.infoView.setText(transfers.get(position).getAddress());

                try {

                    // Values in the form yyyy-MM-ddTHH:mm:ss are shown as day-month-year with a
                    // 12-hour time on a second line, so 14:05:09 becomes 02:05:09 PM. Blank,
                    // "null" or unparsable values are shown as received. This inner catch keeps a
                    // bad date from skipping the paging check.
                    if (!transfers.get(position).getZipCode().equals("null") && !transfers.get(position).getZipCode().equals("")) {
                        final Date date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(transfers.get(position).getZipCode());

                        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy\nhh:mm:ss aa");
                        final String newformat = dateFormat.format(date);

                        holder.timeView.setText(newformat);
                    } else {
                        holder.timeView.setText(transfers.get(position).getZipCode());
                    }

                } catch (Exception e) {
                    holder.timeView.setText(transfers.get(position).getZipCode());
                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                }
            }

            // Reaching the last row requests the next page
            if (position == getItemCount() - 1) {
                // The offset equals the current row count: with 20 rows loaded it is "20", which
                // asks for the rows after those already shown.
                String offset = Integer.toString(getItemCount());
                // Loads only while paging is enabled, at least listPageSize rows are loaded, and
                // no filter is narrowing the list. For example, 5 filtered rows out of 40 loaded
                // fail the last test, so a filtered list never pages.
                if (AppConstants.enabledToggle && getItemCount() >= AppConstants.listPageSize && getItemCount() == unfilteredList.size()) {
                    loadTransfers(offset, AppConstants.defaultPageSize, startDate, endDate, sortOrder);
                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public TransferViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_fundtransfer, parent, false);
        return new TransferViewHolder(v);
    }

    /**
     * An inner class, so click handling can read the adapter's transfers and context.
     */
    public class TransferViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView modeView, firstNameView, userNameView, balanceView, transIdView, infoView, timeView, creditView, debitView;

        public TransferViewHolder(View itemView) {
            super(itemView);
            debitView = (TextView) itemView.findViewById(R.id.list_debit);
            modeView = (TextView) itemView.findViewById(R.id.list_mode);
            creditView = (TextView) itemView.findViewById(R.id.list_credit);
            ImageView imageView = (ImageView) itemView.findViewById(R.id.icon);
            firstNameView = (TextView) itemView.findViewById(R.id.list_firstname);
            userNameView = (TextView) itemView.findViewById(R.id.list_username);
            balanceView = (TextView) itemView.findViewById(R.id.list_balance);
            transIdView = (TextView) itemView.findViewById(R.id.list_transid);
            infoView = (TextView) itemView.findViewById(R.id.list_info);
            timeView = (TextView) itemView.findViewById(R.id.list_time);

            TextView tTrxnShare = (TextView) itemView.findViewById(R.id.share);
            // Only the share button gets a listener; the rest of the row has no click handling
            // here.
            tTrxnShare.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            try {
                switch (view.getId()) {
                    case R.id.share: {
                        try {

                            // Builds plain text from the raw field values, so credit and debit
                            // appear as received rather than parsed; the timestamp goes through
                            // formatTimestamp. If the row is no longer bound, getAdapterPosition
                            // returns NO_POSITION and the lookup throws into the toast below.
                            String shayertext = "Payment By : " + transfers.get(getAdapterPosition()).getWebsite() + "\n" + "Payment Mode : " + transfers.get(getAdapterPosition()).getCountry() + "\n" + "CREDIT : " + AppConstants.rupeePrefix + transfers.get(getAdapterPosition()).getName() + "\n" + "DEBIT : " + AppConstants.rupeePrefix + transfers.get(getAdapterPosition()).getEmail() + "\n" + "Balance : " + AppConstants.rupeePrefix + transfers.get(getAdapterPosition()).getPhone() + "\n" + "Txn ID : " + transfers.get(getAdapterPosition()).getCity() + "\n" + "Payment Info : " + transfers.get(getAdapterPosition()).getAddress() + "\n" + "Timestamp : " + formatTimestamp(transfers.get(getAdapterPosition()).getZipCode()) + "\n";

                            Intent sendIntent = new Intent();
                            sendIntent.setAction(Intent.ACTION_SEND);
                            sendIntent.putExtra(Intent.EXTRA_TEXT, shayertext);
                            sendIntent.setType("text/plain");
                            // Opens the system chooser for any app that accepts text/plain.
                            context.startActivity(Intent.createChooser(sendIntent, "Share via"));

                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast toast = Toast.makeText(context, context.getResources().getString(R.string.something_try), Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                    }
                    break;
                }
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().log(TAG);
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getItemCount() {
        // Counts the filtered list, which is also the count the paging check compares against
        // unfilteredList.
        return transfers.size();
    }

    public final void showProgress() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    @Override
    public void onConfirm(String serviceCode, String message) {
        try {
            // Closes the progress dialog for every reply before the code is handled.
            dismissProgress();

            if (serviceCode.equals("FUND")) {

                // A page smaller than minPageRows is not appended at all and leaves the paging
                // flag unchanged. A larger page goes into both lists, keeping their sizes equal so
                // the next last-row bind can page again.
                if (DataStore.fundList.size() >= AppConstants.minPageRows) {
                    transfers.addAll(DataStore.fundList);
                    unfilteredList.addAll(DataStore.fundList);
                    AppConstants.enabledToggle = true;
                    notifyDataSetChanged();
                }
            } else if (serviceCode.equals("ELSE")) {
                // ELSE turns paging off for every reader of this shared flag until a FUND reply
                // turns it back on.
                AppConstants.enabledToggle = false;
            } else {
                // ERROR shows the server's message; any other code shows the generic server
                // string.
                if (serviceCode.equals("ERROR")) {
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
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Turns yyyy-MM-ddTHH:mm:ss into a single-line day-month-year time without seconds, so
     * 14:05:09 becomes 02:05 PM. On a parse failure the exception is logged and the input is
     * returned unchanged.
     */
    public final String formatTimestamp(String rawDate) {
        try {
            final Date date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(rawDate);

            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm aa");
            final String newformat = dateFormat.format(date);

            return newformat;

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

        return rawDate;
    }
}
