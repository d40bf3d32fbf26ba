/*
 * Wraps one string value, null until set; it is not a BaseModel, so it is not Serializable.
 */
package app.core.model;

public class SingleValue {

    public String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setUnit(String unit){

    }
}
