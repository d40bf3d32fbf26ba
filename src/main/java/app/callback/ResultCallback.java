package app.callback;

// Callback that receives a result as three strings
public interface ResultCallback {
    /**
     * Receives a status, a message and the records, all as plain strings.
     */
    void onResult(String status, String message, String records);
}
