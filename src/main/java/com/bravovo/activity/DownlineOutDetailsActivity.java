/*
 * Shows one member's outstanding entries for a date range as an animated expandable list, and lets
 * the user collect against an entry. onCreate reads a position "P" and the two dates from the
 * intent extras, takes the member id from DataStore.outstandingMembers, and asks
 * OutstandingRequest for details, with this activity as the ConfirmListener. Replies arrive in
 * onConfirm, keyed by a method string. An "OUTD" reply rebuilds the totals and the list from
 * DataStore.outstandingTotals and DataStore.outstandingList rather than from the response text. A
 * collect button on a row opens a dialog whose amount is sent to the collect endpoint, and a
 * "COLLECT" reply fetches the details again.
 */
package com.bravovo.activity;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bravovo.R;
import com.bravovo.view.AnimatedExpandableListView;

import app.core.session.UserSession;
import app.config.AppConstants;
import app.config.NetworkUtils;
import app.core.listener.ConfirmListener;
import app.core.model.ReceivedEntry;
import app.api.OutstandingRequest;
import app.core.config.DataStore;
import cn.pedant.SweetAlert.SweetAlertDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as its own ConfirmListener, so both the details fetch and the collect call report back
 * through onConfirm on this instance.
 */
public class DownlineOutDetailsActivity extends AppCompatActivity implements View.OnClickListener, ConfirmListener {
    /**
     * Used as the Crashlytics log tag before each recorded exception.
     */
    private static final String TAG = DownlineOutDetailsActivity.class.getSimpleName();
    private Context context;
    private Toolbar toolbar;
    private AnimatedExpandableListView listView;
    private GroupAdapter adapter;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Always set to this activity in onCreate; passed to OutstandingRequest so replies come back
     * to onConfirm.
     */
    private ConfirmListener callback;
    /**
     * Supplies the API token that is added to every request map built here.
     */
    private UserSession apiHelper;
    private TextView totalGivenText, totalReceivedText, totalOutstandingText;
    /**
     * Start as empty strings so a refresh still sends defined values if reading the extras fails;
     * getString can still set the dates to null when an extra is absent.
     */
    private String memberId = "", startDate = "", endDate = "";

    static {
        // Lets AppCompat inflate vector drawables from resources on older platform versions; it
        // runs once, when the class loads.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_downline_outdetails);

        // Kept in fields so the anonymous listeners and the inner adapter can reach the activity
        // without qualifying this.
        context = this;
        callback = this;
        apiHelper = new UserSession(getApplicationContext());
        swipeRefresh = findViewById(R.id.swirefersh);
        swipeRefresh.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green, R.color.swipe_blue);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(AppConstants.outDetailsTitle);
        setSupportActionBar(toolbar);
        // The navigation icon comes from the AppCompat drawable resources; tapping it goes through
        // onBackPressed rather than finish.
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Keeps the totals card hidden until an "OUTD" reply has filled it, so stale or empty
        // totals are never shown.
        findViewById(R.id.total).setVisibility(View.GONE);

        totalGivenText = findViewById(R.id.totalamtgiven);
        totalReceivedText = findViewById(R.id.totalamtreceived);
        totalOutstandingText = findViewById(R.id.totalamtoutstanding);

        // Defaults to the first member when no extras are present, since getInt returns 0 for a
        // missing key.
        int p = 0;

        try {

            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                // "P" is an index into DataStore.outstandingMembers, not an id; an index beyond
                // the list throws and is caught below, leaving memberId as the empty string.
                p = bundle.getInt("P");
                startDate = bundle.getString(AppConstants.dateFromKey);
                endDate = bundle.getString(AppConstants.dateToKey);
            }

            // The member is looked up only when the shared list has entries; otherwise the request
            // is sent with an empty member id.
            if (DataStore.outstandingMembers != null && DataStore.outstandingMembers.size() > 0)
                memberId = DataStore.outstandingMembers.get(p).getMemberId();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        try {

            // The first load and every pull-to-refresh use the same memberId and dates, which are
            // fixed once onCreate has run.
            fetchDetails(memberId, startDate, endDate);

            //Listener for pull down refresh
            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    fetchDetails(memberId, startDate, endDate);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

    /**
     * Click handler for the activity itself; no view id gets special handling, so every click
     * falls to the default branch.
     */
    @Override
    public void onClick(View v) {
        try {
            int id = v.getId();
            switch (id) {
                default:
                    break;
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home (up) button closes the activity outright instead of going through the back
        // stack handling.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens a small dialog for one entry: id is shown and later sent as the entry id, amount is
     * the largest value allowed, and amountText is display text only. The input is prefilled with
     * amount, and the cursor is moved to its end.
     */
    public void showCollectDialog(final String id, final int amount, final String amountText) {
        try {

            final Dialog dialog = new Dialog(context);
            // A transparent window background lets the custom layout draw its own shape without
            // the default dialog frame behind it.
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.setContentView(R.layout.custom_dialog);
            dialog.setCancelable(true);

            TextView idText = dialog.findViewById(R.id.id);
            idText.setText(id);

            TextView amt = dialog.findViewById(R.id.amtreal);
            amt.setText(amountText);

            final EditText input = dialog.findViewById(R.id.input_amount);
            // Prefills the full allowed amount, so submitting without edits collects everything;
            // for example amount 500 puts "500" in the box.
            input.setText("" + amount);
            input.setSelection(input.length());

            //submit
            Button submit = dialog.findViewById(R.id.submit);
            final TextView errorText = dialog.findViewById(R.id.errorinputAmount);

            submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    int inAmt;
                    try {
                        // Blank input is read as "0". Text that is not an integer, or that is too
                        // large for an int, throws NumberFormatException, which shows the error
                        // and keeps the dialog open.
                        inAmt = Integer.parseInt(input.getText().toString().trim().length() > 0 ? input.getText().toString().trim() : "0");
                    } catch (NumberFormatException e) {
                        //Show error Text
                        errorText.setVisibility(View.VISIBLE);
                        return;
                    }

                    // Accepts any value up to the allowed amount. With amount 500, an entry of 300
                    // is sent and the dialog closes, while 600 shows the error text and the dialog
                    // stays open.
                    if (inAmt <= amount) {
                        //Success

                        sendCollect(id, input.getText().toString().trim());
                        errorText.setVisibility(View.GONE);
                        dialog.dismiss();

                    } else {
                        //Show error Text
                        errorText.setVisibility(View.VISIBLE);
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
     * Posts a collect request for one entry id and amount; the reply arrives in onConfirm, which
     * clears the spinner and, on success, reloads the details.
     */
    private void sendCollect(String id, String amount) {
        try {
            if (NetworkUtils.ConnectivityChecker.isConnected(context)) {

                // The refresh spinner doubles as a busy indicator here; onConfirm turns it off
                // whatever the reply is.
                swipeRefresh.setRefreshing(true);

                // The request map holds four parameters: the format, the entry id, the amount text
                // and the user's API token.
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConstants.formatKey, AppConstants.jsonKey);
                params.put(AppConstants.idKey, id);
                params.put(AppConstants.amountKey, amount);
                params.put(AppConstants.apiTokenKey, apiHelper.getUserApiToken());

                OutstandingRequest.getInstance(context).request(callback, AppConstants.collectUrl, params);

            } else {
                // When offline, nothing is sent and only a warning is shown; the spinner was never
                // turned on on this path, so it needs no reset.
                SweetAlertDialog md = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                md.setTitleText(context.getString(R.string.oops));
                md.setContentText(context.getString(R.string.network_conn));
                md.show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Requests the outstanding details for a member between two dates. It hides the totals card
     * while the request is in flight, and the reply is handled in onConfirm.
     */
    private void fetchDetails(String memberId, String start, String end) {
        try {
            // Connectivity is checked with the application context here, while sendCollect uses
            // the activity context.
            if (NetworkUtils.ConnectivityChecker.isConnected(getApplicationContext())) {

                swipeRefresh.setRefreshing(true);
                // Hides totals from an earlier load so they do not stay on screen while new data
                // is loading.
                findViewById(R.id.total).setVisibility(View.GONE);

                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConstants.formatKey, AppConstants.jsonKey);
                // The member id is sent under the username key, so the endpoint identifies the
                // member by that parameter.
                params.put(AppConstants.usernameKey, memberId);
                params.put(AppConstants.dateFromKey, start);
                params.put(AppConstants.dateToKey, end);
                params.put(AppConstants.apiTokenKey, apiHelper.getUserApiToken());

                OutstandingRequest.getInstance(context).request(callback, AppConstants.outstandingDetailsUrl, params);
            } else {
                // Needed on the offline path because a pull-to-refresh gesture has already turned
                // the spinner on before this method runs.
                swipeRefresh.setRefreshing(false);

                SweetAlertDialog md = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                md.setTitleText(getString(R.string.oops));
                md.setContentText(getString(R.string.network_conn));
                md.show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Dispatches every reply from OutstandingRequest by its method tag: "OUTD" carries details,
     * "COLLECT" carries a collect result, and "ERROR" or any other tag shows the response text as
     * a warning.
     */
    @Override
    public void onConfirm(String method, String response) {
        try {

            // Cleared first, so the spinner stops even when the handling below throws.
            swipeRefresh.setRefreshing(false);

            // For details, the response string itself is not read; populateOutstanding takes
            // everything from the DataStore fields.
            if (method.equals("OUTD")) {
                //Populate lists

                populateOutstanding();

            } else if (method.equals("COLLECT")) {

                // The server's response text is shown as the success message.
                SweetAlertDialog md = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
                md.setTitleText(getString(R.string.success));
                md.setContentText(response);
                md.show();

                //refresh
                fetchDetails(memberId, startDate, endDate);

            } else if (method.equals("ERROR")) {

                SweetAlertDialog md = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                md.setTitleText(getString(R.string.oops));
                md.setContentText(response);
                md.show();
            } else {

                // Any unrecognised tag gets the same warning as "ERROR", so an unknown reply is
                // never silently dropped.
                SweetAlertDialog md = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                md.setTitleText(getString(R.string.oops));
                md.setContentText(response);
                md.show();
            }

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Fills the totals card, builds a fresh adapter from DataStore.outstandingList and attaches it
     * to the list. It then places the group indicator at the right edge of the screen. It runs on
     * every "OUTD" reply, so each reload replaces the adapter rather than updating it.
     */
    private void populateOutstanding() {
        try {

            findViewById(R.id.total).setVisibility(View.VISIBLE);

            // The totals are passed to setText as returned, so they must be text values taken from
            // the last details reply.
            totalGivenText.setText(DataStore.outstandingTotals.getGiven());
            totalReceivedText.setText(DataStore.outstandingTotals.getReceived());
            totalOutstandingText.setText(DataStore.outstandingTotals.getOutstanding());

            // A new empty list is passed in and filled. If building fails partway, the entries
            // added before the failure are still shown.
            List<GroupItem> items = buildGroupList(new ArrayList<GroupItem>());
            adapter = new GroupAdapter(this);
            adapter.setGroups(items);

            listView = findViewById(R.id.list_view);
            listView.setDividerHeight(0);
            listView.setAdapter(adapter);

            // Replaces the default toggle with the animated versions; returning true consumes the
            // click so the list does not also expand or collapse the group without animation.
            listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                    if (listView.isGroupExpanded(groupPosition)) {
                        listView.collapseGroupAnimated(groupPosition);
                    } else {
                        listView.expandGroupAnimated(groupPosition);
                    }
                    return true;
                }
            });


            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            // The screen width in pixels, used as the right edge of the indicator bounds.
            int width = size.x;

            // Converts 50dp to pixels; at a density of 3 that is 150px, so on a 1080px-wide screen
            // the indicator spans 930 to 1080.
            int widthPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
                    getResources().getDisplayMetrics());

            // Below API 18 the absolute bounds method is used; from 18 on, the relative variant is
            // used so the bounds follow layout direction.
            if (Build.VERSION.SDK_INT < 18)
                listView.setIndicatorBounds(width - widthPixels, width);
            else
                listView.setIndicatorBoundsRelative(width - widthPixels, width);


        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Copies each DataStore.outstandingList entry into a GroupItem in the same order, together
     * with its received entries as ChildItems. Keeping that order lets a group position double as
     * an index into DataStore.outstandingList when the collect button is clicked.
     */
    private List<GroupItem> buildGroupList(List<GroupItem> items) {
        try {

            if (DataStore.outstandingList != null && DataStore.outstandingList.size() > 0) {
                for (int i = 0; i < DataStore.outstandingList.size(); i++) {
                    GroupItem item = new GroupItem();
                    item.givenAmount = DataStore.outstandingList.get(i).getGivenAmount();
                    item.pendingAmount = DataStore.outstandingList.get(i).getPendingAmount();
                    item.receivedAmount = DataStore.outstandingList.get(i).getReceivedAmount();

                    int pen = DataStore.outstandingList.get(i).getCollectCount();

                    item.collectable = DataStore.outstandingList.get(i).getCollectable();
                    pen = DataStore.outstandingList.get(i).getPendingCount();

                    DataStore.outstandingList.get(i).getStatus();
                    // The eleven denomination fields are copied as strings; getGroupView later
                    // treats an empty string as a denomination to hide.
                    item.twoThousandAmount = DataStore.outstandingList.get(i).getTwoThousandAmount();
                    item.oneThousandAmount = DataStore.outstandingList.get(i).getOneThousandAmount();
                    item.fiveHundredAmount = DataStore.outstandingList.get(i).getFiveHundredAmount();
                    item.twoHundredAmount = DataStore.outstandingList.get(i).getTwoHundredAmount();
                    item.oneHundredAmount = DataStore.outstandingList.get(i).getOneHundredAmount();
                    item.fiftyAmount = DataStore.outstandingList.get(i).getFiftyAmount();
                    item.twentyAmount = DataStore.outstandingList.get(i).getTwentyAmount();
                    item.tenAmount = DataStore.outstandingList.get(i).getTenAmount();
                    item.fiveAmount = DataStore.outstandingList.get(i).getFiveAmount();
                    item.twoAmount = DataStore.outstandingList.get(i).getTwoAmount();
                    item.oneAmount = DataStore.outstandingList.get(i).getOneAmount();

                    // The timestamp is kept as raw text and formatted only when a row is drawn.
                    item.timestamp = DataStore.outstandingList.get(i).getTimestamp();
                    item.transactionId = DataStore.outstandingList.get(i).getTransactionId();

                    //If the parent has children then extract them
                    if (DataStore.outstandingList.get(i).getChildren() != null && DataStore.outstandingList.get(i).getChildren().size() > 0) {
                        for (int k = 0; k < DataStore.outstandingList.get(i).getChildren().size(); k++) {
                            ChildItem childItem = new ChildItem();
                            // Each child element is cast to ReceivedEntry; any other element type
                            // throws, and the exception is caught below, ending the build with the
                            // items added so far.
                            childItem.amount = ((ReceivedEntry) DataStore.outstandingList.get(i).getChildren().get(k)).getAmount();
                            childItem.timestamp = ((ReceivedEntry) DataStore.outstandingList.get(i).getChildren().get(k)).getTimestamp();
                            item.children.add(childItem);
                        }
                    }

                    items.add(item);
                }
            }

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        return items;
    }

    /**
     * One list group: amounts kept as display strings, collectable as an int that decides whether
     * the collect button shows, and the received entries as children.
     */
    private static class GroupItem {
        String pendingAmount;
        String receivedAmount;
        String givenAmount;
        /**
         * A value above zero shows the collect button, and it is also the upper limit the collect
         * dialog accepts.
         */
        int collectable;
        String timestamp;
        String transactionId;
        List<ChildItem> children = new ArrayList<>();

        String twoThousandAmount, oneThousandAmount, fiveHundredAmount, twoHundredAmount, oneHundredAmount, fiftyAmount, twentyAmount, tenAmount, fiveAmount, twoAmount, oneAmount;
    }

    /**
     * One received entry shown under a group: the amount text and a raw timestamp string.
     */
    private static class ChildItem {
        String amount;
        String timestamp;
    }

    /**
     * Caches a child row's views in the row's tag so recycled rows skip findViewById.
     */
    private static class ChildViewHolder {
        TextView receivedText;
        TextView timestampText;
    }

    /**
     * Caches a group row's views: the three amounts, eleven denomination cards with their texts,
     * the transaction id, the timestamp and the collect button.
     */
    private static class GroupViewHolder {
        TextView givenText;
        TextView pendingText;
        TextView receivedText;

        TextView tranIdText;
        TextView timestampText;

        //counts
        CardView twoThousandCard, oneThousandCard, fiveHundredCard, twoHundredCard, oneHundredCard, fiftyCard, twentyCard, tenCard, fiveCard, twoCard, oneCard;
        TextView twoThousandText, oneThousandText, fiveHundredText, twoHundredText, oneHundredText, fiftyText, twentyText, tenText, fiveText, twoText, oneText;

        CardView collectCard;
    }

    /**
     * Adapter for the animated expandable list. It also handles collect clicks: the group position
     * stored in the button's tag maps back to the matching DataStore.outstandingList entry.
     */
    private class GroupAdapter extends AnimatedExpandableListView.AnimatedBaseAdapter implements View.OnClickListener {

        private LayoutInflater inflater;
        private List<GroupItem> groups;

        public GroupAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        /**
         * Must be called before the adapter is attached, since every count and lookup reads groups
         * and would throw on null.
         */
        public void setGroups(List<GroupItem> groups) {
            this.groups = groups;
        }

        @Override
        public ChildItem getChild(int groupPosition, int childPosition) {
            return groups.get(groupPosition).children.get(childPosition);
        }

        /**
         * Ids are simply positions, which hasStableIds below reports as stable.
         */
        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        /**
         * Binds one received entry, reusing convertView through its ChildViewHolder tag when the
         * list recycles a row.
         */
        @Override
        public View getAnimatedChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            final ChildItem item = getChild(groupPosition, childPosition);
            ChildViewHolder holder;
            if (convertView == null) {
                holder = new ChildViewHolder();
                convertView = inflater.inflate(R.layout.list_downline_outdetails_expand_child, parent, false);
                holder.receivedText = convertView.findViewById(R.id.amtreceived);
                holder.timestampText = convertView.findViewById(R.id.timestamp);
                convertView.setTag(holder);
            } else {
                holder = (ChildViewHolder) convertView.getTag();
            }

            try {

                holder.receivedText.setText(item.amount);

                try {

                    // The literal text "null" is shown unchanged. Any other value is parsed with
                    // the pattern year-month-day, a literal T, then hours, minutes and seconds,
                    // and shown as day-month-year with a 12-hour time and an AM/PM marker.
                    if (!item.timestamp.equals("null")) {
                        Date tredate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(item.timestamp);
                        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy hh:mm aa");
                        holder.timestampText.setText(format.format(tredate));
                    } else {
                        holder.timestampText.setText(item.timestamp);
                    }
                } catch (Exception e) {
                    holder.timestampText.setText(item.timestamp);
                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                }

            } catch (Exception e) {
                // A failure outside the date step also falls back to the raw timestamp, so the
                // timestamp field still shows a value.
                holder.timestampText.setText(item.timestamp);
                FirebaseCrashlytics.getInstance().log(TAG);
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }

            return convertView;
        }

        @Override
        public int getAnimatedChildrenCount(int groupPosition) {
            return groups.get(groupPosition).children.size();
        }

        @Override
        public GroupItem getGroup(int groupPosition) {
            return groups.get(groupPosition);
        }

        /**
         * Throws if setGroups has not been called, because groups is still null.
         */
        @Override
        public int getGroupCount() {
            return groups.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        /**
         * Binds a group row. The views are looked up only when the row is first inflated, and the
         * collect button's click listener is attached once per inflated row. Each bind rewrites
         * every field, so recycled rows do not keep values from another group.
         */
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            final GroupItem item = getGroup(groupPosition);
            GroupViewHolder holder;
            if (convertView == null) {
                holder = new GroupViewHolder();
                convertView = inflater.inflate(R.layout.list_downline_outdetails_expand, parent, false);

                CardView detailsCard = convertView.findViewById(R.id.card_details);

                holder.collectCard = convertView.findViewById(R.id.collect_amt);

                holder.givenText = convertView.findViewById(R.id.amtgiven);
                holder.pendingText = convertView.findViewById(R.id.amtpending);
                holder.receivedText = convertView.findViewById(R.id.amtreceived);

                holder.twoThousandCard = convertView.findViewById(R.id.card_two_thousand);
                holder.oneThousandCard = convertView.findViewById(R.id.card_one_thousand);
                holder.fiveHundredCard = convertView.findViewById(R.id.card_five_hundred);
                holder.twoHundredCard = convertView.findViewById(R.id.card_two_hundred);
                holder.oneHundredCard = convertView.findViewById(R.id.card_one_hundred);
                holder.fiftyCard = convertView.findViewById(R.id.card_fifty);
                holder.twentyCard = convertView.findViewById(R.id.card_twenty);
                holder.tenCard = convertView.findViewById(R.id.card_ten);
                holder.fiveCard = convertView.findViewById(R.id.card_five);
                holder.twoCard = convertView.findViewById(R.id.card_two);
                holder.oneCard = convertView.findViewById(R.id.card_one);

                holder.twoThousandText = convertView.findViewById(R.id.two_thousand);
                holder.oneThousandText = convertView.findViewById(R.id.one_thousand);
                holder.fiveHundredText = convertView.findViewById(R.id.five_hundred);
                holder.twoHundredText = convertView.findViewById(R.id.two_hundred);
                holder.oneHundredText = convertView.findViewById(R.id.one_hundred);
                holder.fiftyText = convertView.findViewById(R.id.fifty);
                holder.twentyText = convertView.findViewById(R.id.twenty);
                holder.tenText = convertView.findViewById(R.id.ten);
                holder.fiveText = convertView.findViewById(R.id.five);
                holder.twoText = convertView.findViewById(R.id.two);
                holder.oneText = convertView.findViewById(R.id.one);

                holder.tranIdText = convertView.findViewById(R.id.tranid);
                holder.timestampText = convertView.findViewById(R.id.timestamp);

                // The adapter itself is the listener; which group was clicked comes from the tag
                // set during each bind.
                holder.collectCard.setOnClickListener(this);

                convertView.setTag(holder);
            } else {
                holder = (GroupViewHolder) convertView.getTag();
            }
            try {

                holder.givenText.setText(item.givenAmount);
                holder.pendingText.setText(item.pendingAmount);
                holder.receivedText.setText(item.receivedAmount);

                // An empty string hides that denomination's card and a non-empty one shows its
                // text. The value must not be null, or the check throws and the outer catch skips
                // the rest of this bind.
                if (!item.twoThousandAmount.equals("")) {
                    holder.twoThousandText.setText(item.twoThousandAmount);
                    holder.twoThousandCard.setVisibility(View.VISIBLE);
                } else {
                    holder.twoThousandCard.setVisibility(View.GONE);
                }

                if (!item.oneThousandAmount.equals("")) {
                    holder.oneThousandText.setText(item.oneThousandAmount);
                    holder.oneThousandCard.setVisibility(View.VISIBLE);
                } else {
                    holder.oneThousandCard.setVisibility(View.GONE);
                }

                if (!item.fiveHundredAmount.equals("")) {
                    holder.fiveHundredText.setText(item.fiveHundredAmount);
                    holder.fiveHundredCard.setVisibility(View.VISIBLE);
                } else {
                    holder.fiveHundredCard.setVisibility(View.GONE);
                }

                if (!item.twoHundredAmount.equals("")) {
                    holder.twoHundredText.setText(item.twoHundredAmount);
                    holder.twoHundredCard.setVisibility(View.VISIBLE);
                } else {
                    holder.twoHundredCard.setVisibility(View.GONE);
                }

                if (!item.oneHundredAmount.equals("")) {
                    holder.oneHundredText.setText(item.oneHundredAmount);
                    holder.oneHundredCard.setVisibility(View.VISIBLE);
                } else {
                    holder.oneHundredCard.setVisibility(View.GONE);
                }

                if (!item.fiftyAmount.equals("")) {
                    holder.fiftyText.setText(item.fiftyAmount);
                    holder.fiftyCard.setVisibility(View.VISIBLE);
                } else {
                    holder.fiftyCard.setVisibility(View.GONE);
                }

                if (!item.twentyAmount.equals("")) {
                    holder.twentyText.setText(item.twentyAmount);
                    holder.twentyCard.setVisibility(View.VISIBLE);
                } else {
                    holder.twentyCard.setVisibility(View.GONE);
                }

                if (!item.tenAmount.equals("")) {
                    holder.tenText.setText(item.tenAmount);
                    holder.tenCard.setVisibility(View.VISIBLE);
                } else {
                    holder.tenCard.setVisibility(View.GONE);
                }

                if (!item.fiveAmount.equals("")) {
                    holder.fiveText.setText(item.fiveAmount);
                    holder.fiveCard.setVisibility(View.VISIBLE);
                } else {
                    holder.fiveCard.setVisibility(View.GONE);
                }

                if (!item.twoAmount.equals("")) {
                    holder.twoText.setText(item.twoAmount);
                    holder.twoCard.setVisibility(View.VISIBLE);
                } else {
                    holder.twoCard.setVisibility(View.GONE);
                }

                if (!item.oneAmount.equals("")) {
                    holder.oneText.setText(item.oneAmount);
                    holder.oneCard.setVisibility(View.VISIBLE);
                } else {
                    holder.oneCard.setVisibility(View.GONE);
                }

                // The tag is refreshed on every bind, because a recycled button may still carry
                // the position of the group it showed before.
                holder.collectCard.setTag(groupPosition);
                // Only entries with a positive collectable amount offer collection; zero or a
                // negative value hides the button.
                if (item.collectable > 0) {
                    holder.collectCard.setVisibility(View.VISIBLE);
                } else {
                    holder.collectCard.setVisibility(View.GONE);
                }

                holder.tranIdText.setText(item.transactionId);

                try {

                    // Uses the same timestamp handling as child rows: "null" is shown as-is, a
                    // matching value is reformatted, and a failure shows the raw string.
                    if (!item.timestamp.equals("null")) {
                        Date tredate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(item.timestamp);
                        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy hh:mm aa");
                        holder.timestampText.setText(format.format(tredate));
                    } else {
                        holder.timestampText.setText(item.timestamp);
                    }
                } catch (Exception e) {
                    holder.timestampText.setText(item.timestamp);
                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
            }
            return convertView;
        }

        /**
         * Returning true tells the list that an id always refers to the same item. Here that holds
         * only because the ids are positions and the whole adapter is replaced on each reload.
         */
        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        /**
         * Handles only the collect button: it reads the group position from the tag and opens the
         * collect dialog for that entry.
         */
        @Override
        public void onClick(View v) {
            try {
                // The tag was set by getGroupView; a view without an Integer tag throws, and the
                // exception is caught below.
                int listpos = ((Integer) v.getTag()).intValue();

                int id = v.getId();
                switch (id) {
                    case R.id.collect_amt:

                        // Reads from DataStore.outstandingList rather than from the adapter's
                        // GroupItem. It passes the transaction id as the entry id, the collectable
                        // amount as the limit, and the pending amount as the text shown in the
                        // dialog.
                        showCollectDialog(DataStore.outstandingList.get(listpos).getTransactionId(), DataStore.outstandingList.get(listpos).getCollectable(), DataStore.outstandingList.get(listpos).getPendingAmount());

                        break;
                }
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().log(TAG);
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }
        }
    }
}
