/*
 * Carries orderId, item and quantity as strings, each stored and returned unchanged; quantity
 * stays text, so "3" and "03" remain distinct and arithmetic needs parsing first.
 */
package app.core.model;

import com.google.gson.annotations.Expose;

public class OrderInfo extends BaseModel {
    @Expose public String orderId;
    @Expose public String item;
    @Expose public String quantity;

    public String getOrderId() { return orderId; }
    public String getItem() { return item; }
    public String getQuantity() { return quantity; }

    public void setOrderId(String orderId) { this.orderId = orderId; }
    public void setItem(String item) { this.item = item; }
    public void setQuantity(String quantity) { this.quantity = quantity; }
}
