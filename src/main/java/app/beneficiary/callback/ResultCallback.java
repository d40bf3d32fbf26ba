/*
 * Callback that receives one outcome as a numeric status and two strings.
 */
package app.beneficiary.callback;

public interface ResultCallback {
    public void onResult(int statusCode, String message, String statusDescription);

}
