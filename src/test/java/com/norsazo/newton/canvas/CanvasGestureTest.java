/*
 * Robolectric tests that build synthetic multi-finger MotionEvents, dispatch them to the canvas
 * layout of an opened CanvasActivity, and then check the item model, the selection, the transform
 * overlay and undo/redo. Each test builds a canvas from the repository, opens it, and sends
 * touches with rising timestamps from one start time. Each gesture starts from the item state that
 * the previous gesture left, so the steps must stay in order.
 */
package com.norsazo.newton.canvas;

import static com.norsazo.newton.canvas.CanvasActivityTest.canvasLayout;
import static com.norsazo.newton.canvas.CanvasActivityTest.clickMenuItem;
import static com.norsazo.newton.canvas.CanvasActivityTest.idle;
import static com.norsazo.newton.canvas.CanvasActivityTest.newCanvas;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.norsazo.newton.NewtonApplication;
import com.norsazo.newton.R;
import com.norsazo.newton.canvas.model.Canvas;
import com.norsazo.newton.canvas.model.CanvasItem;
import com.norsazo.newton.canvas.model.CanvasRepository;
import com.norsazo.newton.canvas.model.TextItem;
import com.norsazo.newton.canvas.views.CanvasItemView;
import com.norsazo.newton.canvas.views.TransformControlsView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Touches on the canvas: select, drag, resize by a handle, rotate with two fingers, double tap to type. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h768dp")
public class CanvasGestureTest {
    private Application app;
    private CanvasRepository canvasRepository;
    private CanvasActivity activity;
    private ViewGroup layout;
    /**
     * Set by each ACTION_DOWN and reused as the down time of every later event, so that down,
     * moves and ups read as one gesture.
     */
    private long downTime;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // This activity is never shown; it exists only to receive injection so the test can reach
        // its repository.
        CanvasActivity graph = new CanvasActivity();
        ((NewtonApplication) app).inject(graph);
        canvasRepository = graph.canvasRepository;
    }

    private void open(Canvas canvas) throws Exception {
        activity = CanvasActivityTest.open(app, canvasRepository, canvas).get();
        // Every touch dispatches into this layout, so open must run before the first touch.
        layout = canvasLayout(activity);
    }

    /** Sends a touch to the canvas layout at the given time; xy holds x and y of each finger. */
    private void touch(int action, long time, float... xy) {
        if (action == MotionEvent.ACTION_DOWN) downTime = time;
        // Four floats give two fingers with pointer ids 0 and 1; an odd trailing value is dropped.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Meta state, button state, device, edge flags, source and flags are all zero; precision
        // is 1.
        MotionEvent event = MotionEvent.obtain(downTime, time, action, count, properties, coords, 0, 0, 1f, 1f, 0, 0, 0, 0);
        layout.dispatchTouchEvent(event);
        event.recycle();
        // Runs pending main-thread work so that the assertions after a touch see its effects.
        idle();
    }

    private TransformControlsView overlay() {
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i) instanceof TransformControlsView) return (TransformControlsView) layout.getChildAt(i);
        }
        // Reached when the layout has no controls child.
        throw new AssertionError("no transform controls");
    }

    private void undo() {
        clickMenuItem(activity, R.string.button_undo);
    }

    @Test
    public void anItemIsSelectedDraggedResizedByAHandleAndRotatedWithTwoFingers() throws Exception {
        Canvas canvas = newCanvas(canvasRepository);
        canvas.add(canvas.newColourItem(1, "modern"));
        canvas.add(canvas.newColourItem(2, "modern"));
        open(canvas);
        CanvasItem item = activity.model.getCanvasItems().get(0);
        float left = item.getLeft(), top = item.getTop(), width = item.getWidth(), height = item.getHeight();
        // One pixel is one point on this screen; the left part of the item is not under the other one.
        float x = left + 20, y = top + height / 2;
        long t = SystemClock.uptimeMillis();

        // A quick down and up on the uncovered left part selects the first item.
        touch(MotionEvent.ACTION_DOWN, t, x, y);
        touch(MotionEvent.ACTION_UP, t + 50, x, y);
        assertSame(item, activity.canvasFragment.getSelectedItem());

        touch(MotionEvent.ACTION_DOWN, t + 1000, x, y);
        touch(MotionEvent.ACTION_MOVE, t + 1050, x + 3, y);
        // A 3-pixel move leaves the item where it was; only the larger move below drags it.
        assertEquals(left, item.getLeft(), 0f);
        touch(MotionEvent.ACTION_MOVE, t + 1100, x + 100, y + 50);
        touch(MotionEvent.ACTION_UP, t + 1150, x + 100, y + 50);
        assertEquals(left + 100, item.getLeft(), 0.01f);
        assertEquals(top + 50, item.getTop(), 0.01f);

        // The bottom right handle is centred on the item's corner.
        float corner = item.getRight(), bottom = item.getBottom();
        touch(MotionEvent.ACTION_DOWN, t + 2000, corner, bottom);
        touch(MotionEvent.ACTION_MOVE, t + 2050, corner + 60, bottom + 40);
        touch(MotionEvent.ACTION_UP, t + 2100, corner + 60, bottom + 40);
        // Dragging the corner handle by (60, 40) grows the size by the same amounts while the left
        // edge stays put.
        assertEquals(width + 60, item.getWidth(), 0.01f);
        assertEquals(height + 40, item.getHeight(), 0.01f);
        assertEquals(left + 100, item.getLeft(), 0.01f);

        // Both fingers on the lower half of the item, clear of the other one.
        float cx = left + 100 + (width + 60) / 2, cy = top + 50 + (height + 40) / 2 + 30;
        // The rotation indicator is taken to be the overlay's last child.
        View indicator = overlay().getChildAt(overlay().getChildCount() - 1);
        touch(MotionEvent.ACTION_DOWN, t + 3000, cx - 40, cy);
        // Pointer index 1 shifted into the action marks the second finger going down, at cx + 40.
        touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), t + 3050,
                cx - 40, cy, cx + 40, cy);
        assertEquals(View.VISIBLE, indicator.getVisibility());
        // The second finger moves from (cx + 40, cy) to (cx - 40, cy + 80), so the line from the
        // first finger turns from (80, 0) to (0, 80), a quarter turn clockwise on screen.
        touch(MotionEvent.ACTION_MOVE, t + 3100, cx - 40, cy, cx - 40, cy + 80);
        touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), t + 3150,
                cx - 40, cy, cx - 40, cy + 80);
        touch(MotionEvent.ACTION_UP, t + 3200, cx - 40, cy);
        // The item takes the 90 degrees, and the overlay rotates with it.
        assertEquals(90f, item.getRotationAngle(), 0.01f);
        assertEquals(View.GONE, indicator.getVisibility());
        assertEquals(90f, overlay().getRotation(), 0.01f);

        // Undo reverses the gestures newest first: rotation, then resize, then drag.
        undo();
        assertEquals(0f, item.getRotationAngle(), 0f);
        undo();
        assertEquals(width, item.getWidth(), 0.01f);
        undo();
        assertEquals(left, item.getLeft(), 0.01f);
        // After three undos nothing is left to undo, so the selecting tap made no undo step.
        assertFalse(clickMenuItem(activity, R.string.button_undo));
        clickMenuItem(activity, R.string.button_redo);
        assertEquals(left + 100, item.getLeft(), 0.01f);

        // A tap on the empty canvas deselects.
        touch(MotionEvent.ACTION_DOWN, t + 4000, 1000, 690);
        touch(MotionEvent.ACTION_UP, t + 4050, 1000, 690);
        assertEquals(null, activity.canvasFragment.getSelectedItem());
    }

    @Test
    public void aDoubleTapEditsTheTextAndBackFinishesTheEditBeforeLeaving() throws Exception {
        Canvas canvas = newCanvas(canvasRepository);
        TextItem text = canvas.newTextItem(Color.BLACK);
        // The rotation is set before the item is added, so the edit below must keep it.
        text.rotate(30);
        canvas.add(text);
        open(canvas);
        TextItem item = (TextItem) activity.model.getTopmostItem();
        // The midpoint of the item's edges is aimed at for both taps.
        float x = (item.getLeft() + item.getRight()) / 2, y = (item.getTop() + item.getBottom()) / 2;
        long t = SystemClock.uptimeMillis();

        // Two taps 100 ms apart on the same point form a double tap that opens the text for
        // editing.
        touch(MotionEvent.ACTION_DOWN, t, x, y);
        touch(MotionEvent.ACTION_UP, t + 50, x, y);
        touch(MotionEvent.ACTION_DOWN, t + 150, x, y);
        touch(MotionEvent.ACTION_UP, t + 200, x, y);
        // The text item is the layout's first child, and its content view is the editor.
        CanvasItemView itemView = (CanvasItemView) layout.getChildAt(0);
        ((EditText) itemView.getContentView()).setText("Hello");

        // While the editor is open, the first back press only ends the edit: the text is stored
        // and the activity keeps running.
        activity.onBackPressed();
        idle();
        assertFalse(activity.isFinishing());
        assertEquals("Hello", item.getText());
        assertEquals(30f, item.getRotationAngle(), 0f);

        // One undo restores the empty text but keeps the 30-degree rotation, so the edit is a
        // single step.
        undo();
        assertEquals("", item.getText());
        assertEquals(30f, item.getRotationAngle(), 0f);

        activity.onBackPressed();
        // With no edit open, back now finishes the activity.
        assertTrue(activity.isFinishing());
    }
}
