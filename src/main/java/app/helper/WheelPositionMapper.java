package app.helper;

import com.free.base.helper.util.Utils;

import org.pjsip.pjsua2.app.R;

/**
 * Maps the wheel points the server grants for a spin (key_wheel_points) to the credits of a slice
 * on the wheel: the largest slice value not above them, or the smallest slice when all are above.
 */
public class WheelPositionMapper {

    public static int getTargetCredits(int wheelPoints) {
        int[] items = Utils.getApp().getResources().getIntArray(R.array.luck_pan_int_items);
        int target = Integer.MAX_VALUE;
        int best = -1;
        for (int item : items) {
            target = Math.min(target, item);
            if (item <= wheelPoints && item > best) {
                best = item;
            }
        }
        return best >= 0 ? best : target;
    }
}
