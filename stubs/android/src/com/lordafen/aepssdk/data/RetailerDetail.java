/*
 * Stand-in for the AEPS SDK's retailer detail (the SDK is served by no registry): the retailer's
 * API token, which the SDK's screens send with each AEPS call.
 */
package com.lordafen.aepssdk.data;

public final class RetailerDetail {
    private final String apiToken;

    public RetailerDetail(String apiToken) {
        this.apiToken = apiToken;
    }

    public String getApiToken() {
        return apiToken;
    }
}
