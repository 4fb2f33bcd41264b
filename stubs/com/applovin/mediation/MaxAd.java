// Stand-in for com.applovin.mediation.MaxAd (AppLovin MAX SDK, not served).
package com.applovin.mediation;

public interface MaxAd {
    String getAdUnitId();
}
