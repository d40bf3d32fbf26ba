/*
 * Shows the beneficiaries held in DataStore.beneficiaryList in a RecyclerView, or an empty-state
 * layout when that list has no entries. The choice is made once, when the view is created, so
 * later changes to the list do not switch layouts until the view is rebuilt.
 */
package app.ui.beneficiary;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravovo.R;

import app.config.AppConstants;
import app.core.config.DataStore;
import app.core.session.UserSession;
import app.velmeren.adapter.BeneficiaryAdapter;

/**
 * Lists the beneficiaries, or shows an empty layout when there are none
 */
public class AllBeneficiariesFragment extends Fragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        UserSession userSession = new UserSession(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView;
        // Reads the shared list directly; the adapter is given that same list object together with
        // two AppConstants values.
        if(DataStore.beneficiaryList.size() > 0) {
            rootView = inflater.inflate(R.layout.fragment_allbeneficiaries, container, false);
            RecyclerView listView = (RecyclerView) rootView.findViewById(R.id.activity_listview);
            BeneficiaryAdapter beneficiaryAdapter = new BeneficiaryAdapter(getActivity(), DataStore.beneficiaryList, AppConstants.secondaryHelper, AppConstants.primaryHelper);

            listView.setHasFixedSize(true);
            listView.setLayoutManager(new LinearLayoutManager(getActivity()));
            listView.setItemAnimator(new DefaultItemAnimator());
            listView.setAdapter(beneficiaryAdapter);
        }else {
            // Empty case: inflates a separate layout with no list.
            rootView = inflater.inflate(R.layout.tab2_fragment, container, false);
        }
        return rootView;
    }
}
