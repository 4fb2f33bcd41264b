/*
 * Single-method listener that hears an ad close through onAdClose.
 */
package callback;

public interface AdCloseListener {
    void onAdClose();
}
