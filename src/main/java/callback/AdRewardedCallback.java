package callback;

import com.google.android.gms.ads.rewarded.RewardItem;

/**
 * Reward-video events of an ad from the config-driven ad system.
 */
public interface AdRewardedCallback {
    void onRewardVideoOpened();

    void onRewardVideoStarted();

    void onRewarded(RewardItem rewardItem);

    void onRewardVideoClosed();
}
