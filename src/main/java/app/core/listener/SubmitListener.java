/*
 * Callback receiving a submitted UPI id, mode and currency as strings.
 */
package app.core.listener;

public interface SubmitListener {

    public void onSubmit(String upi_id, String mode, String currency);
}
