/*
 * Base for selection overlays: a RelativeLayout with the selected-item background whose square
 * handles are pinned to its edges and corners. Subclasses fill the handles map in addHandles,
 * called from the constructor; each layout pass then shows or hides the edge handles by overlay
 * size unless a transform is in progress, while corners stay visible. hideOtherHandles and
 * stopHidingHandles let a drag show only the active handle and then restore the size rule.
 */
package com.norsazo.newton.canvas.views;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.norsazo.newton.R;
import com.norsazo.newton.canvas.model.CanvasItem;
import com.google.common.collect.Maps;

import java.util.HashMap;
import java.util.Map;

public abstract class OverlayView extends RelativeLayout implements View.OnTouchListener {
    protected static final int SELECTED_ITEM_OVERLAY = R.drawable.selected_item_overlay;

    /**
     * While true, layout passes leave handle visibility alone; stopHidingHandles clears it.
     */
    protected boolean isTransforming = false;
    protected float initialTouchX;
    protected float initialTouchY;

    /**
     * updateHandleVisibility reads all eight locations, so a subclass must register a handle for
     * each or a NullPointerException follows.
     */
    protected HashMap<CanvasItem.Location, Handle> handles = Maps.newHashMap();


    public static abstract class Handle extends ImageView {
        public final CanvasItem.Location location;

        public Handle(Context context, CanvasItem.Location location) {
            super(context);
            this.location = location;
        }

        /**
         * Sizes the handle to overlay_handle_size pixels square and pins it to the parent edge or
         * corner named by location, centring edge handles along their side; any other location
         * gets no rule and sits at the top left.
         */
        protected RelativeLayout.LayoutParams createLayoutParams() {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                                                                                 RelativeLayout.LayoutParams.WRAP_CONTENT);
            int handleSize = getResources().getDimensionPixelSize(R.dimen.overlay_handle_size);

            params.width = handleSize;
            params.height = handleSize;

            switch (location) {
            case TOP_LEFT:
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                break;
            case TOP:
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                break;
            case TOP_RIGHT:
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                break;
            case RIGHT:
                params.addRule(RelativeLayout.CENTER_VERTICAL);
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                break;
            case BOTTOM_RIGHT:
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                break;
            case BOTTOM:
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                break;
            case BOTTOM_LEFT:
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                break;
            case LEFT:
                params.addRule(RelativeLayout.CENTER_VERTICAL);
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                break;
            default:
                break;
            }

            return params;
        }


    }

    public OverlayView(Context context) {
        super(context);

        setBackgroundDrawable(getResources().getDrawable(SELECTED_ITEM_OVERLAY));

        // addHandles runs before any subclass field initializer or constructor body; the handles
        // map already exists because its initializer runs before this body.
        addHandles();
    }

    public abstract void addHandles();

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        updateHandleVisibility();
    }

    protected void hideOtherHandles(Handle handleToIgnore) {
        for (Map.Entry<CanvasItem.Location, Handle> entry : handles.entrySet()) {
            Handle handle = entry.getValue();
            // Compared by identity; INVISIBLE rather than GONE keeps each handle's layout slot, so
            // nothing re-flows during a drag.
            if (handle != handleToIgnore) {
                handle.setVisibility(View.INVISIBLE);
            }
        }
    }

    protected void updateHandleVisibility() {
        if (isTransforming)
            return;

        // Edge handles are hidden when the overlay is less than three handles wide or high
        int handleSize = getResources().getDimensionPixelSize(R.dimen.overlay_handle_size);
        // E.g. with a 40px handle size, a width of 119 hides the top and bottom handles while 120
        // shows them.
        boolean widthTooSmall = getWidth() < (handleSize) * 3;
        boolean heightTooSmall = getHeight() < (handleSize) * 3;

        handles.get(CanvasItem.Location.TOP).setVisibility(widthTooSmall ? View.INVISIBLE : View.VISIBLE);
        handles.get(CanvasItem.Location.BOTTOM).setVisibility(widthTooSmall ? View.INVISIBLE : View.VISIBLE);
        handles.get(CanvasItem.Location.LEFT).setVisibility(heightTooSmall ? View.INVISIBLE : View.VISIBLE);
        handles.get(CanvasItem.Location.RIGHT).setVisibility(heightTooSmall ? View.INVISIBLE : View.VISIBLE);

        handles.get(CanvasItem.Location.TOP_RIGHT).setVisibility(View.VISIBLE);
        handles.get(CanvasItem.Location.TOP_LEFT).setVisibility(View.VISIBLE);
        handles.get(CanvasItem.Location.BOTTOM_RIGHT).setVisibility(View.VISIBLE);
        handles.get(CanvasItem.Location.BOTTOM_LEFT).setVisibility(View.VISIBLE);
    }

    public void stopHidingHandles() {
        // Only clears the flag; visibility is recomputed on the next layout pass.
        isTransforming = false;
    }
}
