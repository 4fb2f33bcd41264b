package com.free.base.bean;

/**
 * A message from the server: type "alert" shows it, type "lock" also bans the account for a while.
 */
public class MsgBean {
    private String type;
    private String content;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isAlertType() {
        return "alert".equals(type);
    }

    public boolean isLockType() {
        return "lock".equals(type);
    }
}
