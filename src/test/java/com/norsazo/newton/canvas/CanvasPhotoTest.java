/*
 * Drives CanvasActivity through its menus and rows, under Robolectric with native graphics. The
 * first test adds a photo from the camera and one from the gallery, crops the second with its
 * handles, and undoes both steps; the second test opens the crop editor after the activity is
 * recreated. Helpers imported from CanvasActivityTest open the activity, click menu items and
 * rows, tap, and run queued work, and most steps are followed by idle() or settle() before the
 * next check. MediaStoreProvider, registered under the media store authority, answers the
 * activity's calls and orientation queries, while the shadow content resolver serves the gallery
 * photo's bytes.
 */
package com.norsazo.newton.canvas;

import static com.norsazo.newton.canvas.CanvasActivityTest.canvasLayout;
import static com.norsazo.newton.canvas.CanvasActivityTest.clickMenuItem;
import static com.norsazo.newton.canvas.CanvasActivityTest.clickRow;
import static com.norsazo.newton.canvas.CanvasActivityTest.idle;
import static com.norsazo.newton.canvas.CanvasActivityTest.newCanvas;
import static com.norsazo.newton.canvas.CanvasActivityTest.settle;
import static com.norsazo.newton.canvas.CanvasActivityTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.common.io.ByteStreams;
import com.norsazo.newton.NewtonApplication;
import com.norsazo.newton.R;
import com.norsazo.newton.canvas.model.Canvas;
import com.norsazo.newton.canvas.model.CanvasItem;
import com.norsazo.newton.canvas.model.CanvasRepository;
import com.norsazo.newton.canvas.model.PhotoItem;
import com.norsazo.newton.canvas.toolbars.PhotoPropertiesToolbar;
import com.norsazo.newton.canvas.views.CropControlsView;
import com.norsazo.newton.canvas.views.EditPhotoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;

/** Photos from the camera and from the gallery, turned as the camera or the gallery says, and cropped. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h768dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CanvasPhotoTest {

    /**
     * The media store: it records a file given to the camera, and gives the orientation of a
     * gallery photo.
     */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Returning true reports the provider as loaded; it keeps no state between calls.
         */
        @Override public boolean onCreate() { return true; }
        @Override public Bundle call(String method, String path, Bundle extras) {
            Bundle result = new Bundle();
            result.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
            return result;
        }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every query, whatever the Uri or projection, gets one row whose orientation column
            // is 90, so any gallery photo reads as a quarter turn.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.ImageColumns.ORIENTATION});
            cursor.addRow(new Object[]{90});
            return cursor;
        }
        /**
         * Every Uri reports the PNG type, and writes change nothing: insert gives null, and delete
         * and update report zero rows.
         */
        @Override public String getType(Uri uri) { return "image/png"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void photosComeFromTheCameraAndTheTurnedGalleryPictureIsCropped() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A device with a camera and mounted storage, for the camera's row.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The activity is built only to be injected and is never started, so its fields hand over
        // the repositories the application supplies, for setting up the canvas.
        CanvasActivity graph = new CanvasActivity();
        ((NewtonApplication) app).inject(graph);
        CanvasRepository canvasRepository = graph.canvasRepository;
        // The PNG is read from the test resources beside this class, and feeds both the camera
        // file and the gallery stream.
        final byte[] png = ByteStreams.toByteArray(getClass().getResourceAsStream("photo.png"));
        CanvasActivity activity = CanvasActivityTest.open(app, canvasRepository, newCanvas(canvasRepository)).get();
        // Registered before the photo row is clicked, so the camera and gallery paths reach this
        // provider under MediaStore.AUTHORITY.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);

        clickMenuItem(activity, R.string.action_photo);
        settle();
        clickRow(activity, app.getString(R.string.add_photo_from_camera));
        // The shadow records each activity started for a result; the next one must be the camera
        // capture.
        IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera writes a landscape JPEG whose EXIF orientation says it was held upright.
        File output = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // The picture is re-encoded as JPEG at quality 90 into the file the activity named in
        // EXTRA_OUTPUT, so ExifInterface can then save a tag into it.
        FileOutputStream out = new FileOutputStream(output);
        BitmapFactory.decodeByteArray(png, 0, png.length).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        ExifInterface exif = new ExifInterface(output.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        // The result carries no data Intent, so the activity has to read back the file it named
        // itself.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
        idle();
        PhotoItem fromCamera = (PhotoItem) activity.model.getTopmostItem();
        // A 200 by 400 item, taller than wide, from a landscape picture shows the quarter turn in
        // the EXIF tag was applied.
        assertEquals(200f, fromCamera.getWidth(), 0f);
        assertEquals(400f, fromCamera.getHeight(), 0f);

        Uri galleryPhoto = Uri.parse("content://media/external/images/media/1");
        // Each open of this Uri gets a fresh stream over the same PNG bytes; a PNG carries no EXIF
        // tag, and the quarter turn expected below matches the 90 from the provider's query.
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(galleryPhoto,
                () -> new ByteArrayInputStream(png));
        clickMenuItem(activity, R.string.action_photo);
        settle();
        clickRow(activity, app.getString(R.string.add_photo_from_gallery));
        IntentForResult gallery = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        // The picker's answer is an Intent whose data is the registered gallery Uri.
        shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(galleryPhoto));
        idle();
        PhotoItem photo = (PhotoItem) activity.model.getTopmostItem();
        assertEquals(200f, photo.getWidth(), 0f);
        assertEquals(400f, photo.getHeight(), 0f);
        // Adding a photo also selects it, and the crop steps below rely on that.
        assertSame(photo, activity.canvasFragment.getSelectedItem());

        // The new photo is selected, so a tap on it opens its toolbar, whose crop row starts the crop.
        tap(activity, photo.getLeft() + 10, (photo.getTop() + photo.getBottom()) / 2);
        assertTrue(activity.toolbarManager.getCurrentToolbar() instanceof PhotoPropertiesToolbar);
        clickRow(activity, app.getString(R.string.toolbar_crop_photo));
        // The editor is found among the canvas layout's children; if several matched, the last one
        // would win.
        ViewGroup layout = canvasLayout(activity);
        EditPhotoView editor = null;
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i) instanceof EditPhotoView) editor = (EditPhotoView) layout.getChildAt(i);
        }
        // The left handle moves 50 pixels (points) to the right and the right one 30 to the left,
        // then a tap on the picture ends the edit.
        CropControlsView crop = (CropControlsView) editor.getChildAt(1);
        // Every child of the crop controls is cast to CropHandle, and the left and right handles
        // are picked by their location, not by their order.
        View left = null, right = null;
        for (int i = 0; i < crop.getChildCount(); i++) {
            CanvasItem.Location location = ((CropControlsView.CropHandle) crop.getChildAt(i)).location;
            if (location == CanvasItem.Location.LEFT) left = crop.getChildAt(i);
            if (location == CanvasItem.Location.RIGHT) right = crop.getChildAt(i);
        }
        // One timestamp serves as both down time and event time for every event below.
        long t = SystemClock.uptimeMillis();
        // Each step is an action and an x, with y fixed at 8: in the handle's own coordinates x
        // goes from 8 to 58, a 50-pixel drag, and idle() runs what each event posts.
        for (int[] step : new int[][]{{MotionEvent.ACTION_DOWN, 8}, {MotionEvent.ACTION_MOVE, 58}, {MotionEvent.ACTION_UP, 58}}) {
            left.dispatchTouchEvent(MotionEvent.obtain(t, t, step[0], step[1], 8, 0));
            idle();
        }
        // Here x goes from 8 to -22, a 30-pixel drag to the left, past the handle's own left edge.
        for (int[] step : new int[][]{{MotionEvent.ACTION_DOWN, 8}, {MotionEvent.ACTION_MOVE, -22}, {MotionEvent.ACTION_UP, -22}}) {
            right.dispatchTouchEvent(MotionEvent.obtain(t, t, step[0], step[1], 8, 0));
            idle();
        }
        // A down and an up at (100, 100) on the editor's first child, the picture, end the edit.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            editor.getChildAt(0).dispatchTouchEvent(MotionEvent.obtain(t, t, action, 100, 100, 0));
        }
        idle();
        // 200 - 50 - 30 = 120, with half a point of slack for rounding.
        assertEquals(120f, photo.getWidth(), 0.5f);

        // The first undo restores the width from before the crop; the second removes the gallery
        // photo and leaves the camera photo alone.
        clickMenuItem(activity, R.string.button_undo);
        assertEquals(200f, photo.getWidth(), 0f);
        clickMenuItem(activity, R.string.button_undo);
        assertEquals(1, activity.model.getCanvasItems().size());
    }

    @Test
    public void aPhotoIsCroppedAfterTheScreenTurns() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CanvasActivity graph = new CanvasActivity();
        ((NewtonApplication) app).inject(graph);
        Canvas canvas = newCanvas(graph.canvasRepository);
        // A blank 200 by 400 bitmap is stored and placed on the canvas before the activity opens,
        // so the item is there from the start.
        String photoId = graph.photoRepository.addPhoto(canvas.id, Bitmap.createBitmap(200, 400, Bitmap.Config.ARGB_8888));
        canvas.add(canvas.newPhotoItem(photoId, 200, 400, Canvas.PhotoType.NORMAL));
        ActivityController<CanvasActivity> controller = CanvasActivityTest.open(app, graph.canvasRepository, canvas);
        // recreate() destroys and rebuilds the activity as a configuration change would, and
        // idle() lets the new instance finish setting up.
        controller.recreate();
        idle();

        // The controller now holds the new activity; the photo and the taps must go through it.
        CanvasActivity activity = controller.get();
        CanvasItem photo = activity.model.getTopmostItem();
        // This photo was not just added, so the first tap selects it and the second, on a selected
        // photo, opens its toolbar with the crop row.
        tap(activity, photo.getLeft() + 10, (photo.getTop() + photo.getBottom()) / 2);
        tap(activity, photo.getLeft() + 10, (photo.getTop() + photo.getBottom()) / 2);
        clickRow(activity, app.getString(R.string.toolbar_crop_photo));
        ViewGroup layout = canvasLayout(activity);
        // The crop editor must be the last child of the new activity's canvas layout.
        assertTrue(layout.getChildAt(layout.getChildCount() - 1) instanceof EditPhotoView);
    }
}
