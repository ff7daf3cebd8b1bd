/*
 * Immutable float point for canvas coordinates; offset returns a new point and leaves this one
 * unchanged.
 */
package com.norsazo.newton.canvas.model;

public final class CanvasPoint {

    public final float x;
    public final float y;

    public CanvasPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CanvasPoint that = (CanvasPoint) o;

        if (Float.compare(that.x, x) != 0) return false;
        if (Float.compare(that.y, y) != 0) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // -0.0f equals +0.0f under !=, so both hash to 0; this is consistent with equals, although
        // Float.compare treats them as different.
        int result = x != +0.0f ? Float.floatToIntBits(x) : 0;
        result = 31 * result + (y != +0.0f ? Float.floatToIntBits(y) : 0);
        return result;
    }

    public CanvasPoint offset(float xOffset, float yOffset) {

        return new CanvasPoint(x + xOffset, y + yOffset);
    }
}
