/*
 * Holds a contact record of name, email, phone, address, city, zip, country and id, all as public
 * strings with plain getters and setters on top of BaseModel.
 */
package app.model;

import app.core.model.BaseModel;

public class AccountDetails extends BaseModel {
    /**
     * These fields have no initial values, so any field that was never set reads as null. The
     * getters return the raw field without substituting anything.
     */
    public String name;
    public String email;
    public String phone;
    public String address;
    public String city;
    public String zip;
    public String country;
    public String id;

    public String getName() {
        return name;
    }

    public String getZip() {
        return zip;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public String getId() {
        return id;
    }

    public String getCountry() {
        return country;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setCountry(String country) {
        this.country = country;
    }
}
