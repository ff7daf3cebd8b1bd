package com.norsazo.newton.canvas.toolbars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.norsazo.newton.R;
import com.norsazo.newton.canvas.model.Canvas;
import com.norsazo.newton.canvas.model.CanvasItem;
import com.norsazo.newton.canvas.model.PhotoItem;
import com.squareup.otto.Subscribe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The manager slides the toolbars in and out of a host's toolbar frame with their animators:
 * open, overlay, close the overlay, swap to the other side, close all.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h1280dp")
public class ToolbarManagerTest {
    private BackgroundColourPickerToolbar.BackgroundColourPickerSelect selected;

    @Subscribe
    public void onSelect(BackgroundColourPickerToolbar.BackgroundColourPickerSelect event) {
        selected = event;
    }

    @Test
    public void showsToolbarsWithTheirAnimations() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final Canvas canvas = ToolbarsTest.newCanvas(activity);
        float width = activity.getResources().getDimension(R.dimen.toolbar_width);

        // The host's layout: a frame on the right of the root.
        RelativeLayout root = new RelativeLayout(activity);
        final FrameLayout frame = new FrameLayout(activity);
        frame.setId(R.id.toolbar_frame);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) width, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        root.addView(frame, params);
        activity.setContentView(root);
        ToolbarsTest.idle();

        ToolbarManager manager = new ToolbarManager(activity.getResources());
        manager.initialize(activity.getFragmentManager(), root, frame, ToolbarFragment.NONE);
        // Every item sits at the right edge, so an item's toolbar goes to the left.
        final int rootWidth = root.getWidth();
        manager.setListener(new ToolbarManager.ViewPositionListener() {
            @Override
            public Rect getItemViewPosition(CanvasItem item) {
                return new Rect(rootWidth - 100, 0, rootWidth, 100);
            }
        });

        ProjectPropertiesToolbar project = new ProjectPropertiesToolbar();
        project.setCanvasModel(canvas);
        manager.requestToolbar(project);
        // It enters from the right edge.
        activity.getFragmentManager().executePendingTransactions();
        assertEquals(width, project.getView().getTranslationX(), 0f);
        ToolbarsTest.idle();
        assertEquals(0f, project.getView().getTranslationX(), 0f);

        // The background picker lies over the project toolbar; the host applies what it selects.
        BackgroundColourPickerToolbar picker = new BackgroundColourPickerToolbar();
        picker.setInitialColour(Color.BLUE);
        manager.requestToolbar(picker);
        ToolbarsTest.idle();
        assertSame(frame, picker.getView().getParent());
        picker.bus.register(this);
        ToolbarsTest.touch(picker.getView().findViewById(R.id.value_bar), MotionEvent.ACTION_UP);
        canvas.setBackgroundColour(selected.colour);
        manager.requestToolbar(ToolbarFragment.PREVIOUS);
        ToolbarsTest.idle();
        assertNull(picker.getView());
        assertSame(project, manager.getCurrentToolbar());
        Spinner background = (Spinner) project.getView().findViewById(R.id.choose_background_spinner);
        assertEquals(selected.colour, ((SpinnerColour) background.getSelectedItem()).getColour());

        // A photo's toolbar takes the project toolbar's place, on the left.
        PhotoItem photo = canvas.newPhotoItem("photo-1", 300, 200, Canvas.PhotoType.NORMAL);
        canvas.add(photo);
        PhotoPropertiesToolbar photoToolbar = new PhotoPropertiesToolbar();
        photoToolbar.setItem(photo);
        manager.requestToolbar(photoToolbar);
        ToolbarsTest.idle();
        assertNull(project.getView());
        assertEquals(0f, photoToolbar.getView().getTranslationX(), 0f);
        assertEquals(RelativeLayout.TRUE, ((RelativeLayout.LayoutParams) frame.getLayoutParams()).getRules()[RelativeLayout.ALIGN_PARENT_LEFT]);

        manager.requestToolbar(ToolbarFragment.NONE);
        ToolbarsTest.idle();
        assertFalse(manager.isToolbarVisible());
        assertEquals(0, frame.getChildCount());
    }
}
