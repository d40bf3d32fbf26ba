/*
 * Shows the list of winners in a sticky-header list that can be refreshed by swiping. onCreate
 * sets up the toolbar and refresh control and calls fetchWinners, which sends the session's user
 * id and token to a URL assembled from session values, with this activity as the response
 * listener. onResponse stops the spinner; on a "WIN" reply, showWinners builds the list from
 * AppData.winnerList, and any other reply shows its message in a dialog.
 */
package com.bravovo.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bravovo.R;

import com.app.adapter.WinnerAdapter;
import com.app.prefs.SessionManager;
import com.app.config.AppConstants;
import com.app.config.NetworkUtils;
import com.app.listener.ResponseListener;
import com.app.requests.WinnerRequest;
import com.app.data.AppData;
import com.logging.core.Logger;
import com.animation.listview.adapter.AnimatorAdapter;
import com.animation.listview.adapter.header.HeaderAdapter;
import com.animation.listview.util.ListViewWrapper;
import dialog.MessageDialog;

import java.util.HashMap;
import java.util.Map;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class WinnerActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener {
    public static final String TAG = WinnerActivity.class.getSimpleName();
    public Context context;
    public Toolbar toolbar;
    /**
     * Points to this activity, so WinnerRequest delivers its replies to onResponse.
     */
    public ResponseListener responseListener;
    public WinnerAdapter winnerAdapter;
    public SwipeRefreshLayout swipeRefresh;
    public HeaderAdapter headerAdapter;
    /**
     * Supplies the header keys, the credential values and the URL parts for the winner request.
     */
    public SessionManager preferences;

    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_winner);
        context = this;
        responseListener = this;
        preferences = new SessionManager(getApplicationContext());
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swirefersh);
        swipeRefresh.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green, R.color.swipe_blue);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(AppConstants.winnerTitle);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // The first load starts before the refresh listener is attached; later loads come from
        // swipes.
        fetchWinners();
        try {
            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    fetchWinners();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Logger.log(e);
        }

    }

    /**
     * Sends the winner request, whose result arrives later in onResponse. Offline, it stops the
     * spinner and shows a network warning instead.
     */
    public final void fetchWinners() {
        try {

            if (NetworkUtils.Connectivity.isOnline(getApplicationContext())) {
                swipeRefresh.setRefreshing(true);
                Map<String, String> header = new HashMap<>();
                // Both the header keys and their values come from the session, so the request uses
                // whatever user id and token the session currently holds.
                header.put(preferences.getUserIdKey(), preferences.getUserId());
                header.put(preferences.getTokenKey(), preferences.getToken());
                // The URL is the session's base URL, API path and winner endpoint joined directly,
                // with no separator added here.
                WinnerRequest.getInstance(context).sendRequest(responseListener, preferences.getBaseUrl() + preferences.getApiPath() + preferences.getWinnerEndpoint(), header);
            } else {
                swipeRefresh.setRefreshing(false);
                MessageDialog dialog = new MessageDialog(context, 3);
                dialog.setTitle(getString(R.string.oops));
                dialog.setMessage(getString(R.string.network_conn));
                dialog.show();
            }
        } catch (Exception e) {
            Logger.log(WinnerActivity.TAG);
            Logger.log(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Builds the list from AppData.winnerList each time a "WIN" reply arrives, replacing the
     * previous adapter.
     */
    public void showWinners() {
        try {
            StickyListHeadersListView stickyList = findViewById(R.id.activity_stickylistheaders_listview);
            // Sets AppConstants.winnerFlag to true every time the list is shown.
            AppConstants.winnerFlag = true;
            winnerAdapter = new WinnerAdapter(this, AppData.winnerList);
            stickyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position,
                                        long id) {

                }
            });
            // The winner adapter is wrapped in a HeaderAdapter and then an AnimatorAdapter. The
            // AnimatorAdapter is given a wrapper around the sticky list before it becomes that
            // list's adapter. Both layers animate for 500 ms.
            headerAdapter = new HeaderAdapter(winnerAdapter);
            final AnimatorAdapter animatorAdapter = new AnimatorAdapter(headerAdapter);
            animatorAdapter.setListView(new ListViewWrapper(stickyList));
            //Set animation duration
            headerAdapter.getAnimator().setDuration(500);
            animatorAdapter.getAnimator().setDuration(500);
            stickyList.setAdapter(animatorAdapter);
        } catch (Exception e) {
            Logger.log(WinnerActivity.TAG);
            Logger.log(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onResponse(String type, String message) {
        try {
            // The spinner is stopped first, so it ends whatever the reply type.
            swipeRefresh.setRefreshing(false);
            if (type.equals("WIN")) {
                showWinners();
            } else if (type.equals("ERROR")) {
                MessageDialog dialog = new MessageDialog(context, 3);
                dialog.setTitle(getString(R.string.oops));
                dialog.setMessage(message);
                dialog.show();
            } else {
                MessageDialog dialog = new MessageDialog(context, 3);
                dialog.setTitle(getString(R.string.oops));
                dialog.setMessage(message);
                dialog.show();
            }
        } catch (Exception e) {
            Logger.log(WinnerActivity.TAG);
            Logger.log(e);
            e.printStackTrace();
        }

    }
}
