/*
 * Helpers shared by the browser tests. They start the project browser with a MAIN intent, as the
 * launcher does, and wait on the main looper until the loading overlay is gone and at least one
 * group view is laid out. They then reach into the group layout for group views, project tiles and
 * canvas ids. The group and tile lookups index children without checks, so they rely on
 * waitForGroups having returned first. assertStarted and deliverResult let a test follow an
 * activity it started and hand back the result that activity finished with.
 */
package com.norsazo.newton.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.norsazo.newton.R;
import com.norsazo.newton.canvas.dialogs.MainLooperWait;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** Starts the browser as the launcher does and finds its views. */
public final class BrowserTestSupport {
    /**
     * No instances; every member is static.
     */
    private BrowserTestSupport() {
    }

    /** Starts the browser and waits until the bundled projects are imported and the groups shown. */
    public static ActivityController<ProjectBrowserActivity> startBrowser() throws Exception {
        // setup() runs create, start, resume and visible, so the bundled import has already begun
        // when the wait starts.
        final ActivityController<ProjectBrowserActivity> controller = Robolectric.buildActivity(
                ProjectBrowserActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        waitForGroups(controller.get());
        return controller;
    }

    static void waitForGroups(final Activity browser) throws Exception {
        // Both conditions are needed. The overlay could be hidden before any group is added, and
        // groups could exist while the overlay still shows.
        MainLooperWait.until(() -> browser.findViewById(R.id.loading_overlay).getVisibility() == View.GONE
                && ((ViewGroup) browser.findViewById(R.id.project_group_layout)).getChildCount() > 0);
    }

    static ProjectGroupView groupView(Activity browser, int index) {
        // Index 0 is the top group. An index past the last child makes getChildAt return null, so
        // the result is null rather than an exception.
        return (ProjectGroupView) ((ViewGroup) browser.findViewById(R.id.project_group_layout)).getChildAt(index);
    }

    static int groupCount(Activity browser) {
        return ((ViewGroup) browser.findViewById(R.id.project_group_layout)).getChildCount();
    }

    /** The project views of a group, without its "new project" tile, which comes last. */
    static List<ProjectView> projectViews(ProjectGroupView groupView) {
        LinearLayout thumbnails = (LinearLayout) groupView.findViewById(R.id.project_thumbnails);
        List<ProjectView> views = new ArrayList<ProjectView>();
        // The loop stops one short of the child count to leave out the trailing tile. A group
        // holding only the tile gives an empty list, and so does a layout with no children, where
        // the bound is -1.
        for (int i = 0; i < thumbnails.getChildCount() - 1; i++) {
            views.add((ProjectView) thumbnails.getChildAt(i));
        }
        return views;
    }

    static ProjectView newProjectTile(ProjectGroupView groupView) {
        LinearLayout thumbnails = (LinearLayout) groupView.findViewById(R.id.project_thumbnails);
        // The tile is always the last child. With no children this asks for index -1, which
        // getChildAt answers with null.
        return (ProjectView) thumbnails.getChildAt(thumbnails.getChildCount() - 1);
    }

    static List<String> canvasIds(ProjectGroupView groupView) {
        List<String> ids = new ArrayList<String>();
        for (ProjectView view : projectViews(groupView)) {
            // The ids follow the tiles' order in the layout, so tests can check where a project
            // landed by its position.
            ids.add(view.getProject().canvasId);
        }
        return ids;
    }

    public static void assertStarted(Intent expected, Intent actual) {
        // Only the component and the expected intent's extras are compared, each value by equals
        // with its key as the failure message. The action, the data and any extras found only on
        // the actual intent are ignored. An expected intent with no extras checks the component
        // alone.
        assertEquals(expected.getComponent(), actual.getComponent());
        if (expected.getExtras() != null) {
            for (String key : expected.getExtras().keySet()) {
                assertEquals(key, expected.getExtras().get(key), actual.getExtras().get(key));
            }
        }
    }

    /** Hands the result that one activity finished with to the activity that started it. */
    static void deliverResult(Activity finished, Activity caller, Intent request) {
        // The finished activity must have called finish, so that its result code and intent are
        // final. The caller then receives them for the request intent as the system would deliver
        // them.
        assertTrue(finished.isFinishing());
        shadowOf(caller).receiveResult(request, shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
    }
}
