// Stand-in for com.facebook.ads.NativeAdBase (Facebook Audience Network SDK, not served): the texts of a native ad.
package com.facebook.ads;

public abstract class NativeAdBase implements Ad {
    public String getAdvertiserName() {
        return "Advertiser";
    }

    public String getAdBodyText() {
        return "A native ad from the ad stand-in";
    }

    public String getAdCallToAction() {
        return "Install";
    }

    public boolean hasCallToAction() {
        return true;
    }
}
