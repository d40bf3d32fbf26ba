package ui.dialog;

import android.app.Dialog;
import android.view.View;

/** Told when the user confirms a DialogBuilder dialog. */
public interface DialogContinueListener {
    void onContinue(View view, Dialog dialog);
}
