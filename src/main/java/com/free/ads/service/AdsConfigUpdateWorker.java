/*
 * Performs the same ad configuration refresh as a WorkManager job. enqueueUpdate schedules one
 * unique run carrying a force flag. doWork uses that flag, the two-hour cache check and the
 * phone-state permission to decide whether to fetch. The fetch is a blocking OkHttp call on the
 * worker's thread, so no in-flight flag is needed, and the unique work name keeps runs from
 * stacking up. A reply that decodes and parses is stored encoded with its save time, recorded as a
 * network load, applied through the ad manager and announced with a ConfigUpdateEvent, using the
 * same preference keys as the service refresh.
 */
package com.free.ads.service;

import android.Manifest;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.ListenableWorker;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.free.ads.config.AdsConfigBean;
import com.free.base.helper.util.Utils;
import com.free.base.helper.util.PermissionHelper;
import com.free.base.helper.util.PreferenceHelper;
import com.free.base.helper.util.DateUtils;

import org.greenrobot.eventbus.EventBus;

import ad.core.AdManager;

import app.helper.ResponseParser;
import app.helper.SimInfo;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import log.Logger;

import com.alibaba.fastjson.JSON;

import event.ConfigUpdateEvent;

import app.install.InstallTimeHelper;

import app.data.NetworkClient;

public class AdsConfigUpdateWorker extends Worker {

    /**
     * Start time of the blocking call, used only in the elapsed-time log.
     */
    private long startTime;

    /**
     * Same rule as the service: the decoded text must be non-empty and the save time within
     * 7200000 ms of now. Example: a copy saved 150 minutes ago gives 9000000, which is over the
     * limit, so it is invalid and logs 150 min.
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
     * Any exception from building the request, from the network or from reading the body is
     * printed and caught here, so doWork continues normally whether or not a config was saved.
     */
    private void loadConfigFromServer() {
        startTime = System.currentTimeMillis();

        String url = SimInfo.buildUrl(AdManager.getServerUrl(), "m=param");
        Logger.e("url = " + url);
        try {
            Request request = new Request.Builder().url(url).build();
            // execute blocks until the reply arrives, which works here because doWork runs off the
            // main thread.
            Response response = NetworkClient.getInstance().getClient().newCall(request).execute();
            // Non-2xx replies and absent bodies are skipped without touching the cache.
            if (response != null && response.isSuccessful()) {
                ResponseBody body = response.body();
                if (body != null) {
                    String responseText = body.string();

                    Logger.e("服务器广告配置加载耗时 = " + (System.currentTimeMillis() - startTime) / 1000.0 + "s");

                    handleConfigResponse(responseText, "loadFromServer");
                }
            }
            // The response is closed whether the reply was successful or not.
            if (response != null) response.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The encoded text is stored rather than the decoded JSON, so isCacheValid decodes it again.
     * The cache is written before the ad manager reloads and the event is posted. Empty or
     * unparsable replies change nothing.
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
     * Only checks that fastjson returns a non-null AdsConfigBean without throwing; individual
     * fields are not checked.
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
     * 建立更新广告配置任务(单例模式)
     */

    public static void enqueueUpdate(boolean isForceUpdate) {
        // The work is unique under the class name with KEEP. A call made while an earlier run is
        // still enqueued or running is therefore ignored, and so is its force flag. Once that run
        // has finished, a new call schedules again.
        Logger.e("trigger start update ads config...");
        try {
            Data inputData = (new Data.Builder())
                    .putBoolean("key_force_update", isForceUpdate)
                    .build();

            final OneTimeWorkRequest oneTimeWorkRequest = (new OneTimeWorkRequest.Builder(AdsConfigUpdateWorker.class))
                    .addTag(AdsConfigUpdateWorker.class.getSimpleName())
                    .setInputData(inputData)
                    .build();

            final String workerId = AdsConfigUpdateWorker.class.getName();
            WorkManager.getInstance(Utils.getContext())
                    .beginUniqueWork(workerId, ExistingWorkPolicy.KEEP, oneTimeWorkRequest)
                    .enqueue();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Records the load source, the install time, the time since install measured with an 86400000
     * ms unit, and a flag marking a network load.
     */
    public static void recordAdsLoadSource(String fromName) {
        PreferenceHelper.getInstance().putString("key_ad_param_name", fromName);
        PreferenceHelper.getInstance().putLong("key_load_ads_install_time", InstallTimeHelper.getInstallTime());
        PreferenceHelper.getInstance().putLong("key_load_ads_install_days",
                DateUtils.getTimeSpanFromNow(InstallTimeHelper.getInstallTime(), 86400000));
        PreferenceHelper.getInstance().putBoolean("key_load_ads_from_network", true);
    }

    @NonNull
    @Override
    public ListenableWorker.Result doWork() {
        // 是否强制更新, 是否缓存有效
        boolean isForceUpdate = getInputData().getBoolean("key_force_update", false);
        boolean checkIfCacheValid = isCacheValid();
        Logger.e("forceUpdate = " + isForceUpdate + " checkIfCacheValid = " + checkIfCacheValid);
        // Example: with force false and a copy saved 30 minutes ago, the run ends as failure
        // without any network call. A failed one-time request is not retried.
        if (isForceUpdate == false && checkIfCacheValid == true) {
            return ListenableWorker.Result.failure();
        }

        if (PermissionHelper.isGranted(Manifest.permission.READ_PHONE_STATE)) {
            loadConfigFromServer();
            // Success is returned once the fetch returns, whatever it managed to save.
            return ListenableWorker.Result.success();
        } else {
            Logger.d("android.permission.READ_PHONE_STATE not granted");
            return ListenableWorker.Result.failure();
        }
    }

    /**
     * WorkManager's default factory creates the worker through this two-argument constructor.
     */
    public AdsConfigUpdateWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }
}
