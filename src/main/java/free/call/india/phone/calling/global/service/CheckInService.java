/*
 * Runs a foreground service that keeps a check-in notification showing the user's points and a
 * count against a daily limit, and refreshes it hourly. An intent with the CHECK_IN_ALERT action
 * starts the chain: scheduleHourlyAlarm sets an alarm that sends CHECK_IN_HOURLY_ALERT back to
 * this service. That action redraws the notification and sets the next alarm, until the check-in
 * setting is off. From onCreate to onDestroy the service is registered on EventBus, saving data on
 * SaveDataEvent and redrawing on ForegroundRefreshEvent. Every redraw reuses notification id 1999
 * and so replaces the foreground notification.
 */
package free.call.india.phone.calling.global.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.free.base.helper.util.AppInfoHelper;
import com.free.base.helper.util.IntentHelper;
import com.free.base.helper.util.Utils;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import event.ForegroundRefreshEvent;
import event.SaveDataEvent;

import free.call.india.phone.calling.global.model.DataManager;

import java.util.Calendar;

import log.Logger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.pjsip.pjsua2.app.R;

import app.data.AppRepository;

import counter.CreditsCounter;

public class CheckInService extends Service {
    public CheckInService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // you must call this method so that the foreground service will work
        try{
            // Id 1999 is the one that later notify calls reuse, which updates this foreground
            // notification in place; the first notification uses the high-importance channel.
            startForeground(1999, createNotification(true));
        }catch (Exception e)
        {
            // A failing startForeground is only reported; the service keeps running and still
            // registers with EventBus below.
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // true also removes the notification; unregistering here matches the registration in
        // onCreate so the bus keeps no reference to the destroyed service.
        stopForeground(true);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if(intent==null)
        {
            // A null intent, which a restarted sticky service can receive, gets START_NOT_STICKY
            // and starts no alarm.
            return Service.START_NOT_STICKY;
        }
        String action = intent.getAction();
        if(TextUtils.equals(action, AppInfoHelper.getPackageName() + ".CHECK_IN_ALERT"))
        {
            // Begins the hourly chain; START_STICKY asks the system to recreate the service if it
            // is killed.
            scheduleHourlyAlarm();
            return Service.START_STICKY;
        }
        else if(TextUtils.equals(action, AppInfoHelper.getPackageName() + ".CHECK_IN_HOURLY_ALERT"))
        {
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // Redraws on the regular channel before setting the next alarm.
            notificationManager.notify(1999, createNotification(false));
            scheduleHourlyAlarm();
            return Service.START_STICKY;
        }
        // Any other action falls back to the default Service behaviour.
        return super.onStartCommand(intent, flags, startId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SaveDataEvent event)
    {
        // The points and type go to DataManager unchanged, on the main thread as the subscription
        // requests.
        DataManager.save2LocalDb(event.getPoints(), event.getType());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ForegroundRefreshEvent alarmEvent)
    {
        // Skips the redraw when the check-in setting is off, the same gate scheduleHourlyAlarm
        // uses.
        if(!AppRepository.isCheckInNotificationOn())
        {
            return;
        }
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.notify(1999, createNotification(false));

    }

    /**
     * Builds the notification from current values each time: the points as the title, a fixed 500
     * in the daily credits field, and the count over the limit. For example, a count of 3 with a
     * limit of 10 shows 3/10. The channel is created first so that the channel id used below
     * exists on Android 8 and later.
     */
    private Notification createNotification(boolean firstAlert)
    {
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        createNotificationChannel(notificationManager, firstAlert);
        int totalRequired = AppRepository.getFortuneWheelLimit();
        int currentCount = CreditsCounter.getCount();
        int coins = AppRepository.getPoints();
        Intent intent = IntentHelper.newLaunchIntent(Utils.getApp());
        intent.putExtra("key_extra", "from_foreground_notification");
        // FLAG_UPDATE_CURRENT with a fixed request code keeps one pending intent and refreshes its
        // extra; FLAG_IMMUTABLE is required when targeting Android 12 or later.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 20000, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        RemoteViews notificationLayout = new RemoteViews(getPackageName(), R.layout.checkin_notification_small);
        notificationLayout.setTextViewText(R.id.tv_title, Integer.toString(coins));
        notificationLayout.setTextViewText(R.id.daily_credits, Integer.toString(500));
        notificationLayout.setTextViewText(R.id.get_daily_limit, currentCount + "/" + totalRequired);
        String channelId = getChannelId(firstAlert);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentText(getString(R.string.checkin_notification_description))
                .setCustomContentView(notificationLayout)
                .setContentIntent(pendingIntent);
        // Maximum priority and the heads-up view apply only to the first notification; priority
        // matters below Android 8, and from Android 8 on the channel importance decides.
        if(firstAlert)
        {
            notificationBuilder.setPriority(Notification.PRIORITY_MAX).setCustomHeadsUpContentView(notificationLayout)
                    .setVibrate(new long[]{0});
        }
        else
        {
            notificationBuilder.setPriority(Notification.PRIORITY_DEFAULT);
        }
        return notificationBuilder.build();
    }

    /**
     * Does nothing below Android 8. It runs on every redraw; recreating an existing channel id
     * does not change its importance, so each channel keeps the importance it was first created
     * with.
     */
    private void createNotificationChannel(NotificationManager notificationManager, boolean firstAlert)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            CharSequence channelName = getString(R.string.checkin_notification_name);
            CharSequence description = getString(R.string.checkin_notification_description);
            String channelId = getChannelId(firstAlert);
            if(firstAlert)
            {
                importance = NotificationManager.IMPORTANCE_HIGH;
                channelName = getString(R.string.checkin_notification_headsup_name);
                description = getString(R.string.checkin_notification_description);
            }
            NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
            channel.setDescription((String) description);
            channel.setShowBadge(false);
            notificationManager.createNotificationChannel(channel);
        }
    }

    private String getChannelId(boolean firstAlert)
    {
        // Two ids keep the high-importance first notification apart from the regular updates.
        return firstAlert ? "my_channel_02" : "my_channel_01";
    }

    private void scheduleHourlyAlarm()
    {
        // Because no new alarm is set when the setting is off, turning it off ends the chain at
        // the next alarm.
        if(!AppRepository.isCheckInNotificationOn())
        {
            return;
        }
        try{
            Intent intent = new Intent(this, CheckInService.class);
            intent.setAction(AppInfoHelper.getPackageName() + ".CHECK_IN_HOURLY_ALERT");
            // Same action and request code each time, so the pending intent matches the earlier
            // one and the new alarm replaces any earlier alarm for it.
            PendingIntent pendingIntent = PendingIntent.getService(this, 20000, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
            if(alarmManager!=null)
            {
                Calendar calendar = Calendar.getInstance();
                // Lenient Calendar arithmetic: at 14:37:12 this gives 15:00:12, since seconds and
                // milliseconds stay as they are, and at 23:37 hour 24 rolls over to 00:00 of the
                // next day.
                calendar.set(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY) + 1);// next hour alarm
                calendar.set(Calendar.MINUTE, 0);
                // Below Android 6, setExact is used from Android 4.4 on and plain set before that;
                // from Android 6 on, setExactAndAllowWhileIdle lets the alarm fire even in Doze.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
                {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
                    } else {
                        alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
                    }
                }
                else
                {
                    alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
                }
            }
        }catch (Exception e)
        {
            // Any failure while scheduling is reported and logged instead of crashing the service.
            FirebaseCrashlytics.getInstance().recordException(e);
            Logger.e(e.getMessage());
        }
    }
}
