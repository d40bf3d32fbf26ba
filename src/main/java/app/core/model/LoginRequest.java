/*
 * Holds login credentials as two Gson-exposed strings that default to null; Gson's default
 * settings skip null fields, so an unset field is absent from the JSON.
 */
package app.core.model;

import com.google.gson.annotations.Expose;

public class LoginRequest extends BaseModel {


    @Expose
    public String username = null;

    @Expose
    public String password = null;



    public String getPassword() {
        return password;
    }

    public String getUsername() {
        return username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
