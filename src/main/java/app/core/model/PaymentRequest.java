/*
 * Holds one payment's amount, type, reference, beneficiary id and remarks as Gson-exposed strings.
 * The remarks text is read and written through getMessage and setMessage, while its JSON key stays
 * "remarks".
 */
package app.core.model;

import com.google.gson.annotations.Expose;

public class PaymentRequest extends BaseModel {

    @Expose
    public String amount;

    @Expose
    public String transaction_type;

    @Expose
    public String transaction_ref;

    @Expose
    public String beneficiary_id;

    /**
     * Unlike the other fields this defaults to an empty string, so getMessage returns "" rather
     * than null on a fresh instance and Gson still emits the key.
     */
    @Expose
    public String remarks = "";

    // Get methods

    public String getAmount() {
        return amount;
    }

    public String getTransactionType() {
        return transaction_type;
    }

    public String getTransactionRef() {
        return transaction_ref;
    }

    public String getBeneficiaryId() {
        return beneficiary_id;
    }

    public String getMessage() {
        return remarks;
    }

    // Set methods

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setTransactionType(String transaction_type) {
        this.transaction_type = transaction_type;
    }

    public void setTransactionRef(String transaction_ref) {
        this.transaction_ref = transaction_ref;
    }

    public void setCurrency(String currency){

    }

    public void setBeneficiaryId(String beneficiary_id) {
        this.beneficiary_id = beneficiary_id;
    }

    public void setRemarks(String remarks){

    }

    public void setMessage(String remarks) {
        this.remarks = remarks;
    }
}
