/*
 * Holds one complaint's text fields and turns its status code and accepted flag into a display
 * label. The constructor starts every string at "", so getStatusText can compare codes on a fresh
 * record. Setters store values unchanged, and getStatusText reads statusCode and acceptedFlag,
 * which have setters but no getters.
 */
package app.core.model;

import com.google.gson.annotations.Expose;

import java.text.SimpleDateFormat;

public class ComplainRecord extends BaseModel {
    @Expose public String complainId;
    @Expose public String customerName;
    @Expose public String createdDate;
    @Expose public String description;
    @Expose public String resolvedOn;
    @Expose public String respondedOn;
    @Expose public String responseText;

    /**
     * These three hold codes as text, not numbers or booleans, so getStatusText compares them with
     * String.equals against "0", "1", "2" and "true".
     */
    @Expose public String acceptedFlag;
    @Expose public String statusCode;
    @Expose public String reasonCode;

    @Expose public String attachment;
    @Expose public String remarks;

    /**
     * Every string starts as "" rather than null, so each getter returns empty text and
     * getStatusText can call equals on its codes before any setter runs.
     */
    public ComplainRecord() {
        // the formatter is created but never kept
        new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        complainId = "";
        customerName = "";
        createdDate = "";
        description = "";
        resolvedOn = "";
        respondedOn = "";
        responseText = "";
        acceptedFlag = "";
        statusCode = "";
        reasonCode = "";
        attachment = "";
        remarks = "";
    }

    public String getComplainId() { return complainId; }
    public String getCustomerName() { return customerName; }
    public String getCreatedDate() { return createdDate; }
    public String getDescription() { return description; }
    public String getResolvedOn() { return resolvedOn; }
    public String getRespondedOn() { return respondedOn; }
    public String getResponseText() { return responseText; }
    public String getReasonCode() { return reasonCode; }
    public String getAttachment() { return attachment; }
    public String getRemarks() { return remarks; }

    public void setComplainId(String complainId) { this.complainId = complainId; }
    public void setCustomerName(String customerName) { this.customerName = customerName; }
    public void setCreatedDate(String createdDate) { this.createdDate = createdDate; }
    public void setDescription(String description) { this.description = description; }
    public void setResolvedOn(String resolvedOn) { this.resolvedOn = resolvedOn; }
    public void setRespondedOn(String respondedOn) { this.respondedOn = respondedOn; }
    public void setResponseText(String responseText) { this.responseText = responseText; }
    public void setReasonCode(String reasonCode) { this.reasonCode = reasonCode; }
    public void setAttachment(String attachment) { this.attachment = attachment; }
    public void setRemarks(String remarks) { this.remarks = remarks; }

    /**
     * Passing null here is stored as is; a later getStatusText then throws NullPointerException on
     * statusCode.equals, or on acceptedFlag.equals when the code is "0".
     */
    public void setAcceptedFlag(String acceptedFlag) { this.acceptedFlag = acceptedFlag; }
    public void setStatusCode(String statusCode) { this.statusCode = statusCode; }

    /**
     * Checks the branches in order and returns the first match, so "1" gives "Accepted" whatever
     * the flag holds.
     */
    public String getStatusText() {
        // Only code "0" consults the flag: "0" with "true" gives "Pending...", but "0" with
        // "false" or "" matches no branch and falls through to "Complain"; equals is
        // case-sensitive, so "True" falls through too.
        if (statusCode.equals("0") && acceptedFlag.equals("true")) return "Pending...";
        else if (statusCode.equals("1")) return "Accepted";
        else if (statusCode.equals("2")) return "Complain Solved";
        // Any other code ends here, including the "" the constructor sets; a record with
        // statusCode "3" shows "Complain".
        return "Complain";
    }
}
