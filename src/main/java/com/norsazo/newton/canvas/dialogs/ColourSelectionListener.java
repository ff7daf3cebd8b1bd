package com.norsazo.newton.canvas.dialogs;

/**
 * Implemented by the activities that host a colour-picking fragment.
 */
public interface ColourSelectionListener {
    void colourPicked(int colourId, String paletteId);
}
