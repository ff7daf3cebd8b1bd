/*
 * Stores each canvas as a JSON file inside its own directory under an app-private folder, and
 * rebuilds Canvas objects from that JSON. Saving writes the JSON through the nested CanvasParser.
 * If the canvas dimensions are initialized, it then renders a thumbnail and a full-size bitmap
 * through the sharing service into the image repository, and it posts a CanvasUpdatedEvent on the
 * bus when the canvas is notifying changes. Loading requires every top-level field. It then
 * creates each item by reflection from the class name stored under item-type and restores the
 * item's state from a snapshot map. Items round-trip as flat string maps, and writing fails if any
 * key in an item's snapshot is left unconsumed.
 */
package com.norsazo.newton.canvas.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.norsazo.base.JsonFileAccess;
import com.norsazo.newton.R;
import com.norsazo.newton.base.DataLocalization;
import com.norsazo.newton.base.MarginSpec;
import com.norsazo.newton.canvas.CanvasSharingService;
import com.norsazo.newton.infrastructure.RepositoryUtils;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.google.common.io.Closeables;
import com.google.common.io.Files;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.squareup.otto.Bus;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Responsible for persisting and instantiating all Canvas objects from/to disk.
 */
public class CanvasRepository {

  /**
   * Name of the JSON file inside each canvas directory; the canvas id itself is not stored in the
   * file, only in the directory name.
   */
  private static final String CANVAS_JSON_FILENAME = "canvas.json";

  private final Context context;
  private final Bus bus;

  private final JsonFileAccess jsonFileAccess;
  private final CanvasSharingService canvasSharingService;
  private final CanvasImageRepository photoRepository;

  /**
   * Pixel width passed to renderCanvasModel for the full-size image; the thumbnail width is
   * derived per canvas instead.
   */
  private static final int SHARED_CANVAS_WIDTH = 1024;

  public CanvasRepository(Context context,
                          Bus bus,
                          JsonFileAccess jsonFileAccess,
                          CanvasSharingService canvasSharingService,
                          CanvasImageRepository photoRepository) {
    this.context = context;
    this.bus = bus;
    this.jsonFileAccess = jsonFileAccess;
    this.canvasSharingService = canvasSharingService;
    this.photoRepository = photoRepository;
  }

  /**
   * MODE_PRIVATE keeps the folder private to the app; mkdirs makes sure it exists before it is
   * listed or used as a parent, and its result is not checked.
   */
  private static File getCanvasesDir(Context context) {
    File canvasesDir = context.getDir("canvases", Context.MODE_PRIVATE);
    canvasesDir.mkdirs();
    return canvasesDir;
  }

  /**
   * Each canvas lives in "<id>.canvas". The directory is created as a side effect, so even a
   * lookup of an id that was never saved leaves an empty directory behind.
   */
  public static File getCanvasDir(Context context, String canvasId) {
    File canvasDir = new File(getCanvasesDir(context), canvasId + ".canvas/");
    canvasDir.mkdirs();
    return canvasDir;
  }

  /**
   * Calling this creates the canvas directory, so callers can open a writer on the returned path
   * without creating parents themselves.
   */
  private File getCanvasFile(String canvasId) {
    return new File(getCanvasDir(context, canvasId), CANVAS_JSON_FILENAME);
  }

  /**
   * Gets a canvas from disk using the JsonReader, or Canvas.NONE if it has not been saved.
   *
   * @throws java.io.IOException
   */
  public Canvas getCanvas(String canvasId) throws IOException {
    // A missing JSON file gives Canvas.NONE rather than an exception. Malformed data surfaces as
    // an IOException from the parser or as a RuntimeException from item creation and number
    // parsing.
    Canvas canvas;
    File canvasFile = getCanvasFile(canvasId);
    if (canvasFile.exists()) {
      JsonReader canvasReader = jsonFileAccess.openJsonReader(canvasFile);
      try {
        canvas = CanvasParser.createCanvasUsingReader(canvasId, canvasReader, context, bus);
      } finally {
        // Passing true makes Guava log and swallow an IOException thrown while closing, so only
        // errors from the read itself reach the caller.
        Closeables.close(canvasReader, true);
      }
    } else {
      canvas = Canvas.NONE;
    }
    return canvas;
  }

  /**
   * Grabs all canvasses in Disk and converts them to Canvas objects
   */
  public Set<Canvas> getAllCanvases() throws IOException {
    Set<Canvas> canvases = Sets.newHashSet();

    // Every entry of the canvases folder is treated as a canvas. A directory without a canvas.json
    // still contributes Canvas.NONE to the set, because getCanvas returns that for a missing file.
    File[] canvasDirs = getCanvasesDir(context).listFiles();
    for (File canvasDir : canvasDirs) {
      // Only the part before the first dot is kept, so "abc.canvas" gives the id "abc". The dot is
      // escaped because split takes a regular expression.
      String canvasId = canvasDir.getName().split("\\.")[0];
      canvases.add(getCanvas(canvasId));
    }

    return canvases;
  }

  /**
   * Gets the given saved canvas and translates its contents (replaces placeholder text in the served canvas with
   * localized values from the given localisation).
   *
   * @param canvasId the canvas to serve
   * @param dataLocalisation the localisation used to translate the canvas
   * @throws java.io.IOException
   */
  public Canvas getAndLocaliseCanvas(String canvasId, DataLocalization dataLocalisation) throws IOException {
    // The canvas is read fresh from disk, so the localised values replace whatever was last saved
    // for this id.
    Canvas canvas = getCanvas(canvasId);

    // The edits and the save below run with a null bus. The bus is reattached only after
    // saveCanvas returns, so if saving throws, the returned-from canvas is left detached.
    canvas.setBus(null);
    // localise the text fields of the canvas object
    canvas.setTitle(dataLocalisation.localizedValue(canvas.getTitle(), R.array.keyvalue_importedProjectsStrings));
    // Title, customer and notes all use the same key/value resource array as the title above; a
    // value is replaced by whatever localizedValue returns for it.
    canvas.setCustomer(dataLocalisation.localizedValue(canvas.getCustomer(), R.array.keyvalue_importedProjectsStrings));
    canvas.setNotes(dataLocalisation.localizedValue(canvas.getNotes(), R.array.keyvalue_importedProjectsStrings));

    for (TextItem item : canvas.getItemsOfType(TextItem.class)) {
      // Each text item is updated through the canvas rather than on the item directly.
      canvas.setTextItemText(item, dataLocalisation.localizedValue(item.getText(), R.array.keyvalue_importedProjectsStrings));
    }
    // Persisting here means later getCanvas calls for this id already return the translated text.
    saveCanvas(canvas);
    canvas.setBus(bus);
    return canvas;
  }

  /**
   * Creates and saves a new canvas with the default project name.
   *
   * @throws java.io.IOException
   */
  public Canvas createNewCanvas() throws IOException {
    // A fresh id, the localised default project name and a white background. The canvas is saved
    // before it is returned, so its JSON file exists immediately; images are rendered only if
    // areDimensionsInitialized reports true.
    Canvas canvas = new Canvas(RepositoryUtils.getNewId(), context.getString(R.string.new_project_name), Color.WHITE);
    canvas.setBus(bus);
    saveCanvas(canvas);
    return canvas;
  }

  /**
   * Duplicates the contents of the given canvas into a new canvas.
   *
   * @throws java.io.IOException
   */
  public Canvas duplicateCanvas(Canvas srcCanvas) throws IOException {
    // The JSON is copied byte for byte. This works because the id comes from the directory name,
    // not the file. If the source was never saved, nothing is copied and the final getCanvas
    // returns Canvas.NONE.
    String newCanvasId = RepositoryUtils.getNewId();
    File originalFile = getCanvasFile(srcCanvas.id);
    File newFile = getCanvasFile(newCanvasId);
    if (originalFile.exists()) {
      Files.copy(originalFile, newFile);
    }

    // On a photo copy failure, the new JSON file and any photos already copied are removed before
    // rethrowing; the new canvas directory itself stays.
    try {
      photoRepository.duplicateCanvasPhotos(srcCanvas.id, newCanvasId);
    } catch (IOException ex) {
      // recover by deleting the duplicate canvas and throwing
      newFile.delete();
      photoRepository.deletePhotosForCanvas(newCanvasId);
      throw ex;
    }

    // Re-reading from disk yields a canvas carrying the new id and the repository's bus.
    return getCanvas(newCanvasId);
  }

  /**
   * Attempts to use the CanvasParser to save the given canvas using the JsonWriter. Also saves a snapshot of the
   * latest Canvas state to disk as images.
   *
   * @throws java.io.IOException
   */
  public void saveCanvas(Canvas canvas) throws IOException {

    // save Json representation of canvas to disk
    File canvasFile = getCanvasFile(canvas.id);
    // The JSON is written before any images are rendered, so a failure here leaves the images and
    // the unsaved flag untouched.
    JsonWriter writer = jsonFileAccess.openJsonWriter(canvasFile);
    try {
      CanvasParser.writeCanvas(writer, canvas);
    } finally {
      // passing false rethrows any IOException thrown while closing, so a failed final flush
      // fails the save
      Closeables.close(writer, false);
    }

    // save snapshot versions of canvas to disk
    if (canvas.areDimensionsInitialized()) {
      // Scales the thumbnail height from resources by the canvas aspect ratio. Example: an 800×600
      // canvas with a 150 px thumbnail height gives 800 × 150 / 600 = 200. A height of zero must
      // not reach this line.
      int maxThumbnailImageWidth = Math.round(canvas.getWidth() *
          context.getResources().getDimensionPixelSize(R.dimen.project_view_thumbnail_height) /
          canvas.getHeight());

      // Rendered at the derived width, so a rendering that keeps the canvas aspect ratio comes out
      // at the thumbnail height.
      Bitmap thumbnailImage = canvasSharingService.renderCanvasModel(context, canvas, maxThumbnailImageWidth);
      photoRepository.setThumbnail(canvas.id, thumbnailImage);

      // The full-size image always uses the fixed shared width, whatever the canvas size.
      Bitmap fullsizeImage = canvasSharingService.renderCanvasModel(context, canvas, SHARED_CANVAS_WIDTH);
      photoRepository.setCanvasImage(canvas.id, fullsizeImage);
    }

    // The event is posted only after the JSON and images are written; any exception above skips
    // both the event and clearing the unsaved flag.
    if (canvas.notifyingChanges()) {
      bus.post(new CanvasUpdatedEvent(canvas));
    }
    // Cleared last, so the flag is reset only by a save that completed every step.
    canvas.setHasUnsavedChanges(false);
  }

  /**
   * Deletes the specified canvas from disk.
   */
  public void deleteCanvas(String canvasId) {
    // saved canvas
    File canvasFile = getCanvasFile(canvasId);
    // The JSON file and photos go first, because File.delete removes a directory only when it is
    // empty.
    if (canvasFile.exists()) {
      canvasFile.delete();
    }

    // saved photo assets
    photoRepository.deletePhotosForCanvas(canvasId);

    // finally delete the canvas folder
    File canvasDir = getCanvasDir(context, canvasId);
    // getCanvasDir recreates the directory if it was missing, so this check passes whenever
    // creation succeeded; a directory still holding other files is not removed.
    if (canvasDir.exists()) {
      canvasDir.delete();
    }
  }

  /**
   * Parses canvas files from disk in memory to a Canvas object.
   * Serializes in-memory Canvas objects to a json file for persistence.
   */
  private static class CanvasParser {
    // json fields names
    private static final String WIDTH_KEY = "width";
    private static final String HEIGHT_KEY = "height";
    /**
     * JSON key names shared by the reader and the writer; renaming any of them stops files already
     * on disk from loading.
     */
    private static final String HEIGHT_ADJUSTMENT_KEY = "needs-height-adjustment";
    private static final String TITLE_KEY = "title";
    private static final String NOTES_KEY = "notes";
    private static final String CUSTOMER_KEY = "customer";
    private static final String BACKGROUND_COLOR_KEY = "background-colour";
    private static final String IMPORTED_COLOURS_KEY = "imported-colours";
    private static final String IMPORTED_COLOUR_COLOUR_ID_KEY = "imported-colour-colour-id";
    private static final String IMPORTED_COLOUR_PALETTE_ID_KEY = "imported-colour-palette-id";
    private static final String CANVAS_ITEMS_KEY = "canvas-items";

    /**
     * Builds a canvas from disk using the json reader.
     */
    static Canvas createCanvasUsingReader(String canvasId, JsonReader reader, Context context, Bus bus) throws IOException {
      // -1 and null act as "not seen" markers for the required-field check. needsHeightAdjustment
      // defaults to false, so it is the only optional field; a stored width or height of exactly
      // -1 counts as missing.
      float width = -1;
      float height = -1;
      boolean needsHeightAdjustment = false;
      String title = null;
      String notes = null;
      String customer = null;
      List<Canvas.ImportedColour> importedColours = null;
      List<Map<String, String>> canvasItems = null;
      Integer backgroundColour = null;

      // Keys may come in any order. Unrecognised keys are skipped with skipValue, so extra fields
      // in a file do not stop it loading.
      reader.beginObject();
      while (reader.hasNext()) {
        String name = reader.nextName();
        if (name.equals(WIDTH_KEY)) {
          width = (float) reader.nextDouble();
        } else if (name.equals(HEIGHT_KEY)) {
          height = (float) reader.nextDouble();
        } else if (name.equals(HEIGHT_ADJUSTMENT_KEY)) {
          needsHeightAdjustment = reader.nextBoolean();
        } else if (name.equals(TITLE_KEY)) {
          title = reader.nextString();
        } else if (name.equals(NOTES_KEY)) {
          notes = reader.nextString();
        } else if (name.equals(CUSTOMER_KEY)) {
          customer = reader.nextString();
        } else if (name.equals(IMPORTED_COLOURS_KEY)) {
          importedColours = readImportedColours(reader);
        } else if (name.equals(CANVAS_ITEMS_KEY)) {
          canvasItems = CanvasItemParser.readCanvasItems(reader);
        } else if (name.equals(BACKGROUND_COLOR_KEY)) {
          // The file holds "#rrggbb", so the parsed colour is always fully opaque. Example:
          // 0x80FF0000 is saved as "#ff0000" and read back as 0xFFFF0000. A malformed string makes
          // parseColor throw IllegalArgumentException.
          backgroundColour = Color.parseColor(reader.nextString());
        } else {
          reader.skipValue();
        }
      }

      reader.endObject();

      // verify that all parts of canvas are defined
      if (width == -1 || height == -1 ||
          title == null ||
          notes == null ||
          customer == null ||
          importedColours == null ||
          canvasItems == null ||
          backgroundColour == null) {
        // An empty colours or items array still passes, since the parsers return an empty list;
        // only an absent key leaves the value null.
        throw new IOException("Canvas json file doesn't contain required data to construct a Canvas object");
      }

      // Items are added after the dimensions, notes and colours are set, in file order. Each
      // item's z position is the item count before it is added, so the first item gets 0, the
      // second 1, and so on.
      Canvas canvas = new Canvas(canvasId, title, backgroundColour);
      canvas.initializeDimensions(width, height);
      canvas.setNeedsHeightAdjustment(needsHeightAdjustment);
      canvas.setNotes(notes);
      canvas.setCustomer(customer);
      for (Canvas.ImportedColour importedColour : importedColours) {
        canvas.addImportedColour(importedColour);
      }

      for (Map<String, String> canvasItemProperties : canvasItems) {
        CanvasItemParser.createAndAddItemToCanvas(canvasItemProperties, canvas);
      }

      // The bus is attached only after every item has been added, so building the canvas happens
      // without a bus.
      canvas.setBus(bus);
      return canvas;
    }


    /**
     * Saves a canvas to disk using the json writer.
     */
    static void writeCanvas(JsonWriter writer, Canvas canvas) throws IOException {
      // Key order here does not matter to the reader, which matches keys by name.
      Preconditions.checkNotNull(canvas);
      writer.beginObject();
      writer.name(WIDTH_KEY).value(canvas.getWidth());
      writer.name(HEIGHT_KEY).value(canvas.getHeight());
      writer.name(HEIGHT_ADJUSTMENT_KEY).value(canvas.getNeedsHeightAdjustment());
      writer.name(TITLE_KEY).value(canvas.getTitle());
      writer.name(NOTES_KEY).value(canvas.getNotes());
      writer.name(CUSTOMER_KEY).value(canvas.getCustomer());
      // The mask keeps only the RGB bits, so %06x prints exactly six digits. Example: 0xFF336699
      // becomes "#336699". Without the mask, a negative int with alpha set would print eight
      // digits such as "ff336699".
      writer.name(BACKGROUND_COLOR_KEY).value(String.format("#%06x", canvas.getBackgroundColour()
          & 0xFFFFFF)); // use an rgb format
      writer.name(IMPORTED_COLOURS_KEY);
      writeImportedColours(writer, canvas.getImportedColours());
      writer.name(CANVAS_ITEMS_KEY);
      CanvasItemParser.writeCanvasItems(writer, canvas.getCanvasItems());
      writer.endObject();
    }

    /**
     * Expects a JSON array of objects; an empty array gives an empty list, which passes the
     * required-field check.
     */
    static List<Canvas.ImportedColour> readImportedColours(JsonReader reader) throws IOException {
      List<Canvas.ImportedColour> importedColours = Lists.newArrayList();
      reader.beginArray();
      while (reader.hasNext()) {
        readImportedColour(reader, importedColours);
      }
      reader.endArray();
      return importedColours;
    }

    private static void readImportedColour(JsonReader reader, List<Canvas.ImportedColour> importedColours) throws IOException {
      reader.beginObject();
      int colourId = -1;
      String paletteId = "";
      while (reader.hasNext()) {
        String name = reader.nextName();
        if (name.equals(IMPORTED_COLOUR_COLOUR_ID_KEY)) {
          colourId = reader.nextInt();
        } else if (name.equals(IMPORTED_COLOUR_PALETTE_ID_KEY)) {
          paletteId = reader.nextString();
        }
      }
      reader.endObject();

      // -1 and "" are "not seen" markers, so a stored colour id of -1 or an empty palette id also
      // fails the load.
      if (colourId == -1 || paletteId.equals("")) {
        throw new IOException("Unable to read imported colours");
      }

      importedColours.add(new Canvas.ImportedColour(colourId, paletteId));
    }

    /**
     * Writes the two keys that readImportedColour looks for, one object per imported colour, in
     * list order.
     */
    static void writeImportedColours(JsonWriter writer, List<Canvas.ImportedColour> importedColours) throws IOException {
      writer.beginArray();
      for (Canvas.ImportedColour importedColour : importedColours) {
        writeImportedColour(writer, importedColour);
      }
      writer.endArray();
    }

    private static void writeImportedColour(JsonWriter writer, Canvas.ImportedColour importedColour) throws IOException {
      writer.beginObject();
      writer.name(IMPORTED_COLOUR_COLOUR_ID_KEY);
      writer.value(importedColour.colourId);
      writer.name(IMPORTED_COLOUR_PALETTE_ID_KEY);
      writer.value(importedColour.paletteId);
      writer.endObject();
    }

    /**
     * Items are flat JSON objects whose values are all strings. item-type holds the fully
     * qualified class name, and the other keys map onto snapshot keys of the item classes through
     * the visitors below.
     */
    private static final class CanvasItemParser {
      // json field names
      private static final String ITEM_TYPE_KEY = "item-type";
      private static final String RECT_LEFT_KEY = "rect-left";
      private static final String RECT_RIGHT_KEY = "rect-right";
      private static final String RECT_TOP_KEY = "rect-top";
      private static final String RECT_BOTTOM_KEY = "rect-bottom";
      private static final String ROTATION_KEY = "rotation-angle";
      // Colour Item specifc
      private static final String PAINT_COLOUR_ID_KEY = "paint-colour";
      private static final String PALETTE_ID_KEY = "palette-id";
      // Photo Item specific
      private static final String CROP_RELATIVE_OFFSET_TOP_KEY = "crop-relative-offset-top";
      private static final String CROP_RELATIVE_OFFSET_LEFT_KEY = "crop-relative-offset-left";
      private static final String CROP_RELATIVE_OFFSET_RIGHT_KEY = "crop-relative-offset-right";
      private static final String CROP_RELATIVE_OFFSET_BOTTOM_KEY = "crop-relative-offset-bottom";
      private static final String PHOTO_ID_KEY = "photo-id";
      // Text Item specific
      private static final String TEXT_KEY = "text";
      private static final String TEXT_SIZE_KEY = "font-size";
      private static final String TEXT_FONT_NAME_KEY = "font-name";
      private static final String TEXT_COLOUR_KEY = "colour";
      private static final String TEXT_ALIGNMENT_KEY = "alignment";

      /**
       * Prefix for the messages of the unchecked exceptions thrown during item creation.
       */
      private static final String TAG = CanvasItemParser.class.getSimpleName();

      /**
       * Reads a set of canvas items and returns a List
       *
       * @return a list of canvas items
       */
      static List<Map<String, String>> readCanvasItems(JsonReader reader) throws IOException {
        // Items keep their file order, which later determines their z positions.
        List<Map<String, String>> canvasItems = Lists.newArrayList();
        reader.beginArray();
        while (reader.hasNext()) {
          Map<String, String> canvasItem = readCanvasItem(reader);
          canvasItems.add(canvasItem);
        }

        reader.endArray();
        return canvasItems;
      }

      /**
       * Reads a canvas Item and returns a map representation of that item.
       *
       * @throws java.io.IOException
       */
      private static ImmutableMap<String, String> readCanvasItem(JsonReader reader) throws IOException {
        reader.beginObject();
        ImmutableMap.Builder<String, String> propertyMapBuilder = new ImmutableMap.Builder<String, String>();
        while (reader.hasNext()) {
          // Every value is read with nextString, matching the writer, which stores all values as
          // strings. A repeated key within one item makes the Guava builder throw
          // IllegalArgumentException on build.
          propertyMapBuilder.put(reader.nextName(), reader.nextString());
        }
        reader.endObject();

        return propertyMapBuilder.build();
      }

      /**
       * Writes a json array representing all canvas items on this canvas
       */
      static void writeCanvasItems(JsonWriter writer, List<CanvasItem> canvasItems)
          throws IOException {
        writer.beginArray();
        for (CanvasItem canvasItem : canvasItems) {
          writeCanvasItem(writer, canvasItem);
        }
        writer.endArray();
      }

      /**
       * Writes an individual representation of a canvas item to a json array. Needs to do this in a generic way,
       * so as to allow us to save data from canvas items.
       */
      private static void writeCanvasItem(JsonWriter writer, CanvasItem canvasItem)
          throws IOException {
        writer.beginObject();
        // ImmutableMap keeps insertion order, so keys are written as item-type, rect, rotation,
        // then the type-specific fields.
        final ImmutableMap<String, String> canvasItemProperties = createCanvasItemProperties(canvasItem);
        for (String propertyKey : canvasItemProperties.keySet()) {
          writer.name(propertyKey).value(canvasItemProperties.get(propertyKey));
        }
        writer.endObject();
      }

      /**
       * Constructs a canvas item and adds to a given Canvas
       */
      @SuppressWarnings("unchecked")
      static CanvasItem createAndAddItemToCanvas(final Map<String, String> canvasItemProperties, final Canvas canvas) {
        final CanvasItem canvasItem;

        try {
          // the item-type holds the canvas item's class name
          final Class<CanvasItem> canvasItemClass = (Class<CanvasItem>) Class.forName(canvasItemProperties.get(ITEM_TYPE_KEY));
          // placeholder arguments; the real state is restored from the snapshot below
          final Constructor<CanvasItem> constructor = canvasItemClass.getConstructor(Canvas.class, CanvasRect.class, Float.class);
          // Each item class needs a public constructor taking (Canvas, CanvasRect, Float), since
          // getConstructor finds only public ones. Reflection failures are rethrown as
          // RuntimeException rather than IOException, so callers of getCanvas see them unchecked.
          canvasItem = constructor.newInstance(canvas, new CanvasRect(), 0f);

        } catch (ClassNotFoundException e) {
          throw new RuntimeException(TAG + " Error, no such class", e);
        } catch (IllegalArgumentException e) {
          throw new RuntimeException(TAG + " Error, illegal argument passed into constructor", e);
        } catch (InstantiationException e) {
          throw new RuntimeException(TAG + " Error instatiating canvas item", e);
        } catch (IllegalAccessException e) {
          throw new RuntimeException(TAG + " Error, constructor was not accessible", e);
        } catch (InvocationTargetException e) {
          throw new RuntimeException(TAG + " Error, exception thrown by constructor", e);
        } catch (NoSuchMethodException e) {
          throw new RuntimeException(TAG + " Error, constructor does not exist", e);
        }

        // initialize snapshot
        final ImmutableMap.Builder<String, Object> snapShotBuilder = new ImmutableMap.Builder<String, Object>();

        // Standard Canvas Item Props
        final CanvasRect rect = new CanvasRect(
            Float.parseFloat(canvasItemProperties.get(RECT_LEFT_KEY)),
            Float.parseFloat(canvasItemProperties.get(RECT_TOP_KEY)),
            Float.parseFloat(canvasItemProperties.get(RECT_RIGHT_KEY)),
            Float.parseFloat(canvasItemProperties.get(RECT_BOTTOM_KEY)));

        // The rect is rebuilt from the left, top, right and bottom keys. A missing key makes
        // Float.parseFloat(null) throw NullPointerException; a malformed one throws
        // NumberFormatException.
        snapShotBuilder.put(CanvasItem.RECT_KEY, rect);
        // Rotation is stored by String.valueOf of a Float, such as "45.0", which parseFloat reads
        // back unchanged.
        snapShotBuilder.put(CanvasItem.ROTATION_KEY, Float.parseFloat(canvasItemProperties.get(ROTATION_KEY)));
        // Set z position to be as 'high' as possible
        snapShotBuilder.put(CanvasItem.Z_POSITION_KEY, canvas.getCanvasItems().size());

        // Item-type specific props
        canvasItem.acceptVisitor(new CanvasItemVisitor<Void>() {
          // The visitor method matching the item's runtime type adds that type's fields,
          // converting each string back to the type the snapshot holds.
          @Override
          public Void visitColourItem(ColourItem colourItem) {
            snapShotBuilder.put(ColourItem.PAINT_COLOUR_ID_KEY,
                Integer.parseInt(canvasItemProperties.get(PAINT_COLOUR_ID_KEY)));
            snapShotBuilder.put(ColourItem.PALETTE_ID_KEY, canvasItemProperties.get(PALETTE_ID_KEY));
            return null;
          }

          @Override
          public Void visitPhotoItem(PhotoItem photoItem) {
            // Crop offsets are rebuilt in left, top, right, bottom order.
            snapShotBuilder.put(PhotoItem.PHOTO_ID_KEY, canvasItemProperties.get(PHOTO_ID_KEY));
            final MarginSpec relativeCrop = new MarginSpec(
                Float.parseFloat(canvasItemProperties.get(CROP_RELATIVE_OFFSET_LEFT_KEY)),
                Float.parseFloat(canvasItemProperties.get(CROP_RELATIVE_OFFSET_TOP_KEY)),
                Float.parseFloat(canvasItemProperties.get(CROP_RELATIVE_OFFSET_RIGHT_KEY)),
                Float.parseFloat(canvasItemProperties.get(CROP_RELATIVE_OFFSET_BOTTOM_KEY)));
            snapShotBuilder.put(PhotoItem.CROP_RELATIVE_OFFSET_KEY, relativeCrop);
            return null;
          }

          @Override
          public Void visitTextItem(TextItem textItem) {
            snapShotBuilder.put(TextItem.TEXT_KEY, canvasItemProperties.get(TEXT_KEY));
            // The stored string must equal an Alignment constant name exactly, or valueOf throws
            // IllegalArgumentException.
            snapShotBuilder.put(TextItem.TEXT_ALIGNMENT_KEY,
                TextItem.Alignment.valueOf(canvasItemProperties.get(TEXT_ALIGNMENT_KEY)));
            // The colour is a signed decimal int, so opaque black 0xFF000000 is stored and parsed
            // as "-16777216".
            snapShotBuilder.put(TextItem.TEXT_COLOUR_KEY,
                Integer.parseInt(canvasItemProperties.get(TEXT_COLOUR_KEY)));
            snapShotBuilder.put(TextItem.TEXT_FONT_NAME_KEY, canvasItemProperties.get(TEXT_FONT_NAME_KEY));
            snapShotBuilder.put(TextItem.TEXT_SIZE_KEY,
                Float.parseFloat(canvasItemProperties.get(TEXT_SIZE_KEY)));
            return null;
          }
        });
        // add the item and restore its state from the snapshot
        canvas.add(canvasItem);
        // The item is added with placeholder state and then overwritten by the parsed snapshot;
        // the snapshot's z position was taken from the item count before this add.
        canvasItem.restoreSnapshot(snapShotBuilder.build());
        return canvasItem;
      }

      /**
       * Creates a map of canvas item properties, which can then by serialized by the json write.
       *
       * @return a map of canvas item properties
       */
      private static ImmutableMap<String, String> createCanvasItemProperties(CanvasItem canvasItem) {
        // A mutable copy of the snapshot, so each key can be removed as it is consumed and
        // leftovers detected at the end.
        final Map<String, Object> canvasItemProperties = Maps.newHashMap(canvasItem.getSnapshot());
        final ImmutableMap.Builder<String, String> propertiesBuilder =
            new ImmutableMap.Builder<String, String>();

        // Standard Canvas Item Props
        propertiesBuilder.put(ITEM_TYPE_KEY, canvasItem.getClass().getName()); // stores type of canvasItem
        // Every item's snapshot must hold a CanvasRect under RECT_KEY and a Float under
        // ROTATION_KEY; the casts and field reads fail otherwise.
        final CanvasRect rect = (CanvasRect) canvasItemProperties.remove(CanvasItem.RECT_KEY);
        propertiesBuilder.put(RECT_LEFT_KEY, String.valueOf(rect.left));
        propertiesBuilder.put(RECT_RIGHT_KEY, String.valueOf(rect.right));
        propertiesBuilder.put(RECT_TOP_KEY, String.valueOf(rect.top));
        propertiesBuilder.put(RECT_BOTTOM_KEY, String.valueOf(rect.bottom));
        propertiesBuilder.put(ROTATION_KEY, String.valueOf(((Float) canvasItemProperties.remove(CanvasItem.ROTATION_KEY))));
        // note, we don't save the z position of the item, instead we order by index
        canvasItemProperties.remove(CanvasItem.Z_POSITION_KEY);

        // delegate to visitor pattern to retrieve item-type specific propeties
        canvasItem.acceptVisitor(new CanvasItemVisitor<Void>() {
          @Override
          public Void visitColourItem(ColourItem colourItem) {
            // The stored Integer is unboxed and written in decimal, matching Integer.parseInt on
            // load.
            final int paintColourId = ((Integer) canvasItemProperties.remove(ColourItem.PAINT_COLOUR_ID_KEY));
            final String paletteId = ((String) canvasItemProperties.remove(ColourItem.PALETTE_ID_KEY));
            propertiesBuilder.put(PAINT_COLOUR_ID_KEY, String.valueOf(paintColourId));
            propertiesBuilder.put(PALETTE_ID_KEY, paletteId);
            return null;
          }

          @Override
          public Void visitPhotoItem(PhotoItem photoItem) {
            final String photoId = ((String) canvasItemProperties.remove(PhotoItem.PHOTO_ID_KEY));
            // The crop MarginSpec is flattened into four keys, which the reader reassembles in
            // left, top, right, bottom order.
            final MarginSpec cropRelativeOffset = (MarginSpec) canvasItemProperties.remove(PhotoItem.CROP_RELATIVE_OFFSET_KEY);
            propertiesBuilder.put(CROP_RELATIVE_OFFSET_LEFT_KEY, String.valueOf(cropRelativeOffset.left));
            propertiesBuilder.put(CROP_RELATIVE_OFFSET_RIGHT_KEY, String.valueOf(cropRelativeOffset.right));
            propertiesBuilder.put(CROP_RELATIVE_OFFSET_TOP_KEY, String.valueOf(cropRelativeOffset.top));
            propertiesBuilder.put(CROP_RELATIVE_OFFSET_BOTTOM_KEY, String.valueOf(cropRelativeOffset.bottom));
            propertiesBuilder.put(PHOTO_ID_KEY, photoId);
            return null;
          }

          @Override
          public Void visitTextItem(TextItem textItem) {
            final String text = (String) canvasItemProperties.remove(TextItem.TEXT_KEY);
            // The casts assume the snapshot's types, a Float for size and an Integer for colour,
            // mirroring what visitTextItem on the read side puts.
            final float fontSize = (Float) canvasItemProperties.remove(TextItem.TEXT_SIZE_KEY);
            final int fontColour = (Integer) canvasItemProperties.remove(TextItem.TEXT_COLOUR_KEY);
            final TextItem.Alignment alignment = (TextItem.Alignment) canvasItemProperties.remove(TextItem.TEXT_ALIGNMENT_KEY);
            final String fontName = (String) canvasItemProperties.remove(TextItem.TEXT_FONT_NAME_KEY);

            propertiesBuilder.put(TEXT_KEY, text);
            propertiesBuilder.put(TEXT_SIZE_KEY, String.valueOf(fontSize));
            propertiesBuilder.put(TEXT_COLOUR_KEY, String.valueOf(fontColour));
            // toString is written here and Alignment.valueOf is used on load, so the two must
            // agree for every constant.
            propertiesBuilder.put(TEXT_ALIGNMENT_KEY, alignment.toString());
            propertiesBuilder.put(TEXT_FONT_NAME_KEY, fontName);
            return null;
          }
        });

        // A new snapshot key must be handled both here and in createAndAddItemToCanvas; otherwise
        // this throws IllegalStateException and the save fails before the writer finishes.
        Preconditions.checkState(canvasItemProperties.size() == 0, "Canvas item properties keys were not all consumed by the canvas item parser, new canvas item properties might have been added without updating the parser");
        return propertiesBuilder.build();
      }
    }

  }

  /**
   * Posted on the bus by saveCanvas after a completed write when the canvas is notifying changes.
   * Being an inner non-static class, each instance also holds a reference to the repository that
   * created it.
   */
  public class CanvasUpdatedEvent {
    public final Canvas canvas;

    public CanvasUpdatedEvent(Canvas canvas) {
      this.canvas = canvas;
    }
  }
}
