/*
 * Plain mutable holder for one ad source of a place, with no checks or defaults. An unset int
 * reads 0 and an unset string reads null. adSourceName and adFormatType are plain strings, so
 * callers must compare them exactly as stored.
 */
package com.free.ads.config;

/**
 * One ad source of a place: the network ("admob" or "fb"), the format and the network's unit id.
 */
public class AdSourcesBean {
    /**
     * Network name as text, for example "admob" or "fb".
     */
    private String adSourceName;
    private String adFormatType;
    private String adPlaceID;
    private int adStatus;
    /**
     * Plain int; an absent weight reads 0.
     */
    private int adWeight;
    private int luckyBonus;
    /**
     * Size and screen are kept as raw strings; nothing here interprets them.
     */
    private String adSize;
    private String adScreen;

    public String getAdSourceName() {
        return adSourceName;
    }

    public void setAdSourceName(String adSourceName) {
        this.adSourceName = adSourceName;
    }

    public String getAdFormatType() {
        return adFormatType;
    }

    public void setAdFormatType(String adFormatType) {
        this.adFormatType = adFormatType;
    }

    public String getAdPlaceID() {
        return adPlaceID;
    }

    public void setAdPlaceID(String adPlaceID) {
        this.adPlaceID = adPlaceID;
    }

    public int getAdStatus() {
        return adStatus;
    }

    public void setAdStatus(int adStatus) {
        this.adStatus = adStatus;
    }

    public int getAdWeight() {
        return adWeight;
    }

    public void setAdWeight(int adWeight) {
        this.adWeight = adWeight;
    }

    public int getLuckyBonus() {
        return luckyBonus;
    }

    public void setLuckyBonus(int luckyBonus) {
        this.luckyBonus = luckyBonus;
    }

    public String getAdSize() {
        return adSize;
    }

    public void setAdSize(String adSize) {
        this.adSize = adSize;
    }

    public String getAdScreen() {
        return adScreen;
    }

    public void setAdScreen(String adScreen) {
        this.adScreen = adScreen;
    }
}
