package free.call.india.phone.calling.global.service;

import a3.AppPrefs;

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

import com.free.base.helper.util.AppUtil;
import com.free.base.helper.util.IntentHelper;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import e3.AlarmEvent;
import e3.SaveDataEvent;

import free.call.india.phone.calling.global.model.DataManager;

import java.util.Calendar;

import k6.LogUtil;

import o3.ActionHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.pjsip.pjsua2.app.R;

import x2.CheckInCounter;

public class CheckInService extends Service {
    public CheckInService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // you must call this method so that the foreground service will work
        try{
            startForeground(1999, createNotification(true));
        }catch (Exception e)
        {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        EventBus.c().m(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopForeground(true);
        EventBus.c().o(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if(intent==null)
        {
            return Service.START_NOT_STICKY;
        }
        String action = intent.getAction();
        if(TextUtils.equals(action, ActionHelper.action(".CHECK_IN_ALERT")))
        {
            scheduleHourlyAlarm();
            return Service.START_STICKY;
        }
        else if(TextUtils.equals(action, ActionHelper.action(".CHECK_IN_HOURLY_ALERT")))
        {
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notificationManager.notify(1999, createNotification(false));
            scheduleHourlyAlarm();
            return Service.START_STICKY;
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SaveDataEvent event)
    {
        DataManager.save2LocalDb(event.getKey(), event.getValue());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AlarmEvent alarmEvent)
    {
        if(!AppPrefs.isNotificationEnabled())
        {
            return;
        }
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.notify(1999, createNotification(false));

    }

    private Notification createNotification(boolean firstAlert)
    {
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        createNotificationChannel(notificationManager, firstAlert);
        int totalRequired = AppPrefs.getTotalCount();
        int currentCount = CheckInCounter.getCheckedInCount();
        int coins = AppPrefs.getCoins();
        Intent intent = IntentHelper.newLaunchIntent(AppUtil.getContext());
        intent.putExtra("key_extra", "from_foreground_notification");
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 20000, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        RemoteViews notificationLayout = new RemoteViews(getPackageName(), R.layout.notification_checkin);
        notificationLayout.setTextViewText(R.id.current_coins, Integer.toString(coins));
        notificationLayout.setTextViewText(R.id.next_coins, Integer.toString(500));
        notificationLayout.setTextViewText(R.id.check_in_progress, currentCount + "/" + totalRequired);
        String channelId = getChannelId(firstAlert);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId)
                .A(R.mipmap.app_notification)
                .k(getString(R.string.checkin_notification_description))
                .m(notificationLayout)
                .j(pendingIntent);
        if(firstAlert)
        {
            notificationBuilder.y(Notification.PRIORITY_MAX).n(notificationLayout)
                    .setVibrate(new long[]{0});
        }
        else
        {
            notificationBuilder.y(Notification.PRIORITY_DEFAULT);
        }
        return notificationBuilder.b();
    }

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
        return firstAlert ? "my_channel_02" : "my_channel_01";
    }

    private void scheduleHourlyAlarm()
    {
        if(!AppPrefs.isNotificationEnabled())
        {
            return;
        }
        try{
            Intent intent = new Intent(this, CheckInService.class);
            intent.setAction(ActionHelper.action(".CHECK_IN_HOURLY_ALERT"));
            PendingIntent pendingIntent = PendingIntent.getService(this, 20000, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
            if(alarmManager!=null)
            {
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY) + 1);// next hour alarm
                calendar.set(Calendar.MINUTE, 0);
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
            FirebaseCrashlytics.getInstance().recordException(e);
            LogUtil.e(e.getMessage());
        }
    }
}
