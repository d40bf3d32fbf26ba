/*
 * Stand-in for the BHIM UPI SDK's model (the SDK is served by no registry): the callback's
 * verdict on a payment. One made on the app's side (the callback could not be reached) fails.
 */
package com.bhimapp.upisdk.model;

public class TransactionRes {
    private String statuscode, status, orderId;

    public TransactionRes(String status, String orderId) {
        this.statuscode = "FAILED";
        this.status = status;
        this.orderId = orderId;
    }

    public String getStatuscode() {
        return statuscode;
    }

    public String getStatus() {
        return status;
    }

    @Override
    public String toString() {
        return "TransactionRes{statuscode=" + statuscode + ", status=" + status + ", orderId=" + orderId + "}";
    }
}
