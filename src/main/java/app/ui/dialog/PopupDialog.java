package app.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;

import androidx.appcompat.app.AlertDialog;

/** The message and confirm dialog: title, subtitle, message, amount, icon and two buttons with their colours. */
public class PopupDialog {

    public static class Builder {
        private final Context context;
        private String title, subtitle = "", message = "", amountText = "", negativeText, positiveText;
        private int headerColor, negativeColor, positiveColor;
        private boolean cancelable = true;
        private Drawable icon;
        private DialogListener negativeListener, positiveListener;

        public Builder(Context context) {
            this.context = context;
        }

        public void setHeaderColor(int color) { headerColor = color; }
        public void setTitle(String title) { this.title = title; }
        public void setSubtitle(String subtitle) { this.subtitle = subtitle; }
        public void setMessage(String message) { this.message = message; }
        public void setAmountText(String amountText) { this.amountText = amountText; }
        public void setAmountColor(int color) { }
        public void setNegativeText(String text) { negativeText = text; }
        public void setNegativeColor(int color) { negativeColor = color; }
        public void setPositiveText(String text) { positiveText = text; }
        public void setPositiveColor(int color) { positiveColor = color; }
        public void setType(DialogType type) { }
        public void setCancelable(boolean cancelable) { this.cancelable = cancelable; }
        public void setIcon(Drawable icon, IconVisibility visibility) { this.icon = visibility == IconVisibility.Visible ? icon : null; }
        public void setNegativeListener(DialogListener listener) { negativeListener = listener; }
        public void setPositiveListener(DialogListener listener) { positiveListener = listener; }

        public AlertDialog show() {
            AlertDialog dialog = new AlertDialog.Builder(context)
                    .setTitle(title)
                    .setMessage((subtitle + "\n" + message + "\n" + amountText).trim())
                    .setIcon(icon)
                    .setCancelable(cancelable)
                    .setNegativeButton(negativeText, (d, w) -> { if (negativeListener != null) negativeListener.onAction(); })
                    .setPositiveButton(positiveText != null ? positiveText : context.getString(android.R.string.ok), (d, w) -> { if (positiveListener != null) positiveListener.onAction(); })
                    .show();
            if (negativeColor != 0) dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(negativeColor);
            if (positiveColor != 0) dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(positiveColor);
            return dialog;
        }
    }
}
