/*
 * Holds eight contact and location strings, each paired with a getter and setter that pass values
 * through with no checks, so null and empty text are stored as given.
 */
package app.core.model;

import com.google.gson.annotations.Expose;

public class DetailRecord extends BaseModel {
    // exactly 8 fields, all strings
    @Expose public String name = null;
    @Expose public String email = null;
    @Expose public String phone = null;
    @Expose public String address = null;
    @Expose public String city = null;
    @Expose public String zipCode = null;
    @Expose public String country = null;
    @Expose public String website = null;

    /**
     * Setters replace the field outright, null included; no method trims, checks a format or links
     * one field to another, so zipCode and country can disagree.
     */
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }

    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }

    public String getPhone() { return phone; }
    public void setPhone(String phone) { this.phone = phone; }

    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }

    public String getCity() { return city; }
    public void setCity(String city) { this.city = city; }

    public String getZipCode() { return zipCode; }
    public void setZipCode(String zipCode) { this.zipCode = zipCode; }

    public String getCountry() { return country; }
    public void setCountry(String country) { this.country = country; }

    public String getWebsite() { return website; }
    public void setWebsite(String website) { this.website = website; }

    public void setDummy(String dummy) { }
}
