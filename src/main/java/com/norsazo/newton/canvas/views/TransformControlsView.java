package com.norsazo.newton.canvas.views;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

/**
 * The overlay on the selected item, with eight handles that resize it.
 */
public class TransformControlsView extends OverlayView {

    public interface CallbackListener {
        // TODO(issue 5): the resize callbacks of the handles
    }

    public TransformControlsView(Context context) {
        super(context);
    }

    @Override
    public void addHandles() {
        // TODO(issue 5): a handle for each of the eight locations
    }

    public void setCallbackListener(CallbackListener callbackListener) {
        // TODO(issue 5)
    }

    public void setRotating(boolean rotating) {
        // TODO(issue 5)
    }

    public void hideAllHandles() {
        // TODO(issue 5)
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // TODO(issue 5)
        return false;
    }
}
