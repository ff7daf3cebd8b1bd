package com.norsazo.newton.canvas.model;

import com.google.common.collect.ImmutableMap;

import java.util.Map;

/**
 * A canvas item that shows one paint colour, identified by a palette id and a colour id within it.
 */
public class ColourItem extends CanvasItem {

    static final String PALETTE_ID_KEY = "ColourItemSource";
    static final String PAINT_COLOUR_ID_KEY = "ColourItemPaintColourId";
    public static final float DEFAULT_WIDTH = 240;

    public static final float DEFAULT_HEIGHT = 160;
    /**
     * Stays -1 until setPaintColourId is called or a snapshot is restored.
     */
    private int paintColourId = -1;
    private String paletteId;
    private CanvasPoint labelPadding = new CanvasPoint(8, 8);
    private float labelFontSize = 15;

    ColourItem(Canvas canvas, CanvasPoint centerPoint) {
        super(canvas, DEFAULT_WIDTH, DEFAULT_HEIGHT, centerPoint);
    }

    /**
     * Create a colour item.
     * @param canvas          canvas that item is drawn on
     * @param rect            rectangle that bounds item
     * @param rotationAngle   angle of rotation in degrees
     */
    public ColourItem(Canvas canvas, CanvasRect rect, Float rotationAngle) {
        super(canvas, rect, rotationAngle);
    }

    @Override
    public ImmutableMap<String, Object> getSnapshot() {
        // Keys must not repeat any from super.getSnapshot(), because build() rejects duplicate
        // keys; it also rejects null values, so paletteId must be set first.
        return new ImmutableMap.Builder<String, Object>()
                .putAll(super.getSnapshot())
                .put(PAINT_COLOUR_ID_KEY, paintColourId)
                .put(PALETTE_ID_KEY, paletteId)
                .build();
    }

    @Override
    public void restoreSnapshot(Map<String, Object> properties) {
        super.restoreSnapshot(properties);
        // The cast unboxes, so a missing or null entry throws NullPointerException; getSnapshot()
        // always stores an Integer under this key.
        paintColourId = (int) properties.get(PAINT_COLOUR_ID_KEY);
        paletteId = (String) properties.get(PALETTE_ID_KEY);
    }

    @Override
    public <T> T acceptVisitor(CanvasItemVisitor<T> visitor) {
        return visitor.visitColourItem(this);
    }

    /**
     * Set colour for this item, describing it with the provided aspects.
     * @param newPaintColourId the id of a colour in the stored palette
     * @param newPaletteId the identifier of the palette to which this colour belongs
     */
    void setPaintColourId(int newPaintColourId, String newPaletteId) {
        this.paintColourId = newPaintColourId;
        this.paletteId = newPaletteId;
    }

    public int getPaintColourId() {
        return paintColourId;
    }

    public String getPaletteId() {
        return paletteId;
    }

    public float getLabelFontSize() { return labelFontSize; }

    public CanvasPoint getLabelPadding() { return labelPadding; }
}
