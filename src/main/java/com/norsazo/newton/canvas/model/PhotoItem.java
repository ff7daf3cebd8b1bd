/*
 * Models a canvas photo whose rectangle is the visible, cropped part of the image, and keeps that
 * rectangle's height-to-width ratio fixed while its handles are dragged. The crop is stored as
 * fractions of the uncropped size, so getCropOffset and getUncroppedRect can rebuild the full
 * image bounds from the current rectangle at any scale. resize flips the drag deltas into outward
 * growth, fits them to the ratio with one of three handle helpers, flips them back and applies
 * them to rect. crop rewrites rect and the fractions and resets the ratio. Both methods re-center
 * for rotation against a copy of rect taken before the change, then notify the canvas.
 */
package com.norsazo.newton.canvas.model;

import android.graphics.PointF;

import com.norsazo.newton.base.MarginSpec;
import com.google.common.collect.ImmutableMap;

import java.util.Map;

/**
 * A CanvasItem that represents a photo.
 */
public class PhotoItem extends CanvasItem {
    static final String PHOTO_ID_KEY = "PhotoItemPhotoId";
    static final String CROP_RELATIVE_OFFSET_KEY = "PhotoItemCropRelative";
    private String photoId;
    /**
     * Left, top, right and bottom crop insets, each a fraction of the uncropped width or height;
     * all zero means no crop.
     */
    private MarginSpec cropRelativeOffset = new MarginSpec(0, 0, 0, 0);

    /**
     * Height divided by width of the visible rectangle, e.g. 200 wide by 100 high gives 0.5; every
     * resize helper keeps it, and crop and restoreSnapshot recompute it.
     */
    private float aspectRatio;


    public PhotoItem(Canvas canvas, float width, float height, CanvasPoint centerPoint, String photoId) {
        super(canvas, width, height, centerPoint);
        this.aspectRatio = height / width;
        this.photoId = photoId;
    }

    /**
     * Create a photo item.
     * @param canvas          canvas that item is drawn on
     * @param rect            rectangle that bounds item
     * @param rotationAngle   angle of rotation in degrees
     */
    public PhotoItem(Canvas canvas, CanvasRect rect, Float rotationAngle) {
        super(canvas, rect, rotationAngle);
        this.aspectRatio = rect.height() / rect.width();
    }

    @Override
    public ImmutableMap<String, Object> getSnapshot() {
        return new ImmutableMap.Builder<String, Object>()
                .putAll(super.getSnapshot())
                .put(PHOTO_ID_KEY, photoId)
                .put(CROP_RELATIVE_OFFSET_KEY, cropRelativeOffset)
                .build();
    }

    @Override
    public void restoreSnapshot(Map<String, Object> properties) {
        super.restoreSnapshot(properties);
        // Must follow super.restoreSnapshot, where rect gets its restored bounds; the ratio is
        // derived from those bounds rather than stored in the snapshot.
        aspectRatio = rect.height() / rect.width();
        this.photoId = (String) properties.get(PHOTO_ID_KEY);
        this.cropRelativeOffset = (MarginSpec) properties.get(CROP_RELATIVE_OFFSET_KEY);
    }

    @Override
    public <T> T acceptVisitor(CanvasItemVisitor<T> visitor) {
        return visitor.visitPhotoItem(this);
    }

    public String getPhotoId() {
        return photoId;
    }

    /* package */
    void setPhotoId(String photoId) {
        this.photoId = photoId;
    }

    /**
     * Modify x and y deltas to account for aspect ratio. Update opposite side's dimensions.
     *
     * @param deltas x and y deltas
     */
    private void updateDeltasForHorizontalEdgeHandle(PointF deltas) {
        float width, height;

        // Clamp the dragged width, derive the height from the ratio and clamp it too, then derive
        // the width again so that a height clamp still keeps the ratio; e.g. 200x100 at ratio 0.5
        // dragged by 40 gives 240x120.
        width = Math.max(getWidth() + deltas.x, MINIMUM_WIDTH);
        height = Math.max(width * aspectRatio, MINIMUM_HEIGHT);
        width = height / aspectRatio;

        deltas.x = width - getWidth();
        // The height change is halved because side handles grow the top and bottom equally; the
        // example gives x 40 and y 10.
        deltas.y = (height - getHeight()) / 2;
    }

    private void updateDeltasForVerticalEdgeHandle(PointF deltas) {
        float width, height;

        // Mirror of the horizontal case: height follows the drag, width follows the ratio, and the
        // width change is split between left and right.
        height = Math.max(getHeight() + deltas.y, MINIMUM_HEIGHT);
        width = Math.max(height / aspectRatio, MINIMUM_WIDTH);
        height = width * aspectRatio;

        deltas.y = height - getHeight();
        deltas.x = (width - getWidth()) / 2;

    }

    /**
     * Modify x and y deltas to account for aspect ratio. Perpendicular bisector of top-left to
     * bottom-right diagonal of rect is invariant.
     *
     * @param deltas x and y deltas
     */
    private void updateDeltasForCornerHandle(PointF deltas) {
        // Projects the drag point onto the diagonal y = aspectRatio * x by intersecting it with
        // the perpendicular line through the point (slope m, intercept b); e.g. ratio 0.5 and a
        // drag of (10, 10) give m = -2, b = 30 and dx = 30 / 2.5 = 12, so a 200x100 item becomes
        // 212x106.
        float m = -1 / aspectRatio;
        float b = deltas.y - deltas.x * m;
        float dx = b / (aspectRatio - m);

        float width = Math.max((getWidth() + dx), MINIMUM_WIDTH);
        float height = Math.max(width * aspectRatio, MINIMUM_HEIGHT);
        width = height / aspectRatio;

        deltas.x = width - getWidth();
        deltas.y = height - getHeight();
    }


    @Override
    public void resize(Location location, float dx, float dy) {
        PointF deltas = new PointF(dx, dy);
        // Flip the deltas so a positive value means outward growth on every handle, which the
        // helpers assume; the second flip restores screen direction for applyDeltasToRect.
        invertDeltasOnLeftAndTopEdges(location, deltas);
        updateDeltas(location, deltas);
        invertDeltasOnLeftAndTopEdges(location, deltas);

        // Copied before rect is mutated so that recentering can compare the old and new centers.
        CanvasRect oldRect = new CanvasRect(rect);

        applyDeltasToRect(location, deltas);
        recenterRotatedObject(oldRect);

        canvas.onCanvasModelChanged(this, Canvas.CanvasModelChangedEvent.EventType.MOVE_ITEM);
    }


    /**
     * Edge handles move both perpendicular sides by the halved delta, so the item grows about its
     * middle; corner handles move only the two sides that meet there.
     */
    private void applyDeltasToRect(Location location, PointF deltas) {
        switch (location) {
            case TOP:
                rect.left -= deltas.x;
                rect.right += deltas.x;
                rect.top += deltas.y;
                break;
            case TOP_RIGHT:
                rect.right += deltas.x;
                rect.top += deltas.y;
                break;
            case RIGHT:
                rect.right += deltas.x;
                rect.top -= deltas.y;
                rect.bottom += deltas.y;
                break;
            case BOTTOM_RIGHT:
                rect.right += deltas.x;
                rect.bottom += deltas.y;
                break;
            case BOTTOM:
                rect.left -= deltas.x;
                rect.right += deltas.x;
                rect.bottom += deltas.y;
                break;
            case BOTTOM_LEFT:
                rect.left += deltas.x;
                rect.bottom += deltas.y;
                break;
            case LEFT:
                rect.left += deltas.x;
                rect.top -= deltas.y;
                rect.bottom += deltas.y;
                break;
            case TOP_LEFT:
                rect.left += deltas.x;
                rect.top += deltas.y;
                break;
            default:
                break;
        }
    }

    private void updateDeltas(Location location, PointF deltas) {
        switch (location) {
            case TOP:
            case BOTTOM:
                updateDeltasForVerticalEdgeHandle(deltas);
                break;
            case TOP_RIGHT:
            case BOTTOM_RIGHT:
            case BOTTOM_LEFT:
            case TOP_LEFT:
                updateDeltasForCornerHandle(deltas);
                break;
            case RIGHT:
            case LEFT:
                updateDeltasForHorizontalEdgeHandle(deltas);
                break;
            default:
                break;
        }
    }

    private void invertDeltasOnLeftAndTopEdges(Location location, PointF deltas) {
        switch (location) {
            case BOTTOM_LEFT:
            case LEFT:
            case TOP_LEFT:
                deltas.x = -deltas.x;
                break;
            default:
                break;
        }

        switch (location) {
            case TOP:
            case TOP_RIGHT:
            case TOP_LEFT:
                deltas.y = -deltas.y;
                break;
            default:
                break;
        }
    }

    /**
     * Crop photo.
     * @param bounds left, top, right, and bottom insets from the uncropped edges for the new crop
     */
    public void crop(MarginSpec bounds) {

        CanvasRect oldRect = new CanvasRect(rect);

        // Must be read before rect changes, because it is rebuilt from rect and the current
        // fractions.
        CanvasRect uncroppedRect = getUncroppedRect();
        rect.left = uncroppedRect.left + bounds.left;
        rect.top = uncroppedRect.top + bounds.top;
        rect.right = uncroppedRect.right - bounds.right;
        rect.bottom = uncroppedRect.bottom - bounds.bottom;

        // Insets become fractions of the uncropped size, e.g. 40 on a 400-wide image gives 0.1, so
        // later resizes scale the crop along with the photo.
        cropRelativeOffset = new MarginSpec(
                bounds.left / (uncroppedRect.right - uncroppedRect.left),
                bounds.top / (uncroppedRect.bottom - uncroppedRect.top),
                bounds.right / (uncroppedRect.right - uncroppedRect.left),
                bounds.bottom / (uncroppedRect.bottom - uncroppedRect.top)
        );

        // The cropped shape has its own ratio, and later resizes keep that ratio.
        aspectRatio = getHeight() / getWidth();
        recenterRotatedObject(oldRect);
        canvas.onCanvasModelChanged(this, Canvas.CanvasModelChangedEvent.EventType.REDRAW_ITEM);
    }

    /**
     * @return the rectangle of the cropped photo
     */
    public CanvasRect getCroppedRect() {
        return new CanvasRect(rect);
    }

    /**
     * @return the rectangle of the uncropped photo
     */
    public CanvasRect getUncroppedRect() {
        MarginSpec actualCropOffset = getCropOffset();

        return new CanvasRect(
                rect.left - actualCropOffset.left,
                rect.top - actualCropOffset.top,
                rect.right + actualCropOffset.right,
                rect.bottom + actualCropOffset.bottom
        );
    }

    /**
     * @return the absolute pixel distance from the uncropped edges of the photo to the items
     * rectangle
     */
    public MarginSpec getCropOffset() {
        // Full size is the visible size divided by the visible fraction: a height of 160 with top
        // and bottom both 0.1 gives 200, so the top offset is 20.
        float heightFullImage = getHeight() / (1 - cropRelativeOffset.top - cropRelativeOffset.bottom);
        float widthFullImage = getWidth() / (1 - cropRelativeOffset.left - cropRelativeOffset.right);
        return new MarginSpec(
                cropRelativeOffset.left * widthFullImage,
                cropRelativeOffset.top * heightFullImage,
                cropRelativeOffset.right * widthFullImage,
                cropRelativeOffset.bottom * heightFullImage
        );
    }

    /**
     * @return the relative distance from the uncropped edges of the photo to the items rectangle
     */
    public MarginSpec getRelativeCropOffset() {
        return cropRelativeOffset;
    }
}
