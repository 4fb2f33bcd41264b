/*
 * Drives the hourly check-in screen, its reward button, the hourly reminder alarm and the check-in
 * cell's drawing against a local backend under Robolectric. Each test starts a fresh backend and
 * empties the saved check-in records, so the first check-in of an hour is always a new one.
 * Network replies come in on another thread and are only seen after the main looper runs. For that
 * reason waitFor is used wherever a server answer has to land, and the static helpers waitFor and
 * creditsDialog are shared with the other credits test.
 */
package credits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.AudioAttributes;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.data.AppRepository;
import app.helper.DeviceIdHelper;
import backend.BackendServer;
import start.StartSupport;
import com.free.base.helper.util.PreferenceHelper;
import free.call.india.phone.calling.global.app.App;
import free.call.india.phone.calling.global.main.checkin.CheckInActivity;
import free.call.india.phone.calling.global.model.CheckInRecord;
import free.call.india.phone.calling.global.receiver.CheckInReceiver;
import free.call.india.phone.calling.global.service.CheckInService;
import io.objectbox.Box;
import java.time.Duration;
import java.util.Calendar;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pjsip.pjsua2.app.R;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CheckInTest {
    private BackendServer server;
    /**
     * Local store of check-in records; counting it shows whether a check-in was saved on the
     * device.
     */
    private Box<CheckInRecord> records;

    @Before
    public void setUp() throws Exception {
        server = StartSupport.startBackend();
        // Seeds the stored reward-points value before any activity is built, so every screen
        // starts from the same value.
        PreferenceHelper.getInstance().putInt("key_reward_points", 100);
        records = App.getBoxStore().boxFor(CheckInRecord.class);
        // Cleared before each test so the open hour shows as not yet checked in.
        records.removeAll();
    }

    @After
    public void tearDown() {
        // Stops the backend so the next test's startBackend begins with fresh accounts.
        server.stop();
    }

    /** Runs the main looper while the backend answers, until the condition holds (at most 10 s). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Each round sleeps 20 ms of real time so the backend thread can answer, then moves the
        // main looper's clock on by 100 ms. The loop stops after 200 rounds or as soon as the
        // condition holds.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // Checks once more after the loop, so a condition that never held fails the test here
        // rather than later.
        assertTrue(condition.getAsBoolean());
    }

    /** The credits dialog on screen, or null. */
    static DialogFragment creditsDialog(FragmentActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // Returns the first added DialogFragment in the fragment manager's order, which is
            // taken to be the credits dialog. Dialogs that are built but not yet added are
            // skipped.
            if (fragment instanceof DialogFragment && fragment.isAdded()) return (DialogFragment) fragment;
        }
        return null;
    }

    private static View cell(CheckInActivity activity, int hour) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // The adapter position is used as the hour of day, so row n must be hour n.
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, and this
        // line then throws.
        return list.findViewHolderForAdapterPosition(hour).itemView;
    }

    @Test
    public void checkInAtTheOpenHourIsRecordedAndCreditedOnce() throws Exception {
        CheckInActivity activity = Robolectric.buildActivity(CheckInActivity.class).setup().get();
        // The hour is read from the device clock, the same clock the screen uses to pick its open
        // cell.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        cell(activity, hour).performClick();
        // The check-in is saved only after the server answers, so the record count is polled.
        waitFor(() -> records.count() == 1);

        BackendServer.Account account = server.accounts.get(DeviceIdHelper.getUuid());
        // 510 is the starting 500 plus the record's 10 credits. Both the server account and the
        // local balance must agree on it.
        assertEquals(510, account.points);
        assertEquals(510, AppRepository.getPoints());
        CheckInRecord record = records.getAll().get(0);
        assertEquals(hour, record.getRecordHour());
        assertEquals(10, record.getCredits());
        // After success the cell's R.id.view_failed child becomes visible, which marks the cell as
        // done.
        assertEquals(View.VISIBLE, cell(activity, hour).findViewById(R.id.view_failed).getVisibility());
        waitFor(() -> creditsDialog(activity) != null);
        TextView amount = creditsDialog(activity).getDialog().findViewById(R.id.tvReceivedCredits);
        // The dialog shows the amount as "+" followed by the credits of the record.
        assertEquals("+10", amount.getText().toString());

        // The done cell takes no second tap; with the record gone (another install), the server refuses.
        int requests = server.requests.size();
        cell(activity, hour).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // An unchanged request count proves that tapping the done cell sent nothing to the server.
        assertEquals(requests, server.requests.size());
        records.removeAll();
        // A new screen with no local record offers the hour again, so only the server's own state
        // can refuse the check-in.
        CheckInActivity again = Robolectric.buildActivity(CheckInActivity.class).setup().get();
        cell(again, hour).performClick();
        waitFor(() -> "already checked in this hour".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal neither the balance nor the local records change.
        assertEquals(510, account.points);
        assertEquals(0, records.count());
    }

    @Test
    public void rewardButtonAddsItsBonus() throws Exception {
        CheckInActivity activity = Robolectric.buildActivity(CheckInActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.rewardButton).performClick();
        waitFor(() -> creditsDialog(activity) != null);
        TextView amount = creditsDialog(activity).getDialog().findViewById(R.id.tvReceivedCredits);
        // Drops the leading "+" from the shown amount; for example, "+100" gives 100.
        int bonus = Integer.parseInt(amount.getText().toString().substring(1));
        assertTrue(bonus == 50 || bonus == 100 || bonus == 150);
        creditsDialog(activity).getDialog().findViewById(R.id.btnConfirm).performClick();
        // The confirm tap starts the server call, so the account has to exist before its points
        // are compared.
        waitFor(() -> server.accounts.containsKey(DeviceIdHelper.getUuid()));
        waitFor(() -> AppRepository.getPoints() == 500 + bonus);
        assertEquals(500 + bonus, server.accounts.get(DeviceIdHelper.getUuid()).points);
    }

    @Test
    public void reminderSwitchSchedulesTheHourlyNotificationAndOffCancelsIt() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        CheckInActivity activity = Robolectric.buildActivity(CheckInActivity.class).setup().get();
        View reminder = activity.findViewById(R.id.switch_checkin_reminder_container);
        // On by default, the reminder was armed by the app's start.
        assertNotNull(alarms.getNextScheduledAlarm());

        reminder.performClick();
        assertFalse(AppRepository.isCheckInNotificationOn());
        // Turning the switch off clears the stored setting and removes the pending alarm.
        assertNull(alarms.getNextScheduledAlarm());
        reminder.performClick();
        assertTrue(AppRepository.isCheckInNotificationOn());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertNotNull(alarm);
        Calendar next = Calendar.getInstance();
        next.setTimeInMillis(alarm.getTriggerAtMs());
        // The new alarm fires at the top of an hour and no more than one hour ahead. For example,
        // at 14:20 it is set for 15:00, which is 40 minutes away.
        assertEquals(0, next.get(Calendar.MINUTE));
        assertTrue(alarm.getTriggerAtMs() - System.currentTimeMillis() <= 3600_000L);

        // The alarm's broadcast posts the notification and arms the next hour.
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(alarm.operation);
        // The alarm is cancelled by hand so that any alarm seen afterwards must have been set by
        // the receiver.
        assertNull(alarms.getNextScheduledAlarm());
        new CheckInReceiver().onReceive(context, fired);
        // Notification id 1999 is the reminder that the receiver posts.
        assertNotNull(shadowOf(notifications).getNotification(1999));
        assertNotNull(alarms.getNextScheduledAlarm());
        // It sounds as a notification, so silent and vibrate modes keep it quiet.
        assertEquals(AudioAttributes.USAGE_NOTIFICATION, notifications.getNotificationChannel("my_channel_01").getAudioAttributes().getUsage());

        reminder.performClick();
        assertNull(alarms.getNextScheduledAlarm());
        // Old notifications are cleared so that the null check below only sees what this new
        // broadcast posts.
        notifications.cancelAll();
        new CheckInReceiver().onReceive(context, fired);
        assertNull(shadowOf(notifications).getNotification(1999));
        // With the reminder off, the same broadcast neither posts a notification nor sets a new
        // alarm.
        assertNull(alarms.getNextScheduledAlarm());
    }

    @Test
    public void hourlyAlertStartsTheServiceThatPostsTheReminderAndArmsTheNextHour() {
        Context context = RuntimeEnvironment.getApplication();
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        // Clears any earlier reminder so that the assertion below sees the one posted by the
        // service.
        notifications.cancelAll();
        Intent alert = new Intent(context, CheckInService.class).setAction(context.getPackageName() + ".CHECK_IN_HOURLY_ALERT");
        // Starts the service with flags 0 and start id 1, as the system would for the hourly alert
        // action.
        Robolectric.buildService(CheckInService.class, alert).create().startCommand(0, 1);
        assertNotNull(shadowOf(notifications).getNotification(1999));
        // Picks the alarm whose saved intent carries the same action. Other alarms may be
        // scheduled too, and get() throws if none matches.
        ShadowAlarmManager.ScheduledAlarm next = alarms.getScheduledAlarms().stream()
                .filter(alarm -> alert.getAction().equals(shadowOf(alarm.operation).getSavedIntent().getAction()))
                .findFirst().get();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(next.triggerAtTime);
        assertEquals(0, at.get(Calendar.MINUTE));
    }

    /** A check-in cell's success mark draws the two bars of its tick. */
    @Test
    public void checkInCellDrawsItsSuccessMark() {
        com.free.base.credits.checkin.CheckInItemView cell =
                new com.free.base.credits.checkin.CheckInItemView(RuntimeEnvironment.getApplication());
        // Measures and lays the cell out at an exact 300 by 600 so its children have real sizes to
        // draw into.
        cell.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        cell.layout(0, 0, 300, 600);
        // A one-slot array lets the anonymous Canvas change the count, since a local variable
        // captured by it must be effectively final.
        int[] bars = {0};
        // The third child is drawn into a canvas that only counts drawRoundRect calls; each call
        // is one bar of the tick.
        cell.getChildAt(2).draw(new Canvas() {
            @Override
            public void drawRoundRect(RectF rect, float rx, float ry, Paint paint) {
                bars[0]++;
            }
        });
        assertEquals(2, bars[0]);
    }
}
