/*
 * Formats and validates phone numbers with libphonenumber and works out the user's country.
 * getCountryCode tries the SIM, then a country saved from a verified number, then the country from
 * cached IP lookups, and finally the system locale. Formatting uses that country as the default
 * region, while validation uses the dial plan held by AppRepository. Dial plans are parsed from a
 * bundled JSON asset.
 */
package app.helper;

import android.content.Context;
import android.content.res.Resources;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.free.base.bean.DialPlan;
import com.free.base.bean.IpApiBean;
import com.free.base.bean.IpInfo;
import com.free.base.helper.util.PreferenceHelper;
import com.free.base.helper.util.Utils;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.util.List;
import java.util.Locale;

import app.data.AppRepository;
import log.Logger;

public class PhoneHelper {

    /**
     * The region applies only to numbers written without a leading "+". Empty input or a parse
     * failure returns the input unchanged, so callers may get an unformatted string back.
     */
    public static String formatPhoneNumber(String phoneNumber, String countryCode, PhoneNumberUtil.PhoneNumberFormat format) {
        try {
            if (!TextUtils.isEmpty(phoneNumber)) {
                Phonenumber.PhoneNumber pn = PhoneNumberUtil.getInstance().parse(phoneNumber, countryCode);
                return PhoneNumberUtil.getInstance().format(pn, format);
            }
        } catch (Exception exception) {
            Logger.error("phoneNumber format exception = " + phoneNumber);
        }
        return phoneNumber;
    }

    /**
     * Reads and parses the asset afresh on each call, so findDialPlan and getDefaultDialPlan parse
     * it once per lookup.
     */
    public static List<DialPlan> getDialPlans() {
        String sourceString = AssetReader.readAsset("dial_plan_simple.json");
        return JSON.parseArray(sourceString, DialPlan.class);
    }

    public static DialPlan getDefaultDialPlan() {
        // 用户手机系统所在的国家代码
        String countryCode = PhoneHelper.getCountryCode();
        return findDialPlan(countryCode);
    }

    /**
     * Exact, case-sensitive match on the country code; null when no plan matches.
     */
    public static DialPlan findDialPlan(String countryCode) {
        List<DialPlan> list = getDialPlans();
        for (DialPlan dialPlan : list) {
            if (TextUtils.equals(countryCode, dialPlan.getCountryCode())) {
                return dialPlan;
            }
        }
        return null;
    }

    /**
     * Chooses whichever cached lookup has the later timestamp; equal timestamps go to the
     * key_ip_api_info cache. If the chosen cache is empty, it returns null without trying the
     * other one. A parse failure also gives null.
     */
    public static String getIpCountry() {
        try {
            long ipInfoTimestamp = PreferenceHelper.getInstance().getLong("key_ip_info_timestamp");
            long ipApiInfoTimestamp = PreferenceHelper.getInstance().getLong("key_ip_api_info_timestamp");
            if (ipInfoTimestamp > ipApiInfoTimestamp) {
                String json = PreferenceHelper.getInstance().getString("key_ip_info");
                if (!TextUtils.isEmpty(json)) {
                    IpInfo ipInfo = JSON.parseObject(json, IpInfo.class);
                    return ipInfo.getCountry();
                }
            } else {
                String json = PreferenceHelper.getInstance().getString("key_ip_api_info");
                if (!TextUtils.isEmpty(json)) {
                    IpApiBean ipInfo = JSON.parseObject(json, IpApiBean.class);
                    return ipInfo.getCountryCode();
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return null;
    }

    public static String getCountryCode() {
        String simSysCode = null;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) Utils.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                // Upper-cased to match the upper-case locale fallback. An empty SIM country falls
                // through to the next source.
                simSysCode = telephonyManager.getSimCountryIso().toUpperCase(Locale.ENGLISH);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        if (TextUtils.isEmpty(simSysCode)) {
            simSysCode = PreferenceHelper.getInstance().getString("key_country_code_by_verified_phone");
        }
        if (TextUtils.isEmpty(simSysCode)) {
            simSysCode = PhoneHelper.getIpCountry();
        }
        if (TextUtils.isEmpty(simSysCode)) {
            // Last resort; it can still be empty when the locale has no country part, so callers
            // may receive "".
            Locale systemLocale = Resources.getSystem().getConfiguration().locale;
            simSysCode = systemLocale.getCountry().toUpperCase(Locale.ENGLISH);
        }
        return simSysCode;
    }


    /**
     * Parses with the region of the repository's dial plan rather than getCountryCode; a missing
     * plan or unparsable input gives false. Unlike isPossiblePhoneNumber, it checks the number
     * against the region's numbering patterns, not just its length.
     */
    public static boolean isValidPhoneNumber(String enterNumber) {
        if (!TextUtils.isEmpty(enterNumber)) {
            try {
                DialPlan dialPlan = AppRepository.getInstance().getDialPlan();
                if (dialPlan != null) {
                    Phonenumber.PhoneNumber pn = PhoneNumberUtil.getInstance().parse(enterNumber, dialPlan.getCountryCode());
                    return PhoneNumberUtil.getInstance().isValidNumber(pn);
                }
            } catch (NumberParseException e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    public static boolean isPossiblePhoneNumber(String enterNumber) {
        if (!TextUtils.isEmpty(enterNumber)) {
            try {
                DialPlan dialPlan = AppRepository.getInstance().getDialPlan();
                if (dialPlan != null) {
                    Phonenumber.PhoneNumber pn = PhoneNumberUtil.getInstance().parse(enterNumber, dialPlan.getCountryCode());
                    if (pn != null) {
                        return PhoneNumberUtil.getInstance().isPossibleNumber(pn);
                    }
                }
            } catch (NumberParseException e) {
            }
        }
        return false;
    }

    /**
     * E.164 output is "+", the country code and the digits with no spaces; a number that cannot be
     * parsed comes back unchanged.
     */
    public static String formatE164(String enterNumber) {
        String countryCode = getCountryCode();
        return formatPhoneNumber(enterNumber, countryCode, PhoneNumberUtil.PhoneNumberFormat.E164);
    }

    public static String formatInternational(String enterNumber) {
        String countryCode = getCountryCode();
        return formatPhoneNumber(enterNumber, countryCode, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
    }
}
