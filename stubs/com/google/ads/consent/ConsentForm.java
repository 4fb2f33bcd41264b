package com.google.ads.consent;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.net.URL;

/**
 * Stand-in for the Google EU consent library (not served). The real form is a web page from
 * Google; this one is a plain dialog offering the options the builder enabled. Loading succeeds on
 * the main looper (unless failNextLoads, which tests set, says it fails, as offline); a form that has
 * not loaded does not show and reports an error; the choice closes the form with its status.
 */
public class ConsentForm {
    public static int failNextLoads;
    private final Builder builder;
    private boolean loaded;

    private ConsentForm(Builder builder) {
        this.builder = builder;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (failNextLoads > 0) {
                failNextLoads--;
                if (builder.listener != null) builder.listener.onConsentFormError("net::ERR_INTERNET_DISCONNECTED");
                return;
            }
            loaded = true;
            if (builder.listener != null) builder.listener.onConsentFormLoaded();
        });
    }

    public void show() {
        if (!loaded) {
            if (builder.listener != null) builder.listener.onConsentFormError("Consent form is not ready to be displayed.");
            return;
        }
        AlertDialog.Builder dialog = new AlertDialog.Builder(builder.context)
                .setTitle("Ads consent")
                .setMessage(String.valueOf(builder.privacyUrl))
                .setCancelable(false);
        if (builder.personalized) {
            dialog.setPositiveButton("Personalized ads", (d, w) -> close(ConsentStatus.PERSONALIZED, false));
        }
        if (builder.nonPersonalized) {
            dialog.setNegativeButton("Non-personalized ads", (d, w) -> close(ConsentStatus.NON_PERSONALIZED, false));
        }
        if (builder.adFree) {
            dialog.setNeutralButton("Ad-free", (d, w) -> close(ConsentStatus.UNKNOWN, true));
        }
        dialog.show();
        if (builder.listener != null) builder.listener.onConsentFormOpened();
    }

    private void close(ConsentStatus status, boolean adFree) {
        ConsentInformation.getInstance(builder.context).setConsentStatus(status);
        if (builder.listener != null) builder.listener.onConsentFormClosed(status, adFree);
    }

    public static class Builder {
        private final Context context;
        private final URL privacyUrl;
        private ConsentFormListener listener;
        private boolean personalized;
        private boolean nonPersonalized;
        private boolean adFree;

        public Builder(Context context, URL privacyUrl) {
            this.context = context;
            this.privacyUrl = privacyUrl;
        }

        public Builder withListener(ConsentFormListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder withPersonalizedAdsOption() {
            personalized = true;
            return this;
        }

        public Builder withNonPersonalizedAdsOption() {
            nonPersonalized = true;
            return this;
        }

        public Builder withAdFreeOption() {
            adFree = true;
            return this;
        }

        public ConsentForm build() {
            return new ConsentForm(this);
        }
    }
}
