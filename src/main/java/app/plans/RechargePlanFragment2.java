/*
 * Hosts a screen where the user picks a mobile operator and a circle from two spinners, then
 * fetches the matching recharge plans and shows them in one tab per plan type. The spinners are
 * filled from JSON lists kept in the user session, and the parsed records are also published to
 * DataStore, where the selection listeners look them up again. Whenever a selection leaves both an
 * operator and a circle chosen, a URL is built from a session template and sent through
 * BundleLoader. The reply comes back to onConfirm, which orders the plan types and builds the tab
 * pages from DataStore.offers.
 */
package app.plans;

import cn.pedant.SweetAlert.SweetAlertDialog;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.bravovo.R;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import app.config.AppConstants;
import app.config.NetworkUtils;
import app.core.listener.ConfirmListener;
import app.adapters.SpinnerAdapter;
import app.adapters.TabPagerAdapter;
import app.model2.PlanRecord;
import app.model2.Tagged;
import app.model2.TopUpRecord;
import app.network3.BundleLoader;
import app.store.DataStore;
import app.core.session.UserSession;

public class RechargePlanFragment2
        extends Fragment implements ConfirmListener {

    public static final String TAG = RechargePlanFragment2.class.getSimpleName();
    /**
     * Static, so every instance shares it; onCreateView overwrites it from the fragment arguments
     * before it is read.
     */
    public static String opcodeExtra = "OPCODE";
    public static String opnameExtra = "OPNAME";
    /**
     * Set to this fragment in onCreate, so replies to requestPlans come back to onConfirm.
     */
    public ConfirmListener responseCallback;
    public View rootView;
    public ProgressDialog progressDialog;
    public UserSession appSession;

    public TabLayout tabLayout;
    public ViewPager viewPager;
    public TabPagerAdapter pagerAdapter;
    public Spinner operatorSpinner, circleSpinner;

    public List<PlanRecord> circleList;
    public List<TopUpRecord> operatorList;
    public ArrayList<Tagged> operatorItems, circleItems;
    public ArrayList<String> planTypes;

    /**
     * Holds the operator's "simple" value once a real operator is chosen; while it equals
     * defaultOperator, isOperatorSelected reports false and no request is sent.
     */
    public String selectedOperator = "Select Operator";
    public String defaultOperator = "Select Operator";
    /**
     * Holds the circle's "code" value once a real circle is chosen, and is compared with
     * defaultCircle in the same way.
     */
    public String selectedCircle = "Select Circle";
    public String defaultCircle = "Select Circle";

    public RechargePlanFragment2() {
        // Required empty public constructor
    }

    public static RechargePlanFragment2 newInstance() {
        return new RechargePlanFragment2();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keeps the soft keyboard hidden, since the screen has only spinners and tabs.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        appSession = new UserSession(getActivity());
        // The loader is handed this field rather than the fragment, so onConfirm is the only reply
        // path.
        responseCallback = this;
        // The dialog cannot be cancelled, so it stays up until dismissProgress runs in onConfirm.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        rootView = inflater.inflate(R.layout.fragment_plansimple, container, false);

        // Any failure here, such as missing arguments or a null op code, skips the rest of the
        // setup and still returns the inflated but empty view.
        try {

            opcodeExtra = getArguments().getString(AppConstants.opCodeKey);
            opnameExtra = getArguments().getString(AppConstants.opNameKey);

            viewPager = (ViewPager) rootView.findViewById(R.id.viewpagerrecharge);
            tabLayout = (TabLayout) rootView.findViewById(R.id.tabs);
            operatorSpinner = rootView.findViewById(R.id.select_op);

            // When both an operator code and a name are passed in, only that operator is offered;
            // otherwise the full operator list with a placeholder is shown.
            if (opcodeExtra.length() > 0 && opnameExtra.length() > 0) {
                loadOperatorPlansForCode(opcodeExtra);
            }
            else {
                loadOperatorPlans();
            }

            operatorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                    try {
                        // Resets to the placeholder first, so a label with no matching record
                        // leaves nothing selected and no request is made.
                        selectedOperator = defaultOperator;
                        // The spinner label is the operator's "operator" value, which
                        // loadOperatorPlans also stored as the record's code, so the two are
                        // compared here.
                        String selectedString = operatorItems.get(position).getLabel();
                        if (DataStore.topUps != null && DataStore.topUps.size() > 0) {
                            for (int i = 0; i < DataStore.topUps.size(); i++) {
                                // If several records share the same code, the last match wins
                                // because the loop does not stop.
                                if (DataStore.topUps.get(i).getCode().equals(selectedString)) {
                                    selectedOperator = DataStore.topUps.get(i).getDesc();
                                }
                            }
                        }
                        // plans are requested once both an operator and a circle are chosen
                        if (isOperatorSelected() && isCircleSelected()) {
                            // Fills the session URL template with the API token, circle and
                            // operator, then encodes spaces. For example, an operator value of
                            // "Vodafone Idea" becomes "Vodafone%20Idea".
                            final String urlToConnect = AppConstants.siteHomeUrl + appSession.getUrlSimple().replaceAll(AppConstants.mplanTokenKey, appSession.getUserApiToken()).replaceAll(AppConstants.mplanCircleLabelKey, selectedCircle).replaceAll(AppConstants.mplanOpLabelKey, selectedOperator).replaceAll(" ", "%20");
                            requestPlans(urlToConnect);
                        }
                    }
                    catch (Exception exception) {
                        exception.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(exception);
                    }

                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                    return;
                }

            });

            circleSpinner = rootView.findViewById(R.id.select_circle);
            loadCirclePlans();

            circleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                    try {
                        // Same reset as for the operator, so picking an entry whose label matches
                        // no circle title clears the circle choice.
                        selectedCircle = defaultCircle;
                        String selectedString = circleItems.get(position).getLabel();
                        if (DataStore.plans != null && DataStore.plans.size() > 0) {
                            for (int i = 0; i < DataStore.plans.size(); i++) {
                                // The spinner label is the circle "title", stored as the record's
                                // name; the match yields the circle "code", stored as its detail.
                                if (DataStore.plans.get(i).getName().equals(selectedString)) {
                                    selectedCircle = DataStore.plans.get(i).getDetail();
                                }
                            }
                        }
                        // plans are requested once both an operator and a circle are chosen
                        if (isOperatorSelected() && isCircleSelected()) {
                            final String urlToConnect = AppConstants.siteHomeUrl + appSession.getUrlSimple().replaceAll(AppConstants.mplanTokenKey, appSession.getUserApiToken()).replaceAll(AppConstants.mplanCircleLabelKey, selectedCircle).replaceAll(AppConstants.mplanOpLabelKey, selectedOperator).replaceAll(" ", "%20");
                            requestPlans(urlToConnect);
                        }
                    }
                    catch (Exception exception) {
                        exception.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(exception);
                    }

                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                    return;
                }

            });

        } catch (Exception exception) {

            exception.printStackTrace();

            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(exception);
        }
        return rootView;
    }

    @Override
    public void onConfirm(String type, String response) {

        try {
            // The dialog is dismissed before the result is examined, so it closes for every
            // response type.
            dismissProgress();

            // Any type other than SUCCESS ends in an error or warning dialog showing the response
            // text.
            if (type.equals("SUCCESS")) {
                planTypes = new ArrayList<>();
                // DataStore.offers is not filled anywhere in this file; each offer contributes its
                // type, and offers with a repeated type are merged in the next step.
                if (DataStore.offers != null && DataStore.offers.size() > 0) {
                    for (int i = 0; i < DataStore.offers.size(); i++) {
                        planTypes.add(DataStore.offers.get(i).getType());
                    }
                }
                // The HashSet removes duplicate types but loses their order, which is why a fixed
                // priority order is applied next.
                Set<String> hashSet = new HashSet<String>(planTypes);
                planTypes.clear();
                planTypes.addAll(hashSet);
                // known plan types come first in this order, any others follow
                final ArrayList<String> planTypesNew = new ArrayList<>();
                // For example, the types {"SMS", "DATA", "TOPUP"} become ["TOPUP", "SMS", "DATA"].
                // Types not in this list keep whatever order the set gave them.
                final ArrayList<String> listPriority = new ArrayList<>(Arrays.asList("FULLTT", "TOPUP", "3G/4G", "RATE CUTTER", "SMS", "Romaing", "COMBO", "FRC"));
                for (int i = 0; i < listPriority.size(); i++) {
                    if (planTypes.contains(listPriority.get(i))) {
                        planTypesNew.add(listPriority.get(i));
                        planTypes.remove(listPriority.get(i));
                    }
                }
                planTypesNew.addAll(planTypes);
                planTypes = planTypesNew;
                List<Fragment> pagerFragments = buildPagerFragments();
                // The page fragments and tab titles come from the same planTypes list, so each tab
                // title lines up with the page that filters on that type.
                pagerAdapter = new TabPagerAdapter(getActivity(), getChildFragmentManager(), pagerFragments, planTypes);
                viewPager.setAdapter(pagerAdapter);
                tabLayout.setupWithViewPager(viewPager);

            }

            else if (type.equals("FAILED")) {

                final SweetAlertDialog messageDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE);
                messageDialog.setTitleText(getString(R.string.oops));
                messageDialog.setContentText(response);
                messageDialog.show();
            }

            else if (type.equals("ERROR")) {

                final SweetAlertDialog messageDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                messageDialog.setTitleText(getString(R.string.oops));
                messageDialog.setContentText(response);
                messageDialog.show();

            }
            else {
                final SweetAlertDialog messageDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                messageDialog.setTitleText(getString(R.string.oops));
                messageDialog.setContentText(response);
                messageDialog.show();
            }
        }
        catch (Exception exception) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(exception);
            exception.printStackTrace();
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Fills the circle spinner from the session's circle JSON. Each element needs "title" and
     * "code" keys; a missing key throws, and the exception is logged, leaving the spinner without
     * a new adapter.
     */
    public final void loadCirclePlans() {

        try {
            if (getActivity() != null) {
                // An empty or absent circle list leaves the spinner and DataStore.plans unchanged.
                if (appSession.getMplanCircle() != null && appSession.getMplanCircle().length() > 0) {
                    circleList = new ArrayList<>();
                    circleItems = new ArrayList<>();
                    // The first spinner entry is a fixed label rather than a circle from the JSON.
                    // Its click is still matched against the circle titles like any other entry.
                    circleItems.add(0, new Tagged("Karnataka", R.drawable.ic_finger_right_direction));
                    int itemPosition = 1;
                    JSONArray currentArray = new JSONArray(appSession.getMplanCircle());
                    for (int i = 0; i < currentArray.length(); i++) {
                        final JSONObject currentObject = currentArray.getJSONObject(i);
                        final PlanRecord plan = new PlanRecord();
                        // The note holds the spinner position of this circle: the first JSON
                        // element gets 1 because position 0 is the fixed entry.
                        plan.setNote(itemPosition + "");
                        plan.setName(currentObject.getString("title"));
                        plan.setDetail(currentObject.getString("code"));
                        circleList.add(plan);
                        circleItems.add(itemPosition, new Tagged(currentObject.getString("title"), R.drawable.ic_india_republic));
                        itemPosition++;
                    }
                    // Published so the circle listener can map a label back to its code.
                    DataStore.plans = circleList;
                    final SpinnerAdapter spinnerAdapter = new SpinnerAdapter(getActivity(), R.id.custome_txt, circleItems, 14, getResources().getColor(R.color.white), 48);
                    circleSpinner.setAdapter(spinnerAdapter);
                }
            }
        }
        catch (Exception exception) {
            exception.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(exception);
        }

    }

    /**
     * Builds the full operator list with a placeholder at position 0. Every JSON element becomes a
     * TopUpRecord, but only those with a "simple" value longer than one character get a spinner
     * entry.
     */
    public final void loadOperatorPlans() {

        try {
            if (getActivity() != null) {
                if (appSession.getMplanOperatorsJson() != null && appSession.getMplanOperatorsJson().length() > 0) {
                    operatorList = new ArrayList<>();
                    operatorItems = new ArrayList<>();
                    operatorItems.add(0, new Tagged(defaultOperator, R.drawable.ic_finger_right_direction));
                    int itemPosition = 1;
                    JSONArray currentArray = new JSONArray(appSession.getMplanOperatorsJson());
                    for (int i = 0; i < currentArray.length(); i++) {
                        final JSONObject currentObject = currentArray.getJSONObject(i);
                        final TopUpRecord plan = new TopUpRecord();
                        // The extra holds the position that the next spinner entry will take. If
                        // an element is skipped, it shares that number with the following shown
                        // element. For example, if elements 0 and 2 are shown and 1 is not, the
                        // extras are 1, 2, 2.
                        plan.setExtra(itemPosition + "");
                        plan.setCode(currentObject.getString("operator"));
                        plan.setName(currentObject.getString("code"));
                        plan.setDesc(currentObject.getString("simple"));
                        plan.setUpdated(currentObject.getString("roffer"));
                        operatorList.add(plan);
                        // Operators with an empty or one-character "simple" value cannot be
                        // picked, although the listener could still find them by code.
                        if (currentObject.getString("simple").length() > 1) {
                            operatorItems.add(itemPosition, new Tagged(currentObject.getString("operator"), R.drawable.ic_tower));
                            itemPosition++;
                        }
                    }
                    // All parsed operators are published, including hidden ones, and the operator
                    // listener searches this list.
                    DataStore.topUps = operatorList;
                    final SpinnerAdapter spinnerAdapter = new SpinnerAdapter(getActivity(), R.id.custome_txt, operatorItems, 14, getResources().getColor(R.color.white), 48);
                    operatorSpinner.setAdapter(spinnerAdapter);
                }
            }
        }
        catch (Exception exception) {
            exception.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(exception);
        }

    }

    /**
     * Fills the operator spinner only with operators whose "code" equals operatorCode and whose
     * "simple" value is longer than one character. All elements are still parsed into
     * DataStore.topUps.
     */
    public final void loadOperatorPlansForCode(final String operatorCode) {

        try {
            if (getActivity() != null) {
                if (appSession.getMplanOperatorsJson() != null && appSession.getMplanOperatorsJson().length() > 0) {
                    operatorList = new ArrayList<>();
                    operatorItems = new ArrayList<>();
                    JSONArray currentArray = new JSONArray(appSession.getMplanOperatorsJson());
                    for (int i = 0; i < currentArray.length(); i++) {
                        final JSONObject currentObject = currentArray.getJSONObject(i);
                        final TopUpRecord plan = new TopUpRecord();
                        plan.setCode(currentObject.getString("operator"));
                        plan.setName(currentObject.getString("code"));
                        plan.setDesc(currentObject.getString("simple"));
                        plan.setUpdated(currentObject.getString("roffer"));
                        operatorList.add(plan);
                        if (currentObject.getString("simple").length() > 1 && currentObject.getString("code").equals(operatorCode)) {
                            // Each match is inserted at the front, so if several match, the last
                            // one in the JSON comes first.
                            operatorItems.add(0, new Tagged(currentObject.getString("operator"), R.drawable.ic_tower));
                        }
                    }
                    // With no match, the placeholder is the only entry, so no operator can be
                    // chosen.
                    if (operatorItems.size() == 0) {
                        operatorItems.add(0, new Tagged(defaultOperator, R.drawable.ic_finger_right_direction));
                    }
                    DataStore.topUps = operatorList;
                    final SpinnerAdapter spinnerAdapter = new SpinnerAdapter(getActivity(), R.id.custome_txt, operatorItems, 14, getResources().getColor(R.color.white), 48);
                    operatorSpinner.setAdapter(spinnerAdapter);
                }
            }
        }
        catch (Exception exception) {
            exception.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(exception);
        }

    }

    /**
     * Creates one TypePlanFragment per entry of planTypes, passing its index and type name. If
     * planTypes is null, the exception is logged and an empty list is returned.
     */
    public final List<Fragment> buildPagerFragments() {

        List<Fragment> fragList = new ArrayList<>();

        try {
            for (int i = 0; i < planTypes.size(); i++) {
                Bundle bundle = new Bundle();
                bundle.putInt("position", i);
                bundle.putString("type", planTypes.get(i));
                fragList.add(Fragment.instantiate(getActivity(), TypePlanFragment.class.getName(), bundle));
            }
        }
        catch (Exception exception) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(exception);
            exception.printStackTrace();
        }
        return fragList;

    }

    /**
     * Both progress helpers check the current state first, so repeated calls neither stack dialogs
     * nor dismiss one that is not showing.
     */
    public final void dismissProgress() {

        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

    }

    public final void showProgress() {

        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }

    }

    /**
     * A null selectedOperator makes equals throw, and the catch then reports "not selected".
     */
    public final boolean isOperatorSelected() {
        try {
            if (selectedOperator.equals(defaultOperator)) {
                return false;
            }
            else {
                return true;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public final boolean isCircleSelected() {
        try {
            if (selectedCircle.equals(defaultCircle)) {
                return false;
            }
            else {
                return true;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Sends a request with no parameters to the given URL. The progress dialog shown here is
     * closed only by onConfirm, so the loader is expected to call back for each request.
     */
    public final void requestPlans(final String mPlansApi) {

        try {

            final boolean isConnected = NetworkUtils.ConnectivityChecker.isConnected(getActivity());

            if (isConnected) {

                progressDialog.setMessage(AppConstants.pleaseWaitMessage);
                showProgress();

                HashMap<String, String> params = new HashMap<String, String>();

                BundleLoader.getInstance(getActivity()).sendRequest(responseCallback, mPlansApi, params);
            }
            else {
                final SweetAlertDialog messageDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                messageDialog.setTitleText(getActivity().getResources().getString(R.string.oops));
                messageDialog.setContentText(getActivity().getResources().getString(R.string.network_conn));
                messageDialog.show();
            }
        }
        catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

}
