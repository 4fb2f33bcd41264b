// Stand-in for com.facebook.ads.Ad (Facebook Audience Network SDK, not served).
package com.facebook.ads;

public interface Ad {
    String getPlacementId();

    boolean isAdLoaded();

    void loadAd();

    void destroy();
}
