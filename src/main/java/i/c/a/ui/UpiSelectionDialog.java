/*
 * Shows a dialog that cannot be cancelled by ordinary means. It reads a JSON array of strings from
 * its arguments, lists them through UpiAppAdapter, and reports either the chosen string or a
 * cancel to its UpiSelectionListener. Create it with newInstance and call setListener before
 * showing it, because both click paths call the listener directly. The dialog acts as the
 * adapter's listener and forwards each selection after dismissing itself.
 */
package i.c.a.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.fragment.app.DialogFragment;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import upi.payment.LayoutIds;
import upi.payment.StyleIds;
import upi.payment.ViewIds;
import i.c.a.adapter.UpiAppAdapter;

public class UpiSelectionDialog extends DialogFragment implements UpiAppAdapter.OnAppSelectedListener {
    public View rootView;
    public List<String> upiApps = new ArrayList<>();
    public UpiSelectionListener listener;

    /**
     * The framework needs a public no-argument constructor to recreate the fragment; the data
     * arrives through the arguments instead.
     */
    public UpiSelectionDialog() {

    }

    /**
     * The string must be a JSON array of strings; for example, ["a","b"] produces two rows
     * labelled a and b.
     */
    public static UpiSelectionDialog newInstance(String upiList) {
        Bundle args = new Bundle();
        args.putString("upiList", upiList);

        UpiSelectionDialog fragment = new UpiSelectionDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getTheme() {
        return StyleIds.DialogTheme;
    }

    public void setListener(UpiSelectionListener listener) {
        this.listener = listener;
    }

    /**
     * Must run after rootView is inflated and upiApps is parsed, because the adapter takes the
     * list as it is at this moment.
     */
    public final void setupRecyclerView() {
        RecyclerView recyclerView = rootView.findViewById(ViewIds.upiAddressRecyclerView);
        UpiAppAdapter adapter = new UpiAppAdapter(getContext(), upiApps, this);

        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(manager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onAppSelected(String packageName) {
        dismiss();
        listener.onAppSelected(packageName);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(LayoutIds.dialog_upi_selection, container, false);

        Type type = new TypeToken<List<String>>() {
        }.getType();
        // This replaces the empty initial list with the parsed one before setupRecyclerView hands
        // it to the adapter.
        upiApps = (List) new Gson().fromJson(getArguments().getString("upiList"), type);

        // Back presses and outside touches do not close the dialog, so only the cross button or a
        // selection ends it.
        setCancelable(false);
        setupRecyclerView();

        ImageButton ib_cross = rootView.findViewById(ViewIds.cancelPaymentButton);
        // Cancel notifies the listener before dismissing, the reverse of the order in
        // onAppSelected.
        ib_cross.setOnClickListener(view -> {
            listener.onCancel();
            dismiss();
        });

        return rootView;
    }

    public interface UpiSelectionListener {
        void onCancel();

        void onAppSelected(String packageName);
    }
}
