// Stand-in for the Facebook Audience Network SDK (an ad service, not served here): a native ad. A load answers "no fill" through the listener on the main thread, as a
// network with no ad to give would.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

public abstract class NativeAdBase implements Ad {

    public interface NativeLoadAdConfig {
    }

    public interface NativeAdLoadConfigBuilder {

        NativeAdLoadConfigBuilder withAdListener(NativeAdListener listener);

        NativeLoadAdConfig build();
    }

    private NativeAdListener listener;

    public NativeAdLoadConfigBuilder buildLoadAdConfig() {
        return new NativeAdLoadConfigBuilder() {
            @Override
            public NativeAdLoadConfigBuilder withAdListener(NativeAdListener adListener) {
                listener = adListener;
                return this;
            }

            @Override
            public NativeLoadAdConfig build() {
                return new NativeLoadAdConfig() {
                };
            }
        };
    }

    public void loadAd(NativeLoadAdConfig config) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onError(this, AdError.NO_FILL));
        }
    }

    public void downloadMedia() {
    }

    /**
     * These getters always give null or false here, while the SDK returns the loaded ad's values.
     */
    public String getAdvertiserName() {
        return null;
    }

    public String getAdBodyText() {
        return null;
    }

    public String getAdSocialContext() {
        return null;
    }

    public String getAdCallToAction() {
        return null;
    }

    public boolean hasCallToAction() {
        return false;
    }
}
