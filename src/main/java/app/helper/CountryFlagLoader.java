package app.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.free.base.R;
import com.free.base.helper.util.Utils;

import java.util.Locale;

/**
 * Country names and flags. No flag images ship with the app: every country shows the same plain
 * placeholder.
 */
public final class CountryFlagLoader {
    private static Bitmap placeholder;

    private CountryFlagLoader() {
    }

    public static String getCountryName(String regionCode) {
        return regionCode == null ? "" : new Locale("", regionCode).getDisplayCountry();
    }

    public static synchronized Bitmap getFlagBitmap(String regionCode) {
        if (placeholder == null) {
            placeholder = BitmapFactory.decodeResource(Utils.getApp().getResources(), R.drawable.ic_flag_placeholder);
        }
        return placeholder;
    }
}
