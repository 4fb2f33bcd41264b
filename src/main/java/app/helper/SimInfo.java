package app.helper;

import android.net.Uri;
import android.text.TextUtils;

import com.free.base.helper.util.AppInfoHelper;

import app.call.PhoneUtils;
import app.data.AppRepository;

/**
 * The SIM's country, and the URLs of backend requests. A request URL is the base URL, "?", the
 * request's own query (m=...) and the public parameters every request carries: uuid (the account,
 * DeviceIdHelper.getUuid()), country (the public country code), version (the app's version code),
 * referrer (the install referrer code) and pkg (the package name).
 */
public final class SimInfo {
    private SimInfo() {
    }

    public static String buildUrl(String baseUrl, String query) {
        return baseUrl + "?" + query
                + "&uuid=" + Uri.encode(DeviceIdHelper.getUuid())
                + "&country=" + Uri.encode(AppRepository.getPublicParamCountryCode())
                + "&version=" + AppInfoHelper.getVersionCode()
                + "&referrer=" + Uri.encode(AppRepository.getReferrerCode())
                + "&pkg=" + Uri.encode(AppInfoHelper.getPackageName());
    }

    /** The SIM's country in upper case, "" without a SIM. */
    public static String getSimCountry() {
        String iso = PhoneUtils.getSimCountryCode();
        return iso == null ? "" : iso;
    }

    /** The SIM's country in upper case, "UN" without a SIM. */
    public static String getCountryIso() {
        String iso = getSimCountry();
        return TextUtils.isEmpty(iso) ? "UN" : iso;
    }
}
