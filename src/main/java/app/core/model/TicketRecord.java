/*
 * Holds one support ticket's id, date, title, status and remarks as Gson-exposed strings that
 * start as null. Setter parameter names differ from the fields they write, so
 * setTicketTitle(title) writes ticket_title, for example.
 */
package app.core.model;

import com.google.gson.annotations.Expose;

import java.text.SimpleDateFormat;

public class TicketRecord extends BaseModel {

    @Expose
    public String ticket_id = null;

    /**
     * ticket_date is raw text; no date parsing is done by this class.
     */
    @Expose
    public String ticket_date = null;

    @Expose
    public String ticket_title = null;

    /**
     * ticket_status is stored as given, with no mapping to labels, unlike ComplaintRecord's
     * getStatusLabel.
     */
    @Expose
    public String ticket_status = null;

    @Expose
    public String ticket_remarks = null;

    public TicketRecord() {
        // The formatter is created but never kept
        new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
    }

    public String getTicketTitle() {
        return ticket_title;
    }

    public String getTicketDate() {
        return ticket_date;
    }

    public String getTicketId() {
        return ticket_id;
    }

    public String getTicketStatus() {
        return ticket_status;
    }

    public String getTicketRemarks() {
        return ticket_remarks;
    }

    public void setTicketTitle(String title) {
        this.ticket_title = title;
    }

    public void setAmount(String amount){

    }

    public void setDueDate(String due_date){

    }

    public void setCategory(String category){

    }

    public void setPriority(String priority){

    }

    public void setTicketDate(String date) {
        this.ticket_date = date;
    }

    public void setAssignee(String assignee){

    }

    public void setTicketId(String ticket_id) {
        this.ticket_id = ticket_id;
    }

    public void setComments(String comments){

    }

    public void setTicketStatus(String status) {
        this.ticket_status = status;
    }

    public void setTicketRemarks(String remarks) {
        this.ticket_remarks = remarks;
    }

    public void setAttachment(String attachment){

    }
}
