/*
 * Shows a dialog with a message and an OK button that the user cannot cancel. Callers build it
 * with Companion.newInstance, which stores the message in the arguments bundle, and must call
 * setOnOkButtonListener before the button is pressed. onCreateView inflates the layout, reads the
 * message back under the same key and wires the button so that a press notifies the listener and
 * then dismisses the dialog. The view cache is emptied each time the view is destroyed.
 */
package app.selection;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import java.util.HashMap;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import app.resource.ids.LayoutIds;
import app.resource.ids.ViewIds;
import app.device.DeviceConstants;

/**
 * Dialog fragment that shows a response message with an OK button.
 */
public final class ResponseDialogFragment extends DialogFragment {
    /**
     * May stay null; clearViewCache checks for that before clearing.
     */
    public HashMap viewCache;

    /**
     * Assigned in onCreateView; each later read checks for null and throws Kotlin's
     * uninitialized-property exception.
     */
    public View rootView;

    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);

    /**
     * Null until setOnOkButtonListener runs; the click handler reads it through
     * getOkButtonListener.
     */
    public ResponseDialogFragment.OnOkButtonClickListener onOkButtonListener;


    /**
     * Static accessor for the click handler; with no listener set it throws
     * UninitializedPropertyAccessException naming onDialogOkButtonListener instead of returning
     * null.
     */
    public static final ResponseDialogFragment.OnOkButtonClickListener getOkButtonListener(ResponseDialogFragment responseDialogFragment) {
        ResponseDialogFragment.OnOkButtonClickListener onOkButtonClickListener = responseDialogFragment.onOkButtonListener;
        if (onOkButtonClickListener == null) {
            Intrinsics.throwUninitializedPropertyAccessException("onDialogOkButtonListener");
            throw null;
        }

        return onOkButtonClickListener;
    }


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
        View view = inflater.inflate(LayoutIds.aeps_dialog_response_display, container, false);
        Intrinsics.checkNotNullExpressionValue(view, "inflater.inflate(R.layou…isplay, container, false)");
        this.rootView = view;
        // Back presses and outside touches do not dismiss it; the OK handler is the only place
        // here that calls dismiss.
        this.setCancelable(false);
        Bundle arguments = this.getArguments();
        // Throws when the fragment was built with the plain constructor rather than newInstance,
        // because then there is no arguments bundle.
        Intrinsics.checkNotNull(arguments);
        // Must use the same key that newInstance writes; if the entry is missing, getString
        // returns null and the text view gets a null message.
        String message = arguments.getString(((DeviceConstants.IntentExtras) null).INSTANCE.getMessageKey());
        View root = this.rootView;
        if (root == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rootView");
            throw null;
        }
        View messageView = root.findViewById(ViewIds.messageTextView);
        Intrinsics.checkNotNullExpressionValue(messageView, "rootView.messageTextView");
        TextView messageTextView = (TextView) messageView;
        messageTextView.setText(message);
        root = this.rootView;
        if (root == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rootView");
            throw null;
        }

        View okButton = root.findViewById(ViewIds.okButton);
        ((Button) okButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The listener runs before dismiss, so it still sees the dialog attached; if no
                // listener was set, this throws and the dialog stays open.
                ResponseDialogFragment.getOkButtonListener(ResponseDialogFragment.this).onOkButtonClicked();
                ResponseDialogFragment.this.dismiss();
            }
        });
        root = this.rootView;
        if (root == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rootView");
            throw null;
        }

        return root;
    }

    /**
     * Call before the OK button can be pressed; passing null throws at once.
     */
    public final void setOnOkButtonListener(ResponseDialogFragment.OnOkButtonClickListener listener) {
        Intrinsics.checkNotNullParameter(listener, "onDialogOkButtonListener");
        this.onOkButtonListener = listener;
    }

    public interface OnOkButtonClickListener {
        void onOkButtonClicked();
    }

    public static final class Companion {
        /**
         * The arguments bundle set here is what onCreateView requires, so this is the way to build
         * a working dialog.
         */
        public final ResponseDialogFragment newInstance(String message) {
            Intrinsics.checkNotNullParameter(message, "message");
            Bundle bundle = new Bundle();
            bundle.putString(((DeviceConstants.IntentExtras) null).INSTANCE.getMessageKey(), message);
            ResponseDialogFragment dialog = new ResponseDialogFragment();
            dialog.setArguments(bundle);
            return dialog;
        }

        public Companion() {
        }

        /**
         * Overload taken by the static Companion field initializer; the marker only selects it.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
