/*
 * Shows a photo for cropping: the whole picture is drawn faintly and only the region inside the
 * crop handles at full opacity, with crop controls layered on top. The full constructor stacks an
 * image view, inset by a margin so handles can sit outside the picture, under a CropControlsView.
 * Every layout pass rebuilds the composite from the controls' current bounds via
 * getRelativeCropBounds. A touch released on the image posts FinishEditingItem on the bus, and
 * moveHandles lets callers place the four edge handles.
 */
package com.norsazo.newton.canvas.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.norsazo.newton.R;
import com.norsazo.newton.base.MarginSpec;
import com.norsazo.newton.canvas.model.CanvasItem;
import com.squareup.otto.Bus;

public class EditPhotoView extends RelativeLayout {

    private final Bitmap originalBitmap;
    private final CropControlsView cropControlsView;
    private final ImageView imageView;

    /**
     * Created lazily together with maskedBitmap by getMaskedBitmapCanvas and then reused for the
     * life of the view.
     */
    private Canvas canvas;
    private Bitmap maskedBitmap;

    public EditPhotoView(Context context) {
        super(context);

        // With only a context there is no photo or controls; onLayout skips masking, and the crop
        // methods dereference the null controls, so they apply only to views from the full
        // constructor.
        cropControlsView = null;
        imageView = null;
        originalBitmap = null;
    }

    public EditPhotoView(Context context, Bitmap newBitmap, float minimumWidth, float minimumHeight, final Bus eventBus) {
        super(context);

        originalBitmap = newBitmap;

        cropControlsView = new CropControlsView(context, minimumWidth, minimumHeight);

        // The CropControlsView needs to fill the parent
        RelativeLayout.LayoutParams params = new LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                                                              FrameLayout.LayoutParams.MATCH_PARENT);

        imageView = new ImageView(context);
        // FIT_XY stretches the masked bitmap over the inset area, so view and bitmap coordinates
        // scale linearly, which the fractional crop bounds rely on.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning true for every event keeps the whole gesture here so ACTION_UP
                // arrives; only the release posts the event, once per gesture.
                if (motionEvent.getActionMasked() == MotionEvent.ACTION_UP) {
                    eventBus.post(new FinishEditingItem());
                }
                return true;
            }
        });

        // The image view needs to fill the parent but with a margin that allows crop handles to be
        // visible outside of the actual picture.
        RelativeLayout.LayoutParams ivParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                                ViewGroup.LayoutParams.MATCH_PARENT);
        //Margins
        int margin = getResources().getDimensionPixelOffset(R.dimen.overlay_offset);
        ivParams.setMargins(margin, margin, margin, margin);
        // Added before the crop controls, so the controls draw above the image and get touches
        // first.
        addView(imageView, ivParams);

        addView(cropControlsView, params);
    }

    private Canvas getMaskedBitmapCanvas() {
        if (canvas == null) {
            this.maskedBitmap =
                    Bitmap.createBitmap(originalBitmap.getWidth(), originalBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            this.canvas = new Canvas(maskedBitmap);

            imageView.setImageBitmap(maskedBitmap);
            // Displayed pixels per bitmap pixel, e.g. a 500px-wide view showing a 2000px bitmap
            // gives 0.25; computed once, when the bitmap is first created.
            cropControlsView.setBitmapPixelSize((float) imageView.getWidth() / maskedBitmap.getWidth());
        }
        return canvas;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Every layout pass recomposes the mask from the current crop bounds. A view built with
        // only a context has no photo and no crop controls, so there is nothing to mask.
        if (originalBitmap != null) {
            updateMaskedBitmap();
        }
    }

    void updateMaskedBitmap() {
        MarginSpec cropControlsViewMargins = getRelativeCropBounds();

        Paint faintPaint = new Paint();
        faintPaint.setAlpha(32);
        Canvas bitmapCanvas = getMaskedBitmapCanvas();

        // The canvas is reused across layout passes, so without clearing, the faint layer would
        // build up opacity.
        bitmapCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        Rect bitmapSourceRect = new Rect(0, 0, originalBitmap.getWidth(), originalBitmap.getHeight());
        Rect bitmapDestRect = new Rect(0, 0, bitmapCanvas.getWidth(), bitmapCanvas.getHeight());
        // Alpha 32 of 255 leaves the whole photo at about an eighth opacity outside the crop.
        bitmapCanvas.drawBitmap(originalBitmap, bitmapSourceRect, bitmapDestRect, faintPaint);

        // Right and bottom margins count inward from the far edges: a 1000x800 photo with margins
        // left 0.1, top 0.25, right 0.2, bottom 0 gives (100, 200, 800, 800).
        Rect overlaySourceRect = new Rect(Math.round(cropControlsViewMargins.left * originalBitmap.getWidth()),
                                          Math.round(cropControlsViewMargins.top * originalBitmap.getHeight()),
                                          Math.round(originalBitmap.getWidth() -
                                                     cropControlsViewMargins.right * originalBitmap.getWidth()),
                                          Math.round(originalBitmap.getHeight() -
                                                     cropControlsViewMargins.bottom * originalBitmap.getHeight()));

        // The canvas has the photo's own size, so this matches the source rect and the crop is
        // copied unscaled.
        Rect overlayDestRect = new Rect(Math.round(cropControlsViewMargins.left * bitmapCanvas.getWidth()),
                                        Math.round(cropControlsViewMargins.top * bitmapCanvas.getHeight()),
                                        Math.round(bitmapCanvas.getWidth() -
                                                   cropControlsViewMargins.right * bitmapCanvas.getWidth()),
                                        Math.round(bitmapCanvas.getHeight() -
                                                   cropControlsViewMargins.bottom * bitmapCanvas.getHeight()));

        // Draw the cropped area at full opacity over the faint full image
        bitmapCanvas.drawBitmap(originalBitmap, overlaySourceRect, overlayDestRect, new Paint());
    }


    public MarginSpec getCropBounds() {
        return cropControlsView.getBounds();
    }

    /**
     * Returns margin specifiers set with coordinates as a fraction of the width and height
     * respectively.
     */
    public MarginSpec getRelativeCropBounds() {
        MarginSpec realCropBounds = getCropBounds();

        // Each pixel margin is divided by the image view size; e.g. a left margin of 50 in a
        // 500px-wide view becomes 0.1.
        return new MarginSpec(realCropBounds.left / imageView.getWidth(),
                              realCropBounds.top / imageView.getHeight(),
                              realCropBounds.right / imageView.getWidth(),
                              realCropBounds.bottom / imageView.getHeight());
    }

    public void moveHandles(MarginSpec margins) {
        cropControlsView.setHandle(CanvasItem.Location.LEFT, margins.left);
        cropControlsView.setHandle(CanvasItem.Location.TOP, margins.top);
        cropControlsView.setHandle(CanvasItem.Location.RIGHT, margins.right);
        cropControlsView.setHandle(CanvasItem.Location.BOTTOM, margins.bottom);
    }

}
