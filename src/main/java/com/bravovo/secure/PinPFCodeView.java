package com.bravovo.secure;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The PIN lock's code field: keeps the digits typed on the keypad and shows a dot for each.
 */
public class PinPFCodeView extends AppCompatTextView {
    private String code = "";

    public PinPFCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int appendDigit(String digit) {
        code += digit;
        showCode();
        return code.length();
    }

    public int deleteDigit() {
        if (!code.isEmpty()) code = code.substring(0, code.length() - 1);
        showCode();
        return code.length();
    }

    public void clearCode() {
        code = "";
        showCode();
    }

    public String getCode() {
        return code;
    }

    private void showCode() {
        setText(new String(new char[code.length()]).replace('\0', '\u25CF'));
    }
}
