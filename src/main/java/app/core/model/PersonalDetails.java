/*
 * Holds a person's demographic profile as ten strings, all null until set. Values such as gender,
 * marital status and date of birth are stored exactly as given: no enumeration, date parsing or
 * range check happens here, so any validation must come before the setters are called.
 */
package app.core.model;

public class PersonalDetails extends BaseModel {

    /**
     * Getters return null for any field never set, so callers building display text must handle
     * that case.
     */
    public String first_name = null;

    public String occupation = null;

    /**
     * income is text, so a value such as "50000" must be parsed before comparing; no currency or
     * period is implied by this class.
     */
    public String income = null;

    public String education = null;

    public String last_name = null;

    /**
     * date_of_birth carries no format; getDateOfBirth returns the raw string, whether "1990-01-31"
     * or "31/01/1990".
     */
    public String date_of_birth = null;

    public String nationality = null;

    public String religion = null;

    public String marital_status = null;

    public String gender = null;

    public String getIncome() {
        return income;
    }

    public String getOccupation() {
        return occupation;
    }

    public String getEducation() {
        return education;
    }

    public String getGender() {
        return gender;
    }

    public String getDateOfBirth() {
        return date_of_birth;
    }

    public String getMaritalStatus() {
        return marital_status;
    }

    public String getFirstName() {
        return first_name;
    }

    public String getNationality() {
        return nationality;
    }

    public String getReligion() {
        return religion;
    }

    public String getLastName() {
        return last_name;
    }

    public void setIncome(String income) {
        this.income = income;
    }

    public void setOccupation(String occupation) {
        this.occupation = occupation;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public void setAddress(String address){

    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setDateOfBirth(String date_of_birth) {
        this.date_of_birth = date_of_birth;
    }

    public void setMaritalStatus(String marital_status) {
        this.marital_status = marital_status;
    }

    public void setFirstName(String first_name) {
        this.first_name = first_name;
    }

    public void setNationality(String nationality) {
        this.nationality = nationality;
    }

    public void setReligion(String religion) {
        this.religion = religion;
    }

    public void setLastName(String last_name) {
        this.last_name = last_name;
    }
}
