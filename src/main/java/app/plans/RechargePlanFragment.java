/*
 * Shows recharge plans in tabs for an operator picked from a spinner. The operator list comes from
 * the session's DTH JSON: all parsed records go to DataStore.bundles, and only those with a plan
 * value longer than one character appear in the spinner. Picking an operator builds the plan URL
 * from the session template and sends it through PlanLoader, whose result arrives in onConfirm. On
 * SUCCESS the distinct plan types in DataStore.fullPlans become tabs, with "Plan" and "Add-On
 * Pack" first, and each tab is backed by a PlanListFragment page.
 */
package app.plans;

import cn.pedant.SweetAlert.SweetAlertDialog;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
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
import app.model2.BundleRecord;
import app.model2.Tagged;
import app.network3.PlanLoader;
import app.store.DataStore;
import app.core.session.UserSession;

public class RechargePlanFragment extends Fragment implements ConfirmListener {

    public static final String TAG = RechargePlanFragment.class.getSimpleName();
    public ProgressDialog progressDialog;
    /**
     * These are static, so every instance of this class shares them, and each view creation
     * overwrites them from the arguments.
     */
    public static String opcode = "OPCODE";
    public static String opName = "OPNAME";
    /**
     * Holds the plan value of the chosen operator, not its spinner label. It stays equal to
     * defaultOperator until a matching record is found.
     */
    public String selectedOperator = "Select Operator";
    public String defaultOperator = "Select Operator";
    /**
     * Tab titles and page types in display order. createPageFragments and the pager adapter both
     * read this list, so page i lines up with tab i.
     */
    public ArrayList<String> planTypes;
    public View rootView;
    public ConfirmListener responseListener;
    public UserSession appConfig;
    public List<BundleRecord> operatorInfos;
    public TabLayout tabLayout;
    public ViewPager viewPager;
    public Spinner operatorSpinner;
    public ArrayList<Tagged> operatorItems;
    public TabPagerAdapter pagerAdapter;

    public static RechargePlanFragment newInstance() {
        RechargePlanFragment fragment = new RechargePlanFragment();
        return fragment;
    }

    /**
     * Creates one PlanListFragment per plan type and passes it its index as "position" and its
     * type name as "type". It must run after onConfirm has filled planTypes. If planTypes is still
     * null, the loop throws, the error is logged, and an empty list is returned.
     */
    public final List<Fragment> createPageFragments() {
        List<Fragment> mFragments = new ArrayList<Fragment>();
        try {

            for (int i = 0; i < planTypes.size(); i++) {

                Bundle bundle = new Bundle();
                bundle.putInt("position", i);
                bundle.putString("type", planTypes.get(i));

                mFragments.add(Fragment.instantiate(getActivity(), PlanListFragment.class.getName(), bundle));

            }
        } catch (Exception e) {

            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

        return mFragments;
    }

    // Method to hide progress dialog
    public final void hideProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    // Method to populate spinner items
    public final void populateOperators() {
        // Rebuilds both lists on every call. The placeholder is row 0, and each record keeps a
        // 1-based sequence number in extra. Example: entries with plan values "X", "" and "LIST"
        // give three records numbered "1" to "3", and a spinner with the placeholder plus one
        // operator, because only plan values longer than one character qualify. A null or empty
        // JSON, or a detached fragment, leaves everything untouched.
        try {
            if (getActivity() != null) {
                if (appConfig.getDthOperatorsJson() != null && appConfig.getDthOperatorsJson().length() > 0) {
                    operatorInfos = new ArrayList<BundleRecord>();
                    operatorItems = new ArrayList<Tagged>();

                    operatorItems.add(0, new Tagged(defaultOperator, R.drawable.ic_finger_right_direction));

                    JSONArray arrayPro = new JSONArray(appConfig.getDthOperatorsJson());
                    int c = 1;
                    for (int i = 0; i < arrayPro.length(); i++) {
                        JSONObject obj = arrayPro.getJSONObject(i);
                        BundleRecord op = new BundleRecord();
                        op.setExtra(c + "");
                        // The JSON "operator" value goes into code, which is what the selection
                        // listener compares with the spinner label. "custinfo" goes into desc and
                        // "plan" into updated.
                        op.setCode(obj.getString("operator"));
                        op.setName(obj.getString("code"));
                        op.setDesc(obj.getString("custinfo"));
                        op.setUpdated(obj.getString("plan"));

                        operatorInfos.add(op);

                        if (obj.getString("plan").length() > 1)
                            operatorItems.add(new Tagged(obj.getString("operator"), R.drawable.ic_tower));

                        c++;
                    }

                    DataStore.bundles = operatorInfos;
                    SpinnerAdapter tempAdapter = new SpinnerAdapter(getActivity(), R.id.custome_txt, operatorItems, 14, getResources().getColor(R.color.white), Gravity.TOP);
                    operatorSpinner.setAdapter(tempAdapter);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    // Method to populate spinner items for preddefined operator
    public final void populateOperatorsForCode(String opCode) {
        // Parses the JSON the same way, but keeps in the spinner only operators whose "code"
        // equals opCode and whose plan value is longer than one character. Each match is inserted
        // at index 0, so the last match comes first. With no match, the placeholder is the only
        // row.
        try {
            if (getActivity() != null) {
                if (appConfig.getDthOperatorsJson() != null && appConfig.getDthOperatorsJson().length() > 0) {
                    operatorInfos = new ArrayList<BundleRecord>();
                    operatorItems = new ArrayList<Tagged>();

                    JSONArray arrayPro = new JSONArray(appConfig.getDthOperatorsJson());
                    for (int i = 0; i < arrayPro.length(); i++) {
                        JSONObject obj = arrayPro.getJSONObject(i);
                        BundleRecord op = new BundleRecord();
                        op.setCode(obj.getString("operator"));
                        op.setName(obj.getString("code"));
                        op.setDesc(obj.getString("custinfo"));
                        op.setUpdated(obj.getString("plan"));

                        operatorInfos.add(op);

                        if (obj.getString("plan").length() > 1) {
                            if (obj.getString("code").equals(opCode)) {
                                operatorItems.add(0, new Tagged(obj.getString("operator"), R.drawable.ic_tower));
                            }
                        }
                    }

                    if (operatorItems.size() == 0)
                        operatorItems.add(0, new Tagged(defaultOperator, R.drawable.ic_finger_right_direction));

                    DataStore.bundles = operatorInfos;
                    SpinnerAdapter tempAdapter = new SpinnerAdapter(getActivity(), R.id.custome_txt, operatorItems, 14, getResources().getColor(R.color.white), Gravity.TOP);
                    operatorSpinner.setAdapter(tempAdapter);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    // Method to show progress dialog
    public final void showProgress() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    // Method to send plan request to server
    public final void requestPlans(String urlRequest) {
        // The URL carries the whole request, and the parameter map is sent empty. When the device
        // is offline a warning alert is shown instead, and no progress dialog appears.
        try {
            if (NetworkUtils.ConnectivityChecker.isConnected(getActivity())) {

                progressDialog.setMessage(AppConstants.pleaseWaitMessage);
                showProgress();

                HashMap<String, String> params = new HashMap<String, String>();

                PlanLoader.getInstance(getActivity()).sendRequest(responseListener, urlRequest, params);

            } else {
                SweetAlertDialog dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText(getActivity().getResources().getString(R.string.oops));
                dialog.setContentText(getActivity().getResources().getString(R.string.network_conn));
                dialog.show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    // Method to check if operator has been changed
    public final boolean isOperatorChanged() {
        // False while selectedOperator still equals the placeholder text. This keeps the
        // placeholder row from sending a plan request.
        boolean val = false;
        try {
            if (!selectedOperator.equals(defaultOperator))
                val = true;
        } catch (Exception e) {

            e.printStackTrace();
        }
        return val;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keeps the keyboard hidden. The progress dialog is made non-cancelable, so it stays up
        // until onConfirm hides it.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);

        appConfig = new UserSession(getActivity());
        responseListener = this;
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        rootView = inflater.inflate(R.layout.fragment_plandth, container, false);

        try {

            // Missing arguments make this throw. The catch below logs the error and returns the
            // view without the spinner listener.
            opcode = getArguments().getString(AppConstants.opCodeKey);
            opName = getArguments().getString(AppConstants.opNameKey);

            viewPager = (ViewPager) rootView.findViewById(R.id.viewpagerrecharge);
            tabLayout = (TabLayout) rootView.findViewById(R.id.tabs);

            operatorSpinner = (Spinner) rootView.findViewById(R.id.select_op);
            if (opcode.length() > 0 && opName.length() > 0) {
                populateOperatorsForCode(opcode);
            } else {
                populateOperators();
            }

            operatorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                    try {

                        // Resets first, so an unmatched label blocks the request. The loop runs
                        // over every record, so among records with the same label the last one's
                        // plan value is used.
                        selectedOperator = defaultOperator;
                        String selectedOption = operatorItems.get(position).getLabel();

                        if (DataStore.bundles != null && DataStore.bundles.size() > 0) {
                            for (int i = 0; i < DataStore.bundles.size(); i++) {
                                if (DataStore.bundles.get(i).getCode().equals(selectedOption)) {
                                    selectedOperator = DataStore.bundles.get(i).getUpdated();
                                }
                            }
                        }

                        // No phone number is involved here, so each selection of a real operator
                        // sends a request. When the spinner is pinned to one operator, its first
                        // row is already that operator, so the selection the spinner reports for
                        // it sends the request without any user action.
                        if (isOperatorChanged()) {

                            // Only the token and operator placeholders are filled, and then spaces
                            // become %20. replaceAll reads each key as a regular expression.
                            String url = AppConstants.siteHomeUrl +
                                    appConfig.getUrlDth().replaceAll(AppConstants.mplanTokenKey, appConfig.getUserApiToken())
                                            .replaceAll(AppConstants.mplanOpLabelKey, selectedOperator)
                                            .replaceAll(" ", "%20");

                            requestPlans(url);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }

                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

        } catch (Exception e) {
            e.printStackTrace();

            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return rootView;
    }

    @Override
    public void onConfirm(String status, String message) {
        try {

            // Hides the dialog for every status. FAILED shows an error-style alert, while ERROR
            // and any other non-SUCCESS status show a warning-style alert, each with the server
            // message.
            hideProgress();

            if (status.equals("SUCCESS")) {

                planTypes = new ArrayList<>();

                if (DataStore.fullPlans != null && DataStore.fullPlans.size() > 0)
                    for (int i = 0; i < DataStore.fullPlans.size(); i++) {
                        planTypes.add(DataStore.fullPlans.get(i).getType());
                    }

                // Removing duplicates through a HashSet loses the original order. Example: types
                // Topup, Plan, Topup and Add-On Pack become the three distinct values, in whatever
                // order the set yields them.
                Set<String> typeSet = new HashSet<>(planTypes);
                planTypes.clear();
                planTypes.addAll(typeSet);

                // Known plan types go first, the remaining types follow
                ArrayList<String> temp = new ArrayList<>();
                // Moves "Plan" and then "Add-On Pack" to the front when present, and the remaining
                // types follow in set order. Continuing the example gives Plan, Add-On Pack,
                // Topup. Each name occurs once after deduplication, so removing it by value drops
                // it completely.
                ArrayList<String> priorityList = new ArrayList<>(Arrays.asList("Plan", "Add-On Pack"));

                for (int i = 0; i < priorityList.size(); i++) {
                    String selectedPriority = priorityList.get(i);
                    if (planTypes.contains(selectedPriority)) {
                        temp.add(selectedPriority);
                        planTypes.remove(selectedPriority);
                    }
                }

                temp.addAll(planTypes);
                planTypes = temp;

                List<Fragment> fragments = createPageFragments();
                // A new adapter and a new set of pages are built for each SUCCESS, using the
                // activity's fragment manager, with tab titles taken from planTypes.
                pagerAdapter = new TabPagerAdapter(getActivity(), getActivity().getSupportFragmentManager(), fragments, planTypes);
                viewPager.setAdapter(pagerAdapter);
                tabLayout.setupWithViewPager(viewPager);

            } else {
                SweetAlertDialog dialog = null;
                if (status.equals("FAILED")) {
                    dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE);
                    dialog.setTitleText(getString(R.string.oops));
                    dialog.setContentText(message);
                } else if (status.equals("ERROR")) {
                    dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                    dialog.setTitleText(getString(R.string.oops));
                    dialog.setContentText(message);
                } else {
                    dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                    dialog.setTitleText(getString(R.string.oops));
                    dialog.setContentText(message);
                }

                dialog.show();
            }

        } catch (Exception e) {

            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();

        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

}
