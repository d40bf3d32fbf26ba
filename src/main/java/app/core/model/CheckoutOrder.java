/*
 * Holds the customer, delivery and payment data of one checkout order as strings, all null until
 * set. Every field carries @Expose without @SerializedName, so under Gson's default naming the
 * JSON keys are exactly the field names and renaming a field changes the wire format. Because Gson
 * omits null fields unless serializeNulls is enabled, unset values simply do not appear in the
 * output.
 */
package app.core.model;

import com.google.gson.annotations.Expose;

public class CheckoutOrder extends BaseModel {

    @Expose
    public String order_id = null;

    @Expose
    public String customer_name = null;

    @Expose
    public String customer_phone = null;

    @Expose
    public String customer_email = null;

    @Expose
    public String delivery_address = null;

    @Expose
    public String delivery_city = null;

    @Expose
    public String delivery_state = null;

    /**
     * delivery_pincode is a String, so leading zeros are preserved and no length or digit check is
     * applied.
     */
    @Expose
    public String delivery_pincode = null;

    @Expose
    public String payment_method = null;

    /**
     * invoice_number and order_id are independent; nothing links or validates them here.
     */
    @Expose
    public String invoice_number = null;

    @Expose
    public String coupon_code = null;

    public String getCustomerName() {
        return customer_name;
    }

    public String getCustomerEmail() {
        return customer_email;
    }

    public String getCustomerPhone() {
        return customer_phone;
    }

    public String getInvoiceNumber() {
        return invoice_number;
    }

    public String getDeliveryCity() {
        return delivery_city;
    }

    public String getDeliveryState() {
        return delivery_state;
    }

    public String getPaymentMethod() {
        return payment_method;
    }

    public String getDeliveryAddress() {
        return delivery_address;
    }

    public String getCouponCode() {
        return coupon_code;
    }

    public String getDeliveryPincode() {
        return delivery_pincode;
    }

    public String getOrderId() {
        return order_id;
    }

    public void setCustomerName(String customer_name) {
        this.customer_name = customer_name;
    }

    public void setCustomerEmail(String customer_email) {
        this.customer_email = customer_email;
    }

    public void setCustomerPhone(String customer_phone) {
        this.customer_phone = customer_phone;
    }

    public void setInvoiceNumber(String invoice_number) {
        this.invoice_number = invoice_number;
    }

    public void setDeliveryCity(String delivery_city) {
        this.delivery_city = delivery_city;
    }

    public void setDeliveryState(String delivery_state) {
        this.delivery_state = delivery_state;
    }

    public void setPaymentMethod(String payment_method) {
        this.payment_method = payment_method;
    }

    public void setDeliveryAddress(String delivery_address) {
        this.delivery_address = delivery_address;
    }

    public void setCouponCode(String coupon_code) {
        this.coupon_code = coupon_code;
    }

    public void setDeliveryPincode(String delivery_pincode) {
        this.delivery_pincode = delivery_pincode;
    }

    public void setOrderId(String order_id) {
        this.order_id = order_id;
    }

    public void setNotes(String notes){

    }
}
