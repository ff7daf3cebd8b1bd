package com.norsazo.newton.canvas.toolbars;

/**
 * A variant of the {@link ColourPickerToolbar} that is specifically targeting the background
 * colour.
 *
 */
public class BackgroundColourPickerToolbar extends ColourPickerToolbar {

    /**
     * Fired by the colour picker when a colour is being previewed.
     */
    public class BackgroundColourPickerPreview {

        /**
         * Colour value as passed to previewColor.
         */
        public final int colour;

        public BackgroundColourPickerPreview(int colour) {
            this.colour = colour;
        }

    }

    /**
     * Fired by the colour picker when a colour has been selected.
     */
    public class BackgroundColourPickerSelect {

        /**
         * Colour value as passed to selectColor.
         */
        public final int colour;

        public BackgroundColourPickerSelect(int colour) {
            this.colour = colour;
        }

    }

    @Override
    protected String getAnalyticsName() {
        return "BackgroundColourPickerToolbar";
    }

    @Override
    public void previewColor(int color) {
        // Previews and selections are posted as separate event types, so subscribers can tell a
        // preview from a final choice.
        bus.post(new BackgroundColourPickerPreview(color));
    }

    @Override
    public void selectColor(int color) {
        bus.post(new BackgroundColourPickerSelect(color));
    }

}
