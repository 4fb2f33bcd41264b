/*
 * Wraps a DialPlan as a list row, either a header holding a title or a country row holding the
 * plan.
 */
package com.free.base.country;

import android.text.TextUtils;

import com.chad.library.adapter.base.entity.SectionEntity;
import com.free.base.bean.DialPlan;

public class CountrySection extends SectionEntity<DialPlan> {

    public CountrySection(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public CountrySection(DialPlan dialPlan) {
        super(dialPlan);
    }

    @Override
    public boolean equals(Object o) {

        if (o == null) return false;

        if (o instanceof CountrySection) {
            CountrySection cs = (CountrySection) o;
            // Country rows with equal plan names are equal, so adapters' indexOf finds a
            // recommended country again in its letter group.
            if (cs.t != null && this.t != null && TextUtils.equals(cs.t.getCountryName(), this.t.getCountryName())) {
                return true;
            }
        }
        return super.equals(o);
    }
}
