/*
 * Shifts a resized rectangle so that its center moves in the item's rotated frame instead of the
 * screen frame.
 */
package com.norsazo.newton.canvas.model;

public final class TransformationHelper {

    private TransformationHelper() { };

    public static void recenterRotatedObject(CanvasRect oldRect, CanvasRect newRect, float rotationAngle) {
        float changeInCenterX = newRect.centerX() - oldRect.centerX();
        float changeInCenterY = newRect.centerY() - oldRect.centerY();

        // Rotates the center change by the angle and applies the difference; e.g. 90 degrees and a
        // change of (10, 0) give an offset of (-10, 10).
        float offsetCenterX = ((float) (changeInCenterX * Math.cos(Math.toRadians(rotationAngle)))
                - (float) (changeInCenterY * Math.sin(Math.toRadians(rotationAngle)))
                - changeInCenterX);
        float offsetCenterY = ((float) (changeInCenterY * Math.cos(Math.toRadians(rotationAngle)))
                + (float) (changeInCenterX * Math.sin(Math.toRadians(rotationAngle)))
                - changeInCenterY);

        newRect.offset(offsetCenterX, offsetCenterY);
    }
}
