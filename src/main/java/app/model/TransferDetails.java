package app.model;

import app.core.model.BaseModel;

public class TransferDetails extends BaseModel {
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

    @Override
    public void setRemarks(String remarks) {

    }

    @Override
    public void setBalance(String balance) {

    }

    @Override
    public void setFee(String fee) {

    }

    @Override
    public void setDate(String date) {
        this.date = date;
    }

    @Override
    public void setTax(String tax) {

    }

    @Override
    public void setCurrency(String currency) {
        this.currency = currency;
    }

    @Override
    public void setLimit(String limit) {

    }

    @Override
    public void setAmount(String amount) {
        this.amount = amount;
    }

    @Override
    public void setDescription(String s) {

    }

    @Override
    public void setReference(String s) {

    }

    @Override
    public void setSource(String s) {

    }

    @Override
    public void setTarget(String s) {

    }

    public void setCode(String code) {
        this.code = code;
    }

    @Override
    public void setChannel(String s) {

    }

    public void setType(String type) {
        this.type = type;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
