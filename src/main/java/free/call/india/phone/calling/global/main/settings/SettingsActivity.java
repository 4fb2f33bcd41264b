/*
 * Settings screen that ties six switches to stored preferences and repository flags, and re-reads
 * them in refreshSettings on every resume and after each caller-id server reply. Taps reach
 * onClick, which writes the new switch state to storage. The two caller-id switches instead go
 * through toggleVerifyPhone and applyCallerId, where the stored flag changes only after the server
 * accepts the update. A debug dialog opens after three taps within about three seconds on a view
 * that calls checkIfShowDebugInfo, and its fields write debug values to storage as they are
 * edited. The account row opens either an account page or a transfer page, depending on whether a
 * Firebase user exists.
 */
package free.call.india.phone.calling.global.main.settings;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.alibaba.fastjson.JSON;
import com.free.base.helper.util.DateUtils;
import com.free.base.helper.util.PreferenceHelper;

import free.call.india.phone.calling.global.receiver.CheckInReceiver;
import free.call.india.phone.calling.global.service.BackgroundService;

import toast.ToastUtils;

import app.helper.DeviceIdHelper;
import app.helper.IntentActionUtils;

import org.pjsip.pjsua2.app.R;

import log.Logger;

import ui.BaseActivity;

import analytics.AnalyticsTracker;

import country.CountryProvider;

import callback.SipVerifyCallback;

import app.data.AppRepository;

import app.call.PhoneUtils;
import app.call.SipManager;

public class SettingsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * phoneVerifySwitch and callerIdSwitch both show the same stored caller-id flag. Each of the
     * other four maps to one preference key or repository flag.
     */
    private SwitchCompat phoneVerifySwitch;
    private SwitchCompat dialpadToneSwitch;
    private SwitchCompat proximitySensorSwitch;
    private SwitchCompat callerIdSwitch;
    private SwitchCompat checkInSwitch;
    private SwitchCompat spinWheelSwitch;

    private TextView phoneNumberLabel;
    private TextView phoneNumberView;

    private TextView accountView;
    private TextView transferAccountView;

    /**
     * clickCount grows by one per tap, and clickCount % 3 picks the slot in clickTimes. The array
     * therefore holds the epoch-millisecond times of the current group of three taps.
     */
    private int clickCount;
    private long[] clickTimes = new long[3];

    /**
     * Action of the launching intent, read once in initViews to decide whether to start caller-id
     * verification straight away.
     */
    private String intentAction;

    public SettingsActivity() {
        super(R.layout.activity_settings);
    }

    /**
     * Runs after a tap has already flipped the switch, so isChecked is the requested new value.
     * With a verified number, that value goes to applyCallerId. Without one, the switch is
     * unchecked again and SetPhoneActivity opens so a number can be set first.
     */
    private void toggleVerifyPhone() {
        String verifiedPhoneNumber = AppRepository.getVerifiedPhoneNumber();
        Logger.log("verifiedPhoneNumber = " + verifiedPhoneNumber);
        if (!TextUtils.isEmpty(verifiedPhoneNumber)) {
            // verified: apply the caller id switch
            if (phoneVerifySwitch.isChecked()) {
                applyCallerId(true);
            } else {
                applyCallerId(false);
            }
        } else {
            // not verified: ask for a phone number first
            phoneVerifySwitch.setChecked(false);
            SetPhoneActivity.start(this);
        }
    }

    /**
     * Both the SIP number and a verified number are required. If either is missing, a toast is
     * shown and no request is made. The stored caller-id flag changes only after the server
     * confirms; otherwise the switches go back to the stored flag.
     */
    private void applyCallerId(boolean on) {
        String sipNumber = AppRepository.getSipNumber();
        if (TextUtils.isEmpty(sipNumber)) {
            ToastUtils.showText(this, "sip number is null, please restart app.");
            // The early returns still refresh, so a tap that could not be sent is undone on
            // screen.
            refreshSettings();
            return;
        }
        String verifiedPhoneNumber = AppRepository.getVerifiedPhoneNumber();
        if (TextUtils.isEmpty(verifiedPhoneNumber)) {
            ToastUtils.showText(this, "verified phone number is null, please verify your phone number.");
            refreshSettings();
            return;
        }
        // The loading indicator is dismissed in both callbacks below, and again in onDestroy if
        // the screen closes first.
        showLoadingCancelable(false);
        // Turning on sends the verified number. Turning off sends a string made of two
        // double-quote characters in place of the number.
        CountryProvider.getInstance().updateCallerId(sipNumber, on ? verifiedPhoneNumber : "\"\"", new SipVerifyCallback() {
            @Override
            public void onFailure() {
                dismissLoading();
                ToastUtils.showText(SettingsActivity.this, "switch startActivity caller id failed.");
                refreshSettings();
            }

            @Override
            public void onSuccess() {
                dismissLoading();
                // The flag is stored before refreshSettings runs, so both caller-id switches show
                // the confirmed value.
                AppRepository.setShowCallerId(on);
                refreshSettings();
            }
        });
    }

    /**
     * Writes the same value under two preference keys, so the two ads debug flags stay equal.
     */
    private static void onAdsDebugToggled(CompoundButton buttonView, boolean isChecked) {
        PreferenceHelper.getInstance().putBoolean("key_enable_ads_debug_mode", isChecked);
        PreferenceHelper.getInstance().putBoolean("key_ads_global_debug", isChecked);
    }

    /**
     * Stores only the flag shown by the force_enable_vos_encrypt switch.
     */
    private static void onForceVosEncryptToggled(CompoundButton buttonView, boolean isChecked) {
        AppRepository.setForceEnableVosEncrypt(isChecked);
    }

    /**
     * Builds a text dump of referrer, country, IP lookup, server and reward settings, then shows
     * it in a dialog with two switches and two text fields that write straight to storage. Lookups
     * that may throw are wrapped, so a failure drops only their lines. The outer catch swallows
     * any other exception, and then no dialog is shown.
     */
    private void showDebugInfo() {
        try {
            StringBuilder sb = new StringBuilder();
            // This line is fixed text and is not read from the build configuration.
            sb.append("BuildConfig.DEBUG = false");
            sb.append("\n");
            sb.append("referrer = " + AppRepository.getReferrerCode());
            sb.append("\n");
            try {
                sb.append("\nSIM countryISO = " + PhoneUtils.getSimCountryCode());
            } catch (Exception e) {
                e.printStackTrace();
            }
            sb.append("\nDevice Locale countryCode = " + PhoneUtils.getLocaleCountry());

            try {
                sb.append("\nIpInfo = " + JSON.toJSONString(AppRepository.getIpInfo()));
                sb.append("\n");
                sb.append("\nIpApi = " + JSON.toJSONString(AppRepository.getIpApiInfo()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            sb.append("\n\n");
            sb.append("defaultServer = " + JSON.toJSONString(SipManager.getInstance().getServer())).append("\n\n")
                    .append(TextUtils.concat("maxRate = ", String.valueOf(PreferenceHelper.getInstance().getFloat("key_max_rate")))).append("\n")
                    .append(TextUtils.concat("inviteCode = ", PreferenceHelper.getInstance().getString("key_invite_code"))).append("\n")
                    .append(TextUtils.concat("maxWheel = ", String.valueOf(PreferenceHelper.getInstance().getInt("key_fortune_wheel_limit_number")))).append("\n")
                    .append(TextUtils.concat("phoneNumber = ", AppRepository.getVerifiedPhoneNumber())).append("\n")
                    .append(TextUtils.concat("rewardPoints = ", String.valueOf(AppRepository.getRewardPoints()))).append("\n")
                    .append(TextUtils.concat("wheelPoints = ", String.valueOf(AppRepository.getWheelPoints()))).append("\n")
                    .append(TextUtils.concat("interval = ", String.valueOf(AppRepository.getWheelInterval()))).append("\n")
                    .append(TextUtils.concat("maxAdClicks = ", String.valueOf(AppRepository.getMaxAdClicks()))).append("\n")
                    .append(TextUtils.concat("minVersion = ", String.valueOf(AppRepository.getMinVersion()))).append("\n");
            // With a non-null root, View.inflate attaches the layout to the new FrameLayout and
            // returns that FrameLayout. The FrameLayout is searched for the child views below and
            // becomes the dialog content.
            View serverSettingView = View.inflate(this, R.layout.dialog_debug_info, new FrameLayout(this));
            TextView debugInfo = serverSettingView.findViewById(R.id.debug_info);
            debugInfo.setText(sb.toString());
            Switch enableAdsDebugView = serverSettingView.findViewById(R.id.enable_ads_debug_mode);
            enableAdsDebugView.setChecked(PreferenceHelper.getInstance().getBoolean("key_enable_ads_debug_mode"));
            enableAdsDebugView.setOnCheckedChangeListener((buttonView, isChecked) -> onAdsDebugToggled(buttonView, isChecked));
            Switch forceEnableVosView = serverSettingView.findViewById(R.id.force_enable_vos_encrypt);
            forceEnableVosView.setChecked(AppRepository.isForceEnableVosEncrypt());
            forceEnableVosView.setOnCheckedChangeListener((buttonView, isChecked) -> onForceVosEncryptToggled(buttonView, isChecked));

            EditText maxAdClicksDebug = serverSettingView.findViewById(R.id.max_ad_clicks);
            int maxAdClicks = AppRepository.getMaxAdClicksDebug();
            // A stored -1 leaves the field empty rather than showing -1.
            if (maxAdClicks != -1) {
                maxAdClicksDebug.setText(String.valueOf(maxAdClicks));
            }
            maxAdClicksDebug.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    try {
                        String text = s.toString().trim();
                        // Empty text is ignored, so clearing the field keeps the last stored
                        // value. Text that is not a number makes parseInt throw; the catch leaves
                        // storage unchanged.
                        if (!TextUtils.isEmpty(text)) {
                            AppRepository.setMaxAdClicksDebug(Integer.parseInt(text));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            EditText forbiddenTimeDebug = serverSettingView.findViewById(R.id.forbidden_time);
            long forbiddenTime = AppRepository.getForbiddenTime();
            if (forbiddenTime != -1) {
                try {
                    // Stored in milliseconds but shown in whole minutes: 300000 becomes 300000 /
                    // 60 / 1000 = 5.
                    forbiddenTimeDebug.setText(String.valueOf(forbiddenTime / 60 / 1000));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            forbiddenTimeDebug.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    try {
                        String text = s.toString().trim();
                        if (!TextUtils.isEmpty(text)) {
                            // Entered minutes are converted back to milliseconds with int
                            // arithmetic, e.g. 5 becomes 5 * 60 * 1000 = 300000.
                            AppRepository.setForbiddenTime(Integer.parseInt(text) * 60 * 1000);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            AlertDialog.Builder b = new AlertDialog.Builder(this, R.style.Theme_AlertDialog);
            b.setTitle("Debug Info");
            b.setView(serverSettingView);
            // The null listener makes OK only close the dialog; every edit was already stored as
            // it was made.
            b.setPositiveButton("OK", null);
            b.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void start(Activity context) {
        context.startActivity(new Intent(context, SettingsActivity.class));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reading stored state on each resume picks up changes made while this screen was
        // paused.
        refreshSettings();
    }

    /**
     * Called from onResume and from every caller-id outcome, including the early returns in
     * applyCallerId. It brings the switches and the phone-number row back in line with storage.
     */
    private void refreshSettings() {
        // These checks only ever turn a switch on. A stored false leaves the switch in whatever
        // state it already has. The caller-id switch always follows its stored flag.
        if (PreferenceHelper.getInstance().getBoolean("key_dialpad_tone", true)) {
            // The dialpad tone counts as on when its key was never written. The proximity key uses
            // the getter's own default.
            dialpadToneSwitch.setChecked(true);
        }
        if (PreferenceHelper.getInstance().getBoolean("key_proximity_sensor")) {
            proximitySensorSwitch.setChecked(true);
        }

        callerIdSwitch.setChecked(AppRepository.isShowCallerId());
        String verifiedPhoneNumber = AppRepository.getVerifiedPhoneNumber();
        phoneNumberView.setText(PhoneUtils.toInternational(verifiedPhoneNumber));
        // With a verified number, the verify switch mirrors the caller-id flag. Without one it is
        // forced off, while callerIdSwitch above still shows the stored flag.
        if (!TextUtils.isEmpty(verifiedPhoneNumber)) {
            // verified
            phoneNumberLabel.setText(R.string.settings_display_phone_number);
            phoneNumberView.setVisibility(View.VISIBLE);
            boolean isShowCallerId = AppRepository.isShowCallerId();
            phoneVerifySwitch.setChecked(isShowCallerId);
        } else {
            phoneVerifySwitch.setChecked(false);
        }

        checkInSwitch.setChecked(AppRepository.isCheckInNotificationOn());
        // Spin-wheel notifications count as on when their key was never written.
        if (PreferenceHelper.getInstance().getBoolean("key_spin_wheel_notification", true)) {
            spinWheelSwitch.setChecked(true);
        }
    }

    // Shows the debug dialog after three clicks within three seconds.
    public void checkIfShowDebugInfo(View view) {
        // For example, clickCount values 0, 1 and 2 write slots 0, 1 and 2. After the third
        // increment clickCount is 3, so the group is judged below and the slots are cleared for
        // the next three taps.
        int index = clickCount % 3;
        clickTimes[index] = System.currentTimeMillis();
        clickCount++;
        long timeSpan = 0L;
        // Slots are cleared after each group, so slot 2 is non-zero only on the third tap of a
        // group. Earlier taps leave timeSpan at 0.
        if (clickTimes[0] > 0 && clickTimes[2] > clickTimes[0]) {
            timeSpan = DateUtils.elapsedUnits(clickTimes[2], clickTimes[0], 1000);
        }
        Logger.debug("clickCount = " + clickCount
                + "\ntimeSpan = " + timeSpan
                + "\nclickTimes = " + clickTimes[0] + " " + clickTimes[1] + " " + clickTimes[2]);
        if (clickCount % 3 == 0) {
            // elapsedUnits is given a unit of 1000 and compared with 3, so slot 2 must fall within
            // about three seconds of slot 0.
            if (clickTimes[2] != 0 && timeSpan <= 3) {
                showDebugInfo();
            }
            // reset
            clickTimes[0] = 0;
            clickTimes[1] = 0;
            clickTimes[2] = 0;
        }
    }

    @Override
    protected void initViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar supportActionBar = getSupportActionBar();
        if (null != supportActionBar) {
            supportActionBar.setDisplayShowTitleEnabled(false);
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setDisplayShowHomeEnabled(true);
        }

        TextView titleView = findViewById(R.id.title_view);
        titleView.setText(R.string.settings);

        phoneNumberLabel = findViewById(R.id.settings_phone_number_label);
        phoneNumberView = findViewById(R.id.settings_phone_number);

        phoneVerifySwitch = findViewById(R.id.settings_phone_verify);
        dialpadToneSwitch = findViewById(R.id.settings_dialpad_tone);
        proximitySensorSwitch = findViewById(R.id.settings_proximity_sensor);
        callerIdSwitch = findViewById(R.id.settings_caller_id);
        checkInSwitch = findViewById(R.id.settings_check_in);
        spinWheelSwitch = findViewById(R.id.settings_spin_wheel);

        phoneVerifySwitch.setOnClickListener(this);
        dialpadToneSwitch.setOnClickListener(this);
        proximitySensorSwitch.setOnClickListener(this);
        callerIdSwitch.setOnClickListener(this);
        checkInSwitch.setOnClickListener(this);
        spinWheelSwitch.setOnClickListener(this);

        findViewById(R.id.about_us).setOnClickListener(this);

        // With this action the switch is checked first, so toggleVerifyPhone reads it as a request
        // to turn caller id on.
        intentAction = getIntent().getAction();
        if(TextUtils.equals(intentAction, IntentActionUtils.buildAction(".OPEN_SETTING_VERIFY_ACTION"))){
            // The action asks to turn caller id on, as a tap on the still unchecked switch does.
            phoneVerifySwitch.setChecked(true);
            // Without a verified number this unchecks the switch and opens SetPhoneActivity; with
            // one it sends the caller-id request right away.
            toggleVerifyPhone();
        }
        findViewById(R.id.privacy_policy_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPrivacyPolicy();
            }
        });
        accountView = findViewById(R.id.account);
        transferAccountView = findViewById(R.id.transfer_account);
        // A signed-in Firebase user gets the account page; otherwise the transfer page is offered.
        // Only the visible view gets a click listener.
        if(DeviceIdHelper.getFirebaseUser() != null){
            accountView.setVisibility(View.VISIBLE);
            transferAccountView.setVisibility(View.GONE);
            accountView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AccountActivity.start(SettingsActivity.this);
                }
            });
        }else{
            accountView.setVisibility(View.GONE);
            transferAccountView.setVisibility(View.VISIBLE);
            transferAccountView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TransferAccountActivity.start(SettingsActivity.this);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Each switch is read after its tap has flipped it, so isChecked is the new value to act
        // on.
        int id = v.getId();
        if (id == R.id.settings_phone_verify) {
            toggleVerifyPhone();
        } else if (id == R.id.settings_caller_id) {
            // The same caller-id flag as the verify switch.
            phoneVerifySwitch.setChecked(callerIdSwitch.isChecked());
            // toggleVerifyPhone may uncheck the verify switch when no number is verified. Copying
            // its state back keeps callerIdSwitch from showing on without a number.
            toggleVerifyPhone();
            callerIdSwitch.setChecked(phoneVerifySwitch.isChecked());
        } else if (id == R.id.settings_dialpad_tone) {
            boolean on = dialpadToneSwitch.isChecked();
            AnalyticsTracker.logEventWithParam("Settings_DialpadTones","setto",on?"on":"off");
            PreferenceHelper.getInstance().putBoolean("key_dialpad_tone", on);
        } else if (id == R.id.settings_proximity_sensor) {
            boolean on = proximitySensorSwitch.isChecked();
            AnalyticsTracker.logEventWithParam("Settings_ProximitySensor","setto",on?"on":"off");
            PreferenceHelper.getInstance().putBoolean("key_proximity_sensor", on);
        } else if (id == R.id.settings_check_in) {
            boolean on = checkInSwitch.isChecked();
            AppRepository.setCheckInNotificationSwitch(on);
            // The flag is stored first; turning on then schedules the hourly check-in alarm, and
            // turning off cancels it.
            if(on){
                CheckInReceiver.scheduleHourlyAlarm(this);
            }else{
                CheckInReceiver.cancelHourlyAlarm(this);
            }
        } else if (id == R.id.settings_spin_wheel) {
            boolean on = spinWheelSwitch.isChecked();
            // Only turning off acts at once, by stopping the foreground service; turning on just
            // stores the flag.
            if(!on){
                BackgroundService.stopForegroundService(this);
            }
            PreferenceHelper.getInstance().putBoolean("key_spin_wheel_notification", on);
        } else if (id == R.id.about_us) {
            AnalyticsTracker.logEvent("Settings_AboutUs");
            AboutActivity.start(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a loading indicator that a pending caller-id request may still be showing when
        // the screen closes.
        dismissLoading();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Clears the pending-refresh flag before leaving through the toolbar up button. A
            // system back press does not pass through this method.
            CountryProvider.getInstance().setPendingRefresh(false);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
