/*
 * Label/value pair set through its only constructor; field initializers run before the constructor
 * body, so the "None" defaults are always replaced by its arguments, null included.
 */
package app.core.model;

import com.google.gson.annotations.Expose;

public class NamedValue extends BaseModel {

    @Expose
    public String label = "None";

    @Expose
    public String value = "None";

    public NamedValue(String label, String value) {
        this.label = label;
        this.value = value;
    }

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }
}
