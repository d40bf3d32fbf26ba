/*
 * Stand-in for the AEPS SDK's SSL pinning settings (the SDK is served by no registry): whether the
 * check runs, the host it reaches and the key pins it accepts (read by app.device.provider.SslPinningProvider).
 */
package com.lordafen.aepssdk.util.config;

import java.util.List;

public final class SslPinningConfiguration {
    private final boolean checkSslPinning;
    private final String domain;
    private final List<String> publicKey;

    public SslPinningConfiguration(boolean checkSslPinning, String domain, List<String> publicKey) {
        this.checkSslPinning = checkSslPinning;
        this.domain = domain;
        this.publicKey = publicKey;
    }

    public boolean getCheckSslPinning() {
        return checkSslPinning;
    }

    public String getDomain() {
        return domain;
    }

    public List<String> getPublicKey() {
        return publicKey;
    }
}
