/*
 * Holds one gallery entry's thumbnail URL, full-size URL and colours, filled by Gson from the feed
 * and later rewritten through the package-private setters. Fields start as empty strings and an
 * empty list, so a missing key reads as empty rather than null. getColours returns a fresh
 * immutable copy.
 */
package com.norsazo.newton.inspirationgallery;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import java.util.ArrayList;

/**
 * Representation of an image URL and associated data
 *
 */
public class GalleryImage {
    private String thumbnailURL = "";
    private String fullSizeURL = "";
    private ArrayList<String> colours = Lists.newArrayList();

    public String getThumbnailUrlString() {
        return thumbnailURL;
    }

    void setThumbnailUrlString(String thumbnailUrlString) {
        this.thumbnailURL = thumbnailUrlString;
    }

    public String getFullSizeUrlString() {
        return fullSizeURL;
    }

    void setFullSizeUrlString(String fullSizeUrlString) {
        this.fullSizeURL = fullSizeUrlString;
    }

    public ImmutableList<String> getColours() {
        return ImmutableList.copyOf(colours);
    }
}
