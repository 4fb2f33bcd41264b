// Stand-in for pjsua2 (native SIP stack, not served): an outgoing call. makeCall goes CALLING,
// EARLY (ringing, after 1 s), CONNECTING and CONFIRMED (answered, after 3 s); hangup ends it in
// DISCONNECTED. Each change reaches onCallState on the main looper, for this same object.
// DTMF digits sent during the call are kept in sentDtmf.
package org.pjsip.pjsua2;

import android.os.Handler;
import android.os.Looper;

public class Call {
    private static int lastId = -1;

    private int id;
    private pjsip_inv_state state = pjsip_inv_state.PJSIP_INV_STATE_NULL;
    private String lastReason = "";
    private final Handler handler = new Handler(Looper.getMainLooper());
    public final StringBuilder sentDtmf = new StringBuilder();

    public Call(Account account, int callId) {
        this.id = callId;
    }

    public int getId() {
        return id;
    }

    public CallInfo getInfo() throws Exception {
        return new CallInfo(state, state.name().substring("PJSIP_INV_STATE_".length()), lastReason);
    }

    public void makeCall(String dstUri, CallOpParam prm) throws Exception {
        if (state != pjsip_inv_state.PJSIP_INV_STATE_NULL) {
            throw new Exception("call already made");
        }
        // Only the form sip:user@host:port passes here, whereas pjsua2 accepts any valid SIP URI,
        // such as one without a port.
        if (dstUri == null || !dstUri.matches("sip:[^@]+@[^:]+:\\d+")) {
            throw new Exception("invalid destination " + dstUri);
        }
        id = ++lastId;
        change(pjsip_inv_state.PJSIP_INV_STATE_CALLING, "", 0);
        change(pjsip_inv_state.PJSIP_INV_STATE_EARLY, "Ringing", 1000);
        change(pjsip_inv_state.PJSIP_INV_STATE_CONNECTING, "OK", 3000);
        change(pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED, "OK", 3000);
    }

    public void hangup(CallOpParam prm) throws Exception {
        if (state == pjsip_inv_state.PJSIP_INV_STATE_NULL || state == pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED) {
            throw new Exception("call is not active");
        }
        handler.removeCallbacksAndMessages(null);
        pjsip_status_code code = prm.getStatusCode();
        change(pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED, code != null ? code.getReason() : "Normal call clearing", 0);
    }

    public void dialDtmf(String digits) throws Exception {
        if (state != pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED) {
            throw new Exception("call has no media");
        }
        sentDtmf.append(digits);
    }

    public String dump(boolean withMedia, String indent) throws Exception {
        // Returns one fixed-form line and a fixed codec line, unlike the full call dump from
        // pjsua2.
        return indent + "Call " + id + " " + getInfo().getStateText() + (withMedia ? indent + "audio: PCMU 8000" : "");
    }

    /**
     * Only cancels pending state changes, whereas the pjsua2 delete frees the native call object.
     */
    public void delete() {
        handler.removeCallbacksAndMessages(null);
    }

    public void onCallState(OnCallStateParam prm) {
    }

    private void change(final pjsip_inv_state next, final String reason, long delayMs) {
        if (delayMs == 0) {
            state = next;
            lastReason = reason;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                state = next;
                lastReason = reason;
                onCallState(new OnCallStateParam());
            }
        }, delayMs);
    }
}
