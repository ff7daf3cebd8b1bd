package com.norsazo.newton.canvas.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.norsazo.colour.Colour;
import com.norsazo.newton.R;
import com.norsazo.newton.base.DataLocalization;
import com.google.common.base.Preconditions;

import java.util.Locale;

/**
 * This view displays a colour chip. It shows a label in the bottom left corner. The size of the
 * label is fixed, and the label is clipped if the view is too small. This is possible because the
 * {@link StaticLayout} used to draw the label text always wraps lines the same way and we know the
 * line height.
 */
public class PaintColourView extends View {

    public enum ChipSize {
        SMALL,
        MEDIUM,
        LARGE
    }

    /** The colour to fill the chip with */
    private Colour colour = Colour.NONE;

    /** The name for the colour */
    private String localizedColourName = "";

    /** The format for the label on the chip */
    private String labelFormat;

    /** The StaticLayout used to draw the label on the chip */
    private StaticLayout mLabelLayout;

    /** The paint used to draw the label. This also holds the text size and color */
    private TextPaint labelPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

    /** The Rect to clip the label against */
    private Rect mLabelClipRect;

    /** The horizontal padding for the label */
    private int horzPadding = 0;

    /** The vertical padding for the label */
    private int vertPadding = 0;

    /**
     * Create a View instance from the XML layout.
     */
    public PaintColourView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Get the size parameters - for the style of the view
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.PaintColourView);

        // The attribute holds an ordinal of ChipSize and defaults to LARGE; a value outside 0 to 2
        // makes the array lookup below throw.
        int size = ta.getInt(R.styleable.PaintColourView_size, ChipSize.LARGE.ordinal());
        ta.recycle();

        setSize(ChipSize.values()[size]);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        // draw the label
        final StaticLayout labelLayout = getLabelLayout();

        if (labelLayout != null) {
            canvas.save();
            // inset from the left edge and above the bottom by the padding
            canvas.translate(horzPadding, getHeight() - labelLayout.getHeight() - vertPadding);
            // The clip rect is in the translated coordinates, so its origin is the label's top
            // left.
            canvas.clipRect(getLabelClipRect());
            labelLayout.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * Return a StaticLayout of the label to draw on the chip
     *
     * @param labelText string to draw in the label
     * @return the StaticLayout
     */
    private StaticLayout labelLayoutWithText(String labelText) {
        // The wrap width is the view width minus padding on both sides; getLabelLayout only calls
        // this when that is not negative.
        return new StaticLayout(labelText,
                                labelPaint,
                                getWidth() - (horzPadding * 2),
                                Layout.Alignment.ALIGN_NORMAL,
                                1.0f,
                                0.0f,
                                false);
    }

    /**
     * Lazy getting/setting of the label layout.
     *
     * If there isn't any room to draw the label then set label layout to null.
     *
     * @return the StaticLayout for the label
     */
    private StaticLayout getLabelLayout() {

        if (mLabelLayout == null) {

            // If the width is exactly twice the padding, the layout is built with zero width.
            if (getWidth() >= (horzPadding * 2)) {

                final String chipLabelText = formatChipLabel(labelFormat, colour, localizedColourName);
                mLabelLayout = labelLayoutWithText(chipLabelText);

                // shorten the label to the number of lines that fit in the area provided.
                int availableHeight = getHeight() - (vertPadding * 2);
                // Walks up from the last line and keeps text up to the lowest line whose bottom
                // fits. E.g. 20 px lines and 50 px of room: bottoms 20, 40, 60, 80 keep two lines.
                // If not even the first line fits, the layout stays untrimmed and only the clip
                // rect limits it.
                for (int line = mLabelLayout.getLineCount() - 1; line >= 0; line--) {

                    if (mLabelLayout.getLineBottom(line) <= availableHeight) {

                        // Trimming drops the trailing space at the cut so the rebuilt layout wraps
                        // to the same lines without an extra empty one.
                        mLabelLayout = labelLayoutWithText(chipLabelText.substring(0, mLabelLayout.getLineEnd(line))
                                .trim());
                        break;
                    }
                }
            } else {
                // A null layout makes onDraw skip the label, and it is retried on the next draw.
                mLabelLayout = null;
            }
        }

        return mLabelLayout;
    }

    /**
     * Return the clip rectangle for the label.
     *
     * The clip rectangle's top and left are assumed to be 0 at onDraw.
     * @return the clip rectangle for the label.
     */
    private Rect getLabelClipRect() {

        // Cached until the size or padding changes.
        if (mLabelClipRect == null) {
            mLabelClipRect = new Rect(0,
                                      0,
                                      getWidth() - (horzPadding * 2),
                                      getHeight() - (vertPadding * 2));
        }
        return mLabelClipRect;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {

        super.onSizeChanged(w, h, oldw, oldh);

        // The size has changed so we need to do some recalculation of sizes and
        // invalidation of memoization
        mLabelLayout = null;
        mLabelClipRect = null;
    }

    public void setSize(ChipSize size) {

        // Set the label size, padding, etc
        int padding = 0;

        switch (size) {

        case SMALL:

            labelPaint.setTextSize(getResources().getDimension(R.dimen.small_chip_text_size));
            // The cast truncates the dimension toward zero; the same padding is used on both axes.
            padding = (int) getResources().getDimension(R.dimen.small_chip_padding);
            break;

        case MEDIUM:

            labelPaint.setTextSize(getResources().getDimension(R.dimen.medium_chip_text_size));
            padding = (int) getResources().getDimension(R.dimen.medium_chip_padding);
            break;

        case LARGE:

            labelPaint.setTextSize(getResources().getDimension(R.dimen.large_chip_text_size));
            padding = (int) getResources().getDimension(R.dimen.large_chip_padding);
            break;

        default:
            break;
        }

        horzPadding = padding;
        vertPadding = padding;

        // Invalidate the memoization and redraw
        mLabelClipRect = null;
        mLabelLayout = null;
        invalidate();
    }

    /**
     * Set the size parameters of the label.
     *
     * @param textSize the text size of the label in pixels
     * @param horizontalPadding the horizontal padding in pixels
     * @param verticalPadding the vertical padding in pixels
     */
    public void setLabelProperties(float textSize,
                                   int horizontalPadding,
                                   int verticalPadding) {

        labelPaint.setTextSize(textSize);
        horzPadding = horizontalPadding;
        vertPadding = verticalPadding;

        // Invalidate the memoization and redraw
        mLabelClipRect = null;
        mLabelLayout = null;
        invalidate();
    }

    /**
     * Set the format for the chip label. It is possible to reference the name and code of the colour.
     * using {name} and {code} in the string.
     *
     * @param format The format to format the chip in.
     */
    public void setLabelFormat(String format) {
        labelFormat = format;

        // invalidate the label layout and redraw
        mLabelLayout = null;
        // The clip rect does not depend on the format, so only the layout is reset.
        invalidate();
    }


    /**
     * Sets the colour information of the chip. This consists of the code and red, green, blue values.
     * Based on the red, green and blue values of the colour determines if a light or dark text should be drawn
     * on the chip. If the colour is {@link Colour#NONE}, the chip is grey with white text.
     *
     * @param newColour the new colour, must not be null
     */
    public void setColour(DataLocalization dataLocalization, Colour newColour) {
        colour = Preconditions.checkNotNull(newColour);
        localizedColourName = dataLocalization.getLocalizedColourName(colour);

        // Colour.NONE is matched by identity, not equals.
        if (colour != Colour.NONE) {

            // set the background color and label color of the chip
            setBackgroundColor(Color.rgb(colour.getRed(),
                                         colour.getGreen(),
                                         colour.getBlue()));
            labelPaint.setColor(complementaryTextColour(colour));

        } else {

            setBackgroundColor(Color.GRAY);
            labelPaint.setColor(Color.WHITE);
        }

        // Reset the memoized label layout and redraw
        mLabelLayout = null;
        invalidate();
    }

    /**
     * @return the current colour for the colour chip
     */
    public Colour getColour() {
        return colour;
    }

    /**
     * Format the name and code of the colour according to the localization and returns it as a String.
     *
     * @param localization the dataLocalization to use
     * @param format the format for the colour label
     * @param colour the colour being formatted
     * @return formatted string
     */
    public static String formatChipLabel(
            DataLocalization localization, String format, Colour colour) {

        return formatChipLabel(format, colour,
                localization.getLocalizedColourName(colour));
    }

    /**
     * Format the name and code of the colour according to the localization and returns it as a String.
     *
     * @param format to use
     * @param colour to format
     * @param localizedName of the colour
     * @return formatted string
     */
    public static String formatChipLabel(
            String format, Colour colour, String localizedName) {

        String codeString = colour.getCode();

        // If the format string contains the colour name and code, and the code and colour are the same
        // don't display the code
        boolean nameEqualsCode = codeString.toUpperCase(Locale.getDefault()).equals(
                localizedName.toUpperCase(Locale.getDefault()));
        // The code is dropped only when both placeholders are present, e.g. "{name} {code}" with
        // name "White" and code "WHITE" yields "White " with the space kept.
        if (format.contains("{name}") && format.contains("{code}") && nameEqualsCode) {
            codeString = "";
        }

        // Every occurrence is replaced, and the name goes in first, so a name containing "{code}"
        // also gets the code put in.
        final String labelWithName = format.replace("{name}", localizedName);
        return labelWithName.replace("{code}", codeString);
    }

    /**
     * Returns a light or dark text colour based on the brightness of the input colour
     *
     * @param colour The colour to get a contrasting colour to
     * @return Either Dark Grey or White depending on the input colour
     */
    public static int complementaryTextColour(Colour colour) {
        int intensity = (colour.getRed() + colour.getGreen() + colour.getBlue());
        // Compared against the sum of the three channels, e.g. 200 + 180 + 150 = 530 is over 493
        // and gives dark grey.
        final int threshold = 493;
        return (intensity > threshold) ? Color.DKGRAY : Color.WHITE;
    }
}
