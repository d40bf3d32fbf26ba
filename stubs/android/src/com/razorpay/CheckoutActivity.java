/*
 * Stand-in for Razorpay's checkout, a payment service that cannot be had here: a blank screen
 * started for a result with the key, order and amount. It takes no payment; it ends with the
 * result its host hands back (RESULT_OK with "razorpay_payment_id" once paid).
 */
package com.razorpay;

import android.app.Activity;

public class CheckoutActivity extends Activity {
    public static final String EXTRA_KEY = "key";
    public static final String EXTRA_ORDER_ID = "order_id";
    public static final String EXTRA_AMOUNT = "amount";
    public static final String EXTRA_PAYMENT_ID = "razorpay_payment_id";
}
