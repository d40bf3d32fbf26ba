/*
 * Holds one priced plan entry as strings: prices for one, three, six and twelve months, plus
 * description, name, update stamp and category type. PlanLoader builds these from its parsed
 * arrays and publishes the list as DataStore.fullPlans.
 */
package app.model2;

import app.core.model.BaseModel;

public class FullPlanRecord extends BaseModel {
    public String oneMonth;
    public String threeMonths;
    public String sixMonths;
    public String oneYear;
    public String desc;
    public String name;
    public String updated;
    public String type;
    public String getDescription() {
        return desc;
    }
    public String getUpdated() {
        return updated;
    }
    public String getOneMonth() {
        return oneMonth;
    }
    public String getOneYear() {
        return oneYear;
    }
    public String getName() {
        return name;
    }
    public String getSixMonths() {
        return sixMonths;
    }
    public String getThreeMonths() {
        return threeMonths;
    }
    public String getType() {
        return type;
    }

    /**
     * Argument order is the four prices from shortest term to longest, then desc, name, updated
     * and type; PlanLoader passes "0" for any price it did not find.
     */
    public FullPlanRecord(String oneMonth, String threeMonths, String sixMonths, String oneYear
            , String desc, String name, String updated, String type){
        this.oneMonth = oneMonth;
        this.threeMonths = threeMonths;
        this.sixMonths = sixMonths;
        this.oneYear = oneYear;
        this.desc = desc;
        this.name = name;
        this.updated = updated;
        this.type = type;
    }
}
