/*
 * A text view that draws its text in an icon font from the app assets. The font is stored in a
 * static field by the first instance and reused by all others, with no loading in the layout
 * editor.
 */
package com.bravovo.font;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class MaterialDesignSimplelineicons extends AppCompatTextView {

    public static Typeface typeface;

    public MaterialDesignSimplelineicons(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaterialDesignSimplelineicons(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (isInEditMode()) {
            return;
        }
        loadTypeface();
    }

    public final void loadTypeface() {
        // A null check guards the asset read, so the font file is opened at most once per process
        // while the field stays set.
        if (typeface == null)
            typeface = Typeface.createFromAsset(getContext().getAssets(), "iconify/android-simple.ttf");

        setTypeface(typeface);
    }
}
