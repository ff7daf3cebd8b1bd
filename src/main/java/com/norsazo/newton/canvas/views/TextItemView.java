/*
 * Draws text with a given size, colour, alignment and typeface inside fixed padding. Each setter
 * stores its value in the shared paint or a field and then invalidates. onDraw builds a new
 * StaticLayout at the current width on every draw and draws it clipped above the bottom padding.
 */
package com.norsazo.newton.canvas.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.View;

import com.norsazo.newton.canvas.model.TextItem;

/**
 * Draws a text item's text inside its padding, wrapped to the view's width. It lays the text out
 * when it draws, so it also draws off-screen.
 */
public class TextItemView extends View {
    private final float leftPadding;
    private final float topPadding;
    private final float rightPadding;
    private final float bottomPadding;
    /**
     * One paint carries the size, colour and typeface used by every layout built in onDraw.
     */
    private final TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private String text = "";
    private Layout.Alignment alignment = Layout.Alignment.ALIGN_NORMAL;

    public TextItemView(Context context, TextItem item, float leftPadding, float topPadding, float rightPadding,
                        float bottomPadding) {
        super(context);
        this.leftPadding = leftPadding;
        this.topPadding = topPadding;
        this.rightPadding = rightPadding;
        this.bottomPadding = bottomPadding;
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    /**
     * Takes pixels, not points, so callers convert before calling.
     */
    public void setTextSize(float pixels) {
        paint.setTextSize(pixels);
        invalidate();
    }

    public void setAlignment(Layout.Alignment alignment) {
        this.alignment = alignment;
        invalidate();
    }

    public void setColour(int colour) {
        paint.setColor(colour);
        invalidate();
    }

    public void setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The wrap width is the view width less the side padding, rounded; a width of 200 with
        // paddings of 12 and 8 gives 180.
        int width = Math.round(getWidth() - leftPadding - rightPadding);
        // A view no wider than its side padding has no room for text, so nothing is drawn.
        if (width <= 0) {
            return;
        }
        // A spacing multiplier of 1 with no extra spacing keeps the font's line height, and false
        // leaves out the font's extra top and bottom padding.
        StaticLayout layout = new StaticLayout(text, paint, width, alignment, 1f, 0f, false);
        // Save and restore bracket the clip and translate, so neither carries over to later
        // drawing on this canvas.
        canvas.save();
        // The clip is set in view coordinates before the translate, so lines reaching into the
        // bottom padding are cut off, while the right edge is kept by the wrap width.
        canvas.clipRect(0, 0, getWidth(), getHeight() - bottomPadding);
        canvas.translate(leftPadding, topPadding);
        layout.draw(canvas);
        canvas.restore();
    }
}
