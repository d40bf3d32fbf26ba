/*
 * Single-method callback reporting a confirmed action and its reason.
 */
package app.core.listener;

public interface ConfirmListener {
    void onConfirm(String action, String reason);
}
