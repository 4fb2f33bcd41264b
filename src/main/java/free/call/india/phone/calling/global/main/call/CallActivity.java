/*
 * Shows an ongoing SIP call and turns call-state messages into screen updates, analytics events
 * and a hang-up. Code elsewhere reaches the screen through the static activeHandler; messages with
 * what 2 carry a CallInfo into handleCallState. That method records when the call was placed,
 * started ringing and was answered, and it schedules hangUpCall shortly after a disconnect. Once
 * the call is answered, durationTicker runs every second on uiHandler: it shows the elapsed time,
 * works out how many credits and seconds are left, vibrates at set thresholds and hangs up when
 * credit runs out. hangUpCall saves the call duration, ends the call, logs out and opens the
 * call-detail screen. timersStopped, set in onDestroy, stops the repeating runnables.
 */
package free.call.india.phone.calling.global.main.call;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import dialog.BaseDialog;
import dialog.SingleTitleDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.free.base.bean.ServersBean;
import com.free.base.helper.util.DateUtils;
import com.free.base.view.AddressText;
import com.free.base.view.NewNumberPad;

import free.call.india.phone.calling.global.model.CallRecord;
import free.call.india.phone.calling.global.model.DataManager;

import analytics.AnalyticsTracker;
import app.helper.CallQualityReporter;
import app.helper.PingHelper;
import app.helper.TimeFormatter;
import app.helper.TimeZoneHelper;
import log.Logger;
import ui.BaseActivity;
import app.call.PhoneUtils;
import app.call.SipManager;
import app.data.AppRepository;
import event.KeyPressEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import org.pjsip.pjsua2.Call;
import org.pjsip.pjsua2.CallInfo;
import org.pjsip.pjsua2.app.R;
import org.pjsip.pjsua2.pjsip_inv_state;

public class CallActivity extends BaseActivity implements Handler.Callback {

    /**
     * Remaining-second values at which updateCallDuration vibrates the phone. They are matched
     * exactly, which works because the ticker runs once a second.
     */
    private static final long[] alertCalls = {20L, 10L, 5L};
    /**
     * Handles this activity's messages on the main thread through handleMessage. initCall
     * publishes it as activeHandler, and it also runs the ping loop and the delayed hang-up after
     * a disconnect.
     */
    private final Handler messageHandler = new Handler(this);

    @BindView(R.id.iv_avatar)
    protected ImageView ivAvatar;
    @BindView(R.id.caller_wrapper)
    protected LinearLayout callerWrapper;
    @BindView(R.id.tv_call_duration)
    protected TextView tvCallDuration;
    @BindView(R.id.tv_calling_status)
    protected TextView tvCallingStatus;
    @BindView(R.id.dial_action_layout)
    protected RelativeLayout dialActionLayout;
    @BindView(R.id.iv_speaker)
    protected ImageView ivSpeaker;
    @BindView(R.id.hangup_layout)
    protected RelativeLayout hangupLayout;
    @BindView(R.id.iv_mute)
    protected ImageView ivMute;
    @BindView(R.id.addressText)
    protected AddressText addressText;
    @BindView(R.id.newNumberPad)
    protected NewNumberPad newNumberPad;
    @BindView(R.id.tv_hide_dial_pad)
    protected TextView tvHideDialPad;
    @BindView(R.id.input_layout)
    protected LinearLayout inputLayout;
    @BindView(R.id.tv_time_remaining)
    protected TextView tvTimeRemaining;
    @BindView(R.id.tv_contact_name)
    protected TextView tvContactName;

    private Handler uiHandler;
    private boolean muted;
    private boolean speakerOn;

    /**
     * The state seen in the previous update. handleCallState reads it on disconnect to tell a
     * never-ringing call, a rejected call and a finished call apart, and it is also read on a
     * manual hang-up.
     */
    private int lastCallState = pjsip_inv_state.PJSIP_INV_STATE_CALLING.swigValue();
    private long ringStartTime, earlyStartTime;
    /**
     * Set when the call is confirmed. hangUpCall saves a duration only when this is positive, so
     * the starting value -1 means nothing is saved for a call that was never answered.
     */
    private long connectedTime = -1;
    private boolean timersStopped;


    /**
     * Credits left after the current minute is charged. It stays -1 until the first duration tick,
     * and that value is passed on to the call-detail screen.
     */
    private int remainingCredits = -1;
    /**
     * Static, so other code can post call-state messages without a reference to the activity. It
     * is cleared in hangUpCall and onDestroy so that no later messages reach a finished screen.
     */
    public static Handler activeHandler;

    private SoundPool soundPool;               // 声音池
    private int ringbackSoundId;               // 接听等待音
    private int alertSoundId;                  // 提示音

    private int remainingMinutes;
    private boolean lowCreditHangup;
    private boolean connectLogged; // Call_Connect 只记录一次

    /**
     * Static copy of the last CallInfo received, shared across instances.
     */
    private static CallInfo currentCallInfo;

    public CallActivity() {
        super(R.layout.activity_call);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts the ping loop right away. pingTask then reposts itself on uiHandler every 10
        // seconds until destroyed is set.
        messageHandler.post(pingTask);
        // The pool can play up to two sounds at once on the music stream; it is released in
        // onDestroy.
        soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
        ringbackSoundId = soundPool.load(this, R.raw.ringtone_sound, 0);
        alertSoundId = soundPool.load(this, R.raw.alert, 0);
        // Registers for KeyPressEvent delivery to onEvent; unregistered in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        activeHandler = null;
        Logger.info("CallActivity onDestroy");
        EventBus.getDefault().unregister(this);
        // Setting timersStopped also ends the durationTicker and keepAliveTask loops at their next
        // run, even though only keepAliveTask is removed here.
        if (!timersStopped) {
            timersStopped = true;
            if (uiHandler != null && keepAliveTask != null) {
                uiHandler.removeCallbacks(keepAliveTask);
            }
        }
        if (soundPool != null) {
            soundPool.release();
        }
        SipManager.getInstance().endCall();
    }

    @OnClick(R.id.hangup_layout)
    public void onHangUpClicked(View view) {
        // A manual hang-up logs Call_Reject with bywhom "me" while the call is ringing, and
        // Call_Finish plus Credit_Consume once it is confirmed; other states log nothing before
        // hanging up.
        if (lastCallState == pjsip_inv_state.PJSIP_INV_STATE_EARLY.swigValue()) {
            CallRecord record = SipManager.getInstance().getCallRecord();
            if (record != null && earlyStartTime != 0) {
                Bundle bundle = SipManager.buildCallBundle(record);
                bundle.putString("duration", String.valueOf(DateUtils.elapsedUnits(SystemClock.elapsedRealtime(), earlyStartTime, 1000)));
                bundle.putString("bywhom", "me");
                AnalyticsTracker.logEvent("Call_Reject", bundle);
            }
        } else if (lastCallState == pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED.swigValue()) {
            CallRecord record = SipManager.getInstance().getCallRecord();
            if (record != null && connectedTime != 0) {
                Bundle bundle = SipManager.buildCallBundle(record);
                long duration = DateUtils.elapsedUnits(SystemClock.elapsedRealtime(), connectedTime, 1000);
                bundle.putString("duration", String.valueOf(duration));
                bundle.putString("credits", String.valueOf(AppRepository.getPoints()));
                bundle.putString("type", "success");
                // Cost is the rate times the started minutes, with any part minute rounded up:
                // rate 5 and 61 seconds give ceil(61/60f) = 2, so cost 10. It is 0 when duration
                // is 0.
                long cost = (long) (SipManager.getInstance().getCallRate() * Math.ceil(duration / 60f));
                bundle.putString("cost", String.valueOf(cost));
                AnalyticsTracker.logEvent("Call_Finish", bundle);
                Bundle consumeBundle = new Bundle();
                consumeBundle.putString("source", "call");
                consumeBundle.putString("vol", String.valueOf(cost));
                AnalyticsTracker.logEvent("Credit_Consume", consumeBundle);
            }
        }
        hangUpCall();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(KeyPressEvent event) {
        try {
            Call call = SipManager.getInstance().getCurrentCall();
            if (call != null) {
                // Sends the pressed key as a DTMF tone on the current call; exceptions from the
                // SIP layer are caught so a failed tone does not crash the screen.
                call.dialDtmf(event.keycode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.mute_layout)
    public void onToggleMute(View view) {
        muted = !muted;
        SipManager.getInstance().setMicrophoneMuted(muted);
        ivMute.setSelected(muted);
    }

    @OnClick(R.id.speaker_layout)
    public void onToggleSpeaker(View view) {
        speakerOn = !speakerOn;
        SipManager.getInstance().setSpeakerphoneOn(speakerOn);
        ivSpeaker.setSelected(speakerOn);
    }

    @OnClick(R.id.show_dial_pad_btn)
    public void onShowDialPadBtnClicked(View view) {
        tvHideDialPad.setVisibility(View.VISIBLE);
        newNumberPad.setVisibility(View.VISIBLE);
        inputLayout.setVisibility(View.VISIBLE);

        callerWrapper.setVisibility(View.GONE);
        dialActionLayout.setVisibility(View.GONE);
        ivAvatar.setVisibility(View.GONE);
        tvCallDuration.setVisibility(View.GONE);
    }

    @OnClick(R.id.tv_hide_dial_pad)
    public void onHideDialPadBtnClicked(View view) {
        tvHideDialPad.setVisibility(View.GONE);
        newNumberPad.setVisibility(View.GONE);
        inputLayout.setVisibility(View.GONE);

        callerWrapper.setVisibility(View.VISIBLE);
        dialActionLayout.setVisibility(View.VISIBLE);
        ivAvatar.setVisibility(View.VISIBLE);
        tvCallDuration.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initViews() {
        ButterKnife.bind(this);
        uiHandler = new Handler();
        Logger.info("onCreate");

        initCall();
    }

    @Override
    public void onBackPressed() {
        // The call goes on unless the user confirms; the negative choice does nothing.
        SingleTitleDialog.create(this, R.string.calling_hangup_tips).setListener(new BaseDialog.ActionListener() {
            @Override
            public void onPositive() {
                hangUpCall();
            }

            @Override
            public void onNegative() {

            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                increaseVolume();
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                decreaseVolume();
                break;
        }
        // The volume keys change the voice-call stream; the event still goes to super.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Opens the call screen, adding a new task when not started from an Activity.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, CallActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Call states are compared by their numeric swig values, so everything below CONFIRMED counts
     * as still setting up. CALLING stamps ringStartTime and logs Call_Make. EARLY stamps
     * earlyStartTime and logs Call_Connect once. CONFIRMED stamps connectedTime and starts the
     * duration ticker.
     */
    private void handleCallState(final CallInfo callInfo) {
        if (callInfo == null) {
            return;
        }
        Logger.info("callState = " + callInfo.getStateText() + " state = " + callInfo.getState().swigValue() + " lastReason = " + callInfo.getLastReason());
        String callState = "";
        if (callInfo.getState().swigValue() < pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED.swigValue()) {
            callState = callInfo.getStateText();
            if (callInfo.getState().swigValue() == pjsip_inv_state.PJSIP_INV_STATE_CALLING.swigValue()) {
                ringStartTime = SystemClock.elapsedRealtime();

                CallRecord record = SipManager.getInstance().getCallRecord();
                if (record != null) {
                    Bundle bundle = SipManager.buildCallBundle(record);
                    bundle.putString("price", String.valueOf(SipManager.getInstance().getCallRate()));
                    bundle.putString("credits", String.valueOf(AppRepository.getPoints()));
                    AnalyticsTracker.logEvent("Call_Make", bundle);
                }
            } else if (callInfo.getState().swigValue() == pjsip_inv_state.PJSIP_INV_STATE_EARLY.swigValue()) {
                earlyStartTime = SystemClock.elapsedRealtime();
                CallRecord record = SipManager.getInstance().getCallRecord();
                // connectLogged keeps Call_Connect to one event even if EARLY is reported more
                // than once.
                if (record != null && ringStartTime != 0 && !connectLogged) {
                    connectLogged = true;
                    Bundle bundle = SipManager.buildCallBundle(record);
                    long duration = DateUtils.elapsedUnits(SystemClock.elapsedRealtime(), ringStartTime, 1000);
                    bundle.putString("duration", String.valueOf(duration));
                    AnalyticsTracker.logEvent("Call_Connect", bundle);
                }
            }
        } else if (callInfo.getState().swigValue() >= pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED.swigValue()) {
            callState = callInfo.getStateText();
            if (callInfo.getState() == pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED) {
                callState = callInfo.getStateText();
                connectedTime = SystemClock.elapsedRealtime();
                Logger.info("callConnectedTime = " + connectedTime);
                tvCallingStatus.setText(R.string.call_state_in_call);
                // Starts the one-second ticker; it keeps running until timersStopped is set.
                uiHandler.post(durationTicker);

                CallRecord record = SipManager.getInstance().getCallRecord();
                if (record != null && earlyStartTime != 0) {
                    Bundle bundle = SipManager.buildCallBundle(record);
                    long duration = DateUtils.elapsedUnits(SystemClock.elapsedRealtime(), earlyStartTime, 1000);
                    bundle.putString("duration", String.valueOf(duration));
                    AnalyticsTracker.logEvent("Call_Start", bundle);
                }
            } else if (callInfo.getState() == pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED) {
                callState = "Call disconnected: " + callInfo.getLastReason();
                // lastCallState still holds the state before the disconnect, because it is only
                // updated at the end of this method. That lets this branch choose between
                // Call_Disconnect with the SIP reason, Call_Reject by the other side, or
                // Call_Finish.
                if (lastCallState == pjsip_inv_state.PJSIP_INV_STATE_CALLING.swigValue()) {
                    String bywhom = callInfo.getLastReason();

                    CallRecord record = SipManager.getInstance().getCallRecord();
                    if (record != null) {
                        Bundle bundle = SipManager.buildCallBundle(record);
                        bundle.putString("reason", bywhom);
                        AnalyticsTracker.logEvent("Call_Disconnect", bundle);
                    }
                } else if (lastCallState == pjsip_inv_state.PJSIP_INV_STATE_EARLY.swigValue()) {
                    CallRecord record = SipManager.getInstance().getCallRecord();
                    if (record != null && earlyStartTime != 0) {
                        Bundle bundle = SipManager.buildCallBundle(record);
                        long duration = DateUtils.elapsedUnits(SystemClock.elapsedRealtime(), earlyStartTime, 1000);
                        bundle.putString("duration", String.valueOf(duration));
                        bundle.putString("bywhom", "other");
                        AnalyticsTracker.logEvent("Call_Reject", bundle);
                    }

                } else if (lastCallState == pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED.swigValue()) {
                    CallRecord record = SipManager.getInstance().getCallRecord();
                    if (record != null && connectedTime != 0) {
                        Bundle bundle = SipManager.buildCallBundle(record);
                        long duration = DateUtils.elapsedUnits(SystemClock.elapsedRealtime(), connectedTime, 1000);
                        bundle.putString("duration", String.valueOf(duration));
                        int credits = AppRepository.getPoints();
                        bundle.putString("credits", String.valueOf(credits));
                        long cost = (long) (SipManager.getInstance().getCallRate() * Math.ceil(duration / 60f));
                        bundle.putString("cost", String.valueOf(cost));
                        // The call counts as interrupted when its cost reaches the credit balance:
                        // credits 20 and cost 20 give "interrupt", and cost 15 gives "success".
                        if (cost >= credits) { //中断
                            bundle.putString("type", "interrupt");
                        } else {
                            bundle.putString("type", "success");
                        }
                        AnalyticsTracker.logEvent("Call_Finish", bundle);
                        Bundle consumeBundle = new Bundle();
                        consumeBundle.putString("source", "call");
                        consumeBundle.putString("vol", String.valueOf(cost));
                        AnalyticsTracker.logEvent("Credit_Consume", consumeBundle);
                    }
                }
                // The hang-up waits one second, so the disconnect text above stays on screen
                // briefly before the detail screen opens.
                messageHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hangUpCall();
                    }
                }, 1000);
            }
        }
        tvCallingStatus.setText(callState);

        // Must be the last step, so the disconnect branch above compares against the previous
        // state and not this one.
        lastCallState = callInfo.getState().swigValue();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Call state update
        if (msg.what == 2) {
            CallInfo callInfo = ((CallInfo) msg.obj);
            currentCallInfo = callInfo;
            handleCallState(callInfo);
            return true;
        }
        return false;
    }

    private void vibrateAlert() {
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            // A pattern of 300 ms on, 100 ms off, 300 ms on, played once because the repeat index
            // is -1.
            vibrator.vibrate(new long[]{300, 100, 300}, -1);
        }
    }

    @SuppressLint("SimpleDateFormat")
    private void updateCallInfoViews() {
        // Shows whole minutes the balance can pay for: 55 points at a rate of 10 give 5.5, floored
        // to 5. The rate must be nonzero.
        remainingMinutes = (int) Math.floor(AppRepository.getPoints() * 1.0 / SipManager.getInstance().getCallRate());
        tvTimeRemaining.setText(getString(R.string.call_time_remaining_alt, remainingMinutes));

        CallRecord record = SipManager.getInstance().getCallRecord();
        if (record != null) {
            tvContactName.setText(PhoneUtils.formatForDisplay(record.getDisplayName()));
        }
    }

    public void hangUpCall() {
        Logger.info("hangUpWithCallDetail...");
        // Disabling the button blocks a second hang-up while this one finishes.
        hangupLayout.setEnabled(false);
        activeHandler = null;
        CallRecord callRecord = SipManager.getInstance().getCallRecord();

        // Duration is saved only when the call was confirmed, and before logout drops the account,
        // whose SIP phone the disconnect releases.
        if (connectedTime > 0 && callRecord != null) {

            // The duration is in whole seconds since the call was confirmed. It is stored on the
            // record, saved, and passed to SipManager before endCall and logout.
            long duration = DateUtils.elapsedUnits(SystemClock.elapsedRealtime(), connectedTime, 1000);
            callRecord.setDuration(duration);
            DataManager.saveCallRecord(callRecord);
            SipManager.getInstance().setLastCallDuration((int) duration);
        }
        SipManager.getInstance().endCall();
        SipManager.getInstance().logout();
        Logger.info("startActivity call detail activity.");
        setResult(RESULT_OK);
        // Sends on whether credit ran out and the last remainingCredits, which stays -1 if the
        // ticker never ran.
        CallDetailNewActivity.startWithRestCredits(this, lowCreditHangup, remainingCredits);
        finish();
    }

    private void increaseVolume() {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            audioManager.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
        }
    }

    private void decreaseVolume() {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            audioManager.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
        }
    }

    private static class PingTask extends AsyncTask<ServersBean, Void, Integer> {

        @Override
        protected Integer doInBackground(ServersBean... serversBeans) {
            // Runs on the thread-pool executor. Only the first server argument is pinged, and the
            // average latency is cut down to an int.
            float avg = PingHelper.getPingLatency(serversBeans[0].getHost());
            Logger.info("sip server ping = " + avg);
            return (int) avg;
        }

        @Override
        protected void onPostExecute(Integer ping) {
            super.onPostExecute(ping);
            Call call = SipManager.getInstance().getCurrentCall();
            if (call != null) {
                try {
                    String dumpWithMedia = call.dump(true, " ");
                    Logger.info("callId = " + call.getId() + " dumpWithMedia = \n\n" + dumpWithMedia + "\n\n");
                    CallRecord record = SipManager.getInstance().getCallRecord();
                    Bundle bundle = SipManager.buildCallBundle(record);
                    bundle.putString("call_id", AppRepository.getSipPhone() + "_" + System.currentTimeMillis());
                    bundle.putString("TX_ping", String.valueOf(ping));
                    CallQualityReporter.report(dumpWithMedia, bundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void pingSipServer() {
        new PingTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, SipManager.getInstance().getServer());
    }

    /**
     * Reschedules itself every minute until the activity is destroyed.
     */
    private Runnable keepAliveTask = new Runnable() {
        // The only effect is rescheduling itself every 60 seconds while timersStopped is false.
        @Override
        public void run() {
            if (!timersStopped) {
                uiHandler.postDelayed(this, 60 * 1000);
            }
        }
    };

    /**
     * Refreshes the call duration and remaining time every second.
     */
    private Runnable durationTicker = new Runnable() {
        @Override
        public void run() {
            if (!timersStopped) {
                updateCallDuration();
                uiHandler.postDelayed(this, 1000L);
            }
        }
    };

    /**
     * Pings the SIP server every 10 seconds.
     */
    private Runnable pingTask = new Runnable() {
        @Override
        public void run() {
            if (!destroyed) {
                pingSipServer();
                uiHandler.postDelayed(this, 10000L);
            }
        }
    };

    @SuppressLint("SimpleDateFormat")
    private void updateCalleeTime() {
        TimeZoneHelper.getCalendarInZone(SipManager.getInstance().getTimeZone());
    }

    private void updateCallDuration() {
        if (connectedTime != 0) {

            long secs = DateUtils.elapsedUnits(SystemClock.elapsedRealtime(),
                    connectedTime, 1000);

            tvCallDuration.setText(TimeFormatter.formatDuration(secs));

            // Runs at 0, 20, 40 seconds and so on, including the first tick.
            if (secs % 20 == 0) {
                Logger.info("20秒更新一次对方时间");
                updateCalleeTime();
            }

            // Heartbeats are sent at 60, 120 and so on, never at 0 seconds.
            if (secs != 0 && secs % 60 == 0) {
                SipManager.getInstance().reportCallHeartBeat();
            }

            int charge = SipManager.getInstance().getCallRate();

            int restCredits = AppRepository.getPoints();
            // The current minute is charged in full: 90 seconds into a call at rate 10 gives (1 +
            // 1) × 10 = 20 credits.
            long consumeCredits = (DateUtils.elapsedUnits(SystemClock.elapsedRealtime(), connectedTime, 60000) + 1) * charge;
            // Integer division first drops any part of a minute's credit: 55 credits at rate 10
            // give 5 × 60 − 90 = 210 seconds left. The charge must be nonzero for this division.
            long restSeconds = restCredits / charge * 60 - secs;

            remainingCredits = (int) (restCredits - consumeCredits);
            remainingMinutes = (int) Math.floor(remainingCredits * 1.0 / charge);

            // When less than a whole minute remains, the label switches from minutes to the
            // seconds count.
            if (remainingMinutes <= 0) {
                tvTimeRemaining.setText(getString(R.string.call_time_remaining_secs_alt, restSeconds));
            } else {
                tvTimeRemaining.setText(getString(R.string.call_time_remaining_alt, remainingMinutes));
            }

            for (long alertCall : alertCalls) {
                if (restSeconds == alertCall) {
                    Logger.info("showAlertSoundAndVibrate");
                    vibrateAlert();
                }
            }

            //如果余额不够，花销大于余额了，就挂断。
            if (restSeconds < 2 && !lowCreditHangup) {
                lowCreditHangup = true;
                onHangUpClicked(null);
            }
        }
    }

    private void initCall() {
        newNumberPad.setAddressWidget(addressText);
        // Removing first keeps a second initCall from starting a duplicate keep-alive chain.
        uiHandler.removeCallbacks(keepAliveTask);
        uiHandler.postDelayed(keepAliveTask, 60 * 1000);

        // From here on, code posting to activeHandler sends its call-state messages to this
        // screen.
        activeHandler = messageHandler;

        Call call = SipManager.currentCall;
        if (call != null) {
            try {
                // Renders a call that is already in progress at once, instead of waiting for its
                // next state message.
                handleCallState(currentCallInfo = call.getInfo());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        updateCallInfoViews();
    }
}
