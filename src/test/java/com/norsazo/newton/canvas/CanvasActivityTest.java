/*
 * Robolectric tests of the canvas editor on a 1024 by 768 dp screen. They cover opening and saving
 * canvases, undo and redo, the item, text, chip and project toolbars, the add-colour rows and
 * their dialogs, the inspiration gallery, and ordering samples. setUp injects an activity that is
 * never started, to borrow the app's CanvasRepository. Tests therefore save a canvas through that
 * repository first, then open it by id with the intent the app itself uses. The helpers act as a
 * user would: taps on the item layout, clicks on toolbar rows and spinners, touches on the colour
 * picker, and menu clicks after onPrepareOptionsMenu. settle moves the looper clock so that
 * animations and layouts finish. Results from other screens are handed back with receiveResult.
 * assertUndoAndRedo walks the recorded states back to the first and forward again.
 */
package com.norsazo.newton.canvas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.common.base.Charsets;
import com.google.common.io.Files;
import com.larswerkman.colorpicker.ColorPicker;
import com.norsazo.newton.NewtonApplication;
import com.norsazo.newton.R;
import com.norsazo.newton.base.Extras;
import com.norsazo.newton.browser.ManageProjectDialog;
import com.norsazo.newton.browser.model.Project;
import com.norsazo.newton.browser.model.ProjectRepository;
import com.norsazo.newton.canvas.dialogs.ColourFromPhotoDialog;
import com.norsazo.newton.canvas.dialogs.CoordinatingColoursDialog;
import com.norsazo.newton.canvas.dialogs.InspirationGalleryDialog;
import com.norsazo.newton.canvas.dialogs.MainLooperWait;
import com.norsazo.newton.canvas.dialogs.MainPaletteDialog;
import com.norsazo.newton.canvas.dialogs.OrderSamplesDialog;
import com.norsazo.newton.canvas.dialogs.SearchDialog;
import com.norsazo.newton.canvas.dialogs.SmallCollectionDialog;
import com.norsazo.newton.canvas.model.Canvas;
import com.norsazo.newton.canvas.model.CanvasItem;
import com.norsazo.newton.canvas.model.CanvasRepository;
import com.norsazo.newton.canvas.model.ColourItem;
import com.norsazo.newton.canvas.model.PhotoItem;
import com.norsazo.newton.canvas.model.TextItem;
import com.norsazo.newton.canvas.toolbars.BackgroundColourPickerToolbar;
import com.norsazo.newton.canvas.toolbars.ColourPropertiesToolbar;
import com.norsazo.newton.canvas.toolbars.ProjectPropertiesToolbar;
import com.norsazo.newton.canvas.toolbars.SpinnerColour;
import com.norsazo.newton.canvas.toolbars.TextColourPickerToolbar;
import com.norsazo.newton.canvas.toolbars.TextPropertiesToolbar;
import com.norsazo.newton.canvas.toolbars.ToolbarFragment;
import com.norsazo.newton.canvas.views.CanvasItemView;
import com.norsazo.newton.canvas.views.PaintColourView;
import com.norsazo.newton.canvas.views.TextItemView;
import com.norsazo.newton.capsure.CapsureColoursListActivity;
import com.norsazo.newton.infrastructure.HTMLViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;

import stubserver.StubServer;

/** The editor screen as the app opens it: loading, saving, the toolbars through their views, dialog results, undo. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h768dp")
public class CanvasActivityTest {
    private Application app;
    private CanvasRepository canvasRepository;
    /**
     * An activity instance that is never started. It serves only as an injection target, to reach
     * the app's repositories.
     */
    private CanvasActivity graph;
    /**
     * Set by open(Canvas), and null until a test opens a canvas.
     */
    private ActivityController<CanvasActivity> controller;
    private CanvasActivity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Injecting into a bare instance fills its repository fields without running any
        // lifecycle.
        graph = new CanvasActivity();
        ((NewtonApplication) app).inject(graph);
        // Tests create and save canvases through this repository before opening them.
        canvasRepository = graph.canvasRepository;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A saved canvas of 1024 by 700 points, which is 1024 by 700 pixels on this screen. */
    static Canvas newCanvas(CanvasRepository repository) throws Exception {
        // createNewCanvas gives a canvas with an id. The size is set here because no editor layout
        // has sized it yet.
        Canvas canvas = repository.createNewCanvas();
        canvas.initializeDimensions(1024, 700);
        return canvas;
    }

    static ActivityController<CanvasActivity> open(Application app, CanvasRepository repository, Canvas canvas)
            throws Exception {
        // The canvas is saved first, because the activity loads it by id from the repository.
        repository.saveCanvas(canvas);
        ActivityController<CanvasActivity> controller = Robolectric.buildActivity(CanvasActivity.class,
                CanvasActivity.createIntent(app, canvas.id)).setup();
        // Drain the looper, so that tasks posted during setup, such as the load, have run before
        // the test reads any views.
        idle();
        return controller;
    }

    static ViewGroup canvasLayout(Activity activity) {
        // The frame's first child is the layout that holds one child view per canvas item.
        return (ViewGroup) ((ViewGroup) activity.findViewById(R.id.canvas_frame)).getChildAt(0);
    }

    /** Clicks a menu item as the action bar does, after the menu has been prepared. */
    static boolean clickMenuItem(Activity activity, int titleRes) {
        // onPrepareOptionsMenu sets the enabled states, such as those of undo and redo, so it must
        // run before an item is checked.
        Menu menu = shadowOf(activity).getOptionsMenu();
        activity.onPrepareOptionsMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.getTitle().equals(activity.getString(titleRes))) {
                // A disabled item returns false without being clicked, which is how tests check
                // whether undo or redo is available.
                if (!item.isEnabled()) return false;
                activity.onOptionsItemSelected(item);
                idle();
                return true;
            }
        }
        // A title with no menu item fails the test rather than returning false.
        throw new AssertionError("no menu item " + activity.getString(titleRes));
    }

    private void open(Canvas canvas) throws Exception {
        controller = open(app, canvasRepository, canvas);
        activity = controller.get();
    }

    /** Moves the clock on, so the toolbars' animators and the list and spinner layouts finish. */
    static void settle() {
        // idleFor moves the clock on by one second and runs every task that falls due in that
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** A tap on the canvas at x, y; taps are a second apart, so two of them never make a double tap. */
    static void tap(CanvasActivity activity, float x, float y) {
        ViewGroup layout = canvasLayout(activity);
        // Down and up come 50 ms apart at the same point, which makes a tap. settle then moves the
        // clock by a second before the next tap can start.
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        settle();
    }

    /** A first tap selects the item, and a tap on the selected item opens its properties toolbar. */
    private ToolbarFragment openPropertiesOf(CanvasItem item) {
        // The tap point is 10 in from the item's left edge, at its vertical middle. For example,
        // an item from top 100 to bottom 200 is tapped at y 150.
        float x = item.getLeft() + 10, y = (item.getTop() + item.getBottom()) / 2;
        tap(activity, x, y);
        tap(activity, x, y);
        return toolbar();
    }

    private ToolbarFragment toolbar() {
        return activity.toolbarManager.getCurrentToolbar();
    }

    private View row(int position) {
        ListView list = toolbar().getListView();
        // The list's children are only the visible rows, so the position is shifted by the first
        // visible one. Position 6 with row 2 first visible is child 4. A row out of view gives
        // null.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private Spinner spinner(int position) {
        return (Spinner) row(position).findViewById(R.id.spinner);
    }

    /**
     * Chooses a spinner entry. Robolectric's setSelection(int) also calls the listener itself, so
     * the spinner would report the choice twice; this form reports it once, as a device does.
     */
    private static void select(Spinner spinner, int entry) {
        spinner.setSelection(entry, false);
        settle();
    }

    /** Taps a row of the current toolbar, brought into view first. */
    static void clickRow(CanvasActivity activity, int position) {
        ListView list = activity.toolbarManager.getCurrentToolbar().getListView();
        // setSelection scrolls the row into view, and settle lets the list lay it out before its
        // child is read.
        list.setSelection(position);
        settle();
        // The same shift from position to child as in row(); both the position and the id passed
        // are the position.
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
        settle();
    }

    static void clickRow(CanvasActivity activity, String title) {
        ListView list = activity.toolbarManager.getCurrentToolbar().getListView();
        // Only visible rows are searched, so a title off screen fails the test. Rows without an
        // R.id.text view are skipped.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = (TextView) list.getChildAt(i).findViewById(R.id.text);
            if (text != null && title.equals(text.getText().toString())) {
                clickRow(activity, list.getFirstVisiblePosition() + i);
                return;
            }
        }
        throw new AssertionError("no row " + title);
    }

    /** A finger on the colour picker's value bar previews a colour; lifting it selects the colour. */
    private void touchPicker(int action) {
        View bar = toolbar().getView().findViewById(R.id.value_bar);
        // The touch falls one third along the bar and halfway down it, with 0 for both the down
        // time and the event time.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, bar.getWidth() / 3f, bar.getHeight() / 2f, 0));
        settle();
    }

    private int pickerColour() {
        // The colour the picker shows now, which the tests expect a preview to have put on the
        // item.
        return ((ColorPicker) toolbar().getView().findViewById(R.id.color_picker)).getColor();
    }

    private void receiveColour(IntentForResult started, int colourId, String paletteId) {
        // Hands back a result as if a colour dialog had finished OK, carrying a colour id and a
        // palette id.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK,
                new Intent().putExtra(Extras.COLOUR_ID, colourId).putExtra(Extras.PALETTE_ID, paletteId));
        settle();
    }

    /** Undoes the edits one by one back to the first state, then redoes them all; one state per edit. */
    private <T> void assertUndoAndRedo(List<T> states, Supplier<T> state) {
        // states holds the state before any edit, then one state per edit, so undo starts by
        // checking the second-to-last. With four states it checks states 2, 1 and 0, after which
        // undo must be disabled.
        for (int i = states.size() - 2; i >= 0; i--) {
            assertTrue(clickMenuItem(activity, R.string.button_undo));
            assertEquals(states.get(i), state.get());
        }
        assertFalse(clickMenuItem(activity, R.string.button_undo));
        // Redo then walks from state 1 to the last one. This expects the model to sit at the last
        // state when the method is called.
        for (int i = 1; i < states.size(); i++) {
            assertTrue(clickMenuItem(activity, R.string.button_redo));
            assertEquals(states.get(i), state.get());
        }
    }

    @Test
    public void openingAProjectShowsItsItemsAndLeavingSavesItForTheBrowser() throws Exception {
        // A saved projects list with one group.
        Files.asCharSink(new File(app.getFilesDir(), "projects.json"), Charsets.UTF_8)
                .write("[{\"id\": \"g\", \"title\": \"Projects\", \"projects\": []}]");
        // ManageProjectDialog is used only as a holder here. Injection fills its private
        // projectRepo, which is read by reflection, so the project is created as the browser would
        // create it.
        ManageProjectDialog holder = new ManageProjectDialog();
        ((NewtonApplication) app).inject(holder);
        Field field = ManageProjectDialog.class.getDeclaredField("projectRepo");
        field.setAccessible(true);
        ProjectRepository projects = (ProjectRepository) field.get(holder);
        // createProject also creates the project's canvas, which is read back by the same id.
        Project project = projects.createProject(projects.getProjectGroups().get(0));
        Canvas canvas = canvasRepository.getCanvas(project.canvasId);
        canvas.initializeDimensions(1024, 700);
        canvas.add(canvas.newColourItem(1, "modern"));
        canvas.add(canvas.newTextItem(Color.BLACK));

        open(canvas);
        ViewGroup layout = canvasLayout(activity);
        // There is one child view per item, in the order the items were added.
        assertEquals(2, layout.getChildCount());
        assertTrue(((CanvasItemView) layout.getChildAt(0)).getContentView() instanceof PaintColourView);
        assertTrue(((CanvasItemView) layout.getChildAt(1)).getContentView() instanceof TextItemView);

        // The title is set on the model directly, and pausing is what saves it.
        activity.model.setTitle("Kitchen");
        controller.pause();
        // After the pause, the saved canvas, the project's display title and the thumbnail all
        // reflect the change.
        assertEquals("Kitchen", canvasRepository.getCanvas(canvas.id).getTitle());
        assertEquals("Kitchen", projects.getProject(canvas.id).getDisplayTitle());
        assertNotNull(activity.photoRepository.getThumbnail(canvas.id));
    }

    @Test
    public void aMissingOrUnreadableCanvasIsReportedAndTheScreenCloses() throws Exception {
        // An id with no saved canvas cannot be loaded and shows the open error.
        CanvasActivity missing = Robolectric.buildActivity(CanvasActivity.class,
                CanvasActivity.createIntent(app, "missing")).setup().get();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.error_opening_canvas), shadowOf(alert).getMessage());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Confirming the alert finishes the activity.
        assertTrue(missing.isFinishing());

        Canvas canvas = newCanvas(canvasRepository);
        File canvasFile = new File(CanvasRepository.getCanvasDir(app, canvas.id), "canvas.json");
        // Truncated JSON gives the same error as a missing canvas.
        Files.asCharSink(canvasFile, Charsets.UTF_8).write("{\"items\": [");
        // Reset so the assertion below reads this alert and not the first one.
        ShadowAlertDialog.reset();
        Robolectric.buildActivity(CanvasActivity.class, CanvasActivity.createIntent(app, canvas.id)).setup();
        assertEquals(app.getString(R.string.error_opening_canvas),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void aFailedSaveIsReported() throws Exception {
        open(newCanvas(canvasRepository));
        File canvasFile = new File(CanvasRepository.getCanvasDir(app, activity.model.id), "canvas.json");
        // Replacing the file with a folder of the same name makes the save fail as soon as it
        // tries to open the file.
        assertTrue(canvasFile.delete() && canvasFile.mkdir());
        activity.model.setTitle("Unsaved");
        controller.pause();
        idle();
        assertEquals(app.getString(R.string.error_saving_canvas),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        // A full disk: the file opens, and the buffered text fails only when the writer closes.
        assertTrue(canvasFile.delete());
        // On Linux, /dev/full accepts the open but fails every write for lack of space, so this
        // step needs a host that has it.
        java.nio.file.Files.createSymbolicLink(canvasFile.toPath(), new File("/dev/full").toPath());
        ShadowAlertDialog.reset();
        // Resuming and then pausing triggers another save.
        controller.resume();
        controller.pause();
        idle();
        // A failed save leaves the model marked as having unsaved changes.
        assertTrue(activity.model.hasUnsavedChanges());
        assertEquals(app.getString(R.string.error_saving_canvas),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void undoAndRedoAreEnabledOnlyWhenThereIsSomethingToUndoOrRedo() throws Exception {
        open(newCanvas(canvasRepository));
        // A freshly opened canvas has no history, so both menu items are disabled.
        assertFalse(clickMenuItem(activity, R.string.button_undo));
        assertFalse(clickMenuItem(activity, R.string.button_redo));

        // Adding a text box is one edit, and it selects the new item.
        assertTrue(clickMenuItem(activity, R.string.action_textbox));
        CanvasItem textBox = activity.model.getTopmostItem();
        assertTrue(textBox instanceof TextItem);
        assertSame(textBox, activity.canvasFragment.getSelectedItem());
        assertFalse(clickMenuItem(activity, R.string.button_redo));

        assertTrue(clickMenuItem(activity, R.string.button_undo));
        assertTrue(activity.model.getCanvasItems().isEmpty());
        // Undoing the add also clears the selection.
        assertNull(activity.canvasFragment.getSelectedItem());
        assertFalse(clickMenuItem(activity, R.string.button_undo));

        assertTrue(clickMenuItem(activity, R.string.button_redo));
        // Redo restores the same object, not an equal copy.
        assertSame(textBox, activity.model.getTopmostItem());
        assertFalse(clickMenuItem(activity, R.string.button_redo));

        // Another canvas starts with no history.
        controller.pause().stop().destroy();
        open(newCanvas(canvasRepository));
        assertFalse(clickMenuItem(activity, R.string.button_undo));
    }

    /** The text box's toolbar: alignment, colour from the spinner and from the picker, font, size. */
    @Test
    public void theTextToolbarChangesAlignmentColourFontAndSizeUndoably() throws Exception {
        Canvas canvas = newCanvas(canvasRepository);
        canvas.add(canvas.newTextItem(Color.BLACK));
        open(canvas);
        final TextItem text = (TextItem) activity.model.getTopmostItem();
        // A snapshot of the four properties. Equal lists count as the same state in
        // assertUndoAndRedo.
        Supplier<List<Object>> state = () -> Arrays.asList(text.getAlignment(), text.getColour(), text.getFontName(), text.getTextSize());
        // The first state recorded is the one before any edit.
        List<List<Object>> states = new ArrayList<>(Collections.singletonList(state.get()));
        assertTrue(openPropertiesOf(text) instanceof TextPropertiesToolbar);

        // Rows: actions header, three actions, alignment header, alignment, colour, font, size.
        row(5).findViewById(R.id.align_right).performClick();
        settle();
        assertEquals(TextItem.Alignment.RIGHT, text.getAlignment());
        states.add(state.get());
        // Spinner 6 is the colour row, and its entry 2 gives the grey defined in the resources.
        select(spinner(6), 2);
        int grey = app.getResources().getColor(R.color.text_grey);
        assertEquals(grey, text.getColour());
        states.add(state.get());

        // "More colours" lays the picker over the toolbar; cancel undoes its preview.
        select(spinner(6), 5);
        // The colour spinner's entry 5 swaps the picker toolbar in over the properties toolbar.
        assertTrue(toolbar() instanceof TextColourPickerToolbar);
        touchPicker(MotionEvent.ACTION_DOWN);
        // A touch down previews the colour, so the item takes the picker's colour at once.
        assertNotEquals(grey, text.getColour());
        assertEquals(pickerColour(), text.getColour());
        toolbar().getView().findViewById(R.id.button_cancel).performClick();
        settle();
        assertTrue(toolbar() instanceof TextPropertiesToolbar);
        // Cancel restores the colour from before the preview, and the preview records no state.
        assertEquals(grey, text.getColour());

        // A selection stays when the picker closes, and the spinner under it shows it.
        select(spinner(6), 5);
        touchPicker(MotionEvent.ACTION_DOWN);
        // Lifting the finger selects the colour, so pressing back keeps it.
        touchPicker(MotionEvent.ACTION_UP);
        int picked = pickerColour();
        activity.onBackPressed();
        settle();
        assertEquals(picked, text.getColour());
        // The spinner shows the picked colour as its selected entry.
        assertEquals(picked, ((SpinnerColour) spinner(6).getSelectedItem()).getColour());
        states.add(state.get());

        select(spinner(7), 3);
        // The font and size entries are indexes into the spinners' own lists.
        assertEquals("Serif", text.getFontName());
        states.add(state.get());
        select(spinner(8), 5);
        assertEquals(36f, text.getTextSize(), 0f);
        states.add(state.get());
        // Six states in all: the state before any edit, then five edits. The cancelled preview
        // added none.
        assertUndoAndRedo(states, state);
    }

    @Test
    public void theItemToolbarBringsToFrontSendsToBackAndDeletes() throws Exception {
        Canvas canvas = newCanvas(canvasRepository);
        // Three chips, with colour ids 1 to 3 in the modern palette.
        for (int colourId = 1; colourId <= 3; colourId++) {
            canvas.add(canvas.newColourItem(colourId, "modern"));
        }
        open(canvas);
        final Canvas model = activity.model;
        // The backmost item starts at the bottom, so bringing it to the front is the first change.
        CanvasItem item = model.getBackmostItem();
        // The state is a copy of the item list, so later edits do not change a state already
        // recorded.
        Supplier<List<CanvasItem>> state = () -> new ArrayList<>(model.getCanvasItems());
        List<List<CanvasItem>> states = new ArrayList<>(Collections.singletonList(state.get()));
        assertTrue(openPropertiesOf(item) instanceof ColourPropertiesToolbar);
        ListAdapter rows = toolbar().getListAdapter();
        // Row 2 is disabled while the item is backmost. After it moves to the front, row 1 is
        // disabled instead.
        assertFalse(rows.isEnabled(2));

        clickRow(activity, app.getString(R.string.toolbar_bring_to_front));
        assertSame(item, model.getTopmostItem());
        // The toolbar follows the item's place.
        assertFalse(rows.isEnabled(1));
        assertTrue(rows.isEnabled(2));
        states.add(state.get());
        clickRow(activity, app.getString(R.string.toolbar_send_to_back));
        assertSame(item, model.getBackmostItem());
        states.add(state.get());
        clickRow(activity, app.getString(R.string.toolbar_delete));
        assertFalse(model.getCanvasItems().contains(item));
        assertNull(activity.canvasFragment.getSelectedItem());
        // Deleting also clears the selection and closes the toolbar, and the layout is left with
        // two item views.
        assertFalse(activity.toolbarManager.isToolbarVisible());
        assertEquals(2, canvasLayout(activity).getChildCount());
        states.add(state.get());
        assertUndoAndRedo(states, state);
    }

    @Test
    public void projectPropertiesEditTheNameCustomerNotesAndBackgroundUndoablyAndShare() throws Exception {
        open(newCanvas(canvasRepository));
        final Canvas model = activity.model;
        // Title, customer, notes and background colour together make one state.
        Supplier<List<Object>> state = () -> Arrays.asList(model.getTitle(), model.getCustomer(), model.getNotes(), model.getBackgroundColour());
        List<List<Object>> states = new ArrayList<>(Collections.singletonList(state.get()));
        // The project menu item toggles the project toolbar, and this click opens it.
        clickMenuItem(activity, R.string.action_project);
        settle();
        View view = toolbar().getView();
        Spinner background = (Spinner) view.findViewById(R.id.choose_background_spinner);
        select(background, 2);
        // The colour is read from the spinner's entry, so the test does not depend on the preset's
        // value.
        int preset = ((SpinnerColour) background.getItemAtPosition(2)).getColour();
        assertEquals(preset, model.getBackgroundColour());
        states.add(state.get());

        // "More colours" lays the picker over the toolbar; cancel undoes its preview.
        select(background, background.getCount() - 1);
        // The background spinner's last entry opens the picker toolbar.
        assertTrue(toolbar() instanceof BackgroundColourPickerToolbar);
        touchPicker(MotionEvent.ACTION_DOWN);
        // A touch down previews the picker's colour as the background.
        assertNotEquals(preset, model.getBackgroundColour());
        assertEquals(pickerColour(), model.getBackgroundColour());
        toolbar().getView().findViewById(R.id.button_cancel).performClick();
        settle();
        assertTrue(toolbar() instanceof ProjectPropertiesToolbar);
        // Cancel returns to the project toolbar and restores the preset.
        assertEquals(preset, model.getBackgroundColour());

        select(background, background.getCount() - 1);
        touchPicker(MotionEvent.ACTION_DOWN);
        touchPicker(MotionEvent.ACTION_UP);
        int picked = pickerColour();
        activity.onBackPressed();
        settle();
        // A selected colour stays after back, and the spinner shows it as its selection.
        assertEquals(picked, model.getBackgroundColour());
        assertEquals(picked, ((SpinnerColour) background.getSelectedItem()).getColour());
        states.add(state.get());

        // The fields reach the canvas as the toolbar closes, as one edit.
        ((EditText) view.findViewById(R.id.project_name)).setText("Hall");
        ((EditText) view.findViewById(R.id.customer_name)).setText("Ann Lee");
        ((EditText) view.findViewById(R.id.project_notes)).setText("Cool blues");
        // Clicking the menu item again closes the toolbar. Only then do the three fields reach the
        // model, and they count as one state.
        clickMenuItem(activity, R.string.action_project);
        settle();
        assertEquals(Arrays.asList("Hall", "Ann Lee", "Cool blues", picked), state.get());
        // The activity title is the customer, two spaces, an em dash, two spaces, then the name.
        assertEquals("Ann Lee  \u2014  Hall", activity.getTitle().toString());
        states.add(state.get());

        // Sharing takes the name as typed, and offers a JPEG of the canvas under it.
        clickMenuItem(activity, R.string.action_project);
        settle();
        view = toolbar().getView();
        ((EditText) view.findViewById(R.id.project_name)).setText("Porch");
        // Share commits the typed name first, which counts as an edit of its own.
        view.findViewById(R.id.action_share).performClick();
        assertEquals("Porch", model.getTitle());
        states.add(state.get());
        // The chooser wraps a send intent whose subject ends with the name and whose stream is a
        // non-empty .jpg file.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_SUBJECT).endsWith("Porch"));
        File jpeg = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertTrue(jpeg.getName().endsWith(".jpg") && jpeg.length() > 0);

        // An undo while the toolbar is open shows in its fields, so closing it keeps the undo.
        clickMenuItem(activity, R.string.button_undo);
        // The undo took the name back to "Hall" in the open toolbar's field and in the title.
        assertEquals("Hall", ((EditText) view.findViewById(R.id.project_name)).getText().toString());
        assertEquals("Ann Lee  \u2014  Hall", activity.getTitle().toString());
        clickMenuItem(activity, R.string.action_project);
        settle();
        // Closing the toolbar after the undo must not write "Porch" back. The state equals the one
        // recorded after the fields were applied.
        assertFalse(activity.toolbarManager.isToolbarVisible());
        assertEquals(states.get(3), state.get());
        // Redo returns to the last state, which is where assertUndoAndRedo expects to start.
        clickMenuItem(activity, R.string.button_redo);
        assertUndoAndRedo(states, state);
    }

    /** Each row of the add-colour toolbar starts its picker; a picked colour is added as a chip. */
    @Test
    public void theAddColourRowsStartEachPickerAndAPickedColourIsAdded() throws Exception {
        // The camera feature and mounted storage are set because the expected list below includes
        // the camera and gallery rows.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Canvas canvas = newCanvas(canvasRepository);
        // The 200 by 100 photo is stored before the canvas opens, and the photo item refers to it
        // by its id.
        String photoId = graph.photoRepository.addPhoto(canvas.id, Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888));
        canvas.add(canvas.newPhotoItem(photoId, 200, 100, Canvas.PhotoType.NORMAL));
        open(canvas);
        Canvas model = activity.model;

        // The photo's own toolbar picks a colour from it.
        openPropertiesOf(model.getTopmostItem());
        clickRow(activity, app.getString(R.string.toolbar_add_colour_from_photo));
        IntentForResult fromPhoto = shadowOf(activity).getNextStartedActivityForResult();
        // Intents are compared as URI strings, because Intent does not override equals.
        assertEquals(ColourFromPhotoDialog.createIntentForPhoto(app, model.id, photoId).toUri(0), fromPhoto.intent.toUri(0));
        // The chip from the photo becomes the topmost item and is selected, and the toolbar
        // closes.
        receiveColour(fromPhoto, 4, "heritage");
        ColourItem added = (ColourItem) model.getTopmostItem();
        assertEquals(4, added.getPaintColourId());
        assertSame(added, activity.canvasFragment.getSelectedItem());
        assertFalse(activity.toolbarManager.isToolbarVisible());

        // Each row in turn: the palettes, the collection, a photo from the camera or the gallery,
        // the Capsure's information page and the device.
        clickMenuItem(activity, R.string.action_colour);
        settle();
        List<String> expected = new ArrayList<>();
        for (Intent intent : new Intent[]{MainPaletteDialog.createIntent(app, "heritage"),
                MainPaletteDialog.createIntent(app, "modern"), SmallCollectionDialog.createIntent(app, "coastal"),
                ColourFromPhotoDialog.createIntentForCamera(app), ColourFromPhotoDialog.createIntentForGallery(app)}) {
            // Each entry pairs a request code with an intent URI. Rows that return a colour use
            // REQUEST_ADD_COLOUR.
            expected.add(CanvasActivity.REQUEST_ADD_COLOUR + " " + intent.toUri(0));
        }
        String device = app.getString(R.string.capsureDeviceName);
        // -1 is the request code Robolectric records for a start that asks for no result.
        expected.add("-1 " + HTMLViewActivity.createIntent(app, app.getString(R.string.button_capsure_information, device),
                "capsure_about.html").toUri(0));
        expected.add(CanvasActivity.REQUEST_ADD_COLOUR + " " + CapsureColoursListActivity.createIntent(app).toUri(0));
        ListView list = toolbar().getListView();
        List<String> started = new ArrayList<>();
        IntentForResult palette = null;
        // Every enabled row is clicked in order, and disabled rows are skipped.
        for (int position = 0; position < list.getCount(); position++) {
            if (list.getAdapter().isEnabled(position)) {
                clickRow(activity, position);
                IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
                started.add(next.requestCode + " " + next.intent.toUri(0));
                // The first row started is kept for the search step below.
                if (palette == null) palette = next;
            }
        }
        assertEquals(expected, started);

        // The palette's search button: the search answers the same request.
        shadowOf(activity).receiveResult(palette.intent, Extras.START_SEARCH_RESULT, new Intent());
        IntentForResult search = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SearchDialog.class.getName(), search.intent.getComponent().getClassName());
        receiveColour(search, 5, "heritage");
        added = (ColourItem) model.getTopmostItem();
        assertEquals(5, added.getPaintColourId());
        assertEquals("heritage", added.getPaletteId());
        // Three items: the photo, its chip and the chip from the search.
        assertEquals(3, model.getCanvasItems().size());
    }

    /** The chip's toolbar: replace its colour in the palette, which marks it, and add a coordinating colour. */
    @Test
    public void theChipToolbarReplacesItsColourAndAddsACoordinatingOne() throws Exception {
        Canvas canvas = newCanvas(canvasRepository);
        canvas.add(canvas.newColourItem(5, "heritage"));
        open(canvas);
        Canvas model = activity.model;
        ColourItem chip = (ColourItem) model.getTopmostItem();
        assertTrue(openPropertiesOf(chip) instanceof ColourPropertiesToolbar);

        clickRow(activity, app.getString(R.string.toolbar_replace_colour));
        IntentForResult replace = shadowOf(activity).getNextStartedActivityForResult();
        // The replacement uses its own request code, distinct from the one for adding a colour.
        assertEquals(CanvasActivity.REQUEST_REPLACE_COLOUR, replace.requestCode);
        MainPaletteDialog palette = Robolectric.buildActivity(MainPaletteDialog.class, replace.intent).setup().get();
        // Idle lets the palette finish its setup before the overlay's place is read.
        idle();
        // The overlay marks sky, the second chip of the blues card.
        View overlay = palette.findViewById(R.id.overlay);
        View blues = ((ViewGroup) palette.findViewById(R.id.paletteOverview)).getChildAt(1);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertEquals(blues.getLeft(), overlay.getLeft());
        // Within one pixel, the overlay covers the middle third of the card at its left edge. A
        // card 300 tall at top 0 gives an overlay at top 100, 100 tall.
        assertEquals(blues.getTop() + blues.getHeight() / 3, overlay.getTop(), 1);
        assertEquals(blues.getHeight() / 3, overlay.getHeight(), 1);
        // colourPicked sets the palette's result, which is handed to the editor under the replace
        // request.
        palette.colourPicked(6, "heritage");
        shadowOf(activity).receiveResult(replace.intent, shadowOf(palette).getResultCode(), shadowOf(palette).getResultIntent());
        idle();
        assertEquals(6, chip.getPaintColourId());

        clickRow(activity, app.getString(R.string.toolbar_coordinating_colours));
        IntentForResult coordinating = shadowOf(activity).getNextStartedActivityForResult();
        // The coordinating colours start from the chip's new colour, 6.
        assertEquals(CoordinatingColoursDialog.createIntent(app, 6, "heritage").toUri(0), coordinating.intent.toUri(0));
        receiveColour(coordinating, 2, "heritage");
        assertEquals(2, ((ColourItem) model.getTopmostItem()).getPaintColourId());

        // Two undos remove the added chip and then the replacement, and one redo restores the
        // replacement.
        clickMenuItem(activity, R.string.button_undo);
        clickMenuItem(activity, R.string.button_undo);
        assertEquals(Collections.singletonList(chip), model.getCanvasItems());
        assertEquals(5, chip.getPaintColourId());
        clickMenuItem(activity, R.string.button_redo);
        assertEquals(6, chip.getPaintColourId());
    }

    /** The inspiration gallery's row, its dialog, and the image downloaded with its colours as one edit. */
    @Test
    public void aPhotoFromTheInspirationGalleryComesWithItsColoursAsOneEdit() throws Exception {
        StubServer.start();
        open(newCanvas(canvasRepository));
        final Canvas model = activity.model;
        clickMenuItem(activity, R.string.action_photo);
        settle();
        clickRow(activity, app.getString(R.string.add_photo_from_inspiration_gallery));
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        final GridView grid = Robolectric.buildActivity(InspirationGalleryDialog.class, started.intent).setup().get()
                .findViewById(R.id.galleryGrid);
        // The cells are added later, so the test waits until all three exist.
        MainLooperWait.until(() -> grid.getChildCount() == 3);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // Clicking a cell sets the dialog's result to the image's URL.
        Intent result = shadowOf((Activity) grid.getContext()).getResultIntent();
        assertEquals("http://127.0.0.1:8642/gallery/images/living_room.jpg",
                result.getStringExtra(Extras.INSPIRATION_GALLERY_IMAGE_URL_STRING));

        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, result);
        // Items appear later, so the test waits until the model is no longer empty.
        MainLooperWait.until(() -> !model.getCanvasItems().isEmpty());
        PhotoItem photo = model.getItemsOfType(PhotoItem.class).iterator().next();
        assertTrue(activity.photoRepository.getPhoto(model.id, photo.getPhotoId()) != null);
        List<Integer> colours = new ArrayList<>();
        for (ColourItem chip : model.getItemsOfType(ColourItem.class)) {
            colours.add(chip.getPaintColourId());
        }
        // The photo arrives with three chips, in this order of colour ids.
        assertEquals(Arrays.asList(1, 10, 12), colours);
        clickMenuItem(activity, R.string.button_undo);
        // One undo removes the photo and its chips together, and one redo brings back all four
        // items.
        assertTrue(model.getCanvasItems().isEmpty());
        clickMenuItem(activity, R.string.button_redo);
        assertEquals(4, model.getCanvasItems().size());

        // An image that cannot be downloaded is reported.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra(
                Extras.INSPIRATION_GALLERY_IMAGE_URL_STRING, "http://127.0.0.1:8642/gallery/images/missing.jpg"));
        final String failed = app.getString(R.string.alert_message_downloading_image_failed);
        // String.valueOf turns a null message into text, so the comparison does not throw.
        MainLooperWait.until(() -> failed.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        assertEquals(4, model.getCanvasItems().size());

        // So is one that downloads but is no image, which decodes to no bitmap, as on a device.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        // The feed is a valid response whose body is not an image.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra(
                Extras.INSPIRATION_GALLERY_IMAGE_URL_STRING, "http://127.0.0.1:8642/gallery/feed.json"));
        MainLooperWait.until(() -> failed.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        // Neither failure adds any items.
        assertEquals(4, model.getCanvasItems().size());
    }

    @Test
    public void orderingSamplesNeedsAColourOnTheCanvas() throws Exception {
        open(newCanvas(canvasRepository));
        // With no chip on the canvas, ordering shows an alert and starts nothing.
        clickMenuItem(activity, R.string.action_order_samples);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.alert_title_order_samples_no_colours), shadowOf(alert).getTitle());
        assertEquals(app.getString(R.string.alert_message_order_samples_no_colours), shadowOf(alert).getMessage());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // One chip added straight to the model is enough for the order screen to start.
        activity.model.add(activity.model.newColourItem(2, "modern"));
        clickMenuItem(activity, R.string.action_order_samples);
        assertEquals(OrderSamplesDialog.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
