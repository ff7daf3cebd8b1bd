package com.norsazo.newton.canvas.dialogs;

import android.content.Context;
import android.content.Intent;

import com.norsazo.newton.base.BaseActivity;

/**
 * Lists the paint colours nearest to the part of a photo under the lens.
 */
public class ColourFromPhotoDialog extends BaseActivity {

    private static final String SOURCE = "source";
    private static final String CANVAS_ID = "canvasId";
    private static final String PHOTO_ID = "photoId";

    /**
     * Where the photo comes from: the dialog itself takes it with the camera or picks it from the
     * gallery, or shows a photo item of a canvas.
     */
    enum Source { CAMERA, GALLERY, PHOTO_ITEM }

    public static Intent createIntentForCamera(Context context) {
        return new Intent(context, ColourFromPhotoDialog.class).putExtra(SOURCE, Source.CAMERA.name());
    }

    public static Intent createIntentForGallery(Context context) {
        return new Intent(context, ColourFromPhotoDialog.class).putExtra(SOURCE, Source.GALLERY.name());
    }

    public static Intent createIntentForPhoto(Context context, String canvasId, String photoId) {
        return new Intent(context, ColourFromPhotoDialog.class).putExtra(SOURCE, Source.PHOTO_ITEM.name())
                .putExtra(CANVAS_ID, canvasId).putExtra(PHOTO_ID, photoId);
    }

    @Override
    protected String getAnalyticsName() {
        // TODO(issue 6)
        return null;
    }
}
