/*
 * Holds one news article as read from JSON by Gson, whose SerializedName keys fill the string
 * fields, and turns those raw strings into display values. Missing values become usable defaults.
 * An empty or absent title falls back to the subject, with underscores turned to spaces and each
 * word title-cased. Absent contents become an empty string, and the hot-topic and status flags are
 * read from text. An absent or unreadable creation date becomes the epoch. NONE is a placeholder
 * with no fields set, whose id is "-1".
 */
package com.norsazo.newton.media.news;

import com.norsazo.newton.media.MediaItem;
import com.google.gson.annotations.SerializedName;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class NewsArticle extends MediaItem {

    //------------------------------------------------------------------------------------------------
    // Constants
    //------------------------------------------------------------------------------------------------

    public static final NewsArticle NONE = new NewsArticle() {
        @Override
        public String getId() {
            // Every other field of NONE is null, so its title works out to an empty string (an
            // empty subject leaves no words) and its creation date to the epoch.
            return "-1";
        }
    };

    //------------------------------------------------------------------------------------------------
    // Variables
    //------------------------------------------------------------------------------------------------

    @SerializedName ("id")
    private String id;

    @SerializedName ("create_tsp")
    private String createdDate;

    @SerializedName ("subject")
    private String subject;

    @SerializedName ("status")
    private String status;

    @SerializedName ("thumburl")
    private String thumbnailUrl;

    @SerializedName ("article_type")
    private String articleType;

    @SerializedName ("title")
    private String title;

    @SerializedName ("message")
    private String messageContents;

    @SerializedName ("message_id")
    private String messageId;

    @SerializedName ("thread_id")
    private String threadId;

    @SerializedName ("site")
    private String site;

    @SerializedName ("hot_topic")
    private String hotTopic;

    /**
     * Transient, so Gson neither reads nor writes it. parse reads only a leading year-month-day,
     * so any time text after the day is ignored and the result is midnight of that day in the
     * default time zone.
     */
    private final transient SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    //------------------------------------------------------------------------------------------------
    // Non Public Methods
    //------------------------------------------------------------------------------------------------

    private String makeTitleCase(String text) {
        String[] words = text.split(" ");
        StringBuilder titleCase = new StringBuilder();
        for (String word : words) {
            // A leading separator or two in a row leave an empty word, which has no first letter.
            if (word.length() <= 0) {
                continue;
            }
            if (titleCase.length() > 0) {
                titleCase.append(" ");
            }
            titleCase.append(Character.toTitleCase(word.charAt(0)));
            // The rest of the word is lowercased with US rules, so "NEW PRODUCT launch" becomes
            // "New Product Launch" whatever the device locale is.
            titleCase.append(word.substring(1).toLowerCase(Locale.US));
        }
        return titleCase.toString();
    }

    //------------------------------------------------------------------------------------------------
    // Public Methods
    //------------------------------------------------------------------------------------------------

    @Override
    public String getId() {
        return id;
    }

    public String getSubject() {
        String subjectWithFixedUnderscores = subject == null ? "" : subject.replace('_', ' ');
        return makeTitleCase(subjectWithFixedUnderscores);
    }

    @Override
    public String getTitle() {
        if (title == null || title.length() <= 0) {
            return getSubject();
        }
        return title;
    }

    public String getThumbnailPath() {
        // The thumbnail and the main image share the file name held in thumbnailUrl and differ
        // only by folder; the result is a server-relative path, not a full URL.
        return String.format("/web/images/iphone/news/thumb/%s", thumbnailUrl);
    }

    public String getMainImagePath() {
        return String.format("/web/images/iphone/news/main/%s", thumbnailUrl);
    }

    public String getContents() {
        return messageContents == null ? "" : messageContents;
    }

    public boolean isHotTopic() {
        // Only the text "true", in any case, marks a hot topic; null or any other text does not.
        return hotTopic != null && hotTopic.equalsIgnoreCase("true");
    }

    public boolean isPublished() {
        // A missing status counts as published; otherwise only "published" counts, ignoring case
        // and surrounding spaces.
        return  status == null || status.trim().equalsIgnoreCase("published");
    }

    @Override
    public Date getDateCreated() {
        Date creationDateToReturn;
        // A missing date and an unparseable one both give the epoch, so callers cannot tell the
        // two apart.
        if (createdDate == null) {
            return new Date(0);
        }
        try {
            creationDateToReturn = dateFormat.parse(createdDate);
        } catch (ParseException e) {
            creationDateToReturn = new Date(0);
        }
        return creationDateToReturn;
    }
}
