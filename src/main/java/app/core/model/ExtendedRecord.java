/*
 * Holds nine descriptive strings for one record, each paired with a getter and setter that store
 * and return values unchanged. Every field starts as null, so a getter returns null until its
 * setter runs.
 */
package app.core.model;

import com.google.gson.annotations.Expose;

public class ExtendedRecord extends BaseModel {
    @Expose public String status = null;
    @Expose public String id = null;
    @Expose public String label = null;
    @Expose public String source = null;
    /**
     * Score and priority are strings, not numbers, so they compare as text: under String.compareTo
     * "10" sorts before "9", and numeric ordering needs parsing first.
     */
    @Expose public String score = null;
    @Expose public String owner = null;
    @Expose public String priority = null;
    @Expose public String target = null;
    /**
     * The creation time is plain text with no format enforced; any string, including "", is stored
     * as given.
     */
    @Expose public String createdOn = null;

    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }

    public String getLabel() { return label; }
    public void setLabel(String label) { this.label = label; }

    public String getSource() { return source; }
    public void setSource(String source) { this.source = source; }

    public String getScore() { return score; }
    public void setScore(String score) { this.score = score; }

    public String getOwner() { return owner; }
    public void setOwner(String owner) { this.owner = owner; }

    public String getPriority() { return priority; }
    public void setPriority(String priority) { this.priority = priority; }

    public String getTarget() { return target; }
    public void setTarget(String target) { this.target = target; }

    public void setDummy(String dummy) { }

    public String getCreatedOn() { return createdOn; }
    public void setCreatedOn(String createdOn) { this.createdOn = createdOn; }
}
