package ads;

/**
 * Outcome of showing an app-open ad (AppOpenHelper.showAdIfAvailable).
 */
public interface AdShowListener {
    void onAdShown();

    void onAdDismissed();

    void onAdShowFailed();
}
