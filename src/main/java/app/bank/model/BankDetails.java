/*
 * Holds one bank's lookup data as Gson-mapped string fields, each bound to a snake_case JSON key
 * through @SerializedName, with getters and setters whose names differ from those keys. Flags such
 * as whether an IFSC is required or verification is available are kept as raw strings, so callers
 * compare text rather than booleans. Extending BaseModel also makes it Java-serializable.
 */
package app.bank.model;

import app.core.model.BaseModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BankDetails extends BaseModel {

    @SerializedName("bank_name")
    @Expose
    public String bank_name;

    @SerializedName("ifscrequired")
    @Expose
    public String ifscrequired;

    @SerializedName("branch_ifsc")
    @Expose
    public String branch_ifsc;

    /**
     * Read and written through getVerificationAvailable and setVerificationAvailable, not through
     * an is-prefixed accessor.
     */
    @SerializedName("isverificationavailable")
    @Expose
    public String isverificationavailable;

    @SerializedName("ifsc_alias")
    @Expose
    public String ifsc_alias;

    public String getIfscAlias() {
        return ifsc_alias;
    }

    public String getBranchIfsc() {
        return branch_ifsc;
    }

    public String getVerificationAvailable() {
        return isverificationavailable;
    }

    public String getBankName() {
        return bank_name;
    }

    public String getIfscRequired() {
        return ifscrequired;
    }

    public void setStatus(String status){

    }

    public void setVerificationAvailable(String verificationAvailable) {
        this.isverificationavailable = verificationAvailable;
    }

    public void setSwiftCode(String swift_code){

    }

    public void setMicrCode(String micr_code){

    }

    public void setBranchName(String branch_name){

    }

    public void setBranchIfsc(String branch_ifsc) {
        this.branch_ifsc = branch_ifsc;
    }

    public void setBankAddress(String bank_address){

    }

    public void setBankName(String bank_name) {
        this.bank_name = bank_name;
    }

    public void setIfscRequired(String ifscrequired) {
        this.ifscrequired = ifscrequired;
    }

    public void setIfscAlias(String ifsc_alias) {
        this.ifsc_alias = ifsc_alias;
    }

    public void setAccountNumber(String account_number){

    }

    public void setAccountHolder(String account_holder){

    }
}
