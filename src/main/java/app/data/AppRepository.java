/*
 * Keeps the app's settings and cached server data in a key-value preference store, mostly as JSON
 * strings written and read with fastjson, and sends three kinds of HTTP requests (invite rank,
 * rates, add points) through the OkHttp client shared by NetworkClient. Each request URL is built
 * from the stored base URL, and each response body is decoded by ResponseParser before JSON
 * parsing. Results go to caller callbacks as success or error codes. A ban record is kept as
 * ForbiddenBean JSON and counted down on the boot clock: saveMsgBean can start it, and
 * checkForbiddenState extends or ends it. Two IP-lookup results are cached, each with its own save
 * time, and the newer one supplies the cached country code.
 */
package app.data;

import app.helper.AssetReader;
import app.helper.DialPlanProvider;
import app.helper.PhoneHelper;
import app.helper.ResponseParser;
import app.helper.SimInfo;

import net.HttpCallback;
import net.InviteRankCallback;
import net.RatesCallback;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.free.base.bean.AdsConfig;
import com.free.base.bean.DialPlan;
import com.free.base.bean.ForbiddenBean;
import com.free.base.bean.GameConfig;
import com.free.base.bean.IpApiBean;
import com.free.base.bean.IpInfo;
import com.free.base.bean.MsgBean;
import com.free.base.bean.response.InviteRankResponse;
import com.free.base.bean.response.PointsResponse;
import com.free.base.bean.response.RatesResponse;
import com.free.base.guide.GuideActivity;
import com.free.base.helper.util.AppInfoHelper;
import com.free.base.helper.util.PreferenceHelper;
import com.free.base.helper.util.Utils;

import event.SaveDataEvent;
import analytics.AnalyticsTracker;
import org.greenrobot.eventbus.EventBus;
import log.Logger;
import callback.PointsCallback;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Nearly every member is static; only addPoints, addPointsWithoutTag, getDialPlan and setDialPlan
 * need the object returned by getInstance.
 */
public class AppRepository {

    /**
     * Created by the first getInstance call and reused for the rest of the process.
     */
    private static AppRepository instance;

    /**
     * Only returned by getPrefsName; every read and write in this class goes through
     * PreferenceHelper instead.
     */
    private static final String KEY_SP_NAME = "spUtils";

    /**
     * Held in memory only: getDialPlan fills it from PhoneHelper's default while it is null, and
     * setDialPlan replaces it without saving anything.
     */
    private DialPlan dialPlan;

    /**
     * Write-once: the date is stored only while the stored value reads back as -1, so a later call
     * cannot replace the first login date.
     */
    public static void setFirstLoginDate(long firstLoginDate) {
        long loginTime = getFirstLoginDate();
        if (loginTime != -1) return;
        PreferenceHelper.getInstance().putLong("key_first_login_date", firstLoginDate);
    }

    /**
     * Returns null when nothing is stored or parsing throws. The JSON is parsed as a raw Map, so
     * the declared List<String> values are not checked at runtime.
     */
    public static Map<String, List<String>> getInviteCountryPoints() {
        try {
            String json = PreferenceHelper.getInstance().getString("key_invite_country_points");
            if (!TextUtils.isEmpty(json)) {
                return JSON.parseObject(json, Map.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * onStart runs on the calling thread before the request is queued; the outcome later reaches
     * onSuccess or onError.
     */
    public static void requestInviteRank(final String sip, final InviteRankCallback callback) {
        if (callback != null) {
            callback.onStart();
        }

        // sip is put into the query as given, so sip 1001 gives m=invite&sip=1001, appended to the
        // stored base URL by SimInfo.buildUrl.
        String url = SimInfo.buildUrl(getBaseUrl(), String.format("m=invite&sip=%s", sip));
        Request request = new Request.Builder().url(url).build();
        // enqueue is asynchronous, so this method returns before any callback method runs.
        NetworkClient.getInstance().getClient().newCall(request).enqueue(new HttpCallback() {
            @Override
            public void onSuccess(Response response) {
                try {
                    // The body is read once as text and decoded before parsing. Any exception
                    // here, such as a missing body or bad JSON, is reported as code -2 with the
                    // exception's message.
                    String json = response.body().string();
                    String content = ResponseParser.decode(json);
                    Logger.info("result = " + content);

                    final InviteRankResponse inviteRankResponse = JSON.parseObject(content, InviteRankResponse.class);
                    if (callback != null) {
                        callback.onSuccess(inviteRankResponse);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onError("-2", e.getMessage());
                    }
                }
            }

            @Override
            public void onErrorResponse(Response response) {
                // The body object is logged, not its text; the callback gets the HTTP status code
                // as a string together with the status message.
                Logger.debug("error = " + response.body());
                if (callback != null) {
                    callback.onError(String.valueOf(response.code()), response.message());
                }
            }

            @Override
            public void onFailure(Exception e) {
                // Transport failures, where no response arrived, are reported as code -3.
                if (callback != null) {
                    callback.onError("-3", e.getMessage());
                }
            }
        });
    }

    /**
     * Null when nothing is cached or the stored JSON cannot be parsed.
     */
    public static IpApiBean getIpApiInfo() {
        String data = PreferenceHelper.getInstance().getString("key_ip_api_info");
        if (!TextUtils.isEmpty(data)) {
            try {
                return JSON.parseObject(data, IpApiBean.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Chooses whichever lookup was saved more recently, using the timestamps written by saveIpInfo
     * and saveIpApiInfo. With IpInfo saved at 1000 and IpApiBean at 900, the IpInfo country is
     * used. A tie goes to the IpApiBean record. If the chosen record is absent, the result is null
     * even when the other record exists, and any parse or getter exception also gives null.
     */
    public static String getCachedCountryCode() {
        try {
            long ipInfoTimestamp = PreferenceHelper.getInstance().getLong("key_ip_info_timestamp");
            long ipApiInfoTimestamp = PreferenceHelper.getInstance().getLong("key_ip_api_info_timestamp");
            if (ipInfoTimestamp > ipApiInfoTimestamp) {
                String data = PreferenceHelper.getInstance().getString("key_ip_info");
                if (!TextUtils.isEmpty(data)) {
                    IpInfo ipInfo = JSON.parseObject(data, IpInfo.class);
                    return ipInfo.getCountry();
                }
            } else {
                String data = PreferenceHelper.getInstance().getString("key_ip_api_info");
                if (!TextUtils.isEmpty(data)) {
                    IpApiBean ipApiInfo = JSON.parseObject(data, IpApiBean.class);
                    return ipApiInfo.getCountryCode();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Null when nothing is cached or the stored JSON cannot be parsed.
     */
    public static IpInfo getIpInfo() {
        String data = PreferenceHelper.getInstance().getString("key_ip_info");
        if (!TextUtils.isEmpty(data)) {
            try {
                return JSON.parseObject(data, IpInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static void setHomeDefaultCountryCode(String countryCode) {
        // Null and empty codes are ignored, so this method never clears a stored default.
        if (!TextUtils.isEmpty(countryCode)) {
            PreferenceHelper.getInstance().putString("home_default_country_code", countryCode);
        }
    }

    public static void saveInviteCountryPoints(Map<String, List<String>> map) {
        try {
            // If serialising fails, the exception is only printed and the previously stored value
            // stays.
            String json = JSON.toJSONString(map);
            PreferenceHelper.getInstance().putString("key_invite_country_points", json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static int getMaxAdClicks() {
        // A debug override wins whenever it reads back as anything but -1; otherwise the stored
        // limit is used, with 10 passed as the default.
        int debug = getMaxAdClicksDebug();
        if (debug != -1) {
            return debug;
        }
        return PreferenceHelper.getInstance().getInt("key_max_ad_clicks", 10);
    }

    public static void addInvitePoints(int points) {
        // Zero or negative amounts change nothing and log no event. A stored 30 plus 20 stores 50
        // and logs Credit_Produce with source invite and vol 20.
        if (points > 0) {
            int total = getInvitePoints() + points;
            PreferenceHelper.getInstance().putInt("key_invite_points", total);

            Bundle bundle = new Bundle();
            bundle.putString("source", "invite");
            bundle.putString("vol", String.valueOf(points));
            AnalyticsTracker.logEvent("Credit_Produce", bundle);
        }
    }

    public static void saveIpApiInfo(IpApiBean info) {
        try {
            String data = JSON.toJSONString(info);
            PreferenceHelper.getInstance().putString("key_ip_api_info", data);
            // The wall-clock save time lets getCachedCountryCode pick the newer lookup and lets
            // needCountryCheck measure its age.
            PreferenceHelper.getInstance().putLong("key_ip_api_info_timestamp", System.currentTimeMillis());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void saveIpInfo(IpInfo info) {
        try {
            String data = JSON.toJSONString(info);
            PreferenceHelper.getInstance().putString("key_ip_info", data);
            // Same timestamp rule as saveIpApiInfo, under the IpInfo keys.
            PreferenceHelper.getInstance().putLong("key_ip_info_timestamp", System.currentTimeMillis());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any parse exception gives null.
     */
    public static MsgBean getMsgBean() {
        try {
            String data = PreferenceHelper.getInstance().getString("key_msg_bean");
            return JSON.parseObject(data, MsgBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void saveMsgBean(MsgBean msgBean) {
        if (msgBean != null) {
            try {
                String json = JSON.toJSONString(msgBean);
                PreferenceHelper.getInstance().putString("key_msg_bean", json);
                // The message is saved first, so isMsgLocked sees the new lock flag and the
                // outcome depends only on checkForbiddenState. That call may itself update or
                // clear stored ban data before a new ban is started here.
                if (msgBean.isLockType() && !isMsgLocked()) {
                    startForbidden();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Follows the same callback and error-code pattern as requestInviteRank. A null or empty
     * country code is sent as an empty iso parameter.
     */
    public static void requestRates(final String countryCode, final RatesCallback callback) {
        if (callback != null) {
            callback.onStart();
        }

        String iso = countryCode;
        if (TextUtils.isEmpty(countryCode)) {
            iso = "";
        }

        String url = SimInfo.buildUrl(getBaseUrl(), String.format("m=rates&iso=%s", iso));
        Request request = new Request.Builder().url(url).build();
        NetworkClient.getInstance().getClient().newCall(request).enqueue(new HttpCallback() {
            @Override
            public void onSuccess(Response response) {
                try {
                    String json = response.body().string();
                    String content = ResponseParser.decode(json);

                    final RatesResponse ratesResponse = JSON.parseObject(content, RatesResponse.class);
                    if (callback != null) {
                        callback.onSuccess(ratesResponse);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onError("-2", e.getMessage());
                    }
                }
            }

            @Override
            public void onErrorResponse(Response response) {
                if (callback != null) {
                    callback.onError(String.valueOf(response.code()), response.message());
                }
            }

            @Override
            public void onFailure(Exception e) {
                if (callback != null) {
                    callback.onError("-3", e.getMessage());
                }
            }
        });
    }

    /**
     * Tries three sources in order and keeps the first non-empty result: the SIM country from
     * TelephonyManager, then SimInfo.getSimCountry, then the system locale's country. The first
     * and last are upper-cased with an English locale, so "in" becomes "IN". An exception in the
     * first step only falls through to the next one. The result can still be empty if the locale
     * has no country.
     */
    public static String getDeviceCountryCode() {
        String countryName = null;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) Utils.getContext().getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                countryName = telephonyManager.getSimCountryIso().toUpperCase(Locale.ENGLISH);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(countryName)) {
            countryName = SimInfo.getSimCountry();
        }

        if (TextUtils.isEmpty(countryName)) {
            countryName = Resources.getSystem().getConfiguration().locale.getCountry().toUpperCase(Locale.ENGLISH);
        }

        return countryName;
    }

    public static void saveReferrerCode(String referrerCode) {
        // A null code throws here. Only digits and underscores are accepted, and any other input
        // stores nothing. A digits-only code is stored both as the referrer code and as the tag
        // code.
        if (referrerCode.matches("^\\d*$")) {
            PreferenceHelper.getInstance().putString("key_referrer_code", referrerCode);
            PreferenceHelper.getInstance().putString("key_tag_referrer_code", referrerCode);
        } else if (referrerCode.matches("^\\d*[_\\d]*$")) {
            try {
                String[] data = referrerCode.split("_");
                PreferenceHelper.getInstance().putString("key_referrer_code", data[0]);
                PreferenceHelper.getInstance().putString("key_tag_referrer_code", data[0]);
                PreferenceHelper.getInstance().putString("key_tag_referrer_channel", data[1]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // Counts the stored ban down on the boot clock; returns true while the ban is still active.
    public static boolean checkForbiddenState() {
        String data = getForbiddenBean();
        if (!TextUtils.isEmpty(data)) {
            // A stored value that parses to null counts as no ban; a parse exception is not caught
            // here and reaches the caller.
            ForbiddenBean bean = JSON.parseObject(data, ForbiddenBean.class);
            if (bean == null) {
                return false;
            }

            long forbiddenStartTime = bean.getForbiddenStartTime();
            long forbiddenRemainTime = bean.getForbiddenRemainTime();
            long forbiddenUpdateTime = bean.getForbiddenUpdateTime();
            long nowStartTime = SystemClock.elapsedRealtime();

            Logger.info("\nnowStartBootTime = " + nowStartTime
                    + "\nforbiddenStartTime = " + forbiddenStartTime
                    + "\nforbiddenRemainTime = " + forbiddenRemainTime
                    + "\nforbiddenUpdateTime = " + forbiddenUpdateTime);

            // elapsedRealtime restarts at zero on reboot, so a reading at or below the stored
            // start means the device restarted. In that case the start and update marks are reset
            // to now and the remaining time is kept, so only time measured within the current boot
            // is subtracted.
            if (nowStartTime > forbiddenStartTime) {
                // With 3,600,000 ms remaining, the last update at 10,000,000 and now at
                // 10,600,000, 3,000,000 ms remain. The update mark then moves to now, so the next
                // check subtracts only the new interval.
                long forbiddenNewRemainTime = forbiddenRemainTime - (nowStartTime - forbiddenUpdateTime);
                bean.setForbiddenRemainTime(forbiddenNewRemainTime);
                Logger.info("forbiddenRemainTime = " + forbiddenNewRemainTime);

                // At zero or below the ban ends: the stored bean is blanked and the message bean
                // removed, so isMsgLocked turns false.
                if (forbiddenNewRemainTime <= 0) {
                    Logger.info("符合条件解封用户...");
                    saveForbiddenBean("");
                    clearMsgBean();
                    return false;
                }

                bean.setForbiddenUpdateTime(nowStartTime);
                saveForbiddenBean(JSON.toJSONString(bean));
                return true;
            } else {
                bean.setForbiddenStartTime(nowStartTime);
                bean.setForbiddenUpdateTime(nowStartTime);
                saveForbiddenBean(JSON.toJSONString(bean));
                return true;
            }
        }

        return false;
    }

    /**
     * A country check is due when neither IP lookup has been stored in the last 24 hours.
     */
    public static boolean needCountryCheck() {
        long last = Math.max(PreferenceHelper.getInstance().getLong("key_ip_info_timestamp"),
                PreferenceHelper.getInstance().getLong("key_ip_api_info_timestamp"));
        // 24 * 60 * 60 * 1000L is 86,400,000 ms. The L suffix makes the multiplication use long
        // arithmetic.
        return System.currentTimeMillis() - last > 24 * 60 * 60 * 1000L;
    }

    /**
     * The account's country as the backend gave it at sign-in.
     */
    public static String getGoogleCountryCode() {
        return PreferenceHelper.getInstance().getString("key_google_country_code");
    }

    /**
     * Requires both a lock-type message and an active ban. Because checkForbiddenState runs last,
     * calling this can also update or end the stored ban.
     */
    public static boolean isMsgLocked() {
        MsgBean bean = getMsgBean();
        return bean != null && bean.isLockType() && checkForbiddenState();
    }

    public static boolean isCountryUnknown() {
        // UN is also the default passed when no country has been stored.
        String countryCode = getPublicParamCountryCode();
        return TextUtils.equals(countryCode, "UN");
    }

    /**
     * Replaces any existing ban record with a new one that starts at the current boot-clock time
     * and has user status -1. The remaining duration is taken from the stored forbidden time when
     * it reads back as anything but -1; otherwise the new bean's own value is kept.
     */
    public static void startForbidden() {
        Logger.info("start forbidden 24 hours...");
        long forbiddenStartTime = SystemClock.elapsedRealtime();

        ForbiddenBean bean = new ForbiddenBean();
        bean.setUserStatus(-1);
        bean.setForbiddenStartTime(forbiddenStartTime);
        bean.setForbiddenUpdateTime(bean.getForbiddenStartTime());

        long ft = getForbiddenTime();
        if (ft != -1) {
            bean.setForbiddenRemainTime(ft);
        }

        saveForbiddenBean(JSON.toJSONString(bean));
    }

    /**
     * Reads and parses the bundled asset on every call, so each findDialPlan call builds a new
     * list.
     */
    public static List<DialPlan> getDialPlans() {
        String json = AssetReader.readAsset("dial_plan_simple.json");
        return JSON.parseArray(json, DialPlan.class);
    }

    public static boolean isCheckInNotificationOn() {
        // The stored switch defaults to yes, so this is true until
        // setCheckInNotificationSwitch(false) stores no.
        return TextUtils.equals(getCheckInNotificationSwitch(), "yes");
    }

    public static boolean hasExternalUri() {
        return !TextUtils.isEmpty(getAppExternalUri());
    }

    /**
     * Returns the stored config only when AppInfoHelper.isPackageEmpty reports false for its
     * package name. Otherwise, and when parsing fails, it returns null.
     */
    public static AdsConfig getCustomAdsConfig() {
        try {
            String json = PreferenceHelper.getInstance().getString("key_custom_ads_config");
            if (!TextUtils.isEmpty(json)) {
                AdsConfig config = JSON.parseObject(json, AdsConfig.class);
                if (config != null && !AppInfoHelper.isPackageEmpty(config.getPackageName())) {
                    return config;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reports a credit award to the server and copies the server's total into local storage. An
     * analytics span named credit opens first and ends with success, -2, the HTTP code or -1,
     * depending on the outcome. onFinish is passed on to the callback.
     */
    public void addPoints(int points, String type, String ti, final PointsCallback callback) {
        AnalyticsTracker.start("credit");

        if (callback != null) {
            callback.onStart();
        }

        String data = String.format(Locale.ENGLISH, "m=addpoints&mode=uuid&points=%d&type=%s", points, type);
        // ti is added only when non-empty. Points 5, type wheel and ti abc give
        // m=addpoints&mode=uuid&points=5&type=wheel&ti=abc. Locale.ENGLISH keeps %d in ASCII
        // digits.
        if (!TextUtils.isEmpty(ti)) {
            data = String.format(Locale.ENGLISH, "m=addpoints&mode=uuid&points=%d&type=%s&ti=%s", points, type, ti);
        }

        String url = SimInfo.buildUrl(getBaseUrl(), data);
        // The tag marks this call so it can be told apart among the client's queued or running
        // calls.
        Request request = new Request.Builder().url(url).tag("http_tag_add_points").build();

        NetworkClient.getInstance().getClient().newCall(request).enqueue(new HttpCallback() {
            @Override
            public void onSuccess(Response response) {
                try {
                    String json = response.body().string();
                    String text = ResponseParser.decode(json);
                    Logger.info("response = " + text);

                    PointsResponse data = JSON.parseObject(text, PointsResponse.class);
                    // A body that parses to null throws here and is handled as -2. Errcode 0 is
                    // the only success path.
                    if (data.getErrcode() == 0) {
                        Bundle bundle = new Bundle();
                        bundle.putString("source", type);
                        bundle.putString("vol", String.valueOf(points));
                        AnalyticsTracker.logEvent("Credit_Produce", bundle);

                        // Subscribers are told through the default EventBus, and the local point
                        // total is then overwritten with the server's value.
                        EventBus.getDefault().post(new SaveDataEvent(points, type));
                        setPoints(data.getPoints());
                        if (callback != null) {
                            // Type hourckn is the only type whose caller gets the credits field;
                            // every other type gets the points field.
                            if (type.equals("hourckn")) {
                                callback.onSuccess(data.getCredits());
                            } else {
                                callback.onSuccess(data.getPoints());
                            }
                        }
                    } else {
                        // A non-zero errcode goes to the callback with the server's code and
                        // message, and no local state changes.
                        if (callback != null) {
                            callback.onError(data.getErrcode(), data.getErrmsg());
                        }
                    }

                    // Reached after both errcode branches, so the span ends as success even when
                    // the server reported an error code.
                    AnalyticsTracker.end("credit", "success");
                } catch (Exception e) {
                    e.printStackTrace();
                    AnalyticsTracker.end("credit", "-2");
                    if (callback != null) {
                        // Here and in the two methods below, the callback gets only a message,
                        // while the static requests pass string codes.
                        callback.onError(e.getMessage());
                    }
                }
            }

            @Override
            public void onErrorResponse(Response response) {
                AnalyticsTracker.end("credit", String.valueOf(response.code()));
                if (callback != null) {
                    callback.onError(response.message());
                }
            }

            @Override
            public void onFailure(Exception e) {
                AnalyticsTracker.end("credit", "-1");
                if (callback != null) {
                    // A transport failure passes an empty message.
                    callback.onError("");
                }
            }

            @Override
            public void onFinish() {
                if (callback != null) {
                    callback.onFinish();
                }
            }
        });
    }

    /**
     * Null when no config is stored or it cannot be parsed.
     */
    @Nullable
    public static GameConfig getGameConfig() {
        try {
            String json = PreferenceHelper.getInstance().getString("key_game_config");
            if (!TextUtils.isEmpty(json)) {
                return JSON.parseObject(json, GameConfig.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Filled from PhoneHelper on first use and kept afterwards until setDialPlan replaces it.
     */
    public DialPlan getDialPlan() {
        if (dialPlan == null) {
            dialPlan = PhoneHelper.getDefaultDialPlan();
        }
        return dialPlan;
    }

    public void setDialPlan(DialPlan dialPlan) {
        this.dialPlan = dialPlan;
    }

    /**
     * When no default is stored, IN is used and saved, so later calls resolve the same country
     * without falling back again.
     */
    public static DialPlan getDefaultDialPlan() {
        String countryCode = PreferenceHelper.getInstance().getString("home_default_country_code");
        if (TextUtils.isEmpty(countryCode)) {
            countryCode = "IN";
            setHomeDefaultCountryCode(countryCode);
        }

        return DialPlanProvider.getByCountryCode(countryCode);
    }

    /**
     * Linear search by exact country code that returns null when nothing matches. A null code
     * matches an entry whose code is also null.
     */
    public static DialPlan findDialPlan(String countryCode) {
        for (DialPlan item : getDialPlans()) {
            if (TextUtils.equals(countryCode, item.getCountryCode())) {
                return item;
            }
        }

        return null;
    }

    /**
     * Computed and stored only while the stored value reads 0. If the guide is still to be shown,
     * it becomes the current version code; otherwise it becomes one less. With version code 120
     * this gives 120 or 119.
     */
    public static int getInsVersion() {
        int ver = PreferenceHelper.getInstance().getInt("key_ins_ver", 0);
        if (ver == 0) {
            boolean showGuide = GuideActivity.shouldShowGuide();
            int vc = AppInfoHelper.getVersionCode();
            ver = showGuide ? vc : (vc - 1);
            setInsVersion(ver);
        }
        return ver;
    }

    /**
     * The second null check under the class lock means concurrent first calls create only one
     * instance.
     */
    public static AppRepository getInstance() {
        if (instance == null) {
            synchronized (AppRepository.class) {
                if (instance == null) {
                    instance = new AppRepository();
                }
            }
        }
        return instance;
    }

    public void addPointsWithoutTag(int points, String type, final PointsCallback callback) {
        // Same as addPoints, with no ti parameter in the URL.
        addPoints(points, type, null, callback);
    }

    public static void setFirstOpen(boolean open) {
        PreferenceHelper.getInstance().putBoolean("key_first_open", open);
    }

    public static int getInvitePoints() {
        return PreferenceHelper.getInstance().getInt("key_invite_points", 0);
    }

    public static void saveForbiddenBean(String data) {
        // Stores raw JSON; an empty string means no ban, since checkForbiddenState tests for
        // emptiness first.
        PreferenceHelper.getInstance().putString("key_forbidden_bean", data);
    }

    public static void setForbiddenTime(long time) {
        // Read by startForbidden as the remaining time of a new ban, in the boot clock's
        // milliseconds.
        PreferenceHelper.getInstance().putLong("key_forbidden_time", time);
    }

    public static void setForceEnableVosEncrypt(boolean enable) {
        PreferenceHelper.getInstance().putBoolean("key_force_enable_vos_encrypt", enable);
    }

    public static String getIpApiUrl() {
        // The given default is used until another URL is stored.
        return PreferenceHelper.getInstance().getString("key_ip_api_url", "http://ip-api.com/json/");
    }

    public static void setGetStarted() {
        PreferenceHelper.getInstance().putBoolean("key_get_started", true);
    }

    public static void markFirebaseUserPropertySet() {
        PreferenceHelper.getInstance().putBoolean("key_has_set_firebase_user_property", true);
    }

    public static String getIpInfoUrl() {
        // The given default is used until another URL is stored.
        return PreferenceHelper.getInstance().getString("key_ip_info_url", "https://ipinfo.io/json");
    }

    public static void setInsVersion(int ver) {
        // Also written by getInsVersion the first time it computes a value.
        PreferenceHelper.getInstance().putInt("key_ins_ver", ver);
    }

    public static String getInviteCode() {
        return PreferenceHelper.getInstance().getString("key_invite_code");
    }

    public static String getLastIpInfoUrl() {
        return PreferenceHelper.getInstance().getString("key_last_get_ip_info_url");
    }

    public static void setInviteCode(String code) {
        PreferenceHelper.getInstance().putString("key_invite_code", code);
    }

    public static boolean isLoadTestAds() {
        return PreferenceHelper.getInstance().getBoolean("key_load_test_ads");
    }

    public static int getMaxAdClicksDebug() {
        return PreferenceHelper.getInstance().getInt("key_max_ad_clicks_debug");
    }

    public static int getMinVersion() {
        return PreferenceHelper.getInstance().getInt("key_min_version");
    }

    public static void setLastIpInfoUrl(String url) {
        PreferenceHelper.getInstance().putString("key_last_get_ip_info_url", url);
    }

    public static int getNewUserInitCredits() {
        return PreferenceHelper.getInstance().getInt("key_new_user_init_credits");
    }

    public static void setMaxAdClicks(int count) {
        PreferenceHelper.getInstance().putInt("key_max_ad_clicks", count);
    }

    public static int getOfferPoints() {
        return PreferenceHelper.getInstance().getInt("key_offer_points", 0);
    }

    public static void setMaxAdClicksDebug(int count) {
        PreferenceHelper.getInstance().putInt("key_max_ad_clicks_debug", count);
    }

    public static int getRewardSeconds() {
        // Integer division, so 2500 reward points give 2 seconds.
        return getRewardPoints() / 1000;
    }

    public static void setMinVersion(int ver) {
        PreferenceHelper.getInstance().putInt("key_min_version", ver);
    }

    public static String getPublicParamCountryCode() {
        // UN is returned until a country is stored, which isCountryUnknown relies on.
        return PreferenceHelper.getInstance().getString("key_public_param_country_code", "UN");
    }

    public static void setNewUser(boolean isNewUser) {
        PreferenceHelper.getInstance().putBoolean("key_is_new_user", isNewUser);
    }

    public static String getReferrerCode() {
        return PreferenceHelper.getInstance().getString("key_referrer_code");
    }

    public static void setOfferPoints(int points) {
        PreferenceHelper.getInstance().putInt("key_offer_points", points);
    }

    public static int getRewardPoints() {
        return PreferenceHelper.getInstance().getInt("key_reward_points");
    }

    public static void setPolicyAccepted(boolean isPolicyAccepted) {
        PreferenceHelper.getInstance().putBoolean("key_policy_accepted", isPolicyAccepted);
    }

    public static String getPrefsName() {
        return KEY_SP_NAME;
    }

    public static void setPublicParamCountryCode(String countryCode) {
        PreferenceHelper.getInstance().putString("key_public_param_country_code", countryCode);
    }

    public static String getSipNumber() {
        return PreferenceHelper.getInstance().getString("key_sip_number");
    }

    public static void setRewardPoints(int points) {
        PreferenceHelper.getInstance().putInt("key_reward_points", points);
    }

    public static String getSipPhone() {
        return PreferenceHelper.getInstance().getString("key_sip_phone");
    }

    public static void setShowCallerId(boolean isEnabled) {
        PreferenceHelper.getInstance().putBoolean("key_enable_show_caller_id", isEnabled);
    }

    public static String getTagReferrerChannel() {
        return PreferenceHelper.getInstance().getString("key_tag_referrer_channel");
    }

    public static void setSipNumber(String number) {
        PreferenceHelper.getInstance().putString("key_sip_number", number);
    }

    public static String getTagReferrerCode() {
        return PreferenceHelper.getInstance().getString("key_tag_referrer_code");
    }

    public static void setSipPhone(String phone) {
        PreferenceHelper.getInstance().putString("key_sip_phone", phone);
    }

    public static int getPoints() {
        // Holds the last total the server returned from addPoints.
        return PreferenceHelper.getInstance().getInt("key_points");
    }

    public static void setPoints(int points) {
        // addPoints overwrites this after each successful award, so a local change lasts only
        // until the next one.
        PreferenceHelper.getInstance().putInt("key_points", points);
    }

    public static int getAppExternalChoice() {
        return PreferenceHelper.getInstance().getInt("app_external_choice", 0);
    }

    public static void setAppExternalChoice(int choice) {
        PreferenceHelper.getInstance().putInt("app_external_choice", choice);
    }

    public static boolean isFirebaseUserPropertySet() {
        return PreferenceHelper.getInstance().getBoolean("key_has_set_firebase_user_property");
    }

    public static String getUserId() {
        return PreferenceHelper.getInstance().getString("key_user_id");
    }

    public static void setVerifiedPhoneNumber(String phone) {
        PreferenceHelper.getInstance().putString("key_verified_phone_number_139", phone);
    }

    public static String getVerifiedPhoneNumber() {
        return PreferenceHelper.getInstance().getString("key_verified_phone_number_139");
    }

    public static void setWheelInterval(int interval) {
        PreferenceHelper.getInstance().putInt("key_wheel_interval", interval);
    }

    public static String getAdParamRefer() {
        return PreferenceHelper.getInstance().getString("key_ad_param_refer");
    }

    public static int getWheelPoints() {
        return PreferenceHelper.getInstance().getInt("key_wheel_points");
    }

    public static void setWheelPoints(int points) {
        PreferenceHelper.getInstance().putInt("key_wheel_points", points);
    }

    public static int getWheelInterval() {
        return PreferenceHelper.getInstance().getInt("key_wheel_interval");
    }

    public static String getBaseUrl() {
        // Every request URL starts from this value, so it should be set before any request method
        // is called.
        return PreferenceHelper.getInstance().getString("key_base_url");
    }

    public static boolean isDailyCreditsEnabled() {
        // Status 1 means enabled, and 1 is also the default passed when nothing is stored.
        return getDailyCreditsStatus() == 1;
    }

    public static String getCheckInNotificationSwitch() {
        return PreferenceHelper.getInstance().getString("key_check_in_notification_switch", "yes");
    }

    public static boolean isFirstOpen() {
        // Defaults to true until setFirstOpen stores another value.
        return PreferenceHelper.getInstance().getBoolean("key_first_open", true);
    }

    public static boolean isShowCallerId() {
        return PreferenceHelper.getInstance().getBoolean("key_enable_show_caller_id");
    }

    public static int getDailyCreditsStatus() {
        return PreferenceHelper.getInstance().getInt("key_daily_credits_status", 1);
    }

    public static boolean isVip() {
        return PreferenceHelper.getInstance().getBoolean("is_vip");
    }

    public static void clearInvitePoints() {
        PreferenceHelper.getInstance().remove("key_invite_points");
    }

    public static String getAppExternalUri() {
        return PreferenceHelper.getInstance().getString("app_external_uri", "");
    }

    public static void clearMsgBean() {
        // Also called when checkForbiddenState finds that a ban has run out.
        PreferenceHelper.getInstance().remove("key_msg_bean");
    }

    public static String getFcmToken() {
        return PreferenceHelper.getInstance().getString("key_fcm_token");
    }

    public static void clearOfferPoints() {
        PreferenceHelper.getInstance().remove("key_offer_points");
    }

    public static long getFirstLoginDate() {
        // setFirstLoginDate reads this to decide whether a date is already stored.
        return PreferenceHelper.getInstance().getLong("key_first_login_date");
    }

    public static void clearReferrerCode() {
        PreferenceHelper.getInstance().remove("key_referrer_code");
    }

    public static String getForbiddenBean() {
        // Raw ForbiddenBean JSON written by startForbidden and checkForbiddenState.
        return PreferenceHelper.getInstance().getString("key_forbidden_bean");
    }

    public static void clearSipPhone() {
        PreferenceHelper.getInstance().remove("key_sip_phone");
    }

    public static long getForbiddenTime() {
        return PreferenceHelper.getInstance().getLong("key_forbidden_time");
    }

    public static void setAdParamRefer(String adParamRefer) {
        PreferenceHelper.getInstance().putString("key_ad_param_refer", adParamRefer);
    }

    public static boolean isForceEnableVosEncrypt() {
        return PreferenceHelper.getInstance().getBoolean("key_force_enable_vos_encrypt");
    }

    public static void setBaseUrl(String baseUrl) {
        PreferenceHelper.getInstance().putString("key_base_url", baseUrl);
    }

    public static int getFortuneWheelLimit() {
        // 100 is passed as the default when nothing is stored.
        return PreferenceHelper.getInstance().getInt("key_fortune_wheel_limit_number", 100);
    }

    public static void setCheckInNotificationSwitch(boolean isOn) {
        // Stored as the text yes or no, which isCheckInNotificationOn compares against.
        PreferenceHelper.getInstance().putString("key_check_in_notification_switch", isOn ? "yes" : "no");
    }

    public static void setCustomAdsConfig(AdsConfig config) {
        // Null configs are ignored, so this method cannot clear a stored config.
        if (config != null) {
            String json = JSON.toJSONString(config);
            PreferenceHelper.getInstance().putString("key_custom_ads_config", json);
        }
    }

    public static void setAppExternalUri(String value) {
        PreferenceHelper.getInstance().putString("app_external_uri", value);
    }

    public static void setFcmToken(String fcmToken) {
        PreferenceHelper.getInstance().putString("key_fcm_token", fcmToken);
    }
}
