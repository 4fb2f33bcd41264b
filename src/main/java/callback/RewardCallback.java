package callback;

/**
 * Rewarded-video events of app.ads.AdManager: the credits screen implements it.
 */
public interface RewardCallback {
    void onAdLoaded();

    void onAdFailed();

    /** The user earned this amount of credits. */
    void onRewarded(int amount);

    /** The video closed; amount is what was earned, 0 when the video was left early. */
    void onAdClosed(int amount);
}
