/*
 * Plain mutable holder for one ad place of the ads config, filled and read only through its
 * setters and getters. Nothing is checked or defaulted, so an unset int reads 0 and an unset
 * string or list reads null. adSources is kept in the order given, and that order is the order in
 * which sources are tried.
 */
package com.free.ads.config;

import java.util.List;

/**
 * One ad place of the config: whether it is on, how its ads are cached, picked, styled and
 * closed, and its ad sources in the order they are tried.
 */
public class AdPlaceBean {
    private String adPlaceID;
    /**
     * Stored as given; an absent value reads 0.
     */
    private int adStatus;
    private int cacheMode;
    private int priorMode;
    private int adStyle;
    private int isBack;
    private int showCloseSize;
    /**
     * Kept as text; nothing here parses or checks the colour.
     */
    private String backGroundColor;
    /**
     * The getter returns this same list, so a caller that changes it changes the bean.
     */
    private List<AdSourcesBean> adSources;
    /**
     * The only field that is not place configuration. It starts false and changes only through
     * setLoading, so whoever sets it must also clear it.
     */
    private boolean loading;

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

    public int getCacheMode() {
        return cacheMode;
    }

    public void setCacheMode(int cacheMode) {
        this.cacheMode = cacheMode;
    }

    public int getPriorMode() {
        return priorMode;
    }

    public void setPriorMode(int priorMode) {
        this.priorMode = priorMode;
    }

    public int getAdStyle() {
        return adStyle;
    }

    public void setAdStyle(int adStyle) {
        this.adStyle = adStyle;
    }

    public int getIsBack() {
        return isBack;
    }

    public void setIsBack(int isBack) {
        this.isBack = isBack;
    }

    public int getShowCloseSize() {
        return showCloseSize;
    }

    public void setShowCloseSize(int showCloseSize) {
        this.showCloseSize = showCloseSize;
    }

    public String getBackGroundColor() {
        return backGroundColor;
    }

    public void setBackGroundColor(String backGroundColor) {
        this.backGroundColor = backGroundColor;
    }

    public List<AdSourcesBean> getAdSources() {
        return adSources;
    }

    public void setAdSources(List<AdSourcesBean> adSources) {
        this.adSources = adSources;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }
}
