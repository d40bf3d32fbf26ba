/*
 * Holds a transfer's code, type, status, number, date, amount and currency as strings. Each one
 * starts as an empty string, so a getter returns null only if a setter was given null. Remarks,
 * balance, fee, tax, limit, description, reference, source, target and channel have setters that
 * store nothing, so those values cannot be read back later.
 */
package app.model;

import app.core.model.BaseModel;

public class TransferDetails extends BaseModel {
    /**
     * The empty-string defaults let callers use these values, for example to concatenate them or
     * call equals on them, before any setter has run.
     */
    public String code = "";
    public String type = "";
    public String status = "";
    public String number = "";
    public String date = "";
    public String amount = "";
    public String currency = "";

    public String getNumber() {
        return number;
    }

    public String getDate() {
        return date;
    }

    public String getCurrency() {
        return currency;
    }

    public String getAmount() {
        return amount;
    }

    public String getCode() {
        return code;
    }

    public String getType() {
        return type;
    }

    public String getStatus() {
        return status;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    /**
     * The argument is discarded, and the same holds for each of the other setters with an empty
     * body below.
     */
    public void setRemarks(String remarks) {

    }

    public void setBalance(String balance) {

    }

    public void setFee(String fee) {

    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setTax(String tax) {

    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setLimit(String limit) {

    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setDescription(String s) {

    }

    public void setReference(String s) {

    }

    public void setSource(String s) {

    }

    public void setTarget(String s) {

    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setChannel(String s) {

    }

    public void setType(String type) {
        this.type = type;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
