/*
 * Stand-in for the BHIM UPI SDK's model (the SDK is served by no registry): the fields of a
 * upi://pay link (UpiUriBuilder). Fields the app never sets stay empty and are left out of the link.
 */
package com.bhimapp.upisdk.model;

import java.io.Serializable;

public class Upi implements Serializable {
    private String vpa, name, payeeMerchantCode, txnId, txnRefId, description, amount, minimumAmountToPaid, currency, refUrl, url, signature, organizationId, merchantId, merchantStoreId, merchantTerminalId;
    private TRANSACTION_MODE mode;

    public String getVpa() {
        return vpa;
    }

    public void setVpa(String vpa) {
        this.vpa = vpa;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPayeeMerchantCode() {
        return payeeMerchantCode;
    }

    public String getTxnId() {
        return txnId;
    }

    public void setTxnId(String txnId) {
        this.txnId = txnId;
    }

    public String getTxnRefId() {
        return txnRefId;
    }

    public void setTxnRefId(String txnRefId) {
        this.txnRefId = txnRefId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getMinimumAmountToPaid() {
        return minimumAmountToPaid;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getRefUrl() {
        return refUrl;
    }

    public String getUrl() {
        return url;
    }

    public TRANSACTION_MODE getMode() {
        return mode;
    }

    public void setMode(TRANSACTION_MODE mode) {
        this.mode = mode;
    }

    public String getSignature() {
        return signature;
    }

    public String getOrganizationId() {
        return organizationId;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public String getMerchantStoreId() {
        return merchantStoreId;
    }

    public String getMerchantTerminalId() {
        return merchantTerminalId;
    }
}
