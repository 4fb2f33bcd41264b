/*
 * Parses, formats and classifies phone numbers with libphonenumber, and picks the region to parse
 * against. Most parsing methods take their default region from getCountryCode; isPossibleNumber
 * and formatForDisplay use the dial plan held by AppRepository instead. Dial plans come from a
 * bundled JSON asset that is read again on every lookup. Parse failures are swallowed and become
 * the raw input, null or a fallback value. showCallInfo opens the call-details bottom sheet unless
 * messaging is locked.
 */
package app.call;

import android.content.Context;
import android.content.res.Resources;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.free.base.bean.DialPlan;
import com.free.base.helper.util.PreferenceHelper;
import com.free.base.helper.util.Utils;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import free.call.india.phone.calling.global.main.call.CallInfoBottomSheetAlt;

import java.util.List;
import java.util.Locale;

import org.pjsip.pjsua2.app.R;

import ui.CallErrorHandler;

import app.data.AppRepository;

import app.helper.AssetReader;

import country.CountryProvider;

import toast.ToastUtils;

public class PhoneUtils {

    /**
     * Formats only numbers that pass isPossibleNumber, so the repository's dial plan was non-null
     * at that check; anything else, including empty input, comes back unchanged.
     */
    public static String formatForDisplay(String rawPhoneNumber) {
        return isPossibleNumber(rawPhoneNumber) ? formatNumber(rawPhoneNumber, AppRepository.getInstance().getDialPlan().getCountryCode(), PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL) : rawPhoneNumber;
    }

    /**
     * countryCode is the default region, so a number without a leading plus is read as a national
     * number of that region, e.g. "(415) 555-0123" with "US" and E164 gives "+14155550123". Any
     * exception leaves the input as the result, and empty or null input skips parsing.
     */
    public static String formatNumber(String rawPhoneNumber, String countryCode, PhoneNumberUtil.PhoneNumberFormat format) {
        try {
            if (!TextUtils.isEmpty(rawPhoneNumber)) {
                Phonenumber.PhoneNumber number = PhoneNumberUtil.getInstance().parse(rawPhoneNumber, countryCode);
                rawPhoneNumber = PhoneNumberUtil.getInstance().format(number, format);
            }
        } catch (Exception ignore) {
        }
        return rawPhoneNumber;
    }

    /**
     * Reads and parses the dial_plan_simple.json asset on each call with no caching, so every
     * lookup repeats the asset read.
     */
    public static List<DialPlan> getDialPlans() {
        String dialPlanStr = AssetReader.readAsset("dial_plan_simple.json");
        return JSON.parseArray(dialPlanStr, DialPlan.class);
    }

    public static DialPlan getDefaultDialPlan() {
        return getDialPlanByCode(getCountryCode());
    }

    /**
     * Linear scan with TextUtils.equals that returns the first matching plan, or null when no plan
     * matches.
     */
    public static DialPlan getDialPlanByCode(String countryCode) {
        List<DialPlan> dialPlans = getDialPlans();
        for (DialPlan dialPlan : dialPlans) {
            if (TextUtils.equals(countryCode, dialPlan.getCountryCode())) {
                return dialPlan;
            }
        }
        return null;
    }

    /**
     * Returns the calling code with a plus, e.g. "+91" for a number parsed as Indian, and null
     * when parseNumber gives null.
     */
    public static String getCountryCallingCode(String number) {
        try {
            Phonenumber.PhoneNumber parsedNumber = parseNumber(number);
            if (parsedNumber != null) {
                return "+" + parsedNumber.getCountryCode();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Falls back to getCountryCode both when parsing fails and when libphonenumber maps the number
     * to no region, so the result is empty only if that fallback is empty too.
     */
    public static String getRegionCode(String inputNumber) {
        String result = null;
        try {
            if (!TextUtils.isEmpty(inputNumber)) {
                Phonenumber.PhoneNumber parsedNumber = PhoneNumberUtil.getInstance().parse(inputNumber, getCountryCode());
                result = PhoneNumberUtil.getInstance().getRegionCodeForNumber(parsedNumber);
            }
        } catch (NumberParseException ignore) {
        }
        return TextUtils.isEmpty(result) ? getCountryCode() : result;
    }

    /**
     * A number that cannot be parsed is labelled "Mobile", not "Unknown".
     */
    public static String getNumberTypeLabel(String inputNumber) {
        Phonenumber.PhoneNumber number = parseNumber(inputNumber);
        if (number != null) {
            PhoneNumberUtil util = PhoneNumberUtil.getInstance();
            return describeNumberType(util.getNumberType(number));
        }
        return describeNumberType(PhoneNumberUtil.PhoneNumberType.MOBILE);
    }

    /**
     * The national number is held as a long, so the returned digits cannot keep a leading zero;
     * null on any parse error.
     */
    public static String getNationalNumber(String number, String countryCode) {
        try {
            return Long.toString(PhoneNumberUtil.getInstance().parse(number, countryCode).getNationalNumber());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getSimCountryCode() {
        try {
            TelephonyManager tm = (TelephonyManager) Utils.getApp().getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                String simCountry = tm.getSimCountryIso();
                return simCountry.toUpperCase(Locale.ENGLISH);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Tries each source in turn, moving on while the result is null or empty: the upper-cased SIM
     * country ISO, the country saved under key_country_code_by_verified_phone, CountryProvider,
     * and finally getLocaleCountry. An exception from the telephony lookup is logged and treated
     * as an empty result.
     */
    public static String getCountryCode() {
        String countryCode = null;
        try {
            TelephonyManager tm = (TelephonyManager) Utils.getApp().getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                countryCode = tm.getSimCountryIso();
                countryCode = countryCode.toUpperCase(Locale.ENGLISH);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(countryCode)) {
            countryCode = PreferenceHelper.getInstance().getString("key_country_code_by_verified_phone");
        }
        if (TextUtils.isEmpty(countryCode)) {
            countryCode = CountryProvider.getInstance().getCountryCode();
        }
        return TextUtils.isEmpty(countryCode) ? getLocaleCountry() : countryCode;
    }

    /**
     * UNKNOWN and any type not listed fall through to "Unknown".
     */
    private static String describeNumberType(PhoneNumberUtil.PhoneNumberType type) {
        switch (type) {
            case FIXED_LINE:
                return "Fixed Line";
            case MOBILE:
                return "Mobile";
            case FIXED_LINE_OR_MOBILE:
                return "Fixed Line/Mobile";
            case TOLL_FREE:
                return "Toll Free";
            case PREMIUM_RATE:
                return "Premium Rate";
            case SHARED_COST:
                return "Shared Cost";
            case VOIP:
                return "Voip";
            case PERSONAL_NUMBER:
                return "Personal Number";
            case PAGER:
                return "Pager";
            case UAN:
                return "Uan";
            case VOICEMAIL:
                return "Voice Mail";
            case UNKNOWN:
            default:
                return "Unknown";
        }
    }

    /**
     * Returns false for empty input, when AppRepository has no dial plan, and when parsing throws;
     * otherwise libphonenumber's possibility check against the dial plan's country decides.
     */
    public static boolean isPossibleNumber(String rawPhoneNumber) {
        if (!TextUtils.isEmpty(rawPhoneNumber)) {
            try {
                DialPlan dialPlan = AppRepository.getInstance().getDialPlan();
                if (dialPlan != null) {
                    Phonenumber.PhoneNumber number = PhoneNumberUtil.getInstance().parse(rawPhoneNumber, dialPlan.getCountryCode());
                    if (number != null) {
                        return PhoneNumberUtil.getInstance().isPossibleNumber(number);
                    }
                }
            } catch (NumberParseException e) {
                return false;
            }
        }
        return false;
    }

    /**
     * Returns null instead of throwing, so callers check for null before using the result.
     */
    public static Phonenumber.PhoneNumber parseNumber(String inputNumber) {
        try {
            String countryCode = getCountryCode();
            return PhoneNumberUtil.getInstance().parse(inputNumber, countryCode);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * When messages are locked, only a toast appears and no sheet opens; the error handler is
     * attached only when one is given.
     */
    public static void showCallInfo(AppCompatActivity activity, @Nullable Fragment fragment, String number, String contactName, CallErrorHandler errorHandler) {
        if (AppRepository.isMsgLocked()) {
            ToastUtils.show(activity, R.string.see_alert_msg_tips);
            return;
        }
        CallInfoBottomSheetAlt alt = CallInfoBottomSheetAlt.newInstance(number, contactName, fragment);
        if (errorHandler != null) {
            alt.setCallListener(errorHandler);
        }
        alt.show(activity.getSupportFragmentManager(), CallInfoBottomSheetAlt.TAG);
    }

    /**
     * Uses getCountryCode as the default region; input that does not parse comes back as passed
     * in.
     */
    public static String toE164(String rawPhoneNumber) {
        String countryCode = PhoneUtils.getCountryCode();
        return PhoneUtils.formatNumber(rawPhoneNumber, countryCode, PhoneNumberUtil.PhoneNumberFormat.E164);
    }

    public static String toInternational(String rawPhoneNumber) {
        String countryCode = PhoneUtils.getCountryCode();
        return PhoneUtils.formatNumber(rawPhoneNumber, countryCode, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
    }

    /**
     * Reads the system-wide configuration, not the app's; Locale.getCountry is empty when the
     * locale has no country, so the result can be empty.
     */
    public static String getLocaleCountry() {
        String countryCode = Resources.getSystem().getConfiguration().locale.getCountry();
        return countryCode.toUpperCase(Locale.ENGLISH);
    }
}
