package com.norsazo.newton.inspirationgallery;

import java.util.List;

/**
 * Callback for gallery repository events, i.e. when loading finishes, when loading fails etc.
 *
 */
public interface GalleryRepositoryCallbackHandler {
    /**
     * Each request ends in one of the two calls below, delivered on the main thread.
     */
    public static enum FailureReason {
        JSON_SYNTAX_ERROR, JSON_PARSE_ERROR, NO_RESPONSE_FROM_SERVER
    }
    void inspirationGalleryRepositoryFinished(List<GalleryImage> images);
    void inspirationGalleryRepositoryFailed(FailureReason failureReason);
}
