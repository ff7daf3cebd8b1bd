/*
 * Base for news and video items, giving an id, title and creation date, plus a date comparator.
 */
package com.norsazo.newton.media;

import java.util.Comparator;
import java.util.Date;

public abstract class MediaItem {

    /**
     * Compares rhs to lhs, so sorting puts the newest item first.
     */
    public static final Comparator<MediaItem> DATE_CREATED_COMPARATOR = new Comparator<MediaItem>() {
        @Override
        public int compare(MediaItem lhs, MediaItem rhs) {
            return rhs.getDateCreated().compareTo(lhs.getDateCreated());
        }
    };

    public abstract String getId();

    public abstract String getTitle();

    public abstract Date getDateCreated();
}
