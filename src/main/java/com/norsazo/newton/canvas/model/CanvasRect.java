/*
 * Holds a mutable float rectangle on the canvas with RectF-style geometry helpers, plus equality
 * and hashing by its four edges. The fields are public and are changed in place by offset and
 * offsetTo, while the copy constructor makes a separate rectangle.
 */
package com.norsazo.newton.canvas.model;

/**
 * A rectangle in canvas units, with the fields and methods of RectF, compared by value.
 */
public class CanvasRect {
    public float left;
    public float top;
    public float right;
    public float bottom;

    public CanvasRect() {
    }

    public CanvasRect(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    /**
     * Copies the four values, so later changes to either rectangle leave the other unchanged.
     */
    public CanvasRect(CanvasRect src) {
        this(src.left, src.top, src.right, src.bottom);
    }

    public float width() {
        return right - left;
    }

    public float height() {
        return bottom - top;
    }

    public float centerX() {
        // The midpoint of the edges, so left 10 and right 30 give 20.
        return (left + right) * 0.5f;
    }

    public float centerY() {
        return (top + bottom) * 0.5f;
    }

    public void offset(float dx, float dy) {
        left += dx;
        top += dy;
        right += dx;
        bottom += dy;
    }

    /**
     * Moves the top-left corner to the given point, keeping the size.
     */
    public void offsetTo(float newLeft, float newTop) {
        // Right and bottom move first because the shift needs the old left and top; for example,
        // (10, 10, 30, 20) moved to (0, 5) becomes (0, 5, 20, 15).
        right += newLeft - left;
        bottom += newTop - top;
        left = newLeft;
        top = newTop;
    }

    public boolean contains(float x, float y) {
        // An empty or inverted rectangle contains nothing; left and top are inclusive, right and
        // bottom exclusive, so (0, 0, 10, 10) contains (0, 0) but not (10, 5).
        return left < right && top < bottom && x >= left && x < right && y >= top && y < bottom;
    }

    @Override
    public boolean equals(Object o) {
        // The check is instanceof, so a subclass instance with the same edges also counts as
        // equal.
        if (!(o instanceof CanvasRect)) {
            return false;
        }
        CanvasRect r = (CanvasRect) o;
        return left == r.left && top == r.top && right == r.right && bottom == r.bottom;
    }

    @Override
    public int hashCode() {
        // Combines the bit patterns of the four edges with the usual multiply-by-31 scheme.
        int result = Float.floatToIntBits(left);
        result = 31 * result + Float.floatToIntBits(top);
        result = 31 * result + Float.floatToIntBits(right);
        return 31 * result + Float.floatToIntBits(bottom);
    }

    @Override
    public String toString() {
        return "CanvasRect(" + left + ", " + top + ", " + right + ", " + bottom + ")";
    }
}
