/*
 * Loads and shows a full-screen app-open ad whenever the app process comes back to the foreground.
 * One instance registers for activity callbacks, which track the activity to show over. It also
 * registers for process lifecycle events, whose onStart calls showAdIfAvailable. A loaded ad is
 * kept with its load time and counts as available for four hours. loadAd makes at most three
 * attempts before reporting failure, and every dismissal, show failure or refused show starts
 * loading the next ad.
 */
package com.free.ads

import android.app.Activity
import android.app.Application
import android.app.Application.ActivityLifecycleCallbacks
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.android.gms.ads.appopen.AppOpenAd.AppOpenAdLoadCallback
import com.google.android.gms.ads.initialization.InitializationStatus
import java.util.Date
import ads.AdLoadListener
import ads.AdShowListener

class AppOpenHelper private constructor(private val application: Application) :
    DefaultLifecycleObserver,
    ActivityLifecycleCallbacks {
    companion object {
        private fun onMobileAdsInitialized(initializationStatus: InitializationStatus) {}

        @Volatile
        private var instance: AppOpenHelper? = null

        /**
         * Creates the instance on the first call only; the application passed on later calls is
         * ignored.
         */
        fun getInstance(application: Application): AppOpenHelper {
            if (instance == null) {
                instance = AppOpenHelper(application)
            }
            return instance!!
        }
    }

    private val TAG = "AppOpenManager"
    private val adUnitId = "ca-app-pub-0000000000000000/0000000000"
    /**
     * Holds the loaded ad until it is shown or fails to show; null means nothing is loaded.
     */
    private var appOpenAd: AppOpenAd? = null
    private var loadCallback: AppOpenAdLoadCallback? = null
    /**
     * Last started or resumed activity, used as the host for show; cleared only when that same
     * activity is destroyed.
     */
    private var currentActivity: Activity? = null

    private var isShowingAd = false
    /**
     * Wall-clock milliseconds when appOpenAd was loaded; isAdExpired measures the ad's age from
     * this.
     */
    private var loadTime: Long = 0
    val isEnabled: Boolean = true
    /**
     * Load attempts in the current chain; reset to 0 on success or after the final failure.
     */
    private var numOfRetries = 0
    private val expiryMillis = 14400000L // 4 hours
    private val maxRetries = 3

    /**
     * Constructor.
     *
     * @param application The application calling this method.
     */
    init {
        // MobileAds is initialized before any load; the two registrations below feed
        // currentActivity and the foreground onStart.
        initialize()
        application.registerActivityLifecycleCallbacks(this)
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }

    private fun initialize() {
        MobileAds.initialize(application) { onMobileAdsInitialized(it) }
    }

    fun loadAd(listener: AdLoadListener?) {
        // Do not load ad if there is an unused ad or ads are disabled.
        if (isAdAvailable() || !isEnabled) {
            // Answers through the main looper, so the listener always hears after loadAd has
            // returned: success if an ad is already loaded, otherwise a load error.
            Handler(Looper.getMainLooper()).post {
                if (isAdAvailable()) listener?.onSuccess() else listener?.onLoadError()
                listener?.onFinish()
            }
            return
        }
        // The attempt is counted before loading, so onAdFailedToLoad sees how many attempts this
        // chain has made.
        numOfRetries++
        loadCallback =
            object : AppOpenAdLoadCallback() {
                override fun onAdLoaded(ad: AppOpenAd) {
                    this@AppOpenHelper.appOpenAd = ad
                    // This stamp starts the four-hour availability window checked by isAdExpired.
                    this@AppOpenHelper.loadTime = Date().time
                    this@AppOpenHelper.numOfRetries = 0
                    listener?.onSuccess()
                    listener?.onFinish()
                }

                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    Log.e(TAG, "onAdFailedToLoad numOfRetries $numOfRetries")
                    // Trace with maxRetries 3: the first call makes the count 1 and fails, 1 < 3
                    // retries (2), 2 < 3 retries (3), then 3 < 3 is false, so the count resets and
                    // the error is reported after three loads.
                    if (numOfRetries < maxRetries) {
                        // The retry reuses the same listener, so it is told only once, after the
                        // final outcome of the chain.
                        loadAd(listener)
                        return
                    }
                    this@AppOpenHelper.numOfRetries = 0
                    listener?.onLoadError()
                    listener?.onFinish()
                }
            }
        val request = createAdRequest()
        AppOpenAd.load(
            application,
            adUnitId,
            request,
            AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT,
            loadCallback!!,
        )
    }

    /**
     * Show the ad if one isn't already showing.
     *
     * @param listener notified when the ad is shown, dismissed or fails to show
     */
    fun showAdIfAvailable(listener: AdShowListener?) {
        // Only show ad if there is not already an app open ad currently showing
        // and an ad is available.
        if (isShowingAd || !isAdAvailable() || !isEnabled) {
            Log.d(TAG, "Can not show ad.")
            listener?.onAdShowFailed()
            // Starts a load so an ad may be ready next time; loadAd returns early if one is
            // already available.
            loadAd(null)
            return
        }
        val fullScreenContentCallback: FullScreenContentCallback =
            object : FullScreenContentCallback() {
                override fun onAdDismissedFullScreenContent() {
                    // Clearing the ad first makes isAdAvailable false, so the loadAd below fetches
                    // a new ad instead of reporting the old one.
                    appOpenAd = null
                    isShowingAd = false
                    loadAd(null)
                    listener?.onAdDismissed()
                }

                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    // Called when fullscreen content failed to show.
                    appOpenAd = null
                    isShowingAd = false
                    loadAd(null)
                    listener?.onAdShowFailed()
                }

                // isShowingAd turns true only once the SDK reports the ad on screen and is cleared
                // on dismiss or failure; while true, further show calls are refused.
                override fun onAdShowedFullScreenContent() {
                    // Called when fullscreen content is shown.
                    isShowingAd = true
                    listener?.onAdShown()
                }
            }
        appOpenAd?.fullScreenContentCallback = fullScreenContentCallback
        // Relies on an activity tracked by onActivityStarted or onActivityResumed.
        appOpenAd?.show(currentActivity!!)
    }

    private fun createAdRequest(): AdRequest {
        return AdRequest.Builder().build()
    }

    // True when the loaded ad is older than the expiry window.
    private fun isAdExpired(): Boolean {
        val dateDifference: Long = System.currentTimeMillis() - loadTime
        // Example: an ad loaded 5 hours ago gives 18,000,000 ms, above 14,400,000, so it counts as
        // expired; one loaded 1 hour ago gives 3,600,000 and is still usable.
        return dateDifference > expiryMillis
    }

    fun isAdAvailable(): Boolean {
        return appOpenAd != null && !isAdExpired()
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityDestroyed(activity: Activity) {
        // The identity check keeps a newer activity that started before the old one was destroyed.
        if (currentActivity === activity) currentActivity = null
    }

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {
        currentActivity = activity
    }

    override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle) {}

    override fun onActivityStarted(activity: Activity) {
        currentActivity = activity
    }

    override fun onActivityStopped(activity: Activity) {}

    override fun onStart(owner: LifecycleOwner) {
        // ProcessLifecycleOwner calls this when the app's first activity starts, that is on launch
        // and on every return to the foreground.
        showAdIfAvailable(null)
    }
}
