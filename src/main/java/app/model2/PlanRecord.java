/*
 * Name and detail pair with getters and setters.
 */
package app.model2;

import app.core.model.BaseModel;

public class PlanRecord extends BaseModel {
    public String name;
    public String detail;
    public String getDetail() {
        return detail;
    }
    public void setNote(String note) {
    }
    public String getName() {
        return name;
    }
    public void setDetail(String detail) {
        this.detail = detail;
    }
    public void setName(String name) {
        this.name = name;
    }
    /**
     * Both fields start as empty strings, so the getters return "" rather than null until a setter
     * changes them.
     */
    public PlanRecord(){
        name = "";
        detail = "";
    }


}
