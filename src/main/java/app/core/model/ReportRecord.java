/*
 * Holds eight descriptive strings for a report, each with a getter and setter that store or return
 * it unchanged; nothing here formats or parses createdAt.
 */
package app.core.model;

import com.google.gson.annotations.Expose;

import java.text.SimpleDateFormat;

public class ReportRecord extends BaseModel {
    @Expose public String title;
    @Expose public String author;
    /**
     * The creation time is kept as text exactly as set; no method here converts it to or from a
     * date.
     */
    @Expose public String createdAt;
    @Expose public String description;
    @Expose public String category;
    @Expose public String region;
    @Expose public String remarks;
    @Expose public String code;

    /**
     * Unlike ComplainRecord's constructor, this one sets no field, so every getter returns null,
     * not "", until its setter runs.
     */
    public ReportRecord() {
        // the formatter is created but never kept
        new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
    }

    // getters
    public String getTitle() { return title; }
    public String getAuthor() { return author; }
    public String getCreatedAt() { return createdAt; }
    public String getDescription() { return description; }
    public String getCategory() { return category; }
    public String getRegion() { return region; }
    public String getRemarks() { return remarks; }
    public String getCode() { return code; }

    // setters
    public void setTitle(String title) { this.title = title; }
    public void setDummy(String dummy) { }
    public void setDummyExtra(String dummyExtra) { }
    public void setAuthor(String author) { this.author = author; }
    public void setCreatedAt(String createdAt) { this.createdAt = createdAt; }
    public void setDescription(String description) { this.description = description; }
    public void setCategory(String category) { this.category = category; }
    public void setRegion(String region) { this.region = region; }
    public void setRemarks(String remarks) { this.remarks = remarks; }
    public void setCode(String code) { this.code = code; }
}
