/*
 * Mutable key/value string pair, both null until set; without equals or hashCode, instances
 * compare by identity.
 */
package app.core.model;

public class KeyValueItem extends BaseModel {

    public String key;
    public String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
