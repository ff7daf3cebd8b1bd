/*
 * Models a text box on the canvas that holds the string, size, colour, alignment and font name
 * used to draw it, each with a getter and a setter. getSnapshot adds these values under their own
 * keys to the base item's properties, and restoreSnapshot reads them back by the same keys after
 * the base class has restored its state. Visitors reach it through visitTextItem.
 */
package com.norsazo.newton.canvas.model;

import com.google.common.collect.ImmutableMap;

import java.util.Map;

public class TextItem extends CanvasItem {

    public static final String TEXT_ALIGNMENT_KEY = "TextItemTextAlignment";
    public static final String TEXT_COLOUR_KEY = "TextItemTextColour";
    public static final String TEXT_SIZE_KEY = "TextItemTextSize";
    public static final String TEXT_KEY = "TextItemText";
    public static final String TEXT_FONT_NAME_KEY = "TextItemFontName";
    private static final float DEFAULT_WIDTH = 340;
    private static final float DEFAULT_HEIGHT = 80;

    public static final int LEFT_PADDING = 10;
    public static final int RIGHT_PADDING = 10;
    public static final int TOP_PADDING = 10;
    public static final int BOTTOM_PADDING = 10;

    public enum Alignment { LEFT, CENTER, RIGHT }


    /**
     * Defaults for a new item are empty text, size 23, colour 0 (the int field has no
     * initializer), left alignment and the font name "Default".
     */
    private String text = "";
    private float textSize = 23f;
    private int textColourInt;
    private Alignment textAlignment = Alignment.LEFT;
    private String fontName = "Default";

    /**
     * Package-private constructor that sizes a new item to 340 by 80 at the given point.
     */
    TextItem(Canvas canvas, CanvasPoint positionForItem) {
        super(canvas, DEFAULT_WIDTH, DEFAULT_HEIGHT, positionForItem);
    }


    /**
     * Overridden to always return 0, so no drop shadow is drawn for this item.
     * @return always 0f
     */
    @Override
    public float getDropShadowOpacity() {
        return 0f;
    }


    /**
     * Create a text item.
     * @param canvas          canvas that item is drawn on
     * @param rect            rectangle that bounds item
     * @param rotationAngle   angle of rotation in degrees
     */
    public TextItem(Canvas canvas, CanvasRect rect, Float rotationAngle) {
        super(canvas, rect, rotationAngle);
    }

    @Override
    public ImmutableMap<String, Object> getSnapshot() {
        // Guava's builder rejects null values, so the text, alignment and font name must be
        // non-null when a snapshot is taken.
        return new ImmutableMap.Builder<String, Object>()
                .putAll(super.getSnapshot())
                .put(TEXT_KEY, text)
                .put(TEXT_SIZE_KEY, textSize)
                .put(TEXT_COLOUR_KEY, textColourInt)
                .put(TEXT_ALIGNMENT_KEY, textAlignment)
                .put(TEXT_FONT_NAME_KEY, fontName)
                .build();
    }

    @Override
    public void restoreSnapshot(Map<String, Object> properties) {
        super.restoreSnapshot(properties);
        // Every key written by getSnapshot must be present: casting a missing entry to float or
        // int unboxes null and throws NullPointerException, while the String and Alignment casts
        // would simply store null.
        text = (String) properties.get(TEXT_KEY);
        textSize = (float) properties.get(TEXT_SIZE_KEY);
        textColourInt = (int) properties.get(TEXT_COLOUR_KEY);
        textAlignment = (Alignment) properties.get(TEXT_ALIGNMENT_KEY);
        fontName = (String) properties.get(TEXT_FONT_NAME_KEY);
    }

    @Override
    public <T> T acceptVisitor(CanvasItemVisitor<T> visitor) {
        return visitor.visitTextItem(this);
    }

    /* package */
    void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
    public float getTextSize() { return textSize; }
    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public Alignment getAlignment() { return textAlignment; }
    public void setAlignment(Alignment alignment) { textAlignment = alignment; }

    public void setColour(int colour) {
        this.textColourInt = colour;
    }

    public int getColour() {
        return textColourInt;
    }

    public String getFontName() {
        return fontName;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }
}
