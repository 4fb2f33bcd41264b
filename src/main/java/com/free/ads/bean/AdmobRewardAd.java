/*
 * Wraps one AdMob rewarded ad with the same load, cache and expiry flow as the interstitial. Its
 * full-screen events are routed to the rewarded callback instead of the close listener. loadAd
 * stores the loaded ad through setAdItem and stamps cacheTime. showAd(Activity) reports the show,
 * removes this object from AdManager's cache, and shows the ad with a listener that forwards the
 * earned reward. Opening, closing and the reward all reach adOnRewardedCallback, which the caller
 * must set to hear them.
 */
package com.free.ads.bean;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.free.base.helper.util.Utils;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import ad.core.AdManager;

public class AdmobRewardAd extends AdObject<RewardedAd> {
    /**
     * True only between issuing a request in loadAd and either load callback.
     */
    private boolean isLoading;

    public AdmobRewardAd() {
        isLoading = false;
        adFormatType = "reward";
    }

    @Override
    public boolean isAdAvailable() {
        // Available only while an item is held and it is younger than EXPIRED_TIME, counted from
        // cacheTime.
        boolean notExpired = (System.currentTimeMillis() - cacheTime) < EXPIRED_TIME;
        return adItem != null && notExpired;
    }

    @Override
    public void destroy() {

    }

    @Override
    public boolean isLoading() {
        return isLoading;
    }

    @Override
    public void loadAd() {
        startLoadTime = System.currentTimeMillis();
        AdRequest.Builder builder = new AdRequest.Builder();
        checkIfAddAdmobNPA(builder);
        // Set before the request, so a load in flight is visible to isLoading while the start
        // hooks run.
        isLoading = true;
        AdRequest adRequest = builder.build();
        RewardedAd.load(Utils.getContext(), getAdPlacementId(), adRequest,
                new RewardedAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                        super.onAdLoaded(rewardedAd);
                        setAdItem(rewardedAd);
                        cacheTime = System.currentTimeMillis();
                        loadFinishTime = System.currentTimeMillis();
                        isLoading = false;
                        onBaseAdLoadSuccess();
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        // A failed load discards any earlier item, so an old ad cannot be shown
                        // after a failed reload.
                        setAdItem(null);
                        loadFinishTime = System.currentTimeMillis();
                        isLoading = false;
                        onBaseAdLoadError(loadAdError.getCode());
                    }
                });
        // Start reporting runs after the request has been issued.
        onBaseAdLoadStart();
    }

    @Override
    protected void setAdListener() {
        if (adItem == null) {
            return;
        }
        adItem.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                // Called when fullscreen content is dismissed.
                super.onAdDismissedFullScreenContent();
                // Dismissal goes to the rewarded callback, not to adOnCloseListener, so a plain
                // close listener is never told about this format.
                onBaseAdOnRewardVideoClosed();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                // Called when fullscreen content failed to show.
                super.onAdFailedToShowFullScreenContent(adError);
                // Show failures are reported as load errors with the show error's code.
                onBaseAdLoadError(adError.getCode());
            }

            @Override
            public void onAdShowedFullScreenContent() {
                super.onAdShowedFullScreenContent();
                // Opening is reported before the item is cleared, so the listener still sees the
                // ad as shown only once.
                onBaseAdOnRewardVideoOpened();
                setAdItem(null);
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                onBaseAdClicked();
            }
        });
    }

    @Override
    public boolean showAd() {
        return false;
    }

    @Override
    public boolean showAd(Activity activity) {
        try {
            if (isAdAvailable()) {
                reportAdShowEvent();
                AdManager.getInstance().removeCachedAd(this);
                // The reward reaches the caller only through this listener, separately from the
                // dismissal callback.
                adItem.show(activity, new OnUserEarnedRewardListener() {
                    @Override
                    public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                        onBaseAdOnRewarded(rewardItem);
                    }
                });
                return true;
            }
        } catch (Exception e) {
            // Exceptions are printed and turned into a false result.
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean showAd(Fragment fragment) {
        // Returns false when the fragment has no activity.
        FragmentActivity activity = fragment.getActivity();
        if (activity == null)
            return false;
        return showAd(activity);
    }
}
