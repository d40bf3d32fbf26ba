package upi.payment;

import com.bravovo.R;

public final class LayoutIds {
    public static final int dialog_upi_selection = R.layout.dialog_upi_selection;
    public static final int upi_app_item = R.layout.upi_app_item;
}
