package com.milarel.musicallytamilvideos.adhelper;

/**
 * The ad unit ids of the app, set from the feed by the splash screen. A null id turns that ad
 * source off.
 */
public class TamillyMyAdsIds {

    /**
     * Created eagerly; all ids stay null until the splash screen reads the feed.
     */
    private static final TamillyMyAdsIds INSTANCE = new TamillyMyAdsIds();

    /**
     * Only the splash screen sets these ids; others only read them.
     */
    private String fbNative;
    private String adMobNative;
    private String adMobBanner;

    public static TamillyMyAdsIds getInstance() {
        return INSTANCE;
    }

    public String getFbNative() {
        return fbNative;
    }

    public void setFbNative(String fbNative) {
        this.fbNative = fbNative;
    }

    public String getAdMobNative() {
        return adMobNative;
    }

    public void setAdMobNative(String adMobNative) {
        this.adMobNative = adMobNative;
    }

    public String getAdMobBanner() {
        return adMobBanner;
    }

    public void setAdMobBanner(String adMobBanner) {
        this.adMobBanner = adMobBanner;
    }
}
