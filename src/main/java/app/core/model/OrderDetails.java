/*
 * Holds an order's id, date and amount as Gson-exposed strings that are null until set; under
 * Gson's default naming the JSON keys are the field names.
 */
package app.core.model;

import com.google.gson.annotations.Expose;

public class OrderDetails extends BaseModel {

    @Expose
    public String order_id;

    @Expose
    public String order_date;

    /**
     * order_amount stays text; no currency, sign or format rule is applied here.
     */
    @Expose
    public String order_amount;

    public String getOrderId() {
        return order_id;
    }

    public String getOrderAmount() {
        return order_amount;
    }

    public String getOrderDate() {
        return order_date;
    }

    public void setOrderId(String order_id) {
        this.order_id = order_id;
    }

    public void setOrderAmount(String order_amount) {
        this.order_amount = order_amount;
    }

    public void setOrderDate(String order_date) {
        this.order_date = order_date;
    }

    public void setDeliveryDate(String delivery_date){

    }

    public void setOrderNotes(String notes){

    }

    public void setOrderStatus(String status){

    }
}
