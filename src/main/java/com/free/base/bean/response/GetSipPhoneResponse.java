/*
 * Holder for the getsipphone reply: an error code and the phone and password of the leased SIP
 * account. The credentials should be used only when errcode shows success.
 */
package com.free.base.bean.response;

/**
 * Reply of getsipphone: the SIP account leased to this user.
 */
public class GetSipPhoneResponse {
    /**
     * Error code; the account fields may be unset when it reports failure.
     */
    private int errcode;
    private String phone;
    /**
     * SIP password, held as a plain String.
     */
    private String password;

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

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
