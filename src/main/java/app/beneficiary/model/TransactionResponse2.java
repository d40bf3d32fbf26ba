/*
 * Transaction record read from or written to JSON, combining beneficiary bank details with the
 * transfer id, type, amount, timestamp and status. The key casing is mixed: the bank,
 * acknowledgement and beneficiary keys are capitalized, while transfertype, tranid, amount,
 * timestamp and status are lowercase. Each key must be matched exactly. Every field is a String,
 * so no numeric or date parsing happens here.
 */
package app.beneficiary.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TransactionResponse2 {
    @SerializedName("BankAccountNumber")
    @Expose
    public String bankAccountNumber;

    @SerializedName("AckNo")
    @Expose
    public String ackNo;

    /**
     * The lowercase key "transfertype" differs from the field name, so a payload sending
     * "transferType" leaves this null.
     */
    @SerializedName("transfertype")
    @Expose
    public String transferType;

    @SerializedName("BeneficiaryCode")
    @Expose
    public String beneficiaryCode;

    /**
     * Also mapped from an all-lowercase key, "tranid".
     */
    @SerializedName("tranid")
    @Expose
    public String tranId;

    /**
     * Kept as text. For example, a JSON number 150.50 is stored as "150.50", and any arithmetic or
     * currency handling is left to callers.
     */
    @SerializedName("amount")
    @Expose
    public String amount;

    @SerializedName("BankName")
    @Expose
    public String bankName;

    /**
     * Stored as received, with no format check or conversion to a date type.
     */
    @SerializedName("timestamp")
    @Expose
    public String timestamp;

    /**
     * Lowercase "status", unlike the "Status" key used in BeneficiaryRequest, so the two classes
     * cannot share a payload for this value.
     */
    @SerializedName("status")
    @Expose
    public String status;

    @SerializedName("BankIfscode")
    @Expose
    public String bankIfscode;


    public String getAckNo(){
        return ackNo;
    }

    public String getAmount(){
        return amount;
    }
    public String getBankAccountNumber(){
        return bankAccountNumber;
    }

    public String getBankIfscode(){
        return bankIfscode;
    }
    public String getBankName() {
        return bankName;
    }
    public String getBeneficiaryCode() {
        return beneficiaryCode;
    }

    public String getStatus(){
        return status;
    }
    public String getTimestamp(){
        return timestamp;
    }

    public String getTranId(){
        return tranId;
    }

    public String getTransferType(){
        return transferType;
    }

    public void setAckNo(String ackNo){
        this.ackNo = ackNo;
    }

    public void setAmount(String amount){
        this.amount = amount;
    }

    public void setBankAccountNumber(String bankAccountNumber){
        this.bankAccountNumber = bankAccountNumber;
    }

    public void setBankIfscode(String bankIfscode) {
        this.bankIfscode = bankIfscode;
    }
    public void setBankName(String bankName){
        this.bankName = bankName;
    }

    public void setBeneficiaryCode(String beneficiaryCode) {
        this.beneficiaryCode = beneficiaryCode;
    }

    public void setStatus(String status) {
        this.status = status;
    }
    public void setTimestamp(String timestamp){
        this.timestamp = timestamp;
    }


    public void setTranId(String tranId){
        this.tranId = tranId;
    }

    /**
     * Only this setter and the JSON key "transfertype" fill transferType, and getTransferType
     * returns the value unchanged.
     */
    public void setTransferType(String transferType) {
        this.transferType = transferType;
    }


    // No-op setter: the value is not stored
    public void setRemark(String remark){

    }

}
