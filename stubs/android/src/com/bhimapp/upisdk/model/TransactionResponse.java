/*
 * Stand-in for the BHIM UPI SDK's model (the SDK is served by no registry): a UPI app's answer
 * for an order, posted as JSON to the order's callback.
 */
package com.bhimapp.upisdk.model;

public class TransactionResponse {
    private String orderId, format, amt, generatedUri;
    private final String status, message;

    public TransactionResponse(String status, String message) {
        this.status = status;
        this.message = message;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public void setAmt(String amt) {
        this.amt = amt;
    }

    public void setGeneratedUri(String generatedUri) {
        this.generatedUri = generatedUri;
    }

    public String getStatus() {
        return status;
    }

    @Override
    public String toString() {
        return "TransactionResponse{orderId=" + orderId + ", status=" + status + ", message=" + message + "}";
    }
}
