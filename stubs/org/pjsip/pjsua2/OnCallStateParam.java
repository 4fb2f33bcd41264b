// Stand-in for pjsua2 (native SIP stack, not served): argument of Call.onCallState.
package org.pjsip.pjsua2;

public class OnCallStateParam {
}
