/*
 * Keeps one lazily created shared holder for the PaymentCallback, so separate parts of the SDK can
 * reach the same callback.
 */
package i.c.a.callback;

public class CallbackHolder {
    public static CallbackHolder instance;
    public PaymentCallback callback;

    public static CallbackHolder getInstance() {
        if (instance == null) {
            instance = new CallbackHolder();
        }
        return instance;
    }

    public PaymentCallback getCallback() {
        // Reads through the static instance, so getInstance must have run first.
        return instance.callback;
    }

    public void setCallback(PaymentCallback callback) {
        instance.callback = callback;
    }
}
