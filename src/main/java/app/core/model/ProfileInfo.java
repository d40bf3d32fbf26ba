/*
 * Holds a user's basic profile strings, all null until set, so callers must handle missing values.
 * Mobile and pincode are text, which keeps leading zeros, and no format or length check is done
 * here.
 */
package app.core.model;

public class ProfileInfo extends BaseModel {

    public String mobile = null;
    public String first_name = null;
    public String last_name = null;
    /**
     * address is a single free-text string with no parts split out.
     */
    public String address = null;

    public String pincode = null;

    public String getMobile() {
        return mobile;
    }

    public String getFirstName() {
        return first_name;
    }

    public String getLastName() {
        return last_name;
    }

    public String getAddress() {
        return address;
    }

    public String getPincode() {
        return pincode;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setFirstName(String first_name) {
        this.first_name = first_name;
    }

    public void setLastName(String last_name) {
        this.last_name = last_name;
    }

    public void setGender(String gender){

    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setPincode(String pincode) {
        this.pincode = pincode;
    }
}
