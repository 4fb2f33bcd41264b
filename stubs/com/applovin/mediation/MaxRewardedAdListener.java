// Stand-in for com.applovin.mediation.MaxRewardedAdListener (AppLovin MAX SDK, not served; with the older
// onRewardedVideoStarted / onRewardedVideoCompleted events the code implements).
package com.applovin.mediation;

public interface MaxRewardedAdListener extends MaxAdListener {
    void onUserRewarded(MaxAd ad, MaxReward reward);

    void onRewardedVideoStarted(MaxAd ad);

    void onRewardedVideoCompleted(MaxAd ad);
}
