package com.norsazo.newton.canvas.toolbars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.norsazo.base.JsonFileAccess;
import com.norsazo.newton.R;
import com.norsazo.newton.canvas.model.Canvas;
import com.norsazo.newton.canvas.model.CanvasItem;
import com.norsazo.newton.canvas.model.CanvasRepository;
import com.norsazo.newton.canvas.model.PhotoItem;
import com.norsazo.newton.infrastructure.AndroidAssetsAccessor;
import com.norsazo.newton.infrastructure.FilesystemCanvasImageRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * The manager slides the toolbars in and out of a host's toolbar frame with their animators:
 * open, overlay, close the overlay, swap to the other side, close all.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h1280dp")
public class ToolbarManagerTest {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void showsToolbarsWithTheirAnimations() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Without a bus and a sharing service: the toolbars need only the model.
        Canvas canvas = new CanvasRepository(activity.getApplication(), null,
                new JsonFileAccess(new AndroidAssetsAccessor(activity, "json/")), null,
                new FilesystemCanvasImageRepository(activity)).createNewCanvas();
        canvas.initializeDimensions(1024, 768);
        float width = activity.getResources().getDimension(R.dimen.toolbar_width);

        // The host's layout: a frame on the right of the root.
        RelativeLayout root = new RelativeLayout(activity);
        final FrameLayout frame = new FrameLayout(activity);
        frame.setId(R.id.toolbar_frame);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) width, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        root.addView(frame, params);
        activity.setContentView(root);
        idle();

        ToolbarManager manager = new ToolbarManager(activity.getResources());
        manager.initialize(activity.getFragmentManager(), root, frame, ToolbarFragment.NONE);
        // Every item sits at the right edge, so an item's toolbar goes to the left.
        final int rootWidth = root.getWidth();
        ToolbarManager.ViewPositionListener positions = new ToolbarManager.ViewPositionListener() {
            @Override
            public Rect getItemViewPosition(CanvasItem item) {
                return new Rect(rootWidth - 100, 0, rootWidth, 100);
            }
        };
        manager.setListener(positions);

        ProjectPropertiesToolbar project = new ProjectPropertiesToolbar();
        project.setCanvasModel(canvas);
        manager.requestToolbar(project);
        // It enters from the right edge.
        activity.getFragmentManager().executePendingTransactions();
        assertEquals(width, project.getView().getTranslationX(), 0f);
        idle();
        assertEquals(0f, project.getView().getTranslationX(), 0f);

        // The background picker lies over the project toolbar, in the same frame.
        BackgroundColourPickerToolbar picker = new BackgroundColourPickerToolbar();
        manager.requestToolbar(picker);
        idle();
        assertSame(frame, picker.getView().getParent());
        manager.requestToolbar(ToolbarFragment.PREVIOUS);
        idle();
        assertNull(picker.getView());
        assertSame(project, manager.getCurrentToolbar());

        // A photo's toolbar takes the project toolbar's place, on the left.
        PhotoItem photo = canvas.newPhotoItem("photo-1", 300, 200, Canvas.PhotoType.NORMAL);
        canvas.add(photo);
        PhotoPropertiesToolbar photoToolbar = new PhotoPropertiesToolbar();
        photoToolbar.setItem(photo);
        manager.requestToolbar(photoToolbar);
        idle();
        assertNull(project.getView());
        assertEquals(0f, photoToolbar.getView().getTranslationX(), 0f);
        assertEquals(RelativeLayout.TRUE, ((RelativeLayout.LayoutParams) frame.getLayoutParams()).getRules()[RelativeLayout.ALIGN_PARENT_LEFT]);

        manager.requestToolbar(ToolbarFragment.NONE);
        idle();
        assertFalse(manager.isToolbarVisible());
        assertEquals(0, frame.getChildCount());

        // A host that starts with a toolbar shown closes it, all or the current one, before opening any.
        for (ToolbarFragment request : new ToolbarFragment[]{ToolbarFragment.NONE, ToolbarFragment.PREVIOUS}) {
            ProjectPropertiesToolbar initial = new ProjectPropertiesToolbar();
            initial.setCanvasModel(canvas);
            activity.getFragmentManager().beginTransaction().add(frame.getId(), initial).commit();
            idle();
            ToolbarManager host = new ToolbarManager(activity.getResources());
            host.initialize(activity.getFragmentManager(), root, frame, initial);
            host.setListener(positions);
            host.requestToolbar(request);
            idle();
            assertFalse(host.isToolbarVisible());
            assertEquals(0, frame.getChildCount());
        }
    }
}
