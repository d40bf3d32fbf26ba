/*
 * Holds the display data for one list entry as strings, all null until set, so code binding it
 * must handle missing values. Nothing here checks the color or icon values; they are stored as
 * given.
 */
package app.core.model;

public class ListItemModel extends BaseModel {

    public String label;
    public String description;
    public String category;
    /**
     * color is kept as text with no format check.
     */
    public String color;
    public String icon;
    /**
     * reference_id is an opaque string returned unchanged by getReferenceId.
     */
    public String reference_id;

    public String getLabel() {
        return label;
    }

    public String getDescription() {
        return description;
    }

    public String getCategory() {
        return category;
    }

    public String getIcon() {
        return icon;
    }

    public String getReferenceId() {
        return reference_id;
    }

    public String getColor() {
        return color;
    }

    public void setTag(String source){

    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setIcon(String icon){
        this.icon = icon;
    }

    public void setReferenceId(String reference_id) {
        this.reference_id = reference_id;
    }

    public void setColor(String color) {
        this.color = color;
    }
}
