/*
 * Gson-mapped bean for a bank beneficiary: the bank name, IFSC code, holder name, account number
 * and beneficiary code, plus an original transaction reference, acknowledgement number and status.
 * The fields are public and also reachable through plain getters and setters, so both paths read
 * and write the same values. Three extra setters take input but drop it, so no getter ever
 * reflects it.
 */
package app.beneficiary.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BeneficiaryRequest{
    @SerializedName("BankName")
    @Expose
    public String bankName;

    @SerializedName("BankIfscode")
    @Expose
    public String bankIfscode;

    @SerializedName("Name")
    @Expose
    public String name;

    @SerializedName("BankAccountNumber")
    @Expose
    public String bankAccountNumber;

    @SerializedName("BeneficiaryCode")
    @Expose
    public String beneficiaryCode;

    @SerializedName("OrgTransRefNum")
    @Expose
    public String orgTransRefNum;

    @SerializedName("Status")
    @Expose
    public String status;

    @SerializedName("OrgAckNo")
    @Expose
    public String orgAckNo;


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
    public String getName() {
        return name;
    }
    public String getOrgAckNo(){
        return orgAckNo;
    }
    public String getOrgTransRefNum(){
        return orgTransRefNum;
    }
    public String getStatus(){
        return status;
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

    public void setName(String name) {
        this.name = name;
    }
    public void setOrgAckNo(String orgAckNo){
        this.orgAckNo = orgAckNo;
    }

    public void setOrgTransRefNum(String orgTransRefNum){
        this.orgTransRefNum = orgTransRefNum;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    // No-op setters: the values are not stored
    public void setBankBranch(String bankBranch){

    }
    /**
     * This does not touch the name field, so getName keeps whatever setName or deserialization
     * stored.
     */
    public void setBeneficiaryName(String beneficiaryName){

    }

    public void setRemarks(String remarks){

    }
}
