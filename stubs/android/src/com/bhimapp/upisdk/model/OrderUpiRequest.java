/*
 * Stand-in for the BHIM UPI SDK's model (the SDK is served by no registry): the order the app
 * asks the backend for. Every getter is sent as a form field by UpiPaymentHelper.toParamMap.
 */
package com.bhimapp.upisdk.model;

public class OrderUpiRequest {
    private String format = "", amt = "", apiToken = "", type = "", domainName = "";

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public String getAmt() {
        return amt;
    }

    public void setAmt(String amt) {
        this.amt = amt;
    }

    public String getApiToken() {
        return apiToken;
    }

    public void setApiToken(String apiToken) {
        this.apiToken = apiToken;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDomainName() {
        return domainName;
    }

    public void setDomainName(String domainName) {
        this.domainName = domainName;
    }
}
