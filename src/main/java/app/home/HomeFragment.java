/*
 * Builds and drives the home screen: a pull-to-refresh layout, a scrolling notice line, a banner
 * slider, a horizontal list of recent transactions, a grid of service tiles, a floating action
 * menu and four shortcut buttons. Every network helper started here receives responseHandler,
 * which is this fragment, so all replies arrive in onConfirm, which switches on the status string
 * to redraw views, chain another request or move to another screen. State is shared through
 * statics: the fragment registers itself as AppConstants.tertiaryHelper, takes
 * AppConstants.secondaryHelper as its parent listener, and reads the banner and transaction lists
 * that DataStore holds. onCreate must run before onCreateView because the view code and every
 * request use the session, progress dialog and handler that onCreate sets up.
 */
package app.home;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import bannerslider.banners.Banner;
import bannerslider.banners.DrawableBanner;
import bannerslider.banners.RemoteBanner;
import bannerslider.events.OnBannerClickListener;
import bannerslider.views.BannerSlider;

import com.lordafen.aepssdk.data.RetailerDetail;
import com.lordafen.aepssdk.ui.splash.SplashActivity;
import com.lordafen.aepssdk.util.config.AepsConfiguration;
import com.lordafen.aepssdk.util.config.SslPinningConfiguration;
import com.bravovo.R;
import com.bravovo.activity.BankDetailsActivity;
import com.bravovo.activity.DMRHistoryActivity;
import com.bravovo.activity.HistoryActivity;
import com.bravovo.activity.LoadMoneyActivity;
import com.bravovo.activity.LoginActivity;
import com.bravovo.activity.OTPActivity;
import com.bravovo.activity.OperatorsActivity;
import com.bravovo.activity.PaymentRequestActivity;
import com.bravovo.activity.RLoadMoneyActivity;
import com.bravovo.activity.ReportServicesActivity;
import com.bravovo.activity.ScanPayActivity;
import com.bravovo.clare.clareactivity.ClareMoneyActivity;
import com.bravovo.ekodmr.eko.MoneyActivity;
import com.bravovo.ipaydmr.activity.MoneyIPayActivity;
import com.bravovo.settlement.act.SettlementActivity;
import com.bravovo.usingupi.activity.AcceptPaymentActivity;
import com.bravovo.usingupi.activity.UsingUPIActivity;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

import app.api.BannerLoader;
import app.api.CallApi;
import app.api.LoginService;
import app.api.LogoutHandler;
import app.api.TransactionHistoryFetcher;
import app.config.AppConstants;
import app.config.NetworkUtils.ConnectivityChecker;
import app.core.config.DataStore;
import app.core.config.ImageDisplay;
import app.core.listener.ConfirmListener;
import app.core.listener.ResultListener;
import app.core.model.PagedItem;
import app.core.model.PaymentRequest;
import app.core.model.TicketRecord;
import app.core.session.UserSession;
import cn.pedant.SweetAlert.SweetAlertDialog;
import app.util.DateUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import app.history.ui.HomeGridAdapter;

import in.co.eko.ekopay.EkoPayActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Handles home fragment of the app.
 */
public class HomeFragment extends Fragment implements View.OnClickListener, ConfirmListener, ResultListener {

    /**
     * Used both as the Crashlytics breadcrumb text in every catch block and as the Logcat tag.
     */
    public static final String TAG = HomeFragment.class.getSimpleName();
    /**
     * Created in onCreate. It supplies the API token, the login state, the feature flags that
     * decide which tiles and shortcuts work, and the stored credentials that fetchBalance sends.
     */
    public UserSession session;
    /**
     * Always this fragment. It is handed to each request helper, so whichever request finishes,
     * its reply comes back through onConfirm.
     */
    public ConfirmListener responseHandler;
    public GridView gridView;
    /**
     * Built in onCreate as non-cancelable, so the user cannot dismiss it by tapping outside. Only
     * requestCallMe shows it, and onConfirm dismisses it through hideProgress on every reply.
     */
    public ProgressDialog pDialog;
    /**
     * Replaced with a new instance each time onConfirm receives "LAST". It is never updated in
     * place.
     */
    public LastTransactionAdapter lastTransactionAdapter;
    /**
     * Rebuilt by loadServiceGrid each time the grid switches between the short and full tile sets.
     */
    public HomeGridAdapter adapter;
    public View rootView;
    public FloatingActionMenu fabMenu;
    /**
     * The three buttons inside fabMenu. They stay GONE until the menu opens, and
     * createButtonListener tells them apart by object identity.
     */
    public FloatingActionButton report, callMe, whatsapp;
    public RecyclerView lastTransactionView;
    /**
     * actionListener is this fragment. parentListener is copied from AppConstants.secondaryHelper
     * in onCreate and may be null, which is why onConfirm checks it before calling it.
     */
    public ResultListener actionListener, parentListener;
    public BannerSlider bannerSlider;

    /**
     * Holds the raw body of the last "100" reply. The initial "0" is overwritten before it is ever
     * parsed.
     */
    public String responseJson = "0";
    /**
     * This field and the nine after it are filled from a successful "100" reply. They are then
     * passed as same-named extras to the activity started with requestCode, and they keep their
     * last values until the next such reply.
     */
    public String environment = "";
    public String product = "";
    public String secret_key_timestamp = "";
    public String secret_key = "";
    public String developer_key = "";
    public String initiator_id = "";
    public String callback_url = "";
    public String user_code = "";
    public String initiator_logo_url = "";
    public String partner_name = "";
    /**
     * Tags the activity launched from the "100" branch. onActivityResult ignores results that
     * carry any other code.
     */
    public int requestCode = 10923;
    public SwipeRefreshLayout refresher;
    /**
     * headingText shows the grid's caption; marquee shows the session's notice HTML on a single
     * scrolling line.
     */
    public TextView headingText, marquee;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keeps the soft keyboard hidden when the home screen appears. It uses getActivity(), so
        // the fragment must already be attached when onCreate runs.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        session = new UserSession(getActivity());
        getActivity();
        // Setting up these self references and the static hand-offs here means the callbacks
        // already exist before any request is sent from onCreateView.
        responseHandler = this;
        actionListener = this;
        // Publishes this fragment through a static so that other code can call its listener
        // methods. Reading secondaryHelper on the next line gives whatever instance was stored
        // there last, or null.
        AppConstants.tertiaryHelper = this;
        parentListener = AppConstants.secondaryHelper;
        // One dialog per fragment instance, reused for every call-me request.
        pDialog = new ProgressDialog(getActivity());
        pDialog.setCancelable(false);
        // ImageLoader is a process-wide singleton. The isInited guard means only the first
        // fragment to get here configures it, and later creations leave it alone. onResult repeats
        // the same guard.
        ImageLoader imageLoader = ImageLoader.getInstance();
        // Initialize ImageLoader with configuration
        if (!imageLoader.isInited()) {
            imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_home, container, false);
        CoordinatorLayout coordinatorLayout = rootView.findViewById(R.id.coordinatorhome);
        refresher = (SwipeRefreshLayout) rootView.findViewById(R.id.swirefersh);
        // Sets the colours the refresh spinner cycles through while a pull-to-refresh is running.
        refresher.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green, R.color.swipe_blue);
        refresher.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // A refresh only runs for a logged-in session: the token must be non-null and not
                // "0", and the login state must not be "logout". The spinner started here is
                // stopped by onConfirm, which clears it on every reply whatever the status.
                if (getSession(HomeFragment.this).getUserApiToken() != null && !getSession(HomeFragment.this).getUserApiToken().equals("0") && !getSession(HomeFragment.this).getUserLogin().equals("logout")) {
                    refresher.setRefreshing(true);
                    refreshBalance(HomeFragment.this);
                } else {
                    // For a logged-out session no request is sent; a generic error toast is shown
                    // instead.
                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.something), Toast.LENGTH_LONG).show();
                }
            }


        });

        marquee = (TextView) rootView.findViewById(R.id.marqueetext);
        // Anything of length 0 or 1 counts as "no notice". For example, "" or "x" hides the whole
        // notice strip, while "<b>Hi</b>" is rendered as bold HTML.
        if (session.getNoticesHtml().length() > 1) {
            marquee.setText(Html.fromHtml(session.getNoticesHtml()));
            marquee.setSingleLine(true);
            // A TextView set to marquee ellipsizing only scrolls while it is selected, so without
            // this call the notice would stay still.
            marquee.setSelected(true);
        } else {
            rootView.findViewById(R.id.notice).setVisibility(View.GONE);
        }

        bannerSlider = (BannerSlider) rootView.findViewById(R.id.banner_slider1);
        // The slider is looked up before the request is sent because loadBanners, which onConfirm
        // calls, fills this view when banner data arrives.
        fetchNotices();

        lastTransactionView = (RecyclerView) rootView.findViewById(R.id.lastten_horizontal_recycler_view);
        // The horizontal manager makes the recent transactions scroll sideways. The adapter is
        // attached only later, when onConfirm handles "LAST".
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        lastTransactionView.setLayoutManager(mLayoutManager);
        fetchLastTransactions();

        headingText = (TextView) rootView.findViewById(R.id.textbox);
        gridView = (GridView) rootView.findViewById(R.id.gridviewtab);
        // Mode 0 is the short tile set. The tile 9999 switches the grid to mode 1 and back.
        final int mode = 0;
        loadServiceGrid(mode);
        headingText.setText(getString(R.string.recharge_paybills));

        report = (FloatingActionButton) rootView.findViewById(R.id.report);
        callMe = (FloatingActionButton) rootView.findViewById(R.id.callme);
        whatsapp = (FloatingActionButton) rootView.findViewById(R.id.whatsapp);

        // The three menu buttons start hidden, and the toggle listener below shows or hides them
        // together with the menu state.
        rootView.findViewById(R.id.report).setVisibility(View.GONE);
        rootView.findViewById(R.id.callme).setVisibility(View.GONE);
        rootView.findViewById(R.id.whatsapp).setVisibility(View.GONE);

        fabMenu = (FloatingActionMenu) rootView.findViewById(R.id.fab_menu);

        fabMenu.setOnMenuToggleListener(new FloatingActionMenu.OnMenuToggleListener() {
            @Override
            public void onMenuToggle(boolean opened) {
                if (opened) {
                    rootView.findViewById(R.id.report).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.callme).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.whatsapp).setVisibility(View.VISIBLE);
                } else {
                    rootView.findViewById(R.id.report).setVisibility(View.GONE);
                    rootView.findViewById(R.id.callme).setVisibility(View.GONE);
                    rootView.findViewById(R.id.whatsapp).setVisibility(View.GONE);
                }
            }
        });

        // Each button gets its own listener instance, but every instance runs the same code and
        // tells the buttons apart by comparing the clicked view.
        report.setOnClickListener(createButtonListener());
        callMe.setOnClickListener(createButtonListener());
        whatsapp.setOnClickListener(createButtonListener());


        // Tapping the menu view itself while it is open closes it with animation; a tap while it
        // is closed does nothing here.
        fabMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getFabMenu(HomeFragment.this).isOpened()) {
                    getFabMenu(HomeFragment.this).close(true);
                }
            }
        });

        // These four shortcut views all route to this fragment's onClick, which switches on the
        // view id.
        rootView.findViewById(R.id.addmoney).setOnClickListener(this);
        rootView.findViewById(R.id.barcode).setOnClickListener(this);
        rootView.findViewById(R.id.payment_req).setOnClickListener(this);
        rootView.findViewById(R.id.bank_details).setOnClickListener(this);

        return rootView;
    }

    /**
     * This static accessor and the others below let the anonymous listeners in this class reach
     * the instance's fields and methods through an explicit fragment argument.
     */
    public static UserSession getSession(HomeFragment homeFragment) {
        return homeFragment.session;
    }

    public static SwipeRefreshLayout getRefreshLayout(HomeFragment homeFragment) {
        return homeFragment.refresher;
    }

    /**
     * Pull-to-refresh reaches fetchBalance through this method, so a refresh re-sends the full
     * login request rather than a separate balance call.
     */
    public static void refreshBalance(HomeFragment homeFragment) {
        homeFragment.fetchBalance();
    }

    public static FloatingActionButton getWhatsappFab(HomeFragment homeFragment) {
        return homeFragment.whatsapp;
    }

    public static FloatingActionButton getCallMeFab(HomeFragment homeFragment) {
        return homeFragment.callMe;
    }

    /**
     * Used by both the grid tile 1000 and the call-me menu button, so both start the same request.
     */
    public static void startCallMe(HomeFragment homeFragment) {
        homeFragment.requestCallMe();
    }

    public static FloatingActionMenu getFabMenu(HomeFragment homeFragment) {
        return homeFragment.fabMenu;
    }

    /**
     * Rebuilds the grid in the given mode. The tile click handler calls it to switch between the
     * short and full tile sets.
     */
    public static void reloadServices(HomeFragment homeFragment, int mode) {
        homeFragment.loadServiceGrid(mode);
    }

    public static FloatingActionButton getReportFab(HomeFragment homeFragment) {
        return homeFragment.report;
    }

    /**
     * Sends the API token to AppConstants.logoutUrl through LogoutHandler. onResult starts it when
     * it is given msg "log", and the reply is handled by onConfirm like every other request.
     */
    public void fetchRecentLog() {
        try {
            // When there is no connection, no request is sent and a warning dialog is shown
            // instead. The same pattern is used in every request method of this class.
            if (ConnectivityChecker.isConnected(getActivity())) {
                Map<String, String> params = new HashMap<>();
                params.put(AppConstants.apiTokenKey, session.getUserApiToken());
                params.put(AppConstants.formatKey, AppConstants.jsonKey);
                LogoutHandler.getInstance(getActivity()).sendRequest(responseHandler, AppConstants.logoutUrl, params);
            } else {
                SweetAlertDialog error = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                error.setTitleText(getString(R.string.oops));
                error.setContentText(getString(R.string.network_conn));
                error.show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onConfirm(String status, String mesg) {
        try {
            // This runs first for every status, so any reply, even an unknown one, stops the
            // refresh spinner and closes the progress dialog.
            refresher.setRefreshing(false);
            hideProgress();
            // "LAST" builds a new adapter over the shared DataStore.transactions list and a new
            // horizontal layout manager, which replaces whatever rows were shown before.
            if (status.equals("LAST")) {
                lastTransactionAdapter = new LastTransactionAdapter(DataStore.transactions);
                LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
                lastTransactionView.setLayoutManager(mLayoutManager);
                lastTransactionView.setAdapter(lastTransactionAdapter);
            } else if (status.equals("SUCCESS")) {
                if (session.getNoticesHtml().length() > 1) {
                    marquee.setText(Html.fromHtml(session.getNoticesHtml()));
                    marquee.setSingleLine(true);
                    marquee.setSelected(true);
                } else {
                    rootView.findViewById(R.id.notice).setVisibility(View.GONE);
                }
                if (parentListener != null) {
                    parentListener.onResult(session, null, "1", "2");
                }
                fetchLastTransactions();
            } else if (status.equals("LOGINOTP")) {
                Intent dologin = new Intent(getActivity(), OTPActivity.class);
                startActivity(dologin);
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
            } else if (status.equals("899")) {
                loadBanners();
            } else if (status.equals("CALL")) {
                SweetAlertDialog error = new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE);
                error.setTitleText(status);
                error.setContentText(mesg);
                error.show();
            } else if (status.equals("LOGOUT")) {
                // "LOGOUT" stores the logout key and zero codes in the session, then opens the
                // login screen and finishes the host. The "" + mesg concatenation means a null
                // message shows as the text "null" rather than throwing.
                session.saveLoginOtp(AppConstants.logoutKey, AppConstants.zeroCode, AppConstants.zeroCode);
                Intent dologin = new Intent(getActivity(), LoginActivity.class);
                startActivity(dologin);
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                Toast.makeText(getActivity(), "" + mesg, Toast.LENGTH_LONG).show();
            } else if (status.equals("100")) {

                try {
                    // "100" treats mesg as a JSON object. A null body, the text "null", "" or "[]"
                    // is ignored with no feedback to the user.
                    responseJson = mesg;
                    if (responseJson == null || responseJson.equals("null")
                            || responseJson.equals("")
                            || responseJson.equals("[]")) {
                    } else {
                        JSONObject jsonObject = new JSONObject(responseJson);
                        // getString throws a JSONException for any missing key. That exception is
                        // caught below, so a reply without one of these fields opens nothing.
                        String message = jsonObject.getString("statuscode");
                        String msg = jsonObject.getString("status");
                        //pass sdk key and value here
                        if (message.equals("SUCCESS")) {
                            environment = jsonObject.getString("environment");
                            product = jsonObject.getString("product");
                            secret_key_timestamp = jsonObject.getString("secret_key_timestamp");
                            secret_key = jsonObject.getString("secret_key");
                            developer_key = jsonObject.getString("developer_key");
                            initiator_id = jsonObject.getString("initiator_id");
                            callback_url = jsonObject.getString("callback_url");
                            user_code = jsonObject.getString("user_code");
                            initiator_logo_url = jsonObject.getString("initiator_logo_url");
                            partner_name = jsonObject.getString("partner_name");


                            Intent intent = new Intent(getActivity(), EkoPayActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("environment", environment);
                            bundle.putString("product", product);
                            bundle.putString("secret_key_timestamp", secret_key_timestamp);
                            bundle.putString("secret_key", secret_key);
                            bundle.putString("developer_key", developer_key);
                            bundle.putString("initiator_id", initiator_id);
                            bundle.putString("callback_url", callback_url);
                            bundle.putString("user_code", user_code);
                            bundle.putString("initiator_logo_url", initiator_logo_url);
                            bundle.putString("partner_name", partner_name);
                            intent.putExtras(bundle);
                            // Started from the fragment, not the activity, so the result returns
                            // to this fragment's onActivityResult, where requestCode identifies
                            // it.
                            startActivityForResult(intent, requestCode);

                        } else {
                            Toast.makeText(getActivity(), "" + msg, Toast.LENGTH_SHORT).show();
                        }

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (status.equals("101")) {
                SweetAlertDialog error = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                error.setTitleText(getString(R.string.oops));
                error.setContentText(mesg);
                error.show();
            } else if (status.equals("FAILED")) {
                // "FAILED" goes straight to the login screen without changing the stored session,
                // unlike the "LOGOUT" branch.
                Intent dologin = new Intent(getActivity(), LoginActivity.class);
                startActivity(dologin);
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
            } else if (status.equals("ERROR")) {
                SweetAlertDialog error = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                error.setTitleText(getString(R.string.oops));
                error.setContentText(mesg);
                error.show();
            } else {
                // Any status not matched above gets a generic server-error dialog, and mesg is
                // ignored.
                SweetAlertDialog error = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                error.setTitleText(getString(R.string.oops));
                error.setContentText(getString(R.string.server));
                error.show();
            }

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Asks the server to call the user back by sending the API token to AppConstants.callMeUrl.
     * This is the only request that shows the blocking progress dialog, and onConfirm closes it
     * when the reply arrives.
     */
    public final void requestCallMe() {
        try {
            if (ConnectivityChecker.isConnected(getActivity())) {
                pDialog.setMessage(getActivity().getString(R.string.please_wait));
                showProgress();
                Map<String, String> params = new HashMap<>();
                params.put(AppConstants.apiTokenKey, session.getUserApiToken());
                params.put(AppConstants.formatKey, AppConstants.jsonKey);
                CallApi.getInstance(getActivity()).sendRequest(responseHandler, AppConstants.callMeUrl, params);
            } else {
                SweetAlertDialog error = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                error.setTitleText(getString(R.string.oops));
                error.setContentText(getString(R.string.network_conn));
                error.show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Despite the name, this requests the slider image list through BannerLoader from
     * AppConstants.sliderImagesUrl. It does not refresh the notice text, which comes from the
     * session.
     */
    public void fetchNotices() {
        try {
            if (ConnectivityChecker.isConnected(getActivity())) {
                Map<String, String> params = new HashMap<>();
                params.put(AppConstants.apiTokenKey, session.getUserApiToken());
                params.put(AppConstants.formatKey, AppConstants.jsonKey);
                BannerLoader.getInstance(getActivity()).fetch(responseHandler, AppConstants.sliderImagesUrl, params);
            } else {
                SweetAlertDialog error = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                error.setTitleText(getString(R.string.oops));
                error.setContentText(getString(R.string.network_conn));
                error.show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Both progress helpers check isShowing first, so calling them twice in a row does nothing
     * extra.
     */
    public final void hideProgress() {
        if (pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }

    public final void showProgress() {
        if (!pDialog.isShowing()) {
            pDialog.show();
        }
    }

    /**
     * Builds the tile list for a mode: 0 gives the short set and 1 the full set, and any other
     * value gives an empty list. Optional tiles appear only when their session flag is exactly
     * "true", so "TRUE" or "1" leaves a tile out.
     */
    public List<PagedItem> buildServiceList(int mode) {
        List<PagedItem> categoryList = new ArrayList<PagedItem>();
        try {
            if (mode == 0) {
                // The QR scan tile always comes first, and Call Me, the chat tile and the 9999
                // switch tile always come last. For example, in mode 0 with only prepaid and DTH
                // enabled, the list is 55, 1, 2, 1000, 1003, 9999, which is six tiles.
                categoryList.add(new PagedItem(55, R.drawable.qr_code_pay, getResources().getString(R.string.QR_SCAN_title), "55"));
                if (session.getPrepaid().equals("true")) {
                    categoryList.add(new PagedItem(1, R.drawable.ic_prepaid, getResources().getString(R.string.MOBILE_HOME), "1"));
                }
                if (session.getDth().equals("true")) {
                    categoryList.add(new PagedItem(2, R.drawable.ic_dishtv, getResources().getString(R.string.DTH_HOME), "2"));
                }
                if (session.getPostpaid().equals("true")) {
                    categoryList.add(new PagedItem(3, R.drawable.ic_postpaid, getResources().getString(R.string.POSTPAID_HOME), "3"));
                }
                if (session.getElectricity().equals("true")) {
                    categoryList.add(new PagedItem(8, R.drawable.ic_elect, getResources().getString(R.string.ELECTRICITY_HOME), "8"));
                }
                // The numbers passed here (1000, 1003, 9999 and those above) are the same values
                // the click handler in loadServiceGrid compares against.
                categoryList.add(new PagedItem(1000, R.drawable.question, getResources().getString(R.string.Call_Me), "1000"));
                categoryList.add(new PagedItem(1003, R.drawable.ic_whatsapp, getResources().getString(R.string.talk2us), "1003"));
                categoryList.add(new PagedItem(9999, R.drawable.ic_menu, getResources().getString(R.string.all_services), "9999"));
            } else if (mode == 1) {
                categoryList.add(new PagedItem(55, R.drawable.qr_code_pay, getResources().getString(R.string.QR_SCAN_title), "55"));
                if (session.getPrepaid().equals("true")) {
                    categoryList.add(new PagedItem(1, R.drawable.ic_prepaid, getResources().getString(R.string.MOBILE_HOME), "1"));
                }
                if (session.getDth().equals("true")) {
                    categoryList.add(new PagedItem(2, R.drawable.ic_dishtv, getResources().getString(R.string.DTH_HOME), "2"));
                }
                if (session.getPostpaid().equals("true")) {
                    categoryList.add(new PagedItem(3, R.drawable.ic_postpaid, getResources().getString(R.string.POSTPAID_HOME), "3"));
                }
                if (session.getElectricity().equals("true")) {
                    categoryList.add(new PagedItem(8, R.drawable.ic_elect, getResources().getString(R.string.ELECTRICITY_HOME), "8"));
                }
                if (session.getGas().equals("true")) {
                    categoryList.add(new PagedItem(9, R.drawable.ic_gas_icon, getResources().getString(R.string.GAS_HOME), "9"));
                }
                if (session.getWaterBill().equals("true")) {
                    categoryList.add(new PagedItem(10, R.drawable.ic_water, getResources().getString(R.string.WATER_HOME), "10"));
                }
                if (session.getDthConnection().equals("true")) {
                    categoryList.add(new PagedItem(7, R.drawable.ic_dish_conn, getResources().getString(R.string.DTH_CONN_HOME), "7"));
                }
                if (session.getBroadband().equals("true")) {
                    categoryList.add(new PagedItem(4, R.drawable.ic_router, getResources().getString(R.string.BROADBAND_HOME), "4"));
                }
                if (session.getLandline().equals("true")) {
                    categoryList.add(new PagedItem(5, R.drawable.ic_telephone, getResources().getString(R.string.LANDLINE_HOME), "5"));
                }
                if (session.getInsurance().equals("true")) {
                    categoryList.add(new PagedItem(11, R.drawable.ic_umbrella, getResources().getString(R.string.INSURANCE_HOME), "11"));
                }
                if (session.getBusBooking().equals("true")) {
                    categoryList.add(new PagedItem(12, R.drawable.ic_bus, getResources().getString(R.string.BUS_HOME), "12"));
                }
                // Utilities and wallet are added in mode 1 whatever the session flags say.
                categoryList.add(new PagedItem(18, R.drawable.ic_utilities, getResources().getString(R.string.UTILITIES_HOME), "18"));
                categoryList.add(new PagedItem(26, R.drawable.ic_wallet, getResources().getString(R.string.WALLET_HOME), "26"));

                if (session.getEnableFastag().equals("true")) {
                    categoryList.add(new PagedItem(28, R.drawable.ic_fastags, getResources().getString(R.string.fastag_HOME), "28"));
                }
                if (session.getIpayEnabled().equals("true")) {
                    // These three money-transfer tiles take their labels from names stored in the
                    // session, with a trailing newline added to each label.
                    categoryList.add(new PagedItem(13, R.drawable.ic_home_money, session.getIpayDmrName() + "\n", "13"));
                }
                if (session.getImpsEko().equals("true")) {
                    categoryList.add(new PagedItem(14, R.drawable.ic_money_four, session.getEkoName() + "\n", "14"));
                }
                if (session.getImpsTwo().equals("true")) {
                    categoryList.add(new PagedItem(15, R.drawable.ic_money_two, session.getClareName() + "\n", "15"));
                }
                categoryList.add(new PagedItem(1000, R.drawable.question, getResources().getString(R.string.Call_Me), "1000"));
                categoryList.add(new PagedItem(1003, R.drawable.ic_whatsapp, getResources().getString(R.string.talk2us), "1003"));
                categoryList.add(new PagedItem(9999, R.drawable.ic_menu, getResources().getString(R.string.all_services), "9999"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return categoryList;
    }

    /**
     * Fills the grid for the given mode and installs the click dispatcher. The mode value is
     * captured by the listener, so each call to reloadServices replaces both the adapter and the
     * listener.
     */
    public final void loadServiceGrid(final int mode) {
        try {
            // Modes 0 and 1 always add the QR tile first, so the list is empty, and the tab
            // hidden, only for other modes or when building fails before the first tile.
            if (buildServiceList(mode).size() > 0) {
                adapter = new HomeGridAdapter(getActivity(), buildServiceList(mode), "");
                gridView.setAdapter(adapter);
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                        // The list is built again on each click and indexed by position. This
                        // relies on the session flags being unchanged since the adapter was made,
                        // so that the same position still means the same tile.
                        int s = buildServiceList(mode).get(position).getPageSize();
                        Intent intent;
                        // Codes 1 to 11, 18, 26, 27 and 28 all open OperatorsActivity. They differ
                        // only in the title string and the plan-type extra that tell that screen
                        // which category to list.
                        if (s == 1) {
                            intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConstants.titleKey, getActivity().getResources().getString(R.string.TITLE_MOBILE_HOME));
                            intent.putExtra(AppConstants.planTypeKey, AppConstants.prepaidCategory);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (s == 2) {
                            intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConstants.titleKey, getActivity().getResources().getString(R.string.TITLE_DTH_HOME));
                            intent.putExtra(AppConstants.planTypeKey, AppConstants.dthCategory);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (s == 3) {
                            intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConstants.titleKey, getActivity().getResources().getString(R.string.TITLE_POSTPAID_HOME));
                            intent.putExtra(AppConstants.planTypeKey, AppConstants.postpaidCategory);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (s == 4) {
                            intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConstants.titleKey, getActivity().getResources().getString(R.string.TITLE_BROADBAND_HOME));
                            intent.putExtra(AppConstants.planTypeKey, AppConstants.broadbandCategory);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (s == 5) {
                            intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConstants.titleKey, getActivity().getResources().getString(R.string.TITLE_LANDLINE_HOME));
                            intent.putExtra(AppConstants.planTypeKey, AppConstants.landlineCategory);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (s == 6) {
                            intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConstants.titleKey, getActivity().getResources().getString(R.string.TITLE_DATACARD_HOME));
                            intent.putExtra(AppConstants.planTypeKey, AppConstants.dataCardCategory);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (s == 7) {
                            intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConstants.titleKey, getActivity().getResources().getString(R.string.TITLE_DTH_CONN_HOME));
                            intent.putExtra(AppConstants.planTypeKey, AppConstants.dthConnectionLabel);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (s == 8) {
                            intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConstants.titleKey, getActivity().getResources().getString(R.string.TITLE_ELECTRICITY_HOME));
                            intent.putExtra(AppConstants.planTypeKey, AppConstants.electricityCategory);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (s == 9) {
                            intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConstants.titleKey, getActivity().getResources().getString(R.string.TITLE_GAS_HOME));
                            intent.putExtra(AppConstants.planTypeKey, AppConstants.gasCategory);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (s == 10) {
                            intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConstants.titleKey, getActivity().getResources().getString(R.string.TITLE_WATER_HOME));
                            intent.putExtra(AppConstants.planTypeKey, AppConstants.waterBillCategory);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (s == 11) {
                            intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConstants.titleKey, getActivity().getResources().getString(R.string.TITLE_INSURANCE_HOME));
                            intent.putExtra(AppConstants.planTypeKey, AppConstants.insurancePaymentCategory);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (s == 18) {
                            intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConstants.titleKey, getActivity().getResources().getString(R.string.TITLE_UTILITIES_HOME));
                            intent.putExtra(AppConstants.planTypeKey, AppConstants.utilitiesCategory);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (s == 26) {
                            intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConstants.titleKey, getActivity().getResources().getString(R.string.TITLE_WALLET_HOME));
                            intent.putExtra(AppConstants.planTypeKey, AppConstants.walletsCategory);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (s == 27) {
                            intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConstants.titleKey, getActivity().getResources().getString(R.string.TITLE_LOAN_HOME));
                            intent.putExtra(AppConstants.planTypeKey, AppConstants.loanCategory);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (s == 28) {
                            intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConstants.titleKey, getActivity().getResources().getString(R.string.TITLE_FASTAG_HOME));
                            intent.putExtra(AppConstants.planTypeKey, AppConstants.fastagCategory);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (s == 12) {
                            Toast.makeText(getActivity(), getActivity().getString(R.string.coming_soon), Toast.LENGTH_SHORT).show();

                        } else if (s == 13) {  // DMR - IPAY

                            intent = new Intent(getActivity(), MoneyIPayActivity.class);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (s == 14) {  // DMR - EKO
                            intent = new Intent(getActivity(), MoneyActivity.class);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (s == 15) {  // DMR - CLARE
                            intent = new Intent(getActivity(), ClareMoneyActivity.class);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (s == 51) {  // LOAD MONEY
                            intent = new Intent(getActivity(), LoadMoneyActivity.class);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (s == 52) {  // Cash Withdrawal AEPS
                            // Code 52 configures the cash-withdrawal SDK with SSL pinning to
                            // AppConstants.aepsPinHost using a single pinned key, and with
                            // retailer details built from the session's API token. It then starts
                            // the SDK through its own start method instead of an Intent.
                            AepsConfiguration.Builder builder = new AepsConfiguration.Builder()
                                    .doRootCheck(false).doTestDeviceCheck(false).doVersionCheck(false)
                                    .sslPinning(new SslPinningConfiguration(true, AppConstants.aepsPinHost,
                                            Collections.singletonList(AppConstants.aepsPinKey)))
                                    .retailerDetail(new RetailerDetail(getSession(HomeFragment.this).getUserApiToken()));
                            SplashActivity.Companion.start(getActivity(), builder.build());
                        } else if (s == 53) {  // Settlement
                            intent = new Intent(getActivity(), SettlementActivity.class);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (s == 54) {
                            intent = new Intent(getActivity(), RLoadMoneyActivity.class);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (s == 55) {  // QR Scan and Pay
                            intent = new Intent(getActivity(), ScanPayActivity.class);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (s == 1000) {
                            startCallMe(HomeFragment.this);
                        } else if (s == 1001) {
                            // Codes 1001 and 1002 open the recharge and money-transfer history
                            // screens.
                            intent = new Intent(getActivity(), HistoryActivity.class);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (s == 1002) {
                            intent = new Intent(getActivity(), DMRHistoryActivity.class);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (s == 1003) {
                            // String.replace swaps every "TEXT" in the share URL template for the
                            // session's stored number. The result is opened with ACTION_VIEW from
                            // the fragment, without the slide transition used elsewhere.
                            Uri uri = Uri.parse(AppConstants.whatsappShareUrl.replace("TEXT",getSession(HomeFragment.this).getWhatsappNumber()));
                            Intent whatsAppIntent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(whatsAppIntent);
                        } else if (s == 9999) {
                            if (mode == 0) {
                                reloadServices(HomeFragment.this, 1);
                            } else {
                                reloadServices(HomeFragment.this, 0);
                            }

                        }
                    }
                });
            } else {
                // Hide the tab when there are no services
                rootView.findViewById(R.id.tab).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }


    /**
     * Binds recent transactions to the horizontal cards. It keeps a reference to the list passed
     * in, which onConfirm takes from DataStore.transactions, instead of copying it.
     */
    public class LastTransactionAdapter extends RecyclerView.Adapter<LastTransactionAdapter.TransactionViewHolder> {
        public List<TicketRecord> transactions;

        public class TransactionViewHolder extends RecyclerView.ViewHolder {
            public TextView mobileText, statusText, amountText, providerText, timeText;
            public ImageView providerIcon;
            /**
             * Shown only for pending transactions. Every branch of onBindViewHolder sets its
             * visibility, because recycled holders would otherwise keep the previous row's state.
             */
            public ProgressBar loadingBar;

            public TransactionViewHolder(View view) {
                super(view);
                loadingBar = (ProgressBar) view.findViewById(R.id.loading);
                mobileText = (TextView) view.findViewById(R.id.mn);
                amountText = (TextView) view.findViewById(R.id.amt);
                statusText = (TextView) view.findViewById(R.id.status_first);
                providerIcon = (ImageView) view.findViewById(R.id.provider_icon);
                providerText = (TextView) view.findViewById(R.id.provider);
                timeText = (TextView) view.findViewById(R.id.time);

            }
        }

        public LastTransactionAdapter(List<TicketRecord> flights) {
            this.transactions = flights;
        }

        @Override
        public void onBindViewHolder(final TransactionViewHolder holder, final int position) {


            try {
                // An empty list binds nothing. getItemCount also returns zero in that case, so
                // this method is not called for an empty list anyway.
                if (transactions.size() > 0 && transactions != null) {

                    if (transactions.get(position).getTicketStatus().equals(AppConstants.statusSuccess)) {
                        holder.loadingBar.setVisibility(View.GONE);
                        // The title is parsed as a number and printed back out, so "150" shows as
                        // "150.0". A non-numeric title throws here; the outer catch logs it and
                        // leaves that row showing whatever the recycled holder last held.
                        holder.amountText.setText(Double.valueOf(transactions.get(position).getTicketTitle()).toString());
                        holder.mobileText.setText(transactions.get(position).getTicketDate());
                        holder.statusText.setText(transactions.get(position).getTicketStatus());
                        holder.statusText.setTextColor(Color.parseColor(AppConstants.greenColor));
                        holder.providerText.setText(transactions.get(position).getTicketId());
                        // The icon URL joins the site URL, the session's icon path, the ticket id
                        // and the PNG extension. Rows with the same id therefore share one image.
                        String img = AppConstants.siteUrl + getSession(HomeFragment.this).getIcon() + transactions.get(position).getTicketId() + AppConstants.pngExtension;
                        ImageDisplay.displayImage(holder.providerIcon, img, null);
                        try {
                            // Remarks equal to AppConstants.nullString are shown as they are. Any
                            // other value is parsed as a date and reformatted, and if parsing
                            // fails the raw remarks are shown instead.
                            if (!transactions.get(position).getTicketRemarks().equals(AppConstants.nullString)) {
                                Date date = DateUtils.parse(transactions.get(position).getTicketRemarks());
                                holder.timeText.setText(DateUtils.format(date));
                            } else {
                                holder.timeText.setText(transactions.get(position).getTicketRemarks());
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            holder.timeText.setText(transactions.get(position).getTicketRemarks());
                            FirebaseCrashlytics.getInstance().recordException(ex);
                        }
                    } else if (transactions.get(position).getTicketStatus().equals(AppConstants.statusPending)) {
                        holder.loadingBar.setVisibility(View.VISIBLE);
                        holder.amountText.setText(Double.valueOf(transactions.get(position).getTicketTitle()).toString());
                        holder.mobileText.setText(transactions.get(position).getTicketDate());
                        holder.statusText.setText(transactions.get(position).getTicketStatus());
                        holder.statusText.setTextColor(Color.parseColor(AppConstants.blueColor));
                        holder.providerText.setText(transactions.get(position).getTicketId());
                        String img = AppConstants.siteUrl + getSession(HomeFragment.this).getIcon() + transactions.get(position).getTicketId() + AppConstants.pngExtension;
                        ImageDisplay.displayImage(holder.providerIcon, img, null);
                        try {
                            if (!transactions.get(position).getTicketRemarks().equals(AppConstants.nullString)) {
                                Date date = DateUtils.parse(transactions.get(position).getTicketRemarks());
                                holder.timeText.setText(DateUtils.format(date));
                            } else {
                                holder.timeText.setText(transactions.get(position).getTicketRemarks());
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            holder.timeText.setText(transactions.get(position).getTicketRemarks());
                            FirebaseCrashlytics.getInstance().recordException(ex);
                        }
                    } else if (transactions.get(position).getTicketStatus().equals(AppConstants.statusFailed)) {
                        holder.loadingBar.setVisibility(View.GONE);
                        holder.mobileText.setText(transactions.get(position).getTicketDate());
                        holder.amountText.setText(Double.valueOf(transactions.get(position).getTicketTitle()).toString());
                        holder.statusText.setText(transactions.get(position).getTicketStatus());
                        holder.statusText.setTextColor(Color.parseColor(AppConstants.redColor));
                        holder.providerText.setText(transactions.get(position).getTicketId());
                        String img = AppConstants.siteUrl + getSession(HomeFragment.this).getIcon() + transactions.get(position).getTicketId() + AppConstants.pngExtension;
                        ImageDisplay.displayImage(holder.providerIcon, img, null);
                        try {
                            if (!transactions.get(position).getTicketRemarks().equals(AppConstants.nullString)) {
                                Date date = DateUtils.parse(transactions.get(position).getTicketRemarks());
                                holder.timeText.setText(DateUtils.format(date));
                            } else {
                                holder.timeText.setText(transactions.get(position).getTicketRemarks());
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            holder.timeText.setText(transactions.get(position).getTicketRemarks());
                            FirebaseCrashlytics.getInstance().recordException(ex);
                        }
                    } else if (transactions.get(position).getTicketStatus().equals(AppConstants.statusRefund)) {
                        holder.loadingBar.setVisibility(View.GONE);
                        holder.mobileText.setText(transactions.get(position).getTicketDate());
                        holder.amountText.setText(Double.valueOf(transactions.get(position).getTicketTitle()).toString());
                        holder.statusText.setText(transactions.get(position).getTicketStatus());
                        holder.statusText.setTextColor(Color.parseColor(AppConstants.purpleColor));
                        holder.providerText.setText(transactions.get(position).getTicketId());
                        String img = AppConstants.siteUrl + getSession(HomeFragment.this).getIcon() + transactions.get(position).getTicketId() + AppConstants.pngExtension;
                        ImageDisplay.displayImage(holder.providerIcon, img, null);
                        try {
                            if (!transactions.get(position).getTicketRemarks().equals(AppConstants.nullString)) {
                                Date date = DateUtils.parse(transactions.get(position).getTicketRemarks());
                                holder.timeText.setText(DateUtils.format(date));
                            } else {
                                holder.timeText.setText(transactions.get(position).getTicketRemarks());
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            holder.timeText.setText(transactions.get(position).getTicketRemarks());
                            FirebaseCrashlytics.getInstance().recordException(ex);
                        }
                    } else {
                        holder.loadingBar.setVisibility(View.GONE);
                        holder.amountText.setText(Double.valueOf(transactions.get(position).getTicketTitle()).toString());
                        holder.mobileText.setText(transactions.get(position).getTicketDate());
                        holder.statusText.setText(transactions.get(position).getTicketStatus());
                        holder.statusText.setTextColor(Color.BLACK);
                        holder.providerText.setText(transactions.get(position).getTicketId());
                        String img = AppConstants.siteUrl + getSession(HomeFragment.this).getIcon() + transactions.get(position).getTicketId() + AppConstants.pngExtension;
                        ImageDisplay.displayImage(holder.providerIcon, img, null);
                        try {
                            if (!transactions.get(position).getTicketRemarks().equals(AppConstants.nullString)) {
                                Date date = DateUtils.parse(transactions.get(position).getTicketRemarks());
                                holder.timeText.setText(DateUtils.format(date));
                            } else {
                                holder.timeText.setText(transactions.get(position).getTicketRemarks());
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            holder.timeText.setText(transactions.get(position).getTicketRemarks());
                            FirebaseCrashlytics.getInstance().recordException(ex);
                        }

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
            }

        }

        @Override
        public int getItemCount() {
            // Throws if the list is null. The adapter is only created from onConfirm with the
            // shared DataStore list.
            return transactions.size();
        }

        @Override
        public TransactionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView adds each item view itself.
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.hori_view_last, parent, false);

            return new TransactionViewHolder(itemView);
        }
    }

    /**
     * Requests the recent transactions with the API token. When the reply arrives as "LAST",
     * onConfirm binds DataStore.transactions to a new adapter.
     */
    public final void fetchLastTransactions() {
        try {
            if (ConnectivityChecker.isConnected(getActivity())) {
                Map<String, String> params = new HashMap<>();
                params.put(AppConstants.apiTokenKey, session.getUserApiToken());
                params.put(AppConstants.formatKey, AppConstants.jsonKey);
                TransactionHistoryFetcher.getInstance(getActivity()).requestData(responseHandler, AppConstants.lastTenTxnsUrl, params);
            } else {
                SweetAlertDialog error = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                error.setTitleText(getString(R.string.oops));
                error.setContentText(getString(R.string.network_conn));
                error.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }


    /**
     * Returns one click handler for the three menu buttons. It matches the clicked view by
     * identity against the stored buttons, and closes the menu after any tap, including a tap on a
     * view that matches none of them.
     */
    public final View.OnClickListener createButtonListener() {
        try {
            return new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v == getReportFab(HomeFragment.this)) {
                        Intent chooseCat = new Intent(getActivity(), ReportServicesActivity.class);
                        getActivity().startActivity(chooseCat);
                        getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    } else if (v == getCallMeFab(HomeFragment.this)) {
                        startCallMe(HomeFragment.this);
                    } else if (v == getWhatsappFab(HomeFragment.this)) {
                        // Builds the same chat link as tile 1003, from the share URL template with
                        // "TEXT" replaced by the session's number.
                        Uri uri = Uri.parse(AppConstants.whatsappShareUrl.replace("TEXT",getSession(HomeFragment.this).getWhatsappNumber()));
                        Intent whatsAppIntent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(whatsAppIntent);
                    }
                    getFabMenu(HomeFragment.this).close(true);
                }
            };
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        // Reached only if creating the listener throws, in which case the button gets a null
        // listener.
        return null;
    }

    /**
     * Fills the slider from DataStore.bannerList, which onConfirm relies on being filled before
     * "899" arrives. An empty list falls back to one logo drawable, so the slider is never given
     * an empty set.
     */
    public final void loadBanners() {
        try {
            List<Banner> remoteBanners = new ArrayList<>();
            if (DataStore.bannerList.size() > 0 && DataStore.bannerList != null) {
                for (int i = 0; i < DataStore.bannerList.size(); i++) {
                    // Spaces in each banner URL are percent-encoded, so "a b.png" becomes
                    // "a%20b.png". No other characters are escaped.
                    remoteBanners.add(new RemoteBanner(DataStore.bannerList.get(i).getValue().replaceAll(" ", "%20")));
                }
            } else {
                remoteBanners.add(new DrawableBanner(R.drawable.logo));
            }

            bannerSlider.setBanners(remoteBanners);
            // The click listener does nothing, so tapping a banner has no effect.
            bannerSlider.setOnBannerClickListener(new OnBannerClickListener() {
                @Override
                public void onClick(int position) {
                }
            });
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }


    // Handle all OnClick()
    @Override
    public void onClick(View v) {
        // Handles the four shortcut views. Add money, the QR code and payment request each need
        // their session flag to be exactly "true", and otherwise show a coming-soon toast. Bank
        // details always opens its screen.
        Intent intent;
        try {
            switch (v.getId()) {
                case R.id.addmoney:
                    if (session.getNativeFlag().equals("true")) {
                        intent = new Intent(getActivity(), UsingUPIActivity.class);
                        getActivity().startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        break;
                    } else {
                        Toast.makeText(getActivity(), getActivity().getString(R.string.coming_soon), Toast.LENGTH_SHORT).show();
                        break;
                    }

                case R.id.barcode:
                    if (session.getShowQrCode().equals("true")) {
                        intent = new Intent(getActivity(), AcceptPaymentActivity.class);
                        getActivity().startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        break;
                    } else {
                        Toast.makeText(getActivity(), getActivity().getString(R.string.coming_soon), Toast.LENGTH_SHORT).show();
                        break;
                    }

                case R.id.payment_req:
                    if (session.getPay().equals("true")) {
                        intent = new Intent(getActivity(), PaymentRequestActivity.class);
                        getActivity().startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        break;
                    } else {
                        Toast.makeText(getActivity(), getActivity().getString(R.string.coming_soon), Toast.LENGTH_SHORT).show();
                        break;
                    }

                case R.id.bank_details:
                    intent = new Intent(getActivity(), BankDetailsActivity.class);
                    getActivity().startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    break;
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


    @Override
    public void onActivityResult(int reqCode, int responseCode,
                                 Intent data) {
        try {
            // Only results tagged with requestCode are handled. Both the OK and the cancelled
            // cases end by refreshing through fetchBalance.
            if (reqCode == requestCode) {
                if (responseCode == Activity.RESULT_OK) {
                    // The "result" extra is read on RESULT_OK but only logged, and only when
                    // AppConstants.initDone is set.
                    String result = data.getStringExtra("result");
                    if (AppConstants.initDone) {
                        Log.e(TAG, result.toString());

                    }

                } else if (responseCode == Activity.RESULT_CANCELED) {
                    if (data != null) {
                        String status = data.getStringExtra("result");
                        if (status != null) {
                            status.equalsIgnoreCase("");
                        }
                    }
                }
                // Re-running the login request after the launched activity closes brings the
                // session back in step with the server. A "SUCCESS" reply then also reloads the
                // notice and the recent transactions.
                fetchBalance();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Refreshes the balance by sending a full login request with the stored user name, password,
     * device id and registration id, plus the JSON format flag. The reply comes back to onConfirm,
     * where "SUCCESS" updates the notice, notifies the parent and reloads the recent transactions.
     */
    public final void fetchBalance() {
        try {
            if (ConnectivityChecker.isConnected(getActivity())) {
                HashMap<String, String> params = new HashMap<>();
                params.put(AppConstants.uidKey, session.getUserName());
                params.put(AppConstants.pwdKey, session.getUserPass());
                params.put(AppConstants.ipKey, session.getDeviceId());
                params.put(AppConstants.regIdKey, session.getReg());
                params.put(AppConstants.formatKey, AppConstants.jsonKey);
                // The user name and password are passed both as separate arguments and inside
                // params. The true argument is passed straight to LoginService.
                LoginService.getInstance(getActivity()).requestLogin(responseHandler, session.getUserName(),
                        session.getUserPass(), true, AppConstants.loginUrl, params);

            } else {
                SweetAlertDialog error = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                error.setTitleText(getString(R.string.oops));
                error.setContentText(getString(R.string.network_conn));
                error.show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    // Handle All Results
    @Override
    public void onResult(UserSession s, PaymentRequest r, String msg, String type) {
        try {
            if (s != null && r != null) {
                fetchBalance(); // Fetch Balance
            } else {
                if (msg.equals("log")) {
                    fetchRecentLog();
                }

            }
            // Repeats the ImageLoader initialisation guard from onCreate, so the singleton is
            // configured even if this listener is called before onCreate has run.
            ImageLoader imageLoader = ImageLoader.getInstance();
            if (!imageLoader.isInited()) {
                imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

}
