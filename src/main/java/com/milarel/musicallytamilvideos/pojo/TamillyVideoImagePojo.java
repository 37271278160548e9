/*
 * Immutable house-ad record: the image location and the package whose store page a tap opens.
 */
package com.milarel.musicallytamilvideos.pojo;

public class TamillyVideoImagePojo {

    private final String adimage;
    private final String adpkg;

    public TamillyVideoImagePojo(String adimage, String adpkg) {
        this.adimage = adimage;
        this.adpkg = adpkg;
    }

    public String getAdimage() {
        return adimage;
    }

    public String getAdpkg() {
        return adpkg;
    }
}
