package app.ui.dialog;

/** How a PopupDialog appears: POP shows it over the screen. */
public enum DialogType {
    POP
}
