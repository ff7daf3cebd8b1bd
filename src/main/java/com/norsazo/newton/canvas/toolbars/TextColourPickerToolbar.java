package com.norsazo.newton.canvas.toolbars;

/**
 * A variant of the {@link ColourPickerToolbar} for the colour of a text item.
 */
public class TextColourPickerToolbar extends ColourPickerToolbar {

    @Override
    public void previewColor(int color) {
        // TODO(issue 5)
    }

    @Override
    public void selectColor(int color) {
        // TODO(issue 5)
    }
}
