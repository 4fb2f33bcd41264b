package callback;

/**
 * Interstitial events of app.ads.AdManager.
 */
public interface AdCallback {
    void onAdFailed();

    void onAdShown();

    void onAdClosed();
}
