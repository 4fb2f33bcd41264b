/*
 * Drives one SIP account and at most one outgoing call through pjsua2, and asks the app's HTTP
 * backend for a temporary SIP number, then confirms and releases it. A caller stores a CallRecord
 * and calls login, which creates the endpoint, fetches credentials and builds or updates the
 * account; notifyRegState then sets loggedIn and posts a RegistrationEvent. makeCall dials only
 * when isSipReady holds, and notifyCallState forwards states to CallActivity and cleans up on
 * disconnect. The endpoint, account, config and current call are public statics shared with other
 * classes.
 */
package app.call;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.free.base.bean.ServersBean;
import com.free.base.bean.response.GetSipPhoneResponse;
import com.free.base.helper.util.PreferenceHelper;
import com.free.base.helper.util.Utils;

import event.RegistrationEvent;

import free.call.india.phone.calling.global.main.call.CallActivity;
import free.call.india.phone.calling.global.model.CallRecord;
import free.call.india.phone.calling.global.model.DataManager;

import analytics.AnalyticsTracker;

import net.HttpCallback;

import app.data.AppRepository;
import app.data.NetworkClient;

import app.helper.ResponseParser;
import app.helper.SimInfo;

import java.util.List;
import java.util.Locale;

import app.audio.AudioHelper;

import okhttp3.Request;
import okhttp3.Response;

import org.pjsip.pjsua2.AccountConfig;
import org.pjsip.pjsua2.AuthCredInfo;
import org.pjsip.pjsua2.AuthCredInfoVector;
import org.pjsip.pjsua2.CallInfo;
import org.pjsip.pjsua2.CallOpParam;
import org.pjsip.pjsua2.app.MyAccount;
import org.pjsip.pjsua2.app.MyApp;
import org.pjsip.pjsua2.app.MyAppObserver;
import org.pjsip.pjsua2.app.MyBuddy;
import org.pjsip.pjsua2.app.MyCall;
import org.greenrobot.eventbus.EventBus;
import org.pjsip.pjsua2.app.R;
import org.pjsip.pjsua2.pjsip_inv_state;
import org.pjsip.pjsua2.pjsip_status_code;

import log.Logger;

import app.callback.SipPhoneCallback;

import toast.ToastUtils;

/**
 * login passes this singleton to app.init, so every pjsua2 callback below arrives here.
 */
public class SipManager implements MyAppObserver {

    private static SipManager instance;
    /**
     * Created by the first login and then kept; notifyNetworkChanged checks it for null.
     */
    public static MyApp app;
    public static MyAccount account;
    /**
     * The only call tracked: set by makeCall before dialing, cleared when dialing throws or when
     * notifyCallState sees DISCONNECTED.
     */
    public static MyCall currentCall;
    /**
     * Kept next to account so logout can delete both native objects; when the account already
     * exists, login takes this from account.cfg.
     */
    public static AccountConfig accountConfig;
    /**
     * login sets this to true before registration, and the matching registration result clears it,
     * so it marks a login awaiting its outcome; notifyRegState only posts events while it is set.
     */
    private boolean registered;
    /**
     * True after a successful registration that followed a login; one of the three conditions in
     * isSipReady.
     */
    private boolean loggedIn;
    private String regMessage = "";
    /**
     * Set through setCurrentCallRecord; fetchSipPhone and makeCall do nothing while it is null.
     */
    private CallRecord currentCallRecord;
    private int callRate;

    private SipManager() {
    }

    /**
     * "target" holds the "+<code>" calling code of the number, or null when the number cannot be
     * parsed.
     */
    public static Bundle buildCallBundle(CallRecord record) {
        Bundle bundle = new Bundle();
        String phoneNumber = record.getPhoneNumber();
        bundle.putString("contact", phoneNumber);
        String countryCallingCode = PhoneUtils.getCountryCallingCode(phoneNumber);
        bundle.putString("target", countryCallingCode);
        return bundle;
    }

    /**
     * The URL is built before clearSipPhone, so the request still names the number being released,
     * while local state is cleared whatever the request's outcome. On errcode 0, the server's
     * "points" string replaces the stored points; a missing or non-numeric value is only logged.
     */
    private void deleteSipPhone() {
        String formatUrl = String.format(Locale.US, "m=delsipphone&phone=%s", AppRepository.getSipPhone());
        String url = SimInfo.buildUrl(AppRepository.getBaseUrl(), formatUrl);
        Logger.debug("delSipPhone = " + url);
        AppRepository.clearSipPhone();
        Request request = new Request.Builder().url(url).build();
        NetworkClient.getInstance().getClient().newCall(request).enqueue(new HttpCallback() {
            @Override
            public void onSuccess(Response response) {
                try {
                    String result = ResponseParser.decode(response.body().string());
                    Logger.debug("delSipPhone onSuccess " + result);
                    JSONObject object = JSON.parseObject(result);
                    if (object.containsKey("errcode")) {
                        Integer errorCode = object.getInteger("errcode");
                        if (errorCode == 0) {
                            AppRepository.setPoints(Integer.parseInt(object.getString("points")));
                        }
                    }
                } catch (Exception e) {
                    Logger.debug("delSipPhone onSuccess: " + e.getMessage());
                }
            }

            @Override
            public void onErrorResponse(Response response) {
                Logger.debug("delSipPhone onError code: " + response.code());
            }

            @Override
            public void onFailure(Exception e) {
                Logger.debug("delSipPhone onFail: " + e.getMessage());
            }
        });
    }

    /**
     * Lazily created on first use, with a class lock around the creation.
     */
    public static SipManager getInstance() {
        if (instance == null) {
            synchronized (SipManager.class) {
                if (instance == null) {
                    instance = new SipManager();
                }
            }
        }
        return instance;
    }

    /**
     * Does nothing until login has created the endpoint.
     */
    public static void notifyNetworkChanged() {
        if (app != null) {
            app.handleNetworkChange();
        }
    }

    /**
     * Tells the backend the call connected; the body is logged without ResponseParser.decode, and
     * errors are ignored.
     */
    private void reportCallEstablished() {
        String formatUrl = String.format(Locale.US, "m=connectsipphone&phone=%s", AppRepository.getSipPhone());
        String url = SimInfo.buildUrl(AppRepository.getBaseUrl(), formatUrl);
        Logger.debug("reportCallEstablish = " + url);
        Request request = new Request.Builder().url(url).build();
        NetworkClient.getInstance().getClient().newCall(request).enqueue(new HttpCallback() {
            @Override
            public void onSuccess(Response response) {
                try {
                    String result = response.body().string();
                    Logger.debug("response = " + result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorResponse(Response response) {
            }

            @Override
            public void onFailure(Exception e) {
            }
        });
    }

    /**
     * Switches to MODE_IN_CALL first when AudioHelper asks for it, then sets the mute state;
     * nothing happens without an AudioManager.
     */
    public void setMicrophoneMuted(boolean mute) {
        AudioManager audioManager = (AudioManager) Utils.getApp().getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            if (AudioHelper.shouldUseCallMode()) {
                audioManager.setMode(AudioManager.MODE_IN_CALL);
            }
            audioManager.setMicrophoneMute(mute);
        }
    }

    /**
     * Only the first entry of the JSON list under key_server_list is used; null when the list is
     * missing or empty.
     */
    public ServersBean getServer() {
        String serversStr = PreferenceHelper.getInstance().getString("key_server_list");
        List<ServersBean> serversList = JSON.parseArray(serversStr, ServersBean.class);
        if (serversList != null && !serversList.isEmpty()) {
            return serversList.get(0);
        }
        return null;
    }

    /**
     * The prefix replaces the leading plus when dialing, e.g. "+919876543210" becomes
     * "00919876543210" with the "00" default used when there is no server or its prefix is empty.
     */
    public String getDialPrefix() {
        ServersBean serversBean = getServer();
        String dialPrefix = serversBean != null ? serversBean.getPrefix() : null;
        if (TextUtils.isEmpty(dialPrefix)) dialPrefix = "00";
        return dialPrefix;
    }

    /**
     * Returns before any request when no call record is set, so the callback is never called then.
     * A decoded response with errcode 0 goes to onSuccess, and any other or unparseable response
     * goes to onError; HTTP errors and network failures show a toast and do not reach the
     * callback.
     */
    public void fetchSipPhone(Context context, SipPhoneCallback callback) {
        Logger.debug("currentCallRecord = " + currentCallRecord);
        if (currentCallRecord == null) {
            return;
        }
        String phoneNumber = currentCallRecord.getPhoneNumber();
        String formatUrl = String.format(Locale.ENGLISH, "m=getsipphone&phone=%s", phoneNumber);
        // The referrer code is cleared once the URL is being built, whatever the request's
        // outcome.
        AppRepository.clearReferrerCode();
        String url = SimInfo.buildUrl(AppRepository.getBaseUrl(), formatUrl);
        Request request = new Request.Builder().url(url).tag("http_tag_get_sip_phone").build();
        NetworkClient.getInstance().getClient().newCall(request).enqueue(new HttpCallback() {
            @Override
            public void onSuccess(Response response) {
                try {
                    String resultStr = ResponseParser.decode(response.body().string());
                    Logger.verbose(resultStr);
                    GetSipPhoneResponse result = JSON.parseObject(resultStr, GetSipPhoneResponse.class);
                    if (result != null && result.getErrcode() == 0) {
                        if (callback != null) {
                            callback.onSuccess(result);
                        }
                    } else {
                        if (callback != null) {
                            callback.onError();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onError();
                    }
                }
            }

            @Override
            public void onErrorResponse(Response response) {
                ToastUtils.show(context, R.string.sip_server_login_failed);
            }

            @Override
            public void onFailure(Exception e) {
                ToastUtils.show(context, R.string.sip_server_login_failed);
            }
        });
    }

    /**
     * Hangs up with SIP 603 Decline when a call exists; currentCall stays set until
     * notifyCallState sees DISCONNECTED. Audio is reset even when there is no call.
     */
    public void endCall() {
        Logger.debug("hangupCall...");
        if (currentCall != null) {
            CallOpParam prm = new CallOpParam();
            prm.setStatusCode(pjsip_status_code.PJSIP_SC_DECLINE);
            try {
                currentCall.hangup(prm);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        resetAudio();
    }

    /**
     * Ignores any call whose id differs from currentCall's. The message with what 2 goes to the
     * handler before any cleanup and carries a null CallInfo if getInfo threw, in which case no
     * state action runs. CONFIRMED reports the connect; DISCONNECTED releases the SIP number,
     * deletes the native call and clears currentCall so makeCall can dial again.
     */
    @Override
    public void notifyCallState(MyCall call) {
        if (getCurrentCall() == null) {
            return;
        }
        if (call.getId() != getCurrentCall().getId()) {
            return;
        }
        CallInfo callInfo = null;
        try {
            callInfo = call.getInfo();
            Logger.debug("notifyCallState state = " + callInfo.getStateText());
        } catch (Exception e) {
            e.printStackTrace();
        }
        Handler handler = CallActivity.activeHandler;
        if (handler != null) {
            Message msg = Message.obtain(handler, 2, callInfo);
            msg.sendToTarget();
        }
        if (callInfo != null) {
            if (callInfo.getState() == pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED) {
                reportCallEstablished();
            }
            if (callInfo.getState() == pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED) {
                deleteSipPhone();
                call.delete();
                currentCall = null;
            }
        }
    }

    @Override
    public void notifyRegState(pjsip_status_code code, String reason, int expiration) {
        String msg_str = "";
        Logger.debug("notifyRegState code = " + code + " codeSwigValue = " + code.swigValue() + " reason = " + reason + " expiration = " + expiration);

        if (expiration == 0) {
            msg_str += "Unregistration";
        } else {
            msg_str += "Registration";
        }
        // any 2xx status code means the request succeeded
        if (code.swigValue() / 100 == 2) {
            msg_str += " successful";
        } else {
            msg_str += " failed: " + reason;
            // Only a failure while a login is pending posts registered=false, drops loggedIn and
            // logs the code; other failures just update the message.
            if (isRegistered()) {
                setRegistered(false);
                RegistrationEvent event = new RegistrationEvent();
                event.registered = false;
                EventBus.getDefault().post(event);
                setLoggedIn(false);
                AnalyticsTracker.logEvent("sip", String.valueOf(code));
            }
        }
        Logger.info("msg_str = " + msg_str);
        setRegMessage(msg_str);
        // A successful registration, not an unregistration, while a login is pending sets
        // loggedIn, posts registered=true once and clears the flag, so later refresh successes
        // post nothing.
        if (expiration != 0 && code.swigValue() / 100 == 2 && isRegistered()) {
            setRegistered(false);
            RegistrationEvent event = new RegistrationEvent();
            event.registered = true;
            setLoggedIn(true);
            EventBus.getDefault().post(event);
            AnalyticsTracker.logEvent("sip", "success");
        }
    }

    /**
     * registered is set before the server check, so it stays set when no server is stored and the
     * method returns early. The endpoint is created once; the account is built only on the first
     * successful fetch, and later logins reuse its config and apply it again with modify.
     */
    public void login(Context context) {
        setRegistered(true);
        ServersBean serverBean = getServer();
        Logger.debug("serverBean = " + serverBean);
        if (serverBean == null) {
            if (context != null) {
                ToastUtils.show(context, R.string.sip_server_login_failed);
            }
            return;
        }
        if (app == null) {
            app = new MyApp();
            app.init(this);
        }
        fetchSipPhone(context, new SipPhoneCallback() {
            @Override
            public void onSuccess(GetSipPhoneResponse result) {
                String sipPhone = result.getPhone();
                String sipPassword = result.getPassword();
                AppRepository.setSipPhone(sipPhone);
                if (account == null) {
                    accountConfig = new AccountConfig();
                    // The identity and the registrar share one URI of the form
                    // sip:<phone>@<host>:<finalPort>.
                    String accountId_url = String.format("sip:%s@%s:%s", sipPhone, serverBean.getHost(), serverBean.getFinalPort());
                    if (serverBean.isEnMode()) {
                        accountConfig.setPriority(1);
                    }
                    accountConfig.setIdUri(accountId_url);
                    accountConfig.getRegConfig().setRegistrarUri(accountId_url);
                    AuthCredInfoVector credentials = accountConfig.getSipConfig().getAuthCreds();
                    credentials.clear();
                    if (sipPhone.length() != 0) {
                        // Realm "*" lets this digest credential answer a challenge from any realm,
                        // and data type 0 means a plain-text password; no credential is added for
                        // an empty SIP number.
                        credentials.add(new AuthCredInfo("Digest", "*", sipPhone, 0, sipPassword));
                    }
                    accountConfig.getNatConfig().setIceEnabled(false);
                    accountConfig.getVideoConfig().setAutoTransmitOutgoing(true);
                    accountConfig.getVideoConfig().setAutoShowIncoming(true);
                    account = app.addAcc(accountConfig);
                } else {
                    accountConfig = account.cfg;
                }
                // Clears the previous registration message before the new attempt reports its own.
                SipManager.getInstance().setRegMessage("");
                try {
                    account.modify(accountConfig);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                AnalyticsTracker.logConnect("sip");
            }

            // A failed fetch leaves registered set and loggedIn unchanged.
            @Override
            public void onError() {
            }
        });
    }

    /**
     * Deletes the native account and config and nulls both, which makes isSipReady false; does
     * nothing when no account exists, and leaves registered as it is.
     */
    public void logout() {
        Logger.debug("logoutSipServer");
        if (account != null) {
            account.delete();
            accountConfig.delete();
            account = null;
            accountConfig = null;
            setLoggedIn(false);
        }
    }

    public void makeCall(Context context) {
        // Only the not-ready case shows a toast; a call already in progress, a missing record or a
        // missing server return silently.
        if (!isSipReady()) {
            ToastUtils.show(context, R.string.sip_server_login_failed);
            return;
        }
        if (currentCall != null) {
            return;
        }
        ServersBean serverBean = getServer();
        if (currentCallRecord == null || serverBean == null) {
            return;
        }
        String phoneNumberStart = currentCallRecord.getPhoneNumber();
        // Only the first plus is replaced; a number without one is dialed as stored.
        String phoneNumber = phoneNumberStart.replaceFirst("\\+", getDialPrefix());
        String port;
        // enport is used whenever it is non-empty, otherwise port.
        if (TextUtils.isEmpty(serverBean.getEnport())) {
            port = serverBean.getPort();
        } else {
            port = serverBean.getEnport();
        }
        String destinationUrl = String.format("sip:%s@%s:%s", phoneNumber, serverBean.getHost(), port);
        Logger.debug("destinationUrl = " + destinationUrl);
        MyCall tmpCall = new MyCall(account, -1);
        CallOpParam callOpParam = new CallOpParam(false);
        // currentCall is set before dialing, so state callbacks from makeCall find a current call
        // to match.
        currentCall = tmpCall;
        try {
            tmpCall.makeCall(destinationUrl, callOpParam);
        } catch (Exception error) {
            error.printStackTrace();
            tmpCall.delete();
            currentCall = null;
            return;
        }
        // The call screen opens and the record is saved only when dialing did not throw.
        CallActivity.start(Utils.getApp());
        DataManager.saveCallRecord(currentCallRecord);
    }

    /**
     * Sends a keep-alive for the current SIP number; the decoded response is only logged and
     * failures are ignored, and how often it runs is up to the caller.
     */
    public void reportCallHeartBeat() {
        String formatUrl = String.format(Locale.US, "m=reportsipphone&phone=%s", AppRepository.getSipPhone());
        String url = SimInfo.buildUrl(AppRepository.getBaseUrl(), formatUrl);
        Logger.debug("reportCallingHeartBeat = " + url);
        Request request = new Request.Builder().url(url).tag("tag_report_calling_heart_beat").build();
        NetworkClient.getInstance().getClient().newCall(request).enqueue(new HttpCallback() {
            @Override
            public void onSuccess(Response response) {
                try {
                    String result = ResponseParser.decode(response.body().string());
                    Logger.debug("reportCallingHeartBeat response = " + result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorResponse(Response response) {
            }

            @Override
            public void onFailure(Exception e) {
            }
        });
    }

    /**
     * Routes audio away from the speaker and unmutes the microphone, keeping call mode when
     * AudioHelper asks for it.
     */
    public void resetAudio() {
        AudioManager audioManager = (AudioManager) Utils.getApp().getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            if (AudioHelper.shouldUseCallMode()) {
                audioManager.setMode(AudioManager.MODE_IN_CALL);
            }
            audioManager.setSpeakerphoneOn(false);
            audioManager.setMicrophoneMute(false);
        }
    }

    /**
     * Applies the same call-mode switch as setMicrophoneMuted before changing speaker routing.
     */
    public void setSpeakerphoneOn(boolean on) {
        AudioManager audioManager = (AudioManager) Utils.getApp().getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null){
            if (AudioHelper.shouldUseCallMode()) {
                audioManager.setMode(AudioManager.MODE_IN_CALL);
            }
            audioManager.setSpeakerphoneOn(on);
        }
    }

    public void setRegMessage(String message) {
        regMessage = message;
    }

    public void setRegistered(boolean registered) {
        this.registered = registered;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public MyCall getCurrentCall() {
        return currentCall;
    }

    public CallRecord getCallRecord() {
        return currentCallRecord;
    }

    public int getCallRate() {
        return callRate;
    }

    /**
     * The time zone and last call duration live in preferences and persist, unlike the in-memory
     * fields above.
     */
    public String getTimeZone() {
        return PreferenceHelper.getInstance().getString("key_current_tz");
    }

    public int getLastCallDuration() {
        return PreferenceHelper.getInstance().getInt("key_last_call_duration");
    }

    public boolean isRegistered() {
        return registered;
    }

    /**
     * The buddy, network-change and media callbacks do nothing, and incoming calls are only
     * logged.
     */
    @Override
    public void notifyBuddyState(MyBuddy buddy) {

    }

    @Override
    public void notifyChangeNetwork() {

    }

    @Override
    public void notifyIncomingCall(MyCall call) {
        Logger.debug("notifyIncomingCall call = " + call);
    }

    @Override
    public void notifyCallMediaState(MyCall call) {

    }

    /**
     * Needs a successful registration plus an existing account and config; logout removes the
     * latter two.
     */
    public boolean isSipReady() {
        return loggedIn && account != null && accountConfig != null;
    }

    public void setCurrentCallRecord(CallRecord currentCallRecord) {
        this.currentCallRecord = currentCallRecord;
    }

    public void setCallRate(int callRate) {
        this.callRate = callRate;
    }

    public void setTimeZone(String timeZone) {
        PreferenceHelper.getInstance().putString("key_current_tz", timeZone);
    }

    public void setLastCallDuration(int callDuration) {
        PreferenceHelper.getInstance().putInt("key_last_call_duration", callDuration);
    }
}
