/*
 * Shows a crop frame over an image, with handles whose drags change the frame's own RelativeLayout
 * margins. Those margins are the crop. addHandles makes one CropHandle per Location and routes its
 * touches here. onTouch passes handle events to handleCrop. handleCrop records where the finger
 * went down and hides the other handles. On each move it turns the distance from that point into
 * margin changes, snapped to whole bitmap pixels and clamped so the frame keeps its minimum size.
 * setHandle places one edge directly, and getBounds reports the four margins. The handles map, the
 * touch origin and isTransforming are inherited state shared with OverlayView.
 */
package com.norsazo.newton.canvas.views;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.norsazo.newton.R;
import com.norsazo.newton.base.MarginSpec;
import com.norsazo.newton.canvas.model.CanvasItem.Location;

public class CropControlsView extends OverlayView {

    private final float minimumWidth;
    private final float minimumHeight;

    private float bitmapPixelSize;

    public CropControlsView(Context context) {
        super(context);
        minimumWidth = -1;
        minimumHeight = -1;
    }

    public CropControlsView(Context context, float minimumWidth, float minimumHeight) {
        super(context);
        // Add padding so the min dimensions refer to the image size, not the handle centres.
        int handlePadding = getResources().getDimensionPixelSize(R.dimen.overlay_offset) * 2;

        // An overlay_offset of 12 gives a padding of 24, so a 100-pixel minimum becomes 124.
        this.minimumWidth = handlePadding + minimumWidth;
        this.minimumHeight = handlePadding + minimumHeight;

        // The frame listens to its own touches too. onTouch returns false for anything that is not
        // a CropHandle, so touches on the frame body are not consumed.
        setOnTouchListener(this);
    }

    @Override
    public void addHandles() {
        for (Location location : Location.values()) {
            CropHandle cropHandle = new CropHandle(getContext(), location);
            cropHandle.setOnTouchListener(this);
            // Handles are keyed by location, and every handle reports to this view, so all drags
            // pass through onTouch.
            handles.put(location, cropHandle);
            addView(cropHandle);
        }
    }

    public void setBitmapPixelSize(float bitmapPixelSize) {
        this.bitmapPixelSize = bitmapPixelSize;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v instanceof CropHandle) return handleCrop((CropHandle) v, event);
        else return false;
    }

    private boolean handleCrop(CropHandle handle, MotionEvent event) {
        // These coordinates are in the touched handle's own space.
        final float x = event.getX();
        final float y = event.getY();

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The handles hidden here are shown again on ACTION_UP or ACTION_CANCEL by
                // updateHandleVisibility.
                hideOtherHandles(handle);
                // The down position is kept in inherited fields, and every later move measures its
                // delta from there, not from the previous move.
                initialTouchX = x;
                initialTouchY = y;
                // This flag is set for the whole drag and cleared on up or cancel.
                isTransforming = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isTransforming = false;
                updateHandleVisibility();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaX = x - initialTouchX;
                float deltaY = y - initialTouchY;
                moveHandle(handle.location, deltaX, deltaY);
                break;
            default:
                break;
        }
        // Returning true after ACTION_DOWN keeps the rest of the gesture coming to this handle.
        return true;
    }

    private void moveHandle(Location location, float deltaX, float deltaY) {
        // The cast requires the frame to sit in a RelativeLayout parent, whose margins define the
        // crop.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
        updateLayoutParams(params, location, deltaX, deltaY);
        // Setting the edited params again triggers a new layout of the frame.
        setLayoutParams(params);
    }

    /**
     * Both axes are applied. A corner moves one horizontal and one vertical margin, and an edge
     * handle leaves the other axis unchanged. The same params object is returned for callers that
     * compute params themselves.
     */
    public RelativeLayout.LayoutParams updateLayoutParams(RelativeLayout.LayoutParams params, Location location, float deltaX, float deltaY) {
        updateXAxisLayoutParams(params, location, deltaX);
        updateYAxisLayoutParams(params, location, deltaY);

        return params;
    }

    private void updateYAxisLayoutParams(RelativeLayout.LayoutParams params, Location location, float deltaY) {
        // Snap to nearest bitmap pixel
        deltaY = snapToPixel(deltaY, bitmapPixelSize);

        // Apply snapped value to the appropriate param/s
        if (location == Location.TOP_LEFT || location == Location.TOP || location == Location.TOP_RIGHT) {
            // Dragging the top edge down shrinks the height. deltaY is clamped so the height
            // never drops below minimumHeight: with height 300, minimum 124 and deltaY 200,
            // deltaY becomes 176. The margin never goes negative.
            if (getHeight() - deltaY < minimumHeight) deltaY = getHeight() - minimumHeight;
            params.topMargin = Math.max((int)(params.topMargin + deltaY), 0);
        } else if (location == Location.BOTTOM_LEFT || location == Location.BOTTOM || location == Location.BOTTOM_RIGHT) {
            // At the bottom edge a positive deltaY grows the height, so the clamp bounds how far
            // up the edge can go.
            if (getHeight() + deltaY < minimumHeight) deltaY = minimumHeight - getHeight();
            // The bottom margin shrinks as deltaY grows: a margin of 50 with deltaY 20 becomes 30.
            params.bottomMargin = Math.max((int)(params.bottomMargin - deltaY), 0);
        }
    }

    private void updateXAxisLayoutParams(RelativeLayout.LayoutParams params, Location location, float deltaX) {
        // Snap to nearest bitmap pixel
        deltaX = snapToPixel(deltaX, bitmapPixelSize);

        // Apply snapped value to the appropriate param/s
        if (location == Location.BOTTOM_LEFT || location == Location.LEFT || location == Location.TOP_LEFT) {
            // This is the same clamp as the top edge: width 300, minimum 124 and deltaX 200 give a
            // deltaX of 176.
            if (getWidth() - deltaX < minimumWidth) deltaX = getWidth() - minimumWidth;
            params.leftMargin = Math.max((int)(params.leftMargin + deltaX), 0);
        } else if (location == Location.BOTTOM_RIGHT || location == Location.RIGHT || location == Location.TOP_RIGHT) {
            if (getWidth() + deltaX < minimumWidth) deltaX = minimumWidth - getWidth();
            // Dragging the right edge left raises the margin: a margin of 40 with deltaX -30
            // becomes 70.
            params.rightMargin = Math.max((int)(params.rightMargin - deltaX), 0);
        }
    }

    /**
     * Rounds to the nearest multiple of pixelSize: 7.3 with size 3 gives 6, and -7.3 gives -6.
     * pixelSize must be set to a positive value before dragging; zero makes the result NaN.
     */
    private float snapToPixel(float delta, float pixelSize) {
        int value = (int) Math.floor(delta + 0.5 * pixelSize);
        return (float) Math.floor(value / pixelSize) * pixelSize;
    }

    /**
     * Sets one edge's margin directly, rounded to whole pixels. Corner locations match no case and
     * only re-apply the unchanged params.
     */
    public void setHandle(Location location, float spacing) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
        switch (location) {
            case TOP:
                params.topMargin = Math.round(spacing);
                break;
            case RIGHT:
                params.rightMargin = Math.round(spacing);
                break;
            case BOTTOM:
                params.bottomMargin = Math.round(spacing);
                break;
            case LEFT:
                params.leftMargin = Math.round(spacing);
                break;
        }
        setLayoutParams(params);
    }

    public MarginSpec getBounds() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
        // Left, top, right and bottom are each the frame's margin inside its parent.
        return new MarginSpec(params.leftMargin, params.topMargin, params.rightMargin, params.bottomMargin);
    }

    public static class CropHandle extends Handle {
        public CropHandle(Context context, Location location) {
            super(context, location);
            // The drawable follows the handle's location, so each edge and corner shows its own
            // image.
            switch (location) {
                case TOP:
                    setImageDrawable(getResources().getDrawable(R.drawable.crop_handle_t));
                    break;
                case TOP_RIGHT:
                    setImageDrawable(getResources().getDrawable(R.drawable.crop_handle_tr));
                    break;
                case RIGHT:
                    setImageDrawable(getResources().getDrawable(R.drawable.crop_handle_r));
                    break;
                case BOTTOM_RIGHT:
                    setImageDrawable(getResources().getDrawable(R.drawable.crop_handle_br));
                    break;
                case BOTTOM:
                    setImageDrawable(getResources().getDrawable(R.drawable.crop_handle_b));
                    break;
                case BOTTOM_LEFT:
                    setImageDrawable(getResources().getDrawable(R.drawable.crop_handle_bl));
                    break;
                case LEFT:
                    setImageDrawable(getResources().getDrawable(R.drawable.crop_handle_l));
                    break;
                case TOP_LEFT:
                    setImageDrawable(getResources().getDrawable(R.drawable.crop_handle_tl));
                    break;
            }
            setLayoutParams(createLayoutParams());
        }
    }
}
