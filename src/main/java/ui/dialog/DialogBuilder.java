package ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bravovo.R;

/** The confirm dialog the recharge screens show before they send a payment: icon, amount, operator, number. */
public class DialogBuilder {
    private final Activity activity;
    private Drawable icon;
    private String title, subtitle, message, cancelText, continueText;
    private int cancelColor, continueColor, titleColor, subtitleColor, messageColor;
    private boolean cancelable;
    private DialogCancelListener cancelListener;
    private DialogContinueListener continueListener;
    private Dialog dialog;

    public DialogBuilder(Activity activity) {
        this.activity = activity;
    }

    public void setIcon(Drawable icon) { this.icon = icon; }
    public void setTitle(String title) { this.title = title; }
    public void setSubtitle(String subtitle) { this.subtitle = subtitle; }
    public void setMessage(String message) { this.message = message; }
    public void setCancelColor(int colorRes) { this.cancelColor = colorRes; }
    public void setCancelText(String text) { this.cancelText = text; }
    public void setCancelListener(DialogCancelListener listener) { this.cancelListener = listener; }
    public void setContinueText(String text) { this.continueText = text; }
    public void setContinueColor(int colorRes) { this.continueColor = colorRes; }
    public void setContinueListener(DialogContinueListener listener) { this.continueListener = listener; }
    public void setCancelable(boolean cancelable) { this.cancelable = cancelable; }
    public void setTitleColor(int colorRes) { this.titleColor = colorRes; }
    public void setSubtitleColor(int colorRes) { this.subtitleColor = colorRes; }
    public void setMessageColor(int colorRes) { this.messageColor = colorRes; }

    public Dialog build() {
        dialog = new Dialog(activity);
        dialog.setContentView(R.layout.dialog_confirm);
        dialog.setCancelable(cancelable);
        ImageView iconView = dialog.findViewById(R.id.dialog_icon);
        if (icon != null) iconView.setImageDrawable(icon);
        showText(R.id.dialog_title, title, titleColor);
        showText(R.id.dialog_subtitle, subtitle, subtitleColor);
        showText(R.id.dialog_message, message, messageColor);
        Button cancel = dialog.findViewById(R.id.dialog_cancel);
        Button proceed = dialog.findViewById(R.id.dialog_continue);
        cancel.setText(cancelText);
        cancel.setVisibility(cancelText == null ? View.GONE : View.VISIBLE);
        proceed.setText(continueText);
        if (cancelColor != 0) cancel.setTextColor(ContextCompat.getColor(activity, cancelColor));
        if (continueColor != 0) proceed.setTextColor(ContextCompat.getColor(activity, continueColor));
        cancel.setOnClickListener(v -> {
            if (cancelListener != null) cancelListener.onCancel(v, dialog);
            else dialog.dismiss();
        });
        proceed.setOnClickListener(v -> {
            if (continueListener != null) continueListener.onContinue(v, dialog);
        });
        return dialog;
    }

    private void showText(int id, String text, int colorRes) {
        TextView view = dialog.findViewById(id);
        view.setText(text);
        if (colorRes != 0) view.setTextColor(ContextCompat.getColor(activity, colorRes));
    }

    public void show() {
        if (dialog == null) build();
        dialog.show();
    }
}
