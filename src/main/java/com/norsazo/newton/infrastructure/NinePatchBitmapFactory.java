package com.norsazo.newton.infrastructure;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Builds a NinePatchDrawable from a plain bitmap: the caps stay as they are and the middle
 * stretches.
 */
public class NinePatchBitmapFactory {
    private static final int NO_COLOR = 0x00000001;

    private NinePatchBitmapFactory() {
    }

    /**
     * @param padding the content padding: left, top, right, bottom
     * @param caps the sizes of the unstretched edges: left, top, right, bottom
     */
    public static NinePatchDrawable createNinePathWithCapInsets(Resources res, Bitmap bitmap, int[] padding,
                                                                int[] caps, String srcName) {
        byte[] chunk = buildChunk(bitmap, caps, padding);
        return new NinePatchDrawable(res, bitmap, chunk,
                new Rect(padding[0], padding[1], padding[2], padding[3]), srcName);
    }

    /**
     * The serialised Res_png_9patch that NinePatch reads: one stretchable region on each axis, and a
     * colour hint for each of its nine regions.
     */
    private static byte[] buildChunk(Bitmap bitmap, int[] caps, int[] padding) {
        ByteBuffer buffer = ByteBuffer.allocate(32 + 2 * 4 + 2 * 4 + 9 * 4).order(ByteOrder.nativeOrder());
        buffer.put((byte) 1); // wasDeserialized
        buffer.put((byte) 2); // numXDivs
        buffer.put((byte) 2); // numYDivs
        buffer.put((byte) 9); // numColors
        buffer.putInt(0); // xDivsOffset, filled in when deserialised
        buffer.putInt(0); // yDivsOffset
        buffer.putInt(padding[0]);
        buffer.putInt(padding[2]);
        buffer.putInt(padding[1]);
        buffer.putInt(padding[3]);
        buffer.putInt(0); // colorsOffset
        buffer.putInt(caps[0]);
        buffer.putInt(bitmap.getWidth() - caps[2]);
        buffer.putInt(caps[1]);
        buffer.putInt(bitmap.getHeight() - caps[3]);
        for (int i = 0; i < 9; i++) {
            buffer.putInt(NO_COLOR);
        }
        return buffer.array();
    }
}
