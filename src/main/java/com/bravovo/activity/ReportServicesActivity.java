/*
 * Builds and shows a grid of service, report, account and policy shortcuts, and opens the matching
 * screen when a cell is tapped. onCreate sets up the toolbar, the UserSession and the GridView,
 * then calls setupGrid. setupGrid gets its entries from buildMenuItems, which reads role and
 * feature flags from the session to decide which entries appear and in what order. The click
 * handler rebuilds that list, reads the numeric code of the tapped entry and branches on it to
 * start an activity, pass extras, log out, or do nothing. Exceptions in either method are printed
 * and reported to Crashlytics, not rethrown.
 */
package com.bravovo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.history.ui.HomeGridAdapter;
import app.config.AppConstants;
import app.core.model.PagedItem;
import app.core.session.UserSession;

import com.bravovo.R;
import com.bravovo.secure.ForgotMpinActivity;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen whose whole content is one menu grid; the entries shown depend on the signed-in user's
 * role and on the session flags.
 */
public class ReportServicesActivity extends AppCompatActivity {

    /**
     * Simple class name, logged to Crashlytics as a tag before each recorded exception.
     */
    public static final String className = ReportServicesActivity.class.getSimpleName();

    public GridView gridView;
    public HomeGridAdapter adapter;
    public Context context;
    /**
     * Created in onCreate and read by buildMenuItems and the profile branch of the click handler,
     * so it must be set before setupGrid runs.
     */
    public UserSession session;
    public Toolbar toolbar;

    /**
     * Static accessor for the session field of the given activity, used by the click handler
     * through ReportServicesActivity.this.
     */
    public static UserSession getSession(ReportServicesActivity context) {
        return context.session;
    }

    /**
     * Closes the screen directly with finish() instead of calling the superclass, and the
     * toolbar's navigation icon routes here too.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the screen opens, since it holds no text input.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        setContentView(R.layout.activity_reportservices);
        // Stored so the anonymous listeners below can use the activity as a Context and cast it
        // back to Activity.
        context = this;

        // Must come before setupGrid, because buildMenuItems reads role and flag values from this
        // session.
        session = new UserSession(context);



        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.SERVICES));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        // Tapping the back arrow behaves like the hardware back button, which just finishes this
        // activity.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // The grid has to be found before setupGrid, which sets its adapter and click listener.
        gridView =(GridView) findViewById(R.id.gridviewtabmore);
        setupGrid();
    }

    /**
     * Builds the menu list, binds it to the grid through HomeGridAdapter and installs the click
     * handler; when the list is empty, no adapter or listener is set and the grid stays blank.
     */
    public final void setupGrid() {
        try {
            // buildMenuItems is called once here for the size check and again for the adapter, and
            // each call builds a new list.
            if(buildMenuItems().size() > 0){
                adapter = new HomeGridAdapter(context, buildMenuItems(), "");
                gridView.setAdapter(adapter);
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
                    @Override
                    public void onItemClick(AdapterView<?> arg0, View view, int position, long viewtype) {
                        Intent intent = null;
                        // The position is looked up in a newly built list, so it points at the
                        // tapped cell only while the session values read by buildMenuItems have
                        // not changed since the adapter was set. The codes tested below are the
                        // same numbers passed as the first PagedItem argument in buildMenuItems;
                        // for example, an SDealer whose first entry is ADD_USERS gets code 101 at
                        // position 0, which opens CreateUserActivity.
                        int codetype = buildMenuItems().get(position).getPageSize();
                        // Codes that just pick a target class fall through to the shared start at
                        // the end with the slide_right animation; codes that return early start
                        // their own activity with the abc_anim_android_rl animation, or start
                        // nothing.
                        if (codetype == 0) {
                            intent = new Intent(context,ReportActivity.class);
                        } else if (codetype == 1) {
                            intent = new Intent(context,KycActivity.class);
                        } else if (codetype == 2) {
                            intent = new Intent(context,HistoryActivity.class);
                        } else if (codetype == 3) {
                            intent = new Intent(context,DMRHistoryActivity.class);
                        } else if (codetype == 4) {
                            intent = new Intent(context,ExpandableSocialListViewActivity.class);
                        } else if (codetype == 5) {
                            intent = new Intent(context,BankDetailsActivity.class);
                        } else if (codetype == 6) {
                            intent = new Intent(context,PaymentRequestActivity.class);
                        } else if (codetype == 7) {
                            intent = new Intent(context, AccountFillsActivity.class);
                        } else if (codetype == 8) {
                            intent = new Intent(context, DMRAccountFillsActivity.class);
                        } else if (codetype == 9) {
                            intent = new Intent(context, FundTransferActivity.class);
                        } else if (codetype == 10) {
                            intent = new Intent(context, DMRFundTransferActivity.class);
                        } else if (codetype == 11) {
                            intent = new Intent(context, FundReceivedActivity.class);
                        } else if (codetype == 12) {
                            intent = new Intent(context, DMRFundReceivedActivity.class);
                        } else if (codetype == 13) {
                            intent = new Intent(context, NotificationsActivity.class);
                        } else if (codetype == 14) {
                            // Profile edit goes to ProfileActivity only when both the GST check
                            // flag and the forced-GST flag are the string "true"; any other
                            // combination opens MainProfileActivity.
                            if(getSession(ReportServicesActivity.this).getCheckGst().equals("true") && getSession(ReportServicesActivity.this).getForceGst().equals("true")){
                                startActivity(new Intent(context, ProfileActivity.class));
                                ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                            } else {
                                startActivity(new Intent(context, MainProfileActivity.class));
                                ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                            }
                            // Returns so the shared start below is skipped, because a profile
                            // screen has already been launched.
                            return;
                        } else if (codetype == 15) {
                            intent = new Intent(context, ChangePasswordActivity.class);
                        } else if (codetype == 16) {
                            intent = new Intent(context, DthTollfreeActivity.class);
                        }  else if (codetype == 17) {
                            intent = new Intent(context, FeedbackActivity.class);
                        }else if (codetype == 18) {
                            intent = new Intent(context, AboutUsActivity.class);
                        }  else if (codetype == 19) {
                            intent = new Intent(context, ContactUsActivity.class);
                        }else if (codetype == 20) {
                            // Logout hands control to the shared tertiaryHelper callback with the
                            // action "log", then closes this screen; if no helper is registered,
                            // the tap does nothing.
                            if (AppConstants.tertiaryHelper != null) {
                                AppConstants.tertiaryHelper.onResult(null, null, "log", "");
                                ((Activity) context).finish();
                                ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                            }
                            return;
                        }else if (codetype == 21) {
                            intent = new Intent(context, PolicyActivity.class);
                            // Codes 21 to 24 all open PolicyActivity and differ only in the title
                            // resource and the path added to AppConstants.siteUrl, for example
                            // code 22 sends siteUrl + "/privacy-policy".
                            intent.putExtra(AppConstants.titleKey, context.getResources().getString(R.string.title_nav_term));
                            intent.putExtra(AppConstants.typeKey, AppConstants.siteUrl + "/terms-conditions");
                            ((Activity) context).startActivity(intent);
                            ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                            return;
                        }  else if (codetype == 22) {
                            intent = new Intent(context, PolicyActivity.class);
                            intent.putExtra(AppConstants.titleKey, context.getResources().getString(R.string.title_nav_privacy_policy));
                            intent.putExtra(AppConstants.typeKey, AppConstants.siteUrl + "/privacy-policy");
                            ((Activity) context).startActivity(intent);
                            ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                            return;
                        }else if (codetype == 23) {
                            intent = new Intent(context, PolicyActivity.class);
                            intent.putExtra(AppConstants.titleKey, context.getResources().getString(R.string.title_nav_refund_policy));
                            intent.putExtra(AppConstants.typeKey, AppConstants.siteUrl + "/refund-policy");
                            ((Activity) context).startActivity(intent);
                            ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                            return;
                        }else if (codetype == 24) {
                            intent = new Intent(context, PolicyActivity.class);
                            intent.putExtra(AppConstants.titleKey, context.getResources().getString(R.string.title_nav_payment_terms));
                            intent.putExtra(AppConstants.typeKey, AppConstants.siteUrl + "/payment-terms");
                            ((Activity) context).startActivity(intent);
                            ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                            return;
                        }else  if (codetype == 25) {
                            // Code 25 opens the PIN reset screen from the secure package and
                            // starts it here instead of through the shared start.
                            intent = new Intent(context, ForgotMpinActivity.class);
                            ((Activity) context).startActivity(intent);
                            ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                            return;
                        }
                        else if (codetype == 101) {
                            // Codes 101 to 107 appear only in the role-specific part of the list,
                            // so for other roles these branches are never reached.
                            intent = new Intent(context, CreateUserActivity.class);
                        } else if (codetype == 102) {
                            intent = new Intent(context, CreditandDebitActivity.class);
                        } else if (codetype == 103) {
                            // Codes 103, 104 and 105 all open UserListActivity and differ only in
                            // the role string put under AppConstants.roleKey: "MDealer", "Dealer"
                            // or "Vendor".
                            intent = new Intent(context, UserListActivity.class);
                            intent.putExtra(AppConstants.roleKey, "MDealer");
                            startActivity(intent);
                            ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                            return;
                        } else if (codetype == 104) {
                            intent = new Intent(context, UserListActivity.class);
                            intent.putExtra(AppConstants.roleKey, "Dealer");
                            startActivity(intent);
                            ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                            return;
                        } else if (codetype == 105) {
                            intent = new Intent(context, UserListActivity.class);
                            intent.putExtra(AppConstants.roleKey, "Vendor");
                            startActivity(intent);
                            ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                            return;
                        } else if (codetype == 106) {
                            intent = new Intent(context, UserPaymentRequestActivity.class);
                        } else if (codetype == 107) {
                            intent = new Intent(context, DownActivity.class);
                        } else {
                            // Any code without a branch, such as one added to the list but not
                            // handled here, ends the click without starting anything.
                            return;
                        }
                        ((Activity) context).startActivity(intent);
                        ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    }
                });
            }
        } catch (Exception ex){
            // Any exception while building the list or binding the grid ends setup and is
            // reported; the screen stays open with whatever the grid already had.
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().log(className);
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    /**
     * Returns a new list on each call. Role entries come first, then the common entries in a fixed
     * order, with optional ones included only when their session flag is the string "true". An
     * exception, for example from calling equals on a null session value, stops the build, and the
     * entries added so far are still returned.
     */
    public List<PagedItem> buildMenuItems() {
        // Each PagedItem gets the numeric code, an icon, a label and the same code as a string,
        // and the click handler branches on that code.
        List<PagedItem> pagedItem = new ArrayList<>();
        try {
            // Role-specific entries come first
            if (session.getRole().equals("SDealer")) {

                // The role checks compare against different strings, so at most one role block
                // runs; other roles get only the common entries.
                pagedItem.add(new PagedItem(101, R.drawable.ic_adduser_new, getResources().getString(R.string.ADD_USERS),"101"));

                // The credit entry (code 102) needs the add flag; the reverse flag only chooses
                // its label, CR_DR when reversal is allowed and CR otherwise.
                if (session.getAdd().equals("true")) {
                    if (session.getReverse().equals("true")) {
                        pagedItem.add(new PagedItem(102, R.drawable.ic_credit_debit_new, getResources().getString(R.string.CR_DR),"102"));
                    } else {
                        pagedItem.add(new PagedItem(102, R.drawable.ic_credit_debit_new, getResources().getString(R.string.CR),"102"));
                    }
                }

                // Only the SDealer block can add the MDealer list (code 103).
                if (session.getAllowMDealer().equals("true")) {
                    pagedItem.add(new PagedItem(103, R.drawable.team, getResources().getString(R.string.MDEALER_LIST),"103"));
                }

                if (session.getAllowDealer().equals("true")) {
                    pagedItem.add(new PagedItem(104, R.drawable.team, getResources().getString(R.string.DEALER_LIST),"104"));
                }

                if (session.getAllowVendor().equals("true")) {
                    pagedItem.add(new PagedItem(105, R.drawable.team, getResources().getString(R.string.VENDOR_LIST),"105"));
                }

                if (session.getRequest().equals("true")) {
                    pagedItem.add(new PagedItem(106, R.drawable.user_payment_request, getResources().getString(R.string.O_USER_PAYMENT_REQUEST),"106"));
                }

                // The downline history entry (107) is added for all three roles with no flag
                // check, always last in the role section.
                pagedItem.add(new PagedItem(107, R.drawable.trans_downline, getResources().getString(R.string.R_DOWNLINE_HISTORY),"107"));

        }

            // Same as the SDealer block but without the MDealer list entry (103).
            if (session.getRole().equals("MDealer")) {

                pagedItem.add(new PagedItem(101, R.drawable.ic_adduser_new, getResources().getString(R.string.ADD_USERS),"101"));

                if (session.getAdd().equals("true")) {
                    if (session.getReverse().equals("true")) {
                        pagedItem.add(new PagedItem(102, R.drawable.ic_credit_debit_new, getResources().getString(R.string.CR_DR),"102"));
                    } else {
                        pagedItem.add(new PagedItem(102, R.drawable.ic_credit_debit_new, getResources().getString(R.string.CR),"102"));
                    }
                }


                if (session.getAllowDealer().equals("true")) {
                    pagedItem.add(new PagedItem(104, R.drawable.team, getResources().getString(R.string.DEALER_LIST),"104"));
                }

                if (session.getAllowVendor().equals("true")) {
                    pagedItem.add(new PagedItem(105, R.drawable.team, getResources().getString(R.string.VENDOR_LIST),"105"));
                }

                if (session.getRequest().equals("true")) {
                    pagedItem.add(new PagedItem(106, R.drawable.user_payment_request, getResources().getString(R.string.O_USER_PAYMENT_REQUEST),"106"));
                }
                pagedItem.add(new PagedItem(107, R.drawable.trans_downline, getResources().getString(R.string.R_DOWNLINE_HISTORY),"107"));
            }

            // Same as the MDealer block but without the Dealer list entry (104), so it has at most
            // 101, 102, 105, 106 and 107.
            if (session.getRole().equals("Dealer")) {

                pagedItem.add(new PagedItem(101, R.drawable.ic_adduser_new, getResources().getString(R.string.ADD_USERS),"101"));

                if (session.getAdd().equals("true")) {
                    if (session.getReverse().equals("true")) {
                        pagedItem.add(new PagedItem(102, R.drawable.ic_credit_debit_new, getResources().getString(R.string.CR_DR),"102"));
                    } else {
                        pagedItem.add(new PagedItem(102, R.drawable.ic_credit_debit_new, getResources().getString(R.string.CR),"102"));
                    }
                }


                if (session.getAllowVendor().equals("true")) {
                    pagedItem.add(new PagedItem(105, R.drawable.team, getResources().getString(R.string.VENDOR_LIST),"105"));
                }

                if (session.getRequest().equals("true")) {
                    pagedItem.add(new PagedItem(106, R.drawable.user_payment_request, getResources().getString(R.string.O_USER_PAYMENT_REQUEST),"106"));
                }
                pagedItem.add(new PagedItem(107, R.drawable.trans_downline, getResources().getString(R.string.R_DOWNLINE_HISTORY),"107"));
            }


            // The common entries start here for every role. The 20 fixed entries are always added,
            // and 6 optional ones bring the common part to at most 26.
            pagedItem.add(new PagedItem(0, R.drawable.ic_clock, getResources().getString(R.string.title_nav_account),"0"));
            // The forgot-PIN label has a newline added to the end of its string resource.
            pagedItem.add(new PagedItem(25, R.drawable.ic_lock, getResources().getString(R.string.forgot_pin)+"\n","25"));

            // KYC (code 1) appears only when KYC is enabled, and when it does, it sits between the
            // forgot-PIN and reports entries.
            if(session.getKycEnable().equals("true")){
                pagedItem.add(new PagedItem(1, R.drawable.ic_identification_documents, getResources().getString(R.string.title_nav_kyc),"1"));

            }

            pagedItem.add(new PagedItem(2, R.drawable.ic_event_note, getResources().getString(R.string.title_nav_reports),"2"));

            // One separate-DMR-balance flag controls four entries: DMR history (3), DMR fund
            // transfer (10), DMR fund received (12) and DMR account fills (8). Each one sits right
            // after its regular counterpart, except DMR history, which follows reports.
            if(session.getSeparateDmrBalance().equals("true")){
                pagedItem.add(new PagedItem(3, R.drawable.ic_money_four, getResources().getString(R.string.title_nav_dmr_history),"3"));
            }

            // The payment request entry (code 6) needs the pay flag and, when shown, comes before
            // fund transfer.
            if(session.getPay().equals("true")){
                pagedItem.add(new PagedItem(6, R.drawable.ic_payment_request, getResources().getString(R.string.PAYMENT_REQUEST),"6"));
            }
            pagedItem.add(new PagedItem(9, R.drawable.ic_phone_menu, getResources().getString(R.string.title_nav_fund_transfer),"9"));

            if(session.getSeparateDmrBalance().equals("true")){
                pagedItem.add(new PagedItem(10, R.drawable.ic_phone_menu, getResources().getString(R.string.title_nav_dmr_fund_transfer),"10"));
            }

            pagedItem.add(new PagedItem(11, R.drawable.ic_credit_debit_new, getResources().getString(R.string.title_nav_fund_recv)  ,"11"));

            if(session.getSeparateDmrBalance().equals("true")){
                pagedItem.add(new PagedItem(12, R.drawable.ic_credit_debit_new, getResources().getString(R.string.title_nav_dmr_fund_recv),"12"));
            }

            pagedItem.add(new PagedItem(7, R.drawable.trans_account_fill, getResources().getString(R.string.title_nav_account_fills),"7"));

            if(session.getSeparateDmrBalance().equals("true")){
                pagedItem.add(new PagedItem(8, R.drawable.trans_account_fill_dmr, getResources().getString(R.string.title_nav_dmr_account_fills),"8"));
            }

            pagedItem.add(new PagedItem(4, R.drawable.ic_insert_chart, getResources().getString(R.string.title_nav_comm),"4"));

            pagedItem.add(new PagedItem(5, R.drawable.ic_banksvg, getResources().getString(R.string.title_nav_bank),"5"));

            pagedItem.add(new PagedItem(13, R.drawable.ic_menu_notifications, getResources().getString(R.string.title_nav_notification),"13"));
            // Edit profile is code 14, and its target screen is picked at click time from the GST
            // flags.
            pagedItem.add(new PagedItem(14, R.drawable.ic_teacher, getResources().getString(R.string.title_nav_edit_profile),"14"));
            pagedItem.add(new PagedItem(15, R.drawable.ic_menu_password_red, getResources().getString(R.string.title_nav_change_password),"15"));
            pagedItem.add(new PagedItem(16, R.drawable.ic_customer_care, getResources().getString(R.string.title_nav_dth_tollfree),"16"));

            pagedItem.add(new PagedItem(18, R.drawable.ic_menu_aboutus, getResources().getString(R.string.title_nav_about_us),"18"));
            pagedItem.add(new PagedItem(19, R.drawable.ic_menu_contactus, getResources().getString(R.string.title_nav_contact_us),"19"));

            pagedItem.add(new PagedItem(21, R.drawable.ic_shield, getResources().getString(R.string.title_nav_term),"21"));
            pagedItem.add(new PagedItem(22, R.drawable.ic_shield, getResources().getString(R.string.title_nav_privacy_policy),"22"));
            pagedItem.add(new PagedItem(23, R.drawable.ic_shield, getResources().getString(R.string.title_nav_refund_policy),"23"));
            pagedItem.add(new PagedItem(24, R.drawable.ic_shield, getResources().getString(R.string.title_nav_payment_terms),"24"));
            // Feedback (17) and logout (20) are added after the four policy entries, so logout is
            // always the last cell.
            pagedItem.add(new PagedItem(17, R.drawable.ic_menu_feedback, getResources().getString(R.string.title_nav_share_feedback),"17"));
            pagedItem.add(new PagedItem(20, R.drawable.ic_logout, getResources().getString(R.string.title_nav_logout),"20"));
        } catch (Exception ex){
            // A failure is printed and reported to Crashlytics, and the partial list is still
            // returned to the caller.
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().log(className);
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
        // The list may be empty when the very first session read fails, and setupGrid then leaves
        // the grid without an adapter.
        return pagedItem;
    }
}
