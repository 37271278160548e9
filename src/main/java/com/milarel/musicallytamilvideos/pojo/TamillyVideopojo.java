/*
 * Immutable video record; the favourites table stores it and deletes it by its link.
 */
package com.milarel.musicallytamilvideos.pojo;

public class TamillyVideopojo {

    private final String title;
    private final String link;

    public TamillyVideopojo(String title, String link) {
        this.title = title;
        this.link = link;
    }

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }
}
