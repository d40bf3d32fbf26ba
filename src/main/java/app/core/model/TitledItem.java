/*
 * Holds a title, subtitle and description as Gson-exposed strings, null until set; under Gson's
 * default naming the JSON keys match the field names, so renaming a field changes the mapping.
 */
package app.core.model;

import com.google.gson.annotations.Expose;

public class TitledItem extends BaseModel {

    @Expose
    public String title;

    @Expose
    public String subtitle;

    @Expose
    public String description;

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getDescription() {
        return description;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
