package app.core.remittance.model;

/** A SPaisa transfer history row. */
public class TransactionInfo {
    public String agentTransId;
    public String mrTransId;
    public String topupTransId;
    public String transDateTime;
    public String amount;
    public String status;
    public String reinitiate;
    public String benefAccNo;
    public String originalTransId;
    public String remark;

    public String getAgentTransId() {
        return agentTransId;
    }

    public void setAgentTransId(String agentTransId) {
        this.agentTransId = agentTransId;
    }

    public String getMrTransId() {
        return mrTransId;
    }

    public void setMrTransId(String mrTransId) {
        this.mrTransId = mrTransId;
    }

    public String getTopupTransId() {
        return topupTransId;
    }

    public void setTopupTransId(String topupTransId) {
        this.topupTransId = topupTransId;
    }

    public String getTransDateTime() {
        return transDateTime;
    }

    public void setTransDateTime(String transDateTime) {
        this.transDateTime = transDateTime;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getReinitiate() {
        return reinitiate;
    }

    public void setReinitiate(String reinitiate) {
        this.reinitiate = reinitiate;
    }

    public String getBenefAccNo() {
        return benefAccNo;
    }

    public void setBenefAccNo(String benefAccNo) {
        this.benefAccNo = benefAccNo;
    }

    public String getOriginalTransId() {
        return originalTransId;
    }

    public void setOriginalTransId(String originalTransId) {
        this.originalTransId = originalTransId;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
