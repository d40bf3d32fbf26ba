/*
 * Holds a first and last name that start as empty strings, so getters do not return null unless a
 * setter is passed null.
 */
package app.core.model;

public class NameInfo extends BaseModel {

    public String first_name = "";
    public String last_name = "";

    public String getFirstName() {
        return first_name;
    }

    public String getLastName() {
        return last_name;
    }

    public void setFirstName(String first_name) {
        this.first_name = first_name;
    }

    public void setLastName(String last_name) {
        this.last_name = last_name;
    }
}
