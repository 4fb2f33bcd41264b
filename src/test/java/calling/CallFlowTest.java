package calling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.media.ToneGenerator;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.call.SipManager;
import app.helper.DeviceIdHelper;
import app.data.AppRepository;
import backend.BackendServer;
import backend.CallingVerbs;
import country.CountryProvider;
import free.call.india.phone.calling.global.app.App;
import free.call.india.phone.calling.global.main.call.CallActivity;
import free.call.india.phone.calling.global.main.call.CallDetailNewActivity;
import free.call.india.phone.calling.global.main.call.CallInfoBottomSheet;
import free.call.india.phone.calling.global.main.call.CallInfoBottomSheetAlt;
import free.call.india.phone.calling.global.main.call.DialActivity;
import free.call.india.phone.calling.global.model.CallRecord;
import free.call.india.phone.calling.global.model.DataManager;
import free.call.india.phone.calling.global.view.numpad.NumberKeyPad;
import logs.LogsSupport;
import start.StartSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pjsip.pjsua2.app.R;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToneGenerator;

/** A call placed from the dialer, as a user places it, over the SIP stand-in and the backend stand-in (India: 10 credits a minute). */
@RunWith(RobolectricTestRunner.class)
public class CallFlowTest {
    private BackendServer server;
    private DialActivity dial;

    @Before
    public void setUp() throws Exception {
        server = StartSupport.startBackend();
        CallingVerbs.clock = SystemClock::elapsedRealtime;
        CountryProvider.getInstance().reset();
        App.getBoxStore().boxFor(CallRecord.class).removeAll();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_PHONE_STATE", "android.permission.RECORD_AUDIO");
    }

    /** Opens the dialer for an account that the backend starts with these credits. */
    private void openDialer(int credits) {
        server.account(DeviceIdHelper.getUuid()).points = credits;
        dial = Robolectric.buildActivity(DialActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        ShadowLooper.idleMainLooper();
        CallingVerbs.clock = System::currentTimeMillis;
        server.stop();
    }

    private BackendServer.Account account() {
        return server.accounts.values().iterator().next();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The dial key that shows this digit. */
    private static View key(View view, String digit) {
        if (view instanceof NumberKeyPad) {
            return digit.equals(((TextView) view.findViewById(R.id.tv_number)).getText().toString()) ? view : null;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View key = key(((ViewGroup) view).getChildAt(i), digit);
            if (key != null) return key;
        }
        return null;
    }

    /** Types the digits on the dial pad and presses Call. */
    private void typeAndCall(String digits) {
        for (char digit : digits.toCharArray()) key(dial.findViewById(R.id.number_pad), String.valueOf(digit)).performClick();
        dial.findViewById(R.id.dial_pad_call).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The call sheet once it shows the price and the balance. */
    private Dialog sheet() throws Exception {
        DialogFragment sheet = (DialogFragment) dial.getSupportFragmentManager().findFragmentByTag(CallInfoBottomSheetAlt.TAG);
        StartSupport.waitFor(() -> sheet.getDialog().findViewById(R.id.btn_call).getVisibility() == View.VISIBLE);
        return sheet.getDialog();
    }

    /** Dials the number, presses the sheet's Call and runs the looper until the callee answers and the backend marked it. */
    private CallActivity connect(int credits, String digits) throws Exception {
        openDialer(credits);
        typeAndCall(digits);
        Dialog sheet = sheet();
        assertEquals("10 credits/min", ((TextView) sheet.findViewById(R.id.tv_points_price)).getText().toString());
        sheet.findViewById(R.id.btn_call).performClick();
        Activity call = StartSupport.follow(dial, a -> a instanceof CallActivity && "CONFIRMED".equals(text(a, R.id.tv_calling_status)));
        StartSupport.waitFor(() -> account().extra.containsKey("sipStart"));
        return (CallActivity) call;
    }

    @Test
    public void dialledCallIsChargedPerStartedMinuteAndMuteSpeakerAndKeypadReachTheCall() throws Exception {
        CallActivity call = connect(500, "9876543210");
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        call.findViewById(R.id.toggleMuteLayout).performClick();
        ShadowLooper.idleMainLooper();
        call.findViewById(R.id.toggleSpeakerLayout).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(audio.isMicrophoneMute());
        assertTrue(audio.isSpeakerphoneOn());
        // The in-call keypad sends each key to the call as a DTMF digit.
        call.findViewById(R.id.btnShowDialPad).performClick();
        for (String digit : new String[] {"1", "2", "#"}) key(call.findViewById(R.id.number_pad), digit).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("12#", SipManager.getInstance().getCurrentCall().sentDtmf.toString());

        ShadowLooper.idleMainLooper(90, TimeUnit.SECONDS);
        // Each redraw moves Robolectric's clock on by a 15 ms frame, so the one-second timer lags a tick behind.
        assertTrue(text(call, R.id.tv_call_duration), text(call, R.id.tv_call_duration).startsWith("01:"));
        call.findViewById(R.id.hangupLayout).performClick();
        Activity detail = StartSupport.follow(call, a -> a instanceof CallDetailNewActivity);
        StartSupport.waitFor(() -> AppRepository.getPoints() == 480);

        // Two started minutes at 10: on the backend, in the app and on the summary; the record keeps 90 s.
        assertEquals(480, account().points);
        assertEquals("20", text(detail, R.id.tv_credits_cost));
        assertEquals("01:30", text(detail, R.id.tv_call_duration));
        List<CallRecord> records = App.getBoxStore().boxFor(CallRecord.class).getAll();
        assertEquals(1, records.size());
        assertEquals(90, records.get(0).getDuration());
        assertEquals("+919876543210", records.get(0).getPhoneNumber());
        assertNull(account().extra.get("sipPhone"));
        assertFalse(audio.isMicrophoneMute() || audio.isSpeakerphoneOn());
    }

    /** Counts the native tone generators the dial keys hold. */
    @Implements(ToneGenerator.class)
    public static class HeldToneGenerators extends ShadowToneGenerator {
        static int held;
        @Implementation protected void __constructor__(int streamType, int volume) { held++; }
        @Implementation protected void release() { held--; }
    }

    @Test
    @Config(shadows = HeldToneGenerators.class)
    public void dialerOpenedAgainAndAgainLetsGoOfItsKeyTones() {
        int held = HeldToneGenerators.held;
        for (int i = 0; i < 3; i++) {
            Robolectric.buildActivity(DialActivity.class).setup().pause().stop().destroy();
        }
        assertEquals(held, HeldToneGenerators.held);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void dialTheSipStackRefusesOpensNoCallScreenAndLeavesNoCall() throws Exception {
        // A SIP server listed without a port gives a destination that the SIP stack refuses.
        ((Map<String, Object>) ((List<?>) server.config.get("servers")).get(0)).put("port", "");
        openDialer(500);
        typeAndCall("9876543210");
        sheet().findViewById(R.id.btn_call).performClick();
        StartSupport.waitFor(() -> SipManager.getInstance().isSipReady());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertNull(SipManager.getInstance().getCurrentCall());
        assertEquals(0, App.getBoxStore().boxFor(CallRecord.class).count());
        SipManager.getInstance().logout();
    }

    @Test
    public void deviceIdWhoseHashHasAByte0FKeepsItsThirtyTwoDigits() throws Exception {
        // With the other device values here, this ANDROID_ID's MD5 holds the byte 0x0F.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "00001234abcd5696");
        openDialer(500);
        typeAndCall("9876543210");
        sheet();
        String uuid = DeviceIdHelper.getUuid();
        assertTrue(uuid, uuid.matches("[0-9A-F]{32}"));
        assertTrue(server.requests.stream().anyMatch(q -> uuid.equals(q.get("uuid"))));
    }

    @Test
    public void creditRunningOutHangsUpByItself() throws Exception {
        CallActivity call = connect(15, "9876543210");
        long connected = SystemClock.elapsedRealtime();

        // Less than a minute later it hangs up by itself, so the backend charges one minute.
        while (!call.isFinishing()) ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        assertTrue(SystemClock.elapsedRealtime() - connected < 60000);
        StartSupport.waitFor(() -> AppRepository.getPoints() == 5);
        Activity detail = StartSupport.launch(shadowOf(call).getNextStartedActivity());
        assertEquals(5, account().points);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.not_enough_layout).getVisibility());
        assertNull(SipManager.getInstance().getCurrentCall());
    }

    @Test
    public void simCountryWithoutRateIsRecommendedFirstAndMeetsRatesNotFound() throws Exception {
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("fr");
        openDialer(500);
        // The dialer shows India, whose number the SIM country's plan now lets through to the sheet.
        typeAndCall("9876543210");
        assertEquals("10 credits/min", ((TextView) sheet().findViewById(R.id.tv_points_price)).getText().toString());
        sheet().dismiss();
        ((TextView) dial.findViewById(R.id.number_edit)).setText("");

        dial.findViewById(R.id.tv_country_title).performClick();
        Intent request = shadowOf(dial).getNextStartedActivityForResult().intent;
        Activity picker = StartSupport.launch(request);
        View first = LogsSupport.row(picker.findViewById(R.id.recycler_view), 1);
        assertEquals("France +33", ((TextView) first.findViewById(R.id.tv_country_name)).getText() + " " + ((TextView) first.findViewById(R.id.tv_country_code)).getText());
        first.performClick();
        shadowOf(dial).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        typeAndCall("612345678");
        StartSupport.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tvDialogMsg) != null);
        assertEquals(dial.getString(R.string.call_rates_not_exist),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvDialogMsg)).getText().toString());
    }

    @Test
    public void pickedCountryWithImpossibleNumberGivesWrongNumberDialogAndShortBalanceTheShortageView() throws Exception {
        openDialer(5);
        // The country picker, searched by calling code, sets Pakistan (25 credits a minute).
        dial.findViewById(R.id.tv_country_title).performClick();
        Intent request = shadowOf(dial).getNextStartedActivityForResult().intent;
        Activity picker = StartSupport.launch(request);
        ((EditText) picker.findViewById(R.id.search_input)).setText("+92");
        LogsSupport.row(picker.findViewById(R.id.recycler_view), 1).performClick();
        shadowOf(dial).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("+92", text(dial, R.id.tv_calling_code));

        typeAndCall("3001");
        // The call button, without art, shows its word in its middle.
        View word = dial.findViewById(R.id.dial_pad_call_word);
        View button = dial.findViewById(R.id.dial_pad_call);
        assertEquals("Call", text(dial, R.id.dial_pad_call_word));
        assertTrue(word.isShown() && button.getWidth() > 0 && Math.abs(word.getLeft() + word.getRight() - button.getLeft() - button.getRight()) <= 1
                && Math.abs(word.getTop() + word.getBottom() - button.getTop() - button.getBottom()) <= 1);
        assertEquals(dial.getString(R.string.input_number_wrong_tips),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvDialogMsg)).getText().toString());
        assertNull(dial.getSupportFragmentManager().findFragmentByTag(CallInfoBottomSheetAlt.TAG));

        // The number completed: the sheet shows 5 credits, and Call opens the shortage view instead of a call.
        typeAndCall("234567");
        Dialog sheet = sheet();
        assertEquals("25 credits/min", ((TextView) sheet.findViewById(R.id.tv_points_price)).getText().toString());
        assertEquals("5", ((TextView) sheet.findViewById(R.id.tv_calling_total_points)).getText().toString());
        sheet.findViewById(R.id.btn_call).performClick();
        Activity detail = StartSupport.follow(dial, a -> a instanceof CallDetailNewActivity);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.not_enough_layout).getVisibility());
        assertEquals("20 credits", text(detail, R.id.tv_creditsNeed));
        assertNull(SipManager.getInstance().getCurrentCall());
        assertTrue(server.requests.stream().noneMatch(q -> "getsipphone".equals(q.get("m"))));
    }

    /** Opens the other call sheet on this number, as a host opens it, once it shows the price and the balance. */
    private Dialog otherSheet(String number) throws Exception {
        CallInfoBottomSheet other = new CallInfoBottomSheet();
        Bundle args = new Bundle();
        args.putString("args_phone_number", number);
        other.setArguments(args);
        other.show(dial.getSupportFragmentManager(), "other");
        ShadowLooper.idleMainLooper();
        StartSupport.waitFor(() -> other.getDialog().findViewById(R.id.btn_call).getVisibility() == View.VISIBLE);
        return other.getDialog();
    }

    /** SIP logs in afresh for a call to this number, as a sheet's Call logs it in, and the looper runs until it has registered. */
    private void sipRegisters(String number) throws Exception {
        SipManager.getInstance().logout();
        SipManager.getInstance().setCurrentCallRecord(DataManager.createCallRecord(number, number));
        SipManager.getInstance().login(dial);
        StartSupport.waitFor(() -> SipManager.getInstance().isSipReady());
    }

    @Test
    public void sipRegisteringWhileASheetWaitsStartsNoCallAndAtTheMaxRateCallDialsNothing() throws Exception {
        openDialer(500);
        typeAndCall("9876543210");
        Dialog alt = sheet();
        sipRegisters("+919876543210");
        assertTrue(alt.isShowing());
        assertNull(SipManager.getInstance().getCurrentCall());
        alt.dismiss();

        // The other call sheet waits as well; at the maximum rate its Call closes it and dials nothing.
        Dialog other = otherSheet("+919876543210");
        sipRegisters("+919876543210");
        assertTrue(other.isShowing());
        assertNull(SipManager.getInstance().getCurrentCall());
        other.dismiss();
        server.config.put("maxRate", 10);
        other = otherSheet("+919876543210");
        other.findViewById(R.id.btn_call).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(other.isShowing());
        assertNull(SipManager.getInstance().getCurrentCall());
    }
}
