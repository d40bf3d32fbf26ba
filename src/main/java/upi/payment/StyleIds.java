package upi.payment;

import com.bravovo.R;

public final class StyleIds {
    public static final int DialogTheme = R.style.DialogTheme;
}
