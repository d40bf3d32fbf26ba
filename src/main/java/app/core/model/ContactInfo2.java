/*
 * Carries name, email and phone as strings, each stored and returned unchanged by its setter and
 * getter.
 */
package app.core.model;

import com.google.gson.annotations.Expose;

public class ContactInfo2 extends BaseModel {
    @Expose public String name;
    @Expose public String email;
    @Expose public String phone;

    public String getName() { return name; }
    public String getEmail() { return email; }
    public String getPhone() { return phone; }

    public void setName(String name) { this.name = name; }
    public void setEmail(String email) { this.email = email; }
    public void setPhone(String phone) { this.phone = phone; }
}
