/*
 * Abstract base for items on a Canvas: each item holds an axis-aligned CanvasRect and a rotation
 * angle in degrees about the rect's centre. Moving, resizing and rotating change that rect or
 * angle and then notify the owning canvas with a MOVE_ITEM change event. Resizing moves the edges
 * named by a Location, clamps the result to the minimum size, and then asks TransformationHelper
 * to recentre for the rotation. Snapshots put the rect, the angle and the canvas z-index into a
 * map that restoreSnapshot reads back with the same keys.
 */
package com.norsazo.newton.canvas.model;

import com.google.common.collect.ImmutableMap;

import java.util.Map;

public abstract class CanvasItem {
    public enum Location {
        TOP, TOP_RIGHT, RIGHT, BOTTOM_RIGHT, BOTTOM, BOTTOM_LEFT, LEFT, TOP_LEFT;
    }

    public static final float MINIMUM_HEIGHT = 50;
    public static final float MINIMUM_WIDTH = 80;
    /**
     * Rotation snaps to a multiple of SNAP_ANGLE when it lies within SNAP_THRESHOLD degrees of
     * one.
     */
    private static final float SNAP_ANGLE = 45.0f;
    private static final float SNAP_THRESHOLD = 3.0f;
    private static final float DROP_SHADOW_OPACITY = .3f;
    private static final float DROP_SHADOW_BLUR = 2.0f;
    private static final CanvasPoint DROP_SHADOW_OFFSET = new CanvasPoint(1, 1);
    /**
     * These keys are shared by getSnapshot and restoreSnapshot and must stay matched.
     */
    static final String RECT_KEY = "CanvasItemRect";
    static final String ROTATION_KEY = "CanvasItemRotation";
    static final String Z_POSITION_KEY = "CanvasItemZPosition";

    protected Canvas canvas;
    protected CanvasRect rect;
    private float rotationAngle;

    public abstract <T> T acceptVisitor(CanvasItemVisitor<T> visitor);

    protected CanvasItem(Canvas canvas, float width, float height, CanvasPoint centerPoint) {

        this.canvas = canvas;

        // Centres the rect on centerPoint, e.g. centre (100,50), width 80 and height 50 give left
        // 60, right 140, top 25, bottom 75.
        float left = centerPoint.x - width / 2;
        float right = centerPoint.x + width / 2;
        float top = centerPoint.y - height / 2;
        float bottom = centerPoint.y + height / 2;

        this.rect = new CanvasRect(left, top, right, bottom);
    }

    protected CanvasItem(Canvas canvas, CanvasRect rect, Float rotationAngle) {
        this.canvas = canvas;
        // A null rotationAngle fails here when it is unboxed.
        this.rect = new CanvasRect(rect);
        this.rotationAngle = rotationAngle;
    }

    public float getDropShadowOpacity() {
        return DROP_SHADOW_OPACITY;
    }

    public float getDropShadowBlur() {
        return DROP_SHADOW_BLUR;
    }

    public CanvasPoint getDropShadowOffset() {
        return DROP_SHADOW_OFFSET;
    }

    public Canvas getCanvas() {
        return canvas;
    }

    public boolean isFrontmost() {
        return canvas.getTopmostItem() == this;
    }

    public boolean isBackmost() {
        return canvas.getBackmostItem() == this;
    }

    public ImmutableMap<String, Object> getSnapshot() {

        // The rect is copied so that later edits to this item leave the snapshot unchanged.
        return new ImmutableMap.Builder<String, Object>()
                .put(RECT_KEY, new CanvasRect(rect))
                .put(ROTATION_KEY, rotationAngle)
                .put(Z_POSITION_KEY, getZIndex())
                .build();
    }

    public void restoreSnapshot(Map<String, Object> properties) {
        // Expects a map from getSnapshot; a value of another type fails its cast, and the
        // z-position is applied through the canvas.
        rect = new CanvasRect((CanvasRect) properties.get(RECT_KEY));
        rotationAngle = (float) properties.get(ROTATION_KEY);
        canvas.moveItemTo(this, (Integer) properties.get(Z_POSITION_KEY));
    }

    public void translate(CanvasPoint toPoint) {

        rect.offsetTo(toPoint.x, toPoint.y);

        canvas.onCanvasModelChanged(this, Canvas.CanvasModelChangedEvent.EventType.MOVE_ITEM);
    }

    public void offsetTop(float by) {
        rect.offset(0f, by);

        canvas.onCanvasModelChanged(this, Canvas.CanvasModelChangedEvent.EventType.MOVE_ITEM);
    }

    public void resize(Location location, float dx, float dy) {

        // The rect is captured before any edge moves so the recentring step can compare the old
        // and new geometry.
        CanvasRect oldRect = new CanvasRect(rect);

        adjustWidth(location, dx);
        adjustHeight(location, dy);

        recenterRotatedObject(oldRect);

        canvas.onCanvasModelChanged(this, Canvas.CanvasModelChangedEvent.EventType.MOVE_ITEM);
    }

    private void adjustHeight(Location location, float dy) {

        // LEFT and RIGHT match no case here, so a side handle leaves the height unchanged.
        switch (location) {
            case TOP:
            case TOP_RIGHT:
            case TOP_LEFT:
                rect.top += dy;
                break;
            case BOTTOM_RIGHT:
            case BOTTOM:
            case BOTTOM_LEFT:
                rect.bottom += dy;
                break;
        }

        // The clamp keeps the edge opposite the dragged one fixed, e.g. dragging the top so that
        // the height becomes 30 sets top to bottom minus 50.
        if (rect.height() < MINIMUM_HEIGHT)
            constrainHeightToMinimum(location);
    }

    private void constrainHeightToMinimum(Location location) {

        switch (location) {
            case TOP:
            case TOP_RIGHT:
            case TOP_LEFT:
                rect.top = rect.bottom - MINIMUM_HEIGHT;
                break;
            case BOTTOM_RIGHT:
            case BOTTOM:
            case BOTTOM_LEFT:
                rect.bottom = rect.top + MINIMUM_HEIGHT;
                break;
        }
    }

    private void adjustWidth(Location location, float dx) {

        // TOP and BOTTOM fall to default, so those handles leave the width unchanged.
        switch (location) {
            case TOP_RIGHT:
            case RIGHT:
            case BOTTOM_RIGHT:
                rect.right += dx;
                break;
            case BOTTOM_LEFT:
            case LEFT:
            case TOP_LEFT:
                rect.left += dx;
                break;
            default:
                break;
        }

        // As with height, the edge being dragged is pulled back while the opposite edge stays put.
        if (rect.width() < MINIMUM_WIDTH)
            constrainWidthToMinimum(location);
    }

    private void constrainWidthToMinimum(Location location) {

        switch (location) {
            case TOP_RIGHT:
            case RIGHT:
            case BOTTOM_RIGHT:
                rect.right = rect.left + MINIMUM_WIDTH;
                break;
            case BOTTOM_LEFT:
            case LEFT:
            case TOP_LEFT:
                rect.left = rect.right - MINIMUM_WIDTH;
                break;
        }
    }

    protected void recenterRotatedObject(CanvasRect oldRect) {

        TransformationHelper.recenterRotatedObject(oldRect, rect, rotationAngle);
    }

    public void rotate(float angle) {

        // keep inside 360
        angle = angle % 360f;

        // snap to 45 degree increments
        float normalisedAngle = Math.abs(angle % SNAP_ANGLE);

        // Example: 88 gives remainder 43, and 43-45=-2 is above -3, so it snaps to
        // round(1.96)*45=90; 47 gives remainder 2 and snaps to 45; 20 stays 20.
        if (normalisedAngle < SNAP_THRESHOLD
                || (normalisedAngle - SNAP_ANGLE) > -SNAP_THRESHOLD)
            rotationAngle = Math.round(angle / SNAP_ANGLE) * SNAP_ANGLE;
        else
            rotationAngle = angle;

        canvas.onCanvasModelChanged(this, Canvas.CanvasModelChangedEvent.EventType.MOVE_ITEM);
    }

    CanvasPoint getCenterPoint() {
        return new CanvasPoint(rect.centerX(), rect.centerY());
    }

    public boolean containsPointWithinBounds(CanvasPoint point) {

        // ok find the CanvasPoint relative to 0,0 and rotate that using the standard rotation matrix for a point (where (Cx,Cy) is the centre of rotation)
        // |x'|   |cos(angle) -sin(angle)|   |Px - Cx|    |Cx|
        // |  | = |                      | * |       | +  |  |
        // |y'|   |sin(angle)  cos(angle)|   |Py - Cy|    |Cy|

        float cosAngle = (float) Math.cos(Math.toRadians(rotationAngle));
        // Cosine is even, so only sine needs the negated angle; together they rotate the point by
        // -rotationAngle about the centre, undoing the item's rotation so the unrotated rect can
        // be tested.
        float sinAngle = (float) Math.sin(Math.toRadians(-rotationAngle)); // reverse it (otherwise we'd rotate world to get the point) (reverse it by negating it)

        // Moves the centre of rotation to the origin before the rotation is applied.
        CanvasPoint referenceOrigin = point.offset(-rect.centerX(), -rect.centerY());

        CanvasPoint normalisedPoint
                = new CanvasPoint(rect.centerX() + (referenceOrigin.x * cosAngle - referenceOrigin.y * sinAngle),
                rect.centerY() + (referenceOrigin.x * sinAngle + referenceOrigin.y * cosAngle));

        return rect.contains(normalisedPoint.x, normalisedPoint.y);
    }

    public float getRotationAngle() {
        return rotationAngle;
    }

    public float getWidth() {
        return rect.width();
    }

    public float getHeight() {
        return rect.height();
    }

    public float getTop() {
        return rect.top;
    }

    public float getLeft() {
        return rect.left;
    }

    public float getRight() {
        return rect.right;
    }

    public float getBottom() {
        return rect.bottom;
    }

    /**
     * The z-index is this item's position as reported by the canvas, so it changes whenever items
     * are reordered.
     */
    public int getZIndex() {
        return canvas.getIndexOf(this);
    }
}
