package com.free.ads.config;

import java.util.List;

/**
 * The ads config from the backend (m=param): one entry per ad place.
 */
public class AdsConfigBean {
    private List<AdPlaceBean> ads;

    public List<AdPlaceBean> getAds() {
        return ads;
    }

    public void setAds(List<AdPlaceBean> ads) {
        this.ads = ads;
    }
}
