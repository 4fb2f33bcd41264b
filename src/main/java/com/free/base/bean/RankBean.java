/*
 * One row of the invite ranking: the inviter's phone, their points and how many people they
 * invited. Unset values read null or 0.
 */
package com.free.base.bean;

/**
 * One row of the invite ranking.
 */
public class RankBean {
    private String phone;
    private int points;
    /**
     * Number of users this phone invited.
     */
    private int inviteeCount;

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

    public int getInviteeCount() {
        return inviteeCount;
    }

    public void setInviteeCount(int inviteeCount) {
        this.inviteeCount = inviteeCount;
    }
}
