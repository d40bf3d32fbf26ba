/*
 * Fetches commission data from the server and shows it in an animated expandable list, with one
 * group per order type and one row per product, plus an optional spinner of rate slabs. onCreate
 * builds the toolbar and a non-cancelable progress dialog, then calls fetchCommission, which posts
 * the API token through CommissionLoader with this activity as the ConfirmListener. The loader
 * answers through onConfirm: type "COMM" triggers showList, which turns the static
 * DataStore.commissions into GroupItem and ChildItem objects via buildCommissionList and binds
 * them to a SocialAdapter. Any other type shows a warning dialog instead. Running totals used
 * while building the list are kept in instance fields.
 */
package com.bravovo.activity;

import cn.pedant.SweetAlert.SweetAlertDialog;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.bravovo.R;
import com.bravovo.view.AnimatedExpandableListView;

import app.api.CommissionLoader;
import app.config.AppConstants;
import app.config.NetworkUtils;
import app.core.config.DataStore;
import app.core.listener.ConfirmListener;
import app.core.session.UserSession;


import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExpandableSocialListViewActivity extends AppCompatActivity implements ConfirmListener {

    public static final String TAG = ExpandableSocialListViewActivity.class.getSimpleName();

    /**
     * Recreated on every showList call; the list view is always bound to the newest instance.
     */
    public SocialAdapter adapter;
    public AnimatedExpandableListView listView;
    public Toolbar toolbar;
    public Context context;
    /**
     * Points at this activity and is passed to CommissionLoader, so the response is delivered to
     * onConfirm.
     */
    public ConfirmListener listener;
    public UserSession session;
    public ProgressDialog progressDialog;

    /**
     * Running sum of getCount over the groups handled so far; together with previousTotal it
     * bounds the item indices that belong to the current group.
     */
    public int total = 0;
    public int previousTotal = 0;
    /**
     * End of the variant range taken by the last featured item; slabStart and slabEnd carry over
     * from one featured item to the next and reset only at item index 0.
     */
    public int slabEnd = 0;
    public int slabStart = 0;

    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expandable_list_view_social);

        context = this;
        listener = this;

        //Initialize Session manager
        session = new UserSession(getApplicationContext());

        CoordinatorLayout coordinator = (CoordinatorLayout) findViewById(R.id.coordinator);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.recharge_commision));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Forces the keyboard hidden, then runs the normal back handling.
                getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                onBackPressed();
            }
        });

        // Initialize progress dialog
        progressDialog = new ProgressDialog(this);
        // The user cannot dismiss the dialog; only hideProgress in onConfirm closes it, so it
        // stays up until the loader answers.
        progressDialog.setCancelable(false);

        try {
            fetchCommission();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }

    public final void fetchCommission() {

        try {
            // Without a connection the progress dialog never appears, only a warning is shown, and
            // nothing is requested.
            if (NetworkUtils.ConnectivityChecker.isConnected(getApplicationContext())) {

                progressDialog.setMessage(AppConstants.pleaseWaitMessage);
                showProgress();

                Map<String, String> params = new HashMap<>();
                // The request carries the stored user API token and asks for JSON output.
                params.put(AppConstants.apiTokenKey, session.getUserApiToken());
                params.put(AppConstants.formatKey, AppConstants.jsonKey);

                // The request is asynchronous; the result arrives in onConfirm, which must close
                // the progress dialog shown above.
                CommissionLoader.getInstance(getApplicationContext()).request(listener,
                        AppConstants.commissionUrl, params);
            } else {
                SweetAlertDialog alert = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                alert.setTitleText(getString(R.string.oops));
                alert.setContentText(getString(R.string.network_conn));
                alert.show();
            }

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }

    @Override
    public void onConfirm(String type, String status) {

        try {
            // The dialog is closed first, so it goes away for every outcome, including error
            // responses.
            hideProgress();

            if (type.equals("COMM")) {

                showList();
            } else  {

                SweetAlertDialog alert;
                // "ERROR" shows the message supplied with the response; any other type except
                // "COMM" shows the generic server message and ignores status.
                if (type.equals("ERROR")) {
                    alert = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                    alert.setTitleText(getString(R.string.oops));
                    alert.setContentText(status);
                } else {
                    alert = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                    alert.setTitleText(getString(R.string.oops));
                    alert.setContentText(getString(R.string.server));
                }
                alert.show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);

            e.printStackTrace();
        }

    }


    public final void showList() {
        try {
            List<GroupItem> items = new ArrayList<>();

            // Populate our list with groups and it's children
            buildCommissionList(items);

            // A new adapter is built on each call, so a second "COMM" response replaces the whole
            // list and does not merge into it.
            adapter = new SocialAdapter(this);
            adapter.setData(items);

            listView = (AnimatedExpandableListView) findViewById(R.id.expandable_lv_social_list_view);
            listView.setAdapter(adapter);

            listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

                @Override
                public boolean onGroupClick(ExpandableListView parent, View v,
                                            int groupPosition, long id) {
                    // Expansion is done by hand with the animated calls; returning true consumes
                    // the click, so the default toggle without animation does not also run.
                    if (listView.isGroupExpanded(groupPosition)) {
                        listView.collapseGroupAnimated(groupPosition);
                    } else {
                        listView.expandGroupAnimated(groupPosition);
                    }
                    return true;
                }

            });

            listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

                @Override
                public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                    // Returning false leaves child taps to the default handling; no action is
                    // attached to them.
                    return false;
                }

            });

            // Code below is to make sure the dropdown indicator is shown at the far right side of each
            // group view.
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int width = size.x;

            // Example: on a screen 1080 pixels wide with density 3, 50 dp is 150 px, so the
            // indicator covers pixels 930 to 1080.
            int widthPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources()
                    .getDisplayMetrics());
            // setIndicatorBoundsRelative exists only from API 18, so older versions use the
            // absolute bounds call.
            if (Build.VERSION.SDK_INT < 18) {
                listView.setIndicatorBounds(width - widthPixels, width);
            } else {
                listView.setIndicatorBoundsRelative(width - widthPixels, width);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);

            e.printStackTrace();
        }
    }

    /**
     * Appends one GroupItem per entry of DataStore.commissions to items and returns that same
     * list. Group i takes children from its own getItems() at indices previousTotal up to total,
     * where total is the running sum of getCount() over groups 0 to i. Example: counts of 3 and 2
     * give indices 0 to 2 for the first group and 3 to 4 for the second. An index beyond a group's
     * item list throws; the catch records it, and only groups completed before that point are
     * returned.
     */
    public final List<GroupItem> buildCommissionList (List<GroupItem> items) {

        try {
            // A null or empty list leaves items empty, and the adapter then shows no groups.
            if (DataStore.commissions != null && DataStore.commissions.size() > 0) {
                for (int i = 0; i < DataStore.commissions.size(); i++) {
                    if (i == 0) {
                        previousTotal = 0;
                        total = DataStore.commissions.get(i).getCount();
                    } else {
                        previousTotal = total;
                        total = total + DataStore.commissions.get(i).getCount();
                    }
                    GroupItem item = new GroupItem();
                    // The group header shows getOrderType as its name, and getOrderName as text in
                    // the icon view.
                    item.name = DataStore.commissions.get(i).getOrderType();
                    item.icon = DataStore.commissions.get(i).getOrderName();

                    // Debug logging runs only once AppConstants.initDone is true.
                    if (AppConstants.initDone)
                        Log.e(TAG, "Commission  :: " + DataStore.commissions.get(i).getOrderType());
                    if (AppConstants.initDone)
                        Log.e(TAG, "size  :: " + DataStore.commissions.get(i).getOrderName());

                    if (AppConstants.initDone)
                        Log.e(TAG, "old  :: " + previousTotal);
                    if (AppConstants.initDone)
                        Log.e(TAG, "new  :: " + total);

                    for (int j = previousTotal; j < total; j++) {
                        ChildItem child = new ChildItem();
                        child.provider = DataStore.commissions.get(i).getItems().get(j).getProductCode();
                        // isActive picks the prefix: true gives a percent sign and false a
                        // currency sign, each followed by the text from getProductName.
                        child.percent = DataStore.commissions.get(i).getItems().get(j).isActive() ? " % " + DataStore.commissions.get(i).getItems().get(j).getProductName() : " \u20B9 " + DataStore.commissions.get(i).getItems().get(j).getProductName();

                        // Only featured items get a slab list; the others keep the empty list from
                        // ChildItem, which makes the adapter hide the spinner.
                        if (DataStore.commissions.get(i).getItems().get(j).isFeatured()) {

                            // slabs
                            child.slabs = new ArrayList<>();

                            String slab;
                            // The slab range restarts at 0 only when j is 0; otherwise it
                            // continues from the previous featured item's end, even across groups.
                            // Example: a featured item at j 0 with quantity 2 reads variants 0 and
                            // 1, and the next featured item, with quantity 3, reads variants 2 to
                            // 4 of its own list.
                            if (j == 0) {
                                slabStart = 0;
                                slabEnd = 0 + DataStore.commissions.get(i).getItems().get(j).getQuantity();
                            } else {
                                slabStart = slabEnd;
                                slabEnd = slabEnd + DataStore.commissions.get(i).getItems().get(j).getQuantity();
                            }
                            // Position 0 always holds a fixed header entry, so a featured item
                            // shows a spinner even when its quantity is 0.
                            child.slabs.add(0, "slab");

                            // l tracks the list position after the header, so variant k lands at
                            // position k - slabStart + 1.
                            for (int k = slabStart, l = 1; k < slabEnd; k++, l++) {
                                // getEnabled picks a percent or currency sign; the entry reads as
                                // priority, "to", level, "=", the sign and the label.
                                slab = DataStore.commissions.get(i).getItems().get(j).getVariants().get(k).getEnabled() ? " % " : " \u20B9 ";
                                slab =  DataStore.commissions.get(i).getItems().get(j).getVariants().get(k).getPriority() + " to " +
                                        DataStore.commissions.get(i).getItems().get(j).getVariants().get(k).getLevel() + " = " + slab +
                                        DataStore.commissions.get(i).getItems().get(j).getVariants().get(k).getLabel();

                                child.slabs.add(l, slab);
                            }

                        }

                        item.children.add(child);
                    }
                    // A group is added only after all its children are built, so an exception
                    // partway through drops the whole group.
                    items.add(item);
                }
            }
        }
        catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);

            e.printStackTrace();
        }

        return  items;
    }

    // Class that represents Group item.
    public static class GroupItem {
        public String name;
        public String icon;
        public List<ChildItem> children = new ArrayList<>();
    }

    // Class that represents Child item
    public static class ChildItem {
        public String provider;
        public String percent;
        /**
         * Empty by default; a non-empty list makes the row show a spinner of these strings.
         */
        public ArrayList<String> slabs = new ArrayList<>();
    }

    /**
     * Adapter for our list of {@link GroupItem}.
     */
    public class SocialAdapter extends AnimatedExpandableListView.AnimatedBaseAdapter implements View.OnClickListener {

        public LayoutInflater inflater;
        public List<GroupItem> groups;

        /**
         * Groups are not set here; setData must run before the list asks for counts, because
         * groups stays null until then.
         */
        public SocialAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public void onClick(View view) {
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
        public View getAnimatedChildView(int groupPosition, final int childPosition,
                                         boolean isLastChild, View convertView, ViewGroup parent) {
            ChildHolder holder;
            ChildItem item = getChild(groupPosition, childPosition);
            GroupItem groupItem = getGroup(groupPosition);

            // View holder reuse: a recycled row keeps its holder in the tag, so findViewById runs
            // only when a row is first inflated.
            if (convertView == null) {
                holder = new ChildHolder();
                convertView = inflater.inflate(R.layout.list_item_expandable_social_child, parent, false);

                LinearLayout child = (LinearLayout) convertView.findViewById(R.id.expandable_item_social_child_Linear);
                holder.providerView = (TextView) convertView.findViewById(R.id.list_provider);
                holder.percentView = (TextView) convertView.findViewById(R.id.list_percent);
                holder.slabSpinner = (Spinner) convertView.findViewById(R.id.list_slab);

                convertView.setTag(holder);
            } else {
                holder = (ChildHolder) convertView.getTag();
            }

            holder.providerView.setText(item.provider);
            holder.percentView.setText(item.percent);
            // The spinner gets a fresh ArrayAdapter on every bind, because a recycled row may have
            // shown another item's slabs.
            if (item.slabs.size() > 0) {
                holder.slabSpinner.setVisibility(View.VISIBLE);
                ArrayAdapter dataAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, item.slabs);
                dataAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
                holder.slabSpinner.setAdapter(dataAdapter);
            } else {
                // INVISIBLE, unlike GONE, keeps the spinner's space in the row layout.
                holder.slabSpinner.setVisibility(View.INVISIBLE);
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
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {
            GroupHolder holder;
            GroupItem item = getGroup(groupPosition);
            if (convertView == null) {
                holder = new GroupHolder();
                convertView = inflater.inflate(R.layout.list_item_expandable_social, parent, false);
                holder.nameView = (TextView) convertView.findViewById(R.id.expandable_item_social_name);
                holder.iconView = (TextView) convertView.findViewById(R.id.expandable_item_social_icon);
                convertView.setTag(holder);
            } else {
                holder = (GroupHolder) convertView.getTag();
            }

            holder.nameView.setText(item.name);
            holder.iconView.setText(item.icon);


            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            // Ids are the positions returned by getGroupId and getChildId.
            return true;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        public void setData(List<GroupItem> groups) {
            this.groups = groups;
        }
    }

    public static class GroupHolder {
        public TextView nameView;
        public TextView iconView;
    }

    public static class ChildHolder {
        public TextView providerView;
        public TextView percentView;
        public Spinner slabSpinner;
    }

    /**
     * Show a progress dialog
     */
    public final void showProgress() {
        // Guarded so that repeated calls do not show the dialog twice.
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    /**
     * Hide a progress dialog
     */
    public final void hideProgress() {
        // Does nothing when no dialog is showing.
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

}
