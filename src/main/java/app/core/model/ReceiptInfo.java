/*
 * Carries a receipt's number, date and amount as strings, stored and returned unchanged; date and
 * amount stay text, so comparing or summing needs parsing.
 */
package app.core.model;

import com.google.gson.annotations.Expose;

public class ReceiptInfo extends BaseModel {
    @Expose public String receiptNo;
    @Expose public String receiptDate;
    @Expose public String amount;

    public String getReceiptNo() { return receiptNo; }
    public String getReceiptDate() { return receiptDate; }
    public String getAmount() { return amount; }

    public void setReceiptNo(String receiptNo) { this.receiptNo = receiptNo; }
    public void setReceiptDate(String receiptDate) { this.receiptDate = receiptDate; }
    public void setAmount(String amount) { this.amount = amount; }
}
