// Stand-in for pjsua2 (native SIP stack, not served): an account's settings, plain holders only.
package org.pjsip.pjsua2;

public class AccountConfig {
    private int priority;
    private String idUri;
    private final AccountRegConfig regConfig = new AccountRegConfig();
    private final AccountSipConfig sipConfig = new AccountSipConfig();
    private final AccountNatConfig natConfig = new AccountNatConfig();
    private final AccountVideoConfig videoConfig = new AccountVideoConfig();

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setIdUri(String idUri) {
        this.idUri = idUri;
    }

    public String getIdUri() {
        return idUri;
    }

    public AccountRegConfig getRegConfig() {
        return regConfig;
    }

    public AccountSipConfig getSipConfig() {
        return sipConfig;
    }

    public AccountNatConfig getNatConfig() {
        return natConfig;
    }

    public AccountVideoConfig getVideoConfig() {
        return videoConfig;
    }

    /**
     * Does nothing in this stub, whereas the pjsua2 delete frees the native C++ object behind this
     * Java wrapper.
     */
    public void delete() {
    }
}
