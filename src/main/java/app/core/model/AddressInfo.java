/*
 * Carries street, city and zip as strings; each public field is also reachable through a getter
 * and a setter that store or return it unchanged.
 */
package app.core.model;

import com.google.gson.annotations.Expose;

public class AddressInfo extends BaseModel {
    @Expose public String street;
    @Expose public String city;
    @Expose public String zip;

    public String getStreet() { return street; }
    public String getCity() { return city; }
    public String getZip() { return zip; }

    public void setStreet(String street) { this.street = street; }
    public void setCity(String city) { this.city = city; }
    public void setZip(String zip) { this.zip = zip; }
}
