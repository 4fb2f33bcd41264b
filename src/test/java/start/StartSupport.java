package start;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.robolectric.RuntimeEnvironment;

import com.free.base.helper.util.PreferenceHelper;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import app.data.AppRepository;
import backend.BackendServer;

/**
 * Shared by the start command and the tests: starts the backend stand-in and points the app at it,
 * launches activities as the system does, and runs the main looper along with real time.
 */
public final class StartSupport {
    private StartSupport() {
    }

    public static BackendServer startBackend() throws Exception {
        BackendServer server = BackendServer.start(0);
        AppRepository.setBaseUrl(server.getBaseUrl());
        PreferenceHelper prefs = PreferenceHelper.getInstance();
        prefs.putString("key_ip_api_url", server.url("/ip-api/json/"));
        prefs.putString("key_ip_info_url", server.url("/ipinfo/json"));
        return server;
    }

    public static Intent launcherIntent() {
        android.content.Context app = RuntimeEnvironment.getApplication();
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    /** Starts the activity the intent resolves to, through its whole start-up (to resumed). */
    @SuppressWarnings("unchecked")
    public static Activity launch(Intent intent) throws Exception {
        android.content.Context app = RuntimeEnvironment.getApplication();
        ComponentName component = intent.getComponent();
        if (component == null) {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
        }
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(component.getClassName());
        return Robolectric.buildActivity(type, new Intent(intent).setComponent(component)).setup().get();
    }

    /**
     * Runs the main looper, its clock following real time, and starts each activity that gets
     * started, until the activity showing meets the condition or 15 s pass. Returns that activity.
     */
    public static Activity follow(Activity shown, Predicate<Activity> done) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!done.test(shown) && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                shown = launch(next);
            }
            Thread.sleep(10);
        }
        return shown;
    }

    /** Runs the main looper (and lets background work finish) until the condition holds, at most 10 s; fails if it never does. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            org.junit.Assert.assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        ShadowLooper.idleMainLooper();
    }
}
