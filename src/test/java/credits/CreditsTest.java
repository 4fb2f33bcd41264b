/*
 * Checks the credits page of the main screen against a local backend: the video reward, the
 * new-user bonus, push messages, the lucky wheel and its daily limit, and the invite ranking.
 * setUp opens the page with a route extra and waits until the starting balance of 500 and the
 * wheel are both in place, so every test starts from the same balance. Server answers come in on
 * another thread, so results are read through the waitFor and creditsDialog helpers of the
 * check-in test. balance reads the server's side of the account, while AppRepository.getPoints
 * reads the app's side, and the tests compare both.
 */
package credits;

import static credits.CheckInTest.creditsDialog;
import static credits.CheckInTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.data.AppRepository;
import app.helper.DeviceIdHelper;
import app.helper.IntentActionUtils;
import backend.BackendServer;
import start.StartSupport;
import com.free.base.helper.util.PreferenceHelper;
import com.free.base.invite.InviteCenterActivity;
import com.free.base.view.ItemView;
import com.free.base.view.ItemViewAlt;
import dialog.CreditDialog;
import counter.CreditsCounter;
import country.CountryProvider;
import dialog.LimitTipsDialog;
import dialog.WheelNotReadyDialog;
import free.call.india.phone.calling.global.app.App;
import free.call.india.phone.calling.global.main.MainActivity;
import free.call.india.phone.calling.global.main.credits.FragmentCredits;
import free.call.india.phone.calling.global.model.AddCreditsRecord;
import free.call.india.phone.calling.global.service.BackgroundService;
import free.call.india.phone.calling.global.service.MyFirebasseMessagingService;
import free.call.india.phone.calling.global.view.LuckyWheelView;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pjsip.pjsua2.app.R;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class CreditsTest {
    private BackendServer server;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        server = StartSupport.startBackend();
        // Resets the shared country provider so it starts afresh for this test's backend instead
        // of carrying over from an earlier test.
        CountryProvider.getInstance().reset();
        controller = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("key_route_page", "credits")).setup();
        activity = controller.get();
        // Waits for the first balance from the server and for the wheel view, which the credits
        // page only creates once it is shown.
        waitFor(() -> AppRepository.getPoints() == 500 && activity.findViewById(R.id.lucky_wheel) != null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private int balance() {
        // Reads the balance the server holds for this device. It throws if the device has no
        // account on the server yet.
        return server.accounts.get(DeviceIdHelper.getUuid()).points;
    }

    private int confirmCreditsDialog() throws Exception {
        waitFor(() -> creditsDialog(activity) != null);
        // The amount view is taken before the confirm tap, because creditsDialog may return null
        // once the dialog closes.
        TextView amount = creditsDialog(activity).getDialog().findViewById(R.id.tvReceivedCredits);
        creditsDialog(activity).getDialog().findViewById(R.id.btnConfirm).performClick();
        // Returns the amount without its leading "+"; for example, "+150" gives 150.
        return Integer.parseInt(amount.getText().toString().substring(1));
    }

    @Test
    public void rewardVideoAddsItsAmountToTheBalanceAndTodaysCredits() throws Exception {
        // The host runs the service the app started; it records each credit for today.
        Robolectric.buildService(BackgroundService.class, shadowOf(activity.getApplication()).getNextStartedService()).create();
        // The rows show their labels, and the video row its button.
        TextView videoButton = activity.findViewById(R.id.btn_reward_video).findViewById(R.id.btn_view);
        assertEquals(View.VISIBLE, videoButton.getVisibility());
        assertEquals("Watch video", videoButton.getText().toString());
        assertEquals("Hourly check-in", ((TextView) activity.findViewById(R.id.btn_check_in).findViewById(R.id.title_view)).getText().toString());
        assertEquals("Invite friends", ((TextView) activity.findViewById(R.id.btn_invite_friend).findViewById(R.id.title_view)).getText().toString());
        // Rows built from code show their title in a visible color too.
        for (View row : new View[] {new ItemView(activity), new ItemViewAlt(activity)}) {
            // Alpha above zero means the title text of these rows is not fully transparent.
            assertTrue(Color.alpha(((TextView) row.findViewById(R.id.title_view)).getCurrentTextColor()) > 0);
        }
        activity.findViewById(R.id.btn_reward_video).performClick();
        int amount = confirmCreditsDialog();
        assertTrue(amount == 50 || amount == 100 || amount == 150);
        waitFor(() -> AppRepository.getPoints() == 500 + amount);
        assertEquals(500 + amount, balance());
        TextView total = activity.findViewById(R.id.lucky_wheel).findViewById(R.id.tv_num_total_credits);
        waitFor(() -> String.valueOf(500 + amount).equals(total.getText().toString()));
        // The records saved for today add up to exactly the one reward, so nothing is counted
        // twice.
        assertEquals(amount, App.getBoxStore().boxFor(AddCreditsRecord.class).getAll().stream().mapToInt(AddCreditsRecord::getCredits).sum());
        TextView today = activity.findViewById(R.id.tv_today_got_points);
        // Today's total shows only the reward, not the 500 starting balance.
        waitFor(() -> String.valueOf(amount).equals(today.getText().toString()));
    }

    @Test
    public void newUserBonusDialogShowsOnceAndClearsPendingInvites() throws Exception {
        // Sets a 300-credit new-user bonus and 40 pending invite points before the page is asked
        // to show its bonus dialog.
        PreferenceHelper.getInstance().putInt("key_new_user_init_credits", 300);
        PreferenceHelper.getInstance().putInt("key_invite_points", 40);
        // Sends the switch action again to the running activity through onNewIntent. The detail
        // extra carries the value 10010.
        controller.newIntent(new Intent(IntentActionUtils.buildAction(".SWITCH_CREDITS_FRAGMENT"))
                .putExtra(IntentActionUtils.buildAction(".SWITCH_CREDITS_FRAGMENT_DETAIL"), 10010));
        FragmentCredits credits = (FragmentCredits) activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof FragmentCredits).findFirst().get();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CreditDialog && ShadowDialog.getLatestDialog().isShowing());
        CreditDialog bonus = (CreditDialog) ShadowDialog.getLatestDialog();
        assertEquals("+300", ((TextView) bonus.findViewById(R.id.tv_dialog_amount)).getText().toString());
        bonus.findViewById(R.id.btn_dialog_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming the bonus clears the pending invite points to 0.
        assertEquals(0, AppRepository.getInvitePoints());
        credits.setUserVisibleHint(true);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // After the page becomes visible again and a second passes, the latest dialog is still the
        // same one, so the bonus is not offered twice.
        assertEquals(bonus, ShadowDialog.getLatestDialog());
    }

    @Test
    public void pushMessageReachesTheServiceAndABalanceSetDuringTheTotalsAnimationWins() throws Exception {
        // Delivered as the system delivers it: Play services' broadcast to the library's receiver, which starts the service.
        activity.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(activity.getPackageName())
                .addFlags(Intent.FLAG_RECEIVER_FOREGROUND).putExtra("google.message_id", "m1").putExtra("type", "credits"));
        waitFor(() -> shadowOf(activity.getApplication()).getAllStartedServices().stream().anyMatch(s -> "com.google.firebase.MESSAGING_EVENT".equals(s.getAction())));
        // The service is then run directly with the same action, since the host does not run
        // started services on its own.
        MyFirebasseMessagingService service = Robolectric.buildService(MyFirebasseMessagingService.class, new Intent("com.google.firebase.MESSAGING_EVENT")).create().startCommand(0, 1).get();
        // Polls for up to 200 rounds of 20 ms until the service stops itself after handling the
        // message.
        for (int i = 0; i < 200 && !shadowOf(service).isStoppedBySelf(); i++) Thread.sleep(20);
        assertTrue(ShadowLog.getLogsForTag("FreeCall").stream().anyMatch(log -> log.msg.startsWith("onMessageReceived")));

        // The total counts up on the message's event; a balance that arrives meanwhile is what it shows.
        new Handler(Looper.getMainLooper()).postDelayed(() -> AppRepository.setPoints(1234), 400);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals("1234", ((TextView) activity.findViewById(R.id.lucky_wheel).findViewById(R.id.tv_num_total_credits)).getText().toString());
    }

    @Test
    public void spinLandsOnTheMappedSliceAndAddsIt() throws Exception {
        activity.findViewById(R.id.rotateBtnGo).performClick();
        // The video button is held as soon as the spin starts.
        LuckyWheelView wheel = activity.findViewById(R.id.lucky_wheel);
        // Runs main-looper tasks one at a time, at most 100, so the wheel is caught while it is
        // still spinning.
        for (int i = 0; i < 100 && !wheel.isPlayingLuckyWheel(); i++) shadowOf(Looper.getMainLooper()).runOneTask();
        assertTrue(wheel.isPlayingLuckyWheel());
        // The video reward button is disabled while the wheel spins.
        assertFalse(activity.findViewById(R.id.btn_reward_video).isEnabled());
        // The spin is expected to land on a 50-credit slice, giving 500 + 50 = 550.
        assertEquals(50, confirmCreditsDialog());
        waitFor(() -> AppRepository.getPoints() == 550);
        assertEquals(550, balance());
        // One completed spin increases the counter to 1.
        assertEquals(1, CreditsCounter.getCount());
    }

    @Test
    public void pastTheDailyLimitTheWheelRefusesAndAddsNothing() throws Exception {
        // Sets the stored play count equal to the daily limit, so the next spin counts as over the
        // limit.
        PreferenceHelper.getInstance().putInt("key_wheel_play_count", AppRepository.getFortuneWheelLimit());
        activity.findViewById(R.id.rotateBtnGo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof WheelNotReadyDialog);
        activity.findViewById(R.id.rotateLimitView).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof LimitTipsDialog);
        // The refused spin leaves the server balance at 500.
        assertEquals(500, balance());
        assertEquals(0, AppRepository.getInvitePoints());

        // The backend's daily-credits switch off disables the wheel and the reward button.
        PreferenceHelper.getInstance().putInt("key_daily_credits_status", 0);
        // These checks run without idling the looper, so the disabled state must follow the
        // preference write at once.
        assertFalse(activity.findViewById(R.id.lucky_wheel).isEnabled());
        assertFalse(activity.findViewById(R.id.btn_reward_video).isEnabled());
    }

    @Test
    public void inviteCenterListsTheBackendRanking() throws Exception {
        BackendServer.Account top = server.account("inviter-a");
        BackendServer.Account second = server.account("inviter-b");
        // Two invitees point to the top inviter and one to the second, so the top inviter starts
        // with a count of 2.
        for (int i = 0; i < 2; i++) server.account("invitee-a" + i).extra.put("inviter", top.sip);
        server.account("invitee-b").extra.put("inviter", second.sip);
        // Another install from the top inviter's link: the store hands it the link's referrer, and its first sign-in counts.
        activity.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(activity.getPackageName())
                .putExtra("referrer", top.sip + "_1"));
        shadowOf(Looper.getMainLooper()).idle();
        DeviceIdHelper.storeUuidPref("invitee-a3");
        CountryProvider.getInstance().reset();
        // After the reset, calling getInstance again starts a fresh sign-in, this time under the
        // new device id "invitee-a3".
        CountryProvider.getInstance();
        // Waits until the server has the new account and the app holds the same number for it, so
        // the referral has been counted.
        waitFor(() -> server.accounts.containsKey("invitee-a3") && server.accounts.get("invitee-a3").sip.equals(AppRepository.getSipNumber()));
        activity.findViewById(R.id.btn_invite_friend).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(InviteCenterActivity.class.getName(), started.getComponent().getClassName());
        InviteCenterActivity invite = Robolectric.buildActivity(InviteCenterActivity.class, started).setup().get();
        RecyclerView list = invite.findViewById(R.id.recyclerView);
        // Three items: the two inviters plus the one at position 0, because the top inviter sits
        // at position 1.
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        // Measure specs of 0 mean unspecified; the fixed layout that follows binds the visible
        // rows, so their view holders can be found.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        TextView firstCount = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tvInviteUserCount);
        TextView firstPhone = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tvSipNumber);
        // The top inviter now has 3 invitees: the 2 seeded ones plus the new install.
        assertEquals("3", firstCount.getText().toString());
        // The number is masked as its first three digits, "**", then its last two; for example,
        // "1234567" becomes "123**67".
        assertEquals(top.sip.substring(0, 3) + "**" + top.sip.substring(top.sip.length() - 2), firstPhone.getText().toString());
        assertEquals(AppRepository.getInviteCode(), ((TextView) invite.findViewById(R.id.tv_invite_code)).getText().toString());
        // The shared text carries the store link whose install referrer is this user's code.
        invite.findViewById(R.id.btn_share).performClick();
        // The share tap starts a chooser, and the actual share intent is read from its
        // EXTRA_INTENT.
        Intent share = shadowOf(invite).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + invite.getPackageName() + "&referrer=" + AppRepository.getInviteCode()));
    }
}
