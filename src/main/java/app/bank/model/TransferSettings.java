/*
 * Holds limits and defaults for a money transfer as strings, so amounts must be parsed by the
 * caller before any comparison. Nothing here checks that min_amount stays at or below max_amount.
 */
package app.bank.model;

import app.core.model.BaseModel;

public class TransferSettings extends BaseModel {

    public String min_amount = "0";
    public String max_amount = "0";
    public String remark = "";
    /**
     * Defaults to the mode string "IMPS" until setTransferMode replaces it; both limits start at
     * "0".
     */
    public String transfer_mode = "IMPS";
    public String purpose = "";

    public String getRemark() {
        return remark;
    }

    public String getMaxAmount() {
        return max_amount;
    }

    public String getMinAmount() {
        return min_amount;
    }

    public String getTransferMode() {
        return transfer_mode;
    }

    public String getPurpose() {
        return purpose;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setMaxAmount(String max_amount){
        this.max_amount = max_amount;
    }

    public void setMinAmount(String min_amount){
        this.min_amount = min_amount;
    }

    public void setTransferMode(String transfer_mode) {
        this.transfer_mode = transfer_mode;
    }

    public void setPurpose(String purpose) {
        this.purpose = purpose;
    }
}
