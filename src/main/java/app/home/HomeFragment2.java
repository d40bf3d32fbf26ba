/*
 * Runs a home screen fragment made of a banner slider, a scrolling notice line, a grid of service
 * tiles, a floating action menu and four shortcut views, each of which opens another activity or
 * sends a network request. Requests go out through helper singletons with responseHandler (this
 * fragment) as the callback, so every reply lands in onConfirm. onConfirm branches on a string
 * result code to redraw the notice, send the user to login or OTP, show dialogs, load banners or
 * start the external payment activity. Grid content comes from buildServiceList, which reads role
 * and feature flags from the UserSession on every call; setupServiceGrid switches between a short
 * list (mode 0) and a full list (mode 1). session and progressDialog are created in onCreate and
 * views are bound in onCreateView, and the request methods use both.
 */
package app.home;

import cn.pedant.SweetAlert.SweetAlertDialog;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import bannerslider.views.BannerSlider;

import com.bravovo.R;
import com.bravovo.activity.AboutUsActivity;
import com.bravovo.activity.AccountFillsActivity;
import com.bravovo.activity.BankDetailsActivity;
import com.bravovo.activity.ChangePasswordActivity;
import com.bravovo.activity.ContactUsActivity;
import com.bravovo.activity.CreateUserActivity;
import com.bravovo.activity.CreditandDebitActivity;
import com.bravovo.activity.DMRAccountFillsActivity;
import com.bravovo.activity.DMRFundReceivedActivity;
import com.bravovo.activity.DMRFundTransferActivity;
import com.bravovo.activity.DMRHistoryActivity;
import com.bravovo.activity.DownActivity;
import com.bravovo.activity.DthTollfreeActivity;
import com.bravovo.activity.ExpandableSocialListViewActivity;
import com.bravovo.activity.FeedbackActivity;
import com.bravovo.activity.FundReceivedActivity;
import com.bravovo.activity.FundTransferActivity;
import com.bravovo.activity.HistoryActivity;
import com.bravovo.activity.KycActivity;
import com.bravovo.activity.LoginActivity;
import com.bravovo.activity.MainProfileActivity;
import com.bravovo.activity.NotificationsActivity;
import com.bravovo.activity.OTPActivity;
import com.bravovo.activity.PaymentRequestActivity;
import com.bravovo.activity.PolicyActivity;
import com.bravovo.activity.ProfileActivity;
import com.bravovo.activity.ReportActivity;
import com.bravovo.activity.ReportServicesActivity;
import com.bravovo.activity.UserListActivity;
import com.bravovo.activity.UserPaymentRequestActivity;
import com.bravovo.secure.ForgotMpinActivity;
import com.bravovo.usingupi.activity.AcceptPaymentActivity;
import com.bravovo.usingupi.activity.UsingUPIActivity;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

import app.api.BannerLoader;
import app.api.CallApi;
import app.api.LoginService;
import app.api.LogoutHandler;
import app.config.AppConstants;
import app.config.NetworkUtils;
import app.core.config.DataStore;
import app.core.listener.ConfirmListener;
import app.core.listener.ResultListener;
import app.core.model.PagedItem;
import app.core.model.PaymentRequest;
import app.core.session.UserSession;
import app.history.ui.HomeGridAdapter;

import in.co.eko.ekopay.EkoPayActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The fragment fills three callback roles itself: View.OnClickListener for the four shortcut
 * views, ConfirmListener for network replies and ResultListener for session events. onCreate
 * stores this instance in responseHandler and sessionListener, so every helper calls back into the
 * same object.
 */
public class HomeFragment2 extends Fragment implements View.OnClickListener, ConfirmListener, ResultListener {
    /**
     * Inflated layout, kept so later callbacks such as onConfirm, setupServiceGrid and the menu
     * toggle can look up views by id after onCreateView returns; it is null before onCreateView
     * runs.
     */
    public View rootView;
    public TextView servicesTitle;
    public TextView marqueeText;
    /**
     * Created in onCreate. Every flag check and every request parameter reads through this object.
     */
    public UserSession session;
    /**
     * Non-cancelable dialog that only sendCallMeRequest shows and only hideProgress dismisses, so
     * it stays up until a reply reaches onConfirm.
     */
    public ProgressDialog progressDialog;
    public BannerSlider bannerSlider;
    public GridView servicesGrid;
    /**
     * Parent of the three action buttons; the listener built by createServiceClickListener closes
     * it after each button tap.
     */
    public FloatingActionMenu fabMenu;
    /**
     * The three menu buttons start hidden. While the menu is open only callFab and whatsappFab are
     * made visible, and reportFab stays hidden in both states.
     */
    public FloatingActionButton reportFab, callFab, whatsappFab;
    /**
     * Replaced by a new adapter each time setupServiceGrid runs with a non-empty list.
     */
    public HomeGridAdapter serviceAdapter;
    /**
     * Class name written to Crashlytics as the log line before each recorded exception.
     */
    public static final String TAG = HomeFragment2.class.getSimpleName();
    /**
     * Its spinner is switched on in onRefresh and switched off at the start of every onConfirm,
     * whichever request answered.
     */
    public SwipeRefreshLayout swipeRefresh;

    /**
     * Points at this fragment and is passed to every request helper, which is how all replies
     * reach onConfirm.
     */
    public ConfirmListener responseHandler;
    public ResultListener sessionListener;
    /**
     * Copied once in onCreate from the static AppConstants.secondaryHelper, so a later change to
     * that static is not seen here. After a SUCCESS reply it receives onResult with fixed codes; a
     * null value skips that call.
     */
    public ResultListener secondaryListener;

    /**
     * Holds the raw message of the latest "100" reply. The starting "0" is overwritten before
     * anything parses it.
     */
    public String responseJson = "0";
    /**
     * Request code used when starting the payment activity from onConfirm. onActivityResult reacts
     * only to results carrying this same value.
     */
    public int requestCode = 10923;
    /**
     * Configuration copied from a successful "100" reply and forwarded to the payment activity as
     * bundle extras with the same key names as in the JSON. All stay empty strings until such a
     * reply arrives, and afterwards they keep the last values read.
     */
    public String ekoEnvironment = "", ekoProduct = "", secretKeyTimestamp = "", secretKey = "", developerKey = "", initiatorId = "", callbackUrl = "", userCode = "", initiatorLogoUrl = "", partnerName = "";


    /**
     * Sends the call-back request with the user's API token and the JSON format flag through
     * CallApi, with this fragment as callback. The progress dialog is shown first and is hidden
     * only when onConfirm runs for the reply. When offline, a warning dialog appears and nothing
     * is sent.
     */
    public final void sendCallMeRequest() {
        try {
            if (NetworkUtils.ConnectivityChecker.isConnected(getActivity())) {

                // The dialog instance is shared for the fragment's lifetime, so its message is set
                // again before each use.
                progressDialog.setMessage(getActivity().getString(R.string.please_wait));
                showProgress();
                Map<String, String> params = new HashMap<>();
                params.put(AppConstants.apiTokenKey, session.getUserApiToken());
                params.put(AppConstants.formatKey, AppConstants.jsonKey);
                CallApi.getInstance(getActivity()).sendRequest(responseHandler, AppConstants.callMeUrl, params);

            } else {
                // Offline path: no request goes out, so the progress dialog is never shown here
                // and needs no hiding.
                SweetAlertDialog dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText(getString(R.string.oops));
                dialog.setContentText(getString(R.string.network_conn));
                dialog.show();
            }
        } catch (Exception ex) {

            // Any exception raised while building or sending the request is recorded to
            // Crashlytics under TAG instead of propagating to the caller.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
            ex.printStackTrace();
        }
    }

    /**
     * Builds the click listener for the three menu buttons. It tells them apart by comparing the
     * clicked view by reference against reportFab, callFab and whatsappFab, so those fields must
     * already be bound, as onCreateView does before calling this. Each call returns a new
     * instance; null comes back only if construction throws.
     */
    public final View.OnClickListener createServiceClickListener() {
        try {
            return new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // The report button opens the report services screen with the slide-in
                    // animation used by most tiles.
                    if (v == reportFab) {
                        Intent i = new Intent(getActivity(), ReportServicesActivity.class);
                        getActivity().startActivity(i);

                        getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    } else if (v == callFab) {
                        // Call-me goes through sendCallMeRequest, which shows the progress dialog
                        // until onConfirm receives the reply.
                        sendCallMeRequest();
                    } else if (v == whatsappFab) {

                        // The placeholder TEXT in the configured share URL is replaced with the
                        // session's number. An ACTION_VIEW intent then lets the system choose an
                        // app that handles that URI.
                        Uri uri = Uri.parse(AppConstants.whatsappShareUrl.replace("TEXT", session.getWhatsappNumber()));
                        Intent i = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(i);
                    }
                    // Runs after every branch, so the menu animates shut once a destination is
                    // launched or a request is sent.
                    fabMenu.close(true);
                }
            };
        } catch (Exception ex) {

            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
            ex.printStackTrace();
        }

        return null;
    }

    /**
     * Fills the grid from buildServiceList(mode) and wires the item taps; mode is final so the
     * anonymous listener can capture it. The list is rebuilt from current session flags for the
     * size check, again for the adapter, and again on every tap. When the list is empty, the view
     * with id tab is hidden instead and any earlier adapter is left in place.
     */
    public final void setupServiceGrid(final int mode) {

        try {
            // The list is empty only for a mode other than 0 or 1, or when reading the session
            // throws before the first tile is added. Otherwise both modes end with the 9999 toggle
            // tile, so the size is at least one.
            if (buildServiceList(mode).size() > 0) {

                serviceAdapter = new HomeGridAdapter(getActivity(), buildServiceList(mode), "");
                servicesGrid.setAdapter(serviceAdapter);


                servicesGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                        // The tapped position is looked up in a freshly built list for the same
                        // mode, and its number is matched in the branches below. These numbers
                        // mirror the first argument given to each PagedItem in buildServiceList,
                        // so a new tile needs both an entry there and a branch here. Example: in
                        // mode 0, for an SDealer with only the add flag on, position 1 holds the
                        // 102 tile and opens CreditandDebitActivity.
                        int id = buildServiceList(mode).get(i).getPageSize();
                        if (id == 0) {
                            Intent intent = new Intent(getActivity(), ReportActivity.class);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

                        } else if (id == 1) {

                            Intent intent = new Intent(getActivity(), KycActivity.class);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (id == 2) {
                            Intent intent = new Intent(getActivity(), HistoryActivity.class);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

                        } else if (id == 3) {
                            Intent intent = new Intent(getActivity(), DMRHistoryActivity.class);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

                        } else if (id == 101) {
                            Intent intent = new Intent(getActivity(), CreateUserActivity.class);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (id == 102) {
                            Intent intent = new Intent(getActivity(), CreditandDebitActivity.class);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (id == 103) {
                            // The three user-list tiles share UserListActivity and differ only in
                            // the role extra. Unlike most tiles, they start through the fragment's
                            // own startActivity and use the right-to-left animation.
                            Intent intent = new Intent(getActivity(), UserListActivity.class);
                            intent.putExtra(AppConstants.roleKey, "MDealer");
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                        } else if (id == 104) {
                            Intent intent = new Intent(getActivity(), UserListActivity.class);
                            intent.putExtra(AppConstants.roleKey, "Dealer");
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                        } else if (id == 105) {
                            Intent intent = new Intent(getActivity(), UserListActivity.class);
                            intent.putExtra(AppConstants.roleKey, "Vendor");
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                        } else if (id == 106) {
                            Intent intent = new Intent(getActivity(), UserPaymentRequestActivity.class);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (id == 107) {
                            Intent intent = new Intent(getActivity(), DownActivity.class);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (id == 6) {

                            Intent intent = new Intent(getActivity(), PaymentRequestActivity.class);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (id == 7) {

                            Intent intent = new Intent(getActivity(), AccountFillsActivity.class);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (id == 8) {

                            Intent intent = new Intent(getActivity(), DMRAccountFillsActivity.class);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (id == 9) {

                            Intent intent = new Intent(getActivity(), FundTransferActivity.class);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (id == 10) {

                            Intent intent = new Intent(getActivity(), DMRFundTransferActivity.class);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (id == 11) {

                            Intent intent = new Intent(getActivity(), FundReceivedActivity.class);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (id == 12) {

                            Intent intent = new Intent(getActivity(), DMRFundReceivedActivity.class);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (id == 4) {
                            Intent intent = new Intent(getActivity(), ExpandableSocialListViewActivity.class);

                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

                        } else if (id == 5) {
                            Intent intent = new Intent(getActivity(), BankDetailsActivity.class);

                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (id == 13) {
                            Intent intent = new Intent(getActivity(), NotificationsActivity.class);

                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (id == 14) {
                            // ProfileActivity opens only when both GST flags read exactly "true".
                            // Every other combination, including just one flag set, opens
                            // MainProfileActivity. The transition is applied after either branch.
                            if (session.getCheckGst().equals("true") && session.getForceGst().equals("true")) {
                                Intent intent = new Intent(getActivity(), ProfileActivity.class);

                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(getActivity(), MainProfileActivity.class);

                                startActivity(intent);
                            }
                            getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                        } else if (id == 15) {
                            Intent intent = new Intent(getActivity(), ChangePasswordActivity.class);

                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

                        } else if (id == 16) {
                            Intent intent = new Intent(getActivity(), DthTollfreeActivity.class);

                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (id == 17) {
                            Intent intent = new Intent(getActivity(), FeedbackActivity.class);

                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (id == 18) {
                            Intent intent = new Intent(getActivity(), AboutUsActivity.class);

                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (id == 19) {
                            Intent intent = new Intent(getActivity(), ContactUsActivity.class);

                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

                        } else if (id == 20) {
                            // The logout tile only sends the request. Leaving the screen happens
                            // later in onConfirm, whose LOGOUT branch stores the logged-out state
                            // and opens LoginActivity.
                            requestLogout();
                        } else if (id == 21) {
                            // The four policy tiles reuse PolicyActivity. Each passes a localized
                            // title and a page address made by appending a fixed path to
                            // AppConstants.siteUrl, under typeKey.
                            Intent intent = new Intent(getActivity(), PolicyActivity.class);
                            intent.putExtra(AppConstants.titleKey, getActivity().getResources().getString(R.string.title_nav_term));
                            intent.putExtra(AppConstants.typeKey, AppConstants.siteUrl + "/terms-conditions");
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                        } else if (id == 22) {
                            Intent intent = new Intent(getActivity(), PolicyActivity.class);
                            intent.putExtra(AppConstants.titleKey, getActivity().getResources().getString(R.string.title_nav_privacy_policy));
                            intent.putExtra(AppConstants.typeKey, AppConstants.siteUrl + "/privacy-policy");
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                        } else if (id == 23) {
                            Intent intent = new Intent(getActivity(), PolicyActivity.class);
                            intent.putExtra(AppConstants.titleKey, getActivity().getResources().getString(R.string.title_nav_refund_policy));
                            intent.putExtra(AppConstants.typeKey, AppConstants.siteUrl + "/refund-policy");
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                        } else if (id == 24) {
                            Intent intent = new Intent(getActivity(), PolicyActivity.class);
                            intent.putExtra(AppConstants.titleKey, getActivity().getResources().getString(R.string.title_nav_payment_terms));
                            intent.putExtra(AppConstants.typeKey, AppConstants.siteUrl + "/payment-terms");
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);

                        } else if (id == 25) {
                            // The forgot-PIN tile opens its screen with the right-to-left
                            // animation, like the policy tiles.
                            Intent intent = new Intent(getActivity(), ForgotMpinActivity.class);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                        } else if (id == 9999) {

                            // toggles between the short and the full service list
                            if (mode == 0) {

                                // Re-running setup with the other mode replaces both the adapter
                                // and the item listener, so the next tap reads positions from the
                                // new list.
                                setupServiceGrid(1);


                            } else {

                                setupServiceGrid(0);

                            }
                        }
                    }
                });
            } else {
                // With no tiles, the whole tab section is hidden rather than showing an empty
                // grid.
                rootView.findViewById(R.id.tab).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);

        }

    }

    /**
     * Shows the dialog only when it is not already visible, so repeated call-me taps before a
     * reply do not call show again.
     */
    public final void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }


    /**
     * Dismisses only when the dialog is visible. This lets onConfirm call it for every reply,
     * including replies to requests that never showed the dialog.
     */
    public final void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Turns DataStore.bannerList into slider banners. Each stored value becomes a remote banner
     * with spaces encoded, so "a b.png" becomes "a%20b.png", and an empty list falls back to a
     * single logo drawable. onConfirm calls this on a "899" reply.
     */
    public final void loadBanners() {

        try {

            List<bannerslider.banners.Banner> remoteBanners = new ArrayList<>();

            if (DataStore.bannerList.size() > 0 && DataStore.bannerList != null) {
                for (int i = 0; i < DataStore.bannerList.size(); i++) {

                    // replaceAll treats the single space as a regex that matches each space one by
                    // one. Only spaces are encoded; every other character passes through
                    // unchanged.
                    remoteBanners.add(new bannerslider.banners.RemoteBanner(DataStore.bannerList.get(i).getValue().replaceAll(" ", "%20")));


                }
            } else {

                // The fallback keeps the slider from being empty when no banner URLs are stored.
                remoteBanners.add(new bannerslider.banners.DrawableBanner(R.drawable.logo));
            }
            bannerSlider.setBanners(remoteBanners);

            // The banner click listener has an empty body, so tapping a banner does nothing.
            bannerSlider.setOnBannerClickListener(new bannerslider.events.OnBannerClickListener() {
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

    /**
     * Sends the logout request with the API token and JSON format flag through LogoutHandler, with
     * this fragment as callback. Unlike sendCallMeRequest, it shows no progress dialog. It is
     * reached from tile 20 and from onResult with code "log"; when offline it shows the network
     * warning and sends nothing.
     */
    public void requestLogout() {
        try {
            if (NetworkUtils.ConnectivityChecker.isConnected(getActivity())) {
                Map<String, String> params = new HashMap<>();
                params.put(AppConstants.apiTokenKey, session.getUserApiToken());
                params.put(AppConstants.formatKey, AppConstants.jsonKey);
                LogoutHandler.getInstance(getActivity()).sendRequest(responseHandler, AppConstants.logoutUrl, params);
            } else {
                SweetAlertDialog dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText(getString(R.string.oops));
                dialog.setContentText(getString(R.string.network_conn));
                dialog.show();
            }
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
            ex.printStackTrace();
        }

    }

    /**
     * Reacts only to the payment activity started with requestCode; results with other codes are
     * ignored. Once the code matches, a login refresh follows whatever the result code was, so the
     * session data is fetched again after the payment screen closes.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        try {
            if (requestCode == this.requestCode) {
                if (resultCode == Activity.RESULT_OK) {
                    String result = data.getStringExtra("result");

                    // The returned result string is logged only when AppConstants.initDone is set.
                    if (AppConstants.initDone) Log.e(TAG, result.toString());
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    if (data != null) {
                        String result = data.getStringExtra("result");
                        if (result != null) if (result.equalsIgnoreCase("")) {


                        }
                    }
                }
                // Reached for OK, cancelled and any other result code alike, as long as the
                // request code matched.
                requestSessionRefresh();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Handles every reply sent through responseHandler. It first stops the pull-to-refresh spinner
     * and hides the progress dialog, whichever request answered, then branches on the exact,
     * case-sensitive result code. Codes not listed fall through to a generic server-error dialog.
     * Exceptions are recorded to Crashlytics after the spinner and dialog have already been
     * cleared.
     */
    @Override
    public void onConfirm(String resultCode, String message) {

        try {
            swipeRefresh.setRefreshing(false);
            hideProgress();
            if (resultCode.equals("SUCCESS")) {

                // Notices longer than one character are shown as single-line HTML with the view
                // selected, which starts marquee scrolling when the layout sets marquee
                // ellipsizing. Otherwise the notice block is hidden. This repeats the check in
                // onCreateView so a refreshed session can update the line.
                if (session.getNoticesHtml().length() > 1) {
                    marqueeText.setText(Html.fromHtml(session.getNoticesHtml()));
                    marqueeText.setSingleLine(true);
                    marqueeText.setSelected(true);
                } else {
                    rootView.findViewById(R.id.notice).setVisibility(View.GONE);


                }
                // After a SUCCESS reply, passes this fragment's session, no payment request and
                // the fixed codes "1" and "2" to the listener taken from
                // AppConstants.secondaryHelper.
                if (secondaryListener != null) {
                    secondaryListener.onResult(session, null, "1", "2");
                }

            } else if (resultCode.equals("LOGINOTP")) {

                // Opens OTP verification and finishes the host activity, so pressing back does not
                // return to this screen.
                Intent i = new Intent(getActivity(), OTPActivity.class);

                startActivity(i);

                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
            } else if (resultCode.equals("899")) {

                // Code "899" only redraws the banners from DataStore.bannerList; the reply message
                // is not read here.
                loadBanners();
            } else if (resultCode.equals("CALL")) {
                // The dialog title is the literal code CALL and its body is the server message.
                SweetAlertDialog dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE);
                dialog.setTitleText(resultCode);
                dialog.setContentText(message);
                dialog.show();
            } else if (resultCode.equals("LOGOUT")) {
                // Stores logoutKey and two zero codes through saveLoginOtp before opening
                // LoginActivity. It then finishes the host activity and shows the server message
                // as a long toast.
                session.saveLoginOtp(AppConstants.logoutKey, AppConstants.zeroCode, AppConstants.zeroCode);
                Intent i = new Intent(getActivity(), LoginActivity.class);

                startActivity(i);

                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                Toast.makeText(getActivity(), "" + message, Toast.LENGTH_LONG).show();
            } else if (resultCode.equals("100")) {
                // Code "100" carries a JSON string in message; the literal "null", the empty
                // string and "[]" are ignored silently. On statuscode SUCCESS, ten values are read
                // into the fields and passed as extras to EkoPayActivity, started with requestCode
                // so its result returns to onActivityResult. A missing key makes getString throw,
                // and the inner catch only prints the trace. In that case no activity starts, and
                // the fields read before the missing key keep their new values.
                try {
                    responseJson = message;
                    if (responseJson != null && !responseJson.equals("null")) {
                        if (responseJson != null && !responseJson.equals("") && !responseJson.equals("[]")) {

                            // Example: {"statuscode":"FAILED","status":"Try later"} reads both
                            // keys, skips the configuration block and shows "Try later" as a short
                            // toast.
                            JSONObject jsonObject = new JSONObject(responseJson);
                            String statuscode = jsonObject.getString("statuscode");
                            String status = jsonObject.getString("status");
                            if (statuscode.equals("SUCCESS")) {
                                ekoEnvironment = jsonObject.getString("environment");
                                ekoProduct = jsonObject.getString("product");
                                secretKeyTimestamp = jsonObject.getString("secret_key_timestamp");
                                secretKey = jsonObject.getString("secret_key");
                                developerKey = jsonObject.getString("developer_key");
                                initiatorId = jsonObject.getString("initiator_id");
                                callbackUrl = jsonObject.getString("callback_url");
                                userCode = jsonObject.getString("user_code");
                                initiatorLogoUrl = jsonObject.getString("initiator_logo_url");
                                partnerName = jsonObject.getString("partner_name");

                                Intent mIntent = new Intent(getActivity(), EkoPayActivity.class);
                                Bundle mBundle = new Bundle();
                                mBundle.putString("environment", ekoEnvironment);
                                mBundle.putString("product", ekoProduct);
                                mBundle.putString("secret_key_timestamp", secretKeyTimestamp);
                                mBundle.putString("secret_key", secretKey);
                                mBundle.putString("developer_key", developerKey);
                                mBundle.putString("initiator_id", initiatorId);
                                mBundle.putString("callback_url", callbackUrl);
                                mBundle.putString("user_code", userCode);
                                mBundle.putString("initiator_logo_url", initiatorLogoUrl);
                                mBundle.putString("partner_name", partnerName);
                                mIntent.putExtras(mBundle);
                                // Uses the fragment's startActivityForResult, so the result is
                                // delivered to this fragment's onActivityResult.
                                startActivityForResult(mIntent, requestCode);
                            } else {

                                Toast.makeText(getActivity(), "" + status, Toast.LENGTH_SHORT).show();

                            }

                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else if (resultCode.equals("101")) {
                // "101" and "ERROR" both show the server message in a warning dialog. The final
                // fallback shows a fixed server string instead of the message.
                SweetAlertDialog dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText(getString(R.string.oops));
                dialog.setContentText(message);
                dialog.show();
            } else if (resultCode.equals("FAILED")) {
                // FAILED returns to login without writing session data or showing the message,
                // unlike LOGOUT.
                Intent i = new Intent(getActivity(), LoginActivity.class);

                startActivity(i);

                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
            } else if (resultCode.equals("ERROR")) {
                SweetAlertDialog dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText(getString(R.string.oops));
                dialog.setContentText(message);
                dialog.show();
            } else {
                SweetAlertDialog dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText(getString(R.string.oops));
                dialog.setContentText(getString(R.string.server));
                dialog.show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Sets up non-view state: the session, the self-references used as callbacks, the progress
     * dialog and the shared image loader. It also stores this fragment in the static
     * AppConstants.tertiaryHelper, so each new instance replaces the previous one there.
     * getActivity() is available here because onCreate runs after the fragment is attached.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {


        // Keeps the soft keyboard hidden when the screen opens. This goes through the host
        // activity's window because a fragment has no window of its own.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);


        session = new UserSession(getActivity());
        responseHandler = this;
        sessionListener = this;
        AppConstants.tertiaryHelper = this;
        // Read once here; onConfirm later calls it only when it is non-null.
        secondaryListener = AppConstants.secondaryHelper;
        progressDialog = new ProgressDialog(getActivity());
        // Not cancelable, so once shown only hideProgress, reached through onConfirm, can dismiss
        // it.
        progressDialog.setCancelable(false);


        // The image loader is a process-wide singleton. Initializing it only when not yet inited
        // avoids setting it up twice if another screen already did; onResult repeats the same
        // check.
        com.nostra13.universalimageloader.core.ImageLoader loader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
        if (!loader.isInited()) {
            loader.init(com.nostra13.universalimageloader.core.ImageLoaderConfiguration.createDefault(getActivity()));
        }


    }

    /**
     * Inflates the layout, binds views and listeners, fills the notice line and grid from the
     * current session, and sends the request from requestEkoConfig. swipeRefresh, marqueeText and
     * bannerSlider, which onConfirm touches, are all bound before that request goes out. The grid
     * and menu are wired afterwards.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_sdhome, container, false);


        CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView.findViewById(R.id.coordinatorhome);

        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swirefersh);


        swipeRefresh.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green, R.color.swipe_blue);

        swipeRefresh
                .setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

                    @Override
                    public void onRefresh() {

                        // Refreshes only with a stored API token that is neither null nor "0" and
                        // a login state other than "logout"; otherwise a generic toast appears.
                        // setRefreshing(true) keeps the spinner up until onConfirm clears it.
                        if (session.getUserApiToken() != null && !session.getUserApiToken().equals("0") && !session.getUserLogin().equals("logout")) {

                            swipeRefresh.setRefreshing(true);
                            requestSessionRefresh();
                        } else {
                            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.something), Toast.LENGTH_LONG).show();

                        }


                    }
                });


        marqueeText = (TextView) rootView.findViewById(R.id.marqueetext);

        // Notice text of length zero or one hides the whole notice block instead of scrolling.
        if (session.getNoticesHtml().length() > 1) {
            marqueeText.setText(Html.fromHtml(session.getNoticesHtml()));
            marqueeText.setSingleLine(true);
            marqueeText.setSelected(true);
        } else {
            rootView.findViewById(R.id.notice).setVisibility(View.GONE);


        }
        bannerSlider = (BannerSlider) rootView.findViewById(R.id.banner_slider1);

        // Sends the API token to AppConstants.sliderImagesUrl through BannerLoader; its reply
        // reaches onConfirm.
        requestEkoConfig();
        servicesTitle = (TextView) rootView.findViewById(R.id.textbox);
        servicesGrid = (GridView) rootView.findViewById(R.id.gridviewtab);

        // The grid starts with the short list, and the 9999 tile switches to the full one.
        setupServiceGrid(0);


        servicesTitle.setText(getString(R.string.SERVICES));


        reportFab = (FloatingActionButton) rootView.findViewById(R.id.report);
        callFab = (FloatingActionButton) rootView.findViewById(R.id.callme);
        whatsappFab = (FloatingActionButton) rootView.findViewById(R.id.whatsapp);

        // All three menu buttons start hidden. The toggle listener below shows only callme and
        // whatsapp while the menu is open.
        rootView.findViewById(R.id.report).setVisibility(View.GONE);
        rootView.findViewById(R.id.callme).setVisibility(View.GONE);
        rootView.findViewById(R.id.whatsapp).setVisibility(View.GONE);

        fabMenu = (FloatingActionMenu) rootView.findViewById(R.id.fab_menu);

        fabMenu.setOnMenuToggleListener(new FloatingActionMenu.OnMenuToggleListener() {
            @Override
            public void onMenuToggle(boolean opened) {
                if (opened) {
                    rootView.findViewById(R.id.report).setVisibility(View.GONE);
                    rootView.findViewById(R.id.callme).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.whatsapp).setVisibility(View.VISIBLE);
                } else {
                    rootView.findViewById(R.id.report).setVisibility(View.GONE);
                    rootView.findViewById(R.id.callme).setVisibility(View.GONE);
                    rootView.findViewById(R.id.whatsapp).setVisibility(View.GONE);
                }
            }
        });
        // Each button gets its own listener instance. Every instance identifies the source by
        // reference against the fields assigned just above.
        reportFab.setOnClickListener(createServiceClickListener());
        callFab.setOnClickListener(createServiceClickListener());
        whatsappFab.setOnClickListener(createServiceClickListener());

        // A tap on the menu container closes it when it is open.
        fabMenu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (fabMenu.isOpened()) {
                    fabMenu.close(true);
                }
            }
        });

        // These four shortcut views route to this fragment's onClick, which branches on the view
        // id.
        rootView.findViewById(R.id.addmoney).setOnClickListener(this);
        rootView.findViewById(R.id.barcode).setOnClickListener(this);
        rootView.findViewById(R.id.payment_req).setOnClickListener(this);
        rootView.findViewById(R.id.bank_details).setOnClickListener(this);


        return rootView;
    }

    /**
     * Repeats the login with the stored username, password, device id and registration id plus the
     * JSON flag, through LoginService with this fragment as callback. The reply is handled in
     * onConfirm, whose SUCCESS branch redraws the notice line and notifies secondaryListener. It
     * is called from pull-to-refresh, onActivityResult and onResult.
     */
    public final void requestSessionRefresh() {

        try {
            if (NetworkUtils.ConnectivityChecker.isConnected(getActivity())) {

                Map<String, String> params = new HashMap<String, String>();

                params.put(AppConstants.uidKey, session.getUserName());
                params.put(AppConstants.pwdKey, session.getUserPass());
                params.put(AppConstants.ipKey, session.getDeviceId());
                params.put(AppConstants.regIdKey, session.getReg());


                params.put(AppConstants.formatKey, AppConstants.jsonKey);

                // The username and password go both as arguments and inside params, and the
                // boolean argument is true on this path.
                LoginService.getInstance(getActivity()).requestLogin(responseHandler, session.getUserName(), session.getUserPass(), true, AppConstants.loginUrl, params);

            } else {
                // Offline: a warning dialog replaces the request. When this comes from
                // pull-to-refresh, the spinner set in onRefresh is not cleared here.
                SweetAlertDialog dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText(getString(R.string.oops));
                dialog.setContentText(getString(R.string.network_conn));
                dialog.show();
            }
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
            ex.printStackTrace();
        }
    }

    /**
     * Posts the API token and JSON flag to AppConstants.sliderImagesUrl through
     * BannerLoader.fetch, with this fragment as callback. onConfirm has branches for both "899",
     * which redraws the banners, and "100", which starts the payment activity; which code the
     * reply carries is set by the helper.
     */
    public void requestEkoConfig() {

        try {
            if (NetworkUtils.ConnectivityChecker.isConnected(getActivity())) {

                Map<String, String> params = new HashMap<String, String>();

                params.put(AppConstants.apiTokenKey, session.getUserApiToken());
                params.put(AppConstants.formatKey, AppConstants.jsonKey);
                BannerLoader.getInstance(getActivity()).fetch(responseHandler, AppConstants.sliderImagesUrl, params);

            } else {
                SweetAlertDialog dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText(getString(R.string.oops));
                dialog.setContentText(getString(R.string.network_conn));
                dialog.show();
            }
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
            ex.printStackTrace();
        }
    }

    /**
     * Receives session events. When both a session and a payment request are present, it re-runs
     * the login refresh; otherwise the code "log" triggers logout. In every case it then makes
     * sure the image loader is initialized. The session parameter shadows the field, and the
     * refresh itself reads the field.
     */
    @Override
    public void onResult(UserSession session, PaymentRequest result, String resultCode, String message) {

        try {
            if (session != null && result != null) {

                requestSessionRefresh();
            } else if (resultCode.equals("log")) {
                requestLogout();
            }

            com.nostra13.universalimageloader.core.ImageLoader loader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
            if (!loader.isInited()) {
                loader.init(com.nostra13.universalimageloader.core.ImageLoaderConfiguration.createDefault(getActivity()));
            }
        } catch (Exception ex) {
            // Unlike the other handlers, this catch records to Crashlytics without printing a
            // stack trace.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    /**
     * Builds the tiles for a grid mode from the session. Each PagedItem gets a number, an icon, a
     * label and the same number as a string. Mode 0 gives the role's management tiles and then the
     * 9999 toggle; mode 1 gives the same role tiles, then the general menu, again ending in 9999;
     * any other mode gives an empty list. Roles are matched by exact string, so an unrecognized
     * role simply gets no role tiles.
     */
    public List<PagedItem> buildServiceList(int mode) {
        List<PagedItem> pager = new ArrayList<PagedItem>();

        try {
            if (mode == 0) {
                // The role blocks are separate ifs, but a role string can equal at most one of
                // SDealer, MDealer and Dealer, so at most one block adds tiles. Example: an
                // SDealer with add on, reverse off, allowMDealer on and the other flags off gets
                // 101, 102 with the CR label, 103, 107 and then 9999, five tiles.
                if (session.getRole().equals("SDealer")) {


                    pager.add(new PagedItem(101, R.drawable.ic_adduser_new, getResources().getString(R.string.ADD_USERS), "101"));
                    // Tile 102 appears only with the add flag. reverse then chooses the CR_DR
                    // label over CR; the number stays 102, so the same screen opens either way.
                    if (session.getAdd().equals("true")) {
                        if (session.getReverse().equals("true")) {
                            pager.add(new PagedItem(102, R.drawable.ic_credit_debit_new, getResources().getString(R.string.CR_DR), "102"));
                        } else {
                            pager.add(new PagedItem(102, R.drawable.ic_credit_debit_new, getResources().getString(R.string.CR), "102"));

                        }
                    }

                    if (session.getAllowMDealer().equals("true")) {
                        pager.add(new PagedItem(103, R.drawable.team, getResources().getString(R.string.MDEALER_LIST), "103"));
                    }

                    if (session.getAllowDealer().equals("true")) {
                        pager.add(new PagedItem(104, R.drawable.team, getResources().getString(R.string.DEALER_LIST), "104"));
                    }

                    if (session.getAllowVendor().equals("true")) {
                        pager.add(new PagedItem(105, R.drawable.team, getResources().getString(R.string.VENDOR_LIST), "105"));
                    }

                    if (session.getRequest().equals("true")) {
                        pager.add(new PagedItem(106, R.drawable.user_payment_request, getResources().getString(R.string.O_USER_PAYMENT_REQUEST), "106"));
                    }
                    // The downline history tile is added for every one of the three roles, with no
                    // flag check.
                    pager.add(new PagedItem(107, R.drawable.trans_downline, getResources().getString(R.string.R_DOWNLINE_HISTORY), "107"));
                }


                // The MDealer block matches the SDealer block except that it has no 103 list tile.
                if (session.getRole().equals("MDealer")) {

                    pager.add(new PagedItem(101, R.drawable.ic_adduser_new, getResources().getString(R.string.ADD_USERS), "101"));

                    if (session.getAdd().equals("true")) {
                        if (session.getReverse().equals("true")) {
                            pager.add(new PagedItem(102, R.drawable.ic_credit_debit_new, getResources().getString(R.string.CR_DR), "102"));
                        } else {
                            pager.add(new PagedItem(102, R.drawable.ic_credit_debit_new, getResources().getString(R.string.CR), "102"));

                        }
                    }


                    if (session.getAllowDealer().equals("true")) {
                        pager.add(new PagedItem(104, R.drawable.team, getResources().getString(R.string.DEALER_LIST), "104"));
                    }

                    if (session.getAllowVendor().equals("true")) {
                        pager.add(new PagedItem(105, R.drawable.team, getResources().getString(R.string.VENDOR_LIST), "105"));
                    }
                    if (session.getRequest().equals("true")) {
                        pager.add(new PagedItem(106, R.drawable.user_payment_request, getResources().getString(R.string.O_USER_PAYMENT_REQUEST), "106"));
                    }
                    pager.add(new PagedItem(107, R.drawable.trans_downline, getResources().getString(R.string.R_DOWNLINE_HISTORY), "107"));
                }

                // The Dealer block also drops 104, keeping 101, 102, 105, 106 and 107.
                if (session.getRole().equals("Dealer")) {

                    pager.add(new PagedItem(101, R.drawable.ic_adduser_new, getResources().getString(R.string.ADD_USERS), "101"));
                    if (session.getAdd().equals("true")) {
                        if (session.getReverse().equals("true")) {
                            pager.add(new PagedItem(102, R.drawable.ic_credit_debit_new, getResources().getString(R.string.CR_DR), "102"));
                        } else {
                            pager.add(new PagedItem(102, R.drawable.ic_credit_debit_new, getResources().getString(R.string.CR), "102"));

                        }
                    }

                    if (session.getAllowVendor().equals("true")) {
                        pager.add(new PagedItem(105, R.drawable.team, getResources().getString(R.string.VENDOR_LIST), "105"));
                    }

                    if (session.getRequest().equals("true")) {
                        pager.add(new PagedItem(106, R.drawable.user_payment_request, getResources().getString(R.string.O_USER_PAYMENT_REQUEST), "106"));
                    }
                    pager.add(new PagedItem(107, R.drawable.trans_downline, getResources().getString(R.string.R_DOWNLINE_HISTORY), "107"));
                }


                // Always the last tile in mode 0, so the short list has at least this entry unless
                // a session read throws before it is added.
                pager.add(new PagedItem(9999, R.drawable.ic_menu, getResources().getString(R.string.all_services), "9999"));

            } else if (mode == 1) {

                // Mode 1 repeats the same three role blocks before adding the general tiles.
                if (session.getRole().equals("SDealer")) {


                    pager.add(new PagedItem(101, R.drawable.ic_adduser_new, getResources().getString(R.string.ADD_USERS), "101"));
                    if (session.getAdd().equals("true")) {
                        if (session.getReverse().equals("true")) {
                            pager.add(new PagedItem(102, R.drawable.ic_credit_debit_new, getResources().getString(R.string.CR_DR), "102"));
                        } else {
                            pager.add(new PagedItem(102, R.drawable.ic_credit_debit_new, getResources().getString(R.string.CR), "102"));

                        }
                    }

                    if (session.getAllowMDealer().equals("true")) {
                        pager.add(new PagedItem(103, R.drawable.team, getResources().getString(R.string.MDEALER_LIST), "103"));
                    }

                    if (session.getAllowDealer().equals("true")) {
                        pager.add(new PagedItem(104, R.drawable.team, getResources().getString(R.string.DEALER_LIST), "104"));
                    }

                    if (session.getAllowVendor().equals("true")) {
                        pager.add(new PagedItem(105, R.drawable.team, getResources().getString(R.string.VENDOR_LIST), "105"));
                    }

                    if (session.getRequest().equals("true")) {
                        pager.add(new PagedItem(106, R.drawable.user_payment_request, getResources().getString(R.string.O_USER_PAYMENT_REQUEST), "106"));
                    }
                    pager.add(new PagedItem(107, R.drawable.trans_downline, getResources().getString(R.string.R_DOWNLINE_HISTORY), "107"));
                }

                if (session.getRole().equals("MDealer")) {

                    pager.add(new PagedItem(101, R.drawable.ic_adduser_new, getResources().getString(R.string.ADD_USERS), "101"));

                    if (session.getAdd().equals("true")) {
                        if (session.getReverse().equals("true")) {
                            pager.add(new PagedItem(102, R.drawable.ic_credit_debit_new, getResources().getString(R.string.CR_DR), "102"));
                        } else {
                            pager.add(new PagedItem(102, R.drawable.ic_credit_debit_new, getResources().getString(R.string.CR), "102"));

                        }
                    }


                    if (session.getAllowDealer().equals("true")) {
                        pager.add(new PagedItem(104, R.drawable.team, getResources().getString(R.string.DEALER_LIST), "104"));
                    }

                    if (session.getAllowVendor().equals("true")) {
                        pager.add(new PagedItem(105, R.drawable.team, getResources().getString(R.string.VENDOR_LIST), "105"));
                    }

                    if (session.getRequest().equals("true")) {
                        pager.add(new PagedItem(106, R.drawable.user_payment_request, getResources().getString(R.string.O_USER_PAYMENT_REQUEST), "106"));
                    }
                    pager.add(new PagedItem(107, R.drawable.trans_downline, getResources().getString(R.string.R_DOWNLINE_HISTORY), "107"));

                }

                if (session.getRole().equals("Dealer")) {

                    pager.add(new PagedItem(101, R.drawable.ic_adduser_new, getResources().getString(R.string.ADD_USERS), "101"));

                    if (session.getAdd().equals("true")) {
                        if (session.getReverse().equals("true")) {
                            pager.add(new PagedItem(102, R.drawable.ic_credit_debit_new, getResources().getString(R.string.CR_DR), "102"));
                        } else {
                            pager.add(new PagedItem(102, R.drawable.ic_credit_debit_new, getResources().getString(R.string.CR), "102"));

                        }
                    }

                    if (session.getAllowVendor().equals("true")) {
                        pager.add(new PagedItem(105, R.drawable.team, getResources().getString(R.string.VENDOR_LIST), "105"));
                    }
                    if (session.getRequest().equals("true")) {
                        pager.add(new PagedItem(106, R.drawable.user_payment_request, getResources().getString(R.string.O_USER_PAYMENT_REQUEST), "106"));
                    }
                    pager.add(new PagedItem(107, R.drawable.trans_downline, getResources().getString(R.string.R_DOWNLINE_HISTORY), "107"));
                }

                // General tiles for every role. With no role tiles and every flag off, this part
                // adds 21 entries including the final 9999. kycEnable adds 1, separateDmrBalance
                // adds 3, 8, 10 and 12, and pay adds 6, for at most 27.
                pager.add(new PagedItem(0, R.drawable.ic_clock, getResources().getString(R.string.title_nav_account), "0"));
                // The forgot-PIN label carries a trailing newline, unlike the other labels.
                pager.add(new PagedItem(25, R.drawable.ic_lock, getResources().getString(R.string.forgot_pin) + "\n", "25"));
                if (session.getKycEnable().equals("true")) {
                    pager.add(new PagedItem(1, R.drawable.ic_identification_documents, getResources().getString(R.string.title_nav_kyc), "1"));
                }
                pager.add(new PagedItem(2, R.drawable.ic_event_note, getResources().getString(R.string.title_nav_reports), "2"));
                // Each DMR tile sits right after its plain counterpart, so turning
                // separateDmrBalance on shifts the positions of later tiles. Taps still resolve
                // because the click listener rebuilds the list before looking up the position.
                if (session.getSeparateDmrBalance().equals("true")) {
                    pager.add(new PagedItem(3, R.drawable.ic_money_four, getResources().getString(R.string.title_nav_dmr_history), "3"));
                }

                // Tile 6 uses the same pay flag that gates the payment request shortcut in
                // onClick.
                if (session.getPay().equals("true")) {
                    pager.add(new PagedItem(6, R.drawable.ic_payment_request, getResources().getString(R.string.PAYMENT_REQUEST), "6"));
                }
                pager.add(new PagedItem(9, R.drawable.ic_phone_menu, getResources().getString(R.string.title_nav_fund_transfer), "9"));
                if (session.getSeparateDmrBalance().equals("true")) {
                    pager.add(new PagedItem(10, R.drawable.ic_phone_menu, getResources().getString(R.string.title_nav_dmr_fund_transfer), "10"));
                }
                pager.add(new PagedItem(11, R.drawable.ic_credit_debit_new, getResources().getString(R.string.title_nav_fund_recv), "11"));
                if (session.getSeparateDmrBalance().equals("true")) {
                    pager.add(new PagedItem(12, R.drawable.ic_credit_debit_new, getResources().getString(R.string.title_nav_dmr_fund_recv), "12"));

                }
                pager.add(new PagedItem(7, R.drawable.trans_account_fill, getResources().getString(R.string.title_nav_account_fills), "7"));
                if (session.getSeparateDmrBalance().equals("true")) {
                    pager.add(new PagedItem(8, R.drawable.trans_account_fill_dmr, getResources().getString(R.string.title_nav_dmr_account_fills), "8"));

                }
                pager.add(new PagedItem(4, R.drawable.ic_insert_chart, getResources().getString(R.string.title_nav_comm), "4"));
                pager.add(new PagedItem(5, R.drawable.ic_banksvg, getResources().getString(R.string.title_nav_bank), "5"));
                pager.add(new PagedItem(13, R.drawable.ic_menu_notifications, getResources().getString(R.string.title_nav_notification), "13"));
                pager.add(new PagedItem(14, R.drawable.ic_teacher, getResources().getString(R.string.title_nav_edit_profile), "14"));
                pager.add(new PagedItem(15, R.drawable.ic_menu_password_red, getResources().getString(R.string.title_nav_change_password), "15"));
                pager.add(new PagedItem(16, R.drawable.ic_customer_care, getResources().getString(R.string.title_nav_dth_tollfree), "16"));
                pager.add(new PagedItem(18, R.drawable.ic_menu_aboutus, getResources().getString(R.string.title_nav_about_us), "18"));
                pager.add(new PagedItem(19, R.drawable.ic_menu_contactus, getResources().getString(R.string.title_nav_contact_us), "19"));
                pager.add(new PagedItem(21, R.drawable.ic_shield, getResources().getString(R.string.title_nav_term), "21"));
                pager.add(new PagedItem(22, R.drawable.ic_shield, getResources().getString(R.string.title_nav_privacy_policy), "22"));
                pager.add(new PagedItem(23, R.drawable.ic_shield, getResources().getString(R.string.title_nav_refund_policy), "23"));
                pager.add(new PagedItem(24, R.drawable.ic_shield, getResources().getString(R.string.title_nav_payment_terms), "24"));
                pager.add(new PagedItem(17, R.drawable.ic_menu_feedback, getResources().getString(R.string.title_nav_share_feedback), "17"));
                // The logout tile's click sends requestLogout rather than opening a screen.
                pager.add(new PagedItem(20, R.drawable.ic_logout, getResources().getString(R.string.title_nav_logout), "20"));

                // Carries the same 9999 number as in mode 0; from mode 1, the click handler
                // switches back to mode 0.
                pager.add(new PagedItem(9999, R.drawable.ic_menu, getResources().getString(R.string.all_services), "9999"));
            }
        } catch (Exception e) {
            // A failed session read stops the build at that point, and the tiles added so far are
            // still returned.
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);

        }
        return pager;
    }

    /**
     * Handles the four shortcut views by id. Add money, barcode and payment request each open
     * their screen only when the matching session flag is exactly "true", and otherwise show a
     * coming-soon toast. Bank details always opens, like tile 5.
     */
    @Override
    public void onClick(View view) {

        try {
            switch (view.getId()) {
                case R.id.addmoney:
                    // The native flag decides between the UPI add-money screen and the coming-soon
                    // toast.
                    if (session.getNativeFlag().equals("true")) {
                        Intent intent = new Intent(getActivity(), UsingUPIActivity.class);
                        getActivity().startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

                    } else {

                        Toast.makeText(getActivity(), getActivity().getString(R.string.coming_soon), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.barcode:

                    // The QR screen for accepting payments opens only when showQrCode is "true".
                    if (session.getShowQrCode().equals("true")) {
                        Intent intent = new Intent(getActivity(), AcceptPaymentActivity.class);
                        getActivity().startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

                    } else {

                        Toast.makeText(getActivity(), getActivity().getString(R.string.coming_soon), Toast.LENGTH_SHORT).show();
                    }

                    break;
                case R.id.payment_req:

                    // This opens the same screen as grid tile 6, gated by the same pay flag.
                    if (session.getPay().equals("true")) {
                        Intent intent = new Intent(getActivity(), PaymentRequestActivity.class);
                        getActivity().startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

                    } else {

                        Toast.makeText(getActivity(), getActivity().getString(R.string.coming_soon), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.bank_details:
                    Intent intent = new Intent(getActivity(), BankDetailsActivity.class);
                    getActivity().startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    break;
            }
        } catch (Exception ex) {
            // Failures, including a lookup on a detached fragment, are recorded to Crashlytics
            // instead of crashing the tap.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
            ex.printStackTrace();
        }
    }


}
