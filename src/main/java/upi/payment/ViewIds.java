package upi.payment;

import com.bravovo.R;

public final class ViewIds {
    public static final int upiAddressRecyclerView = R.id.upiAddressRecyclerView;
    public static final int cancelPaymentButton = R.id.cancelPaymentButton;
    public static final int upiAppImageView = R.id.upiAppImageView;
    public static final int upiAppNameTextView = R.id.upiAppNameTextView;
}
