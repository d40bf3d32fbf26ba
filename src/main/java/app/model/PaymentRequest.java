/*
 * Holds a key, value and label string for a payment field. setHint, setNote and setError accept a
 * value but store nothing.
 */
package app.model;

import app.core.model.BaseModel;

public class PaymentRequest extends BaseModel {
    public String key;
    public String value;
    public String label;

    public String getKey() {
        return key;
    }

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }

    /**
     * The argument is dropped, and there is no getter for it.
     */
    public void setHint(String hint) {

    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setNote(String s) {

    }

    public void setError(String message) {

    }
}
