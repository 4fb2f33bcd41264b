/*
 * Holder for the JSON reply of the ipinfo.io lookup, with one string per key and no logic. Any
 * missing key reads null.
 */
package com.free.base.bean;

/**
 * Reply of the ipinfo.io lookup.
 */
public class IpInfo {
    /**
     * The address the reply describes.
     */
    private String ip;
    private String city;
    private String region;
    /**
     * Two-letter country code, not the country's name.
     */
    private String country;
    /**
     * Latitude and longitude in one "lat,lon" string; callers split it themselves.
     */
    private String loc;
    /**
     * Network owner text, which usually begins with the AS number.
     */
    private String org;
    private String timezone;

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getLoc() {
        return loc;
    }

    public void setLoc(String loc) {
        this.loc = loc;
    }

    public String getOrg() {
        return org;
    }

    public void setOrg(String org) {
        this.org = org;
    }

    public String getTimezone() {
        return timezone;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }
}
