/*
 * Shows the detail breakdown for one entry picked from AppData.outEntries, loading it from the
 * server and listing it as expandable groups. onCreate resolves the selected id and two extra
 * values from the intent, then calls fetchDetails. fetchDetails sends them as request headers with
 * this activity as the listener, so the reply comes back through onResponse. On tag "OUTD",
 * setupList reads the static AppData.outTotals and AppData.detailEntries. buildGroupList turns
 * those entries into GroupItem and ChildItem objects, and OutDetailsAdapter binds them to recycled
 * rows through view holders. Pull-to-refresh and a "COLLECT" reply both call fetchDetails again
 * with the same stored parameters.
 */
package com.bravovo.activity;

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

import dialog.MessageDialog;
import lib.base.common.AppConstants;
import lib.base.common.NetworkUtils;
import lib.base.data.AppData;
import lib.base.listener.ResponseListener;
import lib.base.model.PaymentEntry;
import lib.base.network.ApiRequest;
import lib.base.session.SessionManager;
import lib.diagnostics.report.Logger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements ResponseListener so that ApiRequest results arrive in onResponse on this instance.
 */
public class OutDetailsActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener{

    /**
     * Set to this in onCreate and used wherever a Context is needed: ApiRequest.getInstance and
     * every MessageDialog.
     */
    private Context context;
    private static final String TAG = OutDetailsActivity.class.getSimpleName();
    private Toolbar toolbar;
    /**
     * Also set to this in onCreate; it is the listener handed to every request, so all replies are
     * dispatched by onResponse.
     */
    private ResponseListener responseListener;
    /**
     * Supplies the header key names, auth token, device value and URL parts used to build each
     * request, plus the intent extra keys.
     */
    private SessionManager appConstants;
    private TextView totalAmtGiven, totalAmtReceived, totalAmtOutstanding;
    /**
     * These three fields keep the request parameters so refresh and the "COLLECT" reply can resend
     * the same request. bundle.getString returns null when a key is absent, so extraFirst and
     * extraSecond may hold null rather than "".
     */
    private String selectedId = "";
    private String extraFirst = "";
    private String extraSecond = "";
    private SwipeRefreshLayout mSwipeRefreshLayout;

    static {
        // Runs once when the class is loaded, before any onCreate, so AppCompat can inflate vector
        // drawables from resources for this screen.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Replaced with a new adapter on every setupList call rather than updated in place.
     */
    private OutDetailsAdapter adapter;
    private AnimatedExpandableListView expandableListView;

    /**
     * Runs on each "OUTD" reply. It shows the totals panel that fetchDetails hid, then rebuilds
     * the whole list from static AppData. Any exception is logged and ends the method, so the
     * previous adapter, if any, stays on screen.
     */
    private void setupList(){
        try {
            findViewById(R.id.total).setVisibility(View.VISIBLE);
            // If outTotals is null, the exception skips everything below, and the panel is visible
            // with stale text.
            totalAmtGiven.setText(AppData.outTotals.getTotalGiven());
            totalAmtReceived.setText(AppData.outTotals.getTotalReceived());
            totalAmtOutstanding.setText(AppData.outTotals.getTotalOutstanding());

            // A fresh list on each call keeps repeated replies from appending the same groups
            // twice.
            ArrayList<GroupItem> items = new ArrayList<>();

            // Populate our list with groups and their children
            buildGroupList(items);

            adapter = new OutDetailsAdapter(OutDetailsActivity.this);
            adapter.setGroups(items);
            expandableListView = (AnimatedExpandableListView) findViewById(R.id.list_view);
            expandableListView.setDividerHeight(0);
            expandableListView.setAdapter(adapter);
            // Custom click handler so groups expand and collapse with animation.
            expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

                // Returning true consumes the click, so the list's default instant toggle does not
                // run on top of the animated one.
                @Override
                public boolean onGroupClick(ExpandableListView parent, View v,
                                            int groupPosition, long id) {
                    // We call collapseGroupWithAnimation(int) and
                    // expandGroupWithAnimation(int) to toggle the state
                    // of group at groupPosition
                    if (expandableListView.isGroupExpanded(groupPosition)) {
                        expandableListView.collapseGroupWithAnimation(groupPosition);
                    } else {
                        expandableListView.expandGroupWithAnimation(groupPosition);
                    }
                    return true;
                }

            });

            // Places the expand indicator in the rightmost 50 dp of the full display width. For
            // example, at density 2.0, 50 dp is 100 px, so on a 1080 px wide display the bounds
            // are 980 to 1080.
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int width = size.x;
            int magicNumber = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());

            // Place the group indicator near the right edge
            if (Build.VERSION.SDK_INT < 18) {
                expandableListView.setIndicatorBounds(width - magicNumber, width);
            } else {
                expandableListView.setIndicatorBoundsRelative(width - magicNumber, width);
            }
        }
        catch(Exception e){
            Logger.log(TAG);
            Logger.log(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        try {
            v.getId();
        }catch(Exception e){
            Logger.log(TAG);
            Logger.log(e);
            e.printStackTrace();
        }
    }

    /**
     * Layout must be set before any findViewById, and the swipe layout, toolbar and totals views
     * are looked up here before any request can reply.
     */
    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_outdetails);
        context = this;
        responseListener = this;
        // Built from the application context, so it does not hold a reference to this activity.
        appConstants = new SessionManager(getApplicationContext());
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swirefersh);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.swipe_orange,
                R.color.swipe_green,
                R.color.swipe_blue);
        // Views
        toolbar = (Toolbar)findViewById(R.id.toolbar);
        toolbar.setTitle(AppConstants.outDetailsTitle);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Totals stay hidden until the first "OUTD" reply calls setupList.
        findViewById(R.id.total).setVisibility(View.GONE);
        totalAmtGiven = (TextView) findViewById(R.id.totalamtgiven);
        totalAmtReceived = (TextView) findViewById(R.id.totalamtreceived);
        totalAmtOutstanding = (TextView) findViewById(R.id.totalamtoutstanding);
        try {
            //Get passed data
            int position = 0;
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                position = bundle.getInt("P");
                // The intent extra keys are the same names later used as header keys in
                // fetchDetails.
                extraFirst = bundle.getString(appConstants.getExtraFirstKey());
                extraSecond = bundle.getString(appConstants.getExtraSecondKey());
            }
            // selectedId stays "" when outEntries is null or empty. An out-of-range position
            // throws here and is caught, which also leaves it "".
            if (AppData.outEntries != null) {
                if (AppData.outEntries.size() > 0) {
                    selectedId = AppData.outEntries.get(position).getId();
                }
            }
        }
        catch(Exception e){
            e.printStackTrace();
            Logger.log(e);
        }
        // A separate try block, so the first fetch and the refresh listener are still set up even
        // if resolving the extras failed above.
        try {
            fetchDetails(selectedId, extraFirst, extraSecond);

            mSwipeRefreshLayout.setOnRefreshListener(
                    new SwipeRefreshLayout.OnRefreshListener() {
                        @Override
                        public void onRefresh() {
                            // Resends the values captured in the fields, not values re-read from
                            // the intent.
                            fetchDetails(selectedId, extraFirst, extraSecond);
                        }
                    }
            );
        }
        catch(Exception e){
            e.printStackTrace();
            Logger.log(e);
        }
    }

    /**
     * Checks connectivity, then fires an asynchronous request whose parameters travel only as
     * headers. The spinner it starts is stopped in onResponse. Offline, it stops the spinner at
     * once and shows a dialog instead.
     */
    private void fetchDetails(String id, String first, String second){
        try {
            boolean cd = NetworkUtils.Connectivity.isConnected(getApplicationContext());
            if (cd) {
                mSwipeRefreshLayout.setRefreshing(true);
                // Hides the totals while loading, so stale figures are not shown beside a running
                // spinner.
                findViewById(R.id.total).setVisibility(View.GONE);
                // HashMap accepts null values, so a null extra is put into the map as null.
                Map<String, String> headers = new HashMap<>();
                headers.put(appConstants.getAuthKey(), appConstants.getAuthToken());
                headers.put(appConstants.getSelectedIdKey(), id);
                headers.put(appConstants.getExtraFirstKey(), first);
                headers.put(appConstants.getExtraSecondKey(), second);
                headers.put(appConstants.getDeviceKey(), appConstants.getDeviceValue());
                ApiRequest req = ApiRequest.getInstance(context);
                // URL is plain concatenation of base URL, details path and suffix with no
                // separator added, so each part must carry its own slashes.
                req.request(responseListener, appConstants.getBaseUrl() + appConstants.getDetailsPath() + appConstants.getSuffix(), headers);
            } else {
                // Stops a spinner the pull gesture may already have started. Dialog type 3 matches
                // the one onResponse uses for failures.
                mSwipeRefreshLayout.setRefreshing(false);
                MessageDialog dialog = new MessageDialog(context, 3);
                dialog.setTitleText(getString(R.string.oops));
                dialog.setContentText(getString(R.string.network_conn));
                dialog.show();
            }

        }
        catch(Exception e){
            Logger.log(TAG);
            Logger.log(e);
            e.printStackTrace();
        }
    }

    /**
     * Appends one GroupItem per AppData.detailEntries element to the given list and returns that
     * same list. It returns an empty list for null or empty entries. An exception mid-loop is
     * logged and keeps the groups already added.
     */
    private List<GroupItem> buildGroupList(List<GroupItem> items) {
        try {
            if (AppData.detailEntries != null) {
                if (AppData.detailEntries.size() > 0) {
                    for (int i = 0; i < AppData.detailEntries.size(); i++) {
                        GroupItem item = new GroupItem();
                        item.amountGiven = AppData.detailEntries.get(i).getAmountGiven();
                        item.amountPending = AppData.detailEntries.get(i).getAmountPending();
                        item.amountReceived = AppData.detailEntries.get(i).getAmountReceived();
                        AppData.detailEntries.get(i).getCountE().intValue();
                        AppData.detailEntries.get(i).getCountF().intValue();
                        AppData.detailEntries.get(i).getCountG().intValue();
                        AppData.detailEntries.get(i).getStatus();

                        // Copies the eleven count strings as is. getGroupView hides the card for
                        // any of them equal to "".
                        item.twoThousand = AppData.detailEntries.get(i).getTwoThousand();
                        item.oneThousand = AppData.detailEntries.get(i).getOneThousand();
                        item.fiveHundred = AppData.detailEntries.get(i).getFiveHundred();
                        item.twoHundred = AppData.detailEntries.get(i).getTwoHundred();
                        item.oneHundred = AppData.detailEntries.get(i).getOneHundred();
                        item.fifty = AppData.detailEntries.get(i).getFifty();
                        item.twenty = AppData.detailEntries.get(i).getTwenty();
                        item.ten = AppData.detailEntries.get(i).getTen();
                        item.five = AppData.detailEntries.get(i).getFive();
                        item.two = AppData.detailEntries.get(i).getTwo();
                        item.one = AppData.detailEntries.get(i).getOne();

                        // The timestamp is kept as the raw string and formatted only when the row
                        // is bound.
                        item.timestamp = AppData.detailEntries.get(i).getTimestamp();
                        item.tranId = AppData.detailEntries.get(i).getTranId();
                        // Each child is cast to PaymentEntry. Any other type throws
                        // ClassCastException, which ends the whole build at that group.
                        if (AppData.detailEntries.get(i).getChildren() != null) {
                            if (AppData.detailEntries.get(i).getChildren().size() > 0) {
                                for (int j = 0; j < AppData.detailEntries.get(i).getChildren().size(); j++) {
                                    ChildItem child = new ChildItem();
                                    child.amount = ((PaymentEntry) AppData.detailEntries.get(i).getChildren().get(j)).getAmount();
                                    child.timestamp = ((PaymentEntry) AppData.detailEntries.get(i).getChildren().get(j)).getTimestamp();
                                    item.children.add(child);
                                }
                            }
                        }
                        // Added only after all its children are filled, so a failing child never
                        // leaves a half-built group in the list.
                        items.add(item);
                    }
                }
            }
        }
        catch(Exception e){
            Logger.log(TAG);
            Logger.log(e);
            e.printStackTrace();
        }

        return items;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar home item closes the screen directly instead of going through onBackPressed.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return (super.onOptionsItemSelected(item));
    }

    /**
     * Stops the spinner for every reply first, then branches on the tag. A null tag throws at
     * equals and is caught, which leaves no dialog.
     */
    @Override
    public void onResponse(String tag, String msg) {
        try {
            mSwipeRefreshLayout.setRefreshing(false);
            if (tag.equals("OUTD")) {
                setupList();
            }
            else if(tag.equals("COLLECT")){
                // A successful collect shows its message in a type 2 dialog and reloads the
                // details, which ends in a new "OUTD" reply and a rebuilt list.
                MessageDialog dialog = new MessageDialog(context, 2);
                dialog.setTitleText(getString(R.string.success));
                dialog.setContentText(msg);
                dialog.show();
                fetchDetails(selectedId, extraFirst, extraSecond);
            }
            else if (tag.equals("ERROR")) {
                MessageDialog dialog = new MessageDialog(context, 3);
                dialog.setTitleText(getString(R.string.oops));
                dialog.setContentText(msg);
                dialog.show();
            }
            else{
                MessageDialog dialog = new MessageDialog(context, 3);
                dialog.setTitleText(getString(R.string.oops));
                dialog.setContentText(msg);
                dialog.show();
            }
        }
        catch(Exception e){
            Logger.log(TAG);
            Logger.log(e);
            e.printStackTrace();
        }
    }

    /**
     * Adapter for our list of {@link GroupItem}s.
     */
    public class OutDetailsAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter implements View.OnClickListener  {

        /**
         * Created from the activity context passed in, so inflated rows use the activity's theme.
         */
        private LayoutInflater inflater;

        /**
         * Must be set through setGroups before the list asks for counts. setupList calls it before
         * setAdapter, and getGroupCount would throw on null.
         */
        private List<GroupItem> groups;

        public OutDetailsAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        public void setGroups(List<GroupItem> groups) {
            // Stores the caller's list reference, so later changes to that list show up in the
            // adapter.
            this.groups = groups;
        }

        @Override
        public ChildItem getChild(int groupPosition, int childPosition) {
            // Indexes straight into the lists. Positions come from the list view and must be
            // within the sizes returned below.
            return groups.get(groupPosition).children.get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // A child's id is just its position inside its group.
            return childPosition;
        }

        @Override
        public int getRealChildrenCount(int groupPosition) {
            // Zero for a group whose entry had no children, so that group expands to nothing.
            return groups.get(groupPosition).children.size();
        }

        @Override
        public GroupItem getGroup(int groupPosition) {
            return groups.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return groups.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            // A group's id is its position in the list.
            return groupPosition;
        }

        /**
         * Inflates a row and caches its views in a GroupViewHolder on first use. Recycled rows
         * reuse the holder from the tag, and every field is then rebound from the GroupItem.
         */
        @Override
        public View getGroupView(int groupPosition, final boolean isExpanded, View convertView, ViewGroup parent) {
            GroupViewHolder holder;
            GroupItem item = getGroup(groupPosition);
            if (convertView == null) {
                holder = new GroupViewHolder();
                convertView = inflater.inflate(R.layout.list_outdetails_expand, parent, false);

                CardView cardDetails = (CardView) convertView.findViewById(R.id.card_details);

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

                // The holder is kept in the view tag, so recycled rows skip the eleven card and
                // text lookups.
                convertView.setTag(holder);
            } else {
                holder = (GroupViewHolder) convertView.getTag();
            }
            // Each card is set both visible and gone because rows are recycled. Without the else
            // branches, a reused row would keep a card shown for the previous group.
            try {
                holder.amountGiven.setText(item.amountGiven);
                holder.amountPending.setText(item.amountPending);
                holder.amountReceived.setText(item.amountReceived);
                // An empty string hides the card. A null field throws here, and the outer catch
                // then skips every field after it.
                if (!item.twoThousand.equals("")) {
                    holder.twoThousand.setText(item.twoThousand);
                    holder.cardTwoThousand.setVisibility(View.VISIBLE);
                }
                else {
                    holder.cardTwoThousand.setVisibility(View.GONE);
                }
                if (!item.oneThousand.equals("")) {
                    holder.oneThousand.setText(item.oneThousand);
                    holder.cardOneThousand.setVisibility(View.VISIBLE);
                }
                else {
                    holder.cardOneThousand.setVisibility(View.GONE);
                }
                if (!item.fiveHundred.equals("")) {
                    holder.fiveHundred.setText(item.fiveHundred);
                    holder.cardFiveHundred.setVisibility(View.VISIBLE);
                }
                else {
                    holder.cardFiveHundred.setVisibility(View.GONE);
                }
                if (!item.twoHundred.equals("")) {
                    holder.twoHundred.setText(item.twoHundred);
                    holder.cardTwoHundred.setVisibility(View.VISIBLE);
                }
                else {
                    holder.cardTwoHundred.setVisibility(View.GONE);
                }
                if (!item.oneHundred.equals("")) {
                    holder.oneHundred.setText(item.oneHundred);
                    holder.cardOneHundred.setVisibility(View.VISIBLE);
                }
                else {
                    holder.cardOneHundred.setVisibility(View.GONE);
                }
                if (!item.fifty.equals("")) {
                    holder.fifty.setText(item.fifty);
                    holder.cardFifty.setVisibility(View.VISIBLE);
                }
                else {
                    holder.cardFifty.setVisibility(View.GONE);
                }
                if (!item.twenty.equals("")) {
                    holder.twenty.setText(item.twenty);
                    holder.cardTwenty.setVisibility(View.VISIBLE);
                }
                else {
                    holder.cardTwenty.setVisibility(View.GONE);
                }
                if (!item.ten.equals("")) {
                    holder.ten.setText(item.ten);
                    holder.cardTen.setVisibility(View.VISIBLE);
                }
                else {
                    holder.cardTen.setVisibility(View.GONE);
                }
                if (!item.five.equals("")) {
                    holder.five.setText(item.five);
                    holder.cardFive.setVisibility(View.VISIBLE);
                }
                else {
                    holder.cardFive.setVisibility(View.GONE);
                }
                if (!item.two.equals("")) {
                    holder.two.setText(item.two);
                    holder.cardTwo.setVisibility(View.VISIBLE);
                }
                else {
                    holder.cardTwo.setVisibility(View.GONE);
                }
                if (!item.one.equals("")) {
                    holder.one.setText(item.one);
                    holder.cardOne.setVisibility(View.VISIBLE);
                }
                else {
                    holder.cardOne.setVisibility(View.GONE);
                }

                holder.tranId.setText(item.tranId);
                try {
                    // The literal text "null" is shown as is. Other values are parsed and shown
                    // day first with a 12-hour clock and an AM/PM marker.
                    if (!item.timestamp.equals("null")) {
                        String dateStr = item.timestamp;
                        // Both formats use the default locale and time zone, so parsing and
                        // formatting apply no zone shift. parse reads only as much text as the
                        // pattern needs, so trailing characters after the seconds are ignored.
                        SimpleDateFormat curFormater = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                        Date dateObj = curFormater.parse(dateStr);
                        SimpleDateFormat postFormater = new SimpleDateFormat("dd-MM-yyyy hh:mm aa");
                        String newDateStr = postFormater.format(dateObj);
                        holder.timestamp.setText(newDateStr);
                    } else {
                        holder.timestamp.setText(item.timestamp);
                    }

                } catch (Exception e) {
                    // A value that does not match the pattern is shown raw instead of leaving the
                    // previous row's time in a recycled view.
                    holder.timestamp.setText(item.timestamp);
                    Logger.log(TAG);
                    Logger.log(e);
                    e.printStackTrace();
                }
            }
            catch(Exception e){
                e.printStackTrace();
                Logger.log(e);
            }
            return convertView;
        }

        @Override
        public void onClick(View v) {
            try {
                // Expects an Integer tag. Any other tag type throws ClassCastException, which is
                // logged.
                final int position = (Integer) v.getTag();
            }
            catch(Exception e){
                Logger.log(TAG);
                Logger.log(e);
                e.printStackTrace();
            }
        }

        /**
         * Binds one payment row the same way as the group rows: holder in the tag, amount set, and
         * the timestamp formatted unless it is "null" or cannot be parsed.
         */
        @Override
        public View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

            ChildViewHolder holder;
            ChildItem item = getChild(groupPosition, childPosition);
            if (convertView == null) {
                holder = new ChildViewHolder();
                convertView = inflater.inflate(R.layout.list_outdetails_expand_child, parent, false);
                // The child layout reuses the id amtreceived for the payment amount.
                holder.amount = (TextView) convertView.findViewById(R.id.amtreceived);
                holder.timestamp = (TextView) convertView.findViewById(R.id.timestamp);
                convertView.setTag(holder);
            } else {
                holder = (ChildViewHolder) convertView.getTag();
            }

            try {
                holder.amount.setText(item.amount);
                if (!item.timestamp.equals("null")) {
                    String dateStr = item.timestamp;
                    SimpleDateFormat curFormater = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                    Date dateObj = curFormater.parse(dateStr);
                    SimpleDateFormat postFormater = new SimpleDateFormat("dd-MM-yyyy hh:mm aa");
                    String newDateStr = postFormater.format(dateObj);
                    holder.timestamp.setText(newDateStr);
                } else {
                    holder.timestamp.setText(item.timestamp);
                }
            } catch (Exception e) {
                // A parse failure falls back to the raw string so a recycled child row never keeps
                // an older time.
                holder.timestamp.setText(item.timestamp);
                Logger.log(TAG);
                Logger.log(e);
                e.printStackTrace();
            }
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Children report selectable, so the list view treats child taps as clickable.
            return true;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }
    }

    /**
     * Caches the views of one inflated group row, so binding reads fields instead of searching the
     * view tree each time.
     */
    public static class GroupViewHolder {
        TextView amountGiven;
        TextView amountPending;
        TextView amountReceived;
        CardView cardOneThousand;
        CardView cardTwoThousand;
        CardView cardFiveHundred;
        CardView cardTwoHundred;
        CardView cardOneHundred;
        CardView cardFifty;
        CardView cardTwenty;
        CardView cardTen;
        CardView cardFive;
        CardView cardTwo;
        CardView cardOne;
        TextView oneThousand;
        TextView twoThousand;
        TextView fiveHundred;
        TextView twoHundred;
        TextView oneHundred;
        TextView fifty;
        TextView twenty;
        TextView ten;
        TextView five;
        TextView two;
        TextView one;
        TextView tranId;
        TextView timestamp;
    }

    public static class ChildViewHolder {
        TextView amount;
        TextView timestamp;
    }

    /**
     * Flat data for one group row, copied from one detail entry. The children list starts empty
     * rather than null, so the adapter's child count works for entries without payments.
     */
    public static class GroupItem {
        String amountGiven;
        String amountPending;
        String amountReceived;
        String oneThousand;
        String twoThousand;
        String fiveHundred;
        String twoHundred;
        String oneHundred;
        String fifty;
        String twenty;
        String ten;
        String five;
        String two;
        String one;
        String timestamp;
        String tranId;
        List<ChildItem> children = new ArrayList<>();
    }

    /**
     * One payment inside a group: its amount string and raw timestamp string, formatted only when
     * bound.
     */
    public static class ChildItem {
        String amount;
        String timestamp;
    }
}
