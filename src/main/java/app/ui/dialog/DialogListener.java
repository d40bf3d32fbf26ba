package app.ui.dialog;

/** Told when the user presses a PopupDialog button. */
public interface DialogListener {
    void onAction();
}
