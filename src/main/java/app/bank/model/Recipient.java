/*
 * Plain holder for a payee's contact and address strings, all public and null until set. It has no
 * Gson annotations and does not extend BaseModel, so it is not Serializable, and under Gson's
 * default naming its JSON keys would be the field names.
 */
package app.bank.model;

public class Recipient {

    public String name;
    public String email;
    public String mobile;
    public String address;
    public String city;
    public String state;
    /**
     * Pincode is a String, so leading zeros survive and no numeric range is enforced.
     */
    public String pincode;


    public String getPincode() {
        return pincode;
    }

    public String getMobile() {
        return mobile;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public String getAddress() {
        return address;
    }

    public String getEmail() {
        return email;
    }

    public String getName() {
        return name;
    }

    public void setPincode(String pincode) {
        this.pincode = pincode;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setDateOfBirth(String date_of_birth){

    }

    public void setGender(String gender){

    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setName(String name) {
        this.name = name;
    }
}
