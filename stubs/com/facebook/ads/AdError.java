// Stand-in for the Facebook Audience Network SDK (an ad service, not served here): the error a load reports.
package com.facebook.ads;

public class AdError {

    /** There is no ad network here, so every load ends with this. */
    public static final AdError NO_FILL = new AdError();
}
