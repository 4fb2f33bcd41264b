/*
 * Holder for the price reply for one number: errcode, the price in points and where the call
 * rings. There are no checks. When errcode is nonzero the other fields may be unset, so strings
 * read null and points reads 0.
 */
package com.free.base.bean;

/**
 * Price of a call to a number, with where it rings (geo, carrier, type, time zone); errcode 0 means found.
 */
public class PriceBean {
    /**
     * 0 means the number was priced; any other value means it was not.
     */
    private int errcode;
    private String phone;
    /**
     * Price of the call as an int in points.
     */
    private int points;
    private String geo;
    private String carrier;
    private String type;
    /**
     * Time zone of the called number, as text.
     */
    private String tz;

    public int getErrcode() {
        return errcode;
    }

    public void setErrcode(int errcode) {
        this.errcode = errcode;
    }


    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public String getGeo() {
        return geo;
    }

    public void setGeo(String geo) {
        this.geo = geo;
    }

    public String getCarrier() {
        return carrier;
    }

    public void setCarrier(String carrier) {
        this.carrier = carrier;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTz() {
        return tz;
    }

    public void setTz(String tz) {
        this.tz = tz;
    }
}
