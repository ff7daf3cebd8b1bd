package com.norsazo.newton.media.video;

import com.norsazo.newton.media.MediaItem;

import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Video extends MediaItem {

    /**
     * Stands for "no video". Other classes compare against it by identity, and it reports id "-1"
     * rather than its URL.
     */
    public static final Video NONE = new Video("", "", "", "", "", new Date(0)) {
        @Override
        public String getId() {
            return "-1";
        }
    };

    private String title;
    private String desc;
    private String thumbnailURL;
    private String previewURL;
    private String url;
    private Date createdDate;

    private static final Pattern YOUTUBE_ID = Pattern
            .compile("^http[s]?://www.youtube.com/v/([0-9a-zA-Z_\\-]*).*");

    public Video(String title, String desc, String thumbnailURL, String previewURL, String url, Date createdDate) {
        this.title = title;
        this.desc = desc;
        this.thumbnailURL = thumbnailURL;
        this.previewURL = previewURL;
        this.url = url;
        this.createdDate = createdDate;
    }

    @Override
    public String getId() {
        // The video URL serves as its id
        return url;
    }

    public String getThumbnailURL() {
        return this.thumbnailURL;
    }

    public String getPreviewURL() {
        return this.previewURL;
    }

    @Override
    public String getTitle() {
        return this.title;
    }

    public String getURL() {
        return this.url;
    }

    public String getDescription() {
        return this.desc;
    }

    public boolean hasYouTubeURL() {
        return YOUTUBE_ID.matcher(url).matches();
    }

    public String getYouTubeURL() {
        Matcher matcher = YOUTUBE_ID.matcher(url);
        if (!matcher.matches()) {
            throw new IllegalStateException("Not a youtube video");
        }
        return "vnd.youtube://" + matcher.group(1);
    }

    @Override
    public Date getDateCreated() {
        return createdDate;
    }
}
