package i.c.a.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import i.h.c.x.a;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import upi.payment.LayoutIds;
import upi.payment.StyleIds;
import upi.payment.ViewIds;
import i.c.a.adapter.UpiAppAdapter;

public class UpiSelectionDialog extends e.m.a.c implements UpiAppAdapter.OnAppSelectedListener {
    public View rootView;
    public List<String> upiApps = new ArrayList<>();
    public UpiSelectionListener listener;

    public UpiSelectionDialog() {

    }

    public static UpiSelectionDialog newInstance(String upiList) {
        Bundle args = new Bundle();
        args.putString("upiList", upiList);

        UpiSelectionDialog fragment = new UpiSelectionDialog();
        fragment.p1(args);
        return fragment;
    }

    @Override
    public int I1() {
        return StyleIds.DialogTheme;
    }

    public void setListener(UpiSelectionListener listener) {
        this.listener = listener;
    }

    public final void setupRecyclerView() {
        RecyclerView recyclerView = rootView.findViewById(ViewIds.upiAddressRecyclerView);
        UpiAppAdapter adapter = new UpiAppAdapter(v(), upiApps, this);

        LinearLayoutManager manager = new LinearLayoutManager(v());
        recyclerView.setLayoutManager(manager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onAppSelected(String packageName) {
        E1();
        listener.onAppSelected(packageName);
    }

    @Override
    public View n0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(LayoutIds.dialog_upi_selection, container, false);

        Type type = new a<List<String>>() {
        }.e();
        upiApps = (List) new i.h.c.e_2().j(t().getString("upiList"), type);

        K1(false);
        setupRecyclerView();

        ImageButton ib_cross = rootView.findViewById(ViewIds.cancelPaymentButton);
        ib_cross.setOnClickListener(view -> {
            listener.onCancel();
            E1();
        });

        return rootView;
    }

    public interface UpiSelectionListener {
        void onCancel();

        void onAppSelected(String packageName);
    }
}
