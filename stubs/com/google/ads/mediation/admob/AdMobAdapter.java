// Stand-in for com.google.ads.mediation.admob.AdMobAdapter (Google Mobile Ads SDK, not served): the key of the AdMob network extras.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
