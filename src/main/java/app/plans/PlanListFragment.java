package app.plans;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravovo.R;

import java.util.ArrayList;
import java.util.List;

import app.adapters.DthPlanAdapter;
import app.model2.FullPlanRecord;
import app.store.DataStore;
import app.core.session.UserSession;

/**
 * Lists the entries of DataStore.fullPlans whose type equals the "type" argument. The store is
 * read only when the view is created, so later changes to it do not show until the view is
 * rebuilt.
 */
public class PlanListFragment
        extends Fragment {

    public static final String TAG = PlanListFragment.class.getSimpleName();
    public View rootView;

    public PlanListFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        new UserSession(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        rootView = inflater.inflate(R.layout.fragment_plan, container, false);

        try {

            // If the arguments are missing, this throws. The catch below then returns the inflated
            // layout with no list in it.
            getArguments().getInt("position");
            String planType = getArguments().getString("type");

            // A null or empty store shows a toast instead, and the RecyclerView is left without an
            // adapter.
            if (DataStore.fullPlans != null && DataStore.fullPlans.size() > 0) {

                List<FullPlanRecord> newPlanList = new ArrayList<FullPlanRecord>();
                RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);

                for (int i = 0; i < DataStore.fullPlans.size(); i++) {
                    // The match is exact and case-sensitive. A null "type" argument matches
                    // nothing and gives an empty list. An entry with a null type throws, and no
                    // list is shown.
                    if (DataStore.fullPlans.get(i).getType().equals(planType)) {
                        newPlanList.add(DataStore.fullPlans.get(i));
                    }
                }

                DthPlanAdapter adapter = new DthPlanAdapter(getActivity(), newPlanList, planType);

                // Tells RecyclerView that its own size does not depend on the adapter's contents.
                recyclerView.setHasFixedSize(true);

                RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());

                recyclerView.setLayoutManager(layoutManager);

                recyclerView.setItemAnimator(new DefaultItemAnimator());

                recyclerView.setAdapter(adapter);

            }
            else {
                Toast.makeText(getActivity(), getResources().getString(R.string.something_try), Toast.LENGTH_LONG).show();
            }

        }
        catch (Exception exception) {
            // Errors are printed and sent to Crashlytics. The root view is still returned, so the
            // page shows even if it is empty.
            exception.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(exception);
        }
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

}
