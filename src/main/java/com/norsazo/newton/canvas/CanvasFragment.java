/*
 * Hosts the canvas editor. It builds a CanvasLayout from a Canvas model, turns gesture callbacks
 * given in screen pixels into model operations in points through a UnitConverter, and keeps at
 * most one selected item with a TransformControlsView overlay drawn on top of it. Text and photo
 * items can also enter an editing mode. The Bus links it to the rest of the app: it is registered
 * in onCreate and unregistered in onDestroy, it listens for model changes, crop requests and
 * finish-editing events, and it posts selection and editing events. Both setUnitConverter (usually
 * through Builder) and setCanvasModel must run before onCreateView, which uses both straight away.
 */
package com.norsazo.newton.canvas;

import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.norsazo.colour.ColourDataRepository;
import com.norsazo.newton.R;
import com.norsazo.newton.base.Analytics;
import com.norsazo.newton.base.BaseActivity;
import com.norsazo.newton.base.BaseFragment;
import com.norsazo.newton.base.DataLocalization;
import com.norsazo.newton.base.MarginSpec;
import com.norsazo.newton.canvas.model.Canvas;
import com.norsazo.newton.canvas.model.CanvasImageRepository;
import com.norsazo.newton.canvas.model.CanvasItem;
import com.norsazo.newton.canvas.model.CanvasItemVisitor;
import com.norsazo.newton.canvas.model.ColourItem;
import com.norsazo.newton.canvas.model.FontRepository;
import com.norsazo.newton.canvas.model.PhotoItem;
import com.norsazo.newton.canvas.model.TextItem;
import com.norsazo.newton.canvas.toolbars.PhotoPropertiesToolbar;
import com.norsazo.newton.canvas.toolbars.ToolbarManager;
import com.norsazo.newton.canvas.views.FinishEditingItem;
import com.norsazo.newton.canvas.views.TransformControlsView;
import com.google.common.base.Preconditions;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import javax.inject.Inject;

/**
 * Every gesture callback below arrives in pixels and is converted to points before the model is
 * queried or changed.
 */
public class CanvasFragment extends BaseFragment implements CanvasGesture.Listener,
        ToolbarManager.ViewPositionListener {

    private static final String TAG = CanvasFragment.class.getSimpleName();
    @Inject Bus bus;
    @Inject ColourDataRepository colourDataRepository;
    @Inject DataLocalization dataLocalization;
    @Inject FontRepository fontRepository;
    @Inject CanvasImageRepository photoRepository;
    private CanvasLayout canvasLayout;
    private TransformControlsView transformControlsView;
    /**
     * Only change events whose model is this exact instance are applied; events from any other
     * Canvas are ignored.
     */
    private Canvas model;
    private UnitConverter converter;
    /**
     * Holds the text item's angle while it is edited upright, so finishEditingTextItem can give
     * that angle back.
     */
    private float textItemRotation;
    /**
     * Null means nothing is selected. The selection survives refreshCanvas, which selects it again
     * after the views are rebuilt.
     */
    private CanvasItem selectedItem;
    /**
     * True from the start of a text or photo edit until finishEditing. While it is true,
     * moveSelectedItem does nothing.
     */
    private boolean editing;

    public static class Builder {
        /**
         * Reuses the fragment already in canvas_frame, or adds a new one. The converter is set on
         * every call, so a later call recomputes the scale, and the converter is in place before
         * the transaction creates the view.
         */
        public static CanvasFragment build(BaseActivity activity, float canvasWidthPoints) {

            CanvasFragment canvasFragment = (CanvasFragment) activity.getFragmentManager().findFragmentById(R.id
                    .canvas_frame);

            if (canvasFragment == null) {
                canvasFragment = new CanvasFragment();
                activity.getFragmentManager().beginTransaction().add(activity.findViewById(R.id.canvas_frame)
                        .getId(), canvasFragment, CanvasFragment.class.getSimpleName()).commit();
            }

            Point screenSize = new Point();
            activity.getWindowManager().getDefaultDisplay().getSize(screenSize);
            // Pixels per point: a display 2048 pixels wide over a 1024-point canvas gives a
            // factor of 2.
            UnitConverter unitConverter = new UnitConverter(screenSize.x / canvasWidthPoints);
            canvasFragment.setUnitConverter(unitConverter);
            return canvasFragment;
        }
    }

    @Override
    protected String getAnalyticsName() {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Preconditions.checkNotNull(converter, "Unit converter must be set before onCreateView() or onCreate() are called.");

        transformControlsView = new TransformControlsView(getActivity());
        // The host activity must implement TransformControlsView.CallbackListener, or this cast
        // throws ClassCastException.
        transformControlsView.setCallbackListener((TransformControlsView.CallbackListener)getActivity());

        canvasLayout = new CanvasLayout(getActivity());

        canvasLayout.initialize(model, dataLocalization, colourDataRepository, photoRepository, fontRepository,
                getAnalytics());

        canvasLayout.setOnTouchListener(new CanvasGesture(getActivity(), bus, this));
        canvasLayout.setCanvasBackground(model.getBackgroundColour());
        canvasLayout.setUnitConverter(converter);
        // Item views are built after the first layout pass. The listener then removes itself, so
        // later layouts do not rebuild every item view again.
        canvasLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override public void onGlobalLayout() {
                refreshCanvas();
                canvasLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
        return canvasLayout;
    }

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        bus.register(this);
    }

    @Override
    public void onDestroy() {
        bus.unregister(this);
        super.onDestroy();
    }

    public void setUnitConverter(UnitConverter unitConverter) {
        converter = unitConverter;
    }

    /**
     * Rebuilds every item view from the model, in model order. removeAllViews also drops the
     * overlay, which is why the old selection is selected again at the end.
     */
    public void refreshCanvas() {
        Preconditions.checkNotNull(canvasLayout, "canvasLayout cannot be null");
        Preconditions.checkNotNull(model, "model cannot be null");
        Preconditions.checkNotNull(converter, "converter cannot be null");

        canvasLayout.setCanvasBackground(model.getBackgroundColour());
        canvasLayout.removeAllViews();

        for (CanvasItem item : model.getCanvasItems()) {
            canvasLayout.addItem(item);
        }

        if (selectedItem != null) {
            selectItem(selectedItem);
        }
    }

    public class CanvasTouchEvent {
        public final MotionEvent motionEvent;
        public CanvasTouchEvent(MotionEvent motionEvent) {
            this.motionEvent = motionEvent;
        }
    }

    public void setCanvasModel(Canvas canvasModel) {
        model = canvasModel;
    }

    @Subscribe
    public void canvasModelChanged(Canvas.CanvasModelChangedEvent event) {

        if (event.model != model) {
            return;
        }

        switch (event.type) {
            case ADD:
                canvasLayout.addItem(event.item);
                // The overlay follows the selected item whenever its view is added, redrawn or
                // moved. A removal leaves it alone.
                if (event.item == selectedItem) updateOverlayPositionToMatch(event.item);
                break;
            case REDRAW_ITEM:
                canvasLayout.updateItem(event.item);
                if (event.item == selectedItem) updateOverlayPositionToMatch(event.item);
                break;
            case MOVE_ITEM:
                canvasLayout.moveItem(event.item);
                if (event.item == selectedItem) updateOverlayPositionToMatch(event.item);
                break;
            case REMOVE:
                canvasLayout.removeItem(event.item);
                break;
            case CHANGE_BACKGROUND:
                canvasLayout.setCanvasBackground(model.getBackgroundColour());
                break;
            default:
                break;
        }

    }

    /**
     * Any edit in progress is finished first, while selectedItem still points at the item being
     * edited. Otherwise its text or crop would be committed against the newly selected item.
     */
    @Override
    public void selectItemAt(float x, float y) {
        CanvasItem item = model.getTopCanvasItemContainingPoints(converter.toPoints(x, y));
        this.finishEditing();
        if (item == null) {
            deselectAllItems();
        } else {
            selectItem(item);
        }
    }

    @Override
    public void editItemAt(float x, float y) {
        Log.d(TAG, "Double tap");
        CanvasItem item = model.getTopCanvasItemContainingPoints(converter.toPoints(x, y));
        this.finishEditing();
        if (item != null) {
            // The visitor reports whether this kind of item has an edit mode. A colour item
            // returns false, so editing stays false and no analytics or ItemStartedEditing event
            // follows.
            editing = item.acceptVisitor(new CanvasItemVisitor<Boolean>() {
                @Override public Boolean visitColourItem(ColourItem item) {
                    return false;
                }

                @Override public Boolean visitPhotoItem(PhotoItem item) {
                    editPhotoItem(item);
                    return true;
                }

                @Override public Boolean visitTextItem(TextItem item) {
                    editTextItem(item);
                    return true;
                }
            });

            if (editing) {
                getAnalytics().trackEvent(Analytics.EventCategory.EDIT_ITEM, "EditItemStarted",
                        getAnalytics().getLabelForCanvasItem(item));
                bus.post(new ItemStartedEditing());
            }
        }
    }

    /**
     * The item must contain both points. Picking the item that is already selected does nothing,
     * so the overlay is not re-added and SelectedItemEvent is not posted again. Unlike
     * selectItemAt, an edit in progress is not finished here.
     */
    @Override
    public void selectItemContainingPixels(PointF firstPixel, PointF secondPixel) {
        CanvasItem item = model.getTopCanvasItemContainingPoints(converter.toPoints(firstPixel), converter.toPoints
                (secondPixel));

        if (item == null) {
            deselectAllItems();
        } else if (item != selectedItem) {
            selectItem(item);
        }
    }

    /**
     * Compares by identity. With nothing selected and no item under the point, both sides are null
     * and the result is true.
     */
    @Override
    public boolean isSelectedItemAt(float x, float y) {
        return selectedItem == model.getTopCanvasItemContainingPoints(converter.toPoints(x, y));
    }

    public void deselectAllItems() {
        canvasLayout.removeView(transformControlsView);
        selectedItem = null;
        bus.post(new DeselectedAllItemsEvent());
    }

    public void selectItem(CanvasItem item) {

        // Without a converter, only the selection is recorded and the event posted. The overlay is
        // not placed, because its position needs a points-to-pixels conversion.
        if (converter != null) {

            Preconditions.checkArgument(model.getCanvasItems().contains(item),
                    "Attempted to set CanvasItem that is not in the model");

            // The overlay is removed before it is added, because adding a view that already has a
            // parent throws IllegalStateException.
            canvasLayout.removeView(transformControlsView);
            updateOverlayPositionToMatch(item);
            canvasLayout.addView(transformControlsView);
        }

        selectedItem = item;
        bus.post(new SelectedItemEvent());
    }

    public void selectTopmostItem() {
        selectItem(model.getTopmostItem());
    }

    public CanvasItem getSelectedItem() {
        return selectedItem;
    }

    public void setTransformControlsVisible(boolean visible) {
        transformControlsView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public boolean isPixelWithinBoundsOfSelectedItem(PointF pixel) {
        return getSelectedItem() == null ? false : getSelectedItem().containsPointWithinBounds(converter.toPoints
                (pixel));
    }

    @Override
    public void moveSelectedItem(PointF toPixel) {
        if (getSelectedItem() != null && !editing) {
            getSelectedItem().translate(converter.toPoints(toPixel));
        }
    }

    @Override
    public void rotateSelectedItem(float angle) {
        if (getSelectedItem() != null) {
            getSelectedItem().rotate(angle);
        }
    }

    /**
     * Posted by onFingerLiftedWithoutTransformation; it carries no data.
     */
    public class FingerLiftedFromItemEvent {
    }

    @Override
    public boolean selectedItemExists() {
        return getSelectedItem() != null;
    }

    /**
     * The origin goes back to the gesture code in pixels, converted from the item's left and top
     * in points.
     */
    @Override
    public PointF getSelectedItemOrigin() {
        return getSelectedItem() == null ? null : converter.toPixels(getSelectedItem().getLeft(),
                getSelectedItem().getTop());
    }

    @Override
    public float getSelectedItemRotationAngle() {
        return getSelectedItem() == null ? 0f : getSelectedItem().getRotationAngle();
    }

    @Override public void onFingerLiftedWithoutTransformation() {
        bus.post(new FingerLiftedFromItemEvent());
    }

    public void setTransformControlsRotating(boolean rotating) {
        transformControlsView.setRotating(rotating);
    }

    /**
     * Copies the item view's margins and changes each of the four by the drop-shadow allowance
     * minus overlay_offset. For example, blur 4 plus max(shadow offset 3, 2) gives 7 points, which
     * is 14 px at factor 2. With overlay_offset at 20 px, each margin then drops by 6 px. The
     * item's rotation is copied so the handles line up with it.
     */
    private void updateOverlayPositionToMatch(CanvasItem item) {

        int overlayOffset = getResources().getDimensionPixelOffset(R.dimen.overlay_offset);

        int dropShadowAllowance = Math.round(converter.toPixels(
                item.getDropShadowBlur() + Math.max(item.getDropShadowOffset().x, item.getDropShadowOffset().y)));

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                (ViewGroup.MarginLayoutParams) canvasLayout.getItemLayoutParams(item));

        params.leftMargin = params.leftMargin + dropShadowAllowance - overlayOffset;
        params.topMargin = params.topMargin + dropShadowAllowance - overlayOffset;
        params.rightMargin = params.rightMargin + dropShadowAllowance - overlayOffset;
        params.bottomMargin = params.bottomMargin + dropShadowAllowance - overlayOffset;

        transformControlsView.setLayoutParams(params);
        transformControlsView.setRotation(item.getRotationAngle());
    }

    @Override public Rect getItemViewPosition(CanvasItem canvasItem) {
        Preconditions.checkNotNull(canvasItem, "Canvas item must not be null in order to get its view position");
        return canvasLayout.getViewPositionForCanvasItem(canvasItem);
    }

    /**
     * Saves the item's angle, applies rotate(0) and hides the handles before the text editor is
     * shown. finishEditingTextItem passes the saved angle back to rotate.
     */
    private void editTextItem(TextItem item) {
        textItemRotation = item.getRotationAngle();
        item.rotate(0);
        transformControlsView.hideAllHandles();
        canvasLayout.showEditText(item, bus);
    }

    /**
     * Expects a photo item to be selected, since the cast throws ClassCastException for any other
     * kind of item. It does not finish an edit already in progress before starting this one.
     */
    @Subscribe
    public void cropPhoto(PhotoPropertiesToolbar.CropPhotoEvent event) {
        editPhotoItem((PhotoItem) selectedItem);

        editing = true;

        getAnalytics().trackEvent(Analytics.EventCategory.EDIT_ITEM, "EditItemStarted",
                getAnalytics().getLabelForCanvasItem(selectedItem));
        bus.post(new ItemStartedEditing());
    }

    private void editPhotoItem(PhotoItem item) {
        // The overlay stays off the canvas during a photo edit; finishEditingPhotoItem adds it
        // back.
        canvasLayout.removeView(transformControlsView);
        canvasLayout.showEditPhoto(item, bus);
    }

    @Subscribe
    public void onFinishingEditItem(FinishEditingItem finishEditingItemEvent) {
        finishEditing();
    }

    /**
     * Does nothing unless an item is selected and is being edited. Each started edit therefore
     * ends with exactly one ItemFinishedEditing post, and editing is cleared before that post.
     */
    public void finishEditing() {

        if (selectedItem != null && editing) {
            getAnalytics().trackEvent(Analytics.EventCategory.EDIT_ITEM, "EditItemFinished",
                    getAnalytics().getLabelForCanvasItem(selectedItem));
            if (selectedItem instanceof TextItem) {
                finishEditingTextItem();
            } else if (selectedItem instanceof PhotoItem) {
                finishEditingPhotoItem();
            }

            editing = false;
            bus.post(new ItemFinishedEditing());
        }
    }

    /**
     * Posted when an edit starts, from editItemAt or cropPhoto.
     */
    public static class ItemStartedEditing {
    }

    public static class ItemFinishedEditing {
    }

    private void finishEditingPhotoItem() {
        Log.d(TAG, "Finished editing photo");

        canvasLayout.addView(transformControlsView);

        PhotoItem photoItem = (PhotoItem) selectedItem;

        // The model is only asked to crop when the bounds differ from the photo's current crop
        // offset, so an edit that changes nothing leaves the model alone.
        MarginSpec newCropBounds = canvasLayout.getUpdatedCropBoundsForSelectedPhotoItem();

        if (!newCropBounds.equals(photoItem.getCropOffset())) {
            model.cropPhoto(photoItem, newCropBounds);
        }

        canvasLayout.hideEditPhoto(photoItem);
    }

    /**
     * The edited text is read before the editor is hidden, and the saved rotation is restored. The
     * model's text is updated last.
     */
    private void finishEditingTextItem() {
        Log.d(TAG, "Finished editing text");
        transformControlsView.stopHidingHandles();
        TextItem textItem = (TextItem) selectedItem;
        String updatedText = canvasLayout.getUpdatedTextForItem(textItem);
        canvasLayout.hideEditText(textItem);
        textItem.rotate(textItemRotation);
        model.setTextItemText(textItem, updatedText);
    }

    public UnitConverter getUnitConverter() {
        return converter;
    }

    /**
     * Carries no data; subscribers read the new selection through getSelectedItem.
     */
    public class SelectedItemEvent {
    }

    /**
     * Posted after the overlay is removed and selectedItem is cleared.
     */
    public class DeselectedAllItemsEvent {
    }
}
