/*
 * Holds the figures of one currency conversion or charge as strings: currency_code starts empty
 * and every amount or rate starts at "0.0". Each value is stored independently; nothing here
 * multiplies base_amount by exchange_rate or applies tax_rate, fee_amount or discount, so total,
 * rounded and final amounts are only as consistent as the values the caller sets.
 */
package app.core.model;

public class CurrencyAmounts extends BaseModel {

    public String currency_code = "";

    /**
     * exchange_rate is a string; a value such as "83.25" parsed with BigDecimal keeps every digit,
     * whereas double may not represent it exactly.
     */
    public String exchange_rate = "0.0";

    public String total_amount = "0.0";

    public String base_amount = "0.0";

    /**
     * The scale of tax_rate is not fixed here, so "0.18" and "18" are both stored unchanged.
     */
    public String tax_rate = "0.0";

    public String fee_amount = "0.0";

    public String discount = "0.0";

    public String rounded_amount = "0.0";

    public String final_amount = "0.0";

    public String getBaseAmount() {
        return base_amount;
    }

    public String getFeeAmount() {
        return fee_amount;
    }

    public String getTaxRate() {
        return tax_rate;
    }

    public String getRoundedAmount() {
        return rounded_amount;
    }

    public String getDiscount() {
        return discount;
    }

    public String getExchangeRate() {
        return exchange_rate;
    }

    public String getTotalAmount() {
        return total_amount;
    }

    public String getFinalAmount() {
        return final_amount;
    }

    public String getCurrencyCode() {
        return currency_code;
    }

    public void setBaseAmount(String base_amount) {
        this.base_amount = base_amount;
    }

    public void setFeeAmount(String fee_amount) {
        this.fee_amount = fee_amount;
    }

    public void setTaxRate(String tax_rate) {
        this.tax_rate = tax_rate;
    }

    public void setRoundedAmount(String rounded_amount) {
        this.rounded_amount = rounded_amount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public void setMarkup(String markup) {

    }

    public void setSurcharge(String surcharge){

    }

    public void setExchangeRate(String exchange_rate) {
        this.exchange_rate = exchange_rate;
    }

    public void setAdjustment(String adjustment) {

    }

    public void setTotalAmount(String total_amount) {
        this.total_amount = total_amount;
    }

    public void setFinalAmount(String final_amount) {
        this.final_amount = final_amount;
    }

    public void setCurrencyCode(String currency_code) {
        this.currency_code = currency_code;
    }
}
