/*
 * Wraps a web game's URL as an ad whose load finishes at once: loadAd only stamps cacheTime and
 * reports start and success, and isAdAvailable stays true while adItem is set and that stamp is
 * younger than EXPIRED_TIME. Showing needs an Activity or an attached Fragment. It reports the
 * show, drops the ad from the AdManager cache and starts GameCenterAd for a result, with the URL
 * as an extra.
 */
package com.free.ads.bean;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.free.ads.game.GameCenterAd;

import ad.core.AdManager;

/**
 * A web game as an ad: the item is the game's URL, so it is ready at once. Shown through
 * GameCenterAd, which returns the earned credits as its result.
 */
public class GameAd extends AdObject<String> {
    /**
     * Request code the host gets back in onActivityResult when GameCenterAd finishes.
     */
    public static final int REQUEST_CODE_GAME = 3001;

    public GameAd() {
        adFormatType = "game";
    }

    @Override
    public boolean isAdAvailable() {
        // Age since the last loadAd call. Before any load, cacheTime is whatever AdObject starts
        // it at.
        boolean notExpired = (System.currentTimeMillis() - cacheTime) < EXPIRED_TIME;
        return adItem != null && notExpired;
    }

    @Override
    public void destroy() {
    }

    @Override
    public boolean isLoading() {
        return false;
    }

    @Override
    public void loadAd() {
        // adItem must already hold the URL, since this method never sets it; it only refreshes the
        // timestamp between the start and success callbacks.
        onBaseAdLoadStart();
        cacheTime = System.currentTimeMillis();
        onBaseAdLoadSuccess();
    }

    @Override
    protected void setAdListener() {
    }

    @Override
    public boolean showAd() {
        // With no host to start GameCenterAd from, this variant never shows.
        return false;
    }

    @Override
    public boolean showAd(Activity activity) {
        if (isAdAvailable() && activity != null) {
            reportAdShowEvent();
            // Taken out of the cache before launch, so the same ad object is not handed out again.
            AdManager.getInstance().removeCachedAd(this);
            Intent intent = new Intent(activity, GameCenterAd.class);
            intent.putExtra("key_game_url", adItem);
            activity.startActivityForResult(intent, REQUEST_CODE_GAME);
            return true;
        }
        return false;
    }

    @Override
    public boolean showAd(Fragment fragment) {
        // isAdded guards getContext and startActivityForResult, which need the fragment attached
        // to an activity.
        if (isAdAvailable() && fragment != null && fragment.isAdded()) {
            reportAdShowEvent();
            AdManager.getInstance().removeCachedAd(this);
            Intent intent = new Intent(fragment.getContext(), GameCenterAd.class);
            intent.putExtra("key_game_url", adItem);
            fragment.startActivityForResult(intent, REQUEST_CODE_GAME);
            return true;
        }
        return false;
    }
}
