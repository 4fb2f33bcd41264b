package counter;

import com.free.base.helper.util.PreferenceHelper;

import java.util.Calendar;

import app.data.AppRepository;

/**
 * Today's lucky-wheel spins, kept in the preferences and counted again from 0 each day. The wheel
 * is available while spins remain under the daily limit and the interval since the last spin
 * (key_last_spin_time) has passed.
 */
public class CreditsCounter {

    public static void refresh() {
        Calendar now = Calendar.getInstance();
        int today = now.get(Calendar.YEAR) * 1000 + now.get(Calendar.DAY_OF_YEAR);
        if (PreferenceHelper.getInstance().getInt("key_wheel_play_day") != today) {
            PreferenceHelper.getInstance().putInt("key_wheel_play_day", today);
            PreferenceHelper.getInstance().putInt("key_wheel_play_count", 0);
        }
    }

    public static int getCount() {
        refresh();
        return PreferenceHelper.getInstance().getInt("key_wheel_play_count");
    }

    public static int getRotateCount() {
        return getCount();
    }

    public static int getRemainingCount() {
        return Math.max(0, AppRepository.getFortuneWheelLimit() - getCount());
    }

    public static void recordWheelPlay() {
        PreferenceHelper.getInstance().putInt("key_wheel_play_count", getCount() + 1);
    }

    public static boolean isWheelAvailable() {
        long lastSpin = PreferenceHelper.getInstance().getLong("key_last_spin_time");
        long interval = AppRepository.getWheelInterval() * 1000L;
        return getRemainingCount() > 0 && System.currentTimeMillis() - lastSpin >= interval;
    }
}
