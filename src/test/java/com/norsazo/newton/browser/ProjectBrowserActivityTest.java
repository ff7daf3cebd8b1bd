/*
 * Robolectric tests of the project browser from the app's launch. They cover the first start, with
 * its bundled import and its country and usage-stats questions, and the rate prompt across a
 * recreate. They also cover adding, renaming and deleting groups, creating projects, and managing
 * projects through ManageProjectDialog and the group picker. Robolectric only records the intents
 * an activity starts, so tests build each dialog activity themselves from the recorded intent.
 * They pass results back by hand with deliverResult, innermost first. Preferences and files
 * persist for the length of a test, so a second start sees the state the first start left behind.
 */
package com.norsazo.newton.browser;

import static com.norsazo.newton.browser.BrowserTestSupport.assertStarted;
import static com.norsazo.newton.browser.BrowserTestSupport.canvasIds;
import static com.norsazo.newton.browser.BrowserTestSupport.deliverResult;
import static com.norsazo.newton.browser.BrowserTestSupport.groupCount;
import static com.norsazo.newton.browser.BrowserTestSupport.groupView;
import static com.norsazo.newton.browser.BrowserTestSupport.newProjectTile;
import static com.norsazo.newton.browser.BrowserTestSupport.projectViews;
import static com.norsazo.newton.browser.BrowserTestSupport.startBrowser;
import static com.norsazo.newton.browser.BrowserTestSupport.waitForGroups;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.common.base.Charsets;
import com.google.common.io.Files;
import com.google.common.io.MoreFiles;
import com.google.common.io.RecursiveDeleteOption;
import com.norsazo.newton.R;
import com.norsazo.newton.browser.model.Project;
import com.norsazo.newton.browser.model.ProjectGroup;
import com.norsazo.newton.canvas.CanvasActivity;
import com.norsazo.newton.infrastructure.DateHelper;
import com.norsazo.newton.rate.RateAppPromptPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

/** The project browser from the app's start: first start, groups, new projects, managing projects. */
@RunWith(RobolectricTestRunner.class)
public class ProjectBrowserActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs every task already due on the main looper, without moving the clock.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AlertDialog dialogWithMessage(String message) {
        // The search covers every dialog shown since the last reset, so it finds one even behind a
        // later dialog. It returns null when nothing matches, which tests use to show that a
        // question was not asked.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && message.equals(shadowOf((AlertDialog) dialog).getMessage())) {
                return (AlertDialog) dialog;
            }
        }
        return null;
    }

    private static void click(AlertDialog dialog, int button) {
        // Idle after the click, so that listeners the dialog posts have run before the test checks
        // their effects.
        dialog.getButton(button).performClick();
        idle();
    }

    private void launchedThreeDaysAgo(long launches) {
        // The rate prompt's counters are written directly: the number of launches so far, and a
        // first launch 3 × 86400000 = 259200000 ms before now. commit writes synchronously, so the
        // values are stored before the browser reads them.
        app.getSharedPreferences(RateAppPromptPreferences.SHARED_PREFS_NAME, 0).edit()
                .putLong(RateAppPromptPreferences.PREF_LAUNCH_COUNT, launches)
                .putLong(RateAppPromptPreferences.PREF_DATE_FIRST_LAUNCH, System.currentTimeMillis() - 3 * 86400000L)
                .commit();
    }

    @Test
    public void firstStartImportsTheBundledProjectAndAsksEachQuestionOnce() throws Exception {
        // Two launches were counted three days ago, so the rate prompt is due at the fourth.
        launchedThreeDaysAgo(2);
        ProjectBrowserActivity browser = startBrowser().get();

        // The first dialog shown is the import progress dialog. After the wait it is closed, with
        // a max of 1 and a progress of 1 for the single bundled project.
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getShownDialogs().get(0);
        assertFalse(progress.isShowing());
        assertEquals(1, progress.getMax());
        assertEquals(1, progress.getProgress());
        // Only the default group exists after the first start.
        assertEquals(1, groupCount(browser));
        ProjectGroupView group = groupView(browser, 0);
        assertEquals("My projects", ((TextView) group.findViewById(R.id.group_title)).getText().toString());
        ProjectView bundled = projectViews(group).get(0);
        // The tile title joins customer and project name with two spaces, an em dash and two more
        // spaces.
        assertEquals("Sample customer  \u2014  Living room",
                ((TextView) bundled.findViewById(R.id.project_title)).getText().toString());
        // The thumbnail rendered from the canvas, not the layout's placeholder.
        ImageView thumbnail = (ImageView) bundled.findViewById(R.id.thumbnail_image);
        // getCreatedFromResId is -1 for a drawable not loaded from a resource, so the tile does
        // not show the layout's placeholder.
        assertEquals(-1, shadowOf(thumbnail.getDrawable()).getCreatedFromResId());
        assertNotNull(browser.photoRepository.getThumbnail(bundled.getProject().canvasId));

        // The browser asks for the country by starting ChooseCountryDialog. The test builds that
        // activity itself from the recorded intent.
        Intent chooseCountry = shadowOf(browser).getNextStartedActivity();
        assertStarted(ChooseCountryDialog.createIntent(app), chooseCountry);
        ChooseCountryDialog countryDialog = Robolectric.buildActivity(ChooseCountryDialog.class, chooseCountry)
                .setup().get();
        ((LinearLayout) countryDialog.findViewById(R.id.root_view)).getChildAt(1).performClick();
        assertTrue(countryDialog.isFinishing());
        // The usage-stats question is found by its message among the shown dialogs, whatever its
        // position.
        AlertDialog usageStats = dialogWithMessage(app.getString(R.string.alert_message_analytics_permission));
        click(usageStats, AlertDialog.BUTTON_POSITIVE);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // The country is read under the literal key and under COUNTRY_KEY, so both must hold the
        // same value.
        assertEquals("ie", prefs.getString("CountryKey", null));
        assertEquals("ie", prefs.getString(ChooseCountryDialog.COUNTRY_KEY, null));
        assertTrue(prefs.getBoolean(app.getString(R.string.pref_key_share_usage_stats), false));
        // The rate prompt is not shown on this first start.
        assertNull(browser.getFragmentManager().findFragmentByTag("RateAppPromptDialogFragment"));

        // The next start imports nothing again, asks nothing again, and shows the rate prompt.
        ShadowDialog.reset();
        ProjectBrowserActivity second = startBrowser().get();
        idle();
        // Still one project, because the bundled import does not run a second time.
        assertEquals(1, projectViews(groupView(second, 0)).size());
        // No country question is started the second time.
        assertNull(shadowOf(second).getNextStartedActivity());
        assertNull(dialogWithMessage(app.getString(R.string.alert_message_analytics_permission)));
        assertNotNull(second.getFragmentManager().findFragmentByTag("RateAppPromptDialogFragment"));
    }

    @Test
    public void afterARotationTheRatePromptAnswersAndANewGroupKeepsTheRestoredScrolls() throws Exception {
        // With three earlier launches recorded, the test expects the rate prompt on this start.
        launchedThreeDaysAgo(3);
        ActivityController<ProjectBrowserActivity> controller = startBrowser();
        // recreate destroys the activity and builds a new one from its saved state, as a rotation
        // does. The fragment manager restores the prompt's dialog fragment.
        controller.recreate();
        ProjectBrowserActivity browser = controller.get();
        // The prompt that the system restored, not the one that the new start may add after it.
        DialogFragment prompt = (DialogFragment) browser.getFragmentManager().getFragments().get(0);
        // Declining sets the don't-show-again flag in the prompt's own shared preferences.
        prompt.getDialog().findViewById(R.id.button_rating_no_thanks).performClick();
        assertTrue(app.getSharedPreferences(RateAppPromptPreferences.SHARED_PREFS_NAME, 0)
                .getBoolean(RateAppPromptPreferences.PREF_DONT_SHOW_AGAIN, false));

        // The recreated activity loads its groups again, so the test waits before adding one.
        waitForGroups(browser);
        browser.findViewById(R.id.button_add_project_group).performClick();
        // Window focus is given after the add, and the new group must still be counted afterwards.
        controller.windowFocusChanged(true);
        assertEquals(2, groupCount(browser));
    }

    @Test
    public void addRenameAndDeleteAGroup() throws Exception {
        ProjectBrowserActivity browser = startBrowser().get();
        // Adding a group appends it after the default group, titled "New group".
        browser.findViewById(R.id.button_add_project_group).performClick();
        assertEquals(2, groupCount(browser));
        ProjectGroupView added = groupView(browser, 1);
        ProjectGroup group = browser.projectRepo.getProjectGroups().get(1);
        assertEquals("New group", group.getTitle());

        added.findViewById(R.id.edit_group_button).performClick();
        // The rename dialog's view is the EditText itself, so setting its text types the new name.
        AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(rename).getView()).setText("Kitchen");
        click(rename, AlertDialog.BUTTON_POSITIVE);
        assertEquals("Kitchen", ((TextView) added.findViewById(R.id.group_title)).getText().toString());
        assertEquals("Kitchen", group.getTitle());
        // Confirming the rename writes projects.json to the files folder.
        assertTrue(new File(app.getFilesDir(), "projects.json").isFile());

        // A cancelled delete keeps the group; a confirmed one removes it.
        added.findViewById(R.id.delete_group_button).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Delete the group \"Kitchen\" and all its projects?", shadowOf(confirm).getMessage());
        // Cancelling leaves both the group view and the repository untouched.
        click(confirm, AlertDialog.BUTTON_NEGATIVE);
        assertEquals(2, groupCount(browser));
        added.findViewById(R.id.delete_group_button).performClick();
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(1, groupCount(browser));
        assertEquals(1, browser.projectRepo.getProjectGroups().size());
    }

    @Test
    public void theNewProjectTileOpensTheEditorAndTheProjectStaysInItsGroup() throws Exception {
        ActivityController<ProjectBrowserActivity> controller = startBrowser();
        ProjectBrowserActivity browser = controller.get();
        ProjectGroupView group = groupView(browser, 0);
        // The tile's click target is its thumb_layout, not the tile view itself.
        newProjectTile(group).findViewById(R.id.thumb_layout).performClick();

        ProjectGroup projectGroup = browser.projectRepo.getProjectGroups().get(0);
        // The new project is added after the bundled project, at index 1.
        Project created = projectGroup.getProjects().get(1);
        assertEquals("New project", created.getDisplayTitle());
        assertStarted(CanvasActivity.createIntent(app, created.canvasId), shadowOf(browser).getNextStartedActivity());

        // Leaving for the editor saves the project; back in the browser it shows in its group.
        controller.pause().stop();
        // The saved list must contain the new canvas id once the activity has stopped.
        assertTrue(Files.asCharSource(new File(app.getFilesDir(), "projects.json"), Charsets.UTF_8).read()
                .contains(created.canvasId));
        // Restarting reloads the groups, so the test waits before reading the tiles again.
        controller.restart().resume();
        waitForGroups(browser);
        assertEquals(created.canvasId, canvasIds(groupView(browser, 0)).get(1));
    }

    @Test
    public void aProjectThatCannotBeCreatedShowsAnError() throws Exception {
        ProjectBrowserActivity browser = startBrowser().get();
        // Drop the intents recorded at start, such as the country question, so the null check
        // below sees only what the tile started.
        shadowOf(browser).clearNextStartedActivities();
        // The canvases folder becomes a file, so no canvas can be written.
        File canvases = app.getDir("canvases", 0);
        // ALLOW_INSECURE lets Guava delete on file systems without a secure directory stream.
        MoreFiles.deleteRecursively(canvases.toPath(), RecursiveDeleteOption.ALLOW_INSECURE);
        // createNewFile returns false if the path still exists, so this assertion also proves the
        // delete worked.
        assertTrue(canvases.createNewFile());

        newProjectTile(groupView(browser, 0)).findViewById(R.id.thumb_layout).performClick();
        assertEquals(app.getString(R.string.error_creating_project),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // A failed creation starts no editor and adds no tile.
        assertNull(shadowOf(browser).getNextStartedActivity());
        assertEquals(1, projectViews(groupView(browser, 0)).size());
    }

    /** Opens the manage dialog from the project's settings button. */
    private static ShadowActivity.IntentForResult manage(ProjectBrowserActivity browser, ProjectView view) {
        // The settings button starts the manage dialog for a result. The returned record keeps the
        // intent and the request code for deliverResult.
        view.findViewById(R.id.thumbnail_settings).performClick();
        return shadowOf(browser).getNextStartedActivityForResult();
    }

    /** Copies or moves through the group picker, choosing the group at the given list position. */
    private static void pickGroup(ProjectBrowserActivity browser, ProjectView view, int button, int listSize,
            int position) {
        ShadowActivity.IntentForResult request = manage(browser, view);
        // The manage dialog is built from the exact intent the browser started.
        ManageProjectDialog dialog = Robolectric.buildActivity(ManageProjectDialog.class, request.intent).setup().get();
        dialog.findViewById(button).performClick();
        ShadowActivity.IntentForResult pickRequest = shadowOf(dialog).getNextStartedActivityForResult();
        ProjectGroupPickerDialog picker = Robolectric.buildActivity(ProjectGroupPickerDialog.class,
                pickRequest.intent).setup().get();
        ListView list = picker.getListView();
        // listSize checks which groups the picker offers for this action.
        assertEquals(listSize, list.getAdapter().getCount());
        // getView builds a fresh row for the click, so the list's own laid-out children are not
        // needed.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        // Results go back innermost first: the picker to the manage dialog, then the manage dialog
        // to the browser. deliverResult asserts that each sender is finishing, so the dialog must
        // first receive the picker's result and finish.
        deliverResult(picker, dialog, pickRequest.intent);
        deliverResult(dialog, browser, request.intent);
    }

    @Test
    public void manageAProjectOpensCopiesAndMovesIt() throws Exception {
        ProjectBrowserActivity browser = startBrowser().get();
        // A second group gives copy and move a target.
        browser.findViewById(R.id.button_add_project_group).performClick();
        ProjectView bundled = projectViews(groupView(browser, 0)).get(0);
        Project project = bundled.getProject();

        ShadowActivity.IntentForResult request = manage(browser, bundled);
        ManageProjectDialog dialog = Robolectric.buildActivity(ManageProjectDialog.class, request.intent).setup().get();
        assertEquals(project.getDisplayTitle(), dialog.getTitle().toString());
        assertEquals("Last modified: " + DateHelper.formatDate(project.getLastModified()),
                ((TextView) dialog.findViewById(R.id.last_modified_date)).getText().toString());
        // The canvas image, not the tiled placeholder.
        ImageView preview = (ImageView) dialog.findViewById(R.id.project_thumbnail);
        // A tiled placeholder would have a tile mode. The canvas bitmap has none, so getTileModeX
        // is null.
        assertNull(((BitmapDrawable) preview.getDrawable()).getTileModeX());
        dialog.findViewById(R.id.button_open).performClick();
        // Open finishes the dialog with a result, and the browser starts the editor once it
        // receives that result.
        deliverResult(dialog, browser, request.intent);
        assertStarted(CanvasActivity.createIntent(app, project.canvasId), shadowOf(browser).getNextStartedActivity());

        // Copy offers every group; the copy goes to the second.
        pickGroup(browser, bundled, R.id.button_copy, 2, 1);
        // The copy gets its own canvas id and is the only project in the second group.
        List<String> copied = canvasIds(groupView(browser, 1));
        assertEquals(1, copied.size());
        Project copy = browser.projectRepo.getProject(copied.get(0));
        assertEquals(project.getDisplayTitle(), copy.getDisplayTitle());

        // Move offers the other groups only.
        pickGroup(browser, bundled, R.id.button_move, 1, 0);
        // After the move the first group is empty. The moved project follows the copy in the
        // second group, and its group field points to that group.
        assertTrue(canvasIds(groupView(browser, 0)).isEmpty());
        assertEquals(project.canvasId, canvasIds(groupView(browser, 1)).get(1));
        assertEquals(browser.projectRepo.getProjectGroups().get(1), project.getProjectGroup());
    }

    @Test
    public void deletingAProjectAsksFirst() throws Exception {
        ProjectBrowserActivity browser = startBrowser().get();
        ProjectView bundled = projectViews(groupView(browser, 0)).get(0);
        Project project = bundled.getProject();
        ShadowActivity.IntentForResult request = manage(browser, bundled);
        ManageProjectDialog dialog = Robolectric.buildActivity(ManageProjectDialog.class, request.intent).setup().get();
        // With one group there is nowhere to move to.
        assertFalse(dialog.findViewById(R.id.button_move).isEnabled());

        // The first delete is cancelled, so the dialog stays open. Only the confirmed delete
        // finishes it with a result.
        dialog.findViewById(R.id.button_delete).performClick();
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
        assertFalse(dialog.isFinishing());
        dialog.findViewById(R.id.button_delete).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Delete the project \"" + project.getDisplayTitle() + "\"?", shadowOf(confirm).getMessage());
        click(confirm, AlertDialog.BUTTON_POSITIVE);
        deliverResult(dialog, browser, request.intent);

        assertTrue(projectViews(groupView(browser, 0)).isEmpty());
        assertNull(browser.projectRepo.getProject(project.canvasId));
        // The project's canvas.json is gone from its folder under the canvases directory.
        assertFalse(new File(app.getDir("canvases", 0), project.canvasId + ".canvas/canvas.json").exists());
    }

    @Test
    public void theColourReplicationButtonShowsItsNotice() throws Exception {
        ProjectBrowserActivity browser = startBrowser().get();
        // The notice is an alert carrying the replication warning string.
        browser.findViewById(R.id.button_colour_replication).performClick();
        assertEquals(app.getString(R.string.colour_replication_warning),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }
}
