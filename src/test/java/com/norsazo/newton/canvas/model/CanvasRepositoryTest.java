/*
 * Drives CanvasRepository and the undo manager through the calls the app makes, using real file
 * storage. A new canvas is written to disk and read back, a saved canvas keeps its items and
 * renders its thumbnail and full image, a copy outlives the deletion of its source, and undo and
 * redo restore earlier item geometry. setUp builds one repository per test with a bus that runs
 * posted work inline, a colour repository over the JSON assets, and a sharing service and photo
 * store over the app's storage. canvasFile resolves a file name inside one canvas's own directory,
 * so tests can check what was written.
 */
package com.norsazo.newton.canvas.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.preference.PreferenceManager;

import com.norsazo.base.JsonFileAccess;
import com.norsazo.colour.ColourDataRepository;
import com.norsazo.newton.R;
import com.norsazo.newton.base.Analytics;
import com.norsazo.newton.base.DataLocalization;
import com.norsazo.newton.base.MarginSpec;
import com.norsazo.newton.base.UndoManager;
import com.norsazo.newton.canvas.CanvasSharingService;
import com.norsazo.newton.canvas.model.commands.AddItemCommand;
import com.norsazo.newton.canvas.model.commands.DeleteItemCommand;
import com.norsazo.newton.canvas.model.commands.UpdateItemCommand;
import com.norsazo.newton.infrastructure.AndroidAssetsAccessor;
import com.norsazo.newton.infrastructure.AndroidFontRepository;
import com.norsazo.newton.infrastructure.FilesystemCanvasImageRepository;
import com.norsazo.newton.infrastructure.MainThreadBus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executor;

/** New, save, load, render, copy, delete, undo and redo, as the app calls them. */
@RunWith(RobolectricTestRunner.class)
public class CanvasRepositoryTest {
    private Application app;
    private MainThreadBus bus;
    private DataLocalization localization;
    private FilesystemCanvasImageRepository photos;
    private CanvasRepository repository;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Running each command on the calling thread makes bus deliveries synchronous, so a test
        // sees their effects as soon as the triggering call returns.
        bus = new MainThreadBus(new Executor() {
            @Override
            public void execute(Runnable command) {
                command.run();
            }
        });
        JsonFileAccess json = new JsonFileAccess(new AndroidAssetsAccessor(app, "json/"));
        List<String> paletteKeys = Arrays.asList(app.getResources().getStringArray(R.array.main_palette_systems));
        ColourDataRepository colours = new ColourDataRepository(json, paletteKeys);
        colours.startLoadingColours();
        localization = new DataLocalization(app.getResources());
        photos = new FilesystemCanvasImageRepository(app);
        Analytics analytics = new Analytics(null, "usage", PreferenceManager.getDefaultSharedPreferences(app));
        CanvasSharingService sharing = new CanvasSharingService(app.getExternalCacheDir(), localization, colours,
                photos, new AndroidFontRepository(app), analytics);
        repository = new CanvasRepository(app, bus, json, sharing, photos);
    }

    private File canvasFile(String id, String name) {
        return new File(CanvasRepository.getCanvasDir(app, id), name);
    }

    @Test
    public void newCanvasIsSavedAsCanvasJson() throws Exception {
        Canvas canvas = repository.createNewCanvas();
        assertTrue(canvasFile(canvas.id, "canvas.json").isFile());
        // getCanvas reads the saved file back: a new canvas returns titled "New project" on white,
        // and an id with no saved canvas gives the shared Canvas.NONE object.
        Canvas loaded = repository.getCanvas(canvas.id);
        assertEquals("New project", loaded.getTitle());
        assertEquals(Color.WHITE, loaded.getBackgroundColour());
        assertSame(Canvas.NONE, repository.getCanvas("never-saved"));
    }

    @Test
    public void savedItemsReloadAndTheImagesAreRendered() throws Exception {
        Canvas canvas = repository.createNewCanvas();
        // With dimensions set, saving also renders thumb.jpg and full.jpg, which the assertions
        // below look for.
        canvas.initializeDimensions(1024, 768);
        canvas.add(canvas.newColourItem(1, "heritage"));
        TextItem text = canvas.newTextItem(Color.BLUE);
        canvas.add(text);
        canvas.setTextItemText(text, "Hello");
        // The photo is stored under the canvas first, and the returned id is what links the photo
        // item to its image file.
        String photoId = photos.addPhoto(canvas.id, Bitmap.createBitmap(201, 100, Bitmap.Config.ARGB_8888));
        PhotoItem photo = canvas.newPhotoItem(photoId, 201, 100, Canvas.PhotoType.NORMAL);
        canvas.add(photo);
        // Half of an odd width is cropped off, so the crop starts and ends on half pixels.
        photo.crop(new MarginSpec(100.5f, 0, 0, 0));
        canvas.setNotes("notes");
        repository.saveCanvas(canvas);

        Canvas loaded = repository.getCanvas(canvas.id);
        assertEquals("notes", loaded.getNotes());
        assertEquals(3, loaded.getCanvasItems().size());
        // Items reload in the order they were added (colour, text, photo), and each pair must give
        // equal snapshots, so the half-pixel crop has to survive the save and load.
        for (int i = 0; i < 3; i++) {
            assertEquals(canvas.getCanvasItems().get(i).getSnapshot(), loaded.getCanvasItems().get(i).getSnapshot());
        }
        assertTrue(canvasFile(canvas.id, "images/thumb.jpg").isFile());
        assertTrue(canvasFile(canvas.id, "images/full.jpg").isFile());

        // Dropping unused photos keeps the images that the project browser shows.
        canvas.remove(canvas.getCanvasItems().get(2));
        // The removed item at index 2 is the photo, so no item refers to the stored photo any more
        // and its file goes, while the rendered thumb and full images stay.
        photos.removeUnusedPhotos(canvas);
        assertFalse(canvasFile(canvas.id, "images/" + photoId + ".jpg").exists());
        assertTrue(canvasFile(canvas.id, "images/thumb.jpg").isFile());
        assertTrue(canvasFile(canvas.id, "images/full.jpg").isFile());
    }

    @Test
    public void copyThenDeleteCanvas() throws Exception {
        Canvas canvas = repository.createNewCanvas();
        canvas.initializeDimensions(1024, 768);
        canvas.add(canvas.newColourItem(4, "heritage"));
        canvas.setTitle("Hall");
        repository.saveCanvas(canvas);

        // The copy gets a fresh id but the same title and items, and its own thumbnail is rendered
        // into its own directory.
        Canvas copy = repository.duplicateCanvas(canvas);
        assertNotEquals(canvas.id, copy.id);
        assertEquals("Hall", copy.getTitle());
        assertEquals(1, copy.getCanvasItems().size());
        assertTrue(canvasFile(copy.id, "images/thumb.jpg").isFile());

        // Deleting the source must leave the copy loadable with its title.
        repository.deleteCanvas(canvas.id);
        assertSame(Canvas.NONE, repository.getCanvas(canvas.id));
        assertEquals("Hall", repository.getCanvas(copy.id).getTitle());
    }

    @Test
    public void undoAndRedoGiveBackTheEarlierStates() throws Exception {
        Canvas canvas = repository.createNewCanvas();
        canvas.initializeDimensions(1024, 768);
        UndoManager undoManager = new UndoManager(bus);

        ColourItem item = canvas.newColourItem(1, "heritage");
        AddItemCommand add = new AddItemCommand(canvas, item);
        // The command is run first and then registered, so the step on top of the stack is already
        // applied when undo first reaches it.
        add.run();
        undoManager.register(add);
        ImmutableSnapshot added = new ImmutableSnapshot(item);

        UpdateItemCommand move = new UpdateItemCommand(canvas, item);
        // The command is created before the translate and recordSnapshot is called after it, so
        // the move by (10, 20) falls between the two states it keeps.
        item.translate(new CanvasPoint(10, 20));
        move.recordSnapshot();
        undoManager.register(move);
        ImmutableSnapshot moved = new ImmutableSnapshot(item);

        // A gesture that changes nothing is no undo step.
        UpdateItemCommand tap = new UpdateItemCommand(canvas, item);
        tap.recordSnapshot();
        // Created and recorded with nothing changed in between, the tap is not counted, which
        // leaves add and move as the two steps.
        undoManager.register(tap);
        assertEquals(2, undoManager.getUndoStackSize());

        DeleteItemCommand delete = new DeleteItemCommand(canvas, item);
        delete.run();
        undoManager.register(delete);
        assertTrue(canvas.getCanvasItems().isEmpty());

        // Trace of the stack: undoing the delete puts the item back at its moved place, undoing
        // the move returns it to where it was added, and undoing the add empties the canvas.
        undoManager.undo();
        assertEquals(Arrays.asList((CanvasItem) item), canvas.getCanvasItems());
        moved.assertMatches(item);
        undoManager.undo();
        added.assertMatches(item);
        undoManager.undo();
        assertTrue(canvas.getCanvasItems().isEmpty());

        // Redo replays the add and then the move, ending at the moved geometry again.
        undoManager.redo();
        added.assertMatches(item);
        undoManager.redo();
        moved.assertMatches(item);

        // A move after a redo must not change the state that the undo stack keeps.
        UpdateItemCommand secondMove = new UpdateItemCommand(canvas, item);
        item.translate(new CanvasPoint(500, 500));
        secondMove.recordSnapshot();
        undoManager.register(secondMove);
        // The first undo reverts the second move to the moved state and the second reverts the
        // first move to the added state. The redo must then give back the (10, 20) result, not the
        // later (500, 500) one.
        undoManager.undo();
        undoManager.undo();
        undoManager.redo();
        moved.assertMatches(item);
    }

    /** The item's geometry at one moment. */
    private static class ImmutableSnapshot {
        /**
         * The four edges are read once at construction, so later moves of the item do not change
         * what is compared.
         */
        private final CanvasRect rect;

        ImmutableSnapshot(CanvasItem item) {
            rect = new CanvasRect(item.getLeft(), item.getTop(), item.getRight(), item.getBottom());
        }

        void assertMatches(CanvasItem item) {
            // CanvasRect equality decides the match, so all four edges must agree.
            assertEquals(rect, new CanvasRect(item.getLeft(), item.getTop(), item.getRight(), item.getBottom()));
        }
    }
}
