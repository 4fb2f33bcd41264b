package com.google.ads.consent;

/** Stand-in for the Google EU consent library (consent-library, not served): the user's ad consent. */
public enum ConsentStatus {
    UNKNOWN, NON_PERSONALIZED, PERSONALIZED
}
