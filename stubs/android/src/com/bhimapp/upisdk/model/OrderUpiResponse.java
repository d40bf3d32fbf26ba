/*
 * Stand-in for the BHIM UPI SDK's model (the SDK is served by no registry): the backend's answer
 * to an order, with the payee addresses the UPI apps pay and the callback base address.
 */
package com.bhimapp.upisdk.model;

import java.util.List;

public class OrderUpiResponse {
    private String statusCode, status, orderId, hash, callback, apiToken;
    private IntentParams intentParams;

    public String getStatusCode() {
        return statusCode;
    }

    public String getStatus() {
        return status;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getHash() {
        return hash;
    }

    public String getCallback() {
        return callback;
    }

    public void setApiToken(String apiToken) {
        this.apiToken = apiToken;
    }

    public IntentParams getIntentParams() {
        return intentParams;
    }

    @Override
    public String toString() {
        return "OrderUpiResponse{statusCode=" + statusCode + ", status=" + status + ", orderId=" + orderId + "}";
    }

    public static class IntentParams {
        private List<String> pa;
        private String pn = "", tn = "";

        public List<String> getPa() {
            return pa;
        }

        public String getPn() {
            return pn;
        }

        public String getTn() {
            return tn;
        }
    }
}
