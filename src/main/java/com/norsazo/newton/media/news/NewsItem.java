package com.norsazo.newton.media.news;

/**
 * A sample news item representing a piece of News.
 */
public final class NewsItem {
    public final String text;

    public NewsItem(String text) {
        this.text = text;
    }

}
