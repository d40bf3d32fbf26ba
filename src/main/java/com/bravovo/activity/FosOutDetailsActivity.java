/*
 * Shows the out-details for one group. onCreate reads a position and agent and user ids from the
 * intent extras, and takes the group id from the shared AppData.outList at that position.
 * fetchDetails then posts the session, group, agent, user and domain values to the server, with
 * this activity as the ResponseListener. Replies arrive in onResult, and an "OUTD" reply makes
 * showDetails fill three totals and an expandable list through buildGroups and OutDetailsAdapter.
 * showDetails reads AppData.outTotal and AppData.outDetails rather than the reply, so those must
 * already be filled when "OUTD" is reported.
 */
package com.bravovo.activity;

import cn.pedant.SweetAlert.SweetAlertDialog;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import android.annotation.SuppressLint;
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
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bravovo.R;
import com.bravovo.view.AnimatedExpandableListView;

import app.core.config.AppConstants;
import app.core.config.NetworkUtils;
import app.core.listener.ResponseListener;
import app.core.request.ApiRequest;
import app.core.session.SessionManager;
import app.core.store.AppData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity acts as its own ResponseListener, so replies to fetchDetails come back through
 * onResult on this instance.
 */
public class FosOutDetailsActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener {

    static {
        // Runs once when the class is loaded, before any instance inflates its layout, so vector
        // drawables from resources work under AppCompat.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    public Context context;
    public static final String TAG = FosOutDetailsActivity.class.getSimpleName();
    public Toolbar toolbar;
    /**
     * Set to this in onCreate and handed to ApiRequest, so request results are delivered to
     * onResult.
     */
    public ResponseListener callback;
    public SessionManager prefs;

    /**
     * Replaced by a new adapter on every showDetails call, holding the rows built by buildGroups.
     */
    public OutDetailsAdapter adapter;

    public SwipeRefreshLayout swipeRefresh;

    /**
     * Looked up in showDetails rather than onCreate, so it stays null until the first "OUTD"
     * result has been handled.
     */
    public AnimatedExpandableListView expandableList;

    public TextView totalgiven, totalreceived, totaloutstanding;

    /**
     * Ids sent with every request, including each pull-to-refresh and the refetch after a
     * "COLLECT" result. If the extras exist but lack a key, Bundle.getString stores null here
     * instead of keeping the empty default.
     */
    public String groupId = "", agentId = "", userId = "";

    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_outdetails);

        context = this;

        callback = this;

        // SessionManager supplies both the stored values and the key names used for the intent
        // extras and the request parameters.
        prefs = new SessionManager(getApplicationContext());

        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swirefersh);
        swipeRefresh.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green, R.color.swipe_blue);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(AppConstants.OUT_DETAILS_TITLE);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(this.getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The totals panel stays hidden until a successful "OUTD" reply reaches showDetails.
        findViewById(R.id.total).setVisibility(View.GONE);

        totalgiven = (TextView) findViewById(R.id.totalamtgiven);
        totalreceived = (TextView) findViewById(R.id.totalamtreceived);
        totaloutstanding = (TextView) findViewById(R.id.totalamtoutstanding);

        // Index into AppData.outList. It is 0 when there are no extras, and Bundle.getInt also
        // returns 0 when "P" is absent.
        int po = 0;

        try {

            Bundle bn = getIntent().getExtras();
            if (bn != null) {
                po = bn.getInt("P");
                agentId = bn.getString(prefs.getAgentIdKey());
                userId = bn.getString(prefs.getUserIdKey());
            }

            // The group id comes from the shared list at position po, so P=2 picks the third
            // entry. With an empty list groupId stays "". An exception here is only recorded, and
            // the fetch below still runs with whatever groupId holds.
            if (AppData.outList.size() > 0 && AppData.outList != null) {
                groupId = AppData.outList.get(po).getGroupId();
            }

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        // Fetches once on creation. The refresh listener reads the groupId, agentId and userId
        // fields each time it fires, so it uses their current values.
        try {

            fetchDetails(groupId, agentId, userId);

            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    fetchDetails(groupId, agentId, userId);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

    /**
     * Only starts the request, and the reply is handled later in onResult. The parameter names are
     * SessionManager keys. When offline, no request is sent.
     */
    public final void fetchDetails(String groupId, String agentId, String userId) {
        try {
            if (NetworkUtils.Connectivity.isConnected(getApplicationContext())) {

                // The spinner and the hidden totals mark a reload in progress. onResult turns the
                // spinner off for every result code.
                swipeRefresh.setRefreshing(true);
                findViewById(R.id.total).setVisibility(View.GONE);

                Map<String, String> params = new HashMap<String, String>();
                params.put(prefs.getSessionKey(), prefs.getSessionValue());
                params.put(prefs.getGroupIdKey(), groupId);
                params.put(prefs.getAgentIdKey(), agentId);
                params.put(prefs.getUserIdKey(), userId);
                params.put(prefs.getDomainKey(), prefs.getDomainValue());
                // The endpoint is the base URL, the API path and the out-details path joined with
                // no separator added here.
                ApiRequest.getInstance(context).serverRequest(callback, prefs.getBaseUrl() + prefs.getApiPath() + prefs.getOutDetailsPath(), params);

            } else {
                // Stops any spinner that a swipe gesture started, because no result will come back
                // to clear it.
                swipeRefresh.setRefreshing(false);
                c_2 dialog = new c_2(context, 3);
                dialog.d(getString(R.string.oops));
                dialog.c(getString(R.string.network_conn));
                dialog.show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onResult(String result, String message) {

        try {

            swipeRefresh.setRefreshing(false);

            if (result.equals("OUTD")) {
                showDetails();
            } else if (result.equals("COLLECT")) {
                c_2 dialog = new c_2(context, 2);
                dialog.d(getString(R.string.success));
                dialog.c(message);
                dialog.show();
                // The refetch uses the same saved ids, and its reply comes back through this
                // method again.
                fetchDetails(groupId, agentId, userId);
            } else if (result.equals("ERROR")) {
                c_2 dialog = new c_2(context, 3);
                dialog.d(getString(R.string.oops));
                dialog.c(message);
                dialog.show();
            } else {
                c_2 dialog = new c_2(context, 3);
                dialog.d(getString(R.string.oops));
                dialog.c(message);
                dialog.show();
            }

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item finishes the activity directly, while the toolbar navigation icon goes
        // through onBackPressed.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        try {
            v.getId();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the whole screen from AppData on each call. It creates a new item list and a new
     * adapter every time and reuses nothing from an earlier render. Any exception is recorded, and
     * the screen is left partly updated.
     */
    public final void showDetails() {
        try {

            findViewById(R.id.total).setVisibility(View.VISIBLE);

            // The totals are shown exactly as the strings AppData.outTotal returns, with no
            // formatting applied here.
            totalgiven.setText(AppData.outTotal.getTotalGiven());
            totalreceived.setText(AppData.outTotal.getTotalReceived());
            totaloutstanding.setText(AppData.outTotal.getTotalOutstanding());

            List<GroupItem> items = new ArrayList<>();
            buildGroups(items);

            adapter = new OutDetailsAdapter(FosOutDetailsActivity.this);

            adapter.setItems(items);

            expandableList = (AnimatedExpandableListView) findViewById(R.id.list_view);
            expandableList.setDividerHeight(0);
            expandableList.setAdapter(adapter);

            // Returning true consumes the click, so the list's default instant toggle does not
            // run. Only the animated expand or collapse chosen here takes effect.
            expandableList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                    if (expandableList.isGroupExpanded(groupPosition))
                        expandableList.collapseGroupWithAnimation(groupPosition);
                    else
                        expandableList.expandGroupWithAnimation(groupPosition);

                    return true;
                }

            });

            // Places the group indicator in the rightmost 50 dp of the display width. For example,
            // on a display 1080 px wide with density 3.0, 50 dp is 150 px, so the bounds are 930
            // to 1080.
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);

            int width = size.x;
            float dpWidth = 50;

            int pixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpWidth, this.getResources().getDisplayMetrics());
            int screenWidth = width;

            // Below API 18 only the absolute setIndicatorBounds exists. From API 18 the relative
            // variant is used, which follows layout direction.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                expandableList.setIndicatorBounds(screenWidth - pixels, screenWidth);
            } else {
                expandableList.setIndicatorBoundsRelative(screenWidth - pixels, screenWidth);
            }

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * One collection entry shown under a group row. Its values are strings copied from the data
     * model.
     */
    public static class ChildItem {
        public String timestamp;
        public String amount;
    }

    /**
     * Stored in a child row's tag so that a recycled row can skip the findViewById lookups.
     */
    public static class ChildViewHolder {
        public TextView timestamp;
        public TextView amountReceived;
    }

    /**
     * One row for each entry of AppData.outDetails. An empty string in a denomination field hides
     * that denomination's card in getGroupView.
     */
    public static class GroupItem {
        public String tranId;
        public String timestamp;
        public String amountGiven;
        public String amountReceived;
        public String amountPending;
        public String twoThousand;
        public String oneThousand;
        public String fiveHundred;
        public String twoHundred;
        public String oneHundred;
        public String fifty;
        public String twenty;
        public String ten;
        public String five;
        public String two;
        public String one;

        /**
         * Initialised here so that a group with no collections still has an empty, non-null list
         * for getRealChildrenCount and getChild.
         */
        public List<ChildItem> children = new ArrayList<>();
    }

    /**
     * Caches every view of a group row, including the CardView and TextView pair for each
     * denomination, in the row's tag.
     */
    public static class GroupViewHolder {
        public TextView amountGiven;
        public TextView amountPending;
        public TextView amountReceived;
        public CardView cardTwoThousand;
        public CardView cardOneThousand;
        public CardView cardFiveHundred;
        public CardView cardTwoHundred;
        public CardView cardOneHundred;
        public CardView cardFifty;
        public CardView cardTwenty;
        public CardView cardTen;
        public CardView cardFive;
        public CardView cardTwo;
        public CardView cardOne;
        public TextView twoThousand;
        public TextView oneThousand;
        public TextView fiveHundred;
        public TextView twoHundred;
        public TextView oneHundred;
        public TextView fifty;
        public TextView twenty;
        public TextView ten;
        public TextView five;
        public TextView two;
        public TextView one;
        public TextView tranId;
        public TextView timestamp;
    }

    /**
     * Appends one GroupItem per AppData.outDetails entry, in order, copies each entry's
     * collections as children, and returns the same list it was given. An empty outDetails leaves
     * the list unchanged. If a getter throws partway through, the items already added stay and the
     * rest are skipped.
     */
    public final List<GroupItem> buildGroups(List<GroupItem> groups) {
        try {

            if (AppData.outDetails.size() > 0 && AppData.outDetails != null) {

                for (int i = 0; i < AppData.outDetails.size(); i++) {

                    GroupItem newItem = new GroupItem();

                    newItem.amountGiven = AppData.outDetails.get(i).getAmountGiven();
                    newItem.amountPending = AppData.outDetails.get(i).getAmountPending();

                    newItem.amountReceived = AppData.outDetails.get(i).getAmountReceived();

                    int tp = AppData.outDetails.get(i).getGivenValue();
                    int te = AppData.outDetails.get(i).getPendingValue();
                    int tt = AppData.outDetails.get(i).getReceivedValue();
                    String tl = AppData.outDetails.get(i).getRemarks();

                    newItem.twoThousand = AppData.outDetails.get(i).getTwoThousand();
                    newItem.oneThousand = AppData.outDetails.get(i).getOneThousand();
                    newItem.fiveHundred = AppData.outDetails.get(i).getFiveHundred();
                    newItem.twoHundred = AppData.outDetails.get(i).getTwoHundred();
                    newItem.oneHundred = AppData.outDetails.get(i).getOneHundred();
                    newItem.fifty = AppData.outDetails.get(i).getFifty();
                    newItem.twenty = AppData.outDetails.get(i).getTwenty();
                    newItem.ten = AppData.outDetails.get(i).getTen();
                    newItem.five = AppData.outDetails.get(i).getFive();
                    newItem.two = AppData.outDetails.get(i).getTwo();
                    newItem.one = AppData.outDetails.get(i).getOne();

                    newItem.timestamp = AppData.outDetails.get(i).getTimestamp();
                    newItem.tranId = AppData.outDetails.get(i).getTranId();

                    // Both branches add the group, so an entry without collections still gets a
                    // row, just with no children.
                    if (AppData.outDetails.get(i).getCollections().size() > 0 && AppData.outDetails.get(i).getCollections() != null) {
                        for (int j = 0; j < AppData.outDetails.get(i).getCollections().size(); j++) {
                            ChildItem newChild = new ChildItem();
                            newChild.amount = AppData.outDetails.get(i).getCollections().get(j).getAmount();
                            newChild.timestamp = AppData.outDetails.get(i).getCollections().get(j).getTimestamp();
                            newItem.children.add(newChild);
                        }
                        groups.add(newItem);
                    } else {
                        groups.add(newItem);
                    }

                }
            }

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        return groups;
    }

    /**
     * setItems must be called before the list asks for counts, because items starts as null. Group
     * and child ids are their positions.
     */
    public class OutDetailsAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter implements View.OnClickListener {

        public LayoutInflater inflater;

        public List<GroupItem> items;

        public OutDetailsAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        public void setItems(List<GroupItem> items) {
            this.items = items;
        }

        @Override
        public ChildItem getChild(int groupPosition, int childPosition) {
            // Indexes straight into the lists, so the group and child positions must be in range
            // or get throws.
            return items.get(groupPosition).children.get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        @Override
        public View getRealChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ChildViewHolder holder;
            ChildItem item = getChild(groupPosition, childPosition);
            if (convertView == null) {
                holder = new ChildViewHolder();
                convertView = inflater.inflate(R.layout.list_outdetails_expand_child, parent, false);
                holder.amountReceived = (TextView) convertView.findViewById(R.id.amtreceived);
                holder.timestamp = (TextView) convertView.findViewById(R.id.timestamp);
                convertView.setTag(holder);
            } else {
                holder = (ChildViewHolder) convertView.getTag();
            }

            try {

                holder.amountReceived.setText(item.amount);

                // Compares against the four-letter text "null", and that value is displayed as it
                // is rather than parsed.
                if (!item.timestamp.equals("null")) {
                    // Both formats use the default locale and time zone, so the printed clock time
                    // equals the parsed one.
                    Date parsed = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(item.timestamp);
                    SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy hh:mm aa");
                    holder.timestamp.setText(format.format(parsed));
                } else {
                    holder.timestamp.setText(item.timestamp);
                }

            } catch (Exception e) {
                // A value that fails to parse falls back to its raw text, so the row never keeps
                // the time left over from a recycled view.
                holder.timestamp.setText(item.timestamp);
                FirebaseCrashlytics.getInstance().log(TAG);
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }

            return convertView;
        }

        @Override
        public int getRealChildrenCount(int groupPosition) {
            return items.get(groupPosition).children.size();
        }

        @Override
        public GroupItem getGroup(int groupPosition) {
            return items.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return items.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            GroupViewHolder holder;
            GroupItem item = getGroup(groupPosition);
            if (convertView == null) {
                holder = new GroupViewHolder();
                convertView = inflater.inflate(R.layout.list_outdetails_expand, parent, false);

                CardView card = (CardView) convertView.findViewById(R.id.card_details);

                holder.amountGiven = (TextView) convertView.findViewById(R.id.amtgiven);
                holder.amountPending = (TextView) convertView.findViewById(R.id.amtpending);
                holder.amountReceived = (TextView) convertView.findViewById(R.id.amtreceived);

                holder.cardTwoThousand = (CardView) convertView.findViewById(R.id.card_two_thousand);
                holder.cardOneThousand = (CardView) convertView.findViewById(R.id.card_one_thousand);
                holder.cardFiveHundred = (CardView) convertView.findViewById(R.id.card_five_hundred);
                holder.cardTwoHundred = (CardView) convertView.findViewById(R.id.card_two_hundred);
                holder.cardOneHundred = (CardView) convertView.findViewById(R.id.card_one_hundred);
                holder.cardFifty = (CardView) convertView.findViewById(R.id.card_fifty);
                holder.cardTwenty = (CardView) convertView.findViewById(R.id.card_twenty);
                holder.cardTen = (CardView) convertView.findViewById(R.id.card_ten);
                holder.cardFive = (CardView) convertView.findViewById(R.id.card_five);
                holder.cardTwo = (CardView) convertView.findViewById(R.id.card_two);
                holder.cardOne = (CardView) convertView.findViewById(R.id.card_one);

                holder.twoThousand = (TextView) convertView.findViewById(R.id.two_thousand);
                holder.oneThousand = (TextView) convertView.findViewById(R.id.one_thousand);
                holder.fiveHundred = (TextView) convertView.findViewById(R.id.five_hundred);
                holder.twoHundred = (TextView) convertView.findViewById(R.id.two_hundred);
                holder.oneHundred = (TextView) convertView.findViewById(R.id.one_hundred);
                holder.fifty = (TextView) convertView.findViewById(R.id.fifty);
                holder.twenty = (TextView) convertView.findViewById(R.id.twenty);
                holder.ten = (TextView) convertView.findViewById(R.id.ten);
                holder.five = (TextView) convertView.findViewById(R.id.five);
                holder.two = (TextView) convertView.findViewById(R.id.two);
                holder.one = (TextView) convertView.findViewById(R.id.one);

                holder.tranId = (TextView) convertView.findViewById(R.id.tranid);
                holder.timestamp = (TextView) convertView.findViewById(R.id.timestamp);

                convertView.setTag(holder);

            } else {
                holder = (GroupViewHolder) convertView.getTag();
            }

            // A Java null in a denomination field throws on equals. This outer catch then ends
            // binding for the row, so views not yet set keep their earlier content.
            try {

                holder.amountGiven.setText(item.amountGiven);
                holder.amountPending.setText(item.amountPending);
                holder.amountReceived.setText(item.amountReceived);

                if (!item.twoThousand.equals("")) {
                    holder.twoThousand.setText(item.twoThousand);
                    holder.cardTwoThousand.setVisibility(View.VISIBLE);
                } else {
                    holder.cardTwoThousand.setVisibility(View.GONE);
                }

                if (!item.oneThousand.equals("")) {
                    holder.oneThousand.setText(item.oneThousand);
                    holder.cardOneThousand.setVisibility(View.VISIBLE);
                } else {
                    holder.cardOneThousand.setVisibility(View.GONE);
                }

                if (!item.fiveHundred.equals("")) {
                    holder.fiveHundred.setText(item.fiveHundred);
                    holder.cardFiveHundred.setVisibility(View.VISIBLE);
                } else {
                    holder.cardFiveHundred.setVisibility(View.GONE);
                }

                if (!item.twoHundred.equals("")) {
                    holder.twoHundred.setText(item.twoHundred);
                    holder.cardTwoHundred.setVisibility(View.VISIBLE);
                } else {
                    holder.cardTwoHundred.setVisibility(View.GONE);
                }

                if (!item.oneHundred.equals("")) {
                    holder.oneHundred.setText(item.oneHundred);
                    holder.cardOneHundred.setVisibility(View.VISIBLE);
                } else {
                    holder.cardOneHundred.setVisibility(View.GONE);
                }

                if (!item.fifty.equals("")) {
                    holder.fifty.setText(item.fifty);
                    holder.cardFifty.setVisibility(View.VISIBLE);
                } else {
                    holder.cardFifty.setVisibility(View.GONE);
                }

                if (!item.twenty.equals("")) {
                    holder.twenty.setText(item.twenty);
                    holder.cardTwenty.setVisibility(View.VISIBLE);
                } else {
                    holder.cardTwenty.setVisibility(View.GONE);
                }

                if (!item.ten.equals("")) {
                    holder.ten.setText(item.ten);
                    holder.cardTen.setVisibility(View.VISIBLE);
                } else {
                    holder.cardTen.setVisibility(View.GONE);
                }

                if (!item.five.equals("")) {
                    holder.five.setText(item.five);
                    holder.cardFive.setVisibility(View.VISIBLE);
                } else {
                    holder.cardFive.setVisibility(View.GONE);
                }

                if (!item.two.equals("")) {
                    holder.two.setText(item.two);
                    holder.cardTwo.setVisibility(View.VISIBLE);
                } else {
                    holder.cardTwo.setVisibility(View.GONE);
                }

                if (!item.one.equals("")) {
                    holder.one.setText(item.one);
                    holder.cardOne.setVisibility(View.VISIBLE);
                } else {
                    holder.cardOne.setVisibility(View.GONE);
                }

                holder.tranId.setText(item.tranId);

                // The inner try lets a bad timestamp fall back to raw text without abandoning the
                // rest of the row, the same fallback used in getRealChildView.
                try {
                    if (!item.timestamp.equals("null")) {
                        Date parsed = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(item.timestamp);
                        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy hh:mm aa");
                        holder.timestamp.setText(format.format(parsed));
                    } else {
                        holder.timestamp.setText(item.timestamp);
                    }
                } catch (Exception e) {
                    holder.timestamp.setText(item.timestamp);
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

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public void onClick(View v) {
            try {

                int p = (int) v.getTag();

            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().log(TAG);
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }
        }

    }

}
