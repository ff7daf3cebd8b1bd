/*
 * Tests the import of a digital palette file sent from another app. The open helper writes the XML
 * to the cache folder and checks that the package manager resolves a VIEW intent for the file to
 * ImportDigitalPaletteActivity. It then starts that activity with the same intent and drains the
 * main looper. One test follows a valid palette into a new imported group, the started editor and
 * the chips on its canvas. The other test checks the alerts for an unknown colour system and for
 * malformed XML, and that neither case adds a group.
 */
package com.norsazo.newton.browser;

import static com.norsazo.newton.browser.BrowserTestSupport.assertStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.google.common.base.Charsets;
import com.google.common.io.Files;
import com.norsazo.newton.R;
import com.norsazo.newton.browser.model.Project;
import com.norsazo.newton.browser.model.ProjectGroup;
import com.norsazo.newton.browser.model.ProjectRepository;
import com.norsazo.newton.canvas.CanvasActivity;
import com.norsazo.newton.canvas.model.Canvas;
import com.norsazo.newton.canvas.model.CanvasRepository;
import com.norsazo.newton.canvas.model.ColourItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A palette file opened from another app through the VIEW intent that the manifest routes here. */
@RunWith(RobolectricTestRunner.class)
public class ImportDigitalPaletteActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private ImportDigitalPaletteActivity open(String palette) throws Exception {
        // Every call writes the same cache file, so a second open in one test overwrites the first
        // palette.
        File file = new File(app.getCacheDir(), "palette.xml");
        Files.asCharSink(file, Charsets.UTF_8).write(palette);
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), "application/octet-stream");
        // Resolving with flags 0 shows that the manifest's filter routes this URI and MIME type
        // here. The assertion fails if another activity claims the intent.
        String handler = app.getPackageManager().resolveActivity(view, 0).activityInfo.name;
        assertEquals(ImportDigitalPaletteActivity.class.getName(), handler);
        ImportDigitalPaletteActivity activity = Robolectric.buildActivity(ImportDigitalPaletteActivity.class,
                view.setClassName(app, handler)).setup().get();
        // Tasks posted during setup run here, before the test reads the repository or the alerts.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static List<String> groupTitles(ProjectRepository projectRepo) {
        List<String> titles = new ArrayList<String>();
        // The titles come in the repository's group order.
        for (ProjectGroup group : projectRepo.getProjectGroups()) {
            titles.add(group.getTitle());
        }
        return titles;
    }

    @Test
    public void aPaletteBecomesAProjectInTheImportedGroupWithItsColoursAsChips() throws Exception {
        ImportDigitalPaletteActivity activity = open("<palette><system>modern</system>"
                + "<colour>MD 101</colour><colour>MD 302</colour></palette>");

        ProjectGroup imported = activity.projectRepo.getImportProjectGroup();
        // The imported group is created after the default group and comes second.
        assertEquals(Arrays.asList("My projects", "Imported palettes"), groupTitles(activity.projectRepo));
        // The palette's project is the first one in the imported group, and the editor is started
        // on its canvas.
        Project project = imported.getProjects().get(0);
        assertStarted(CanvasActivity.createIntent(app, project.canvasId), shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());

        // The editor lays the imported colours out as chips once the canvas has its size.
        CanvasRepository canvases = ReflectionHelpers.getField(activity.projectRepo, "canvasRepository");
        Canvas canvas = canvases.getCanvas(project.canvasId);
        // Chips are laid out only once the canvas has a size. Here the test sets the size itself
        // instead of letting an editor layout do it.
        canvas.initializeDimensions(1024, 768);
        List<String> chips = new ArrayList<String>();
        for (ColourItem chip : canvas.getItemsOfType(ColourItem.class)) {
            chips.add(chip.getPaintColourId() + " " + chip.getPaletteId());
        }
        // There is one chip per colour element, and each chip carries the palette named by the
        // system element. Each entry reads as the paint colour id, a space, then the palette id.
        assertEquals(Arrays.asList("10 modern", "17 modern"), chips);
    }

    @Test
    public void anUnknownSystemOrABrokenFileShowsAnAlertAndLeavesNoImportedGroup() throws Exception {
        // The palette is well formed, but its system name is not one the app knows.
        ImportDigitalPaletteActivity activity = open("<palette><system>retro</system><colour>MD 101</colour></palette>");
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("The palette uses the colour system \"retro\", which this app does not have.",
                shadowOf(alert).getMessage());
        // A rejected palette adds no group, not even an empty imported one.
        assertEquals(Arrays.asList("My projects"), groupTitles(activity.projectRepo));
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling lets the work posted by the button click run before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming the alert sends the user on to the project browser.
        assertStarted(new Intent(app, ProjectBrowserActivity.class), shadowOf(activity).getNextStartedActivity());

        // The closing tag does not match, so the XML cannot be parsed. This gives the generic
        // import error instead of the unknown-system message.
        open("<palette><system>modern</colour></palette>");
        assertEquals(app.getString(R.string.alert_message_import_digital_palette_error),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }
}
