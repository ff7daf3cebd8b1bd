package com.norsazo.newton.canvas.toolbars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.norsazo.base.JsonFileAccess;
import com.norsazo.newton.R;
import com.norsazo.newton.canvas.CanvasActivity;
import com.norsazo.newton.canvas.dialogs.ColourFromPhotoDialog;
import com.norsazo.newton.canvas.model.Canvas;
import com.norsazo.newton.canvas.model.CanvasRepository;
import com.norsazo.newton.canvas.model.PhotoItem;
import com.norsazo.newton.canvas.model.TextItem;
import com.norsazo.newton.canvas.toolbars.ItemPropertiesListAdapter.TextAlignmentItem.TextAlignmentChanged;
import com.norsazo.newton.canvas.toolbars.ItemPropertiesListAdapter.TextColourItem.TextColourPickerToolbarRequested;
import com.norsazo.newton.canvas.toolbars.ItemPropertiesListAdapter.TextColourItem.TextColourSpinnerChanged;
import com.norsazo.newton.canvas.toolbars.ItemPropertiesListAdapter.TextFontItem.TextFontChanged;
import com.norsazo.newton.canvas.toolbars.ItemPropertiesListAdapter.TextSizeItem.TextSizeChanged;
import com.norsazo.newton.infrastructure.AndroidAssetsAccessor;
import com.norsazo.newton.infrastructure.FilesystemCanvasImageRepository;
import com.squareup.otto.Subscribe;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The toolbars in a plain host: the host's part is played by the test, which gives each toolbar
 * its item or canvas and records what the toolbar posts on the app's bus.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w600dp-h1600dp")
public class ToolbarsTest {
    private final List<Object> events = new ArrayList<Object>();
    private Activity activity;
    private Canvas canvas;

    @Subscribe
    public void onEvent(Object event) {
        events.add(event);
    }

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        canvas = newCanvas(activity);
    }

    static Canvas newCanvas(Activity activity) throws Exception {
        // Without a bus and a sharing service: the toolbars need only the model.
        Canvas canvas = new CanvasRepository(activity.getApplication(), null,
                new JsonFileAccess(new AndroidAssetsAccessor(activity, "json/")), null,
                new FilesystemCanvasImageRepository(activity)).createNewCanvas();
        canvas.initializeDimensions(1024, 768);
        return canvas;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Shows the toolbar; what it posts while it binds its rows is left out. */
    private void show(Fragment toolbar) {
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, toolbar).commit();
        idle();
        events.clear();
    }

    private <T> T last(Class<T> type) {
        for (int i = events.size() - 1; i >= 0; i--) {
            if (type.isInstance(events.get(i))) {
                return type.cast(events.get(i));
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " in " + events);
    }

    private static View row(ToolbarFragment toolbar, int position) {
        ListView list = toolbar.getListView();
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** Taps a row, as the list does: only an enabled one. */
    private static void click(ToolbarFragment toolbar, int position) {
        ListView list = toolbar.getListView();
        assertTrue("row " + position + " enabled", list.getAdapter().isEnabled(position));
        list.performItemClick(row(toolbar, position), position, position);
    }

    private static int rowTitled(AddItemListAdapter adapter, String title) {
        for (int i = 0; i < adapter.getCount(); i++) {
            if (title.equals(adapter.getItem(i).title)) {
                return i;
            }
        }
        throw new AssertionError("no row " + title);
    }

    private static void select(View row, int position) {
        ((Spinner) row.findViewById(R.id.spinner)).setSelection(position);
        idle();
    }

    static void touch(View view, int action) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, view.getWidth() / 3f, view.getHeight() / 2f, 0));
    }

    @Test
    public void addColourAndAddPhotoRowsPostTheirEvents() {
        AddColourToolbar addColour = new AddColourToolbar();
        show(addColour);
        addColour.bus.register(this);
        AddItemListAdapter adapter = (AddItemListAdapter) addColour.getListAdapter();

        // After the range header: one row per main palette, then one per collection.
        List<String> paletteKeys = addColour.colourRepo.getMainPaletteKeys();
        for (int i = 0; i < paletteKeys.size(); i++) {
            click(addColour, 1 + i);
            assertEquals(paletteKeys.get(i), last(AddColourToolbar.AddColourFromPaletteEvent.class).paletteKey);
        }
        int collections = addColour.collectionsRepo.getCollections().size();
        assertTrue(collections > 0);
        click(addColour, paletteKeys.size() + collections);
        assertSame(addColour.collectionsRepo.getCollections().get(collections - 1),
                last(AddColourToolbar.AddColourFromCollectionEvent.class).collection);

        click(addColour, rowTitled(adapter, activity.getString(R.string.colour_from_photo_from_gallery)));
        last(AddColourToolbar.AddColourFromGalleryEvent.class);
        click(addColour, rowTitled(adapter, activity.getString(R.string.button_capsure_connect, activity.getString(R.string.capsureDeviceName))));
        last(AddColourToolbar.ConnectWithCapsureEvent.class);

        AddPhotoToolbar addPhoto = new AddPhotoToolbar();
        show(addPhoto);
        adapter = (AddItemListAdapter) addPhoto.getListAdapter();
        click(addPhoto, rowTitled(adapter, activity.getString(R.string.add_photo_from_inspiration_gallery)));
        last(AddPhotoToolbar.AddPhotoFromInspirationGalleryEvent.class);
        click(addPhoto, rowTitled(adapter, activity.getString(R.string.add_photo_from_gallery)));
        last(AddPhotoToolbar.AddPhotoFromGalleryEvent.class);
    }

    @Test
    public void textRowsPostAlignmentColourFontAndSize() {
        TextItem text = canvas.newTextItem(Color.BLACK);
        canvas.add(text);
        TextPropertiesToolbar toolbar = new TextPropertiesToolbar();
        toolbar.setItem(text);
        show(toolbar);
        toolbar.bus.register(this);
        // Rows: actions header, three actions, alignment header, alignment, colour, font, size.
        row(toolbar, 5).findViewById(R.id.align_right).performClick();
        TextAlignmentChanged alignment = last(TextAlignmentChanged.class);
        assertSame(text, alignment.item);
        assertEquals(TextItem.Alignment.RIGHT, alignment.alignment);

        // Colours: five presets (black first, so the item adds none), then "more colours".
        select(row(toolbar, 6), 2);
        TextColourSpinnerChanged colour = last(TextColourSpinnerChanged.class);
        assertSame(text, colour.item);
        assertEquals(activity.getResources().getColor(R.color.text_grey), colour.colour);
        select(row(toolbar, 6), 5);
        last(TextColourPickerToolbarRequested.class);

        // Fonts and sizes are listed in order: Default, Monospace, Sans, Serif; 12 ... 48.
        select(row(toolbar, 7), 3);
        assertEquals("Serif", last(TextFontChanged.class).fontName);
        select(row(toolbar, 8), 5);
        TextSizeChanged size = last(TextSizeChanged.class);
        assertSame(text, size.item);
        assertEquals(36f, size.size, 0f);
    }

    @Test
    public void textColourPickerPreviewsSelectsAndCancels() {
        TextItem text = canvas.newTextItem(Color.BLACK);
        TextColourPickerToolbar picker = new TextColourPickerToolbar();
        picker.setItem(text);
        picker.setInitialColour(Color.RED);
        show(picker);
        picker.bus.register(this);
        View view = picker.getView();
        com.larswerkman.colorpicker.ColorPicker wheel =
                (com.larswerkman.colorpicker.ColorPicker) view.findViewById(R.id.color_picker);

        // Dragging a bar previews, letting go selects.
        touch(view.findViewById(R.id.saturation_bar), MotionEvent.ACTION_DOWN);
        TextColourPickerToolbar.TextColourPickerPreview preview = last(TextColourPickerToolbar.TextColourPickerPreview.class);
        assertSame(text, preview.item);
        assertEquals(wheel.getColor(), preview.colour);
        assertNotEquals(Color.RED, preview.colour);
        touch(view.findViewById(R.id.saturation_bar), MotionEvent.ACTION_UP);
        TextColourPickerToolbar.TextColourPickerSelect select = last(TextColourPickerToolbar.TextColourPickerSelect.class);
        assertSame(text, select.item);
        assertEquals(wheel.getColor(), select.colour);

        view.findViewById(R.id.button_cancel).performClick();
        last(ColourPickerToolbar.ColourPickerCancelled.class);
    }

    @Test
    public void photoRowsFollowTheZPositionAndPostActions() {
        PhotoItem photo = canvas.newPhotoItem("photo-1", 300, 200, Canvas.PhotoType.NORMAL);
        canvas.add(photo);
        canvas.add(canvas.newTextItem(Color.BLACK));
        PhotoPropertiesToolbar toolbar = new PhotoPropertiesToolbar();
        toolbar.setItem(photo);
        show(toolbar);
        toolbar.bus.register(this);
        ListView list = toolbar.getListView();

        // Rows: actions header, bring to front, send to back, delete, separator, crop, add colour.
        assertFalse(list.getAdapter().isEnabled(2));
        click(toolbar, 1);
        last(ItemPropertiesToolbar.BringToFrontEvent.class);
        // The host brings it to the front and invalidates the toolbar.
        canvas.bringToFront(photo);
        toolbar.invalidate();
        assertFalse(list.getAdapter().isEnabled(1));
        click(toolbar, 2);
        last(ItemPropertiesToolbar.SendToBackEvent.class);
        click(toolbar, 3);
        last(ItemPropertiesToolbar.DeleteItemEvent.class);
        click(toolbar, 5);
        last(PhotoPropertiesToolbar.CropPhotoEvent.class);

        click(toolbar, 6);
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CanvasActivity.REQUEST_ADD_COLOUR, started.requestCode);
        assertEquals(ColourFromPhotoDialog.createIntentForPhoto(activity, canvas.id, "photo-1").toUri(0),
                started.intent.toUri(0));
    }

    @Test
    public void projectPropertiesEditTheCanvasUndoablyAndShare() throws Exception {
        ProjectPropertiesToolbar toolbar = new ProjectPropertiesToolbar();
        toolbar.setCanvasModel(canvas);
        show(toolbar);
        toolbar.bus.register(this);
        View view = toolbar.getView();
        String oldTitle = canvas.getTitle();

        // Background: presets first (white is the canvas's), then "more colours".
        Spinner background = (Spinner) view.findViewById(R.id.choose_background_spinner);
        int preset = ((SpinnerColour) background.getItemAtPosition(2)).getColour();
        background.setSelection(2);
        idle();
        assertEquals(preset, canvas.getBackgroundColour());
        background.setSelection(background.getCount() - 1);
        idle();
        last(ProjectPropertiesToolbar.BackgroundColourPickerToolbarRequested.class);

        // The fields reach the canvas as the toolbar closes, as one undoable command.
        ((EditText) view.findViewById(R.id.project_name)).setText("Hall");
        ((EditText) view.findViewById(R.id.customer_name)).setText("Ann Lee");
        ((EditText) view.findViewById(R.id.project_notes)).setText("Cool blues");
        activity.getFragmentManager().beginTransaction().remove(toolbar).commit();
        idle();
        assertEquals("Hall", canvas.getTitle());
        assertEquals("Ann Lee", canvas.getCustomer());
        assertEquals("Cool blues", canvas.getNotes());
        toolbar.undoManager.undo();
        assertEquals(oldTitle, canvas.getTitle());
        assertEquals("", canvas.getNotes());
        assertEquals(preset, canvas.getBackgroundColour());
        toolbar.undoManager.undo();
        assertEquals(Color.WHITE, canvas.getBackgroundColour());

        // Share: a chooser over a JPEG of the canvas, named by the project's name.
        toolbar = new ProjectPropertiesToolbar();
        toolbar.setCanvasModel(canvas);
        show(toolbar);
        ((EditText) toolbar.getView().findViewById(R.id.project_name)).setText("Porch");
        toolbar.getView().findViewById(R.id.action_share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_SUBJECT).contains("Porch"));
        File jpeg = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertTrue(jpeg.getName().endsWith(".jpg") && jpeg.length() > 0);
    }
}
