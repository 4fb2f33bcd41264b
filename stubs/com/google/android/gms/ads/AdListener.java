// Stand-in for com.google.android.gms.ads.AdListener (Google Mobile Ads SDK, not served): events of a native ad loader.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdFailedToLoad(LoadAdError error) {
    }

    public void onAdClicked() {
    }

    public void onAdImpression() {
    }
}
