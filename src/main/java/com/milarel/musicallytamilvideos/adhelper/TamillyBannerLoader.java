package com.milarel.musicallytamilvideos.adhelper;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class TamillyBannerLoader {

    /**
     * Puts an AdMob banner of the given size, with the feed's banner id, into the container and
     * loads it. Without a banner id the container stays empty.
     */
    public static void build(Activity activity, RelativeLayout container, AdSize adSize) {
        // A null banner id, from a feed without admobbanner, leaves the container without
        // children.
        if (TamillyMyAdsIds.getInstance().getAdMobBanner() == null) {
            return;
        }
        AdView adView = new AdView(activity);
        adView.setAdSize(adSize);
        adView.setAdUnitId(TamillyMyAdsIds.getInstance().getAdMobBanner());
        // Each call adds another AdView, and TamillyBannerLifeCycle only reaches the first.
        container.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }
}
