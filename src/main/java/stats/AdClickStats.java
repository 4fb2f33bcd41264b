package stats;

import com.free.base.helper.util.PreferenceHelper;

/**
 * Ad clicks per place, kept in preferences (ad_click_<placeId>).
 */
public class AdClickStats {
    public static void recordClick(String placeId) {
        String key = "ad_click_" + placeId;
        PreferenceHelper.getInstance().putInt(key, PreferenceHelper.getInstance().getInt(key, 0) + 1);
    }
}
