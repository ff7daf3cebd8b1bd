package com.norsazo.newton.base;

import android.graphics.Bitmap;

public class BitmapUtils {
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
}
