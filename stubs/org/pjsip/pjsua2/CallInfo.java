// Stand-in for pjsua2 (native SIP stack, not served): a snapshot of a call's state.
package org.pjsip.pjsua2;

public class CallInfo {
    private final pjsip_inv_state state;
    private final String stateText;
    private final String lastReason;

    CallInfo(pjsip_inv_state state, String stateText, String lastReason) {
        this.state = state;
        this.stateText = stateText;
        this.lastReason = lastReason;
    }

    public pjsip_inv_state getState() {
        return state;
    }

    public String getStateText() {
        return stateText;
    }

    public String getLastReason() {
        return lastReason;
    }
}
