/*
 * Binds a list of ComplaintRecord rows to history-list views. Each row is coloured, and parts of
 * it are shown or hidden, according to its status string. More rows are paged in as the list is
 * scrolled. Data enters as the constructor list, which is kept by reference as items and copied
 * into originalItems; filterItems rebuilds items from originalItems, and onConfirm appends each
 * fetched page to both. getView calls fetchHistory when the last row is bound, and onConfirm
 * clears the pageLoading flag that blocks duplicate page requests. The refund button leads through
 * a confirmation dialog and a reason form to submitComplaint.
 */
package app.history.ui;

import com.nhaarman.listviewanimations.ArrayAdapter;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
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

import app.api.HistoryApi;
import app.api.PaymentStatusRequest;
import app.config.AppConstants;
import app.config.NetworkUtils;
import app.core.config.DataStore;
import app.core.config.ImageDisplay;
import app.core.listener.ConfirmListener;
import app.core.listener.DataLoadListener;
import app.core.model.ComplainRecord;
import app.core.model.ComplaintRecord;
import app.core.session.UserSession;
import app.util.DateUtils;
import cn.pedant.SweetAlert.SweetAlertDialog;
import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * One instance serves as list adapter, sticky-header adapter, click handler for the row buttons
 * and ConfirmListener for network replies, so every view, click and response passes through these
 * shared fields. Row data is read from items and not from the String contents of the ArrayAdapter
 * superclass, since getCount and getView both work on items.
 */
public class TransactionListAdapter extends ArrayAdapter<String> implements StickyListHeadersAdapter, View.OnClickListener, ConfirmListener {

    /**
     * Written to the Crashlytics log as the line before each exception this class records.
     */
    public static final String TAG = TransactionListAdapter.class.getSimpleName();
    public final Context context;
    /**
     * This is the very list passed to the constructor, not a copy. filterItems clears and refills
     * it and onConfirm appends to it, so the caller's list changes too. getView and onClick index
     * into it by position.
     */
    public List<ComplaintRecord> items;
    public UserSession session;
    public ProgressDialog progressDialog;
    public LayoutInflater inflater;
    /**
     * Set to this adapter in the constructor and handed to both request helpers as the listener
     * for their replies, which are handled in onConfirm.
     */
    public ConfirmListener callback;
    /**
     * These filters are kept for paging. getView passes all four unchanged to fetchHistory
     * whenever it requests the next page, so later pages use the same dates, provider and status
     * as the first.
     */
    public String fromDate = "";
    public String toDate = "";
    public String providerCode = "";
    public String statusFilter = "";
    public List<ComplaintRecord> backupItems;
    /**
     * Holds the full, unfiltered row set. filterItems always searches this list, and onConfirm
     * appends each new page here as well as to items. getView compares its size with getCount() to
     * tell whether a filter is narrowing the list.
     */
    public List<ComplaintRecord> originalItems;
    public DataLoadListener listener;
    /**
     * True from the moment fetchHistory sends a page request until onConfirm runs for any tag.
     * While it is set, getView will not ask for another page, so rebinding the last row during a
     * load does not send duplicates.
     */
    private boolean pageLoading = false;

    /**
     * Stores the filters and the callback, then snapshots the starting items into originalItems
     * and backupItems as separate lists holding the same records. The progress dialog is built
     * non-cancelable here and reused by every request this adapter makes.
     */
    public TransactionListAdapter(Context context, List<ComplaintRecord> items, DataLoadListener listener, String fromDate, String toDate, String providerCode, String statusFilter) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        this.callback = this;
        this.fromDate = fromDate;
        this.toDate = toDate;
        this.providerCode = providerCode;
        this.statusFilter = statusFilter;
        // The session supplies the API token for both requests and the icon path used in each
        // row's image URL.
        session = new UserSession(this.context);
        progressDialog = new ProgressDialog(this.context);
        progressDialog.setCancelable(false);
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        originalItems = new ArrayList<>();
        originalItems.addAll(this.items);
        backupItems = new ArrayList<>();
        backupItems.addAll(this.items);
    }

    // rows are grouped under one header per block of 100 positions
    @Override
    public long getHeaderId(int position) {
        // Integer division keeps rows 0 to 99 under header 0 and rows 100 to 199 under header 1;
        // row 250 lands under header 2.
        return position / 100;
    }

    /**
     * Inflates list_header or reuses the recycled header view. The HeaderHolder tag is set and
     * read but carries no fields, and nothing about the row is written into the header.
     */
    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderHolder headerHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_header, parent, false);
            headerHolder = new HeaderHolder();
            convertView.setTag(headerHolder);
        } else {
            headerHolder = (HeaderHolder) convertView.getTag();
        }
        return convertView;
    }

    /**
     * Rebuilds items from originalItems. An empty query restores every row. Otherwise a row is
     * kept when the lower-cased query occurs in the lower-cased getComplaintReply, getResolvedDate
     * or getCustomerRemarks value. The else-if chain adds a row at most once even if several
     * fields match. For example, the query "REF" becomes "ref" and matches a remark "Ref-42". A
     * null query or null field throws, which is logged and skips notifyDataSetChanged.
     */
    public void filterItems(String input) {
        try {
            input = input.toLowerCase(Locale.getDefault());
            // Clearing first means each call starts over from originalItems, so successive queries
            // never narrow one another.
            items.clear();
            if (input.length() == 0) {
                items.addAll(originalItems);
            } else {
                for (ComplaintRecord value : originalItems) {
                    if (value.getComplaintReply().toLowerCase(Locale.getDefault()).contains(input)) {
                        items.add(value);
                    } else if (value.getResolvedDate().toLowerCase(Locale.getDefault()).contains(input)) {
                        items.add(value);
                    } else if (value.getCustomerRemarks().toLowerCase(Locale.getDefault()).contains(input)) {
                        items.add(value);
                    }
                }
            }
            // Runs after the rebuild so the ListView re-reads getCount() and rebinds the visible
            // rows.
            notifyDataSetChanged();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Counts items, the filtered list, so a narrower filter shortens the list. getView's paging
     * check relies on this count falling below originalItems.size() while a filter is active.
     */
    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * Inflates list_history once per recycled view and caches its children in a ViewHolder. It
     * then binds the record at position according to which constant getResolvedDate equals:
     * statusSuccess, statusPending, statusFailed, statusRefund, rechargeComId, or anything else.
     * Every branch sets the visibility of the parts it touches, because a recycled view keeps
     * whatever the previous row left. After binding, it tags both buttons with the position and,
     * on the last row, may request the next page.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        TransactionListAdapter.ViewHolder viewHolder;
        // A null convertView means a fresh row. Both button listeners are attached only here,
        // since one listener serves every position by way of the tag set later.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_history, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.rupeeView = (TextView) convertView.findViewById(R.id.rs);
            viewHolder.amountView = (TextView) convertView.findViewById(R.id.amt);
            viewHolder.loadingBar = (ProgressBar) convertView.findViewById(R.id.loading);
            viewHolder.statusView = (TextView) convertView.findViewById(R.id.status_first);
            viewHolder.providerIcon = (ImageView) convertView.findViewById(R.id.provider_icon);
            viewHolder.deductionLayout = (LinearLayout) convertView.findViewById(R.id.deductionview);
            viewHolder.deductionView = (TextView) convertView.findViewById(R.id.deduction);
            viewHolder.balanceLayout = (LinearLayout) convertView.findViewById(R.id.balanceview);
            viewHolder.balanceView = (TextView) convertView.findViewById(R.id.balance);
            viewHolder.txnIdView = (TextView) convertView.findViewById(R.id.txnid);
            viewHolder.providerView = (TextView) convertView.findViewById(R.id.provider);
            viewHolder.mobileView = (TextView) convertView.findViewById(R.id.mn);
            viewHolder.timeView = (TextView) convertView.findViewById(R.id.time);
            viewHolder.summaryView = (TextView) convertView.findViewById(R.id.summary);
            viewHolder.refundCard = (CardView) convertView.findViewById(R.id.request_refund_card);
            viewHolder.refundButton = (TextView) convertView.findViewById(R.id.request_refund);
            viewHolder.shareButton = (TextView) convertView.findViewById(R.id.share);
            // The adapter itself handles these clicks. onClick recovers the row from the view's
            // tag rather than from a captured position, which keeps it correct after the view is
            // recycled for another row.
            viewHolder.refundButton.setOnClickListener(this);
            viewHolder.shareButton.setOnClickListener(this);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (TransactionListAdapter.ViewHolder) convertView.getTag();
        }
        try {
            if (items.size() > 0 && items != null) {
                // Reset on every bind because several branches hide balanceView with GONE when
                // getComplaintReply is empty; without this reset, a recycled row would keep it
                // hidden.
                viewHolder.balanceView.setVisibility(View.VISIBLE);

                // Success rows get no spinner and a green status. The deduction and balance lines
                // are shown, and the refund card is visible with getStatusLabel as its text.
                if (items.get(position).getResolvedDate().equals(AppConstants.statusSuccess)) {
                    viewHolder.loadingBar.setVisibility(View.GONE);
                    // The amount is shown only when getComplaintTitle is non-empty and not exactly
                    // "0"; otherwise the rupee view and amount are made INVISIBLE, keeping their
                    // space. A value such as "0.00" still passes and is shown.
                    if (items.get(position).getComplaintTitle().length() > 0 && !items.get(position).getComplaintTitle().equals("") && !items.get(position).getComplaintTitle().equals("0")) {
                        viewHolder.rupeeView.setVisibility(View.VISIBLE);
                        viewHolder.amountView.setVisibility(View.VISIBLE);
                        viewHolder.amountView.setTextColor(Color.BLACK);
                        // Parsing through Double normalises the text, so "150" shows as "150.0"
                        // and "99.50" as "99.5". A non-numeric value throws NumberFormatException.
                        // The outer catch logs it, and the rest of this row and its button tags
                        // stay unbound.
                        String newFormat = Double.valueOf(items.get(position).getComplaintTitle()).toString();
                        viewHolder.amountView.setText(newFormat);
                    } else {
                        viewHolder.rupeeView.setVisibility(View.INVISIBLE);
                        viewHolder.amountView.setVisibility(View.INVISIBLE);
                    }
                    viewHolder.mobileView.setText(items.get(position).getAttachmentUrl());
                    viewHolder.statusView.setText(items.get(position).getResolvedDate());
                    int colr = Color.parseColor(AppConstants.greenColor);
                    viewHolder.statusView.setTextColor(colr);
                    viewHolder.providerView.setText(items.get(position).getComplaintCategory());

                    viewHolder.deductionLayout.setVisibility(View.VISIBLE);
                    viewHolder.balanceLayout.setVisibility(View.VISIBLE);

                    // deductionView is written only in branches that also make deductionLayout
                    // visible, so stale text in a recycled row stays hidden in the other branches.
                    viewHolder.deductionView.setText(context.getResources().getString(R.string.ruppe_sign) + " " + items.get(position).getComplaintDescription());

                    if (items.get(position).getComplaintReply().length() > 0) {
                        // Prefixes the ruppe_sign string resource and a space to
                        // getComplaintReply. An empty value hides the balance text rather than
                        // showing the prefix alone.
                        viewHolder.balanceView.setText(context.getResources().getString(R.string.ruppe_sign) + " " + items.get(position).getComplaintReply());
                    } else {
                        viewHolder.balanceView.setVisibility(View.GONE);
                    }
                    if (items.get(position).getCustomerRemarks().length() > 0) {
                        viewHolder.txnIdView.setVisibility(View.VISIBLE);
                        // Shown after the "OP. ID :" label only when getCustomerRemarks is
                        // non-empty; otherwise the view is GONE.
                        viewHolder.txnIdView.setText("OP. ID :" + items.get(position).getCustomerRemarks());
                    } else {
                        viewHolder.txnIdView.setVisibility(View.GONE);
                    }

                    // The icon URL joins siteUrl, the session's icon path, the row's
                    // getComplaintCategory and pngExtension with no separators, so any slashes
                    // have to be part of those pieces already.
                    String imageUrl = AppConstants.siteUrl + session.getIcon() + items.get(position).getComplaintCategory() + AppConstants.pngExtension;
                    ImageDisplay.displayImage(viewHolder.providerIcon, imageUrl, null);

                    try {
                        // A value equal to nullString is shown as is. Anything else is parsed and
                        // reformatted by DateUtils, and a parse failure falls back to the raw text
                        // and records the exception without aborting the rest of the row.
                        if (!items.get(position).getComplaintId().equals(AppConstants.nullString)) {
                            Date date = DateUtils.parse(items.get(position).getComplaintId());
                            viewHolder.timeView.setText(DateUtils.format(date));
                        } else {
                            viewHolder.timeView.setText(items.get(position).getComplaintId());
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        viewHolder.timeView.setText(items.get(position).getComplaintId());
                        FirebaseCrashlytics.getInstance().recordException(ex);
                    }

                    viewHolder.summaryView.setText(items.get(position).getComplaintDate());
                    // The refund button's text is the record's getStatusLabel, and onClick acts
                    // only when that label equals "Complain".
                    viewHolder.refundButton.setText(items.get(position).getStatusLabel());

                    viewHolder.refundCard.setVisibility(View.VISIBLE);
                    viewHolder.refundButton.setVisibility(View.VISIBLE);
                } else if (items.get(position).getResolvedDate().equals(AppConstants.statusPending)) {
                    viewHolder.loadingBar.setVisibility(View.VISIBLE);
                    if (items.get(position).getComplaintTitle().length() > 0 && !items.get(position).getComplaintTitle().equals("") && !items.get(position).getComplaintTitle().equals("0")) {
                        viewHolder.rupeeView.setVisibility(View.VISIBLE);
                        viewHolder.amountView.setVisibility(View.VISIBLE);
                        viewHolder.amountView.setTextColor(Color.BLACK);
                        String newFormat = Double.valueOf(items.get(position).getComplaintTitle()).toString();
                        viewHolder.amountView.setText(newFormat);
                    } else {
                        viewHolder.rupeeView.setVisibility(View.INVISIBLE);
                        viewHolder.amountView.setVisibility(View.INVISIBLE);
                    }
                    viewHolder.mobileView.setText(items.get(position).getAttachmentUrl());
                    viewHolder.statusView.setText(items.get(position).getResolvedDate());
                    int colr = Color.parseColor(AppConstants.blueColor);
                    viewHolder.statusView.setTextColor(colr);
                    viewHolder.providerView.setText(items.get(position).getComplaintCategory());

                    viewHolder.deductionLayout.setVisibility(View.GONE);
                    viewHolder.balanceLayout.setVisibility(View.VISIBLE);

                    if (items.get(position).getComplaintReply().length() > 0) {
                        viewHolder.balanceView.setText(context.getResources().getString(R.string.ruppe_sign) + " " + items.get(position).getComplaintReply());
                    } else {
                        viewHolder.balanceView.setVisibility(View.GONE);
                    }
                    if (items.get(position).getCustomerRemarks().length() > 0) {
                        viewHolder.txnIdView.setVisibility(View.VISIBLE);
                        viewHolder.txnIdView.setText("OP. ID :" + items.get(position).getCustomerRemarks());
                    } else {
                        viewHolder.txnIdView.setVisibility(View.GONE);
                    }

                    String urlImg = AppConstants.siteUrl + session.getIcon() + items.get(position).getComplaintCategory() + AppConstants.pngExtension;
                    ImageDisplay.displayImage(viewHolder.providerIcon, urlImg, null);

                    try {
                        if (!items.get(position).getComplaintId().equals(AppConstants.nullString)) {
                            Date date = DateUtils.parse(items.get(position).getComplaintId());
                            viewHolder.timeView.setText(DateUtils.format(date));
                        } else {
                            viewHolder.timeView.setText(items.get(position).getComplaintId());
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        viewHolder.timeView.setText(items.get(position).getComplaintId());
                        FirebaseCrashlytics.getInstance().recordException(ex);
                    }

                    viewHolder.summaryView.setText(items.get(position).getComplaintDate());
                    viewHolder.refundButton.setText(items.get(position).getStatusLabel());
                    viewHolder.refundCard.setVisibility(View.VISIBLE);
                    viewHolder.refundButton.setVisibility(View.VISIBLE);
                } else if (items.get(position).getResolvedDate().equals(AppConstants.statusFailed)) {
                    viewHolder.loadingBar.setVisibility(View.GONE);
                    viewHolder.mobileView.setText(items.get(position).getAttachmentUrl());
                    if (items.get(position).getComplaintTitle().length() > 0 && !items.get(position).getComplaintTitle().equals("") && !items.get(position).getComplaintTitle().equals("0")) {
                        viewHolder.rupeeView.setVisibility(View.VISIBLE);
                        viewHolder.amountView.setVisibility(View.VISIBLE);
                        viewHolder.amountView.setTextColor(Color.BLACK);
                        String newFormat = Double.valueOf(items.get(position).getComplaintTitle()).toString();
                        viewHolder.amountView.setText(newFormat);
                    } else {
                        viewHolder.rupeeView.setVisibility(View.INVISIBLE);
                        viewHolder.amountView.setVisibility(View.INVISIBLE);
                    }
                    viewHolder.statusView.setText(items.get(position).getResolvedDate());
                    int colr = Color.parseColor(AppConstants.redColor);
                    viewHolder.statusView.setTextColor(colr);
                    viewHolder.providerView.setText(items.get(position).getComplaintCategory());

                    viewHolder.deductionLayout.setVisibility(View.GONE);
                    viewHolder.balanceLayout.setVisibility(View.VISIBLE);

                    if (items.get(position).getComplaintReply().length() > 0) {
                        viewHolder.balanceView.setText(context.getResources().getString(R.string.ruppe_sign) + " " + items.get(position).getComplaintReply());
                    } else {
                        viewHolder.balanceView.setVisibility(View.GONE);
                    }

                    if (items.get(position).getCustomerRemarks().length() > 0) {
                        viewHolder.txnIdView.setVisibility(View.VISIBLE);
                        viewHolder.txnIdView.setText("OP. ID :" + items.get(position).getCustomerRemarks());
                    } else {
                        viewHolder.txnIdView.setVisibility(View.GONE);
                    }

                    String imgurl = AppConstants.siteUrl + session.getIcon() + items.get(position).getComplaintCategory() + AppConstants.pngExtension;
                    ImageDisplay.displayImage(viewHolder.providerIcon, imgurl, null);

                    try {
                        if (!items.get(position).getComplaintId().equals(AppConstants.nullString)) {
                            Date date = DateUtils.parse(items.get(position).getComplaintId());
                            viewHolder.timeView.setText(DateUtils.format(date));
                        } else {
                            viewHolder.timeView.setText(items.get(position).getComplaintId());
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        viewHolder.timeView.setText(items.get(position).getComplaintId());
                        FirebaseCrashlytics.getInstance().recordException(ex);
                    }

                    viewHolder.summaryView.setText(items.get(position).getComplaintDate());
                    viewHolder.refundButton.setText(items.get(position).getStatusLabel());

                    viewHolder.refundCard.setVisibility(View.GONE);
                    viewHolder.refundButton.setVisibility(View.GONE);
                } else if (items.get(position).getResolvedDate().equals(AppConstants.statusRefund)) {
                    viewHolder.loadingBar.setVisibility(View.GONE);
                    viewHolder.mobileView.setText(items.get(position).getAttachmentUrl());
                    if (items.get(position).getComplaintTitle().length() > 0 && !items.get(position).getComplaintTitle().equals("") && !items.get(position).getComplaintTitle().equals("0")) {
                        viewHolder.rupeeView.setVisibility(View.VISIBLE);
                        viewHolder.amountView.setVisibility(View.VISIBLE);
                        viewHolder.amountView.setTextColor(Color.BLACK);
                        String newFormat = Double.valueOf(items.get(position).getComplaintTitle()).toString();
                        viewHolder.amountView.setText(newFormat);
                    } else {
                        viewHolder.rupeeView.setVisibility(View.INVISIBLE);
                        viewHolder.amountView.setVisibility(View.INVISIBLE);
                    }
                    viewHolder.statusView.setText(items.get(position).getResolvedDate());
                    int colr = Color.parseColor(AppConstants.purpleColor);
                    viewHolder.statusView.setTextColor(colr);
                    viewHolder.providerView.setText(items.get(position).getComplaintCategory());

                    viewHolder.deductionLayout.setVisibility(View.GONE);
                    viewHolder.balanceLayout.setVisibility(View.VISIBLE);

                    if (items.get(position).getComplaintReply().length() > 0) {
                        viewHolder.balanceView.setText(context.getResources().getString(R.string.ruppe_sign) + " " + items.get(position).getComplaintReply());
                    } else {
                        viewHolder.balanceView.setVisibility(View.GONE);
                    }

                    if (items.get(position).getCustomerRemarks().length() > 0) {
                        viewHolder.txnIdView.setVisibility(View.VISIBLE);
                        viewHolder.txnIdView.setText("OP. ID :" + items.get(position).getCustomerRemarks());
                    } else {
                        viewHolder.txnIdView.setVisibility(View.GONE);
                    }

                    String imgurl = AppConstants.siteUrl + session.getIcon() + items.get(position).getComplaintCategory() + AppConstants.pngExtension;
                    ImageDisplay.displayImage(viewHolder.providerIcon, imgurl, null);

                    try {
                        if (!items.get(position).getComplaintId().equals(AppConstants.nullString)) {
                            Date date = DateUtils.parse(items.get(position).getComplaintId());
                            viewHolder.timeView.setText(DateUtils.format(date));
                        } else {
                            viewHolder.timeView.setText(items.get(position).getComplaintId());
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        viewHolder.timeView.setText(items.get(position).getComplaintId());
                        FirebaseCrashlytics.getInstance().recordException(ex);
                    }

                    viewHolder.summaryView.setText(items.get(position).getComplaintDate());
                    viewHolder.refundButton.setText(items.get(position).getStatusLabel());

                    viewHolder.refundCard.setVisibility(View.GONE);
                    viewHolder.refundButton.setVisibility(View.GONE);
                } else if (items.get(position).getResolvedDate().equals(AppConstants.rechargeComId)) {
                    viewHolder.loadingBar.setVisibility(View.GONE);
                    if (items.get(position).getComplaintTitle().length() > 0 && !items.get(position).getComplaintTitle().equals("") && !items.get(position).getComplaintTitle().equals("0")) {
                        viewHolder.rupeeView.setVisibility(View.VISIBLE);
                        viewHolder.amountView.setVisibility(View.VISIBLE);
                        viewHolder.amountView.setTextColor(Color.BLACK);
                        String newFormat = Double.valueOf(items.get(position).getComplaintTitle()).toString();
                        viewHolder.amountView.setText(newFormat);
                    } else {
                        viewHolder.rupeeView.setVisibility(View.INVISIBLE);
                        viewHolder.amountView.setVisibility(View.INVISIBLE);
                    }
                    viewHolder.mobileView.setText(items.get(position).getAttachmentUrl());
                    viewHolder.statusView.setText(items.get(position).getResolvedDate());
                    int colr = Color.parseColor(AppConstants.greenColor);
                    viewHolder.statusView.setTextColor(colr);
                    viewHolder.providerView.setText(items.get(position).getComplaintCategory());

                    viewHolder.deductionLayout.setVisibility(View.VISIBLE);
                    viewHolder.balanceLayout.setVisibility(View.VISIBLE);

                    viewHolder.deductionView.setText(context.getResources().getString(R.string.ruppe_sign) + " " + items.get(position).getComplaintDescription());

                    if (items.get(position).getComplaintReply().length() > 0) {
                        viewHolder.balanceView.setText(context.getResources().getString(R.string.ruppe_sign) + " " + items.get(position).getComplaintReply());
                    } else {
                        viewHolder.balanceView.setVisibility(View.GONE);
                    }
                    if (items.get(position).getCustomerRemarks().length() > 0) {
                        viewHolder.txnIdView.setVisibility(View.VISIBLE);
                        viewHolder.txnIdView.setText("OP. ID : " + items.get(position).getCustomerRemarks());
                    } else {
                        viewHolder.txnIdView.setVisibility(View.GONE);
                    }

                    String imageUrl = AppConstants.siteUrl + session.getIcon() + items.get(position).getComplaintCategory() + AppConstants.pngExtension;
                    ImageDisplay.displayImage(viewHolder.providerIcon, imageUrl, null);

                    try {
                        if (!items.get(position).getComplaintId().equals(AppConstants.nullString)) {
                            Date date = DateUtils.parse(items.get(position).getComplaintId());
                            viewHolder.timeView.setText(DateUtils.format(date));
                        } else {
                            viewHolder.timeView.setText(items.get(position).getComplaintId());
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        viewHolder.timeView.setText(items.get(position).getComplaintId());
                        FirebaseCrashlytics.getInstance().recordException(ex);
                    }

                    viewHolder.summaryView.setText(items.get(position).getComplaintDate());
                    viewHolder.refundButton.setText(items.get(position).getStatusLabel());

                    viewHolder.refundCard.setVisibility(View.VISIBLE);
                    viewHolder.refundButton.setVisibility(View.VISIBLE);

                } else {
                    viewHolder.loadingBar.setVisibility(View.GONE);
                    if (items.get(position).getComplaintTitle().length() > 0 && !items.get(position).getComplaintTitle().equals("") && !items.get(position).getComplaintTitle().equals("0")
                            && !items.get(position).getComplaintTitle().equals("") && !items.get(position).getComplaintTitle().equals("0")) {
                        viewHolder.rupeeView.setVisibility(View.VISIBLE);
                        viewHolder.amountView.setVisibility(View.VISIBLE);
                        viewHolder.amountView.setTextColor(Color.BLACK);
                        String newFormat = Double.valueOf(items.get(position).getComplaintTitle()).toString();
                        viewHolder.amountView.setText(newFormat);
                    } else {
                        viewHolder.rupeeView.setVisibility(View.INVISIBLE);
                        viewHolder.amountView.setVisibility(View.INVISIBLE);
                    }
                    viewHolder.mobileView.setText(items.get(position).getAttachmentUrl());
                    viewHolder.statusView.setText(items.get(position).getResolvedDate());
                    int colr = Color.BLACK;
                    viewHolder.statusView.setTextColor(colr);
                    viewHolder.providerView.setText(items.get(position).getComplaintCategory());
                    viewHolder.deductionLayout.setVisibility(View.GONE);
                    viewHolder.balanceLayout.setVisibility(View.VISIBLE);
                    if (items.get(position).getComplaintReply().length() > 0) {
                        viewHolder.balanceView.setText(context.getResources().getString(R.string.ruppe_sign) + " " + items.get(position).getComplaintReply());
                    } else {
                        viewHolder.balanceView.setVisibility(View.GONE);
                    }
                    if (items.get(position).getCustomerRemarks().length() > 0) {
                        viewHolder.txnIdView.setVisibility(View.VISIBLE);
                        viewHolder.txnIdView.setText("OP. ID :" + items.get(position).getCustomerRemarks());
                    } else {
                        viewHolder.txnIdView.setVisibility(View.GONE);
                    }

                    String iconUrl = AppConstants.siteUrl + session.getIcon() + items.get(position).getComplaintCategory() + AppConstants.pngExtension;
                    ImageDisplay.displayImage(viewHolder.providerIcon, iconUrl, null);

                    try {
                        if (!items.get(position).getComplaintId().equals(AppConstants.nullString)) {
                            Date date = DateUtils.parse(items.get(position).getComplaintId());
                            viewHolder.timeView.setText(DateUtils.format(date));
                        } else {
                            viewHolder.timeView.setText(items.get(position).getComplaintId());
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        viewHolder.timeView.setText(items.get(position).getComplaintId());
                        FirebaseCrashlytics.getInstance().recordException(ex);
                    }
                    viewHolder.summaryView.setText(items.get(position).getComplaintDate());
                    viewHolder.refundButton.setText(items.get(position).getStatusLabel());
                    viewHolder.refundCard.setVisibility(View.GONE);
                    viewHolder.refundButton.setVisibility(View.GONE);
                }
                // Storing the position on both buttons lets the single onClick handler find the
                // row. This runs only after a branch has finished without throwing.
                viewHolder.refundButton.setTag(position);
                viewHolder.shareButton.setTag(position);
            }
            // last row reached: request the next page
            if (position == getCount() - 1) {
                // The next page starts right after the rows already loaded; with 40 rows, binding
                // position 39 requests offset "40".
                String offset = Integer.toString(getCount());
                // enabledToggle is a static flag in AppConstants, shared by every adapter
                // instance. onConfirm turns it on after a large enough HISTORY page and off on the
                // ELSE tag.
                if (AppConstants.enabledToggle) {
                    // A page is requested only when all three hold: at least listPageSize rows are
                    // shown, no request is in flight, and getCount() equals originalItems.size().
                    // So scrolling to the end of a list narrowed by filterItems never pages.
                    if (getCount() >= AppConstants.listPageSize && !pageLoading && getCount() == originalItems.size()) {
                        fetchHistory(offset, AppConstants.defaultPageSize, fromDate, toDate, providerCode, statusFilter);
                    }
                }
            }
        } catch (Exception e) {
            // Any binding error is logged, and the view is returned partly bound instead of
            // breaking the list.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * Dismisses only when the dialog is showing. Together with showProgress, this lets callers
     * hide or show the one shared dialog without tracking its state.
     */
    public final void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public final void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Builds the history request parameters and sends them through HistoryApi, with this adapter
     * as the callback, after showing the shared progress dialog at the bottom of the screen.
     * Without a connection it only shows a warning. pageLoading then stays false, so reaching the
     * last row again retries. getView passes providerCode in the mobileNumber slot.
     */
    public final void fetchHistory(String offset, String rows, String dateFrom, String dateTo, String mobileNumber, String status) {
        try {
            if (NetworkUtils.ConnectivityChecker.isConnected(context)) {
                progressDialog.setMessage("Please wait loading...");
                progressDialog.getWindow().setGravity(Gravity.BOTTOM);
                showProgress();
                // The status "ALL" is sent as an empty string, and other statuses are sent as
                // given. A null status throws here, before pageLoading is set or any request is
                // sent.
                if (status.equals("ALL")) {
                    status = "";
                }
                Map<String, String> params = new HashMap<>();
                params.put(AppConstants.apiTokenKey, session.getUserApiToken());
                params.put(AppConstants.offsetKey, offset);
                params.put(AppConstants.rowsKey, rows);
                params.put(AppConstants.dateFromKey, dateFrom);
                params.put(AppConstants.dateToKey, dateTo);
                params.put(AppConstants.mobileNumberKey, mobileNumber);
                params.put(AppConstants.statusKey, status);
                params.put(AppConstants.formatKey, AppConstants.jsonKey);
                // Set just before sending so getView cannot fire a second request for the same
                // page; onConfirm clears it.
                pageLoading = true;
                // Any reply is expected through onConfirm, because callback is this adapter.
                HistoryApi.getInstance(context).sendRequest(callback, AppConstants.transactionsDmrUrl, params);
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
     * Sends the complaint for the given id, with the user's reason, through PaymentStatusRequest,
     * again with this adapter as the callback. It leaves pageLoading untouched; its progress
     * dialog is dismissed by onConfirm like any other reply.
     */
    public final void submitComplaint(String complainId, String reason) {
        try {
            if (NetworkUtils.ConnectivityChecker.isConnected(context)) {
                progressDialog.setMessage(AppConstants.pleaseWaitMessage);
                showProgress();
                Map<String, String> params = new HashMap<>();
                params.put(AppConstants.apiTokenKey, session.getUserApiToken());
                params.put(AppConstants.requestIdKey, complainId);
                params.put(AppConstants.reasonKey, reason);
                params.put(AppConstants.formatKey, AppConstants.jsonKey);
                PaymentStatusRequest.getInstance(context).request(callback, AppConstants.complaintUrl, params);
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
     * Shows a non-cancelable, untitled complaint form with summary as its text and a reason field.
     * Cancel only closes it, while Submit checks the reason and calls submitComplaint with id.
     * Back and outside touches do not close the dialog, so one of the two buttons must be used.
     */
    public final void showComplainDialog(String summary, final String id) {
        try {
            final Dialog dialog = new Dialog(context);
            // Has to come before setContentView, because Android throws when a window feature is
            // requested after content is set.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.setContentView(R.layout.complain);
            TextView summaryView = (TextView) dialog.findViewById(R.id.summary);
            summaryView.setText(summary);
            final EditText text = (EditText) dialog.findViewById(R.id.reason);
            Button dialogBtnOk = (Button) dialog.findViewById(R.id.cancel);
            dialogBtnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            Button dialogBtnSend = (Button) dialog.findViewById(R.id.btn_submit);
            dialogBtnSend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty field shows a toast and keeps the dialog open. The length test uses
                    // the untrimmed text, while the trimmed text is what gets sent.
                    if (text.getText().toString().length() < 1) {
                        Toast.makeText(context, context.getString(R.string.err_msg_reason), Toast.LENGTH_LONG).show();
                    } else {
                        dialog.dismiss();
                        submitComplaint(id, text.getText().toString().trim());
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
     * Handles each reply delivered to this callback. The progress dialog is hidden and pageLoading
     * cleared before the tag is examined, so even an unknown or failing tag unblocks paging.
     * HISTORY appends DataStore.accountList when it holds at least minPageRows entries and
     * re-enables paging; a shorter page is dropped and the toggle left as is. ELSE stops paging,
     * and COMP shows the message as a success and notifies the listener. ERROR shows the message
     * as a warning, and any other tag shows the generic server warning.
     */
    @Override
    public void onConfirm(String tag, String message) {
        try {
            hideProgress();
            pageLoading = false;
            if (tag.equals("HISTORY")) {
                if (DataStore.accountList.size() >= AppConstants.minPageRows) {
                    // Both lists get the same rows, so getCount() stays equal to
                    // originalItems.size() and the paging condition in getView can hold for the
                    // next page.
                    items.addAll(DataStore.accountList);
                    originalItems.addAll(DataStore.accountList);
                    AppConstants.enabledToggle = true;
                    notifyDataSetChanged();
                }
            } else if (tag.equals("ELSE")) {
                // Clears the shared static flag. No adapter pages further until a HISTORY reply
                // with enough rows sets it again.
                AppConstants.enabledToggle = false;
            } else if (tag.equals("COMP")) {
                SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
                dialog.setTitleText(context.getString(R.string.success));
                dialog.setContentText(message);
                dialog.show();
                if (listener != null) {
                    // The listener receives a new, empty ComplainRecord; no data from the reply is
                    // passed on.
                    listener.onDataLoaded(new ComplainRecord());
                }
            } else if (tag.equals("ERROR")) {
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
     * Reads the row position from the tag set in getView; a view without that tag throws and is
     * only logged. Only the refund button has an effect. For a row labelled "Complain" with a
     * non-empty getAssignedTo, it asks for confirmation and then opens showComplainDialog with
     * getComplaintDate as the summary and getAssignedTo as the id. With no assignee it shows the
     * req_not warning instead.
     */
    @Override
    public void onClick(View view) {
        try {
            int moreIndex = (Integer) view.getTag();
            if (view.getId() == R.id.request_refund) {
                // Captured as final so the confirm listener below can use them after this method
                // returns. These values stay fixed even if the list changes before the user
                // confirms.
                final String assignedTo = items.get(moreIndex).getAssignedTo();
                String type = items.get(moreIndex).getStatusLabel();
                final String complaintDate = items.get(moreIndex).getComplaintDate();

                // Compared with the same getStatusLabel text that getView put on the button.
                // Failed, refund and other-status rows hide the button, so only success, pending
                // and rechargeComId rows can reach here.
                if (type.equals("Complain")) {
                    if (assignedTo != null && assignedTo.length() > 0) {
                        SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                        dialog.setTitleText(context.getResources().getString(R.string.are));
                        dialog.setContentText(context.getResources().getString(R.string.refund));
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
                                showComplainDialog(complaintDate, assignedTo);
                            }
                        });
                        dialog.show();
                    } else {
                        SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                        dialog.setTitleText(context.getResources().getString(R.string.oops));
                        dialog.setContentText(context.getResources().getString(R.string.req_not));
                        dialog.show();
                    }
                }
            }
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
            ex.printStackTrace();
        }
    }

    /**
     * Holds the child views found once in getView and stored as the row view's tag, so rebinding a
     * recycled row skips findViewById.
     */
    public static class ViewHolder {
        public TextView rupeeView;
        public TextView amountView;
        public ProgressBar loadingBar;
        public TextView statusView;
        public ImageView providerIcon;
        public LinearLayout deductionLayout;
        public LinearLayout balanceLayout;
        public TextView providerView;
        public TextView mobileView;
        public TextView timeView;
        public TextView summaryView;
        public TextView deductionView;
        public TextView balanceView;
        public TextView txnIdView;
        public CardView refundCard;
        public TextView refundButton;
        public TextView shareButton;
    }

    /**
     * An empty marker that getHeaderView stores as the header view's tag.
     */
    public static class HeaderHolder {
    }
}
