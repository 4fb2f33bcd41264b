/*
 * Single-method callback that receives an ad click through onAdClicked.
 */
package callback;

public interface AdClickCallback {
    void onAdClicked();
}
