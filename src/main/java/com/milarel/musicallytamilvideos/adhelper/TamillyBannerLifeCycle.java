/*
 * Each entry point looks the banner up again in the container and calls the matching AdView
 * method, so the host screen must pass the same container from its own pause, resume and destroy.
 */
package com.milarel.musicallytamilvideos.adhelper;

import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;

/**
 * Hands the screen's pause, resume and destroy on to the banner that TamillyBannerLoader put in
 * the container, if there is one.
 */
public class TamillyBannerLifeCycle {

    public static void onPause(ViewGroup container) {
        AdView adView = findBanner(container);
        if (adView != null) {
            adView.pause();
        }
    }

    public static void onResume(ViewGroup container) {
        AdView adView = findBanner(container);
        if (adView != null) {
            adView.resume();
        }
    }

    public static void onDestroy(ViewGroup container) {
        AdView adView = findBanner(container);
        if (adView != null) {
            adView.destroy();
        }
    }

    /**
     * Checks direct children only and returns the first AdView, so a banner nested in another
     * layout is not found.
     */
    private static AdView findBanner(ViewGroup container) {
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            if (child instanceof AdView) {
                return (AdView) child;
            }
        }
        return null;
    }
}
