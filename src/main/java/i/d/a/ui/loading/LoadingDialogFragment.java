/*
 * Shows a message-only dialog with no button and sets it non-cancellable, so it stays up until
 * code elsewhere dismisses it. Companion.newInstance stores the message in the arguments under the
 * literal key "message". onCreateView inflates the loading layout and reads the message back under
 * that key. The view cache is emptied each time the view is destroyed.
 */
package i.d.a.ui.loading;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import java.util.HashMap;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import app.resource.ids.LayoutIds;
import app.resource.ids.ViewIds;

/**
 * The type Loading dialog fragment.
 */
public final class LoadingDialogFragment extends DialogFragment {
    /**
     * May stay null; clearViewCache checks before clearing.
     */
    public HashMap viewCache;

    /**
     * Set in onCreateView; later reads throw Kotlin's uninitialized-property exception if it is
     * null.
     */
    public View rootView;

    public static final Companion Companion;

    /**
     * On destroy view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        View inflated = inflater.inflate(LayoutIds.dialog_loading, container, false);
        Intrinsics.checkNotNullExpressionValue(inflated, "inflater.inflate(R.layou…oading, container, false)");
        View view = inflated;
        this.rootView = view;
        // Neither back presses nor outside touches close the dialog.
        this.setCancelable(false);
        Bundle arguments = this.getArguments();
        // Throws when the fragment was not built through newInstance and therefore has no
        // arguments.
        Intrinsics.checkNotNull(arguments);
        // This literal must match the key newInstance writes; a missing entry yields a null
        // message.
        String message = arguments.getString("message");
        View root = this.rootView;
        if (root == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rootView");
            throw null;
        }

        View loadingView = root.findViewById(ViewIds.loadingTextView);
        Intrinsics.checkNotNullExpressionValue(loadingView, "rootView.loadingTextView");
        TextView loadingTextView = (TextView) loadingView;
        loadingTextView.setText(message);
        root = this.rootView;
        if (root == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rootView");
            throw null;
        }

        return root;
    }

    static {
        // Shared companion created when the class loads; the marker argument only picks the
        // overload.
        Companion = new LoadingDialogFragment.Companion((DefaultConstructorMarker) null);
    }

    /**
     * The type Companion.
     */
    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * A null message throws; otherwise the returned dialog carries the arguments bundle that
         * onCreateView requires.
         */
        public final LoadingDialogFragment newInstance(String message) {
            Intrinsics.checkNotNullParameter(message, "message");
            Bundle arguments = new Bundle();
            arguments.putString("message", message);
            LoadingDialogFragment dialog = new LoadingDialogFragment();
            dialog.setArguments(arguments);
            return dialog;
        }
    }
}
