package app.ui.dialog;

/** Whether a PopupDialog shows its icon. */
public enum IconVisibility {
    Visible
}
