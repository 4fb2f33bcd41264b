/*
 * Loads and shows AppLovin MAX ads from one process-wide instance. There are two interstitial
 * units and one rewarded unit, each looked up by key in adUnitIds. initialize prepares the SDK
 * with a Context, and loadAds then creates each ad object, attaches its listener and starts the
 * first load. The show methods do nothing until loadAds has created the ad object and it reports
 * ready. After that the listener callbacks drive everything: a closed ad reloads itself,
 * interstitial load failures retry with growing delays, and rewarded events go to the
 * RewardCallback set by setRewardListener.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import app.data.AppRepository;

import log.Logger;

import callback.AdCallback;
import callback.RewardCallback;

public class AdManager {
    private static AdManager instance;

    // AppLovin Max Interstitial and Reward ads
    private MaxInterstitialAd jifenInterstitial, startInterstitial;
    private MaxRewardedAd rewardedAd;

    /**
     * Ids are read by the keys START_UNIT, JIFEN_UNIT and REWARD_UNIT only when an ad object is
     * created, so changing a value affects only ads created afterwards.
     */
    private final Map<String, String> adUnitIds = new HashMap<>();
    private static final Object lock = new Object();

    private List<Object> pendingItems = new ArrayList<>();
    /**
     * Counts consecutive failures for each interstitial unit. A successful load resets it to zero,
     * and it is the exponent of the retry delay.
     */
    private int jifenFailureCount;
    private int startFailureCount;

    /**
     * Gets shown, closed and failed events from the jifen interstitial only; the start
     * interstitial's listener never calls it. It is null-checked before each call.
     */
    private AdCallback adListener; // Listener

    private AdManager() {

        adUnitIds.put("START_UNIT", "YOUR_START_AD_UNIT_ID");
        adUnitIds.put("JIFEN_UNIT", "YOUR_JIFEN_AD_UNIT_ID");
        adUnitIds.put("REWARD_UNIT", "YOUR_REWARD_AD_UNIT_ID");

    }

    // Singleton instance
    public static AdManager getInstance() {
        // When the instance is already set, it is returned without taking the lock; otherwise the
        // check is repeated under the lock so two first callers still end up with one instance.
        if (instance != null) {
            return instance;
        }

        synchronized (lock) {
            if (instance == null) {
                instance = new AdManager();
            }
            return instance;
        }
    }

    /**
     * Each call puts a new ad object and listener into jifenInterstitial, so a retry or reload
     * scheduled earlier acts on whatever object the field holds when it runs.
     */
    private void loadJifenInterstitial(final Activity context) {
        String jifenUid = adUnitIds.get("JIFEN_UNIT");
        this.jifenInterstitial = new MaxInterstitialAd(jifenUid, context);
        MaxAdListener jifenInterstitialListener = new MaxAdListener() {
            @Override
            public void onAdLoaded(final MaxAd ad) {
                jifenFailureCount = 0;
            }

            @Override
            public void onAdLoadFailed(final String adUnitId, final MaxError error) {
                Logger.e("Interstitial Ad " + adUnitId + " Error " + error.getCode());
                // Load failures and display failures share this counter, so both kinds of failure
                // push the delay up together.
                jifenFailureCount++;
                // Exponential backoff, capped at 64 seconds
                long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, jifenFailureCount)));

                // Example: the first failure waits 2 seconds, the second 4 and the fifth 32; from
                // the sixth on the exponent is capped at 6, giving 64 seconds. The retry is posted
                // before adListener hears onAdFailed.
                new Handler().postDelayed(this::retryAfterLoadFailure, delayMillis);
                if (AdManager.this.adListener != null) {
                    AdManager.this.adListener.onAdFailed();
                }

            }

            private void retryAfterLoadFailure() {
                // Retry the loading logic here
                AdManager.this.jifenInterstitial.loadAd();
            }

            @Override
            public void onAdDisplayed(final MaxAd ad) {
                if (AdManager.this.adListener != null) {
                    AdManager.this.adListener.onAdShown();
                }

            }

            @Override
            public void onAdDisplayFailed(final MaxAd ad, final MaxError error) {
                Logger.e("InterstitialAd" + ad.getAdUnitId() + " Error " + error.getCode());

                // A display failure counts the same as a load failure and schedules a reload with
                // the same delay; only a later successful load resets the count.
                AdManager.this.jifenFailureCount++;
                final long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, AdManager.this.jifenFailureCount)));
                new Handler().postDelayed(this::retryAfterDisplayFailure, delayMillis);
                if (AdManager.this.adListener != null) {
                    AdManager.this.adListener.onAdFailed();
                }
            }

            private void retryAfterDisplayFailure() {
                AdManager.this.jifenInterstitial.loadAd();
            }

            @Override
            public void onAdHidden(final MaxAd ad) {
                // Reloading as soon as the ad is dismissed starts preparing the next ad for
                // showJifenInterstitial; onAdClosed is delivered after the reload is requested.
                AdManager.this.jifenInterstitial.loadAd();
                if (AdManager.this.adListener != null) {
                    AdManager.this.adListener.onAdClosed();
                }

            }

            @Override
            public void onAdClicked(final MaxAd ad) {
            }
        };
        jifenInterstitial.setListener(jifenInterstitialListener);
        jifenInterstitial.loadAd();
    }
    /**
     * The listener is set again on each call. Load failures here are only reported to
     * rewardListener and no retry is scheduled; reloadRewardedAd is the public way to request
     * another load.
     */
    private void loadRewardedAd(Activity context) {
        String rewardAdUid = adUnitIds.get("REWARD_UNIT");
        rewardedAd = MaxRewardedAd.getInstance(rewardAdUid, context);
        MaxRewardedAdListener rewardedAdListener = new MaxRewardedAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                // rewardListener is read when each event fires, so a listener set after loading
                // still gets later events.
                if (rewardListener != null) {
                    rewardListener.onAdLoaded();
                }
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                Logger.e("Rewarded Ad " + adUnitId + " Error " + error.getCode());
                if(rewardListener != null) {
                    rewardListener.onAdFailed();
                }
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                Logger.e("Rewarded Ad " + ad.getAdUnitId() + " Error " + error.getCode());
                if(rewardListener != null) {
                    rewardListener.onAdFailed();
                }
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                // Reloads on close, then passes rewardAmount to the callback. The amount is 0 when
                // the video started but onUserRewarded never ran.
                rewardedAd.loadAd();
                if (rewardListener != null) {
                    rewardListener.onAdClosed(rewardAmount);
                }
            }

            @Override
            public void onAdClicked(MaxAd ad) {
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
            }

            @Override
            public void onUserRewarded(MaxAd ad, MaxReward reward) {
                int baseReward = AppRepository.getRewardPoints();

                // Reward is picked at random from half, full or one and a half times the base
                int[] rewards = {baseReward - (baseReward / 2), baseReward, baseReward + (baseReward / 2)};
                Random random = new Random();
                // With base 10 the choices are 5, 10 and 15. With an odd base such as 7, base
                // minus base/2 rounds the half up, giving 4, 7 and 10. Each choice is equally
                // likely.
                int selectedReward = rewards[random.nextInt(rewards.length)];
                Logger.e("onRewarded! currency: US reward = " + selectedReward);
                rewardAmount = selectedReward;
                // A pick of zero, as when the base is 0, is stored but not passed to onRewarded;
                // onAdClosed still receives it.
                if (rewardAmount != 0 && rewardListener != null) {
                    rewardListener.onRewarded(rewardAmount);
                }
            }

            @Override
            public void onRewardedVideoStarted(MaxAd ad) {
                // Clearing the amount when the video starts means onAdHidden reports 0 unless a
                // reward was granted during this showing.
                rewardAmount = 0;
            }

            @Override
            public void onRewardedVideoCompleted(MaxAd ad) {
            }
        };
        rewardedAd.setListener(rewardedAdListener);
        rewardedAd.loadAd();

    }

    /**
     * Shared with the rewarded listener. rewardAmount keeps the last picked reward until the next
     * video starts.
     */
    private RewardCallback rewardListener;
    private int rewardAmount;

    /**
     * Sets MAX as the mediation provider and starts SDK initialization. The completion callback is
     * empty, so no ads are loaded from here.
     */
    public void initialize(Context context) {
        AppLovinSdk.getInstance(context).setMediationProvider("max");
        AppLovinSdk.initializeSdk(context, new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(AppLovinSdkConfiguration configuration) {
            }
        });
    }

    /**
     * Creates the ad objects in the order jifen, rewarded, start. Calling it again replaces each
     * object and starts new loads.
     */
    public void loadAds(final Activity context) {
        loadJifenInterstitial(context);
        loadRewardedAd(context);
        loadStartInterstitial(context);
    }

    public void loadStartInterstitial(Activity context) {
        String startUid = adUnitIds.get("START_UNIT");
        startInterstitial = new MaxInterstitialAd(startUid, context);
        MaxAdListener startInterstitialListener = new MaxAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                startFailureCount = 0;
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                Logger.e("Interstitial Ad " + adUnitId + " Error " + error.getCode());
                startFailureCount++;
                // Uses the same 2, 4, 8 up to 64 second backoff as the jifen unit, but with its
                // own counter, and failures are not reported to adListener.
                long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, startFailureCount)));

                new Handler().postDelayed(this::retryLoad, delayMillis);
            }

            private void retryLoad() {
                startInterstitial.loadAd();
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                Logger.e("Interstitial Ad " + ad.getAdUnitId() + " Error " + error.getCode());
                // A display failure reloads at once, without counting a failure or waiting.
                startInterstitial.loadAd();
            }

            @Override
            public void onAdClicked(MaxAd ad) {
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                startInterstitial.loadAd();
            }
        };
        startInterstitial.setListener(startInterstitialListener);
        startInterstitial.loadAd();
    }


    public void reloadRewardedAd() {
        if (rewardedAd != null) {
            rewardedAd.loadAd();
        }
    }

    /**
     * Does nothing when the ad is missing or not ready. Callers that need to know should check
     * isJifenInterstitialReady first, as with isRewardedAdReady for the rewarded ad.
     */
    public void showJifenInterstitial() {
        if (isJifenInterstitialReady()) {
            jifenInterstitial.showAd();
        }
    }

    public void showStartInterstitial() {
        if (startInterstitial != null && startInterstitial.isReady()) {
            startInterstitial.showAd();
        }
    }


    public void showRewardedAd() {
        if (rewardedAd != null && rewardedAd.isReady()) {
            rewardedAd.showAd();
        }
    }

    public boolean isJifenInterstitialReady() {
        return jifenInterstitial != null && jifenInterstitial.isReady();
    }


    public boolean isRewardedAdReady() {
        return rewardedAd != null && rewardedAd.isReady();
    }

    /**
     * Replaces any earlier listener; null stops reward events from being delivered.
     */
    public void setRewardListener(RewardCallback listener) {
        this.rewardListener = listener;
    }
}
