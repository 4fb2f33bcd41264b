package free.call.india.phone.calling.global.app;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.work.Configuration;

import com.free.ads.service.AdsConfigUpdateWorker;
import com.free.base.R;

import app.ads.AdManager;
import app.data.AppRepository;
import free.call.india.phone.calling.global.model.MyObjectBox;
import free.call.india.phone.calling.global.receiver.CheckInReceiver;
import free.call.india.phone.calling.global.service.BackgroundService;
import io.objectbox.BoxStore;
import ui.AnalyticsApplication;

/**
 * The application: gives the backend URL setting its default, starts the ads SDK, and holds the
 * database (opened on first use, once per process) and a main-thread handler.
 */
public class App extends AnalyticsApplication implements Configuration.Provider {
    private static BoxStore boxStore;
    private static Handler handler;

    @Override
    public void onCreate() {
        super.onCreate();
        AdManager.getInstance().initialize(this);
        if (TextUtils.isEmpty(AppRepository.getBaseUrl())) {
            AppRepository.setBaseUrl(getString(R.string.default_base_url));
        }
        AdsConfigUpdateWorker.enqueueUpdate(false);
        try {
            startService(new Intent(this, BackgroundService.class));
        } catch (IllegalStateException e) {
            // the process was started in the background (an alarm or a push): Android 8+ refuses the start
        }
        // The hourly check-in reminder is armed when its setting is on, as the switches do.
        CheckInReceiver.scheduleHourlyAlarm(this);
    }

    /** WorkManager starts on first use (the ads config refresh) with the default setup. */
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().build();
    }

    public static synchronized BoxStore getBoxStore() {
        if (boxStore == null) {
            boxStore = MyObjectBox.builder().androidContext(com.free.base.helper.util.Utils.getApp()).build();
        }
        return boxStore;
    }

    public static synchronized Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }
}
