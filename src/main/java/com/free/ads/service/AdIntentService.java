/*
 * Fetches the ad configuration on request as a started service, keeping the encoded text and its
 * save time in preferences. The intent action picks either a normal refresh, which first reloads
 * the ad manager and then checks the cached copy, or a forced one, which goes straight to the
 * network; both need the phone-state permission. The request is sent asynchronously. The
 * refreshing flag is shared between the start path and the callback: it blocks a second request
 * while one is pending and decides whether the service can stop at once. A reply that decodes and
 * parses is saved, time-stamped, recorded as a network load, applied through the ad manager and
 * announced with a ConfigUpdateEvent.
 */
package com.free.ads.service;

import net.HttpCallback;

import android.Manifest;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.free.ads.config.AdsConfigBean;
import com.free.base.helper.util.PermissionHelper;
import com.free.base.helper.util.PreferenceHelper;
import com.free.base.helper.util.DateUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;

import ad.core.AdManager;

import app.helper.ResponseParser;
import app.helper.SimInfo;

import okhttp3.Request;
import okhttp3.Response;

import log.Logger;

import com.alibaba.fastjson.JSON;

import event.ConfigUpdateEvent;

import app.install.InstallTimeHelper;

import app.data.NetworkClient;

public class AdIntentService extends Service {

    /**
     * Set from the moment a request is sent until its callback's onFinish. onStartCommand reads it
     * to keep the service alive while the reply is pending.
     */
    private boolean refreshing;
    /**
     * Send time of the current request, used only to log how long the server took.
     */
    private long requestStartTime;

    /**
     * The cache is valid when the stored string decodes to non-empty text and a save time exists
     * within 7200000 ms of now. A missing time reads as -1 and fails. Math.abs makes a save time
     * in the future count by its distance as well. Example: a copy saved 90 minutes ago gives
     * 5400000, which is under the limit, so it is valid and logs 90 min.
     */
    private boolean isCacheValid() {
        long cacheTime = PreferenceHelper.getInstance().getLong("key_ads_config_encode_cache_time", -1);
        String adsConfigEncode = ResponseParser.decode(PreferenceHelper.getInstance().getString("key_ads_config_encode"));
        long currCacheTime = Math.abs(DateUtils.getTimeSpanFromNow(cacheTime, 1));
        // the cached config is valid for two hours
        if (TextUtils.isEmpty(adsConfigEncode) || (cacheTime == -1) || (currCacheTime > 7200000L)) {
            Logger.e("广告配置缓存无效..." + "缓存时间为 = " + ((cacheTime == -1) ? -1 : Math.round(currCacheTime * 1.0 / 60 / 1000)) + "min");
            return false;
        }
        Logger.e("广告配置缓存有效..." + "缓存时间为 = " + (Math.round(currCacheTime * 1.0 / 60 / 1000)) + "min");
        return true;
    }

    /**
     * The ad manager is reloaded before the cache check, so it is reloaded even when a valid cache
     * means no request is made.
     */
    private void tryRefreshConfig() {
        AdManager.getInstance().reloadConfig();
        if (isCacheValid()) {
            return;
        }
        if (PermissionHelper.isGranted(Manifest.permission.READ_PHONE_STATE)) {
            loadConfigFromServer();
        } else {
            Logger.d("android.permission.READ_PHONE_STATE not granted");
        }
    }

    private void forceRefreshConfig() {

        if (PermissionHelper.isGranted(Manifest.permission.READ_PHONE_STATE)) {
            loadConfigFromServer();
        } else {
            Logger.d("android.permission.READ_PHONE_STATE not granted");
        }
    }

    private void loadConfigFromServer() {
        Logger.e("isRefreshing = " + refreshing);
        // A trigger that arrives while a request is pending is dropped, not queued.
        if (refreshing) {
            return;
        }
        refreshing = true;
        requestStartTime = System.currentTimeMillis();

        String url = SimInfo.buildUrl(AdManager.getServerUrl(), "m=param");
        Logger.e("url = " + url);
        Request request = new Request.Builder().url(url).build();
        NetworkClient.getInstance().getClient().newCall(request).enqueue(new HttpCallback() {
            @Override
            public void onResponse(Response response) {
            }

            @Override
            public void onFailure(Exception e) {
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Clearing the flag and stopping here ends the service after a request, because
                // onStartCommand left it running while the flag was set.
                refreshing = false;
                stopSelf();
            }

            @Override
            public void onSuccess(Response response) {
                Logger.e("服务器广告配置加载耗时 = " + (System.currentTimeMillis() - requestStartTime) / 1000.0 + "s");
                try {
                    // The raw encoded body is passed on and decoded later. An IOException while
                    // reading the body is only printed, and the cache is left unchanged.
                    handleConfigResponse(response.body().string(), "loadFromServer");
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The encoded text is stored rather than the decoded JSON, which is why isCacheValid decodes
     * it again. The preferences are written before reloadConfig and before the event is posted.
     * Empty or unparsable replies change nothing.
     */
    private void handleConfigResponse(String response, String logName) {
        if (!TextUtils.isEmpty(response) && isValidConfig(ResponseParser.decode(response))) {
            PreferenceHelper.getInstance().putString("key_ads_config_encode", response);
            PreferenceHelper.getInstance().putLong("key_ads_config_encode_cache_time", System.currentTimeMillis());
            recordAdsLoadSource("loadFromServer");
            Logger.e("广告配置加载成功,更新广告本地缓存 " + ResponseParser.decode(response));

            AdManager.getInstance().reloadConfig();

            EventBus.getDefault().post(new ConfigUpdateEvent());
        }
    }

    /**
     * Only checks that fastjson parses the decoded text into a non-null AdsConfigBean without
     * throwing; field contents are not inspected.
     */
    private boolean isValidConfig(String response) {
        try {
            AdsConfigBean adsConfigBean = JSON.parseObject(response, AdsConfigBean.class);
            if (adsConfigBean != null) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Records where the config came from, the install time, the time since install measured with
     * an 86400000 ms unit, and a flag marking a network load.
     */
    public static void recordAdsLoadSource(String fromName) {
        PreferenceHelper.getInstance().putString("key_ad_param_name", fromName);
        PreferenceHelper.getInstance().putLong("key_load_ads_install_time", InstallTimeHelper.getInstallTime());
        PreferenceHelper.getInstance().putLong("key_load_ads_install_days",
                DateUtils.getTimeSpanFromNow(InstallTimeHelper.getInstallTime(), 86400000));
        PreferenceHelper.getInstance().putBoolean("key_load_ads_from_network", true);
    }

    /**
     * Null intents, which the platform can deliver on a restart, and unrecognised actions do
     * nothing.
     */
    protected void handleCommand(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if ("com.free.ads.service.action.refresh_data".equals(action)) {
                tryRefreshConfig();
            } else if ("com.free.ads.service.action.refresh_data_force".equals(action)) {
                forceRefreshConfig();
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handleCommand(intent);
        // Stops at once when nothing is pending, for example when the cache is valid or the
        // permission is missing; otherwise onFinish stops the service. stopSelf(startId) has no
        // effect if a later start has already arrived.
        if (!refreshing) stopSelf(startId);
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Binding is not supported; the service is driven only by start intents.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
