// Stand-in for pjsua2 (native SIP stack, not served): one set of SIP credentials.
package org.pjsip.pjsua2;

public class AuthCredInfo {
    private final String username;
    private final String data;

    public AuthCredInfo(String scheme, String realm, String username, int dataType, String data) {
        this.username = username;
        this.data = data;
    }

    public String getUsername() {
        return username;
    }

    public String getData() {
        return data;
    }
}
