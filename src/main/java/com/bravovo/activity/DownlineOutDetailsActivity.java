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

import d.e.d.SessionManager;
import d.e.f.AppConstants;
import d.e.f.NetworkUtils;
import d.e.m.ResponseListener;
import d.e.n.ReceivedEntry;
import d.e.t.ApiClient;
import d.e.t.ApiRequest;
import d.e.w.AppData;
import m.MessageDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownlineOutDetailsActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener {
    private static final String TAG = DownlineOutDetailsActivity.class.getSimpleName();
    private Context context;
    private Toolbar toolbar;
    private AnimatedExpandableListView listView;
    private GroupAdapter adapter;
    private SwipeRefreshLayout swipeRefresh;
    private ResponseListener callback;
    private SessionManager apiHelper;
    private TextView totalGivenText, totalReceivedText, totalOutstandingText;
    private String memberId = "", startDate = "", endDate = "";

    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_downline_outdetails);

        context = this;
        callback = this;
        apiHelper = new SessionManager(getApplicationContext());
        swipeRefresh = findViewById(R.id.swirefersh);
        swipeRefresh.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green, R.color.swipe_blue);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(AppConstants.TITLE_OUTDETAILS);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        findViewById(R.id.total).setVisibility(View.GONE);

        totalGivenText = findViewById(R.id.totalamtgiven);
        totalReceivedText = findViewById(R.id.totalamtreceived);
        totalOutstandingText = findViewById(R.id.totalamtoutstanding);

        int p = 0;

        try {

            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                p = bundle.getInt("P");
                startDate = bundle.getString(apiHelper.getStartDateKey());
                endDate = bundle.getString(apiHelper.getEndDateKey());
            }

            if (AppData.memberList != null && AppData.memberList.size() > 0)
                memberId = AppData.memberList.get(p).getMemberId();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        try {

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
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void showCollectDialog(final String id, final int amount, final String amountText) {
        try {

            final Dialog dialog = new Dialog(context);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.setContentView(R.layout.custom_dialog);
            dialog.setCancelable(true);

            TextView idText = dialog.findViewById(R.id.id);
            idText.setText(id);

            TextView amt = dialog.findViewById(R.id.amtreal);
            amt.setText(amountText);

            final EditText input = dialog.findViewById(R.id.input_amount);
            input.setText("" + amount);
            input.setSelection(input.length());

            //submit
            Button submit = dialog.findViewById(R.id.submit);
            final TextView errorText = dialog.findViewById(R.id.errorinputAmount);

            submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    int inAmt = Integer.parseInt(input.getText().toString().trim().length() > 0 ? input.getText().toString().trim() : "0");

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

    private void sendCollect(String id, String amount) {
        try {
            if (NetworkUtils.Connectivity.isConnected(context)) {

                swipeRefresh.setRefreshing(true);

                Map<String, String> params = new HashMap<String, String>();
                params.put(apiHelper.getUserIdKey(), apiHelper.getUserId());
                params.put(apiHelper.getTransactionIdKey(), id);
                params.put(apiHelper.getAmountKey(), amount);
                params.put(apiHelper.getTokenKey(), apiHelper.getToken());

                ApiClient.getInstance(context).request(callback, (apiHelper.getBaseUrl() + apiHelper.getApiPath() + apiHelper.getCollectPath()), params);

            } else {
                MessageDialog md = new MessageDialog(context, 3);
                md.setTitle(context.getString(R.string.oops));
                md.setMessage(context.getString(R.string.network_conn));
                md.show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    private void fetchDetails(String memberId, String start, String end) {
        try {
            if (NetworkUtils.Connectivity.isConnected(getApplicationContext())) {

                swipeRefresh.setRefreshing(true);
                findViewById(R.id.total).setVisibility(View.GONE);

                Map<String, String> params = new HashMap<String, String>();
                params.put(apiHelper.getUserIdKey(), apiHelper.getUserId());
                params.put(apiHelper.getMemberIdKey(), memberId);
                params.put(apiHelper.getStartDateKey(), start);
                params.put(apiHelper.getEndDateKey(), end);
                params.put(apiHelper.getTokenKey(), apiHelper.getToken());

                ApiRequest.getInstance(context).request(callback, (apiHelper.getBaseUrl() + apiHelper.getApiPath() + apiHelper.getDetailsPath()), params);
            } else {
                swipeRefresh.setRefreshing(false);

                MessageDialog md = new MessageDialog(context, 3);
                md.setTitle(getString(R.string.oops));
                md.setMessage(getString(R.string.network_conn));
                md.show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onResponse(String method, String response) {
        try {

            swipeRefresh.setRefreshing(false);

            if (method.equals("OUTD")) {
                //Populate lists

                populateOutstanding();

            } else if (method.equals("COLLECT")) {

                MessageDialog md = new MessageDialog(context, 2);
                md.setTitle(getString(R.string.success));
                md.setMessage(response);
                md.show();

                //refresh
                fetchDetails(memberId, startDate, endDate);

            } else if (method.equals("ERROR")) {

                MessageDialog md = new MessageDialog(context, 3);
                md.setTitle(getString(R.string.oops));
                md.setMessage(response);
                md.show();
            } else {

                MessageDialog md = new MessageDialog(context, 3);
                md.setTitle(getString(R.string.oops));
                md.setMessage(response);
                md.show();
            }

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    private void populateOutstanding() {
        try {

            findViewById(R.id.total).setVisibility(View.VISIBLE);

            totalGivenText.setText(AppData.totals.getTotalGiven());
            totalReceivedText.setText(AppData.totals.getTotalReceived());
            totalOutstandingText.setText(AppData.totals.getTotalOutstanding());

            List<GroupItem> items = buildGroupList(new ArrayList<GroupItem>());
            adapter = new GroupAdapter(this);
            adapter.setGroups(items);

            listView = findViewById(R.id.list_view);
            listView.setDividerHeight(0);
            listView.setAdapter(adapter);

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
            int width = size.x;

            int widthPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
                    getResources().getDisplayMetrics());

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

    private List<GroupItem> buildGroupList(List<GroupItem> items) {
        try {

            if (AppData.transactionList != null && AppData.transactionList.size() > 0) {
                for (int i = 0; i < AppData.transactionList.size(); i++) {
                    GroupItem item = new GroupItem();
                    item.givenAmount = AppData.transactionList.get(i).getGivenAmount();
                    item.pendingAmount = AppData.transactionList.get(i).getPendingAmount();
                    item.receivedAmount = AppData.transactionList.get(i).getReceivedAmount();

                    int pen = AppData.transactionList.get(i).getCollectCount();

                    item.collectable = AppData.transactionList.get(i).getCollectable();
                    pen = AppData.transactionList.get(i).getPendingCount();

                    AppData.transactionList.get(i).getStatus();
                    item.twoThousandAmount = AppData.transactionList.get(i).getTwoThousandAmount();
                    item.oneThousandAmount = AppData.transactionList.get(i).getOneThousandAmount();
                    item.fiveHundredAmount = AppData.transactionList.get(i).getFiveHundredAmount();
                    item.twoHundredAmount = AppData.transactionList.get(i).getTwoHundredAmount();
                    item.oneHundredAmount = AppData.transactionList.get(i).getOneHundredAmount();
                    item.fiftyAmount = AppData.transactionList.get(i).getFiftyAmount();
                    item.twentyAmount = AppData.transactionList.get(i).getTwentyAmount();
                    item.tenAmount = AppData.transactionList.get(i).getTenAmount();
                    item.fiveAmount = AppData.transactionList.get(i).getFiveAmount();
                    item.twoAmount = AppData.transactionList.get(i).getTwoAmount();
                    item.oneAmount = AppData.transactionList.get(i).getOneAmount();

                    item.timestamp = AppData.transactionList.get(i).getTimestamp();
                    item.transactionId = AppData.transactionList.get(i).getTransactionId();

                    //If the parent has children then extract them
                    if (AppData.transactionList.get(i).getChildren() != null && AppData.transactionList.get(i).getChildren().size() > 0) {
                        for (int k = 0; k < AppData.transactionList.get(i).getChildren().size(); k++) {
                            ChildItem childItem = new ChildItem();
                            childItem.amount = ((ReceivedEntry) AppData.transactionList.get(i).getChildren().get(k)).getAmount();
                            childItem.timestamp = ((ReceivedEntry) AppData.transactionList.get(i).getChildren().get(k)).getTimestamp();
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

    private static class GroupItem {
        String pendingAmount;
        String receivedAmount;
        String givenAmount;
        int collectable;
        String timestamp;
        String transactionId;
        List<ChildItem> children = new ArrayList<>();

        String twoThousandAmount, oneThousandAmount, fiveHundredAmount, twoHundredAmount, oneHundredAmount, fiftyAmount, twentyAmount, tenAmount, fiveAmount, twoAmount, oneAmount;
    }

    private static class ChildItem {
        String amount;
        String timestamp;
    }

    private static class ChildViewHolder {
        TextView receivedText;
        TextView timestampText;
    }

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

    private class GroupAdapter extends AnimatedExpandableListView.AnimatedBaseAdapter implements View.OnClickListener {

        private LayoutInflater inflater;
        private List<GroupItem> groups;

        public GroupAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        public void setGroups(List<GroupItem> groups) {
            this.groups = groups;
        }

        @Override
        public ChildItem getChild(int groupPosition, int childPosition) {
            return groups.get(groupPosition).children.get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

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

        @Override
        public int getGroupCount() {
            return groups.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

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

                holder.collectCard.setOnClickListener(this);

                convertView.setTag(holder);
            } else {
                holder = (GroupViewHolder) convertView.getTag();
            }
            try {

                holder.givenText.setText(item.givenAmount);
                holder.pendingText.setText(item.pendingAmount);
                holder.receivedText.setText(item.receivedAmount);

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

                holder.collectCard.setTag(groupPosition);
                if (item.collectable > 0) {
                    holder.collectCard.setVisibility(View.VISIBLE);
                } else {
                    holder.collectCard.setVisibility(View.GONE);
                }

                holder.tranIdText.setText(item.transactionId);

                try {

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

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        @Override
        public void onClick(View v) {
            try {
                int listpos = ((Integer) v.getTag()).intValue();

                int id = v.getId();
                switch (id) {
                    case R.id.collect_amt:

                        showCollectDialog(AppData.transactionList.get(listpos).getTransactionId(), AppData.transactionList.get(listpos).getCollectable(), AppData.transactionList.get(listpos).getPendingAmount());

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
