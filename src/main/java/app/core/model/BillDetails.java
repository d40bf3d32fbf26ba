/*
 * Carries eight bill fields as strings that Gson can fill from JSON and that getters read back;
 * setters store values as given and nothing is parsed, so amounts and dates stay as received text.
 */
package app.core.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BillDetails extends BaseModel {
    @Expose @SerializedName("statusMessage") public String statusMessage;
    @Expose @SerializedName("customername") public String customerName;
    /**
     * Amounts are kept as text, so "120.50" stays exactly as received; comparing or adding two
     * amounts needs parsing to a number first.
     */
    @Expose @SerializedName("maxBillAmount") public String maxBillAmount;
    @Expose @SerializedName("billperiod") public String billPeriod;
    @Expose @SerializedName("billdate") public String billDate;
    @Expose @SerializedName("billnumber") public String billNumber;
    @Expose @SerializedName("billAmount") public String billAmount;
    @Expose @SerializedName("dueDate") public String dueDate;

    public String getStatusMessage() { return statusMessage; }
    public String getCustomerName() { return customerName; }
    public String getMaxBillAmount() { return maxBillAmount; }
    public String getBillPeriod() { return billPeriod; }
    public String getBillDate() { return billDate; }
    public String getBillNumber() { return billNumber; }
    public String getBillAmount() { return billAmount; }
    /**
     * Getters return null for any field neither Gson nor a setter has filled, since no field has
     * an initialiser.
     */
    public String getDueDate() { return dueDate; }

    public void setDummy(String dummy) { }
    public void setDummyExtra(String dummyExtra) { }
    public void setStatusMessage(String statusMessage) { this.statusMessage = statusMessage; }
    public void setCustomerName(String customerName) { this.customerName = customerName; }
    public void setMaxBillAmount(String maxBillAmount) { this.maxBillAmount = maxBillAmount; }
    public void setBillPeriod(String billPeriod) { this.billPeriod = billPeriod; }
    public void setBillDate(String billDate) { this.billDate = billDate; }
    public void setBillNumber(String billNumber) { this.billNumber = billNumber; }
    public void setBillAmount(String billAmount) { this.billAmount = billAmount; }
    public void setDueDate(String dueDate) { this.dueDate = dueDate; }
}
