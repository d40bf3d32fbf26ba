/*
 * A text view that draws its text in a font read from the app assets. The font is loaded once into
 * a static field shared by all instances, and loading is skipped in the layout editor.
 */
package com.bravovo.font;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class MaterialDesignIconsTextView extends AppCompatTextView {
    public static Typeface typeface;

    public MaterialDesignIconsTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaterialDesignIconsTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        //Skip if TextView is loaded at design time
        if (isInEditMode()) {
            return;
        }

        loadTypeface();
    }

    public final void loadTypeface() {

        // A null field means no instance has loaded the font yet. After the first read, each new
        // view just reuses the cached object.
        if (typeface == null)
            typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/MD.ttf");

        setTypeface(typeface);
    }
}
