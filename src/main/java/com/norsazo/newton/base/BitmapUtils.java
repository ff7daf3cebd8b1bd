package com.norsazo.newton.base;

import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.util.Log;

import java.io.IOException;

public class BitmapUtils {
    private static final String TAG = BitmapUtils.class.getSimpleName();

    private BitmapUtils() {
    }

    /**
     * Scales the bitmap down, keeping its aspect ratio, so that it fits within the given size. A
     * bitmap that already fits is returned as it is.
     */
    public static Bitmap aspectReduceBitmapToFitDimensions(Bitmap bitmap, float maxWidth, float maxHeight) {
        float scale = Math.min(1f, Math.min(maxWidth / bitmap.getWidth(), maxHeight / bitmap.getHeight()));
        if (scale >= 1f) {
            return bitmap;
        }
        int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * The degrees that turn the photo at the path upright, read from its EXIF orientation. A photo
     * whose orientation can't be read is not turned.
     */
    public static int getExifRotationDegrees(String path) {
        try {
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            Log.e(TAG, "Unable to read the photo's orientation.", e);
            return 0;
        }
    }
}
