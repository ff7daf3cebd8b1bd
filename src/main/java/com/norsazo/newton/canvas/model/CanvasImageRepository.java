package com.norsazo.newton.canvas.model;

import android.graphics.Bitmap;

import com.norsazo.newton.base.MarginSpec;

import java.io.IOException;

/**
 * Stores images per canvas id: the rendered canvas, its thumbnail, and photos keyed by photo id.
 */
public interface CanvasImageRepository {

    /**
     * Copies the photos of the sourceId canvas to the targetId canvas. Fails with IOException if
     * copying cannot complete.
     */
    void duplicateCanvasPhotos(String sourceId, String targetId) throws IOException;

    /**
     * Set the canvas image for the supplied canvas id
     */
    void setCanvasImage(String canvasId, Bitmap bitmap);

    /**
     * Get the canvas image for the supplied canvas id
     */
    Bitmap getCanvasImage(String canvasId);

    void deletePhotosForCanvas(String canvasId);

    /**
     * Get the thumbnail for the supplied canvas id
     */
    Bitmap getThumbnail(String canvasId);

    /**
     * Set the thumbnail for the supplied canvas id
     */
    void setThumbnail(String canvasId, Bitmap bitmap);

    /**
     * Get the photo identified by canvasId and photoId
     */
    Bitmap getPhoto(String canvasId, String photoId);

    /**
     * Add a new photo to the supplied canvas id. Returns the photo id.
     */
    String addPhoto(String canvasId, Bitmap bitmap);

    void removeUnusedPhotos(Canvas canvas);

    Bitmap getCroppedPhoto(final String canvasId, final String imageId,
                           final MarginSpec cropSpec);

}
