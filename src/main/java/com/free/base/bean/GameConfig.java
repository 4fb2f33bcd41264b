/*
 * Plain holder for the web game's settings, filled through setters. Ints read 0 when unset, and
 * url and geoRate read null.
 */
package com.free.base.bean;

import java.util.Map;

/**
 * Settings of the web game: its page, countdown seconds, credits at start and the rates by country and user.
 */
public class GameConfig {
    private String url;
    /**
     * Countdown in seconds.
     */
    private int startTimer;
    private int startPoints;
    private int userRate;
    /**
     * Rate per country key. The getter returns this same map, and a country missing from it yields
     * null from get.
     */
    private Map<String, Double> geoRate;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getStartTimer() {
        return startTimer;
    }

    public void setStartTimer(int startTimer) {
        this.startTimer = startTimer;
    }

    public int getStartPoints() {
        return startPoints;
    }

    public void setStartPoints(int startPoints) {
        this.startPoints = startPoints;
    }

    public int getUserRate() {
        return userRate;
    }

    public void setUserRate(int userRate) {
        this.userRate = userRate;
    }

    public Map<String, Double> getGeoRate() {
        return geoRate;
    }

    public void setGeoRate(Map<String, Double> geoRate) {
        this.geoRate = geoRate;
    }
}
