/*
 * Query pairing a transaction reference number with a beneficiary code, serialized under
 * capitalized JSON keys. setRemark accepts a value but stores nothing.
 */
package app.beneficiary.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TransactionQuery{
    /**
     * The key must match exactly: "TransactionRefNo", not "transactionRefNo".
     */
    @SerializedName("TransactionRefNo")
    @Expose
    public String transactionRefNo;

    @SerializedName("BeneficiaryCode")
    @Expose
    public String beneficiaryCode;

    public String getBeneficiaryCode() {
        return beneficiaryCode;
    }
    public String getTransactionRefNo() {
        return transactionRefNo;
    }

    public void setBeneficiaryCode(String beneficiaryCode) {
        this.beneficiaryCode = beneficiaryCode;
    }
    public void setTransactionRefNo(String transactionRefNo) {
        this.transactionRefNo = transactionRefNo;
    }



    // No-op setter: the value is not stored
    public void setRemark(String remark){

    }
}
