package app;

import com.bravovo.R;

/**
 * Colour ids of the AEPS screens.
 */
public final class ColorIds {
    public static final int aeps_red = R.color.aeps_red;
    public static final int aeps_green = R.color.aeps_green;

    private ColorIds() {
    }
}
