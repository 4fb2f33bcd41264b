/*
 * Builds and posts notifications that open the app's launch activity when tapped.
 * buildNotification registers the shared channel "my_channel_01" on Oreo and later. It then fills
 * a compat builder with text, icons, a state colour and a click intent carrying an optional action
 * and extra. showCheckInNotification uses it under one fixed id, and the cancel methods remove
 * notifications by id.
 */
package app.helper;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.free.base.R;
import com.free.base.helper.util.AppInfoHelper;
import com.free.base.helper.util.ImageHelper;
import com.free.base.helper.util.IntentHelper;

public class NotificationHelper {

    /**
     * Computed once when the class loads; every notification built here joins this group.
     */
    public static final String notificationGroupKey = AppInfoHelper.getPackageName() + ".notification_type";

    /**
     * state 0, 1 and 2 pick the error, warning and success colours, and any other value leaves the
     * default colour. effective makes the notification dismiss on tap and not ongoing; when it is
     * false, those builder settings keep their defaults.
     */
    @SuppressLint("UnspecifiedImmutableFlag")
    public static Notification buildNotification(Context context, NotificationManager notificationManager, String title, String content, String action, boolean isSound, String extra, int state, boolean effective) {
        // 一定要在此对Android版本进行判断
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String name = AppInfoHelper.getAppName();
            // 设置通知的优先级
            int importance = isSound ? NotificationManager.IMPORTANCE_DEFAULT : NotificationManager.IMPORTANCE_LOW;
            // 创建一个通知的管道（渠道）
            NotificationChannel mChannel = new NotificationChannel("my_channel_01", name, importance);
            // The system keeps a channel's vibration, lights and badge settings from when it was
            // first created, and lets its importance only be lowered. Calling with a different
            // isSound later does not raise or add sound to an existing "my_channel_01".
            if (isSound) {
                long[] pattern = new long[]{100, 200, 300, 400}; // 震动的方式
                mChannel.setVibrationPattern(pattern);
                mChannel.setBypassDnd(true);
                // 这里的true表示此频道可以显示为长按启动程序的快捷键
                mChannel.setShowBadge(true);
                // 启用此频道的LED灯，默认是false
                mChannel.enableLights(true);
                mChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
                // 设置此频道通知中LED灯的颜色
                mChannel.setLightColor(Color.RED);
            }
            // 最后一步很重要，要通知系统创建了跟通知渠道
            notificationManager.createNotificationChannel(mChannel);
        }

        NotificationCompat.Builder builder;
        // NotificationCompat ignores the channel ID before Oreo, so the same builder call works on
        // every version.
        builder = new NotificationCompat.Builder(context, "my_channel_01");

        builder.setSmallIcon(R.drawable.ic_notification);
        builder.setLargeIcon(ImageHelper.toBitmap(AppInfoHelper.getAppIcon()));

        // 设置通知标题
        builder.setContentTitle(title);
        // 设置通知内容
        builder.setContentText(content);
        builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        // 设置通知的默认值
        if (isSound) {
            // On the builder, DEFAULT_ALL governs sound, vibration and lights only before Oreo;
            // from Oreo on, the channel's importance and settings decide.
            builder.setDefaults(Notification.DEFAULT_ALL);
        }
        // Provide a key that identifies which notifications should be grouped together when assembling this group. Use the same group key NotificationCompat.Builder.setGroup() for each notification you want to be grouped.
        builder.setGroup(notificationGroupKey); // 设置和其他通知分组
        // Every notification built by this method is marked as its group's summary.
        builder.setGroupSummary(true); // 标记是否分组的关键

        if (effective) {
            builder.setAutoCancel(true);
            builder.setOngoing(false);
        }
        builder.setShowWhen(true);
        builder.setCategory(Notification.CATEGORY_SERVICE);

        switch (state) {
            case 0:
                builder.setColor(ContextCompat.getColor(context, R.color.error_text));
                break;
            case 1:
                builder.setColor(ContextCompat.getColor(context, R.color.warning_text));
                break;
            case 2:
                builder.setColor(ContextCompat.getColor(context, R.color.success_text));
                break;
        }

        // Without a launch intent the notification is posted with no tap action.
        Intent intent = IntentHelper.getLaunchIntent(AppInfoHelper.getPackageName());
        if (intent != null) {
            if (!TextUtils.isEmpty(action)) {
                intent.setAction(action);
            }
            if (!TextUtils.isEmpty(extra)) {
                intent.putExtra("key_extra", extra);
            }
            // 当点击消息时就会向系统发送以 pendingIntent 参数的匿名意图
            // FLAG_UPDATE_CURRENT 表示每次点击消息都更新消息的内容
            PendingIntent pendingIntent = null;
            // Request code 0 with FLAG_UPDATE_CURRENT means notifications whose intents match,
            // such as those with the same action, share one PendingIntent, and the newest call
            // replaces its extras. FLAG_IMMUTABLE exists only from API 23, hence the split.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            } else {
                pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            }
            builder.setContentIntent(pendingIntent);
        }
        // 使用 build() 方法构建出一条通知
        return builder.build();
    }

    /**
     * Posts under the fixed id 29999, so a new check-in notification replaces the previous one. It
     * uses sound, the success colour, dismiss-on-tap and no extra, and any exception is printed
     * rather than thrown.
     */
    public static void showCheckInNotification(Context context, String title, String content) {
        try {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            String action = IntentActionUtils.buildAction(".SWITCH_CREDITS_SHOW_CHECK_IN");
            Notification notification = buildNotification(context, notificationManager, title, content, action, true, null, 2, true);
            notificationManager.notify(29999, notification);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void cancelMainNotification(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels whatever notification is posted under id 199, if any.
        manager.cancel(199);
    }

    public static void cancelNotification(Context context, int id) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(id);
    }
}
