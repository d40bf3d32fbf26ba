/*
 * Holds a session id and key as Gson-exposed strings, both null until set; under Gson's default
 * settings a null field is left out of serialized JSON.
 */
package app.core.model;

import com.google.gson.annotations.Expose;

public class SessionInfo extends BaseModel {

    @Expose
    public String session_id;

    @Expose
    public String session_key;

    public String getSessionId() {
        return session_id;
    }

    public String getSessionKey() {
        return session_key;
    }

    public void setSessionId(String session_id) {
        this.session_id = session_id;
    }

    public void setSessionKey(String session_key) {
        this.session_key = session_key;
    }
}
