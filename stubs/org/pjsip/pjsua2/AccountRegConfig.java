// Stand-in for pjsua2 (native SIP stack, not served): registration settings.
package org.pjsip.pjsua2;

public class AccountRegConfig {
    private String registrarUri;

    public void setRegistrarUri(String registrarUri) {
        this.registrarUri = registrarUri;
    }

    public String getRegistrarUri() {
        return registrarUri;
    }
}
