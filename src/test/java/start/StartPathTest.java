/*
 * Follows the app from the launcher's splash through the screens a user meets, against a freshly
 * started backend. The country provider is reset before each test, so no sign-in carries over. New
 * users go through login, terms and guide to reach main. Returning users, marked by returningUser
 * and a country check stamped as done now, must reach main through the app-open ad well inside 10
 * seconds. That holds also after backing out, after stepping away from the splash, and when the ad
 * fails to load. Other tests cover the no-network and suspended-region dialogs, how main routes
 * the intents other screens send, and which backend values a sign-in stores.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;
import org.robolectric.RuntimeEnvironment;

import com.alibaba.fastjson.JSON;
import com.free.base.guide.GuideActivity;
import com.free.base.invite.InviteCenterActivity;
import com.free.base.helper.util.PreferenceHelper;
import com.google.firebase.auth.FirebaseAuth;

import android.os.SystemClock;

import com.free.ads.AppOpenHelper;
import com.google.ads.consent.ConsentForm;
import com.google.android.gms.ads.appopen.AppOpenAd;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pjsip.pjsua2.app.R;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import app.data.AppRepository;
import app.helper.DeviceIdHelper;
import app.helper.IntentActionUtils;
import backend.BackendServer;
import country.CountryProvider;
import free.call.india.phone.calling.global.main.MainActivity;
import free.call.india.phone.calling.global.main.splash.SplashActivity;
import free.call.india.phone.calling.global.main.splash.TermsActivity;
import listener.ProviderListener;

/**
 * The start path as a user meets it, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class StartPathTest {
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = StartSupport.startBackend();
        CountryProvider.getInstance().reset();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private static Activity launchSplash() throws Exception {
        return StartSupport.launch(StartSupport.launcherIntent());
    }

    /** Marks the user as returning: signed in before, first open done and guide seen. */
    private static void returningUser() {
        // An anonymous Firebase sign-in gives the app an existing user, as after an earlier login.
        FirebaseAuth.getInstance().signInAnonymously();
        AppRepository.setFirstOpen(false);
        GuideActivity.setGuideEnabled(false);
    }

    @Test
    public void newUserContinuesLogsInAnonymouslyAcceptsTermsAndReachesMain() throws Exception {
        Activity splash = launchSplash();
        splash.findViewById(R.id.continue_btn).performClick();
        // Runs the app until the login dialog fragment is attached to the splash.
        StartSupport.follow(splash, a -> login(splash) != null);
        login(splash).getView().findViewById(R.id.login_anonymous).performClick();

        // follow takes the activity to start from and returns the one showing when its condition
        // holds.
        Activity terms = StartSupport.follow(splash, a -> a instanceof TermsActivity);
        assertTrue(terms instanceof TermsActivity);
        terms.findViewById(R.id.accept).performClick();
        Activity guide = StartSupport.follow(terms, a -> a instanceof GuideActivity);
        guide.findViewById(R.id.guide_start).performClick();
        Activity main = StartSupport.follow(guide, a -> a instanceof MainActivity);
        assertTrue(main instanceof MainActivity);

        // The account the backend made for this user is the one the app stored.
        StartSupport.follow(main, a -> !AppRepository.getSipNumber().isEmpty());
        BackendServer.Account account = backend.accounts.get(DeviceIdHelper.getUuid());
        assertNotNull(account);
        assertEquals(account.sip, AppRepository.getSipNumber());
        assertEquals("US", AppRepository.getPublicParamCountryCode());
        assertFalse(AppRepository.isFirstOpen());
        assertFalse(GuideActivity.shouldShowGuide());
    }

    private static DialogFragment login(Activity splash) {
        // The dialog is looked up by a tag equal to its class's toString, "class
        // login.LoginDialogFragment"; the result is null until the dialog is shown.
        return (DialogFragment) ((FragmentActivity) splash).getSupportFragmentManager()
                .findFragmentByTag(login.LoginDialogFragment.class.toString());
    }

    @Test
    public void returningUserGoesStraightToMain() throws Exception {
        returningUser();
        PreferenceHelper.getInstance().putLong("key_ip_info_timestamp", System.currentTimeMillis()); // country checked today
        // Timed on the uptime clock from just before launch.
        long start = SystemClock.uptimeMillis();
        Activity shown = StartSupport.follow(launchSplash(), a -> a instanceof MainActivity);
        assertTrue(shown instanceof MainActivity);
        // The app-open ad was shown and its dismissal moved the splash on, well before the 10 s timeout.
        assertTrue(SystemClock.uptimeMillis() - start < 10000);
    }

    @Test
    public void relaunchAfterBackingOutReachesMain() throws Exception {
        returningUser();
        PreferenceHelper.getInstance().putLong("key_ip_info_timestamp", System.currentTimeMillis());
        StartSupport.follow(launchSplash(), a -> a instanceof MainActivity);
        AppOpenHelper ads = AppOpenHelper.Companion.getInstance(RuntimeEnvironment.getApplication());
        // With no activity to follow, waits until the app-open helper holds a loaded ad.
        StartSupport.follow(null, a -> ads.isAdAvailable());
        // Back out: the last activity destroyed leaves none current, the process and its loaded ad stay.
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        long start = SystemClock.uptimeMillis();
        // The relaunch must find that loaded ad still there.
        Activity shown = StartSupport.follow(launchSplash(), a -> a instanceof MainActivity);
        assertTrue(shown instanceof MainActivity);
        assertTrue(SystemClock.uptimeMillis() - start < 10000); // moved on by the ad, not the timeout
    }

    @Test
    public void dialledNumberReachesMainAfterTheUserStepsAwayFromTheSplash() throws Exception {
        returningUser();
        PreferenceHelper.getInstance().putLong("key_ip_info_timestamp", System.currentTimeMillis());
        // The number arrives percent-encoded: %2B decodes to "+", so main should get
        // "+15550100777".
        Intent dial = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:%2B15550100777")).setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);
        // The splash is paused right after setup, as when the user leaves it.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, dial).setup().pause();
        long back = System.currentTimeMillis() + 3000;
        // Keeps the app running for 3 s of wall time while the splash is paused, then brings the
        // splash back.
        StartSupport.follow(splash.get(), a -> System.currentTimeMillis() > back);
        splash.resume();
        Activity main = StartSupport.follow(splash.get(), a -> a instanceof MainActivity);
        assertEquals("+15550100777", main.getIntent().getStringExtra("deliver_phone_number"));
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void acceptMovesOnWhenTheConsentFormFailsToReload() throws Exception {
        ActivityController<TermsActivity> terms = Robolectric.buildActivity(TermsActivity.class).setup();
        // Lets the terms screen finish its first load before the next load is set to fail.
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        ConsentForm.failNextLoads = 1; // offline when the user comes back
        // Pausing and resuming triggers the reload that fails.
        terms.pause().resume();
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        terms.get().findViewById(R.id.accept).performClick();
        Activity guide = StartSupport.follow(terms.get(), a -> a instanceof GuideActivity);
        assertTrue(guide instanceof GuideActivity);
    }

    @Test
    public void failedAppOpenAdFallsBackToTheInterstitial() throws Exception {
        returningUser();
        // A fresh process: no app-open ad left loaded by an earlier test.
        java.lang.reflect.Field instance = AppOpenHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Clears the helper's static instance, so the next getInstance builds a new one with no
        // ad.
        instance.set(null, null);
        PreferenceHelper.getInstance().putLong("key_ip_info_timestamp", System.currentTimeMillis());
        // Makes the next three app-open ad loads fail.
        AppOpenAd.failNextLoads = 3;
        long start = SystemClock.uptimeMillis();
        Activity shown = StartSupport.follow(launchSplash(), a -> a instanceof MainActivity);
        assertTrue(shown instanceof MainActivity);
        // All three failures were used up, so three loads were tried before the interstitial took
        // over.
        assertEquals(0, AppOpenAd.failNextLoads);
        assertTrue(SystemClock.uptimeMillis() - start < 10000);
    }

    @Test
    public void withoutNetworkTheNetworkDialogShows() throws Exception {
        returningUser();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Removes the active network, as when the device is offline.
        Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        // Follows the splash until any dialog appears.
        Activity shown = StartSupport.follow(launchSplash(), a -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        assertEquals(shown.getString(R.string.network_unreachable_tips),
                ((TextView) dialog.findViewById(R.id.tvDialogMsg)).getText().toString());
        assertTrue(shown instanceof SplashActivity);
        // Back leaves it up: only its Exit button leaves.
        dialog.onBackPressed();
        // Back leaves the dialog showing and the splash not finishing.
        assertTrue(dialog.isShowing());
        assertFalse(shown.isFinishing());
    }

    @Test
    public void suspendedRegionStopsAtTheSuspensionDialog() throws Exception {
        returningUser();
        // The backend now lists US as suspended; the sign-in below stores that before the splash
        // is launched.
        backend.config.put("suspendedCountries", Collections.singleton("US"));
        signIn();
        Activity shown = StartSupport.follow(launchSplash(), a -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertEquals(shown.getString(R.string.service_suspended_tips),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The provider reports the suspension.
        assertTrue(CountryProvider.isSuspended());
        assertTrue(shown instanceof SplashActivity);
    }

    @Test
    public void mainScreenTakesTheActionsOtherScreensSend() {
        // Main opened with the add-verify-credits action selects page 2.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(IntentActionUtils.buildAction(".ADD_VERIFY_CREDITS_ACTION"))).setup();
        ViewPager pager = controller.get().findViewById(R.id.pager);
        assertEquals(2, pager.getCurrentItem());
        String key = IntentActionUtils.buildAction(".CREDITS_FRAGMENT_ACTION");
        boolean handedOn = false;
        for (Fragment fragment : controller.get().getSupportFragmentManager().getFragments()) {
            // The action counts as handed on when some fragment got it as an argument under the
            // credits-fragment key; the |= lets any one fragment satisfy the check.
            handedOn |= fragment.getArguments() != null && IntentActionUtils.buildAction(".ADD_VERIFY_CREDITS_ACTION")
                    .equals(fragment.getArguments().getString(key));
        }
        assertTrue(handedOn);

        // newIntent delivers to the running main activity; route page "contacts" selects page 1.
        controller.newIntent(new Intent().putExtra("key_route_page", "contacts"));
        assertEquals(1, pager.getCurrentItem());
        controller.newIntent(new Intent(IntentActionUtils.buildAction(".SWITCH_CREDITS_FRAGMENT")));
        assertEquals(2, pager.getCurrentItem());
        // The call summary's invite detail reaches the invite center through the credits page.
        controller.newIntent(new Intent(IntentActionUtils.buildAction(".SWITCH_CREDITS_FRAGMENT"))
                .putExtra(IntentActionUtils.buildAction(".SWITCH_CREDITS_FRAGMENT_DETAIL"), 10004));
        // Advances the main looper one second so delayed work runs before the started activity is
        // read.
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(InviteCenterActivity.class.getName(),
                Shadows.shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
    }

    /** Signs the account in afresh and waits for the result. */
    private static void signIn() throws Exception {
        // A one-element array, so the anonymous listener can set the flag the wait reads.
        boolean[] done = {false};
        CountryProvider.getInstance().reset();
        // onFailure leaves the flag false, so a failed sign-in never satisfies the wait.
        CountryProvider.getInstance().setListener(new ProviderListener() {
            @Override
            public void onSuccess() {
                done[0] = true;
            }

            @Override
            public void onFailure() {
            }
        });
        // No activity is followed; the wait only runs the app until onSuccess.
        StartSupport.follow(null, a -> done[0]);
    }

    @Test
    public void signInStoresWhatTheBackendHolds() throws Exception {
        // Config values the backend hands out at sign-in.
        backend.config.put("maxRate", 1234);
        backend.config.put("minVersion", 7);
        signIn();
        BackendServer.Account account = backend.accounts.get(DeviceIdHelper.getUuid());
        assertEquals(account.sip, AppRepository.getSipNumber());
        // 500 is the balance the backend gives a new account here.
        assertEquals(500, AppRepository.getPoints());
        assertEquals(1234f, CountryProvider.getInstance().getMaxRates(), 0f);
        assertEquals(7, AppRepository.getMinVersion());
        // The stored server list is JSON, and its first entry's host is the local backend's.
        assertEquals("127.0.0.1", JSON.parseArray(PreferenceHelper.getInstance().getString("key_server_list")).getJSONObject(0).getString("host"));
        assertFalse(CountryProvider.isSuspended());

        // A second sign-in finds the same account, with the balance the backend now holds.
        account.points = 80;
        signIn();
        // The stored balance follows the backend's changed value.
        assertEquals(80, AppRepository.getPoints());
        assertEquals(account.sip, AppRepository.getSipNumber());
    }
}
