/*
 * Reports whether the default locale lays text out right to left.
 */
package app.helper;

import android.text.TextUtils;
import android.view.View;

import java.util.Locale;

public class RtlHelper {

    public static boolean isRtlLayout() {
        int dir = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault());
        return dir == View.LAYOUT_DIRECTION_RTL;
    }

}
