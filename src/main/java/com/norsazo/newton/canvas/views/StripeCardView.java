package com.norsazo.newton.canvas.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.View;

import com.norsazo.colour.Colour;
import com.norsazo.newton.R;
import com.norsazo.newton.base.DataLocalization;
import com.google.common.collect.ImmutableList;

import java.util.List;

/**
 * Displays a dynamic set of colours as a list of stripes within a rounded rectangle. It doesn't draw a title.
 */
public class StripeCardView extends View {

    /**
     * Null until setColours is called; onDraw draws nothing until then.
     */
    private List<Colour> colours;

    private List<String> localizedColourNames;

    private Bitmap colourStripe;

    private boolean addColourNames = false;

    public StripeCardView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (colours != null) {
            // Drawn unscaled at the origin, so the cached bitmap must match the current view size.
            canvas.drawBitmap(getClippedColourStripe(), 0, 0, null);
        }
    }

    /**
     * Set new colours on the StripeCardView.
     * @param newColours the colours to set
     */
    public void setColours(DataLocalization dataLocalization, List<Colour> newColours) {
        // The list is kept as given, but the names are looked up now, so they only match the
        // colours passed in this call.
        colours = newColours;
        ImmutableList.Builder<String> localizedColourBuilder = ImmutableList.builder();
        for (Colour colour : colours) {
            localizedColourBuilder.add(dataLocalization.getLocalizedColourName(colour));
        }

        localizedColourNames = localizedColourBuilder.build();

        if (colourStripe != null) {
            // The old bitmap is recycled to free its pixels and set to null so it is never drawn
            // again; the next draw rebuilds it.
            colourStripe.recycle();
        }
        colourStripe = null;
        invalidate();
    }

    public void setAddColourNames(boolean state) {
        addColourNames = state;

        if (colourStripe != null) {
            colourStripe.recycle();
        }
        colourStripe = null;
        invalidate();
    }

    /**
     * This makes the striped bitmap and clips it to a rounded rectangle.
     * @return the cached striped bitmap
     */
    private Bitmap getClippedColourStripe() {
        if (colourStripe == null || colourStripe.getWidth() != getWidth() || colourStripe.getHeight() != getHeight()) {
            // Bitmap.createBitmap throws for a zero width or height, so this only works after the
            // view has been laid out.
            colourStripe = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            Canvas stripeCanvas = new Canvas(colourStripe);

            Paint stripePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // The red only marks the mask; SRC_IN keeps the mask's coverage, not its colour.
            stripePaint.setColor(Color.RED);
            RectF bounds = new RectF(0, 0, getWidth(), getHeight());

            // draw a rounded rectangle to use as a mask
            final float roundedRadius = Math.min(stripeCanvas.getWidth(), stripeCanvas.getHeight()) / 10f;
            stripeCanvas.drawRoundRect(bounds, roundedRadius, roundedRadius, stripePaint);

            // draw the chips limited to that rounded rectangle with a transfer mode to only fill in the already red pixels.
            stripePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            // The mask must be drawn first; restore composites the layer through SRC_IN, which
            // keeps chip pixels only where the rounded rectangle was drawn.
            stripeCanvas.saveLayer(bounds, stripePaint, Canvas.ALL_SAVE_FLAG);
            drawChips(stripeCanvas);
            stripeCanvas.restore();
        }

        return colourStripe;
    }

    /**
     * Draw the chips onto the canvas. Assumes that the view size won't change unless it is re-laid out and
     * redrawn.
     * @param canvas to draw onto
     */
    private void drawChips(Canvas canvas) {
        // draw the chips
        Paint chipsPaint = new Paint();
        for (int chipIndex = 0; chipIndex < colours.size(); ++chipIndex) {
            Colour colour = colours.get(chipIndex);

            // Full alpha so the chips replace the mask colour completely.
            chipsPaint.setARGB(255, colour.getRed(), colour.getGreen(), colour.getBlue());
            Rect chipRect = getRectOfChipAtIndex(chipIndex);
            canvas.drawRect(chipRect, chipsPaint);

            if (addColourNames) {
                // Set up the text Paint object
                TextPaint textPaint = new TextPaint();
                textPaint.setAntiAlias(true);
                textPaint.setColor(PaintColourView.complementaryTextColour(colour));
                textPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.stripe_card_view_text_size));

                // obtain the string (localised) for the colour name and code.
                String localizedName = localizedColourNames.get(chipIndex
                        );

                // This string resource is the label format, using the {name} and {code}
                // placeholders.
                String labelFormat = getResources().getString(R.string.chipLabelCoordinating_stripe);
                final String labelText =
                        PaintColourView.formatChipLabel(labelFormat, colour, localizedName);

                canvas.save();
                int padding = getResources().getDimensionPixelOffset(R.dimen.stripe_card_view_chip_padding);

                // Create the static layout and calculate the vertical offset
                StaticLayout labelLayout = new StaticLayout(labelText,
                                                 textPaint,
                                                 getWidth() - (padding * 2),
                                                 Layout.Alignment.ALIGN_NORMAL,
                                                 1.0f,
                                                 0.0f,
                                                 false);
                // Puts the label at the chip's left padding, with its bottom twice the padding
                // above the chip's bottom. E.g. chip bottom 150, padding 5 and label height 20
                // give y = 120.
                canvas.translate(chipRect.left + padding, chipRect.bottom - (padding * 2) - labelLayout.getHeight());

                // Clip the text to the label area
                canvas.clipRect(getRectOfChipLabel(labelLayout.getHeight(), padding));
                labelLayout.draw(canvas);
                canvas.restore();
            }
        }

        // The separators between chips
        chipsPaint.setColor(Color.WHITE);
        // Starts at 1 because there is no separator above the first chip.
        for (int chipIndex = 1; chipIndex < colours.size(); ++chipIndex) {
            canvas.drawRect(getRectOfLineAboveChipAtIndex(chipIndex), chipsPaint);
        }
    }

    // Size of the chip in the view. Based on the full view height and the number of entries in the list
    private float getChipHeight() {
        // E.g. a height of 300 with 4 colours gives 75 px chips.
        return (float) getHeight() / colours.size();
    }

    // Returns the index of the chip at the y co-ordinate on the view
    private int getIndexOfChipAt(float y) {
        // A y above the view gives a negative index, which getColourOfChipAt turns into null.
        return getChipHeight() > 0 ? (int) Math.floor(y / getChipHeight()) : -1;
    }

    // Return the chip label Rect.
    private Rect getRectOfChipLabel(int layoutHeight, int padding) {
        return new Rect(0, 0, getWidth() - (padding * 2), layoutHeight);
    }

    // Returns an appropriately scaled Rect for drawing the separator line above the chip at chipIndex
    // the separator is proportional to the view height. The loop starts at 1 because
    // there is no line at the top of the first chip
    private Rect getRectOfLineAboveChipAtIndex(int chipIndex) {
        int lineY = Math.round(getChipHeight() * chipIndex);
        // The half thickness is 1 px for every 250 px of height, with a minimum of 1, e.g. 500 px
        // gives a 4 px line centred on the chip boundary.
        int halfLineHeight = Math.max(getHeight() / 250, 1);
        return new Rect(0, lineY - halfLineHeight, getWidth(), lineY + halfLineHeight);
    }

    // Returns an appropriately scaled Rect for drawing the chip at chipIndex
    // the height of a chip is proportional to the number of chips in the list.
    private Rect getRectOfChipAtIndex(int chipIndex) {
        // Both edges are rounded from the same products, so each chip's bottom equals the next
        // chip's top with no gap or overlap.
        return new Rect(0,
                        Math.round(getChipHeight() * chipIndex),
                        getWidth(),
                        Math.round(getChipHeight() * (chipIndex + 1)));
    }

    /**
     * Returns the colour of the swatch at the given y coordinate
     * @param y Vertical co-ordinate relative to the list
     * @return Colour of the chip at that location
     */
    public Colour getColourOfChipAt(float y) {
        final int chipIndex = getIndexOfChipAt(y);
        // A touch lifted below the card gives an index past the last chip, and no colour either.
        return (chipIndex >= 0 && chipIndex < colours.size()) ? colours.get(chipIndex) : null;
    }

    /**
     * Checks that the given colour is present in the control.
     * @return true if the colour is present in the list of chips on the control.
     */
    public boolean contains(Colour colour) {
        return colours.contains(colour);
    }

    /**
     * Returns the index of the colour in the list of chips in the control.
     * @return -1 if the colour is not present, the index of the colour otherwise.
     */
    public int getIndexOfColour(Colour colour) {
        // Uses equals, so the first matching colour's index is returned.
        return colours.indexOf(colour);
    }
}
