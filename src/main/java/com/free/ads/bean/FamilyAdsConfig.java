package com.free.ads.bean;

import java.util.List;

/**
 * The product family config (key_product_family_config): the apps that are promoted.
 */
public class FamilyAdsConfig {
    private List<ContentAdsBean> products;

    public List<ContentAdsBean> getProducts() {
        return products;
    }

    public void setProducts(List<ContentAdsBean> products) {
        this.products = products;
    }
}
