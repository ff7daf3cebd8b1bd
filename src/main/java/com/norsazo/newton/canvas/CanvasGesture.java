package com.norsazo.newton.canvas;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

import com.squareup.otto.Bus;

/**
 * Turns touches on the canvas into selection, editing, moves and rotations: a tap selects, a
 * double tap edits, one finger drags, two fingers rotate.
 */
public class CanvasGesture implements View.OnTouchListener {

    public interface Listener {
        void selectItemAt(float x, float y);

        void editItemAt(float x, float y);

        void selectItemContainingPixels(PointF firstPixel, PointF secondPixel);

        boolean isSelectedItemAt(float x, float y);

        boolean isPixelWithinBoundsOfSelectedItem(PointF pixel);

        void moveSelectedItem(PointF toPixel);

        void rotateSelectedItem(float angle);

        boolean selectedItemExists();

        PointF getSelectedItemOrigin();

        float getSelectedItemRotationAngle();

        void onFingerLiftedWithoutTransformation();
    }

    public CanvasGesture(Context context, Bus bus, Listener listener) {
        // TODO(issue 5)
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // TODO(issue 5)
        return false;
    }
}
