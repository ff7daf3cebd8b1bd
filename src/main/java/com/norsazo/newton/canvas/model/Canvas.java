/*
 * Holds one canvas's ordered list of items, its size, its title, notes, customer and background
 * metadata, and a queue of colours waiting to be placed. Most mutations go through
 * onCanvasModelChanged, which marks the canvas as unsaved and, while a Bus is attached, posts a
 * CanvasModelChangedEvent naming the item and the kind of change. Placement helpers depend on
 * width and height, so initializeDimensions must run before new items are positioned; that call
 * also turns queued imported colours into colour items. readImage decodes photos downsampled to
 * fit inside the canvas padding, and getSnapshot and update(Map) round-trip the metadata.
 */
package com.norsazo.newton.canvas.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.util.Log;

import com.norsazo.colour.Colour;
import com.norsazo.newton.base.BitmapUtils;
import com.norsazo.newton.base.MarginSpec;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.io.ByteSource;
import com.google.common.io.Closeables;
import com.squareup.otto.Bus;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Canvas {

    private static final String TAG = Canvas.class.getSimpleName();

    private static final String CUSTOMER_KEY = "CanvasCustomer";
    private static final String TITLE_KEY = "CanvasTitle";
    private static final String NOTES_KEY = "CanvasNotes";
    private static final String BACKGROUND_KEY = "Background";

    /**
     * Centre point tried first for new colour and text items; getPointForNewItem moves it
     * diagonally while another item's centre already sits there.
     */
    private static final CanvasPoint NEW_COLOUR_STARTING_POINT = new CanvasPoint(260, 220);

    private static final int PHOTO_PADDING = 20;
    private static final int COLOUR_ITEM_PADDING = 20;

    private static final int INSPIRATION_GALLERY_OFFSET = 40;

    /**
     * Step applied to both x and y when a candidate point is occupied.
     */
    private static final float OVERLAP_OFFSET = 40f;

    public final String id;

    /**
     * Shared placeholder instance with id "-1", a null title and a background of -1.
     */
    public static final Canvas NONE = new Canvas("-1", null, -1) {
    };

    public enum PhotoType { NORMAL, INSPIRATION_GALLERY };

    /**
     * List order is stacking order: index 0 is the backmost item and the last index is the
     * topmost, as sendToBack, bringToFront and getTopmostItem rely on.
     */
    private final List<CanvasItem> canvasItems = Lists.newArrayList();

    private Bus bus;
    private float width;
    private float height;

    /**
     * When set, the next initializeDimensions call with a non-zero height shifts every item
     * vertically to re-centre the content.
     */
    private boolean needsHeightAdjustment = false;

    private String title;
    private String notes = "";
    private String customer = "";
    private int backgroundColour = Color.WHITE;

    private Date lastModified;

    /**
     * Set to true by mutations here; it is cleared only through the package-private setter.
     */
    private boolean hasUnsavedChanges;

    /**
     * A colour id and palette id pair held until initializeDimensions can place it on the canvas.
     */
    public static class ImportedColour {
        public final int colourId;
        public final String paletteId;

        public ImportedColour(int colourId, String paletteId) {
            this.colourId = colourId;
            this.paletteId = paletteId;
        }
    }

    private List<ImportedColour> importedColours = Lists.newArrayList();

    /**
     * lastModified is assigned only here, so it holds the creation time of this instance.
     */
    Canvas(String id, String title, final int backgroundColour) {
        this.id = id;
        this.title = title;
        this.backgroundColour = backgroundColour;
        this.lastModified = new Date();
    }

    public void setBus(Bus bus) {
        this.bus = bus;
    }

    /**
     * Without a bus, changes still set the unsaved flag but post no events.
     */
    public boolean notifyingChanges() {
        return this.bus != null;
    }

    public boolean containsData() {
        return !this.canvasItems.isEmpty();
    }

    /**
     * item is null for canvas-wide changes such as the background.
     */
    void onCanvasModelChanged (CanvasItem item, CanvasModelChangedEvent.EventType modificationType) {
        setHasUnsavedChanges(true);
        if (bus != null) {
            bus.post(new CanvasModelChangedEvent(this, item, modificationType));
        }
    }

    /**
     * Runs two independent steps and then places queued colours. For a pending height adjustment
     * with a stored height of 600 and a new height of 800, adjustmentY is 100 and every item moves
     * down by 100; only the height is replaced there. The second block sets both dimensions only
     * while either is still zero. A height of 0 skips the adjustment and leaves it pending.
     */
    public void initializeDimensions (float width, float height) {
        if (this.needsHeightAdjustment && height != 0) {
            float adjustmentY = (height - this.height) / 2;

            for (CanvasItem item : getCanvasItems()) {
                item.offsetTop(adjustmentY);
            }
            this.height = height;
            this.setNeedsHeightAdjustment(false);
            setHasUnsavedChanges(true);
        }

        if (!areDimensionsInitialized()) {
            this.height = height;
            this.width = width;
            setHasUnsavedChanges(true);
        }

        populateImportedColours();
    }

    /**
     * A zero in either dimension counts as not initialised.
     */
    public boolean areDimensionsInitialized () {
        return width != 0 && height != 0;
    }

    public float getWidth () {
        return width;
    }

    public float getHeight () {
        return height;
    }

    void setNeedsHeightAdjustment (boolean needsHeightAdjustment) {
        this.needsHeightAdjustment = needsHeightAdjustment;
    }

    boolean getNeedsHeightAdjustment() {
        return needsHeightAdjustment;
    }

    public void add (CanvasItem item) {
        canvasItems.add(item);
        onCanvasModelChanged(item, CanvasModelChangedEvent.EventType.ADD);
    }

    /**
     * position follows List.add rules, so it must be between 0 and the current size.
     */
    public void add(CanvasItem item, final int position) {
        canvasItems.add(position, item);
        onCanvasModelChanged(item, CanvasModelChangedEvent.EventType.ADD);
    }

    public void remove (CanvasItem item) {
        canvasItems.remove(item);
        onCanvasModelChanged(item, CanvasModelChangedEvent.EventType.REMOVE);
    }

    public void update (CanvasItem item, Map<String, Object> snapshotProperties) {
        item.restoreSnapshot(snapshotProperties);
        onCanvasModelChanged(item, CanvasModelChangedEvent.EventType.REDRAW_ITEM);
    }

    /**
     * Expects a map produced by getSnapshot; a missing background key unboxes null and throws. The
     * background goes through its setter, so a CHANGE_BACKGROUND event is posted as well.
     */
    public void update(Map<String, Object> snapshotProperties) {
        title = (String) snapshotProperties.get(TITLE_KEY);
        notes = (String) snapshotProperties.get(NOTES_KEY);
        customer = (String) snapshotProperties.get(CUSTOMER_KEY);
        setBackgroundColour((Integer) snapshotProperties.get(BACKGROUND_KEY));
        setHasUnsavedChanges(true);
    }

    public void setPaintColourId(ColourItem item, int colourId, String paletteId) {
        item.setPaintColourId(colourId, paletteId);
        onCanvasModelChanged(item, CanvasModelChangedEvent.EventType.REDRAW_ITEM);
    }

    public void setTextItemText (TextItem item, String newText) {
        item.setText(newText);
        onCanvasModelChanged(item, CanvasModelChangedEvent.EventType.REDRAW_ITEM);
    }

    public void setTextItemAlignment (TextItem item, TextItem.Alignment newAlignment) {
        item.setAlignment(newAlignment);
        onCanvasModelChanged(item, CanvasModelChangedEvent.EventType.REDRAW_ITEM);
    }

    public void setTextItemColour(TextItem item, int textColour) {
        item.setColour(textColour);
        onCanvasModelChanged(item, CanvasModelChangedEvent.EventType.REDRAW_ITEM);
    }

    public void setTextItemFontName(TextItem item, String fontName) {
        item.setFontName(fontName);
        onCanvasModelChanged(item, CanvasModelChangedEvent.EventType.REDRAW_ITEM);
    }

    public void setTextItemSize(TextItem item, float textSize) {
        item.setTextSize(textSize);
        onCanvasModelChanged(item, CanvasModelChangedEvent.EventType.REDRAW_ITEM);
    }

    /**
     * Unlike the other item setters here, this posts no event and leaves the unsaved flag
     * unchanged.
     */
    public void cropPhoto(PhotoItem item, MarginSpec cropSpec) {
        item.crop(cropSpec);
    }

    /**
     * The target index is taken before moveItemTo removes the item, so it equals the size after
     * removal and the re-add appends. With 3 items it is 2, and after removal the item is added at
     * index 2. Listeners see REMOVE, ADD, then Z_ORDER_CHANGED.
     */
    public void bringToFront(CanvasItem item) {
        moveItemTo(item, canvasItems.size() - 1);
        onCanvasModelChanged(item, CanvasModelChangedEvent.EventType.Z_ORDER_CHANGED);
    }

    public void sendToBack(CanvasItem item) {
        moveItemTo(item, 0);
        onCanvasModelChanged(item, CanvasModelChangedEvent.EventType.Z_ORDER_CHANGED);
    }

    public int getIndexOf(CanvasItem item) {
        return canvasItems.indexOf(item);
    }

    /**
     * Throws IllegalStateException for an item not on the canvas. position is applied to the list
     * after the item has been removed.
     */
    public void moveItemTo(CanvasItem item, int position) {
        Preconditions.checkState(canvasItems.contains(item), "Item doesn't exist in the canvas." +
                " Attempting to move it causes inconsistencies like duplicated items.");

        remove(item);
        add(item, position);
    }

    /**
     * Throws IndexOutOfBoundsException on an empty canvas, as does getBackmostItem.
     */
    public CanvasItem getTopmostItem () {
        return canvasItems.get(canvasItems.size() - 1);
    }

    public CanvasItem getBackmostItem () {
        return canvasItems.get(0);
    }

    public ColourItem newColourItem(int colourId, String paletteId) {
        CanvasPoint point = getPointForNewItem(NEW_COLOUR_STARTING_POINT);
        ColourItem item = new ColourItem(this, point);
        item.setPaintColourId(colourId, paletteId);

        return item;
    }

    /**
     * Lays the colours out as one horizontally centred row along the bottom edge, in the map's
     * iteration order. With a width of 1000 and two colours, each item is 158.4 wide, the row
     * spans 2 * 178.4 - 20 = 336.8, and the first left edge is (1000 - 336.8) / 2 = 331.6, so the
     * second starts at 510. The items are returned without being added to the canvas, and an empty
     * map yields an empty list.
     */
    public List<ColourItem> newColourItems(LinkedHashMap<Colour, String> colours) {
        final ArrayList<ColourItem> newItems = Lists.newArrayList();
        final float itemHeight = 105.6f;
        final float itemWidth = itemHeight * 1.5f;

        float canvasLeftMost = (getWidth() - ((itemWidth + COLOUR_ITEM_PADDING) * colours.size()
                - COLOUR_ITEM_PADDING)) / 2;
        float bottom = getHeight() - COLOUR_ITEM_PADDING;
        float top = bottom - itemHeight;

        int i = 0;
        for(Map.Entry<Colour, String> colour : colours.entrySet()) {
            float left = canvasLeftMost + i++ * (itemWidth + COLOUR_ITEM_PADDING);
            float right = left + itemWidth;
            final CanvasRect rect = new CanvasRect(left, top, right, bottom);
            final ColourItem colourItem = new ColourItem(this, rect, 0f);
            colourItem.setPaintColourId(colour.getKey().getId(), colour.getValue());
            newItems.add(colourItem);
        }
        return newItems;
    }

    /**
     * NORMAL photos start at the canvas centre and are moved off occupied centres; gallery photos
     * sit 20 above the centre with no overlap check. The item is not added to the canvas.
     */
    public PhotoItem newPhotoItem(String photoId, final int width, final int height,
                                  final PhotoType photoType) {
        CanvasPoint point = new CanvasPoint(getWidth() / 2, getHeight() / 2);
        if (photoType == PhotoType.NORMAL) {
            point = getPointForNewItem(point);
        } else if (photoType == PhotoType.INSPIRATION_GALLERY) {
            point = point.offset(0, -1 * PHOTO_PADDING);
        }

        return new PhotoItem(this, width, height, point, photoId);
    }

    public TextItem newTextItem(int defaultColour) {
        CanvasPoint point = getPointForNewItem(NEW_COLOUR_STARTING_POINT);
        TextItem item = new TextItem(this, point);
        item.setColour(defaultColour);

        return item;
    }

    public float getMaxPhotoWidth() {
        return getWidth() - PHOTO_PADDING * 2;
    }

    /**
     * With a height of 800 this gives 760 for NORMAL and 720 for INSPIRATION_GALLERY.
     */
    public float getMaxPhotoHeight(final PhotoType photoType) {
        return getHeight() - PHOTO_PADDING * 2 -
                (photoType == PhotoType.INSPIRATION_GALLERY ? INSPIRATION_GALLERY_OFFSET : 0);
    }

    /**
     * Decodes in two passes, first the bounds and then a downsampled bitmap, so the full-size
     * image is never held in memory. Rotation is in degrees. Returns null if the source cannot be
     * opened or does not hold an image.
     */
    public Bitmap readImage (ByteSource image, final int rotation) {
        float maxWidth = getMaxPhotoWidth();
        float maxHeight = getMaxPhotoHeight(PhotoType.NORMAL);

        try {
            final Matrix rotationMatrix = new Matrix();
            // The rotation is applied after decoding, when the downsampled bitmap is copied.
            rotationMatrix.postRotate(rotation);

            // First decode only the bounds
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;

            InputStream imageStream = image.openStream();
            try {
                BitmapFactory.decodeStream(imageStream, null, opts);
            } finally {
                if (imageStream != null) {
                    Closeables.closeQuietly(imageStream);
                }
            }

            opts.inJustDecodeBounds = false;
            // RGB_565 stores 2 bytes per pixel instead of the 4 of ARGB_8888 and has no alpha
            // channel.
            opts.inPreferredConfig = Bitmap.Config.RGB_565;

            int sourceHeight = opts.outHeight;
            int sourceWidth = opts.outWidth;

            // For 90 or 270 degrees the width and height are swapped, so the limits are compared
            // against the rotated orientation; a 4000x3000 source rotated 90 is treated as 3000
            // wide and 4000 tall.
            if (rotation % 180 != 0) {
                int swap = sourceWidth;
                sourceWidth = sourceHeight;
                sourceHeight = swap;
            }

            final float dividerWidth = sourceWidth / maxWidth;
            final float dividerHeight = sourceHeight / maxHeight;

            // Floor of the larger ratio: 4000/960 = 4.17 and 3000/760 = 3.95 give 4. BitmapFactory
            // treats values below 1 as 1 and rounds others down to a power of two, so the result
            // can still exceed the limits until BitmapUtils sizes it.
            opts.inSampleSize = (int) Math.floor(Math.max(dividerHeight, dividerWidth));
            Bitmap scaledPhoto;

            // The first pass consumed its stream, so a new one is opened from the ByteSource.
            imageStream = image.openStream();
            try {
                 scaledPhoto = BitmapFactory.decodeStream(imageStream, null, opts);
            } finally {
                if (imageStream != null) {
                    Closeables.closeQuietly(imageStream);
                }
            }
            // decodeStream returns null when the data is not a decodable image.
            if (scaledPhoto == null) {
                return null;
            }
            final Bitmap rotatedBitmap = Bitmap.createBitmap(scaledPhoto, 0, 0,
                    scaledPhoto.getWidth(), scaledPhoto.getHeight(), rotationMatrix, true);

            return  BitmapUtils.aspectReduceBitmapToFitDimensions(rotatedBitmap, maxWidth,
                    maxHeight);
        } catch (IOException ioe) {
            Log.e(TAG, "The image file for resampling could not be opened", ioe);
        }

        return null;
    }

    /**
     * Returns a copy, so later changes to the canvas do not affect a list the caller already
     * holds.
     */
    public ImmutableList<CanvasItem> getCanvasItems() {
        return ImmutableList.copyOf(canvasItems);
    }

    /**
     * Reversed so the topmost item comes first.
     */
    public <T extends CanvasItem> Iterable<T> getItemsInFrontToBackOrder(Class<T> type) {
        return Iterables.filter(Lists.reverse(getCanvasItems()), type);
    }

    public <T extends CanvasItem> Iterable<T> getItemsOfType(Class<T> type) {
        return Iterables.filter(getCanvasItems(), type);
    }

    public List<String> getPhotoIds() {
        List<String> photoIds = Lists.newArrayList();
        for (CanvasItem item : getCanvasItems()) {
            if (item instanceof PhotoItem) {
                photoIds.add(((PhotoItem) item).getPhotoId());
            }
        }
        return photoIds;
    }

    /**
     * Scans from the top down and returns the first item whose bounds hold every point. With no
     * points the topmost item matches; on an empty canvas the result is null.
     */
    public CanvasItem getTopCanvasItemContainingPoints(CanvasPoint... points) {
        for(CanvasItem item : Lists.reverse(getCanvasItems())) {
            boolean containsAllPoints = true;
            for(CanvasPoint point : points) {
                containsAllPoints = containsAllPoints && item.containsPointWithinBounds(point);
            }

            if (containsAllPoints) return item;
        }
        return null;
    }

    /**
     * Compares centre points by exact float equality.
     */
    private boolean itemExistsAt (CanvasPoint point) {
        for(CanvasItem item : getCanvasItems()) {
            CanvasPoint itemPoint = item.getCenterPoint();
            if(itemPoint.x == point.x && itemPoint.y == point.y) return true;
        }

        return false;
    }

    /**
     * Steps diagonally by 40 and clamps to the canvas size. Starting at (260,220) with items
     * centred at (260,220) and (300,260), the result is (340,300). The loop stops at the
     * bottom-right corner even if it is occupied, which also ends it at once when the size is
     * still zero.
     */
    private CanvasPoint getPointForNewItem (CanvasPoint startPoint) {
        CanvasPoint extent = new CanvasPoint(width, height);
        CanvasPoint point = startPoint;
        while (itemExistsAt(point)) {
            point = point.offset(OVERLAP_OFFSET, OVERLAP_OFFSET);
            point = new CanvasPoint(Math.min(point.x, width), Math.min(point.y, height));
            if (point.equals(extent)) break;
        }
        return point;
    }

    /**
     * The spaced em-dash separator appears only for a non-empty customer, which is tested before
     * trimming: customer "A" and title "Hall" give "A  —  Hall".
     */
    public String getDisplayTitle () {
        String separatorString = customer.length() > 0? "  \u2014  " : "";
        return String.format("%s%s%s", customer.trim(), separatorString, title.trim());
    }

    public String getTitle () {
        return title;
    }

    public void setTitle (String title) {
        this.title = title;
        setHasUnsavedChanges(true);
    }

    public Date getLastModified() {
        return lastModified;
    }

    public String getNotes () {
        return notes;
    }

    public void setNotes (String notes) {
        this.notes = notes;
        setHasUnsavedChanges(true);
    }

    public String getCustomer () {
        return customer;
    }

    public void setCustomer(String customer) {
        this.customer = customer;
        setHasUnsavedChanges(true);
    }

    public int getBackgroundColour () {
        return backgroundColour;
    }

    /**
     * Posts CHANGE_BACKGROUND with a null item.
     */
    public void setBackgroundColour (int backgroundColour) {
        this.backgroundColour = backgroundColour;
        onCanvasModelChanged(null, CanvasModelChangedEvent.EventType.CHANGE_BACKGROUND);
    }

    /**
     * ImmutableMap rejects null values, so a null title, notes or customer makes build throw.
     */
    public ImmutableMap<String, Object> getSnapshot() {
        ImmutableMap.Builder<String, Object> builder;

        builder = new ImmutableMap.Builder<String, Object>();
        builder.put(TITLE_KEY, title);
        builder.put(NOTES_KEY, notes);
        builder.put(CUSTOMER_KEY, customer);
        builder.put(BACKGROUND_KEY, backgroundColour);

        return builder.build();
    }

    void setHasUnsavedChanges (boolean value) {
        hasUnsavedChanges = value;
    }

    public boolean hasUnsavedChanges() {
        return hasUnsavedChanges;
    }

    /**
     * item is null for CHANGE_BACKGROUND events.
     */
    public static class CanvasModelChangedEvent {

        public enum EventType { ADD, REDRAW_ITEM, MOVE_ITEM, REMOVE, Z_ORDER_CHANGED,
            CHANGE_BACKGROUND }

        public final Canvas model;
        public final CanvasItem item;
        public final EventType type;

        public CanvasModelChangedEvent(Canvas model, CanvasItem item, EventType type) {
            this.model = model;
            this.item = item;
            this.type = type;
        }

    }

    /**
     * A negative colour id throws IllegalArgumentException. The colour is only queued and is
     * placed on the next initializeDimensions call.
     */
    public void addImportedColour(ImportedColour importedColour) {
        Preconditions.checkArgument(importedColour.colourId >= 0,
                "Can only import colour with non-negative colour id");

        importedColours.add(importedColour);
    }

    List<ImportedColour> getImportedColours() {

        return ImmutableList.copyOf(importedColours);
    }

    /**
     * Each queued colour is placed through newColourItem's overlap avoidance and added, which
     * posts an ADD event. The queue is then cleared so a later initializeDimensions call does not
     * add the same colours again.
     */
    private void populateImportedColours() {
        for(ImportedColour importedColour : importedColours) {
            this.add(newColourItem(importedColour.colourId, importedColour.paletteId));
        }

        if (importedColours.size() > 0) {
            setHasUnsavedChanges(true);
        }

        importedColours.clear();
    }
}
