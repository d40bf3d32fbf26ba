/*
 * Shows recharge plans for one plan type by reading intent extras, putting a single-entry list in
 * a spinner and loading the matching fragment into container_mplan when that entry is selected.
 * Extras stored under opCodeKey, opNameKey and inputNumberKey fill subscriberId, circleCode and
 * offerCode, which are passed on in a fresh argument bundle. One of the three show methods must
 * fill plans before the listener reads it. The spinner reports its first selection after layout,
 * so the listener attached afterwards still loads the fragment without a user tap.
 */
package com.bravovo.plan.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.config.AppConstants;
import app.adapters.SpinnerAdapter;
import app.store.DataStore;
import app.plans.PlanOffersFragment;
import app.plans.RechargePlanFragment;
import app.plans.RechargePlanFragment2;
import app.model2.Tagged;
import app.core.session.UserSession;
import com.bravovo.R;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;

public class PlanActivity extends AppCompatActivity {

    public static final String TAG = PlanActivity.class.getSimpleName();

    /**
     * Holds the spinner entries; it stays null when planType matches neither the mobile key nor
     * the DTH key, because no show method runs.
     */
    public ArrayList<Tagged> plans;

    /**
     * Defaults apply only when the intent carries no extras; a present bundle without a key sets
     * that field to null.
     */
    public String subscriberId = "", circleCode = "", offerCode = "", planType = "Mobile Plans", connectionType = "";

    public Spinner typeSpinner;

    public Context context;
    public Toolbar toolbar;

    public ProgressDialog progressDialog;

    /**
     * Covers the getDrawable(int) call on the toolbar navigation icon.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keeps the soft keyboard hidden whenever this window gains focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plan);
        context = this;

        new UserSession(getApplicationContext());

        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Any setup failure is logged with TAG and recorded, and the activity stays open with only
        // the views set up so far.
        try {

            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                // Casting a non-String extra throws ClassCastException, which the outer catch
                // handles.
                planType = (String) bundle.get(AppConstants.planTypeKey);
                subscriberId = (String) bundle.get(AppConstants.opCodeKey);
                circleCode = (String) bundle.get(AppConstants.opNameKey);
                offerCode = (String) bundle.get(AppConstants.inputNumberKey);
                connectionType = (String) bundle.get(AppConstants.simpleRofferKey);
            }
            typeSpinner = findViewById(R.id.Spinner_type);

            // The string constant is the receiver, so a null planType from the extras falls
            // through both branches instead of throwing.
            if (AppConstants.mplanMobileKey.equals(planType)) {
                // Roffer plans only when explicitly requested, simple plans otherwise
                if (AppConstants.simpleKey.equals(connectionType)) {
                    showSimplePlans();
                } else if (AppConstants.rofferKey.equals(connectionType)) {
                    showRofferPlans();
                } else {
                    showSimplePlans();
                }
            } else if (AppConstants.mplanDthKey.equals(planType)) {
                showDthPlans();
            }

            typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                    try {

                        // Each list holds one entry, so position is 0 and planType becomes that
                        // entry's label.
                        planType = plans.get(position).getLabel();

                        FragmentTransaction fragManager;
                        // The label is compared with the same string resources the show methods
                        // used, which picks the fragment type.
                        if (planType.equals(getResources().getString(R.string.plan_simple))) {
                            // Clears the shared offers list so the new fragment does not see
                            // offers left by an earlier one.
                            DataStore.offers = new ArrayList<>();
                            Bundle offerBundle = new Bundle();
                            offerBundle.putString(AppConstants.opCodeKey, subscriberId);
                            offerBundle.putString(AppConstants.opNameKey, circleCode);

                            Fragment frag = RechargePlanFragment2.newInstance();
                            frag.setArguments(offerBundle);
                            fragManager = getSupportFragmentManager().beginTransaction();
                            fragManager.replace(R.id.container_mplan, frag);

                        } else if (planType.equals(getResources().getString(R.string.plan_roffer))) {
                            DataStore.offers = new ArrayList<>();
                            Bundle offerBundle = new Bundle();
                            offerBundle.putString(AppConstants.opCodeKey, subscriberId);
                            offerBundle.putString(AppConstants.opNameKey, circleCode);
                            // Only the roffer fragment also receives offerCode.
                            offerBundle.putString(AppConstants.inputNumberKey, offerCode);

                            Fragment frag = PlanOffersFragment.newInstance();
                            frag.setArguments(offerBundle);
                            fragManager = getSupportFragmentManager().beginTransaction();
                            fragManager.replace(R.id.container_mplan, frag);

                        } else if (planType.equals(getResources().getString(R.string.plan_dth))) {
                            // DataStore.offers is left as is on this branch.
                            Bundle dthOfferBundle = new Bundle();
                            dthOfferBundle.putString(AppConstants.opCodeKey, subscriberId);
                            dthOfferBundle.putString(AppConstants.opNameKey, circleCode);

                            Fragment frag = RechargePlanFragment.newInstance();
                            frag.setArguments(dthOfferBundle);
                            fragManager = getSupportFragmentManager().beginTransaction();
                            fragManager.replace(R.id.container_mplan, frag);

                        } else {
                            // An unknown label leaves the container unchanged and skips the
                            // commit.
                            return;
                        }
                        // Replacing rather than adding keeps one plan fragment in the container on
                        // each selection.
                        fragManager.commit();

                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }

                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }

    /**
     * Makes the roffer label the only spinner entry, which drives the listener to load
     * PlanOffersFragment.
     */
    public final void showRofferPlans() {
        try {
            plans = new ArrayList<>();

            // Inserting at index 0 of the empty list makes this the first and only entry.
            plans.add(0, new Tagged(getResources().getString(R.string.plan_roffer), R.drawable.ic_finger_right_direction));

            SpinnerAdapter objAdapter = new SpinnerAdapter(context, R.id.custome_txt, plans, 0, 0, 0);
            typeSpinner.setAdapter(objAdapter);
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Makes the simple-plan label the only entry, so selection loads RechargePlanFragment2.
     */
    public final void showSimplePlans() {
        try {
            plans = new ArrayList<>();

            plans.add(0, new Tagged(getResources().getString(R.string.plan_simple), R.drawable.ic_finger_right_direction));

            SpinnerAdapter objAdapter = new SpinnerAdapter(context, R.id.custome_txt, plans, 0, 0, 0);
            typeSpinner.setAdapter(objAdapter);
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Makes the DTH label the only entry, so selection loads RechargePlanFragment with the two
     * ids.
     */
    public final void showDthPlans() {
        try {
            plans = new ArrayList<>();

            plans.add(0, new Tagged(getResources().getString(R.string.plan_dth), R.drawable.ic_finger_right_direction));

            SpinnerAdapter objAdapter = new SpinnerAdapter(context, R.id.custome_txt, plans, 0, 0, 0);
            typeSpinner.setAdapter(objAdapter);
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

}
