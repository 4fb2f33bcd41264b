package country;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.free.base.bean.IpApiBean;
import com.free.base.bean.IpInfo;
import com.free.base.bean.MsgBean;
import com.free.base.bean.PriceBean;
import com.free.base.helper.util.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;

import app.data.AppRepository;
import app.data.NetworkClient;
import app.helper.ResponseParser;
import app.helper.SimInfo;
import auth.SignInCallback;
import callback.CountryCallback;
import callback.PriceCallback;
import callback.SipTransferCallback;
import callback.SipVerifyCallback;
import listener.BalanceListener;
import listener.ProviderListener;
import listener.ReadyListener;
import log.Logger;
import net.HttpCallback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The app's session with its backend, and its IP country lookups. Created once per process, it
 * signs the account in (m=signin): the SIP number, balance, limits, SIP servers and the region
 * suspension are stored in preferences, where AppRepository reads them. It also queries prices,
 * binds the phone number and caller id and finds an account by its transfer code. Callbacks run
 * on the main thread.
 */
public class CountryProvider {

    private static CountryProvider instance;

    private ProviderListener listener;
    private final List<SignInCallback> signInCallbacks = new ArrayList<>();
    private boolean signingIn;
    private boolean pendingRefresh;
    private boolean verifying;

    private CountryProvider() {
        signIn(null);
    }

    /**
     * The first call in a process creates the provider, which signs the account in.
     */
    public static synchronized CountryProvider getInstance() {
        if (instance == null) {
            instance = new CountryProvider();
        }
        return instance;
    }

    /**
     * Drops this provider, so the next getInstance signs in afresh.
     */
    public void reset() {
        listener = null;
        synchronized (CountryProvider.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }

    public void setListener(ProviderListener listener) {
        this.listener = listener;
    }

    /**
     * 1 when the backend has suspended the service in the user's region, else 0.
     */
    public static int getSuspendStatus() {
        return PreferenceHelper.getInstance().getInt("key_suspend_status", 0);
    }

    public static boolean isSuspended() {
        return getSuspendStatus() == 1;
    }

    /**
     * True while a phone number or caller id is being bound to the account.
     */
    public static boolean needsVerify() {
        CountryProvider provider = instance;
        return provider != null && provider.verifying;
    }

    public void setVerifying(boolean verifying) {
        this.verifying = verifying;
    }

    /**
     * A refresh asked for while a sign-in runs is kept here and runs once it ends.
     */
    public void setPendingRefresh(boolean pendingRefresh) {
        this.pendingRefresh = pendingRefresh;
    }

    public static void saveWheelTime(long time) {
        PreferenceHelper.getInstance().putLong("key_last_spin_time", time);
    }

    public static void setLastSpinTime(long time) {
        saveWheelTime(time);
    }

    /**
     * The country of the latest IP lookup, else the one the backend gave at sign-in.
     */
    public String getCountryCode() {
        String code = AppRepository.getCachedCountryCode();
        return TextUtils.isEmpty(code) ? AppRepository.getGoogleCountryCode() : code;
    }

    /**
     * The highest price per minute a call may have; no limit until a sign-in has set one.
     */
    public float getMaxRates() {
        return PreferenceHelper.getInstance().getFloat("key_max_rate", Float.MAX_VALUE);
    }

    public void refresh() {
        if (signingIn) {
            pendingRefresh = true;
        } else {
            signIn(null);
        }
    }

    public void refreshBalance(final BalanceListener balanceListener) {
        signIn(new SignInCallback() {
            @Override
            public void onSuccess() {
                balanceListener.onBalanceChanged();
            }

            @Override
            public void onFailure() {
                balanceListener.onBalanceFailed();
            }
        });
    }

    /**
     * Ready at once when the account has a SIP number; otherwise after a sign-in.
     */
    public void checkReady(final ReadyListener readyListener) {
        if (!signingIn && !TextUtils.isEmpty(AppRepository.getSipNumber())) {
            readyListener.onReady();
            return;
        }
        signIn(new SignInCallback() {
            @Override
            public void onSuccess() {
                readyListener.onReady();
            }

            @Override
            public void onFailure() {
                readyListener.onFailed();
            }
        });
    }

    /**
     * Creates the account on first use, or reads it, and stores what the backend holds for it.
     * Calls made while a sign-in runs wait for its result.
     */
    public void signIn(SignInCallback callback) {
        if (callback != null) {
            signInCallbacks.add(callback);
        }
        if (signingIn) {
            return;
        }
        signingIn = true;
        get("m=signin&iso=" + Uri.encode(AppRepository.getPublicParamCountryCode()), (json, error) -> {
            if (json != null && json.getIntValue("errcode") == 0) {
                store(json);
                endSignIn(true);
            } else {
                endSignIn(false);
            }
        });
    }

    private static void store(JSONObject json) {
        PreferenceHelper prefs = PreferenceHelper.getInstance();
        AppRepository.setSipNumber(json.getString("sip"));
        AppRepository.setPoints(json.getIntValue("points"));
        AppRepository.setInviteCode(json.getString("inviteCode"));
        AppRepository.setWheelPoints(json.getIntValue("wheelPoints"));
        AppRepository.setWheelInterval(json.getIntValue("wheelInterval"));
        AppRepository.setRewardPoints(json.getIntValue("rewardPoints"));
        AppRepository.setOfferPoints(json.getIntValue("offerPoints"));
        AppRepository.setMaxAdClicks(json.getIntValue("maxAdClicks"));
        AppRepository.setMinVersion(json.getIntValue("minVersion"));
        AppRepository.setFirstLoginDate(System.currentTimeMillis());
        prefs.putString("key_server_list", json.getString("servers"));
        prefs.putFloat("key_max_rate", json.getFloatValue("maxRate"));
        prefs.putInt("key_fortune_wheel_limit_number", json.getIntValue("maxWheel"));
        prefs.putInt("key_new_user_init_credits", json.getIntValue("newUserCredits"));
        prefs.putInt("key_daily_credits_status", json.getIntValue("dailyCredits"));
        prefs.putInt("key_suspend_status", json.getIntValue("suspend"));
        prefs.putString("key_google_country_code", json.getString("country"));
        prefs.putString("key_game_config", json.getString("game"));
        if (json.containsKey("msg")) {
            AppRepository.saveMsgBean(json.getObject("msg", MsgBean.class));
        }
    }

    private void endSignIn(boolean success) {
        signingIn = false;
        List<SignInCallback> callbacks = new ArrayList<>(signInCallbacks);
        signInCallbacks.clear();
        for (SignInCallback callback : callbacks) {
            if (success) {
                callback.onSuccess();
            } else {
                callback.onFailure();
            }
        }
        if (listener != null) {
            if (success) {
                listener.onSuccess();
            } else {
                listener.onFailure();
            }
        }
        if (pendingRefresh) {
            pendingRefresh = false;
            signIn(null);
        }
    }

    public void queryPrice(String number, final PriceCallback callback) {
        callback.onStart();
        get("m=price&phone=" + Uri.encode(number), (json, error) -> {
            if (json == null) {
                callback.onError(error);
            } else {
                callback.onSuccess(json.toJavaObject(PriceBean.class));
            }
        });
    }

    public void bindPhoneNumber(String sipNumber, String phoneNumber, SipVerifyCallback callback) {
        verify("m=bindphone&sip=" + Uri.encode(sipNumber) + "&phone=" + Uri.encode(phoneNumber), callback);
    }

    public void updateCallerId(String sipNumber, String callerId, SipVerifyCallback callback) {
        verify("m=callerid&sip=" + Uri.encode(sipNumber) + "&callerid=" + Uri.encode(callerId), callback);
    }

    private void verify(String query, final SipVerifyCallback callback) {
        verifying = true;
        get(query, (json, error) -> {
            verifying = false;
            if (json != null && json.getIntValue("errcode") == 0) {
                callback.onSuccess();
            } else {
                callback.onFailure();
            }
        });
    }

    /**
     * The account id (SIP number) of the account that the old uuid belongs to.
     */
    public void queryAccountByTransferCode(String oldUuid, final SipTransferCallback callback) {
        get("m=transfer&olduuid=" + Uri.encode(oldUuid), (json, error) -> {
            if (json != null && json.getIntValue("errcode") == 0) {
                callback.onAccountFound(json.getString("sip"));
            } else {
                callback.onFailure();
            }
        });
    }

    public void loadFromIpApi(final CountryCallback callback) {
        lookup(AppRepository.getIpApiUrl(), true, callback);
    }

    public void loadFromIpInfo(final CountryCallback callback) {
        AppRepository.setLastIpInfoUrl(AppRepository.getIpInfoUrl());
        lookup(AppRepository.getIpInfoUrl(), false, callback);
    }

    /**
     * Stores the lookup (AppRepository.getCachedCountryCode reads the newer one) and reports its
     * country code.
     */
    private void lookup(String url, final boolean ipApi, final CountryCallback callback) {
        enqueue(url, new HttpCallback() {
            @Override
            public void onSuccess(Response response) {
                String country = null;
                try {
                    String body = response.body().string();
                    if (ipApi) {
                        IpApiBean bean = JSON.parseObject(body, IpApiBean.class);
                        AppRepository.saveIpApiInfo(bean);
                        country = bean.getCountryCode();
                    } else {
                        IpInfo bean = JSON.parseObject(body, IpInfo.class);
                        AppRepository.saveIpInfo(bean);
                        country = bean.getCountry();
                    }
                } catch (Exception e) {
                    Logger.error("country lookup failed: " + e);
                }
                if (TextUtils.isEmpty(country)) {
                    callback.onError("no country");
                } else {
                    callback.onSuccess(country);
                }
            }

            @Override
            public void onErrorResponse(Response response) {
                callback.onError(String.valueOf(response.code()));
            }

            @Override
            public void onFailure(Exception e) {
                callback.onError(String.valueOf(e.getMessage()));
            }

            @Override
            public void onFinish() {
                callback.onFinish();
            }
        });
    }

    /**
     * A backend reply: its JSON, or null with error set when the request, the HTTP status or the
     * body failed.
     */
    private interface Reply {
        void onReply(JSONObject json, String error);
    }

    private void get(String query, final Reply reply) {
        enqueue(SimInfo.buildUrl(AppRepository.getBaseUrl(), query), new HttpCallback() {
            @Override
            public void onSuccess(Response response) {
                JSONObject json = null;
                String error = null;
                try {
                    json = JSON.parseObject(ResponseParser.decode(response.body().string()));
                } catch (Exception e) {
                    error = String.valueOf(e.getMessage());
                }
                reply.onReply(json, error);
            }

            @Override
            public void onErrorResponse(Response response) {
                reply.onReply(null, String.valueOf(response.code()));
            }

            @Override
            public void onFailure(Exception e) {
                reply.onReply(null, String.valueOf(e.getMessage()));
            }
        });
    }

    private static void enqueue(String url, HttpCallback callback) {
        Request request = new Request.Builder().url(url).build();
        NetworkClient.getInstance().getClient().newCall(request).enqueue(callback);
    }
}
