// Stand-in for com.google.android.gms.ads.AdLoadCallback (Google Mobile Ads SDK, not served): the load outcome of a full-screen ad.
package com.google.android.gms.ads;

public abstract class AdLoadCallback<T> {
    public void onAdLoaded(T ad) {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
