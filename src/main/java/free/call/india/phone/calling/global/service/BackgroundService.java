/*
 * Service that keeps a spin-wheel status notification. The title shows wheel points scaled by the
 * daily limit. The subtitle shows today's credits, summed from ObjectBox records, along with the
 * spin count and limit. The notification is built in onCreate and rebuilt on each
 * ForegroundRefreshEvent, and is posted under id 1999 only while key_spin_wheel_notification is
 * true. The service is subscribed to EventBus between onCreate and onDestroy and also persists
 * SaveDataEvent points through DataManager. stopForegroundService drops the foreground state, but
 * the START_STICKY service keeps running.
 */
package free.call.india.phone.calling.global.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.free.base.helper.util.PreferenceHelper;

import event.ForegroundRefreshEvent;
import event.SaveDataEvent;

import free.call.india.phone.calling.global.app.App;
import free.call.india.phone.calling.global.model.AddCreditsRecord;
import free.call.india.phone.calling.global.model.AddCreditsRecord_;
import free.call.india.phone.calling.global.model.DataManager;

import io.objectbox.Box;

import java.util.Calendar;
import java.util.List;

import app.helper.IntentActionUtils;
import app.helper.NotificationHelper;

import analytics.AnalyticsTracker;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.pjsip.pjsua2.app.R;

import app.data.AppRepository;

import counter.CreditsCounter;

public class BackgroundService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; any bind attempt throws.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification lukyWheelNotification = buildForegroundNotification(notificationManager);
        // This event is logged before the preference check, so it is recorded even when no
        // notification is shown.
        AnalyticsTracker.logEvent("Notification_Post", "type", "foreground");

        if (PreferenceHelper.getInstance().getBoolean("key_spin_wheel_notification", true)) {
            // The preference defaults to true when unset. When it is off, the service runs without
            // foreground status.
            startForeground(1999, lukyWheelNotification);
        }
        AnalyticsTracker.logEvent("Notification_Receive", "type", "foreground");

        // Registering last means events arrive only after the notification has been built once.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing true also removes the notification from the shade.
        stopForeground(true);

        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ForegroundRefreshEvent event) {
        NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = buildForegroundNotification(notificationManager);
        // Posting again under the foreground id updates the existing notification in place; with
        // the spin-wheel notification preference off, as in onCreate, nothing is posted.
        if (PreferenceHelper.getInstance().getBoolean("key_spin_wheel_notification", true)) {
            notificationManager.notify(1999, notification);
        }
    }

    private Notification buildForegroundNotification(NotificationManager notificationManager) {
        String intentAction = IntentActionUtils.buildAction(".MAIN");

        Box<AddCreditsRecord> box = App.getBoxStore().boxFor(AddCreditsRecord.class);
        Calendar calendar = Calendar.getInstance();
        // Local midnight today is the start of the window. The window spans 24 * 3600 * 1000 =
        // 86,400,000 ms, which fits in an int before being added to the long timestamp.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long dateStamp = calendar.getTimeInMillis();

        List<AddCreditsRecord> addCreditsRecords = box.query()
                .between(AddCreditsRecord_.timestamp, dateStamp, dateStamp + 24 * 3600 * 1000).build().find();
        int totalCredits = 0;
        for (AddCreditsRecord addCreditsRecord : addCreditsRecords) {
            totalCredits += addCreditsRecord.getCredits();
        }
        int wheelPoints = AppRepository.getWheelPoints();
        int fortuneWheelLimit = AppRepository.getFortuneWheelLimit();
        // For example, 200 wheel points with a limit of 10 gives round(200 * 0.01) = 2. A limit of
        // 1000 leaves the points unchanged.
        int spinTheWheelPoints = (int) Math.round(wheelPoints * (fortuneWheelLimit * 1.0 / 1000));

        int count = CreditsCounter.getCount();
        String title = getString(R.string.notification_title, spinTheWheelPoints);
        String subTitle = getString(R.string.notification_subtitle, totalCredits, count, fortuneWheelLimit);

        return NotificationHelper.buildNotification(this,
                notificationManager,
                title,
                subTitle,
                intentAction,
                false,
                "from_foreground_notification",
                NotificationCompat.PRIORITY_MAX, false);
    }

    /**
     * Handled by onStartCommand through the stop action. It only ends the foreground state and
     * does not stop the service.
     */
    public static void stopForegroundService(Context context) {
        Intent intent = new Intent(context, BackgroundService.class);
        intent.setAction("stop_foreground_service_action");
        context.startService(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent arrives when the system restarts the sticky service. Any action other than
        // stop is ignored.
        if (intent != null && TextUtils.equals(intent.getAction(), "stop_foreground_service_action")) {
            stopForeground(true);
        }
        return START_STICKY;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SaveDataEvent event) {
        DataManager.save2LocalDb(event.getPoints(), event.getType());
    }
}
