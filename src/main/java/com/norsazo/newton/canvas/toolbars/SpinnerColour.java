package com.norsazo.newton.canvas.toolbars;

/**
 * An entry of a colour spinner. Equal when the colours are equal.
 */
public class SpinnerColour {

    protected int colour;

    public SpinnerColour(int colour) {
        this.colour = colour;
    }

    public int getColour() {
        return colour;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SpinnerColour && ((SpinnerColour) o).colour == colour;
    }

    @Override
    public int hashCode() {
        return colour;
    }
}
