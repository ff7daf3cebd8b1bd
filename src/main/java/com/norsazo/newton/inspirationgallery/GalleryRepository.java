/*
 * Fetches the inspiration gallery feed, keeps the parsed images in memory, and answers later
 * requests from that copy. requestGalleryImages either reports the cached list at once or asks
 * WebClient for the feed. The response handler parses the feed with Gson, makes each image's URLs
 * absolute against the feed URL, caches the list and reports back. Every success or failure
 * reaches the caller's handler through the main-thread executor. getGalleryImageWithFullSizeUrl
 * may only be called after a load has succeeded.
 */
package com.norsazo.newton.inspirationgallery;

import android.util.Log;

import com.norsazo.newton.base.Threading;
import com.norsazo.newton.infrastructure.WebClient;
import com.google.common.base.Preconditions;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.concurrent.Executor;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;

@Singleton
public class GalleryRepository {
    public static final String TAG = GalleryRepository.class.getSimpleName();

    private final Executor mainThreadExecutor;
    private final WebClient webClient;
    private final URL galleryUrl;

    /**
     * The list is written on the network thread and read on the main thread, and null means not
     * yet loaded. Once set, it is never cleared.
     */
    private volatile List<GalleryImage> images;

    private Gson gson = new Gson();

    @Inject
    public GalleryRepository(@Threading.MainThread Executor mainThreadExecutor, WebClient webClient, @Named("InspirationGalleryFeedURL") URL galleryUrl) {
        this.mainThreadExecutor = mainThreadExecutor;
        this.webClient = webClient;
        this.galleryUrl = galleryUrl;
    }

    /**
     * images is read when the posted task runs on the main thread, not when it is posted.
     */
    private void notifyHandlerOfSuccess(final GalleryRepositoryCallbackHandler handler) {
        mainThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                handler.inspirationGalleryRepositoryFinished(images);
            }
        });
    }

    private void notifyHandlerOfFailure(final GalleryRepositoryCallbackHandler handler, final GalleryRepositoryCallbackHandler.FailureReason failureReason) {
        mainThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                handler.inspirationGalleryRepositoryFailed(failureReason);
            }
        });
    }

    /**
     * Resolves against the feed URL. With the feed at .../gallery/feed.json, "thumbs/a.jpg"
     * becomes .../gallery/thumbs/a.jpg, and an already absolute URL is kept as is.
     */
    private String urlStringRelativeToInspirationGalleryFeedUrl (String relativeUrlString) {
        String result = null;
        try {
            result = new URL(galleryUrl, relativeUrlString).toString();
        }
        catch (MalformedURLException e) {
            // an unresolvable path yields null
        }
        return result;
    }

    public void requestGalleryImages(final GalleryRepositoryCallbackHandler handler) {
        // A null handler fails here, at the call, instead of later inside a posted task.
        Preconditions.checkNotNull(handler);

        // Until a load succeeds, every call starts its own fetch.
        if (images != null) {
            notifyHandlerOfSuccess(handler);
        } else {
            webClient.request(galleryUrl.toExternalForm(), new WebClient.JsonResponseHandler() {
                @Override
                public void handleJsonResponse(JsonReader json) throws IOException {
                    assert !Threading.isOnMainThread(); //this should *never* be called on the main thread.

                    // images is null when the feed has no images array. That case is reported as
                    // JSON_PARSE_ERROR instead of success.
                    RawGalleryResponse rawResponse = gson.fromJson(json, new TypeToken<RawGalleryResponse>(){}.getType());
                    if (rawResponse.images != null) {
                        // URLs are rewritten in place to absolute form, so lookups by full-size
                        // URL must use the resolved string. The list is published only after that,
                        // so the main thread never sees it half rewritten.
                        for (GalleryImage image : rawResponse.images) {
                            image.setThumbnailUrlString(urlStringRelativeToInspirationGalleryFeedUrl(image.getThumbnailUrlString()));
                            image.setFullSizeUrlString(urlStringRelativeToInspirationGalleryFeedUrl(image.getFullSizeUrlString()));
                        }
                        images = rawResponse.images;
                        notifyHandlerOfSuccess(handler);
                    }
                    else {
                        notifyHandlerOfFailure(handler, GalleryRepositoryCallbackHandler.FailureReason.JSON_PARSE_ERROR);
                    }
                }

                @Override
                public void handleException(Exception ex) {
                    Log.e(TAG, "Error loading inspiration gallery", ex);
                    // Gson reports malformed feed text as JsonSyntaxException. Every other
                    // exception, whether from the network, a file or the handling itself, is
                    // reported as NO_RESPONSE_FROM_SERVER.
                    if (ex instanceof JsonSyntaxException) {
                        notifyHandlerOfFailure(handler, GalleryRepositoryCallbackHandler.FailureReason.JSON_SYNTAX_ERROR);
                    }
                    else {
                        notifyHandlerOfFailure(handler, GalleryRepositoryCallbackHandler.FailureReason.NO_RESPONSE_FROM_SERVER);
                    }
                }
            });
        }
    }

    private boolean areGalleryImagesLoaded() {
        return  images != null;
    }

    public GalleryImage getGalleryImageWithFullSizeUrl (String fullSizeUrl) {
        // Throws IllegalStateException until a load has stored the list.
        Preconditions.checkState(areGalleryImagesLoaded(), "Gallery images must be loaded before requesting a specific one");
        // Returns the first image whose full-size URL equals the argument exactly, or null when
        // none does.
        for (GalleryImage image : images) {
            if (image.getFullSizeUrlString().equals(fullSizeUrl)) {
                return image;
            }
        }
        return null;
    }

    /**
     * Mirrors the feed's top level. Only the images array is read, and Gson ignores other keys.
     */
    @SuppressWarnings("UnusedDeclaration") //used by Gson
    private class RawGalleryResponse {
        public List<GalleryImage> images;
    }
}
