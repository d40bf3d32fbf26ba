/*
 * Carries payment method, account and reference as strings; each public field also has a getter
 * and setter that store or return it unchanged, with no format checks.
 */
package app.core.model;

import com.google.gson.annotations.Expose;

public class PaymentInfo extends BaseModel {
    @Expose public String method;
    @Expose public String account;
    @Expose public String reference;

    public String getMethod() { return method; }
    public String getAccount() { return account; }
    public String getReference() { return reference; }

    public void setMethod(String method) { this.method = method; }
    public void setAccount(String account) { this.account = account; }
    public void setReference(String reference) { this.reference = reference; }
}
