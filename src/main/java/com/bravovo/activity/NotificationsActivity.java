/*
 * Shows the signed-in user's notification list and lets the user clear it, with a pull-to-refresh
 * spinner that tracks each request. On create and on each swipe, a session check chooses between
 * loadNotifications and a toast. loadNotifications and clearNotifications both post the session
 * token through an API singleton and pass this activity as the ConfirmListener, so each reply
 * arrives in onConfirm. For status "ND", onConfirm builds the RecyclerView from
 * DataStore.notifications, "SUCCESS" triggers a reload, and any other status shows the message in
 * a warning dialog. Adapter events come back through onSubmit, which also reloads.
 */
package com.bravovo.activity;

import cn.pedant.SweetAlert.SweetAlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bravovo.R;

import app.api.NotificationApi;
import app.api.OrderStatusApi;
import app.config.AppConstants;
import app.config.NetworkUtils;
import app.core.config.DataStore;
import app.core.listener.ConfirmListener;
import app.core.listener.RecyclerTouchHandler;
import app.core.listener.SubmitListener;
import app.messages.MessageAdapter;
import app.core.session.UserSession;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("deprecation")
public class NotificationsActivity extends AppCompatActivity implements View.OnClickListener, ConfirmListener, SubmitListener {
    static {
        // The static block runs once, when the class loads, so vector drawables from resources are
        // enabled before any instance inflates its layout.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    public static final String TAG = NotificationsActivity.class.getSimpleName();

    public Context context;
    public Toolbar toolbar;
    public UserSession session;
    public MessageAdapter adapter;
    /**
     * Set to this activity in onCreate and handed to both API singletons, so their replies are
     * delivered to onConfirm.
     */
    public ConfirmListener listener;
    /**
     * Turned on before each request and turned off in onConfirm, or straight away when there is no
     * network.
     */
    public SwipeRefreshLayout swipeRefresh;
    /**
     * Also this activity; MessageAdapter receives it, so adapter events reach onSubmit.
     */
    public SubmitListener adapterListener;

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        setContentView(R.layout.activity_notifications);

        context = this;
        listener = this;
        adapterListener = this;
        session = new UserSession(getApplicationContext());

        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swirefersh);
        swipeRefresh.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green, R.color.swipe_blue);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(AppConstants.notificationsTitle);
        setSupportActionBar(toolbar);
        // setSupportActionBar has just run, so getSupportActionBar returns the toolbar and the up
        // arrow can be enabled here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        try {
            // Loads only when the token is non-null, is not "0", and the login flag is not
            // "logout". For example, with token "0" a toast is shown and the list stays unbuilt.
            if (session.getUserApiToken() != null && !session.getUserApiToken().equals("0") && !session.getUserLogin().equals("logout")) {
                loadNotifications();

            } else {
                Toast.makeText(context, context.getResources().getString(R.string.something), Toast.LENGTH_LONG).show();
            }

            // The same session check runs on every swipe, so a session that ended while the screen
            // was open gets a toast instead of a request.
            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    if (session.getUserApiToken() != null && !session.getUserApiToken().equals("0") && !session.getUserLogin().equals("logout")) {
                        loadNotifications();
                    } else {
                        Toast.makeText(context, context.getResources().getString(R.string.something), Toast.LENGTH_LONG).show();
                    }
                }
            });
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        // This is registered after the try block, so the clear button is still wired if loading
        // threw during setup.
        findViewById(R.id.btn_clear).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        try {
            int id = v.getId();
            if (id == R.id.btn_clear) {
                // Only the clear button is acted on, and only with a non-null token other than
                // "00" and a login flag other than "logout".
                if (session.getUserApiToken() != null && !session.getUserApiToken().equals("00") && !session.getUserLogin().equals("logout")) {
                    clearNotifications();
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.something), Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Posts the token, an empty string under idKey and the JSON format flag through
     * OrderStatusApi. The reply goes to onConfirm, and a "SUCCESS" reply makes it reload the list.
     */
    public final void clearNotifications() {
        try {
            if (NetworkUtils.ConnectivityChecker.isConnected(getApplicationContext())) {
                swipeRefresh.setRefreshing(true);

                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConstants.apiTokenKey, session.getUserApiToken());
                params.put(AppConstants.idKey, "");
                params.put(AppConstants.formatKey, AppConstants.jsonKey);

                OrderStatusApi.getInstance(getApplicationContext()).sendRequest(listener, AppConstants.clearNotificationsUrl, params);
            } else {
                // Stopping the spinner matters for calls started by a swipe, because
                // SwipeRefreshLayout has already started it before the listener runs.
                swipeRefresh.setRefreshing(false);
                SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText(getString(R.string.oops));
                dialog.setContentText(getString(R.string.network_conn));
                dialog.show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Same request shape as clearNotifications, but it goes through NotificationApi and has no id
     * parameter. showNotificationList, reached from onConfirm, reads the rows from
     * DataStore.notifications rather than from the reply arguments.
     */
    public final void loadNotifications() {
        try {
            if (NetworkUtils.ConnectivityChecker.isConnected(getApplicationContext())) {

                swipeRefresh.setRefreshing(true);

                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConstants.apiTokenKey, session.getUserApiToken());
                params.put(AppConstants.formatKey, AppConstants.jsonKey);

                NotificationApi.getInstance(getApplicationContext()).sendRequest(listener, AppConstants.notificationsUrl, params);
            } else {
                swipeRefresh.setRefreshing(false);
                SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText(getString(R.string.oops));
                dialog.setContentText(getString(R.string.network_conn));
                dialog.show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onSubmit(String userName, String pwdHead, String idKey) {
        try {
            if (session.getUserApiToken() != null && !session.getUserApiToken().equals("00") && !session.getUserLogin().equals("logout")) {
                loadNotifications();
            } else {
                Toast.makeText(context, context.getResources().getString(R.string.something), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onConfirm(String status, String message) {
        try {
            // The spinner stops first, so it ends on every outcome, including the dialog branch.
            swipeRefresh.setRefreshing(false);
            if (status.equals("ND")) {
                showNotificationList();
            } else if (status.equals("SUCCESS")) {
                if (session.getUserApiToken() != null && !session.getUserApiToken().equals("00") && !session.getUserLogin().equals("logout")) {
                    // Reloading turns the spinner back on until the next onConfirm.
                    loadNotifications();
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.something), Toast.LENGTH_LONG).show();

                }
            } else {
                SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText(getString(R.string.oops));
                dialog.setContentText(message);
                dialog.show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Creates a new adapter and layout manager on each call, so a reload replaces the whole list
     * instead of updating rows.
     */
    public void showNotificationList() {
        try {
            AppConstants.enabledToggle = true;
            RecyclerView recyclerView = (RecyclerView) findViewById(R.id.activity_listview);

            // A list with at least one item gets a gray background. At size 0 the bell drawable
            // becomes the background and serves as the empty state.
            if (DataStore.notifications.size() > 0) {
                recyclerView.setBackgroundResource(R.color.gray);
            } else {
                recyclerView.setBackgroundResource(R.drawable.ic_bell);
            }
            adapter = new MessageAdapter(NotificationsActivity.this, DataStore.notifications, adapterListener);
            // Tells RecyclerView that item changes do not change its own size, so it can skip some
            // layout passes.
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapter);

            recyclerView.addOnItemTouchListener(new RecyclerTouchHandler(context, recyclerView, new RecyclerTouchHandler.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                }

                @Override
                public void onItemLongClick(View view, int position) {
                }
            }));
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }
}
