/*
 * Carries one saved payee as six Gson-mapped strings, read and written through accessors named
 * differently from the JSON keys. It does not extend BaseModel or implement Serializable itself.
 */
package app.bank.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Beneficiary {

    @SerializedName("id")
    @Expose
    public String id;

    @SerializedName("name")
    @Expose
    public String name;

    @SerializedName("account")
    @Expose
    public String account;

    @SerializedName("bank")
    @Expose
    public String bank;

    @SerializedName("ifsc")
    @Expose
    public String ifsc;

    @SerializedName("status")
    @Expose
    public String status;

    /**
     * The account number comes from the JSON key "account"; likewise getBankName reads "bank",
     * getIfscCode reads "ifsc" and getBeneficiaryId reads "id".
     */
    public String getAccountNumber() {
        return account;
    }

    public String getBankName() {
        return bank;
    }

    public String getBeneficiaryId() {
        return id;
    }

    public String getIfscCode() {
        return ifsc;
    }



    public String getBeneficiaryName() {
        return name;
    }

    /**
     * Status stays the raw string from the JSON; no values are interpreted here.
     */
    public String getStatus() {
        return status;
    }

    public void setAccountNumber(String account_number) {
        this.account = account_number;
    }

    public void setBankName(String bank_name) {
        this.bank = bank_name;
    }

    public void setBeneficiaryId(String id) {
        this.id = id;
    }

    public void setIfscCode(String ifsc_code) {
        this.ifsc = ifsc_code;
    }

    public void setAddress(String address){

    }

    public void setEmail(String email){

    }

    public void setPhone(String phone){

    }

    public void setCity(String city){

    }

    public void setPincode(String pincode){

    }

    public void setBeneficiaryName(String name) {
        this.name = name;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
