/*
 * Callback for an action on a list item, given its id, action and PaymentRequest.
 */
package app.core.listener;

import app.core.model.PaymentRequest;

public interface ItemActionListener {
    void onItemAction(String itemId, String action, PaymentRequest request);
}
