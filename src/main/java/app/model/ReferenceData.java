/*
 * Holds a key and value pair. setTitle, setSubtitle, setFooter and setHint accept a value but keep
 * nothing.
 */
package app.model;

import app.core.model.BaseModel;

public class ReferenceData extends BaseModel {
    public String value;

    public String key;

    public void setTitle(String title) {

    }

    public void setSubtitle(String subtitle) {

    }

    public void setFooter(String footer) {

    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }


    public void setHint(String hint) {

    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
