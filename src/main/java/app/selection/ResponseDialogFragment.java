package app.selection;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.HashMap;

import p.g0.d.g_2;
import p.g0.d.k_2;

import app.resource.ids.LayoutIds;
import app.resource.ids.ViewIds;
import app.device.DeviceConstants;

/**
 * Dialog fragment that shows a response message with an OK button.
 */
public final class ResponseDialogFragment extends e.m.a.c {
    public HashMap viewCache;

    public View rootView;

    public static final Companion Companion = new Companion((g_2) null);

    public ResponseDialogFragment.OnOkButtonClickListener onOkButtonListener;


    public static final ResponseDialogFragment.OnOkButtonClickListener getOkButtonListener(ResponseDialogFragment responseDialogFragment) {
        ResponseDialogFragment.OnOkButtonClickListener onOkButtonClickListener = responseDialogFragment.onOkButtonListener;
        if (onOkButtonClickListener == null) {
            k_2.o("onDialogOkButtonListener");
            throw null;
        }

        return onOkButtonClickListener;
    }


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
        View view = inflater.inflate(LayoutIds.aeps_dialog_response_display, container, false);
        k_2.d(view, "inflater.inflate(R.layou…isplay, container, false)");
        this.rootView = view;
        this.K1(false);
        Bundle arguments = this.t();
        k_2.c(arguments);
        String message = arguments.getString(((DeviceConstants.IntentExtras) null).INSTANCE.getMessageKey());
        View root = this.rootView;
        if (root == null) {
            k_2.o("rootView");
            throw null;
        }
        View messageView = root.findViewById(ViewIds.messageTextView);
        k_2.d(messageView, "rootView.messageTextView");
        TextView messageTextView = (TextView) messageView;
        messageTextView.setText(message);
        root = this.rootView;
        if (root == null) {
            k_2.o("rootView");
            throw null;
        }

        View okButton = root.findViewById(ViewIds.okButton);
        ((Button) okButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ResponseDialogFragment.getOkButtonListener(ResponseDialogFragment.this).onOkButtonClicked();
                ResponseDialogFragment.this.E1();
            }
        });
        root = this.rootView;
        if (root == null) {
            k_2.o("rootView");
            throw null;
        }

        return root;
    }

    public final void setOnOkButtonListener(ResponseDialogFragment.OnOkButtonClickListener listener) {
        k_2.e(listener, "onDialogOkButtonListener");
        this.onOkButtonListener = listener;
    }

    public interface OnOkButtonClickListener {
        void onOkButtonClicked();
    }

    public static final class Companion {
        public final ResponseDialogFragment newInstance(String message) {
            k_2.e(message, "message");
            Bundle bundle = new Bundle();
            bundle.putString(((DeviceConstants.IntentExtras) null).INSTANCE.getMessageKey(), message);
            ResponseDialogFragment dialog = new ResponseDialogFragment();
            dialog.p1(bundle);
            return dialog;
        }

        public Companion() {
        }

        public Companion(g_2 marker) {
            this();
        }
    }
}
