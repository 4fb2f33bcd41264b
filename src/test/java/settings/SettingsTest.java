/*
 * Checks the settings screen against a freshly started backend. Each switch is read back from a
 * newly built SettingsActivity, as after a restart. Its effect is checked where it lands: the
 * background service's foreground notification, the dialer's key tone, the check-in alarm or the
 * backend's caller id. With no verified phone, the caller-id switch sends the user to
 * SetPhoneActivity, which the test takes through the phone sign-in screen and back. Once a phone
 * is verified, the switch sets or clears the caller id on the backend.
 */
package settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.TextView;

import app.data.AppRepository;
import app.helper.DeviceIdHelper;
import app.helper.IntentActionUtils;
import backend.BackendServer;
import start.StartSupport;
import com.firebase.ui.auth.PhoneSignInActivity;
import free.call.india.phone.calling.global.main.call.DialActivity;
import free.call.india.phone.calling.global.main.settings.AboutActivity;
import free.call.india.phone.calling.global.main.settings.SetPhoneActivity;
import free.call.india.phone.calling.global.main.settings.SettingsActivity;
import free.call.india.phone.calling.global.receiver.CheckInReceiver;
import free.call.india.phone.calling.global.service.BackgroundService;
import free.call.india.phone.calling.global.view.numpad.NumberKeyPad;
import java.time.Duration;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pjsip.pjsua2.app.R;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToneGenerator;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private BackendServer server;
    private BackendServer.Account account;

    @Before
    public void setUp() throws Exception {
        server = StartSupport.startBackend();
        // Leaves no Firebase user over from an earlier test before the uuid that keys the backend
        // account is read.
        DeviceIdHelper.setFirebaseUser(null);
        account = server.account(DeviceIdHelper.getUuid());
        AppRepository.setSipNumber(account.sip);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opens Settings afresh, as after a restart of the app. */
    private SettingsActivity open(Intent intent) {
        // Builds a new activity each time, so switch states come from stored settings and not from
        // the views of an earlier instance.
        return Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
    }

    private static boolean on(Activity activity, int id) {
        // Expects id to name a Checkable view.
        return ((Checkable) activity.findViewById(id)).isChecked();
    }

    private Class<?> nextStarted() throws ClassNotFoundException {
        // Takes, and so consumes, the next activity intent the application recorded, and loads its
        // class by name so it can be compared with a class literal.
        return Class.forName(shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** Presses the dialer's "1" key and answers whether a tone played. */
    private static boolean keyToneSounds() {
        // A new dialer reads the current tone setting.
        DialActivity dialer = Robolectric.buildActivity(DialActivity.class).setup().get();
        // The played-tone list keeps growing across calls, so a tone is detected by the count
        // rising past the one taken before the press.
        int played = ShadowToneGenerator.getPlayedTones().size();
        firstKey(dialer.findViewById(R.id.number_pad)).performClick();
        return ShadowToneGenerator.getPlayedTones().size() > played;
    }

    /**
     * Depth-first search that returns the first NumberKeyPad in child order, or null when the tree
     * holds none; for a view that is not a ViewGroup, the loop ends at once.
     */
    private static View firstKey(View view) {
        if (view instanceof NumberKeyPad) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View key = firstKey(((ViewGroup) view).getChildAt(i));
            if (key != null) return key;
        }
        return null;
    }

    /** Whether the hourly check-in alarm is set (WorkManager sets alarms of its own). */
    private static boolean checkInArmed(ShadowAlarmManager alarms) {
        // Only alarms whose pending intent targets CheckInReceiver count.
        return alarms.getScheduledAlarms().stream().anyMatch(alarm ->
                CheckInReceiver.class.getName().equals(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName()));
    }

    @Test
    public void eachSwitchKeepsItsSettingAfterARestartAndActsOnIt() throws Exception {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Built directly, the service goes to the foreground on create while its setting is on.
        BackgroundService service = Robolectric.buildService(BackgroundService.class).create().get();
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        assertTrue(keyToneSounds());

        SettingsActivity settings = open(null);
        // The defaults are check-in, spin wheel and dial tone on, and the proximity sensor off.
        assertTrue(on(settings, R.id.settings_check_in) && on(settings, R.id.settings_spin_wheel) && on(settings, R.id.settings_dialpad_tone));
        assertFalse(on(settings, R.id.settings_proximity_sensor));
        // One click on each of the four switches flips it.
        for (int id : new int[] {R.id.settings_check_in, R.id.settings_spin_wheel, R.id.settings_dialpad_tone, R.id.settings_proximity_sensor}) {
            settings.findViewById(id).performClick();
        }
        // Skips started-service intents that have no action until reaching the one that carries an
        // action, taken as the stop request. That intent is handed to the service by hand, since
        // the service does not receive it by itself.
        Intent stop = shadowOf(app).getNextStartedService();
        while (stop.getAction() == null) stop = shadowOf(app).getNextStartedService();
        service.onStartCommand(stop, 0, 2);
        assertTrue(shadowOf(service).isForegroundStopped());
        // Once its setting is off, a newly created service no longer goes to the foreground.
        assertNull(shadowOf(Robolectric.buildService(BackgroundService.class).create().get()).getLastForegroundNotification());
        assertFalse(keyToneSounds());

        settings = open(null);
        // The flipped states survived reopening the screen.
        assertFalse(on(settings, R.id.settings_check_in) || on(settings, R.id.settings_spin_wheel) || on(settings, R.id.settings_dialpad_tone));
        assertTrue(on(settings, R.id.settings_proximity_sensor));
        settings.findViewById(R.id.settings_check_in).performClick();
        settings.findViewById(R.id.settings_dialpad_tone).performClick();
        // Turning check-in on again arms its alarm; turning it off further below removes it.
        assertTrue(checkInArmed(alarms));
        assertTrue(keyToneSounds());

        settings = open(null);
        assertTrue(on(settings, R.id.settings_check_in) && on(settings, R.id.settings_dialpad_tone));
        settings.findViewById(R.id.settings_check_in).performClick();
        assertFalse(checkInArmed(alarms));

        settings.findViewById(R.id.about_us).performClick();
        assertEquals(AboutActivity.class, nextStarted());
    }

    /** Takes the set-phone screen through the phone sign-in and hands its result back. */
    private static void signInWithPhone(SetPhoneActivity setPhone, String phone) throws Exception {
        // The another-number option starts the phone sign-in.
        setPhone.findViewById(R.id.tv_setup_number_another).performClick();
        // Advances the main looper 600 ms so delayed work from the click runs before the started
        // intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        ShadowActivity.IntentForResult signInIntent = shadowOf(setPhone).getNextStartedActivityForResult();
        PhoneSignInActivity signIn = Robolectric.buildActivity(PhoneSignInActivity.class, signInIntent.intent).setup().get();
        signIn.phoneInput.setText(phone);
        signIn.verifyButton.performClick();
        StartSupport.waitFor(signIn::isFinishing);
        // Hands the sign-in screen's result code and intent back to the set-phone screen, as
        // Android would.
        shadowOf(setPhone).receiveResult(signInIntent.intent, shadowOf(signIn).getResultCode(), shadowOf(signIn).getResultIntent());
    }

    @Test
    public void callerIdAsksForANumberThenFollowsTheSwitchOnTheBackend() throws Exception {
        String phone = "+15550100777";
        SettingsActivity settings = open(null);
        settings.findViewById(R.id.settings_caller_id).performClick();
        // With no verified phone, the click leaves both switches off and opens SetPhoneActivity
        // instead of asking the backend.
        assertFalse(on(settings, R.id.settings_phone_verify) || on(settings, R.id.settings_caller_id));
        assertEquals(SetPhoneActivity.class, nextStarted());
        // No callerid request has reached the backend yet.
        assertEquals(0, server.requests.stream().filter(q -> "callerid".equals(q.get("m"))).count());

        SetPhoneActivity setPhone = Robolectric.buildActivity(SetPhoneActivity.class).setup().get();
        // The button only moves on to the main screen, and says so.
        assertEquals("Skip for now", ((TextView) setPhone.findViewById(R.id.btn_setup_confirm)).getText().toString());
        // A binding the backend rejects leaves the screen free to try again.
        AppRepository.setSipNumber("no-such-sip");
        // With a sip number the backend has no account for, the binding is rejected; the wait is
        // for the dialog to close, which leaves the screen open for the second try.
        signInWithPhone(setPhone, phone);
        StartSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // Restores the account's sip number, so the second sign-in binds.
        AppRepository.setSipNumber(account.sip);
        signInWithPhone(setPhone, phone);
        StartSupport.waitFor(setPhone::isFinishing);
        // The backend stores the phone both as the caller id and as the phone.
        assertEquals(phone, account.callerId);
        assertEquals(phone, account.phone);
        assertEquals(phone, AppRepository.getVerifiedPhoneNumber());
        assertTrue(AppRepository.isShowCallerId());

        settings = open(null);
        assertTrue(on(settings, R.id.settings_phone_verify) && on(settings, R.id.settings_caller_id));
        // Switching caller id off clears it both on the backend and in the stored flag.
        settings.findViewById(R.id.settings_caller_id).performClick();
        StartSupport.waitFor(() -> !AppRepository.isShowCallerId());
        assertEquals("", account.callerId);

        settings = open(null);
        // After reopening, the verify switch is off along with caller id.
        assertFalse(on(settings, R.id.settings_phone_verify) || on(settings, R.id.settings_caller_id));
        // The verify action turns caller id back on with the verified phone, without another
        // sign-in.
        open(new Intent(IntentActionUtils.buildAction(".OPEN_SETTING_VERIFY_ACTION")).setClass(app, SettingsActivity.class));
        StartSupport.waitFor(AppRepository::isShowCallerId);
        assertEquals(phone, account.callerId);
    }
}
