package com.norsazo.newton.canvas;

import android.content.Context;
import android.graphics.PointF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.norsazo.newton.R;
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

    private final Bus bus;
    private final Listener listener;
    private final GestureDetector doubleTapDetector;
    private final float moveThreshold;

    private PointF downPixel;
    private PointF itemOriginAtDown;
    private boolean downOnSelectedItem;
    private boolean doubleTapped;
    private boolean dragging;
    private boolean rotating;
    private boolean transformed;
    private float itemAngleAtStart;
    private float fingerAngleAtStart;

    public CanvasGesture(Context context, Bus bus, Listener listener) {
        this.bus = bus;
        this.listener = listener;
        this.moveThreshold = context.getResources().getDimension(R.dimen.canvas_touch_move_threshold);
        this.doubleTapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent event) {
                doubleTapped = true;
                listener.editItemAt(event.getX(), event.getY());
                return true;
            }
        });
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            doubleTapped = false;
        }
        // On the second finger-down of a double tap this starts the edit.
        doubleTapDetector.onTouchEvent(event);

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                fingerDown(event);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() == 2) {
                    startRotation(event);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (rotating && event.getPointerCount() >= 2) {
                    transformed = true;
                    listener.rotateSelectedItem(itemAngleAtStart + fingerAngle(event) - fingerAngleAtStart);
                } else if (dragging) {
                    drag(event);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting either finger ends the rotation; the other finger no longer drags.
                rotating = false;
                dragging = false;
                break;
            case MotionEvent.ACTION_UP:
                if (downOnSelectedItem && !transformed && !doubleTapped) {
                    listener.onFingerLiftedWithoutTransformation();
                }
                dragging = false;
                rotating = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                rotating = false;
                break;
            default:
                break;
        }

        // Posted once the touch has been handled, so the host sees the selection it led to.
        bus.post(((CanvasFragment) listener).new CanvasTouchEvent(event));
        // Without true on ACTION_DOWN no further events of the gesture would arrive.
        return true;
    }

    /**
     * A finger on another item selects it (on empty canvas, deselects). A finger within the
     * selected item starts a drag of it.
     */
    private void fingerDown(MotionEvent event) {
        downPixel = new PointF(event.getX(), event.getY());
        transformed = false;
        rotating = false;
        downOnSelectedItem = listener.selectedItemExists() && listener.isSelectedItemAt(downPixel.x, downPixel.y);
        if (!downOnSelectedItem && !doubleTapped) {
            listener.selectItemAt(downPixel.x, downPixel.y);
        }
        dragging = listener.isPixelWithinBoundsOfSelectedItem(downPixel);
        itemOriginAtDown = listener.getSelectedItemOrigin();
    }

    /**
     * The item follows the finger once it has moved further than the threshold, so a tap that
     * wobbles does not move it.
     */
    private void drag(MotionEvent event) {
        float dx = event.getX() - downPixel.x;
        float dy = event.getY() - downPixel.y;
        if (!transformed && Math.hypot(dx, dy) < moveThreshold) {
            return;
        }
        transformed = true;
        listener.moveSelectedItem(new PointF(itemOriginAtDown.x + dx, itemOriginAtDown.y + dy));
    }

    private void startRotation(MotionEvent event) {
        dragging = false;
        listener.selectItemContainingPixels(new PointF(event.getX(0), event.getY(0)),
                                            new PointF(event.getX(1), event.getY(1)));
        rotating = listener.selectedItemExists();
        if (rotating) {
            itemAngleAtStart = listener.getSelectedItemRotationAngle();
            fingerAngleAtStart = fingerAngle(event);
        }
    }

    /**
     * The angle in degrees of the line from the first finger to the second.
     */
    private static float fingerAngle(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }
}
