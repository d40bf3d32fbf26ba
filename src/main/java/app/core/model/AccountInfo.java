/*
 * Carries three strings, username, password and token, each readable and writable both through its
 * public field and through a getter and setter that store or return it unchanged.
 */
package app.core.model;

import com.google.gson.annotations.Expose;

public class AccountInfo extends BaseModel {
    @Expose public String username;
    @Expose public String password;
    @Expose public String token;

    public String getUsername() { return username; }
    public String getPassword() { return password; }
    public String getToken() { return token; }

    public void setUsername(String username) { this.username = username; }
    public void setPassword(String password) { this.password = password; }
    public void setToken(String token) { this.token = token; }
}
