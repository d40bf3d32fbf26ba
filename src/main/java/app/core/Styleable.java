package app.core;

import com.bravovo.R;

/**
 * The attribute sets the app's custom views read from their layouts.
 */
public final class Styleable {
    public static final int[] RobotoTextView = R.styleable.RobotoTextView;

    private Styleable() {
    }
}
