/*
 * One offer entry built by BundleLoader: code, type, desc, validity and update stamp, all strings,
 * set once in the constructor and read through getters.
 */
package app.model2;

import app.core.model.BaseModel;

public class OfferRecord extends BaseModel {
    public String code;
    public String type;
    public String desc;
    public String validity;
    public String updated;

    public String getDesc() {
        return desc;
    }

    public String getUpdated() {
        return updated;
    }

    public String getCode() {
        return code;
    }

    public String getType() {
        return type;
    }

    public String getValidity() {
        return validity;
    }

    /**
     * Parameters run code, desc, validity, updated, type, which differs from the field order;
     * BundleLoader passes the JSON category key as type.
     */
    public OfferRecord(String code, String desc, String validity, String updated, String type){
        this.code = code;
        this.desc = desc;
        this.validity = validity;
        this.updated = updated;
        this.type = type;
    }

}
