/*
 * Holds one settlement bank account as four strings (id, account number, bank name and IFSC code),
 * each read and written through a getter and setter; SettlementListRequest builds one per server
 * entry and SettlementAdapter shows them as rows.
 */
package app.settlement.model;

import app.core.model.BaseModel;

public class Settlement extends BaseModel {

    public String accountNumber;

    public String bankName;
    public String ifscCode;
    public String settlementId;

    /**
     * Every field starts as an empty string, so an instance whose setters were never called reads
     * back empty text rather than null.
     */
    public Settlement() {
        this.settlementId = "";
        this.accountNumber = "";
        this.ifscCode = "";
        this.bankName = "";
    }

    public String getAccountNumber() {
        return this.accountNumber;
    }

    public String getBankName() {
        return this.bankName;
    }

    public String getSettlementId() {
        return this.settlementId;
    }

    public String getIfscCode() {
        return this.ifscCode;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setSettlementId(String settlementId) {
        this.settlementId = settlementId;
    }

    public void setIfscCode(String ifsc) {
        this.ifscCode = ifsc;
    }

}
