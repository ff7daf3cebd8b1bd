/*
 * Mirrors a canvas model as child views of a RelativeLayout, keeping a map from each CanvasItem to
 * the CanvasItemView that wraps its content. addItem builds a wrapper through a visitor (colour
 * chip, image or text view) and inserts it by z-index, then updateItem fills the content and
 * moveItem places it with margins converted from points to pixels. Editing swaps in temporary
 * views, either an EditPhotoView overlay for cropping or an EditText inside the wrapper, and the
 * matching hide methods put the normal view back. initialize and setUnitConverter must run before
 * items are added, since nearly every method reads the converter and the repositories.
 */
package com.norsazo.newton.canvas;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.norsazo.colour.ColourDataRepository;
import com.norsazo.newton.R;
import com.norsazo.newton.base.Analytics;
import com.norsazo.newton.base.DataLocalization;
import com.norsazo.newton.base.MarginSpec;
import com.norsazo.newton.canvas.model.Canvas;
import com.norsazo.newton.canvas.model.CanvasImageRepository;
import com.norsazo.newton.canvas.model.CanvasItem;
import com.norsazo.newton.canvas.model.CanvasItemVisitor;
import com.norsazo.newton.canvas.model.CanvasRect;
import com.norsazo.newton.canvas.model.ColourItem;
import com.norsazo.newton.canvas.model.FontRepository;
import com.norsazo.newton.canvas.model.PhotoItem;
import com.norsazo.newton.canvas.model.TextItem;
import com.norsazo.newton.canvas.model.TransformationHelper;
import com.norsazo.newton.canvas.views.CanvasItemView;
import com.norsazo.newton.canvas.views.EditPhotoView;
import com.norsazo.newton.canvas.views.PaintColourView;
import com.norsazo.newton.canvas.views.TextItemView;
import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;
import com.squareup.otto.Bus;

import java.util.List;
import java.util.Map;

public class CanvasLayout extends RelativeLayout {

    private static final String TAG = CanvasLayout.class.getSimpleName();

    /**
     * Holds one entry per item passed to addItem until removeItem. Every per-item method looks its
     * view up here, so an item that was never added, or was already removed, gets null from this
     * map.
     */
    private Map<CanvasItem, CanvasItemView> viewMap;

    private Canvas canvasModel;
    private UnitConverter converter;
    private DataLocalization dataLocalization;
    private ColourDataRepository colourDataRepository;
    private CanvasImageRepository photoRepository;
    /**
     * Set by showEditPhoto and read by hideEditPhoto and getUpdatedCropBoundsForSelectedPhotoItem.
     * Hiding does not clear it, so it keeps the last overlay created.
     */
    private EditPhotoView editingView;
    private FontRepository fontRepository;
    private Analytics analytics;

    public CanvasLayout(Context context) {
        super(context);
        viewMap = Maps.newHashMap();
    }

    /**
     * Only stores the collaborators and touches no views. The add and update visitors use
     * analytics, the repositories, fontRepository and canvasModel.id, so this must come before
     * addItem.
     */
    public void initialize(Canvas newCanvasModel, DataLocalization newDataLocalization,
        ColourDataRepository newColourDataRepository, CanvasImageRepository newPhotoRepository,
        FontRepository newFontRepository, Analytics newAnalytics) {
        canvasModel = newCanvasModel;
        dataLocalization = newDataLocalization;
        colourDataRepository = newColourDataRepository;
        photoRepository = newPhotoRepository;
        fontRepository = newFontRepository;
        analytics = newAnalytics;
    }

    /**
     * Sends the newer setter through setBackgroundDrawable, so both entry points set the
     * background the same way.
     */
    @Override
    public void setBackground(Drawable background) {
        setBackgroundDrawable(background);
    }

    public void setUnitConverter(UnitConverter unitConverter) {
        converter = unitConverter;
    }

    /**
     * The cast holds because addItem adds every wrapper to this RelativeLayout, which gives it
     * RelativeLayout params.
     */
    public RelativeLayout.LayoutParams getItemLayoutParams(CanvasItem item) {
        return (RelativeLayout.LayoutParams) viewMap.get(item).getLayoutParams();
    }

    /**
     * Lays a crop overlay over the whole uncropped photo so its handles can reach past the current
     * crop, and hides the item's own view while the overlay is up.
     */
    public void showEditPhoto(PhotoItem item, Bus bus) {
        CanvasItemView canvasItemView = viewMap.get(item);
        Preconditions.checkState(canvasItemView.getContentView() instanceof ImageView,
            "ContentView must be an ImageView in order to be hidden");
        editingView = new EditPhotoView(
            getContext(),
            photoRepository.getPhoto(canvasModel.id, item.getPhotoId()),
            converter.toPixels(CanvasItem.MINIMUM_WIDTH),
            converter.toPixels(CanvasItem.MINIMUM_HEIGHT),
            bus);

        CanvasRect uncroppedSize = item.getUncroppedRect();
        CanvasRect croppedSize = item.getCroppedRect();
        // Runs before uncroppedSize is converted, so the overlay margins below use the rects as
        // this helper leaves them for the item's rotation angle.
        TransformationHelper.recenterRotatedObject(croppedSize, uncroppedSize, item.getRotationAngle());

        // The offset widens the overlay on every side. For example, an uncropped left edge at
        // 100px with an offset of 20 gives a left margin of 80.
        int overlayOffset = getResources().getDimensionPixelOffset(R.dimen.overlay_offset);
        int left = Math.round(converter.toPixels(uncroppedSize.left)) - overlayOffset;
        int top = Math.round(converter.toPixels(uncroppedSize.top)) - overlayOffset;
        // Right and bottom margins are measured from the layout's far edges. With a width of 1000,
        // a right edge at 600px and an offset of 20, the right margin is 380.
        int right = getWidth() - Math.round(converter.toPixels(uncroppedSize.right)) - overlayOffset;
        int bottom = getHeight() - Math.round(converter.toPixels(uncroppedSize.bottom)) - overlayOffset;

        // With left 80 and right 380 on a width of 1000, the width is 540, which is the 500px
        // photo plus 20 on each side.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(getWidth() - right - left, getHeight() - top - bottom);
        params.setMargins(left, top, right, bottom);
        editingView.setRotation(item.getRotationAngle());

        MarginSpec convertedCropOffset = converter.toPixels(item.getCropOffset());
        // The handles start at the item's current crop offset, converted from points to pixels, so
        // the overlay opens showing the existing crop.
        editingView.moveHandles(convertedCropOffset);

        // INVISIBLE keeps the item's layout space. The overlay is then appended as the last child,
        // so it draws above every item.
        canvasItemView.setVisibility(View.INVISIBLE);
        addView(editingView, params);
    }

    public void hideEditPhoto(PhotoItem item) {
        Preconditions.checkState(editingView instanceof EditPhotoView,
            "editingView must be an EditPhotoView in order to be hidden");
        removeView(editingView);

        // Restores the photo view hidden by showEditPhoto. The cropped image itself is only
        // refreshed when updateItem runs.
        viewMap.get(item).setVisibility(View.VISIBLE);
    }

    /**
     * Turns the overlay's pixel bounds back into canvas points. This is only meaningful after
     * showEditPhoto has created editingView.
     */
    public MarginSpec getUpdatedCropBoundsForSelectedPhotoItem() {
        return converter.toPoints(editingView.getCropBounds());
    }


    /**
     * Replaces the TextItemView inside the wrapper with an EditText seeded from the item's text,
     * size, colour, font and alignment. The wrapper and its position stay the same.
     */
    public void showEditText(TextItem item, Bus bus) {
        CanvasItemView canvasItemView = viewMap.get(item);
        View contentView = canvasItemView.getContentView();
        Preconditions.checkState(contentView instanceof TextItemView,
            "Content view must be a TextItemView in order to edit");

        EditText editText = new EditText(getContext());
        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, converter.toPixels(item.getTextSize()));
        // The padding is 10, 6, 10 and 10 points, converted to pixels so it scales with the
        // canvas.
        editText.setPadding((int) converter.toPixels(10), (int) converter.toPixels(6),
            (int) converter.toPixels(10), (int) converter.toPixels(10));

        // LEFT and RIGHT map to START and END. Any other value falls back to START, like LEFT.
        int gravity;
        switch (item.getAlignment()) {
            case CENTER:
                gravity = Gravity.CENTER_HORIZONTAL;
                break;
            case LEFT:
                gravity = Gravity.START;
                break;
            case RIGHT:
                gravity = Gravity.END;
                break;
            default:
                gravity = Gravity.START;
                break;
        }

        editText.setGravity(gravity);
        // A null background removes the EditText's default frame, so the field blends into the
        // canvas.
        editText.setBackgroundDrawable(null);
        editText.setText(item.getText());
        editText.setTextColor(item.getColour());
        editText.setTypeface(fontRepository.getFonts().get(item.getFontName()));

        // Force the EditText to request focus
        Log.d(TAG, "Edit text focus = " + editText.requestFocus());

        // Pop up the keyboard
        InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // With HIDE_IMPLICIT_ONLY as the hide flag and no show flags, this toggle opens the
        // keyboard when it is hidden.
        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);

        canvasItemView.setContentView(editText);
    }

    /**
     * Puts a fresh TextItemView back, built from the item as it stands. This method does not write
     * the edited text into the item, so call getUpdatedTextForItem first, because after the swap
     * there is no EditText and that method's check fails.
     */
    public void hideEditText(TextItem item) {
        CanvasItemView canvasItemView = viewMap.get(item);
        View contentView = canvasItemView.getContentView();
        Preconditions.checkState(contentView instanceof EditText,
            "Content view must be an EditText in order to be hidden");

        TextItemView textItemView = new TextItemView(getContext(), item, converter.toPixels(TextItem.LEFT_PADDING),
            converter.toPixels(TextItem.TOP_PADDING), converter.toPixels(TextItem.RIGHT_PADDING),
            converter.toPixels(TextItem.BOTTOM_PADDING));
        setTextItemViewProperties(item, textItemView);
        canvasItemView.setContentView(textItemView);

        InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // contentView still refers to the EditText that was just replaced. Its window token is
        // used to close the keyboard it opened.
        inputMethodManager.hideSoftInputFromWindow(contentView.getWindowToken(), 0);
    }

    /**
     * Only valid while showEditText is active. Otherwise the content is a TextItemView and the
     * check throws.
     */
    public String getUpdatedTextForItem(TextItem item) {
        CanvasItemView canvasItemView = viewMap.get(item);
        View contentView = canvasItemView.getContentView();
        Preconditions.checkState(contentView instanceof EditText,
            "Can only get updated text for text item if content view is an EditText");
        return ((EditText) contentView).getText().toString();
    }

    public void addItem(CanvasItem item) {
        // The shared wrapper carries the drop shadow in pixels. Each visitor branch below only
        // chooses the content view and records an analytics event.
        final CanvasItemView canvasItemView = new CanvasItemView(getContext(), converter.toPixels(item.getDropShadowOffset()),
            converter.toPixels(item.getDropShadowBlur()), item.getDropShadowOpacity());

        CanvasItemView view = item.acceptVisitor(new CanvasItemVisitor<CanvasItemView>() {
            @Override
            public CanvasItemView visitColourItem(ColourItem item) {
                analytics.trackEvent(Analytics.EventCategory.EDIT_ITEM, "AddColourItem",
                    analytics.getLabelForCanvasItem(item));
                PaintColourView paintColourView = new PaintColourView(getContext(), null);
                paintColourView.setSize(PaintColourView.ChipSize.SMALL);
                canvasItemView.setContentView(paintColourView);
                return canvasItemView;
            }

            @Override
            public CanvasItemView visitPhotoItem(PhotoItem item) {
                analytics.trackEvent(Analytics.EventCategory.EDIT_ITEM, "AddPhotoItem",
                    analytics.getLabelForCanvasItem(item));
                ImageView imageView = new ImageView(getContext());
                // FIT_XY stretches the bitmap to the wrapper's bounds. moveItem sets those bounds
                // from the item's rect, so the image fills the item exactly.
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                canvasItemView.setContentView(imageView);
                return canvasItemView;
            }

            @Override
            public CanvasItemView visitTextItem(TextItem item) {
                analytics.trackEvent(Analytics.EventCategory.EDIT_ITEM, "AddTextItem",
                    analytics.getLabelForCanvasItem(item));
                TextItemView textItemView = new TextItemView(getContext(), item, converter.toPixels(TextItem.LEFT_PADDING),
                    converter.toPixels(TextItem.TOP_PADDING), converter.toPixels(TextItem.RIGHT_PADDING),
                    converter.toPixels(TextItem.BOTTOM_PADDING));
                canvasItemView.setContentView(textItemView);
                return canvasItemView;
            }
        });

        viewMap.put(item, view);

        // The z-index is clamped to the current child count, so an index past the end appends the
        // view. For example, z-index 7 with three children inserts at 3.
        int viewIndex = Math.min(item.getZIndex(), getChildCount());
        addView(view, viewIndex);

        // Content is left empty until this call fills it and sets the margins.
        updateItem(item);
    }

    public void updateItem(CanvasItem item) {
        // Every branch and moveItem convert units, so this fails early if setUnitConverter was
        // never called.
        Preconditions.checkState(converter != null);
        Log.d(TAG, "Updating view for item: " + item.getClass().getSimpleName());
        CanvasItemView canvasItemView = viewMap.get(item);
        final View contentView = canvasItemView.getContentView();
        item.acceptVisitor(new CanvasItemVisitor<Void>() {
            @Override
            public Void visitColourItem(ColourItem item) {
                PaintColourView paintColourView = (PaintColourView) contentView;
                List<String> mainPaletteKeys = colourDataRepository.getMainPaletteKeys();
                // Chooses the single-colour label format when the item's palette is one of the
                // main palettes, and the collection format otherwise.
                paintColourView.setLabelFormat(mainPaletteKeys.contains(item.getPaletteId())
                    ? getResources().getString(R.string.chipLabelSingle) : getResources().getString(R.string.chipLabelCollection));
                paintColourView.setColour(dataLocalization, colourDataRepository.getColourWithId(item.getPaintColourId()));
                PointF convertedPadding = converter.toPixels(item.getLabelPadding());
                // The int casts truncate padding, so 12.7px becomes 12.
                int horzPadding = (int) convertedPadding.x;
                int vertPadding = (int) convertedPadding.y;
                paintColourView.setLabelProperties(converter.toPixels(item.getLabelFontSize()), horzPadding, vertPadding);
                return null;
            }

            @Override
            public Void visitPhotoItem(PhotoItem item) {
                ImageView imageView = (ImageView) contentView;
                imageView.setImageBitmap(photoRepository.getCroppedPhoto(canvasModel.id, item.getPhotoId(),
                    item.getRelativeCropOffset()));
                return null;
            }

            @Override
            public Void visitTextItem(TextItem item) {
                // While the item is being edited, its content is an EditText. Skipping it here
                // leaves the user's unsaved text untouched.
                if (contentView instanceof TextItemView) {
                    TextItemView textItemView = (TextItemView) contentView;
                    setTextItemViewProperties(item, textItemView);
                }
                return null;
            }
        });

        moveItem(item);
    }

    public void moveItem(CanvasItem item) {
        CanvasItemView canvasItemView = viewMap.get(item);

        // The margins are pulled out by the shadow blur plus the larger shadow offset so the
        // shadow is not clipped. Blur 4pt with offset (2,3) at 2px per point gives 14px, so an
        // item at left 50pt gets a left margin of 86px.
        int dropShadowAllowance = Math.round(converter.toPixels(item.getDropShadowBlur() +
            Math.max(item.getDropShadowOffset().x, item.getDropShadowOffset().y)));
        int left = Math.round(converter.toPixels(item.getLeft()) - dropShadowAllowance);
        int top = Math.round(converter.toPixels(item.getTop()) - dropShadowAllowance);
        // Right and bottom depend on getWidth and getHeight, which are 0 until this layout has
        // been measured.
        int right = Math.round(getWidth() - converter.toPixels(item.getRight()) - dropShadowAllowance);
        int bottom = Math.round(getHeight() - converter.toPixels(item.getBottom()) - dropShadowAllowance);

        // The params object set by addView is changed in place and then assigned again so the new
        // margins are applied.
        RelativeLayout.LayoutParams params = (LayoutParams) canvasItemView.getLayoutParams();
        params.setMargins(left, top, right, bottom);
        canvasItemView.setLayoutParams(params);
        canvasItemView.setRotation(item.getRotationAngle());
    }

    public void removeItem(CanvasItem item) {
        Log.d(TAG, "Removing item");
        // The view is found before the map entry is removed. Doing it the other way round would
        // pass null to removeView.
        removeView(viewMap.get(item));
        viewMap.remove(item);
    }

    public Rect getViewPositionForCanvasItem(CanvasItem item) {
        Preconditions.checkState(viewMap.containsKey(item),
            "Canvas item but be in map in order to get its view");
        View view = viewMap.get(item);
        // Reports the view's position from the last layout pass, in pixels. Margins set by a later
        // moveItem show up only after the next layout.
        return new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
    }

    public void setTextItemViewProperties(TextItem item, TextItemView textItemView) {
        // An empty item shows a placeholder string. The item's own text stays empty.
        String text = item.getText().isEmpty() ? getResources().getString(R.string.new_text_box_text) : item.getText();
        textItemView.setText(text);
        textItemView.setTextSize(converter.toPixels(item.getTextSize()));

        Layout.Alignment textAlignment;
        // Uses the same alignment mapping as showEditText: LEFT gives ALIGN_NORMAL, RIGHT gives
        // ALIGN_OPPOSITE, and any other value falls back to ALIGN_NORMAL.
        switch (item.getAlignment()) {
            case CENTER:
                textAlignment = Layout.Alignment.ALIGN_CENTER;
                break;
            case LEFT:
                textAlignment = Layout.Alignment.ALIGN_NORMAL;
                break;
            case RIGHT:
                textAlignment = Layout.Alignment.ALIGN_OPPOSITE;
                break;
            default:
                textAlignment = Layout.Alignment.ALIGN_NORMAL;
                break;
        }
        textItemView.setAlignment(textAlignment);
        textItemView.setColour(item.getColour());
        textItemView.setTypeface(fontRepository.getFonts().get(item.getFontName()));
    }

    public void setCanvasBackground(int backgroundColour) {
        // Decodes the texture again on every call. MULTIPLY tints it with the given colour, and
        // REPEAT tiles it across the whole layout.
        BitmapDrawable background = new BitmapDrawable(getResources(),
            BitmapFactory.decodeResource(getResources(), R.drawable.canvas_bg_texture_1));
        background.setColorFilter(new PorterDuffColorFilter(backgroundColour, PorterDuff.Mode.MULTIPLY));
        background.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        setBackgroundDrawable(background);
    }
}
