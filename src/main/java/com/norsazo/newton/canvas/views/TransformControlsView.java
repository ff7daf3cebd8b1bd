package com.norsazo.newton.canvas.views;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.norsazo.newton.R;
import com.norsazo.newton.canvas.model.CanvasItem.Location;

/**
 * The overlay on the selected item, with eight handles that resize it.
 */
public class TransformControlsView extends OverlayView {

    public interface CallbackListener {
        /**
         * A handle moved by dx, dy pixels along the item's own (rotated) axes.
         */
        void resizeSelectedItem(Location location, float dx, float dy);

        /**
         * The finger left the handle, so the resize is complete.
         */
        void onResizeFinished();
    }

    private final ImageView rotationIndicator;
    private CallbackListener callbackListener;
    private float lastRawX;
    private float lastRawY;

    public TransformControlsView(Context context) {
        super(context);

        rotationIndicator = new ImageView(context);
        rotationIndicator.setImageDrawable(getResources().getDrawable(R.drawable.rotation_indicator));
        rotationIndicator.setVisibility(View.GONE);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                                                                             LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(rotationIndicator, params);
    }

    @Override
    public void addHandles() {
        for (Location location : Location.values()) {
            SelectionHandle handle = new SelectionHandle(getContext(), location);
            handle.setOnTouchListener(this);
            handles.put(location, handle);
            addView(handle);
        }
    }

    public void setCallbackListener(CallbackListener callbackListener) {
        this.callbackListener = callbackListener;
    }

    public void setRotating(boolean rotating) {
        rotationIndicator.setVisibility(rotating ? View.VISIBLE : View.GONE);
    }

    /**
     * The handles stay hidden until stopHidingHandles and the next layout pass.
     */
    public void hideAllHandles() {
        isTransforming = true;
        hideOtherHandles(null);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Only handles take touches: a touch on the item's body goes on to the canvas gesture.
        if (!(view instanceof SelectionHandle)) return false;

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                hideOtherHandles((SelectionHandle) view);
                isTransforming = true;
                lastRawX = event.getRawX();
                lastRawY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Screen coordinates do not move with the handle. The delta since the last event
                // is turned back by the overlay's rotation onto the item's axes.
                float screenDx = event.getRawX() - lastRawX;
                float screenDy = event.getRawY() - lastRawY;
                double angle = Math.toRadians(getRotation());
                float cos = (float) Math.cos(angle);
                float sin = (float) Math.sin(angle);
                callbackListener.resizeSelectedItem(((SelectionHandle) view).location,
                                                    screenDx * cos + screenDy * sin,
                                                    screenDy * cos - screenDx * sin);
                lastRawX = event.getRawX();
                lastRawY = event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isTransforming = false;
                updateHandleVisibility();
                callbackListener.onResizeFinished();
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * A square handle; the padding leaves a touch area larger than the square it shows.
     */
    public static class SelectionHandle extends Handle {
        public SelectionHandle(Context context, Location location) {
            super(context, location);
            setImageDrawable(getResources().getDrawable(R.drawable.selection_handle));
            int inset = getResources().getDimensionPixelSize(R.dimen.overlay_square_inset);
            setPadding(inset, inset, inset, inset);
            setLayoutParams(createLayoutParams());
        }
    }
}
