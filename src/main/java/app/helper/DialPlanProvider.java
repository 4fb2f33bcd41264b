package app.helper;

import com.free.base.bean.DialPlan;

import app.data.AppRepository;

/**
 * Dial plans of the asset: the one of a country, and the one the calls use now.
 */
public final class DialPlanProvider {
    private DialPlanProvider() {
    }

    public static DialPlan getByCountryCode(String countryCode) {
        return AppRepository.findDialPlan(countryCode);
    }

    public static DialPlan getDialPlan() {
        return AppRepository.getInstance().getDialPlan();
    }
}
