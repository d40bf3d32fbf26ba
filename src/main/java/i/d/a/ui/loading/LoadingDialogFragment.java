package i.d.a.ui.loading;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashMap;

import p.g0.d.g_2;
import p.g0.d.k_2;

import app.resource.ids.LayoutIds;
import app.resource.ids.ViewIds;

/**
 * The type Loading dialog fragment.
 */
public final class LoadingDialogFragment extends e.m.a.c {
    public HashMap viewCache;

    public View rootView;

    public static final Companion Companion;

    /**
     * On destroy view.
     */
    @Override
    public void q0() {
        super.q0();
        this.clearViewCache();
    }

    public void clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }

    }


    /**
     * On create view view.
     *
     * @param inflater           the inflater
     * @param container          the container
     * @param savedInstanceState the savedInstanceState
     * @return the view
     */
    @Override
    public View n0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        k_2.e(inflater, "inflater");
        View inflated = inflater.inflate(LayoutIds.dialog_loading, container, false);
        k_2.d(inflated, "inflater.inflate(R.layou…oading, container, false)");
        View view = inflated;
        this.rootView = view;
        this.K1(false);
        Bundle arguments = this.t();
        k_2.c(arguments);
        String message = arguments.getString("message");
        View root = this.rootView;
        if (root == null) {
            k_2.o("rootView");
            throw null;
        }

        View loadingView = root.findViewById(ViewIds.loadingTextView);
        k_2.d(loadingView, "rootView.loadingTextView");
        TextView loadingTextView = (TextView) loadingView;
        loadingTextView.setText(message);
        root = this.rootView;
        if (root == null) {
            k_2.o("rootView");
            throw null;
        }

        return root;
    }

    static {
        Companion = new LoadingDialogFragment.Companion((g_2) null);
    }

    /**
     * The type Companion.
     */
    public static final class Companion {
        public Companion() {
        }

        public Companion(g_2 marker) {
            this();
        }

        public final LoadingDialogFragment newInstance(String message) {
            k_2.e(message, "message");
            Bundle arguments = new Bundle();
            arguments.putString("message", message);
            LoadingDialogFragment dialog = new LoadingDialogFragment();
            dialog.p1(arguments);
            return dialog;
        }
    }
}
