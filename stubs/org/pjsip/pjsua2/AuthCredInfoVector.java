// Stand-in for pjsua2 (native SIP stack, not served): the list of an account's credentials.
package org.pjsip.pjsua2;

import java.util.ArrayList;

public class AuthCredInfoVector extends ArrayList<AuthCredInfo> {
}
