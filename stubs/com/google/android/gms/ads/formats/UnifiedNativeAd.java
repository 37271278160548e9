// Stand-in for the Google Mobile Ads SDK (an ad service, not served here): a loaded native ad (never made here, as no load fills).
package com.google.android.gms.ads.formats;

public abstract class UnifiedNativeAd {

    public interface OnUnifiedNativeAdLoadedListener {

        void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd);
    }

    public abstract String getHeadline();

    public abstract String getBody();

    public abstract String getCallToAction();

    public abstract NativeAd.Image getIcon();

    public abstract String getAdvertiser();

}
