/*
 * Receives the payment flow's results: a transaction result, a created order or an error message.
 */
package i.c.a.callback;

import com.bhimapp.upisdk.model.OrderUpiResponse;
import com.bhimapp.upisdk.model.TransactionRes;

public interface PaymentCallback {
    void onTransaction(TransactionRes transactionRes);

    void onOrderCreated(OrderUpiResponse orderUpiResponse);

    void onError(String error);
}
