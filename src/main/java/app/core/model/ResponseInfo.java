/*
 * Holds a response status code and message as strings, null until set; the code is kept as text
 * rather than a number, so callers compare it as a string.
 */
package app.core.model;

public class ResponseInfo extends BaseModel {

    public String status_code;
    public String status_message;

    public String getStatusCode() {
        return status_code;
    }

    public String getStatusMessage() {
        return status_message;
    }

    public void setStatusCode(String status_code) {
        this.status_code = status_code;
    }

    public void setStatusMessage(String status_message) {
        this.status_message = status_message;
    }
}
