/*
 * Holds contact strings that start empty rather than null, so getters return "" until a setter
 * runs.
 */
package app.core.model;

public class ContactInfo extends BaseModel {

    public String email_address = "";
    public String phone_number = "";

    /**
     * fax_number has the same empty default; no format check is applied to any of the numbers.
     */
    public String fax_number = "";

    public String getPhoneNumber() {
        return phone_number;
    }

    public String getEmailAddress() {
        return email_address;
    }

    public String getFaxNumber() {
        return fax_number;
    }

    public void setPhoneNumber(String phone_number) {
        this.phone_number = phone_number;
    }

    public void setNotes(String notes){

    }

    public void setEmailAddress(String email_address) {
        this.email_address = email_address;
    }

    public void setAlternatePhone(String alternate_phone){

    }

    public void setFaxNumber(String fax_number) {
        this.fax_number = fax_number;
    }
}
