package app.dmr.model;

import app.spa.model.SpaDmrConfig;

/** Clare DMR settings from the settings answer: the SPaisa fields and the allowed transfer modes. */
public class ClareDmrConfig extends SpaDmrConfig {
    public String transferModes;

    public String getTransferModes() {
        return transferModes;
    }

    public void setTransferModes(String transferModes) {
        this.transferModes = transferModes;
    }
}
