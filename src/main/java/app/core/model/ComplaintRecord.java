/*
 * Holds one complaint with its reply and resolution details as Gson-exposed strings that all
 * default to empty text. Besides plain accessors, getStatusLabel turns complaint_state and
 * resolvable into a display label, so the values given to setComplaintState and setResolvable
 * decide what a screen shows.
 */
package app.core.model;

import com.google.gson.annotations.Expose;

import java.text.SimpleDateFormat;

public class ComplaintRecord extends BaseModel {

    @Expose
    public String complaint_id = "";

    @Expose
    public String complaint_date = "";

    @Expose
    public String complaint_title = "";

    @Expose
    public String complaint_category = "";

    @Expose
    public String complaint_description = "";

    @Expose
    public String complaint_reply = "";

    @Expose
    public String resolved_date = "";

    /**
     * Compared against the exact text "true"; values such as "True" or "1" do not count.
     */
    @Expose
    public String resolvable = "";

    /**
     * Holds codes as text: "0", "1" and "2" are the only values getStatusLabel recognises.
     */
    @Expose
    public String complaint_state = "";

    @Expose
    public String assigned_to = "";

    @Expose
    public String attachment_url = "";

    @Expose
    public String customer_remarks = "";

    public ComplaintRecord() {
        // The formatter is created but never kept
        new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
    }

    public String getComplaintTitle() {
        return complaint_title;
    }

    public String getComplaintReply() {
        return complaint_reply;
    }

    public String getComplaintDescription() {
        return complaint_description;
    }

    /**
     * Checks branches in order: state "0" with resolvable "true" gives "Pending...", state "1"
     * gives "Accepted", state "2" gives "Complain Solved", and anything else falls back to
     * "Complain". For example, state "0" with resolvable "false" skips the first branch, fails the
     * next two and returns "Complain". Comparisons are exact and case-sensitive, so "01" or " 1"
     * also fall back.
     */
    public String getStatusLabel() {
        // equals is called on the fields, so setting complaint_state or resolvable to null makes
        // this throw NullPointerException; the empty-string defaults avoid that on fresh
        // instances. resolvable is only read when the state is "0".
        if (complaint_state.equals("0") && resolvable.equals("true")) {
            return "Pending...";
        } else if (complaint_state.equals("1")) {
            return "Accepted";
        } else if (complaint_state.equals("2")) {
            return "Complain Solved";
        }
        return "Complain";
    }

    public String getComplaintCategory() {
        return complaint_category;
    }

    public String getAttachmentUrl() {
        return attachment_url;
    }

    public String getCustomerRemarks() {
        return customer_remarks;
    }

    public String getResolvedDate() {
        return resolved_date;
    }

    public String getComplaintDate() {
        return complaint_date;
    }

    public String getComplaintId() {
        return complaint_id;
    }

    public String getAssignedTo() {
        return assigned_to;
    }

    public void setComplaintTitle(String complaint_title) {
        this.complaint_title = complaint_title;
    }

    public void setComplaintReply(String complaint_reply) {
        this.complaint_reply = complaint_reply;
    }

    public void setComplaintDescription(String complaint_description) {
        this.complaint_description = complaint_description;
    }

    public void setComplaintState(String complaint_state) {
        this.complaint_state = complaint_state;
    }

    public void setResolvable(String resolvable) {
        this.resolvable = resolvable;
    }

    public void setComplaintCategory(String complaint_category) {
        this.complaint_category = complaint_category;
    }

    public void setAttachmentUrl(String attachment_url) {
        this.attachment_url = attachment_url;
    }

    public void setCustomerRemarks(String customer_remarks) {
        this.customer_remarks = customer_remarks;
    }

    public void setResolvedDate(String resolved_date) {
        this.resolved_date = resolved_date;
    }

    public void setComplaintDate(String complaint_date) {
        this.complaint_date = complaint_date;
    }

    public void setComplaintId(String complaint_id) {
        this.complaint_id = complaint_id;
    }

    public void setAssignedTo(String assigned_to) {
        this.assigned_to = assigned_to;
    }
}
