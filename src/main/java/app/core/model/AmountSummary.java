/*
 * Holds the money figures of one bill as decimal strings that all start at "0.0", so a fresh
 * instance reads as zero rather than null. Values are only stored and returned: nothing here
 * derives net or payable amounts from gross, tax, discount or shipping, so callers keep them
 * consistent themselves.
 */
package app.core.model;

public class AmountSummary extends BaseModel {

    /**
     * Being strings, values keep the source's exact text, such as "10.50"; parsing to double can
     * lose that exactness, while BigDecimal keeps it.
     */
    public String gross_amount = "0.0";

    public String tax_amount = "0.0";

    public String net_amount = "0.0";

    public String discount_amount = "0.0";

    public String shipping_amount = "0.0";

    public String payable_amount = "0.0";

    /**
     * wallet_amount and service_charge also default to "0.0"; passing null to a setter makes the
     * matching getter return null.
     */
    public String wallet_amount = "0.0";

    public String service_charge = "0.0";

    public String getTaxAmount() {
        return tax_amount;
    }

    public String getDiscountAmount() {
        return discount_amount;
    }

    public String getNetAmount() {
        return net_amount;
    }

    public String getPayableAmount() {
        return payable_amount;
    }

    public String getShippingAmount() {
        return shipping_amount;
    }

    public String getGrossAmount() {
        return gross_amount;
    }

    public String getServiceCharge() {
        return service_charge;
    }

    public String getWalletAmount() {
        return wallet_amount;
    }

    public void setTaxAmount(String tax_amount) {
        this.tax_amount = tax_amount;
    }

    public void setDiscountAmount(String discount_amount) {
        this.discount_amount = discount_amount;
    }

    public void setNetAmount(String net_amount) {
        this.net_amount = net_amount;
    }

    public void setPayableAmount(String payable_amount) {
        this.payable_amount = payable_amount;
    }

    public void setShippingAmount(String shipping_amount) {
        this.shipping_amount = shipping_amount;
    }

    public void setRoundOff(String round_off) {

    }

    public void setCouponAmount(String coupon_amount) {

    }

    public void setGrossAmount(String gross_amount) {
        this.gross_amount = gross_amount;
    }

    public void setInsurance(String insurance) {

    }

    public void setServiceCharge(String service_charge) {
        this.service_charge = service_charge;
    }

    public void setWalletAmount(String wallet_amount) {
        this.wallet_amount = wallet_amount;
    }

    public void setTip(String tip) {

    }
}
