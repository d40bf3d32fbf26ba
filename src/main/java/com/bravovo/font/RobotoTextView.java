/*
 * A text view whose font is chosen by an integer code, taken from its XML attribute or set later
 * in code. Code 0 picks the black weight and any other code picks the regular weight. Each weight
 * is read from assets once and then kept in static fields that every instance shares.
 */
package com.bravovo.font;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class RobotoTextView extends AppCompatTextView {

    public RobotoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (isInEditMode()) {
            return;
        }
        applyAttributes(attrs);
    }

    public void setText(RobotoTextView robotoTextView) {
        // Intentionally does nothing.
    }

    /**
     * Holds one shared typeface per weight. Both start as null until createTypeface first loads
     * them, and the setters return the value just stored.
     */
    public static class TypefaceCache {
        public static Typeface blackTypeface;
        public static Typeface regularTypeface;

        public static Typeface getBlackTypeface() {
            return blackTypeface;
        }

        public static Typeface setBlackTypeface(Typeface typeface) {
            blackTypeface = typeface;
            return blackTypeface;
        }

        public static Typeface getRegularTypeface() {
            return regularTypeface;
        }

        public static Typeface setRegularTypeface(Typeface typeface) {
            regularTypeface = typeface;
            return regularTypeface;
        }
    }

    /**
     * Maps a code to a weight and loads that weight on first request. Code 0 gives black, while
     * 13, 1 or any other value falls to the default branch and gives regular.
     */
    public static Typeface createTypeface(Context context, int code) {
        switch (code) {
            case 0:
                if (TypefaceCache.getBlackTypeface() == null)
                    TypefaceCache.setBlackTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Black.ttf"));
                return TypefaceCache.getBlackTypeface();
            default:
                if (TypefaceCache.getRegularTypeface() == null)
                    TypefaceCache.setRegularTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf"));
                return TypefaceCache.getRegularTypeface();
        }
    }

    public final Typeface resolveTypeface(int code) {
        return createTypeface(getContext(), code);
    }

    public final void applyAttributes(AttributeSet attrs) {
        // The value 13 is used when no attributes are given or the attribute is missing. It is not
        // 0, so it resolves to the regular weight.
        int typefaceCode = 13;
        if (attrs != null) {
            TypedArray ta = getContext().obtainStyledAttributes(attrs, app.core.Styleable.RobotoTextView);
            // Reads the first entry of the styleable array. The TypedArray is recycled right
            // after, because it must be returned once its value is read.
            typefaceCode = ta.getInt(0, 13);
            ta.recycle();
        }
        setTypeface(resolveTypeface(typefaceCode));
    }

    /**
     * Lets code change the weight after inflation, using the same mapping as the XML attribute.
     */
    public void setRobotoTypeface(int typefaceCode) {
        setTypeface(resolveTypeface(typefaceCode));
    }
}
