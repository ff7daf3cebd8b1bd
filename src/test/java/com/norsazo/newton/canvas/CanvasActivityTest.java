package com.norsazo.newton.canvas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import android.graphics.Color;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;

import com.google.common.base.Charsets;
import com.google.common.io.Files;
import com.norsazo.newton.NewtonApplication;
import com.norsazo.newton.R;
import com.norsazo.newton.base.Extras;
import com.norsazo.newton.browser.ManageProjectDialog;
import com.norsazo.newton.browser.model.Project;
import com.norsazo.newton.browser.model.ProjectRepository;
import com.norsazo.newton.canvas.dialogs.ColourFromPhotoDialog;
import com.norsazo.newton.canvas.dialogs.CoordinatingColoursDialog;
import com.norsazo.newton.canvas.dialogs.InspirationGalleryDialog;
import com.norsazo.newton.canvas.dialogs.MainPaletteDialog;
import com.norsazo.newton.canvas.dialogs.OrderSamplesDialog;
import com.norsazo.newton.canvas.dialogs.SearchDialog;
import com.norsazo.newton.canvas.model.Canvas;
import com.norsazo.newton.canvas.model.CanvasItem;
import com.norsazo.newton.canvas.model.CanvasRepository;
import com.norsazo.newton.canvas.model.ColourItem;
import com.norsazo.newton.canvas.model.TextItem;
import com.norsazo.newton.canvas.toolbars.AddColourToolbar;
import com.norsazo.newton.canvas.toolbars.AddPhotoToolbar;
import com.norsazo.newton.canvas.toolbars.BackgroundColourPickerToolbar;
import com.norsazo.newton.canvas.toolbars.ColourPropertiesToolbar;
import com.norsazo.newton.canvas.toolbars.ItemPropertiesListAdapter.TextAlignmentItem;
import com.norsazo.newton.canvas.toolbars.ItemPropertiesListAdapter.TextColourItem;
import com.norsazo.newton.canvas.toolbars.ItemPropertiesListAdapter.TextFontItem;
import com.norsazo.newton.canvas.toolbars.ItemPropertiesListAdapter.TextSizeItem;
import com.norsazo.newton.canvas.toolbars.ItemPropertiesToolbar;
import com.norsazo.newton.canvas.views.CanvasItemView;
import com.norsazo.newton.canvas.views.PaintColourView;
import com.norsazo.newton.canvas.views.TextItemView;
import com.norsazo.newton.capsure.CapsureColoursListActivity;
import com.squareup.otto.Bus;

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

import java.io.File;
import java.lang.reflect.Field;

/** The editor screen as the app opens it: loading, saving, the toolbars' events, dialog results, undo. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h768dp")
public class CanvasActivityTest {
    private Application app;
    private CanvasRepository canvasRepository;
    private Bus bus;
    private ActivityController<CanvasActivity> controller;
    private CanvasActivity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        CanvasActivity graph = new CanvasActivity();
        ((NewtonApplication) app).inject(graph);
        canvasRepository = graph.canvasRepository;
        bus = graph.bus;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A saved canvas of 1024 by 700 points, which is 1024 by 700 pixels on this screen. */
    static Canvas newCanvas(CanvasRepository repository) throws Exception {
        Canvas canvas = repository.createNewCanvas();
        canvas.initializeDimensions(1024, 700);
        return canvas;
    }

    static ActivityController<CanvasActivity> open(Application app, CanvasRepository repository, Canvas canvas)
            throws Exception {
        repository.saveCanvas(canvas);
        ActivityController<CanvasActivity> controller = Robolectric.buildActivity(CanvasActivity.class,
                CanvasActivity.createIntent(app, canvas.id)).setup();
        idle();
        return controller;
    }

    static ViewGroup canvasLayout(Activity activity) {
        return (ViewGroup) ((ViewGroup) activity.findViewById(R.id.canvas_frame)).getChildAt(0);
    }

    /** Clicks a menu item as the action bar does, after the menu has been prepared. */
    static boolean clickMenuItem(Activity activity, int titleRes) {
        Menu menu = shadowOf(activity).getOptionsMenu();
        activity.onPrepareOptionsMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.getTitle().equals(activity.getString(titleRes))) {
                if (!item.isEnabled()) return false;
                activity.onOptionsItemSelected(item);
                idle();
                return true;
            }
        }
        throw new AssertionError("no menu item " + activity.getString(titleRes));
    }

    private void open(Canvas canvas) throws Exception {
        controller = open(app, canvasRepository, canvas);
        activity = controller.get();
    }

    private void post(Object event) {
        bus.post(event);
        idle();
    }

    @Test
    public void openingAProjectShowsItsItemsAndLeavingSavesItForTheBrowser() throws Exception {
        // A saved projects list with one group.
        Files.asCharSink(new File(app.getFilesDir(), "projects.json"), Charsets.UTF_8)
                .write("[{\"id\": \"g\", \"title\": \"Projects\", \"projects\": []}]");
        ManageProjectDialog holder = new ManageProjectDialog();
        ((NewtonApplication) app).inject(holder);
        Field field = ManageProjectDialog.class.getDeclaredField("projectRepo");
        field.setAccessible(true);
        ProjectRepository projects = (ProjectRepository) field.get(holder);
        Project project = projects.createProject(projects.getProjectGroups().get(0));
        Canvas canvas = canvasRepository.getCanvas(project.canvasId);
        canvas.initializeDimensions(1024, 700);
        canvas.add(canvas.newColourItem(1, "modern"));
        canvas.add(canvas.newTextItem(Color.BLACK));

        open(canvas);
        ViewGroup layout = canvasLayout(activity);
        assertEquals(2, layout.getChildCount());
        assertTrue(((CanvasItemView) layout.getChildAt(0)).getContentView() instanceof PaintColourView);
        assertTrue(((CanvasItemView) layout.getChildAt(1)).getContentView() instanceof TextItemView);

        activity.model.setTitle("Kitchen");
        controller.pause();
        assertEquals("Kitchen", canvasRepository.getCanvas(canvas.id).getTitle());
        assertEquals("Kitchen", projects.getProject(canvas.id).getDisplayTitle());
        assertNotNull(activity.photoRepository.getThumbnail(canvas.id));
    }

    @Test
    public void aMissingOrUnreadableCanvasIsReportedAndTheScreenCloses() throws Exception {
        CanvasActivity missing = Robolectric.buildActivity(CanvasActivity.class,
                CanvasActivity.createIntent(app, "missing")).setup().get();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.error_opening_canvas), shadowOf(alert).getMessage());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(missing.isFinishing());

        Canvas canvas = newCanvas(canvasRepository);
        File canvasFile = new File(CanvasRepository.getCanvasDir(app, canvas.id), "canvas.json");
        Files.asCharSink(canvasFile, Charsets.UTF_8).write("{\"items\": [");
        ShadowAlertDialog.reset();
        Robolectric.buildActivity(CanvasActivity.class, CanvasActivity.createIntent(app, canvas.id)).setup();
        assertEquals(app.getString(R.string.error_opening_canvas),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void aFailedSaveIsReported() throws Exception {
        open(newCanvas(canvasRepository));
        File canvasFile = new File(CanvasRepository.getCanvasDir(app, activity.model.id), "canvas.json");
        assertTrue(canvasFile.delete() && canvasFile.mkdir());
        activity.model.setTitle("Unsaved");
        controller.pause();
        idle();
        assertEquals(app.getString(R.string.error_saving_canvas),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void undoAndRedoAreEnabledOnlyWhenThereIsSomethingToUndoOrRedo() throws Exception {
        open(newCanvas(canvasRepository));
        assertFalse(clickMenuItem(activity, R.string.button_undo));
        assertFalse(clickMenuItem(activity, R.string.button_redo));

        assertTrue(clickMenuItem(activity, R.string.action_textbox));
        CanvasItem textBox = activity.model.getTopmostItem();
        assertTrue(textBox instanceof TextItem);
        assertSame(textBox, activity.canvasFragment.getSelectedItem());
        assertFalse(clickMenuItem(activity, R.string.button_redo));

        assertTrue(clickMenuItem(activity, R.string.button_undo));
        assertTrue(activity.model.getCanvasItems().isEmpty());
        assertNull(activity.canvasFragment.getSelectedItem());
        assertFalse(clickMenuItem(activity, R.string.button_undo));

        assertTrue(clickMenuItem(activity, R.string.button_redo));
        assertSame(textBox, activity.model.getTopmostItem());
        assertFalse(clickMenuItem(activity, R.string.button_redo));

        // Another canvas starts with no history.
        controller.pause().stop().destroy();
        open(newCanvas(canvasRepository));
        assertFalse(clickMenuItem(activity, R.string.button_undo));
    }

    @Test
    public void itemsGoToTheFrontAndBackAndAreDeletedThroughTheToolbarEvents() throws Exception {
        Canvas canvas = newCanvas(canvasRepository);
        for (int colourId = 1; colourId <= 3; colourId++) {
            canvas.add(canvas.newColourItem(colourId, "modern"));
        }
        open(canvas);
        Canvas model = activity.model;
        CanvasItem item = model.getBackmostItem();
        activity.canvasFragment.selectItem(item);

        post(new ItemPropertiesToolbar.BringToFrontEvent());
        assertSame(item, model.getTopmostItem());
        post(new ItemPropertiesToolbar.SendToBackEvent());
        assertSame(item, model.getBackmostItem());
        post(new ItemPropertiesToolbar.DeleteItemEvent());
        assertFalse(model.getCanvasItems().contains(item));
        assertNull(activity.canvasFragment.getSelectedItem());
        assertEquals(2, canvasLayout(activity).getChildCount());

        clickMenuItem(activity, R.string.button_undo);
        assertSame(item, model.getBackmostItem());
        assertEquals(3, canvasLayout(activity).getChildCount());
        clickMenuItem(activity, R.string.button_undo);
        clickMenuItem(activity, R.string.button_undo);
        assertEquals(0, model.getIndexOf(item));
        clickMenuItem(activity, R.string.button_redo);
        assertSame(item, model.getTopmostItem());
    }

    @Test
    public void textPropertyEventsChangeTheTextBoxUndoably() throws Exception {
        Canvas canvas = newCanvas(canvasRepository);
        canvas.add(canvas.newTextItem(Color.BLACK));
        open(canvas);
        TextItem text = (TextItem) activity.model.getTopmostItem();

        post(new TextAlignmentItem(text, bus).new TextAlignmentChanged(text, TextItem.Alignment.RIGHT));
        post(new TextColourItem(text, bus, null).new TextColourSpinnerChanged(text, Color.RED));
        post(new TextFontItem(text, bus, null).new TextFontChanged(text, "Serif"));
        post(new TextSizeItem(text, bus, null, null).new TextSizeChanged(text, 40f));
        assertEquals(TextItem.Alignment.RIGHT, text.getAlignment());
        assertEquals(Color.RED, text.getColour());
        assertEquals("Serif", text.getFontName());
        assertEquals(40f, text.getTextSize(), 0f);

        clickMenuItem(activity, R.string.button_undo);
        assertEquals(23f, text.getTextSize(), 0f);
        assertEquals("Serif", text.getFontName());
        clickMenuItem(activity, R.string.button_undo);
        clickMenuItem(activity, R.string.button_undo);
        clickMenuItem(activity, R.string.button_undo);
        assertEquals("Default", text.getFontName());
        assertEquals(TextItem.Alignment.LEFT, text.getAlignment());
        assertEquals(Color.BLACK, text.getColour());
        clickMenuItem(activity, R.string.button_redo);
        assertEquals(TextItem.Alignment.RIGHT, text.getAlignment());
    }

    @Test
    public void theBackgroundPickerPreviewsAndASelectionIsUndoable() throws Exception {
        open(newCanvas(canvasRepository));
        Canvas model = activity.model;
        int original = model.getBackgroundColour();
        BackgroundColourPickerToolbar picker = new BackgroundColourPickerToolbar();

        post(picker.new BackgroundColourPickerPreview(Color.RED));
        assertEquals(Color.RED, model.getBackgroundColour());
        post(picker.new ColourPickerClosing());
        assertEquals(original, model.getBackgroundColour());

        post(picker.new BackgroundColourPickerPreview(Color.RED));
        post(picker.new BackgroundColourPickerSelect(Color.BLUE));
        post(picker.new ColourPickerClosing());
        assertEquals(Color.BLUE, model.getBackgroundColour());
        clickMenuItem(activity, R.string.button_undo);
        assertEquals(original, model.getBackgroundColour());
        assertFalse(clickMenuItem(activity, R.string.button_undo));
        clickMenuItem(activity, R.string.button_redo);
        assertEquals(Color.BLUE, model.getBackgroundColour());
    }

    @Test
    public void aPickedColourIsAddedOrReplacesTheChosenChip() throws Exception {
        Canvas canvas = newCanvas(canvasRepository);
        canvas.add(canvas.newColourItem(1, "modern"));
        open(canvas);
        Canvas model = activity.model;
        ColourItem chip = (ColourItem) model.getTopmostItem();

        post(new AddColourToolbar.AddColourFromPaletteEvent("modern"));
        IntentForResult palette = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MainPaletteDialog.createIntent(app, "modern").toUri(0), palette.intent.toUri(0));
        // The palette's search button: the search answers the same request.
        shadowOf(activity).receiveResult(palette.intent, Extras.START_SEARCH_RESULT, new Intent());
        IntentForResult search = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SearchDialog.class.getName(), search.intent.getComponent().getClassName());
        assertEquals(CanvasActivity.REQUEST_ADD_COLOUR, search.requestCode);
        shadowOf(activity).receiveResult(search.intent, Activity.RESULT_OK,
                new Intent().putExtra(Extras.COLOUR_ID, 5).putExtra(Extras.PALETTE_ID, "heritage"));
        idle();
        ColourItem added = (ColourItem) model.getTopmostItem();
        assertEquals(5, added.getPaintColourId());
        assertEquals("heritage", added.getPaletteId());
        assertSame(added, activity.canvasFragment.getSelectedItem());

        post(new ColourPropertiesToolbar.ReplaceColourEvent(chip));
        IntentForResult replace = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MainPaletteDialog.createIntent(app, "modern", 1).toUri(0), replace.intent.toUri(0));
        assertEquals(CanvasActivity.REQUEST_REPLACE_COLOUR, replace.requestCode);
        shadowOf(activity).receiveResult(replace.intent, Activity.RESULT_OK,
                new Intent().putExtra(Extras.COLOUR_ID, 7).putExtra(Extras.PALETTE_ID, "modern"));
        idle();
        assertEquals(7, chip.getPaintColourId());
        clickMenuItem(activity, R.string.button_undo);
        assertEquals(1, chip.getPaintColourId());
        assertEquals(2, model.getCanvasItems().size());
    }

    @Test
    public void toolbarEventsOpenTheirDialogs() throws Exception {
        Canvas canvas = newCanvas(canvasRepository);
        canvas.add(canvas.newColourItem(3, "modern"));
        open(canvas);
        activity.canvasFragment.selectItem(activity.model.getTopmostItem());

        Object[] events = {new AddColourToolbar.AddColourFromCameraEvent(),
                new AddColourToolbar.AddColourFromGalleryEvent(), new AddColourToolbar.ConnectWithCapsureEvent(),
                new ColourPropertiesToolbar.CoordinatingColoursEvent(),
                new AddPhotoToolbar.AddPhotoFromInspirationGalleryEvent()};
        Intent[] expected = {ColourFromPhotoDialog.createIntentForCamera(app),
                ColourFromPhotoDialog.createIntentForGallery(app), CapsureColoursListActivity.createIntent(app),
                CoordinatingColoursDialog.createIntent(app, 3, "modern"), InspirationGalleryDialog.createIntent(app)};
        for (int i = 0; i < events.length; i++) {
            post(events[i]);
            IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(expected[i].toUri(0), started.intent.toUri(0));
            if (i < 4) assertEquals(CanvasActivity.REQUEST_ADD_COLOUR, started.requestCode);
        }
    }

    @Test
    public void orderingSamplesNeedsAColourOnTheCanvas() throws Exception {
        open(newCanvas(canvasRepository));
        clickMenuItem(activity, R.string.action_order_samples);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.alert_title_order_samples_no_colours), shadowOf(alert).getTitle());
        assertEquals(app.getString(R.string.alert_message_order_samples_no_colours), shadowOf(alert).getMessage());
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.model.add(activity.model.newColourItem(2, "modern"));
        clickMenuItem(activity, R.string.action_order_samples);
        assertEquals(OrderSamplesDialog.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
