/*
 * Holder for the JSON reply of the ip-api.com lookup, with one field per reply key and no logic.
 * On a failed lookup status is "fail" and most other fields are left unset. Unset strings read
 * null, and lat and lon read 0.0, which cannot be told apart from a real zero coordinate.
 */
package com.free.base.bean;

/**
 * Reply of the ip-api.com lookup.
 */
public class IpApiBean {
    /**
     * "success" or "fail"; check this before trusting the other fields.
     */
    private String status;
    private String country;
    /**
     * Two-letter ISO country code, while country holds the country's name.
     */
    private String countryCode;
    /**
     * Short region code; regionName holds the full name.
     */
    private String region;
    private String regionName;
    private String city;
    private String zip;
    private double lat;
    private double lon;
    /**
     * Time zone name in the IANA form, for example Europe/Paris.
     */
    private String timezone;
    private String isp;
    private String org;
    /**
     * Autonomous-system number and name, under the reply key "as".
     */
    private String as;
    /**
     * The IP address the lookup was made for.
     */
    private String query;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getRegionName() {
        return regionName;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getZip() {
        return zip;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public String getTimezone() {
        return timezone;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public String getIsp() {
        return isp;
    }

    public void setIsp(String isp) {
        this.isp = isp;
    }

    public String getOrg() {
        return org;
    }

    public void setOrg(String org) {
        this.org = org;
    }

    public String getAs() {
        return as;
    }

    public void setAs(String as) {
        this.as = as;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }
}
