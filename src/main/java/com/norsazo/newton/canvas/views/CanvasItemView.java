/*
 * Wraps one content view in a RelativeLayout whose background can be a drop shadow, drawn once
 * into a small bitmap and stretched as a nine-patch. The four-argument constructor builds that
 * background. setContentView removes any earlier content first, so only the latest view stays
 * attached, and that view fills the layout.
 */
package com.norsazo.newton.canvas.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.drawable.NinePatchDrawable;
import android.view.View;
import android.widget.RelativeLayout;

import com.norsazo.newton.infrastructure.NinePatchBitmapFactory;

public class CanvasItemView extends RelativeLayout {

    private View contentView;

    public CanvasItemView(Context context) {
        super(context);
    }

    public CanvasItemView(Context context, PointF dropShadowOffset, float dropShadowBlur, float dropShadowOpacity) {
        this(context);

        setBackgroundDrawable(createDropShadow(dropShadowOffset, dropShadowBlur, dropShadowOpacity));
    }

    private NinePatchDrawable createDropShadow(PointF dropShadowOffset, float dropShadowBlur, float dropShadowOpacity) {
        // Opacity in 0..1 becomes an alpha in 0..255: 0.5 gives Math.round(127.5) = 128.
        int dropShadowAlpha = Math.round(255 * dropShadowOpacity);
        // The inset leaves room for the shadow on every side. Offset (3, 5) with blur 4 gives 9.
        // Only the larger offset component is used, so all four sides get the same inset.
        int paddingOffset = Math.round(Math.max(dropShadowOffset.x, dropShadowOffset.y) + dropShadowBlur);

        // The bitmap is a fixed 100 by 100. Caps of twice the inset on both sides fit inside it
        // only while the inset is at most 25.
        Bitmap dropShadow = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(dropShadow);
        Paint dropShadowPaint = new Paint();
        dropShadowPaint.setAntiAlias(true);
        dropShadowPaint.setShadowLayer(dropShadowBlur, dropShadowOffset.x, dropShadowOffset.y, Color.BLACK);
        canvas.drawRect(paddingOffset, paddingOffset, canvas.getWidth() - paddingOffset, canvas.getHeight() - paddingOffset, dropShadowPaint);

        int[] padding = new int[]{paddingOffset, paddingOffset, paddingOffset, paddingOffset};
        // With an inset of 9, the outer 18 pixels of each edge keep the shadow's fall-off
        // unstretched, and the middle stretches to any size.
        int capSize = paddingOffset * 2;
        int[] caps = new int[]{capSize, capSize, capSize, capSize};

        NinePatchDrawable dropShadowDrawable = NinePatchBitmapFactory.createNinePathWithCapInsets(getResources(), dropShadow, padding, caps, "DropShadow");

        // The shadow itself is drawn in opaque black, so opacity comes only from this alpha on the
        // whole drawable.
        dropShadowDrawable.setAlpha(dropShadowAlpha);
        return dropShadowDrawable;
    }

    public void setContentView(View view) {
        if (contentView != null) {
            removeView(contentView);
        }
        contentView = view;

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(view, params);
    }

    public View getContentView() {
        return contentView;
    }
}
