/*
 * Coordinates ad config, the shared ad cache, loading and click counting behind a single lazily
 * built instance. The config is read from preferences on first use: the stored string is decoded
 * by ResponseParser and parsed with fastjson. loadAllAds drops failed ads and then starts an
 * AdPlaceLoader for each place that needs one. A loader that succeeds calls back into cacheAd,
 * which stamps the ad and adds it to AdCacheList for the getCachedAd lookups. Click counters live
 * in preferences; the daily count resets lazily on read, and going one past the configured maximum
 * turns ads off.
 */
package ad.core;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.facebook.ads.AdSettings;
import com.free.ads.R;
import com.free.ads.bean.AdObject;
import com.free.ads.bean.FamilyAdsConfig;
import com.free.ads.config.AdPlaceBean;
import com.free.ads.config.AdsConfigBean;
import com.free.ads.service.AdsConfigUpdateWorker;
import com.free.base.helper.util.DateUtils;
import com.free.base.helper.util.NetworkUtils;
import com.free.base.helper.util.PreferenceHelper;
import com.free.base.helper.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ad.callback.AdLoadCallback;
import app.data.AppRepository;
import app.helper.ResponseParser;
import log.Logger;

public class AdManager {
    private static AdManager instance;
    /**
     * Holds the parsed config once a read succeeds. It stays null while the stored string is empty
     * or fails to decode or parse, so later calls try again.
     */
    private AdsConfigBean config;
    private int loadCount = 0;
    private Handler handler;
    private boolean forceDebug;
    private boolean contentAdShowing;
    private int blockBgColor;
    /**
     * Filled lazily by getFamilyAdsConfig from its own preference key.
     */
    private FamilyAdsConfig familyConfig;
    public String deviceHashes = "A28CE1E093F4EE1E1C9ED0C65345EA01,71BBBB569C7F5AA83BD4BBE7ED11FC9B,20DCC670C56D50EEE6FA913E6308EB23,4623BDA1C9AD38A6404B76A7952A741E,205102E34AF44ECAFCA7FC463AD93A41,667011F360E6FCE69ED3819B9B96277C,1D92862D62FC21C4F9E45BFE242F4F6F,D0721E3BC118D4B4A178FED68E5D4BF1,405CA0AD3EFEB5D5CE2F3BD9B2CB2B1F,604926E5698B756F934296FC999C7AB4,5D987C77B9C1DCA311C700D48D09719B,FB6689556DBCA26E80B6494BDD9A2826,D0721E3BC118D4B4A178FED68E5D4BF1,04BB409E552B0D633113574A917AD7B8,100623D647B279CAFD7D4402A139C28A,8BCC1DF6DC41B884238C21EDB85CEACE,706829F502F09C5FC33CD3D7B32C348B,1BCA74E18558B6225AA0A314B385D8ED,934C4A5DA9B06F9AF4CF90EF84F64EB0,F7493B84C8A3C3B5CED14CF80F827B7C,226E85861658A1118A6645C446869455,AB9D48805DF7593C11B5A876157B53A7,FE90AC344DDEBA5920A551A4E859875F,B56215DDC5776563347BE73079AB8420,962CC7FAF8AFE9CDA76FD97137B0EADE,4D50AF465EDBB901A96A837411E0351F";
    /**
     * A comma-separated list that getTestDeviceIds splits and addTestDevices registers with the
     * Facebook ads SDK in debug mode.
     */
    public String testDeviceIds = "f1792ba8-f9c7-427f-a9c2-982c675f251d,db173747-590a-4d7b-bd31-c762d8a1526c,43f45ef3-af49-4a43-84a8-75b8c03f5836,1a149091-d6b7-4cf6-b7df-3ff6dbbbb5b8,c1d49773-a142-40bb-b9a8-768254391f6a,cae088ba-1293-4ee6-980e-1346d6a4beaa,c2a110d9-ac55-48e2-a7e9-0d3561f1c416,939aca53-962d-48e1-aaa5-97d0b9185810";
    /**
     * The shared cache: results from AdPlaceLoader arrive through cacheAd, and getCachedAd,
     * getCachedAdByPlacement and hasCachedAd read from it.
     */
    private AdCacheList adCache;

    /**
     * Writes only the stored number. getTodayAdClickCount decides whether it still counts as
     * today's by checking the last click time.
     */
    public static void setTodayAdClickCount(int todayAdClickCount) {
        Logger.debug("todayAdClickCount = " + todayAdClickCount);
        PreferenceHelper.getInstance().putInt("key_today_ad_click_count", todayAdClickCount);
    }

    /**
     * Built only through getInstance. The Handler is bound to the main looper, so any thread may
     * make the first call.
     */
    private AdManager() {
        blockBgColor = ContextCompat.getColor(Utils.getApp(), R.color.ad_color_block_bg);
        handler = new Handler(Looper.getMainLooper());
        adCache = new AdCacheList();

    }

    /**
     * A place can show only if ads are switched on globally, the place exists and its status is
     * nonzero.
     */
    private boolean canShowPlace(AdPlaceBean adPlaceBean) {
        if (!AdManager.isAdsShown()) {
            return false;
        }
        if (adPlaceBean == null) {
            return false;
        }
        if (adPlaceBean.getAdStatus() == 0) {
            return false;
        }
        return true;
    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two racing first callers from each building an instance.
     */
    public static AdManager getInstance() {
        if (instance == null) {
            synchronized (AdManager.class) {
                if (instance == null) {
                    instance = new AdManager();
                }
            }
        }
        return instance;
    }

    /**
     * Stale counts are reset on read. If the last click was not today, the stored count is
     * overwritten with 0 and 0 is returned, so no timer is needed at the day boundary.
     */
    public static int getTodayAdClickCount() {
        int count = PreferenceHelper.getInstance().getInt("key_today_ad_click_count", 0);
        long lastAdClickTime = getLastAdClickTime();
        if (!DateUtils.isToday(lastAdClickTime)) {
            setTodayAdClickCount(0);
            return 0;
        } else {
            return count;
        }
    }

    public static void incrementAdClickCount() {
        int adClickCount = getAdClickCount();
        setAdClickCount(++adClickCount);
    }

    public static void incrementPlaceClickCount(String placeId) {
        int clicks = PreferenceHelper.getInstance().getInt("ad_place_" + placeId, 0);
        clicks++;
        PreferenceHelper.getInstance().putInt("ad_place_" + placeId, clicks);
    }

    /**
     * Any exception is printed and swallowed, so recording a click never throws to the caller.
     */
    public static void recordAdClick() {
        try {
            incrementAdClickCount();
            // The count is read before setLastAdClickTime, so the first click of a new day resets
            // yesterday's count and stores 1. For example, with maxAdClicks 3, clicks one to three
            // only count; the fourth gives 4 == 3 + 1 and triggers the block once, and a fifth
            // gives 5, which matches nothing.
            int todayAdClickCount = getTodayAdClickCount() + 1;
            setTodayAdClickCount(todayAdClickCount);
            setLastAdClickTime(System.currentTimeMillis());
            int maxAdClicks = AppRepository.getMaxAdClicks();
            Logger.debug("todayAdClickCount = " + todayAdClickCount + " maxAdClicks = " + maxAdClicks);
            // the first click past the daily limit switches ads off
            if (todayAdClickCount == (maxAdClicks + 1)) {
                Logger.debug("start forbidden...");
                AdsConfigUpdateWorker.enqueueUpdate(true);
                AppRepository.startForbidden();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Skips any place that already holds an available cached ad. The loader's callbacks are empty
     * because a successful load reaches the cache through AdPlaceLoader.onSourceLoaded, which
     * calls cacheAd.
     */
    private void loadAdForPlace(AdPlaceBean adPlaceBean) {
        if (hasCachedAd(adPlaceBean)) {
            return;
        } else
            new AdPlaceLoader(Utils.getApp(), adPlaceBean).setListener(new AdLoadCallback() {
                @Override
                public void onLoadStart() {

                }

                @Override
                public void onLoadSuccess(AdObject adObject) {

                }

                @Override
                public void onLoadFailed(int errorCode) {

                }

            }).start();
    }


    /**
     * Removing an ad runs loadAllAds at once, so a place whose ad was taken is refilled when its
     * config enables caching.
     */
    public void removeCachedAd(AdObject adObject) {
        adCache.removeAd(adObject);
        loadAllAds();
    }

    public void setShowingContentAd(boolean showingContentAd) {
        Logger.debug("showingContentAd = " + showingContentAd);
        this.contentAdShowing = showingContentAd;
    }

    public void cacheAd(AdObject adObject) {
        if (adObject == null) {
            return;
        }
        // The time is stamped here rather than by the loader, so it marks when the ad entered the
        // cache; addToCache then notifies observers.
        adObject.setCacheTime(System.currentTimeMillis());
        adCache.addToCache(adObject);
    }

    public void addTestDevices() {
        // AdPlaceLoader calls this before each Facebook native load. Outside debug mode it
        // registers nothing.
        if (AdManager.getInstance().isDebugMode()) {
            for (String deviceId : getTestDeviceIds()) {
                AdSettings.addTestDevice(deviceId);

            }
        }
    }

    /**
     * Scans the configured places in order and returns the first whose ID equals the argument. It
     * returns null for an empty ID, a missing config or no match.
     */
    public AdPlaceBean findAdPlace(String adPlaceId) {
        if (TextUtils.isEmpty(adPlaceId)) {
            return null;
        }
        if (getAdsConfig() == null) {
            return null;
        }
        if (getAdsConfig().getAds() != null) {
            for (AdPlaceBean adPlaceBean : getAdsConfig().getAds()) {
                if (adPlaceBean == null) {
                    continue;
                }
                String adPlaceID = adPlaceBean.getAdPlaceID();
                if (adPlaceID == null) continue;
                if (adPlaceID.equals(adPlaceId)) {
                    return adPlaceBean;
                }
            }
        }
        return null;
    }

    /**
     * The config is parsed only while the field is null. Errors are printed and leave the field
     * null, so each later call retries the decode.
     */
    public AdsConfigBean getAdsConfig() {
        try {
            if (config == null) {
                String json = ResponseParser.decode(PreferenceHelper.getInstance()
                        .getString("key_ads_config_encode"));
                if (!TextUtils.isEmpty(json)) {
                    config = com.alibaba.fastjson.JSON.parseObject(json, AdsConfigBean.class);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return config;
    }

    /**
     * Chooses by the place's prior mode. Mode 0 returns the last available ad in cache order, mode
     * 1 a weighted-random available ad, and any other mode yields null.
     */
    public AdObject getCachedAd(String adPlaceId) {
        AdPlaceBean adPlace = findAdPlace(adPlaceId);
        if (adPlace == null) return null;
        int priorMode = adPlace.getPriorMode();
        AdObject adObject = null;
        if (priorMode == 0) {
            adObject = adCache.getLastAvailableAd(adPlace);
        } else if (priorMode == 1) {
            adObject = adCache.pickAvailableAd(adPlace);
        }
        return adObject;
    }

    /**
     * Parsed once and kept; an empty string or a parse error leaves the field null so the next
     * call retries.
     */
    public FamilyAdsConfig getFamilyAdsConfig() {
        if (this.familyConfig == null) {
            try {
                String json =
                        PreferenceHelper.getInstance().getString("key_product_family_config");
                if (!TextUtils.isEmpty(json)) {
                    this.familyConfig =
                            com.alibaba.fastjson.JSON.parseObject(json, FamilyAdsConfig.class);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return this.familyConfig;
    }

    /**
     * Builds a new list on every call, so callers may change it freely.
     */
    public List<String> getTestDeviceIds() {
        ArrayList<String> deviceIds = new ArrayList<>();
        try {
            deviceIds.addAll(Arrays.asList(testDeviceIds.split(",")));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceIds;
    }

    /**
     * Debug mode holds when either the in-memory flag or the stored preference is true.
     */
    public boolean isDebugMode() {
        boolean enableAdsDebugMode = PreferenceHelper.getInstance().getBoolean("key_enable_ads_debug_mode");
        return forceDebug || enableAdsDebugMode;
    }

    /**
     * Does nothing without a network connection. Failed ads are purged before any loading.
     * Disabled places (status 0) are skipped. The wheel place is loaded whatever its cache mode;
     * any other place is loaded only when its cache mode is nonzero. Finally the three named
     * places go through preloadPlace.
     */
    public void loadAllAds() {
        if (!NetworkUtils.isNetworkAvailable()) return;
        adCache.removeFailedAds();
        if (getAdsConfig() == null) {
            return;
        }
        List<AdPlaceBean> ads = getAdsConfig().getAds();
        if (ads == null || ads.isEmpty()) {
            return;
        }
        for (AdPlaceBean adPlaceBean : ads) {
            if (adPlaceBean == null) continue;
            if (adPlaceBean.getAdStatus() == 0) {
                continue;
            }
            if (TextUtils.equals(adPlaceBean.getAdPlaceID(), "voip_jifen_wheel")) {
                loadAdForPlace(adPlaceBean);
                continue;
            }
            if (adPlaceBean.getCacheMode() == 0) continue;
            loadAdForPlace(adPlaceBean);

        }
        preloadPlace("voip_jifen");
        preloadPlace("voip_win");
        preloadPlace("voip_lucky");
    }

    /**
     * Unlike loadAdForPlace, this checks the global ads switch through canShowPlace and tests the
     * cache through getCachedAd, so the place's prior mode decides whether a cached ad counts.
     */
    public void preloadPlace(String adPlaceId) {
        AdPlaceBean placeBean = findAdPlace(adPlaceId);
        if (!canShowPlace(placeBean)) return;
        AdObject cachedAd = AdManager.getInstance().getCachedAd(adPlaceId);
        if (cachedAd == null) {
            try {
                new AdPlaceLoader(Utils.getApp(), placeBean).setListener(new AdLoadCallback() {
                    @Override
                    public void onLoadStart() {

                    }

                    @Override
                    public void onLoadSuccess(AdObject adObject) {
                        Logger.debug("onLoadSuccess adPlaceId = " + adObject.getAdPlaceId());
                    }

                    @Override
                    public void onLoadFailed(int errorCode) {

                    }

                }).start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The ads config comes from the app's backend (m=param).
     */
    public static String getServerUrl() {
        return AppRepository.getBaseUrl();
    }

    /**
     * Unlike getAdsConfig, this re-reads even when a config is already held. If the string is
     * empty or parsing fails, the previous config stays.
     */
    public void reloadConfig() {
        try {
            String json = ResponseParser.decode(PreferenceHelper.getInstance()
                    .getString("key_ads_config_encode"));
            if (!TextUtils.isEmpty(json)) {
                config = com.alibaba.fastjson.JSON.parseObject(json, AdsConfigBean.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setAdClickCount(int adClickCount) {
        PreferenceHelper.getInstance().putInt("key_ad_click_count", adClickCount);
    }

    public static void setLastAdClickTime(long lastAdClickTime) {
        PreferenceHelper.getInstance().putLong("key_last_ad_click_timestamp", lastAdClickTime);
    }

    /**
     * Defaults to true, so ads show until the preference is written as false.
     */
    public static boolean isAdsShown() {
        return PreferenceHelper.getInstance().getBoolean("key_show_ads", true);
    }

    private boolean hasCachedAd(AdPlaceBean adPlaceBean) {
        return adCache.hasAvailableAd(adPlaceBean);
    }

    public static int getAdClickCount() {
        return PreferenceHelper.getInstance().getInt("key_ad_click_count", 0);
    }

    public static int getPlaceClickCount(String placeId) {
        return PreferenceHelper.getInstance().getInt("ad_place_" + placeId, 0);
    }


    public static String getAudienceUrl() {
        return PreferenceHelper.getInstance().getString("key_audience_url");
    }

    public static long getLastAdClickTime() {
        return PreferenceHelper.getInstance().getLong("key_last_ad_click_timestamp", 0);
    }

    public boolean isShowDebugToast() {
        return PreferenceHelper.getInstance().getBoolean("key_show_debug_toast");
    }

    /**
     * Returns the last available cached ad matching both IDs, or null if either ID is empty.
     */
    public AdObject getCachedAdByPlacement(String placement, String placeId) {
        return adCache.findAvailableAd(placement, placeId);
    }

}
