/*
 * Stand-in for the BHIM UPI SDK's model (the SDK is served by no registry): the "mode" value of
 * a upi://pay link.
 */
package com.bhimapp.upisdk.model;

public enum TRANSACTION_MODE {
    DEFAULT("00");

    private final String modeCode;

    TRANSACTION_MODE(String modeCode) {
        this.modeCode = modeCode;
    }

    public String getModeCode() {
        return modeCode;
    }
}
