/*
 * Immutable category record. The grid also adds placeholder entries with an empty name and image
 * and ads "no" to hold its ad slots.
 */
package com.milarel.musicallytamilvideos.pojo;

public class TamillyVideoCategorypojo {

    private final String catname;
    private final String catimage;
    private final String ads;

    public TamillyVideoCategorypojo(String catname, String catimage, String ads) {
        this.catname = catname;
        this.catimage = catimage;
        this.ads = ads;
    }

    public String getCatname() {
        return catname;
    }

    public String getCatimage() {
        return catimage;
    }

    public String getAds() {
        return ads;
    }
}
