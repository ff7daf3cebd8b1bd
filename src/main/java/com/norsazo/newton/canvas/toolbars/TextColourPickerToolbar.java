package com.norsazo.newton.canvas.toolbars;

import com.norsazo.newton.canvas.model.TextItem;

/**
 * A variant of the {@link ColourPickerToolbar} for the colour of a text item. The host sets the
 * text item on it, and its colour as the initial colour.
 */
public class TextColourPickerToolbar extends ColourPickerToolbar {

    /**
     * Fired by the colour picker when a colour is being previewed.
     */
    public class TextColourPickerPreview {
        public final TextItem item;
        public final int colour;

        public TextColourPickerPreview(TextItem item, int colour) {
            this.item = item;
            this.colour = colour;
        }
    }

    /**
     * Fired by the colour picker when a colour has been selected.
     */
    public class TextColourPickerSelect {
        public final TextItem item;
        public final int colour;

        public TextColourPickerSelect(TextItem item, int colour) {
            this.item = item;
            this.colour = colour;
        }
    }

    @Override
    protected String getAnalyticsName() {
        return "TextColourPickerToolbar";
    }

    @Override
    public void previewColor(int color) {
        bus.post(new TextColourPickerPreview((TextItem) item, color));
    }

    @Override
    public void selectColor(int color) {
        bus.post(new TextColourPickerSelect((TextItem) item, color));
    }
}
