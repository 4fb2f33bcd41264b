package com.free.base.bean;

/**
 * A custom ad: the app it promotes.
 */
public class AdsConfig {
    private String packageName;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
