/*
 * Scales canvas lengths, points and margins to view pixels by multiplying by one factor, and back
 * to points by dividing by it; the conversions that return objects build new ones and leave their
 * argument as it was.
 */
package com.norsazo.newton.canvas;

import android.graphics.PointF;

import com.norsazo.newton.base.MarginSpec;
import com.norsazo.newton.canvas.model.CanvasPoint;

/**
 * Converts between canvas units (points) and view pixels with one factor, pixels per point.
 */
public class UnitConverter {
    /**
     * Set once at construction; a factor of zero makes toPoints return infinite or NaN
     * coordinates.
     */
    private final float pixelsPerPoint;

    public UnitConverter(float pixelsPerPoint) {
        this.pixelsPerPoint = pixelsPerPoint;
    }

    public float toPixels(float points) {
        return points * pixelsPerPoint;
    }

    public PointF toPixels(float x, float y) {
        return new PointF(toPixels(x), toPixels(y));
    }

    public PointF toPixels(CanvasPoint point) {
        return toPixels(point.x, point.y);
    }

    public MarginSpec toPixels(MarginSpec margins) {
        return new MarginSpec(toPixels(margins.left), toPixels(margins.top), toPixels(margins.right),
                toPixels(margins.bottom));
    }

    public CanvasPoint toPoints(float x, float y) {
        // With 2 pixels per point, pixel (30, 50) becomes point (15, 25).
        return new CanvasPoint(x / pixelsPerPoint, y / pixelsPerPoint);
    }

    public CanvasPoint toPoints(PointF point) {
        return toPoints(point.x, point.y);
    }

    public MarginSpec toPoints(MarginSpec margins) {
        return new MarginSpec(margins.left / pixelsPerPoint, margins.top / pixelsPerPoint,
                margins.right / pixelsPerPoint, margins.bottom / pixelsPerPoint);
    }
}
