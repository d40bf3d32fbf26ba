/*
 * Carries a first name, last name and photo link as strings; each is stored and returned
 * unchanged, and the link is plain text that is never parsed or checked.
 */
package app.core.model;

import com.google.gson.annotations.Expose;

public class ProfileInfo2 extends BaseModel {
    @Expose public String firstName;
    @Expose public String lastName;
    @Expose public String photoUrl;

    public String getFirstName() { return firstName; }
    public String getLastName() { return lastName; }
    public String getPhotoUrl() { return photoUrl; }

    public void setFirstName(String firstName) { this.firstName = firstName; }
    public void setLastName(String lastName) { this.lastName = lastName; }
    public void setPhotoUrl(String photoUrl) { this.photoUrl = photoUrl; }
}
