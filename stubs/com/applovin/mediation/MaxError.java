// Stand-in for com.applovin.mediation.MaxError (AppLovin MAX SDK, not served).
package com.applovin.mediation;

public interface MaxError {
    /** The code a failed load of a stand-in reports ("no fill"). */
    int NO_FILL = 204;

    int getCode();
}
