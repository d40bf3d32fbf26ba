/*
 * Carries a ticket's subject, body and status as strings, each stored and returned unchanged
 * through its getter and setter.
 */
package app.core.model;

import com.google.gson.annotations.Expose;

public class TicketInfo extends BaseModel {
    @Expose public String subject;
    @Expose public String body;
    @Expose public String status;

    public String getSubject() { return subject; }
    public String getBody() { return body; }
    public String getStatus() { return status; }

    public void setSubject(String subject) { this.subject = subject; }
    public void setBody(String body) { this.body = body; }
    public void setStatus(String status) { this.status = status; }
}
