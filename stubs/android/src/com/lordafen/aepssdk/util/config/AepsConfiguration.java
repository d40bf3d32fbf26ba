/*
 * Stand-in for the AEPS SDK's configuration (the SDK is served by no registry): the device checks
 * the host asks for and the retailer the SDK's calls are made for, set through the Builder.
 */
package com.lordafen.aepssdk.util.config;

import com.lordafen.aepssdk.data.RetailerDetail;

public final class AepsConfiguration {
    private boolean rootCheck = true;
    private boolean testDeviceCheck = true;
    private SslPinningConfiguration sslPinning;
    private RetailerDetail retailerDetail;

    public boolean getRootCheck() {
        return rootCheck;
    }

    public boolean getTestDeviceCheck() {
        return testDeviceCheck;
    }

    public SslPinningConfiguration getSslPinning() {
        return sslPinning;
    }

    public RetailerDetail getRetailerDetail() {
        return retailerDetail;
    }

    public static final class Builder {
        private final AepsConfiguration configuration = new AepsConfiguration();

        public Builder doRootCheck(boolean check) {
            configuration.rootCheck = check;
            return this;
        }

        public Builder doTestDeviceCheck(boolean check) {
            configuration.testDeviceCheck = check;
            return this;
        }

        /** The SDK's release check: the stand-in has no release service to ask, so it checks nothing. */
        public Builder doVersionCheck(boolean check) {
            return this;
        }

        public Builder sslPinning(SslPinningConfiguration sslPinning) {
            configuration.sslPinning = sslPinning;
            return this;
        }

        public Builder retailerDetail(RetailerDetail retailerDetail) {
            configuration.retailerDetail = retailerDetail;
            return this;
        }

        public AepsConfiguration build() {
            return configuration;
        }
    }
}
