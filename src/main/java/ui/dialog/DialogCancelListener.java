package ui.dialog;

import android.app.Dialog;
import android.view.View;

/** Told when the user cancels a DialogBuilder dialog. */
public interface DialogCancelListener {
    void onCancel(View view, Dialog dialog);
}
