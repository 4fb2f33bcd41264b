/*
 * Holder for the addpoints reply. errcode is 0 on success, errmsg explains a failure, points is
 * the account's total and credits is the amount just granted.
 */
package com.free.base.bean.response;

/**
 * Reply of addpoints: errcode 0 on success, the account's points and the credits granted.
 */
public class PointsResponse {
    private int errcode;
    /**
     * Error text from the server, null when none is sent.
     */
    private String errmsg;
    private int points;
    /**
     * Credits granted by this request, as opposed to the running total in points.
     */
    private int credits;

    public int getErrcode() {
        return errcode;
    }

    public void setErrcode(int errcode) {
        this.errcode = errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public int getCredits() {
        return credits;
    }

    public void setCredits(int credits) {
        this.credits = credits;
    }
}
