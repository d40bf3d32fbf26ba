/*
 * Plain data holder for a bundle entry: four public string fields, name, code, desc and updated,
 * each with a getter and setter, on top of BaseModel. No constructor is declared, so each field
 * stays null until it is set.
 */
package app.model2;

import app.core.model.BaseModel;

public class BundleRecord extends BaseModel {
    public String name;
    public String code;
    public String desc;
    public String updated;
    public void setExtra(String bundleIds) {
    }
    public void setCode(String code) {
        this.code = code;
    }
    public void setUpdated(String updated) {
        this.updated = updated;
    }
    public void setDesc(String desc) {
        this.desc = desc;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getName() {
        return name;
    }
    public String getDesc() {
        return desc;
    }
    public String getCode() {
        return code;
    }
    public String getUpdated() {
        return updated;
    }
}
