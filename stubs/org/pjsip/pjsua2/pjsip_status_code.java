// Stand-in for pjsua2 (native SIP stack, not served): the SIP status codes the app uses.
package org.pjsip.pjsua2;

public enum pjsip_status_code {
    PJSIP_SC_OK(200, "OK"),
    PJSIP_SC_DECLINE(603, "Decline");

    private final int value;
    private final String reason;

    pjsip_status_code(int value, String reason) {
        this.value = value;
        this.reason = reason;
    }

    public int swigValue() {
        return value;
    }

    String getReason() {
        return reason;
    }
}
