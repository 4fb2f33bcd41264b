/*
 * Posts a check-in notification that shows the user's points, a daily credits figure and the spin
 * count against its limit, then arms an exact alarm for the top of the next hour. Because each
 * delivery schedules the next one, the notifications repeat hourly. That chain stops as soon as
 * AppRepository.isCheckInNotificationOn() turns false. sendNotificationBroadcast delivers one
 * notification right away. scheduleHourlyAlarm and cancelHourlyAlarm both build a broadcast
 * PendingIntent for this receiver with request code 20001, so a cancel matches the alarm that was
 * scheduled. Each notification goes to one of two channels, heads-up or normal, chosen by a
 * boolean extra.
 */
package free.call.india.phone.calling.global.receiver;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.free.base.helper.util.AppInfoHelper;
import com.free.base.helper.util.IntentHelper;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Calendar;

import org.pjsip.pjsua2.app.R;

import log.Logger;

import counter.CreditsCounter;

import app.data.AppRepository;

public class CheckInReceiver extends BroadcastReceiver {
    /**
     * Extra key for the heads-up flag. A broadcast without this extra is treated as not heads-up.
     */
    public static String headsUpKey = "showheadsup";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Returning here skips both the post and the reschedule, so a pending hourly chain ends at
        // this delivery.
        if (!AppRepository.isCheckInNotificationOn()) {
            return;
        }
        boolean headsUp = intent.getBooleanExtra(headsUpKey, false);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Id 1999 is also the id BackgroundService uses for its foreground notification, so each
        // post replaces whichever notification is currently shown under that id.
        notificationManager.notify(1999, createNotification(context, headsUp));

        // Exact alarms fire only once, so the next hourly alarm has to be armed after every
        // delivery, including heads-up ones.
        scheduleHourlyAlarm(context);
    }

    @SuppressLint("UnspecifiedImmutableFlag")
    private Notification createNotification(Context context, boolean headsUp) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // On Android O and later a notification needs its channel to exist before it is posted.
        // Sound and importance take effect only when a channel id is first created; later calls
        // change only its name and description.
        createChannel(context, notificationManager, headsUp);

        int maxCount = AppRepository.getFortuneWheelLimit();
        int count = CreditsCounter.getCount();
        int points = AppRepository.getPoints();

        // 跳转应用
        Intent intent = IntentHelper.getLaunchIntent(AppInfoHelper.getPackageName());
        intent.putExtra("key_extra", "from_foreground_notification");
        // FLAG_UPDATE_CURRENT refreshes the extras of an existing PendingIntent with the same
        // request code. The intent is marked immutable from API 23 on.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 20001, intent,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT
                        : PendingIntent.FLAG_UPDATE_CURRENT);

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.checkin_notification_small);
        remoteViews.setTextViewText(R.id.tv_title, Integer.toString(points));

        // The daily credits shown are this fixed value, not a stored one.
        int dailyCredits = 500;
        remoteViews.setTextViewText(R.id.daily_credits, Integer.toString(dailyCredits));

        // For example, a count of 3 with a limit of 10 displays "3/10".
        String limitDesription = count + "/" + maxCount;
        remoteViews.setTextViewText(R.id.get_daily_limit, limitDesription);

        String channelId = channelId(headsUp);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentText(context.getString(R.string.checkin_notification_description))
                .setCustomContentView(remoteViews)
                .setContentIntent(contentIntent)
                .setShowWhen(true)
                .setVisibility(NotificationCompat.VISIBILITY_PRIVATE);

        // Before Android O there are no channels, so maximum priority together with the heads-up
        // view is what makes the notification pop up. On O and later the channel importance
        // decides this.
        if (headsUp) {
            builder.setPriority(NotificationCompat.PRIORITY_MAX)
                    .setCustomHeadsUpContentView(remoteViews);
        } else {
            builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
        }

        return builder.build();
    }

    /**
     * Maps the heads-up flag to the id of one of the two channels, so createNotification and
     * createChannel always agree on the id.
     */
    private String channelId(boolean headsUp) {
        String channelId;
        if (headsUp) {
            channelId ="my_channel_02";
        } else {
            channelId = "my_channel_01";
        }
        return channelId;
    }

    private void createChannel(Context context, NotificationManager notificationManager, boolean headsUp) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance;
            CharSequence name;
            String description;

            String channelId = channelId(headsUp);

            if (headsUp) {
                importance = NotificationManager.IMPORTANCE_HIGH; //Set the importance level
                name = context.getString(R.string.checkin_notification_headsup_name);
                description = context.getString(R.string.checkin_notification_description);
            } else {
                importance = NotificationManager.IMPORTANCE_DEFAULT; //Set the importance level
                name = context.getString(R.string.checkin_notification_name);
                description = context.getString(R.string.checkin_notification_description);
            }

            NotificationChannel mChannel = new NotificationChannel(channelId, name, importance);

            // 通知声音
            Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            // A sound is attached only when a default notification URI is returned. Notification
            // usage makes the sound follow the ringer mode and the notification volume.
            if (notification != null) {
                AudioAttributes attributes = new AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                        .build();
                mChannel.setSound(notification, attributes);
            }

            mChannel.setDescription(description);

            // 通知角标
            mChannel.setShowBadge(false);

            // Create the channel with the manager
            notificationManager.createNotificationChannel(mChannel);
        }
    }

    /**
     * Sends an explicit broadcast to this receiver for an immediate notification. A null context
     * does nothing.
     */
    public static void sendNotificationBroadcast(Context context, boolean headsUp) {
        if (context == null) {
            return;
        }

        Intent intent = new Intent(context, CheckInReceiver.class);
        intent.putExtra(headsUpKey, headsUp);
        context.sendBroadcast(intent);
    }

    @SuppressLint("UnspecifiedImmutableFlag")
    public static void scheduleHourlyAlarm(Context context) {
        if (!AppRepository.isCheckInNotificationOn()) {
            return;
        }

        try {
            Intent intent = new Intent(context, CheckInReceiver.class);
            // 每小时，都是非headsup
            intent.putExtra(headsUpKey, false);
            // An alarm set with an equal PendingIntent replaces the earlier one, so only one
            // hourly alarm is ever pending.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
                    20001,
                    intent,
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT
                            : PendingIntent.FLAG_UPDATE_CURRENT);

            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            if (alarmManager != null) {
                Calendar calendar = Calendar.getInstance();
                // Calendar is lenient, so hour 23 + 1 rolls over to 00:00 of the next day. For
                // example, 14:37:25 becomes 15:00:00, plus whatever milliseconds the current time
                // had, since those are not cleared.
                calendar.set(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY) + 1);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);

                // setExactAndAllowWhileIdle lets the alarm fire during Doze on API 23 and later.
                // Older versions use a plain exact alarm.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
                } else {
                    // Android 6.0 version alarm
                    alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
                }
            }

        } catch (Exception e) {
            // Errors are recorded to Crashlytics rather than thrown, so callers such as onReceive
            // carry on.
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @SuppressLint("UnspecifiedImmutableFlag")
    public static void cancelHourlyAlarm(Context context) {
        try {
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Intent intent = new Intent(context, CheckInReceiver.class);
            // PendingIntent matching ignores extras, so this intent without the heads-up extra
            // still matches the scheduled alarm by component and request code 20001.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
                    20001,
                    intent,
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_CANCEL_CURRENT
                            : PendingIntent.FLAG_CANCEL_CURRENT);
            alarmManager.cancel(pendingIntent);
            pendingIntent.cancel();

            Logger.e("CheckInReceiver, hourly notification canceled");
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
}
