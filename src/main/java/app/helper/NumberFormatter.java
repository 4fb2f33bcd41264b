package app.helper;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * Number texts of the ranking: grouped numbers ("12,500") and phone numbers with their middle
 * digits hidden ("800****12").
 */
public class NumberFormatter {

    public static String formatNumber(BigDecimal number) {
        return NumberFormat.getNumberInstance(Locale.US).format(number);
    }

    public static String formatPhone(String phone) {
        if (TextUtils.isEmpty(phone) || phone.length() < 7) return phone;
        StringBuilder masked = new StringBuilder(phone.substring(0, 3));
        for (int i = 3; i < phone.length() - 2; i++) masked.append('*');
        return masked.append(phone.substring(phone.length() - 2)).toString();
    }
}
