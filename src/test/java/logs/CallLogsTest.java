/*
 * Robolectric tests for the call log: grouped rows on MainActivity's tab, the detail screen with
 * its copy and delete operations, the message bar, the dialer button and the long-press operation
 * dialog. Each test starts with an empty CallRecord box and a running backend; call() saves
 * records through DataManager with a chosen create time and duration before any screen is built.
 * The lists load asynchronously, so they are polled with StartSupport.waitFor, rows are read
 * through LogsSupport helpers, and dialogs opened by clicks are fetched with ShadowDialog after
 * the main looper has been idled.
 */
package logs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.free.base.bean.CallLogInfo;
import com.free.base.bean.MsgBean;
import com.free.base.view.MsgAlertView;

import app.data.AppRepository;

import free.call.india.phone.calling.global.app.App;
import free.call.india.phone.calling.global.main.MainActivity;
import free.call.india.phone.calling.global.main.call.CallInfoBottomSheetAlt;
import free.call.india.phone.calling.global.main.call.CallLogDetailActivity;
import free.call.india.phone.calling.global.main.call.DialActivity;
import free.call.india.phone.calling.global.main.call.CallLogOperationDialog;
import free.call.india.phone.calling.global.model.CallRecord;
import free.call.india.phone.calling.global.model.DataManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pjsip.pjsua2.app.R;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import backend.BackendServer;
import start.StartSupport;

@RunWith(RobolectricTestRunner.class)
public class CallLogsTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = StartSupport.startBackend();
        // The database outlives a single test, so all records are removed and each test counts
        // only the records it saves.
        App.getBoxStore().boxFor(CallRecord.class).removeAll();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The create time orders the rows; a duration of 0 is what the detail shows as "Not answered".
     */
    private static void call(String name, String number, long time, long duration) {
        CallRecord record = DataManager.createCallRecord(name, number);
        record.setCreateTime(time);
        record.setDuration(duration);
        DataManager.saveCallRecord(record);
    }

    /** A long press as a finger gives it: down, held past the long-press time, then up. */
    private static void longPress(View row) {
        // Both events share the same down time; idling the main looper for a second between them
        // lets the view's own pending long-press callback run, which exercises the touch path
        // rather than calling performLongClick.
        long down = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        row.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void callLogGroupsNewestFirstWithDetailAndCopy() throws Exception {
        // Two calls to one number and one to another give two groups; the group with the newest
        // call (3000) comes first.
        call("Ravi", "+919876543210", 1000, 65);
        call("Ravi", "+919876543210", 2000, 0);
        call("Sam", "+14155550100", 3000, 30);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = main.findViewById(R.id.rvCallLogs);
        StartSupport.waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("Sam", LogsSupport.text(LogsSupport.row(list, 0), R.id.name_text_view));

        // The group's detail lists its calls, newest first, as outgoing calls.
        LogsSupport.row(list, 1).findViewById(R.id.tv_deatil).performClick();
        // The click only records the intent, so the detail activity is built from it here.
        Intent intent = shadowOf(main).getNextStartedActivity();
        CallLogDetailActivity detail = Robolectric.buildActivity(CallLogDetailActivity.class, intent).setup().get();
        RecyclerView records = detail.findViewById(R.id.recycler_view);
        assertEquals(2, records.getAdapter().getItemCount());
        // Row 0 is the newer call (time 2000, duration 0); row 1 is the older one, whose 65 s
        // reads as 01:05.
        assertEquals("Outgoing", LogsSupport.text(LogsSupport.row(records, 0), R.id.tv_type));
        assertEquals("Not answered", LogsSupport.text(LogsSupport.row(records, 0), R.id.tv_result));
        assertEquals("Duration 01:05", LogsSupport.text(LogsSupport.row(records, 1), R.id.tv_result));

        // Copy puts the number on the clipboard.
        // (Looper idled first: a click before the dialog's window is attached would leave ButterKnife's debounce shut.)
        CallLogOperationDialog.show(detail, intent.<CallLogInfo>getParcelableExtra("key_call_log"));
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("+919876543210", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // On the tab, a long press on a group and delete remove its records from the database and the list.
        LogsSupport.row(list, 1).performLongClick();
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_delete).performClick();
        StartSupport.waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(1, App.getBoxStore().boxFor(CallRecord.class).count());
        assertEquals(1, list.getAdapter().getItemCount());

        // The floating button, without art, shows its word over it.
        TextView word = main.findViewById(R.id.dial_fab_word);
        assertEquals("Dial", word.getText().toString());
        // A positive width equal to the floating button's width shows the word is laid out across
        // the button and not collapsed.
        assertTrue(word.isShown() && word.getWidth() > 0 && word.getWidth() == main.findViewById(R.id.dial_fab).getWidth());
        // The floating button's reveal ends in the dialer.
        main.findViewById(R.id.dial_fab).performClick();
        // Idling for a second lets the reveal finish, after which the dialer is started.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(DialActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    private static MsgBean message(String type, String content) {
        MsgBean msg = new MsgBean();
        msg.setType(type);
        msg.setContent(content);
        return msg;
    }

    /** The tab's message bar: an alert can be closed, a lock message that bans the account cannot. */
    @Test
    public void lockMessageAfterAnAlertHasNoCloseButton() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MsgAlertView bar = main.findViewById(R.id.call_log_bottom_view);
        View close = bar.findViewById(R.id.iv_msg_alert_close_btn);
        // An alert message leaves the close button visible.
        bar.setMsg(message("alert", "Set your phone number"));
        assertEquals(View.VISIBLE, close.getVisibility());
        MsgBean lock = message("lock", "Your account is locked");
        // The lock message is saved to the repository first, which marks the account as locked
        // before the bar shows it.
        AppRepository.saveMsgBean(lock);
        assertTrue(AppRepository.isMsgLocked());
        bar.setMsg(lock);
        assertEquals("Your account is locked", ((TextView) bar.findViewById(R.id.tv_msg_alert_title)).getText().toString());
        // With a lock message the close button is gone, so the user cannot dismiss it.
        assertEquals(View.GONE, close.getVisibility());
    }

    /**
     * The height qualifier gives the dialer room to lay out its call-log list below the number
     * pad.
     */
    @Test
    @Config(qualifiers = "h800dp") // a phone's height, where the dialer's number pad leaves room for its list
    public void longPressOnALogOpensOnlyItsOperationDialogOnTheTabAndInTheDialer() throws Exception {
        call("Ravi", "+919876543210", 1000, 65);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        DialActivity dial = Robolectric.buildActivity(DialActivity.class).setup().get();
        // The same checks run on the tab and in the dialer, each listing the one saved record.
        for (AppCompatActivity screen : new AppCompatActivity[] {main, dial}) {
            RecyclerView list = screen.findViewById(R.id.rvCallLogs);
            StartSupport.waitFor(() -> list.getAdapter().getItemCount() == 1);
            longPress(LogsSupport.row(list, 0));
            // A long press must not also open the call sheet that a tap opens.
            assertNull(screen.getSupportFragmentManager().findFragmentByTag(CallInfoBottomSheetAlt.TAG));
            Dialog operations = ShadowDialog.getLatestDialog();
            assertTrue(operations.isShowing() && operations.findViewById(R.id.btn_delete) != null);
            // Dismissing the dialog keeps it from being taken for the dialer's dialog in the next
            // pass.
            operations.dismiss();
        }
    }

    @Test
    public void detailRowOfAnIncomingCallWithoutDurationShowsNoOtherCallsResult() throws Exception {
        // Twelve outgoing 65 s calls at times 1000 to 12000 and one incoming call at 500 form one
        // group of 13, with the incoming call last at position 12.
        for (int i = 1; i <= 12; i++) call("Ravi", "+919876543210", 1000 * i, 65);
        CallRecord incoming = DataManager.createCallRecord("Ravi", "+919876543210");
        incoming.setCreateTime(500);
        // The incoming call gets no duration, so its result text is expected to stay empty.
        incoming.setType(CallRecord.TYPE_IN_COMING);
        DataManager.saveCallRecord(incoming);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = main.findViewById(R.id.rvCallLogs);
        StartSupport.waitFor(() -> list.getAdapter().getItemCount() == 1);
        LogsSupport.row(list, 0).findViewById(R.id.tv_deatil).performClick();
        CallLogDetailActivity detail = Robolectric.buildActivity(CallLogDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();

        // A short list scrolled to its end: the oldest row, the incoming call, reuses a row that showed a duration.
        RecyclerView records = detail.findViewById(R.id.recycler_view);
        // At 150 px high the list shows only a few rows, so scrolling recycles holders; 100 steps
        // of 20 px (2000 px) reach the end.
        records.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(150, View.MeasureSpec.EXACTLY));
        records.layout(0, 0, 1080, 150);
        for (int i = 0; i < 100; i++) records.scrollBy(0, 20);
        View oldest = records.findViewHolderForAdapterPosition(12).itemView;
        assertEquals("Incoming", LogsSupport.text(oldest, R.id.tv_type));
        // The empty result shows binding clears the duration text a recycled row held before.
        assertEquals("", LogsSupport.text(oldest, R.id.tv_result));
    }
}
