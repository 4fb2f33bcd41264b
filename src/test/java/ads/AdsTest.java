/*
 * Robolectric tests drive the ads module and the app's start against a local backend. A forced
 * config refresh stores the encoded ads config, and AdManager turns it into places that load and
 * cache ads, with a failed Audience Network load falling back to AdMob. Each test starts from
 * fresh AdManager and CountryProvider singletons, and the backend records its requests, so a test
 * can check which m= verbs were called. Static load-failure counters on the ad SDK classes steer
 * fallbacks and retries, and tearDown resets the Audience Network one.
 */
package ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static start.StartSupport.waitFor;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.os.Looper;
import android.widget.TextView;

import androidx.work.WorkManager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import com.free.ads.AppOpenHelper;
import com.free.ads.R;
import com.free.ads.bean.AdObject;
import com.free.ads.bean.AdmobRewardAd;
import com.free.ads.bean.FbNativeAd;
import com.free.ads.game.GameCenterAd;
import com.free.ads.mix.NativeIntAd;
import com.free.ads.service.AdIntentService;
import com.free.ads.service.AdsConfigUpdateWorker;
import com.free.base.helper.util.PreferenceHelper;
import com.free.base.helper.util.Utils;
import com.google.android.gms.ads.appopen.AppOpenAd;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

import ad.core.AdManager;
import app.data.AppRepository;
import backend.BackendServer;
import start.StartSupport;
import country.CountryProvider;
import free.call.india.phone.calling.global.main.splash.SplashActivity;
import free.call.india.phone.calling.global.main.splash.TermsActivity;
import free.call.india.phone.calling.global.service.MyFirebasseMessagingService;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private BackendServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Utils.init(app);
        // Started before anything fetches; the tests read its recorded requests and edit the
        // config it serves.
        server = StartSupport.startBackend();
        // The ads config refresh of the app's start ends first: without the phone permission it fetches nothing.
        waitFor(() -> WorkManager.getInstance(app).getWorkInfosForUniqueWork(AdsConfigUpdateWorker.class.getName())
                .get().get(0).getState().isFinished());
        // Granted only after the start's refresh has finished, so that first refresh stays empty
        // and later fetches run with the phone permission.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Cleared after the start's work, so each test builds AdManager and CountryProvider anew.
        resetSingletons();
    }

    /** The ad and sign-in singletons start fresh in each test and are left fresh for others. */
    private static void resetSingletons() throws Exception {
        for (Class<?> singleton : new Class<?>[]{AdManager.class, CountryProvider.class}) {
            Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    @After
    public void tearDown() throws Exception {
        resetSingletons();
        // A failure a test queued but did not use would otherwise fail the next test's first
        // Audience Network load.
        com.facebook.ads.NativeAd.failNextLoads = 0;
        server.stop();
    }

    private boolean requested(String m) {
        // Each recorded request is a map of its query parameters, and m names the backend verb, so
        // requested("param") asks whether the config was fetched.
        for (Map<String, String> query : server.requests) {
            if (m.equals(query.get("m"))) return true;
        }
        return false;
    }

    /** The forced refresh fetches m=param, stores it with its time and takes it into use. */
    private void refreshConfig() throws Exception {
        // Flags 0 and start id 1 deliver the forced-refresh intent as a single start of the
        // service.
        Robolectric.buildService(AdIntentService.class,
                new Intent("com.free.ads.service.action.refresh_data_force")).create().startCommand(0, 1);
        // The encoded config string stays empty until the fetch has stored it.
        waitFor(() -> !PreferenceHelper.getInstance().getString("key_ads_config_encode").isEmpty());
        assertTrue(PreferenceHelper.getInstance().getLong("key_ads_config_encode_cache_time", -1) > 0);
    }

    @Test
    public void configFromBackendIsStoredAndEachActivePlaceCachesAnAdWithFallback() throws Exception {
        refreshConfig();
        // voip_jifen arrives with adStatus 1, while voip_close, with 0, is the place that gets no
        // cached ad below.
        assertEquals(1, AdManager.getInstance().findAdPlace("voip_jifen").getAdStatus());

        // voip_jifen tries Audience Network first (its app installed, but no fill), then AdMob.
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        shadowOf(app.getPackageManager()).installPackage(facebook);
        com.facebook.ads.NativeAd.failNextLoads = 1;
        AdManager.getInstance().loadAllAds();
        waitFor(() -> AdManager.getInstance().getCachedAd("voip_jifen") != null
                && AdManager.getInstance().getCachedAd("voip_rewardvideo") != null
                && AdManager.getInstance().getCachedAd("voip_jifen_wheel") != null);

        // The counter back at 0 shows that the Audience Network load was tried and failed before
        // the AdMob fallback.
        assertEquals(0, com.facebook.ads.NativeAd.failNextLoads);
        // The AdMob ad is found by its placement id within voip_jifen.
        assertNotNull(AdManager.getInstance().getCachedAdByPlacement("ca-app-pub-0000000000000000/0000000001", "voip_jifen"));
        assertTrue(AdManager.getInstance().getCachedAd("voip_rewardvideo") instanceof AdmobRewardAd);
        assertNull(AdManager.getInstance().getCachedAd("voip_close"));     // adStatus 0
        assertNull(AdManager.getInstance().getCachedAd("voip_startpage")); // cacheMode 0
    }

    /** voip_jifen picks by weight; its AdMob source gets weight 0, and a place without an id loads ads too. */
    @Test
    public void weightedPlaceNeverPicksItsZeroWeightAdAndBearsAdsOfAPlaceWithoutId() throws Exception {
        JSONArray places = ((JSONObject) server.config.get("adsConfig")).getJSONArray("ads");
        // Edits the config the backend will serve: the first place's second source gets weight 0,
        // and a copy of the third place without adPlaceID is appended.
        places.getJSONObject(0).getJSONArray("adSources").getJSONObject(1).put("adWeight", 0);
        JSONObject noId = (JSONObject) places.getJSONObject(2).clone();
        noId.remove("adPlaceID");
        places.add(noId);
        // The refresh comes after the edits, so the stored config carries them.
        refreshConfig();
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        shadowOf(app.getPackageManager()).installPackage(facebook);
        // Two loads of voip_jifen: one gets Audience Network, the other falls back to AdMob and caches after it.
        com.facebook.ads.NativeAd.failNextLoads = 1;
        AdManager.getInstance().loadAllAds();
        // Waiting for the AdMob ad means both loads are done before the picks.
        waitFor(() -> AdManager.getInstance().getCachedAdByPlacement("ca-app-pub-0000000000000000/0000000001", "voip_jifen") != null);
        for (int i = 0; i < 10; i++) {
            // All ten picks give the Audience Network ad, because a weight-0 source is never
            // chosen even while its ad sits cached.
            assertTrue(AdManager.getInstance().getCachedAd("voip_jifen") instanceof FbNativeAd);
        }
    }

    @Test
    public void nativeIntAdShowsTheCachedAdAndAClickPastTheLimitBansAndRefreshes() throws Exception {
        refreshConfig();
        AdManager.getInstance().loadAllAds();
        waitFor(() -> AdManager.getInstance().getCachedAd("voip_jifen") != null);
        // A limit of one click a day: the first click stays within it, and the second passes it.
        AppRepository.setMaxAdClicks(1);
        assertTrue(AdManager.getInstance().getCachedAd("voip_jifen").showAd());
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(NativeIntAd.class.getName(), started.getComponent().getClassName());
        // The started screen names its ad by the placement id extra, and the lookup finds the ad
        // to hang the close listener on.
        AdObject ad = AdManager.getInstance().getCachedAdByPlacement(started.getStringExtra("ad_placement_id"), "voip_jifen");
        // A one-element array lets the lambda set the flag.
        final boolean[] closed = {false};
        ad.setAdOnCloseListener(() -> closed[0] = true);
        ActivityController<NativeIntAd> controller = Robolectric.buildActivity(NativeIntAd.class, started).setup();
        NativeIntAd activity = controller.get();
        // Runs posted work so the ad's views are bound before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Test ad", ((TextView) activity.findViewById(R.id.ad_native_title)).getText().toString());

        // Cleared so that requested("param") below sees only a fetch the clicks caused.
        server.requests.clear();
        activity.findViewById(R.id.ad_native_call_to_action).performClick();
        // One click against a limit of 1 leaves the user unbanned.
        assertFalse(AppRepository.checkForbiddenState());
        activity.findViewById(R.id.ad_native_call_to_action).performClick();
        // The second click brings today's count to 2, over the limit of 1, which bans.
        assertEquals(2, AdManager.getTodayAdClickCount());
        assertTrue(AppRepository.checkForbiddenState());
        // Waits for the refresh the ban triggers: a param request and the finished unique config
        // work.
        waitFor(() -> requested("param") && WorkManager.getInstance(app)
                .getWorkInfosForUniqueWork(AdsConfigUpdateWorker.class.getName()).get().get(0).getState().isFinished());

        activity.findViewById(R.id.ad_native_close).performClick();
        assertTrue(closed[0]);
        assertTrue(activity.isFinishing());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void appOpenAdShowsOnReturnToTheApp() throws Exception {
        // The system creates the manifest's providers at process start (Robolectric does not).
        ProviderInfo info = app.getPackageManager().resolveContentProvider(app.getPackageName() + ".lifecycle-process", 0);
        Robolectric.buildContentProvider((Class<ContentProvider>) Class.forName(info.name)).create(info);
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        AppOpenHelper appOpen = AppOpenHelper.Companion.getInstance(app);
        waitFor(appOpen::isAdAvailable); // the app's start found no ad and loaded one
        splash.pause().stop(); // Home: the app goes to the background
        // ProcessLifecycleOwner reports the app as stopped only after a short delay, so the looper
        // runs a second ahead before the return.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Three queued failures for the loads that follow the shown ad.
        AppOpenAd.failNextLoads = 3;
        splash.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(appOpen.isAdAvailable()); // shown and dismissed; the reloads fail
        // The next return loads again, with its retries: the first load fails, the retry brings the ad.
        splash.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AppOpenAd.failNextLoads = 1;
        splash.restart().resume();
        waitFor(appOpen::isAdAvailable);
        // A screen opens over the splash, the splash ends behind it, and the ad then shows over that screen.
        ActivityController<TermsActivity> front = Robolectric.buildActivity(TermsActivity.class).setup();
        splash.pause().stop().destroy();
        // Called with no listener after the splash is destroyed, the show has to run over the
        // front screen without error.
        appOpen.showAdIfAvailable(null);
        shadowOf(Looper.getMainLooper()).idle();
        front.pause().stop().destroy();
    }

    @Test
    public void appStartFetchesTheAdsConfig() throws Exception {
        // setUp granted the phone permission, so this second onCreate runs the config fetch that
        // the first start skipped.
        app.onCreate(); // a start with the phone permission granted and the backend set
        waitFor(() -> !PreferenceHelper.getInstance().getString("key_ads_config_encode").isEmpty());
        assertTrue(requested("param"));
        // The fetched config is put into use, not just stored, so voip_jifen is a known place.
        assertNotNull(AdManager.getInstance().findAdPlace("voip_jifen"));
    }

    @Test
    public void gameCenterRunsOnTheGameSettingsOfTheSignIn() throws Exception {
        CountryProvider.getInstance(); // signs in
        // The sign-in delivers the game settings later, and the game screen needs them before it
        // opens.
        waitFor(() -> AppRepository.getGameConfig() != null);
        GameCenterAd game = Robolectric.buildActivity(GameCenterAd.class,
                new Intent().putExtra("key_game_url", server.url("/game"))).setup().get();
        assertFalse(game.isFinishing());
        // The reward line must match the plural resource formatted for a count of 30.
        assertEquals(game.getResources().getQuantityString(R.plurals.game_center_reward_tips, 30, 30L),
                ((TextView) game.findViewById(R.id.tvRewardTips)).getText().toString());
    }

    @Test
    public void pushTokenIsStoredAndBringsTheBackendBalance() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MyFirebasseMessagingService service = Robolectric.buildService(MyFirebasseMessagingService.class).create().get();
        // Hands over a new token the way the system delivers one to a messaging service.
        service.onNewToken("token-1");
        assertEquals("token-1", AppRepository.getFcmToken());
        // The stored token leads to a signin request, and its reply sets the app's points to the
        // backend's 500.
        waitFor(() -> requested("signin") && AppRepository.getPoints() == 500);
    }

    @Test
    public void installReferrerIsStoredAndCarriedByTheNextRequest() throws Exception {
        // The referrer splits at its underscore: "123_45" gives code "123" and channel "45", and
        // the whole string is kept for ad requests.
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "123_45"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("123", AppRepository.getReferrerCode());
        assertEquals("45", AppRepository.getTagReferrerChannel());
        assertEquals("123_45", AppRepository.getAdParamRefer());

        refreshConfig();
        // The newest request, the param fetch just made, carries referrer=123.
        assertEquals("123", server.requests.get(server.requests.size() - 1).get("referrer"));
    }
}
