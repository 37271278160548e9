// Stand-in for the Google Mobile Ads SDK (an ad service, not served here): the callbacks of an ad load.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdFailedToLoad(int errorCode) {
    }
}
