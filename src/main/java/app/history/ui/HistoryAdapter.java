/*
 * Binds a list of ComplainRecord rows into history cells, choosing colours and which parts of a
 * row to show from its getResponseText value, and grouping rows under a sticky header for each
 * block of a hundred positions. When the last row is drawn and paging is allowed, it asks
 * HistoryRequest for the next page. The reply comes back through onConfirm, which appends the new
 * rows to both the shown list and originalItems. filterItems narrows the shown list from
 * originalItems, and paging stays off while the two lists differ in size. Row buttons carry their
 * position in the view tag, and onClick uses it either to share the row as text or to open a
 * confirm dialog and then a reason dialog that posts a complaint through PaymentStatusRequest.
 */
package app.history.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.bravovo.R;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import cn.pedant.SweetAlert.SweetAlertDialog;
import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

import app.api.HistoryRequest;
import app.api.PaymentStatusRequest;
import app.config.AppConstants;
import app.config.NetworkUtils;
import app.util.DateUtils;
import app.core.listener.ConfirmListener;
import app.core.listener.DataLoadListener;
import app.core.model.ComplainRecord;
import app.core.session.UserSession;
import app.core.config.DataStore;
import app.core.config.ImageDisplay;
import com.nhaarman.listviewanimations.ArrayAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * List adapter for the transaction history. Each row is drawn according to its
 * status, the next page is requested when the last row is shown, and rows can be
 * shared or turned into a complaint.
 */
public class HistoryAdapter extends ArrayAdapter<String> implements StickyListHeadersAdapter, View.OnClickListener, ConfirmListener {

    /**
     * Written to the Crashlytics log before each recorded exception, so reports show which class
     * caught it.
     */
    private static final String TAG = HistoryAdapter.class.getSimpleName();
    /**
     * One dialog is shared by loadHistory and requestRefund. It is shown before a request and
     * dismissed at the top of onConfirm, so any path that sends a request must end in onConfirm or
     * the dialog stays up.
     */
    private ProgressDialog progressDialog;

    private LayoutInflater inflater;

    private final Context context;
    /**
     * This is the same list object the caller passed in, not a copy. getView reads it, onConfirm
     * appends to it, and filterItems clears and refills it, so the caller's list changes too.
     */
    private List<ComplainRecord> items;
    /**
     * May be null. onConfirm checks for null before using it and only calls it after a complaint
     * succeeds.
     */
    private DataLoadListener listener;

    /**
     * Always this adapter. It is passed to both request classes so that their results arrive in
     * onConfirm.
     */
    private ConfirmListener callback;
    /**
     * Holds every row loaded so far, whatever filter is applied. It is the source for filterItems,
     * and getView compares its size with getCount to tell whether a filter is active.
     */
    private List<ComplainRecord> originalItems;
    private List<ComplainRecord> snapshotItems;
    /**
     * These four strings are sent with every page request, so later pages use the same filters as
     * the first page. The constructor fills them in argument order, as described there.
     */
    private String startDate = "";
    private String endDate = "";
    private String status = "";
    private String provider = "";
    private UserSession session;
    /**
     * True from the moment a page request is sent until onConfirm runs. It keeps repeated draws of
     * the last row from sending a second request for the same offset.
     */
    private boolean pageLoading = false;


    /**
     * Stores the list and filters and builds the session, progress dialog and inflater that later
     * calls rely on. The four trailing strings are stored in order: mobileNumber goes to
     * startDate, startDate to endDate, endDate to status, and status to provider. loadHistory then
     * receives them in that order.
     */
    public HistoryAdapter(Context context, List<ComplainRecord> items, DataLoadListener listener, String mobileNumber, String startDate, String endDate, String status) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        this.callback = this;
        this.startDate = mobileNumber;
        this.endDate = startDate;
        this.status = endDate;
        this.provider = status;
        session = new UserSession(context);
        progressDialog = new ProgressDialog(this.context);
        // The progress dialog cannot be cancelled, so it closes only through dismissProgress.
        progressDialog.setCancelable(false);
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // originalItems gets its own copy of the starting rows, so clearing items in filterItems
        // does not lose them.
        originalItems = new ArrayList<>();
        originalItems.addAll(items);
        snapshotItems = new ArrayList<>();
        snapshotItems.addAll(items);

    }

    @Override
    public int getCount() {
        // Counts the shown, possibly filtered, list. originalItems may be larger.
        return items.size();
    }


    @Override
    public long getHeaderId(int position) {
        // Integer division puts positions 0 to 99 under header 0 and 100 to 199 under header 1.
        // Each new header therefore starts every hundred rows, not at any date or status change.
        return position / 100;
    }

    /**
     * Inflates list_header once and reuses it. The holder has no fields, so no row data is bound
     * to the header.
     */
    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_header, parent, false);
            holder = new HeaderHolder();
            convertView.setTag(holder);
        } else {
            holder = (HeaderHolder) convertView.getTag();
        }

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * Kept as the view tag for recycled header views. It has no fields to fill.
     */
    public static class HeaderHolder {
    }


    /**
     * Builds or reuses a row view, then fills it according to the row's status. Because views are
     * recycled, each branch sets the visibility of every part it uses, so a row never keeps a
     * state left by an earlier row. The method also starts loading the next page when the last
     * position is drawn.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ItemViewHolder viewHolder;
        // check if the cell can be reused
        if (convertView == null) {
            // The view lookups and click listeners are set only when a new view is inflated.
            // Reused views get them back through the tag.
            convertView = inflater.inflate(R.layout.list_history, parent, false);
            viewHolder = new ItemViewHolder();

            viewHolder.currencyLabel = convertView.findViewById(R.id.rs);
            viewHolder.amount = convertView.findViewById(R.id.amt);
            viewHolder.loading = convertView.findViewById(R.id.loading);
            viewHolder.statusFirst = convertView.findViewById(R.id.status_first);
            viewHolder.providerIcon = convertView.findViewById(R.id.provider_icon);
            viewHolder.deductionLayout = convertView.findViewById(R.id.deductionview);
            viewHolder.deduction = convertView.findViewById(R.id.deduction);
            viewHolder.balanceLayout = convertView.findViewById(R.id.balanceview);
            viewHolder.balance = convertView.findViewById(R.id.balance);
            viewHolder.transactionId = convertView.findViewById(R.id.txnid);
            viewHolder.provider = convertView.findViewById(R.id.provider);
            viewHolder.mobileNumber = convertView.findViewById(R.id.mn);
            viewHolder.time = convertView.findViewById(R.id.time);
            viewHolder.summary = convertView.findViewById(R.id.summary);
            viewHolder.refundCard = convertView.findViewById(R.id.request_refund_card);
            viewHolder.refundButton = convertView.findViewById(R.id.request_refund);
            viewHolder.shareButton = convertView.findViewById(R.id.share);
            viewHolder.refundCard = convertView.findViewById(R.id.request_refund_card);
            // Both buttons share this adapter as their listener. The row position is attached as a
            // tag further down on every bind, so onClick always reads the current position even
            // after the view is recycled.
            viewHolder.refundButton.setOnClickListener(this);
            viewHolder.shareButton.setOnClickListener(this);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ItemViewHolder) convertView.getTag();
        }

        try {
            // When the list is empty, no row fields are touched. Only the last-row paging check
            // below still runs.
            if (items.size() > 0 && items != null) {
                // Balance may have been set to GONE for an earlier row in this recycled view, so
                // it is shown again before the branch decides.
                viewHolder.balance.setVisibility(View.VISIBLE);
                // Success rows show the amount, the green status, the deduction and balance lines,
                // and the refund card. The rechargeComId branch below does the same.
                if (items.get(position).getResponseText().equals(AppConstants.statusSuccess)) {

                    viewHolder.loading.setVisibility(View.GONE);
                    // The amount shows only when getCreatedDate is non-empty and not "0".
                    // Otherwise the amount and its label become INVISIBLE, which keeps their space
                    // in the layout.
                    if (items.get(position).getCreatedDate().length() > 0 && !items.get(position).getCreatedDate().equals("") && !items.get(position).getCreatedDate().equals("0")) {
                        viewHolder.currencyLabel.setVisibility(View.VISIBLE);
                        viewHolder.amount.setVisibility(View.VISIBLE);
                        viewHolder.amount.setTextColor(Color.BLACK);
                        // The text goes through Double so "250" is shown as "250.0". A value that
                        // is not a number throws here, and the outer catch skips the rest of this
                        // row's binding.
                        viewHolder.amount.setText(Double.valueOf(items.get(position).getCreatedDate()).toString());
                    } else {
                        viewHolder.currencyLabel.setVisibility(View.INVISIBLE);
                        viewHolder.amount.setVisibility(View.INVISIBLE);
                    }
                    // The description text goes into the view kept as mobileNumber.
                    viewHolder.mobileNumber.setText(items.get(position).getDescription());

                    viewHolder.statusFirst.setText(items.get(position).getResponseText());
                    viewHolder.statusFirst.setTextColor(Color.parseColor(AppConstants.greenColor));
                    viewHolder.provider.setText(items.get(position).getAttachment());
                    viewHolder.deductionLayout.setVisibility(View.VISIBLE);
                    viewHolder.balanceLayout.setVisibility(View.VISIBLE);
                    // The deduction line is filled from getResolvedOn, after the ruppe_sign string
                    // resource and a space. Only the success and rechargeComId branches show it.
                    viewHolder.deduction.setText(context.getResources().getString(R.string.ruppe_sign) + " " + items.get(position).getResolvedOn());
                    // The balance line uses getRespondedOn and is hidden (GONE) when that value is
                    // empty.
                    if (items.get(position).getRespondedOn().length() > 0) {
                        viewHolder.balance.setText(context.getResources().getString(R.string.ruppe_sign) + " " + items.get(position).getRespondedOn());
                    } else {
                        viewHolder.balance.setVisibility(View.GONE);
                    }
                    // The getRemarks value is shown after an "OP. ID" label, and the line is
                    // removed when there is none.
                    if (items.get(position).getRemarks().length() > 0) {
                        viewHolder.transactionId.setVisibility(View.VISIBLE);
                        viewHolder.transactionId.setText("OP. ID : " + items.get(position).getRemarks());
                    } else {
                        viewHolder.transactionId.setVisibility(View.GONE);
                    }

                    // The icon URL is siteUrl, then the session's icon path, then the row's
                    // getAttachment value, then the png extension. The same value is also shown as
                    // the provider text.
                    String imageURL = AppConstants.siteUrl + session.getIcon() + items.get(position).getAttachment() + AppConstants.pngExtension;
                    ImageDisplay.displayImage(viewHolder.providerIcon, imageURL, null);

                    // Unless the value equals AppConstants.nullString, it is parsed and
                    // reformatted with DateUtils. If parsing fails, the raw text is shown and the
                    // exception is recorded, so a bad date never stops the row from binding.
                    try {
                        if (!items.get(position).getComplainId().equals(AppConstants.nullString)) {
                            Date date = DateUtils.parse(items.get(position).getComplainId());
                            viewHolder.time.setText(DateUtils.format(date));
                        } else {
                            viewHolder.time.setText(items.get(position).getComplainId());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        viewHolder.time.setText(items.get(position).getComplainId());
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    viewHolder.summary.setText(items.get(position).getCustomerName());

                    // The button text comes from the row's getStatusText. onClick acts only when
                    // that text is exactly "Complain".
                    viewHolder.refundButton.setText(items.get(position).getStatusText());
                    viewHolder.refundCard.setVisibility(View.VISIBLE);
                    viewHolder.refundButton.setVisibility(View.VISIBLE);

                } else if (items.get(position).getResponseText().equals(AppConstants.statusPending)) {
                    viewHolder.loading.setVisibility(View.VISIBLE);
                    if (items.get(position).getCreatedDate().length() > 0 && !items.get(position).getCreatedDate().equals("") && !items.get(position).getCreatedDate().equals("0")) {
                        viewHolder.currencyLabel.setVisibility(View.VISIBLE);
                        viewHolder.amount.setVisibility(View.VISIBLE);
                        viewHolder.amount.setTextColor(Color.BLACK);
                        viewHolder.amount.setText(Double.valueOf(items.get(position).getCreatedDate()).toString());
                    } else {
                        viewHolder.currencyLabel.setVisibility(View.INVISIBLE);
                        viewHolder.amount.setVisibility(View.INVISIBLE);
                    }
                    viewHolder.mobileNumber.setText(items.get(position).getDescription());

                    viewHolder.statusFirst.setText(items.get(position).getResponseText());
                    viewHolder.statusFirst.setTextColor(Color.parseColor(AppConstants.blueColor));
                    viewHolder.provider.setText(items.get(position).getAttachment());
                    viewHolder.deductionLayout.setVisibility(View.GONE);
                    viewHolder.balanceLayout.setVisibility(View.VISIBLE);
                    if (items.get(position).getRespondedOn().length() > 0) {
                        viewHolder.balance.setText(context.getResources().getString(R.string.ruppe_sign) + " " + items.get(position).getRespondedOn());
                    } else {
                        viewHolder.balance.setVisibility(View.GONE);
                    }
                    if (items.get(position).getRemarks().length() > 0) {
                        viewHolder.transactionId.setVisibility(View.VISIBLE);
                        viewHolder.transactionId.setText("OP. ID : " + items.get(position).getRemarks());
                    } else {
                        viewHolder.transactionId.setVisibility(View.GONE);
                    }
                    String imageURL = AppConstants.siteUrl + session.getIcon() + items.get(position).getAttachment() + AppConstants.pngExtension;
                    ImageDisplay.displayImage(viewHolder.providerIcon, imageURL, null);
                    try {
                        if (!items.get(position).getComplainId().equals(AppConstants.nullString)) {
                            Date date = DateUtils.parse(items.get(position).getComplainId());
                            viewHolder.time.setText(DateUtils.format(date));
                        } else {
                            viewHolder.time.setText(items.get(position).getComplainId());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        viewHolder.time.setText(items.get(position).getComplainId());
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    viewHolder.summary.setText(items.get(position).getCustomerName());

                    viewHolder.refundButton.setText(items.get(position).getStatusText());
                    viewHolder.refundCard.setVisibility(View.VISIBLE);
                    viewHolder.refundButton.setVisibility(View.VISIBLE);


                } else if (items.get(position).getResponseText().equals(AppConstants.statusFailed)) {
                    viewHolder.loading.setVisibility(View.GONE);
                    viewHolder.mobileNumber.setText(items.get(position).getDescription());
                    if (items.get(position).getCreatedDate().length() > 0 && !items.get(position).getCreatedDate().equals("") && !items.get(position).getCreatedDate().equals("0")) {
                        viewHolder.currencyLabel.setVisibility(View.VISIBLE);
                        viewHolder.amount.setVisibility(View.VISIBLE);
                        viewHolder.amount.setTextColor(Color.BLACK);
                        viewHolder.amount.setText(Double.valueOf(items.get(position).getCreatedDate()).toString());
                    } else {
                        viewHolder.currencyLabel.setVisibility(View.INVISIBLE);
                        viewHolder.amount.setVisibility(View.INVISIBLE);
                    }

                    viewHolder.statusFirst.setText(items.get(position).getResponseText());
                    viewHolder.statusFirst.setTextColor(Color.parseColor(AppConstants.redColor));
                    viewHolder.provider.setText(items.get(position).getAttachment());
                    viewHolder.deductionLayout.setVisibility(View.GONE);
                    viewHolder.balanceLayout.setVisibility(View.VISIBLE);

                    if (items.get(position).getRespondedOn().length() > 0) {
                        viewHolder.balance.setText(context.getResources().getString(R.string.ruppe_sign) + " " + items.get(position).getRespondedOn());
                    } else {
                        viewHolder.balance.setVisibility(View.GONE);
                    }
                    if (items.get(position).getRemarks().length() > 0) {
                        viewHolder.transactionId.setVisibility(View.VISIBLE);
                        viewHolder.transactionId.setText("OP. ID : " + items.get(position).getRemarks());
                    } else {
                        viewHolder.transactionId.setVisibility(View.GONE);
                    }
                    String imageURL = AppConstants.siteUrl + session.getIcon() + items.get(position).getAttachment() + AppConstants.pngExtension;
                    ImageDisplay.displayImage(viewHolder.providerIcon, imageURL, null);
                    try {
                        if (!items.get(position).getComplainId().equals(AppConstants.nullString)) {
                            Date date = DateUtils.parse(items.get(position).getComplainId());
                            viewHolder.time.setText(DateUtils.format(date));
                        } else {
                            viewHolder.time.setText(items.get(position).getComplainId());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        viewHolder.time.setText(items.get(position).getComplainId());
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    viewHolder.summary.setText(items.get(position).getCustomerName());

                    viewHolder.refundButton.setText(items.get(position).getStatusText());
                    viewHolder.refundCard.setVisibility(View.GONE);
                    viewHolder.refundButton.setVisibility(View.GONE);

                } else if (items.get(position).getResponseText().equals(AppConstants.statusRefund)) {
                    viewHolder.loading.setVisibility(View.GONE);
                    viewHolder.mobileNumber.setText(items.get(position).getDescription());
                    if (items.get(position).getCreatedDate().length() > 0 && !items.get(position).getCreatedDate().equals("") && !items.get(position).getCreatedDate().equals("0")) {
                        viewHolder.currencyLabel.setVisibility(View.VISIBLE);
                        viewHolder.amount.setVisibility(View.VISIBLE);
                        viewHolder.amount.setTextColor(Color.BLACK);
                        viewHolder.amount.setText(Double.valueOf(items.get(position).getCreatedDate()).toString());
                    } else {
                        viewHolder.currencyLabel.setVisibility(View.INVISIBLE);
                        viewHolder.amount.setVisibility(View.INVISIBLE);
                    }

                    viewHolder.statusFirst.setText(items.get(position).getResponseText());
                    viewHolder.statusFirst.setTextColor(Color.parseColor(AppConstants.purpleColor));
                    viewHolder.provider.setText(items.get(position).getAttachment());
                    viewHolder.deductionLayout.setVisibility(View.GONE);
                    viewHolder.balanceLayout.setVisibility(View.VISIBLE);

                    if (items.get(position).getRespondedOn().length() > 0) {
                        viewHolder.balance.setText(context.getResources().getString(R.string.ruppe_sign) + " " + items.get(position).getRespondedOn());
                    } else {
                        viewHolder.balance.setVisibility(View.GONE);
                    }
                    if (items.get(position).getRemarks().length() > 0) {
                        viewHolder.transactionId.setVisibility(View.VISIBLE);
                        viewHolder.transactionId.setText("OP. ID : " + items.get(position).getRemarks());
                    } else {
                        viewHolder.transactionId.setVisibility(View.GONE);
                    }
                    String imageURL = AppConstants.siteUrl + session.getIcon() + items.get(position).getAttachment() + AppConstants.pngExtension;
                    ImageDisplay.displayImage(viewHolder.providerIcon, imageURL, null);
                    try {
                        if (!items.get(position).getComplainId().equals(AppConstants.nullString)) {
                            Date date = DateUtils.parse(items.get(position).getComplainId());
                            viewHolder.time.setText(DateUtils.format(date));
                        } else {
                            viewHolder.time.setText(items.get(position).getComplainId());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        viewHolder.time.setText(items.get(position).getComplainId());
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    viewHolder.summary.setText(items.get(position).getCustomerName());

                    viewHolder.refundButton.setText(items.get(position).getStatusText());
                    viewHolder.refundCard.setVisibility(View.GONE);
                    viewHolder.refundButton.setVisibility(View.GONE);

                } else if (items.get(position).getResponseText().equals(AppConstants.rechargeComId)) {
                    viewHolder.loading.setVisibility(View.GONE);
                    if (items.get(position).getCreatedDate().length() > 0 && !items.get(position).getCreatedDate().equals("") && !items.get(position).getCreatedDate().equals("0")) {
                        viewHolder.currencyLabel.setVisibility(View.VISIBLE);
                        viewHolder.amount.setVisibility(View.VISIBLE);
                        viewHolder.amount.setTextColor(Color.BLACK);
                        viewHolder.amount.setText(Double.valueOf(items.get(position).getCreatedDate()).toString());
                    } else {
                        viewHolder.currencyLabel.setVisibility(View.INVISIBLE);
                        viewHolder.amount.setVisibility(View.INVISIBLE);
                    }

                    viewHolder.mobileNumber.setText(items.get(position).getDescription());

                    viewHolder.statusFirst.setText(items.get(position).getResponseText());
                    viewHolder.statusFirst.setTextColor(Color.parseColor(AppConstants.greenColor));
                    viewHolder.provider.setText(items.get(position).getAttachment());
                    viewHolder.deductionLayout.setVisibility(View.VISIBLE);
                    viewHolder.balanceLayout.setVisibility(View.VISIBLE);
                    viewHolder.deduction.setText(context.getResources().getString(R.string.ruppe_sign) + " " + items.get(position).getResolvedOn());
                    if (items.get(position).getRespondedOn().length() > 0) {
                        viewHolder.balance.setText(context.getResources().getString(R.string.ruppe_sign) + " " + items.get(position).getRespondedOn());
                    } else {
                        viewHolder.balance.setVisibility(View.GONE);
                    }

                    if (items.get(position).getRemarks().length() > 0) {
                        viewHolder.transactionId.setVisibility(View.VISIBLE);
                        viewHolder.transactionId.setText("OP. ID : " + items.get(position).getRemarks());
                    } else {
                        viewHolder.transactionId.setVisibility(View.GONE);
                    }
                    String imageURL = AppConstants.siteUrl + session.getIcon() + items.get(position).getAttachment() + AppConstants.pngExtension;
                    ImageDisplay.displayImage(viewHolder.providerIcon, imageURL, null);
                    try {
                        if (!items.get(position).getComplainId().equals(AppConstants.nullString)) {
                            Date date = DateUtils.parse(items.get(position).getComplainId());
                            viewHolder.time.setText(DateUtils.format(date));
                        } else {
                            viewHolder.time.setText(items.get(position).getComplainId());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        viewHolder.time.setText(items.get(position).getComplainId());
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    viewHolder.summary.setText(items.get(position).getCustomerName());

                    viewHolder.refundButton.setText(items.get(position).getStatusText());
                    viewHolder.refundCard.setVisibility(View.VISIBLE);
                    viewHolder.refundButton.setVisibility(View.VISIBLE);


                } else {
                    // Any other status text is shown in black, with no deduction line and no
                    // refund card.
                    viewHolder.loading.setVisibility(View.GONE);
                    // Same amount test as the other branches; the repeated terms do not change the
                    // result.
                    if (items.get(position).getCreatedDate().length() > 0 && !items.get(position).getCreatedDate().equals("")
                            && !items.get(position).getCreatedDate().equals("0") && !items.get(position).getCreatedDate().equals("")
                            && !items.get(position).getCreatedDate().equals("0")) {
                        viewHolder.currencyLabel.setVisibility(View.VISIBLE);
                        viewHolder.amount.setVisibility(View.VISIBLE);
                        viewHolder.amount.setTextColor(Color.BLACK);
                        viewHolder.amount.setText(Double.valueOf(items.get(position).getCreatedDate()).toString());
                    } else {
                        viewHolder.currencyLabel.setVisibility(View.INVISIBLE);
                        viewHolder.amount.setVisibility(View.INVISIBLE);
                    }

                    viewHolder.mobileNumber.setText(items.get(position).getDescription());

                    viewHolder.statusFirst.setText(items.get(position).getResponseText());
                    viewHolder.statusFirst.setTextColor(Color.BLACK);
                    viewHolder.provider.setText(items.get(position).getAttachment());
                    viewHolder.deductionLayout.setVisibility(View.GONE);
                    viewHolder.balanceLayout.setVisibility(View.VISIBLE);
                    if (items.get(position).getRespondedOn().length() > 0) {
                        viewHolder.balance.setText(context.getResources().getString(R.string.ruppe_sign) + " " + items.get(position).getRespondedOn());
                    } else {
                        viewHolder.balance.setVisibility(View.GONE);
                    }
                    if (items.get(position).getRemarks().length() > 0) {
                        viewHolder.transactionId.setVisibility(View.VISIBLE);
                        viewHolder.transactionId.setText("OP. ID :" + items.get(position).getRemarks());
                    } else {
                        viewHolder.transactionId.setVisibility(View.GONE);
                    }
                    String imageURL = AppConstants.siteUrl + session.getIcon() + items.get(position).getAttachment() + AppConstants.pngExtension;
                    ImageDisplay.displayImage(viewHolder.providerIcon, imageURL, null);
                    try {
                        if (!items.get(position).getComplainId().equals(AppConstants.nullString)) {
                            Date date = DateUtils.parse(items.get(position).getComplainId());
                            viewHolder.time.setText(DateUtils.format(date));
                        } else {
                            viewHolder.time.setText(items.get(position).getComplainId());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        viewHolder.time.setText(items.get(position).getComplainId());
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    viewHolder.summary.setText(items.get(position).getCustomerName());

                    viewHolder.refundButton.setText(items.get(position).getStatusText());
                    viewHolder.refundCard.setVisibility(View.GONE);
                    viewHolder.refundButton.setVisibility(View.GONE);
                }
                // The tags are set after every branch, so a recycled button always points at the
                // row it now shows.
                viewHolder.refundButton.setTag(position);
                viewHolder.shareButton.setTag(position);
            }

            //Check for last item.
            if (position == getCount() - 1) {
                // The offset is the number of rows already shown. With 20 rows drawn, the next
                // request asks the server to start at "20".
                String offset = Integer.toString(getCount());
                // enabledToggle is a static flag shared with any other code that reads
                // AppConstants. Here, onConfirm sets it on after a full enough page and off on an
                // "ELSE" reply.
                if (AppConstants.enabledToggle) {
                    // A page is fetched only when the list holds at least listPageSize rows, no
                    // request is in flight, and no filter is active (shown count equals
                    // originalItems size).
                    if (getCount() >= AppConstants.listPageSize && !pageLoading && getCount() == originalItems.size()) {
                        // The stored filters are passed as the last four arguments, so provider
                        // arrives as loadHistory's mobileNumber parameter.
                        loadHistory(offset, AppConstants.defaultPageSize, startDate, endDate, status, provider);
                    }

                }
            }
        } catch (Exception e) {
            // Any failure while binding is logged and recorded, and the view is still returned,
            // possibly only partly updated.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * Caches the row's child views so they are looked up once per inflated view.
     */
    private static class ItemViewHolder {
        TextView currencyLabel;
        TextView amount;
        ProgressBar loading;
        TextView statusFirst;
        ImageView providerIcon;
        TextView provider;
        LinearLayout deductionLayout;
        LinearLayout balanceLayout;
        TextView deduction;
        TextView balance;
        TextView transactionId;
        TextView mobileNumber;
        TextView time;
        TextView summary;
        TextView refundButton;
        TextView shareButton;
        CardView refundCard;
    }


    /**
     * Guarded so a reply can arrive without a dialog showing.
     */
    private void dismissProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Sends one page request with the given offset and filters. The result is delivered to
     * onConfirm through callback, not returned here. When offline, only a warning dialog is shown
     * and pageLoading stays false, so drawing the last row again retries.
     */
    private void loadHistory(String offset, String rows, String startDate, String endDate, String status, String mobileNumber) {
        try {
            if (NetworkUtils.ConnectivityChecker.isConnected(context)) {
                progressDialog.setMessage("Please wait loading...");
                // The dialog sits at the bottom of the window, so the list above stays visible
                // while the page loads.
                progressDialog.getWindow().setGravity(Gravity.BOTTOM);
                showProgress();
                // The value "ALL" is sent as an empty string. Any other value is sent as given.
                if (mobileNumber.equals("ALL")) {
                    mobileNumber = "";
                }
                Map<String, String> params = new HashMap<>();
                params.put(AppConstants.apiTokenKey, session.getUserApiToken());
                params.put(AppConstants.offsetKey, offset);
                params.put(AppConstants.rowsKey, rows);
                params.put(AppConstants.dateFromKey, startDate);
                params.put(AppConstants.dateToKey, endDate);
                // The parameter named status goes under mobileNumberKey, and the parameter named
                // mobileNumber (after the "ALL" check) goes under statusKey.
                params.put(AppConstants.mobileNumberKey, status);
                params.put(AppConstants.statusKey, mobileNumber);
                params.put(AppConstants.formatKey, AppConstants.jsonKey);
                // Set only after the request is built, so an exception before this point does not
                // leave paging blocked.
                pageLoading = true;
                HistoryRequest.getInstance(context).send(callback, AppConstants.transactionsUrl, params);
            } else {
                SweetAlertDialog alertDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                alertDialog.setTitleText(context.getString(R.string.oops));
                alertDialog.setContentText(context.getString(R.string.network_conn));
                alertDialog.show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


    /**
     * Posts a complaint for one request id with the user's reason. The server reply arrives in
     * onConfirm, which shows a success or warning dialog.
     */
    private void requestRefund(String requestId, String reason) {
        try {
            if (NetworkUtils.ConnectivityChecker.isConnected(context)) {
                progressDialog.setMessage(AppConstants.pleaseWaitMessage);
                showProgress();
                Map<String, String> params = new HashMap<>();
                params.put(AppConstants.apiTokenKey, session.getUserApiToken());
                params.put(AppConstants.requestIdKey, requestId);
                params.put(AppConstants.reasonKey, reason);
                params.put(AppConstants.formatKey, AppConstants.jsonKey);
                // Uses the same callback as paging, so onConfirm tells the two replies apart by
                // their type string.
                PaymentStatusRequest.getInstance(context).request(callback, AppConstants.complaintUrl, params);
            } else {
                SweetAlertDialog alertDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                alertDialog.setTitleText(context.getString(R.string.oops));
                alertDialog.setContentText(context.getString(R.string.network_conn));
                alertDialog.show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Guarded so a second request does not call show on a dialog that is already open.
     */
    private void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Handles every reply from both request classes. It first closes the progress dialog and
     * clears pageLoading, then acts on the type string. Any type it does not name gets a generic
     * server warning.
     */
    @Override
    public void onConfirm(String type, String message) {
        try {
            dismissProgress();
            pageLoading = false;
            if (type.equals("HISTORY")) {
                // A page is appended only if it holds at least minPageRows rows. A shorter page is
                // dropped, and enabledToggle keeps its earlier value.
                if (DataStore.transferList.size() >= AppConstants.minPageRows) {
                    items.addAll(DataStore.transferList);
                    // Rows are appended to both lists so the shown count still equals
                    // originalItems size and paging stays enabled for the next page.
                    originalItems.addAll(DataStore.transferList);
                    AppConstants.enabledToggle = true;
                    notifyDataSetChanged();

                }
            } else if (type.equals("ELSE")) {
                // Turns paging off until a later "HISTORY" reply turns it back on.
                AppConstants.enabledToggle = false;
            } else if (type.equals("COMP")) {
                SweetAlertDialog alertDialog = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
                alertDialog.setTitleText(context.getString(R.string.success));
                alertDialog.setContentText(message);
                alertDialog.show();
                // Tells the owner that a complaint went through, passing a new empty record.
                if (listener != null)
                    listener.onDataLoaded(new ComplainRecord());
            } else if (type.equals("ERROR")) {
                // Shows the server's message text as a warning.
                SweetAlertDialog alertDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                alertDialog.setTitleText(context.getString(R.string.oops));
                alertDialog.setContentText(message);
                alertDialog.show();
            } else {
                SweetAlertDialog alertDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                alertDialog.setTitleText(context.getString(R.string.oops));
                alertDialog.setContentText(context.getString(R.string.server));
                alertDialog.show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Handles the refund and share buttons. Both read the row position that getView stored in the
     * button's tag, and both look the row up in the shown list, so the position refers to the
     * current, possibly filtered, list.
     */
    @Override
    public void onClick(View v) {
        try {
            // The cast assumes the tag is an Integer, as getView sets it. Any other tag throws,
            // and the outer catch records it.
            int position = (Integer) v.getTag();
            switch (v.getId()) {
                case R.id.request_refund:
                    String requestId = items.get(position).getReasonCode();
                    String requestStatus = items.get(position).getStatusText();
                    String summary = items.get(position).getCustomerName();
                    // Only rows whose button text is exactly "Complain" react. Any other text does
                    // nothing.
                    if (requestStatus.equals("Complain")) {
                        // A complaint needs a non-empty getReasonCode value. Without one, the user
                        // gets the req_not warning instead.
                        if (requestId != null && requestId.length() > 0) {
                            SweetAlertDialog alertDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                            alertDialog.setTitleText(context.getResources().getString(R.string.are));
                            alertDialog.setContentText(context.getResources().getString(R.string.refund));
                            alertDialog.setCancelText(context.getResources().getString(R.string.no));
                            alertDialog.setConfirmText(context.getResources().getString(R.string.yes));
                            alertDialog.showCancelButton(true);
                            alertDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog dialog) {
                                    dialog.dismissWithAnimation();
                                }
                            });
                            alertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog dialog) {
                                    dialog.dismissWithAnimation();
                                    // The confirm dialog only opens the reason dialog. The request
                                    // is sent later, from that dialog's submit button.
                                    showComplainDialog(summary, requestId);
                                }
                            });
                            alertDialog.show();
                        } else {
                            SweetAlertDialog alertDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                            alertDialog.setTitleText(context.getResources().getString(R.string.oops));
                            alertDialog.setContentText(context.getResources().getString(R.string.req_not));
                            alertDialog.show();
                        }
                    }
                    break;

                // Builds a plain-text summary of the row and lets the user pick a sharing app.
                case R.id.share:
                    try {
                        // The date goes through formatDateTime, which falls back to the raw text.
                        // Deduction and balance are prefixed with rupeePrefix even when they are
                        // empty.
                        String message = "Name : " + session.getFirstName() + " " + session.getLastName() + "\n" +
                                "User ID : " + session.getUserName() + "\n" +
                                "Date Time : " + formatDateTime(items.get(position).getComplainId()) + "\n" +
                                "Summary : " + items.get(position).getCustomerName() + "\n" +
                                "Deduction Amount : " + AppConstants.rupeePrefix + items.get(position).getResolvedOn() + "\n" +
                                "Balance : " + AppConstants.rupeePrefix + items.get(position).getRespondedOn() + "\n" +
                                "Transaction Status : " + items.get(position).getResponseText() + "\n" +
                                "Transaction ID : " + items.get(position).getRemarks() + "\n";
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        intent.putExtra(Intent.EXTRA_TEXT, message);
                        context.startActivity(Intent.createChooser(intent, "Share via"));
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Shown when building the text or starting the chooser fails, for example
                        // when startActivity throws.
                        Toast toast = Toast.makeText(context, context.getResources().getString(R.string.something_try), Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }

            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    // Keeps only the rows whose balance, status or transaction id contains the query
    public void filterItems(String charText) {
        // Works on originalItems, so any query, however narrow, can be widened again later without
        // reloading.
        try {
            // Both the query and the fields are lowercased with the default locale, so "PENDING"
            // and "pending" match the same rows.
            charText = charText.toLowerCase(Locale.getDefault());
            // Clears the shown list, which is the caller's list object as well.
            items.clear();
            if (charText.length() == 0) {
                // An empty query restores every loaded row, which also makes the counts equal
                // again and re-enables paging.
                this.items.addAll(originalItems);
            } else {
                // The else-if chain adds each row at most once, even when several fields match.
                // For example, a query of "12" keeps a row whose balance or whose remarks contain
                // "12".
                for (ComplainRecord item : originalItems) {
                    if (item.getRespondedOn().toLowerCase(Locale.getDefault()).contains(charText)) {
                        this.items.add(item);
                    } else if (item.getResponseText().toLowerCase(Locale.getDefault()).contains(charText)) {
                        this.items.add(item);
                    } else if (item.getRemarks().toLowerCase(Locale.getDefault()).contains(charText)) {
                        this.items.add(item);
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
     * Opens a custom dialog showing the row summary and a reason field. Cancel only closes the
     * dialog. Submit sends the complaint through requestRefund when a reason is given.
     */
    private void showComplainDialog(String summary, String requestID) {
        try {
            final Dialog dialog = new Dialog(this.context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Not cancellable, so the dialog closes only through its own buttons.
            dialog.setCancelable(false);
            Window window = dialog.getWindow();
            // The transparent window background lets the complain layout draw its own shape.
            window.setBackgroundDrawableResource(android.R.color.transparent);
            dialog.setContentView(R.layout.complain);

            final TextView summaryTV = dialog.findViewById(R.id.summary);
            summaryTV.setText(summary);
            final EditText complainReason = dialog.findViewById(R.id.reason);

            Button cancel = dialog.findViewById(R.id.cancel);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            Button submitBtn = dialog.findViewById(R.id.btn_submit);
            submitBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The check uses the untrimmed text, while the trimmed text is what gets sent.
                    // A reason of only spaces passes this check and is sent as an empty string.
                    if (complainReason.getText().toString().length() < 1) {
                        Toast.makeText(context, context.getString(R.string.err_msg_reason), Toast.LENGTH_LONG).show();
                    } else {
                        dialog.dismiss();
                        requestRefund(requestID, complainReason.getText().toString().trim());
                    }
                }
            });
            dialog.show();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Converts an ISO-like timestamp for the share text. An input ending in "T14:30:00" comes out
     * ending in "02:30" plus the locale's AM/PM marker, with the date in day-month-year order.
     */
    private String formatDateTime(String rawDate) {
        try {
            String inputPattern = "yyyy-MM-dd'T'HH:mm:ss";
            String outputPattern = "dd-MM-yyyy hh:mm aa";
            // Both formats use the default locale, so the AM/PM text follows the device language.
            SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
            SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);
            Date date = inputFormat.parse(rawDate);
            String str = outputFormat.format(date);
            return str;
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            // On any parse failure, the raw text is returned, so the share message is still built.
            return rawDate;
        }
    }

}
