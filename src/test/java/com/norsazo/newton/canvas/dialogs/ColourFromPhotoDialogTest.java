/*
 * Runs ColourFromPhotoDialog under Robolectric with native graphics, started for the camera, for
 * the gallery, or for a photo already stored for a canvas. Camera and gallery answers are fed back
 * through the shadow activity, and idle() then lets the photo load. touchPhoto moves the lens, the
 * chips under paint_colour_views list paint colours for the spot under it, and assertPicked reads
 * the colour id and palette id the dialog returns. Media store calls are answered by
 * CanvasPhotoTest's provider.
 */
package com.norsazo.newton.canvas.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.norsazo.newton.R;
import com.norsazo.newton.base.Extras;
import com.norsazo.newton.canvas.CanvasPhotoTest;
import com.norsazo.newton.canvas.model.CanvasImageRepository;
import com.norsazo.newton.canvas.views.PaintColourView;
import com.norsazo.newton.infrastructure.FilesystemCanvasImageRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * Colour from a photo: the dialog takes or picks the photo itself, and the lens lists the nearest
 * paint colours. Native graphics, since the lens reads real pixels.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ColourFromPhotoDialogTest {
    private static final int LEMON = Color.rgb(250, 240, 120);
    private static final int NAVY = Color.rgb(30, 40, 110);

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs every task queued on the main looper, so work the dialog posts is done before the next
     * check.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A photo whose left half is one colour and right half another. */
    private static Bitmap halves(int left, int right) {
        // The bitmap is first filled with the right colour, then columns 0 to 199 are set to the
        // left one, so x below 200 is the left colour and 200 to 399 the right.
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(right);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 300; y++) {
                bitmap.setPixel(x, y, left);
            }
        }
        return bitmap;
    }

    private static byte[] jpeg(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Even at quality 100 JPEG is lossy, so decoded colours come out close to the ones set,
        // not equal to them.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return out.toByteArray();
    }

    private static PaintColourView chip(Activity dialog, int index) {
        // Children of paint_colour_views are counted from 0; a child of another type would fail
        // the cast.
        return (PaintColourView) ((ViewGroup) dialog.findViewById(R.id.paint_colour_views)).getChildAt(index);
    }

    private static void touchPhoto(Activity dialog, float xFraction) {
        View photo = dialog.findViewById(R.id.photo_and_lens);
        // E.g. on a view 800 wide and 600 high, 0.25 touches (200, 300), in the view's own
        // coordinates, since the event goes straight to it.
        float x = photo.getWidth() * xFraction;
        float y = photo.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A down, then a move at the same point with no up, leaves the finger, and so the lens,
        // resting there.
        photo.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        photo.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x, y, 0));
    }

    private static void assertPicked(Activity dialog, int colourId, String paletteId) {
        assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
        // The default of -1 makes a missing colour id fail the check instead of matching.
        assertEquals(colourId, shadowOf(dialog).getResultIntent().getIntExtra(Extras.COLOUR_ID, -1));
        assertEquals(paletteId, shadowOf(dialog).getResultIntent().getStringExtra(Extras.PALETTE_ID));
    }

    // Job 4: a colour from a photo taken with the camera, then from one picked from the gallery.
    @Test
    public void addsAColourFromACameraPhotoAndFromAGalleryPhoto() throws Exception {
        // The camera path calls the media store, and this provider answers with a file Uri.
        Robolectric.setupContentProvider(CanvasPhotoTest.MediaStoreProvider.class, MediaStore.AUTHORITY);
        ColourFromPhotoDialog camera = Robolectric.buildActivity(ColourFromPhotoDialog.class,
                ColourFromPhotoDialog.createIntentForCamera(app)).setup().get();
        Intent capture = shadowOf(camera).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The camera writes a photo taken upside down: navy on the left, lemon on the right,
        // and says so in its EXIF orientation.
        File file = new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // The bytes are written and closed before ExifInterface opens the file, since it edits the
        // JPEG already there.
        FileOutputStream out = new FileOutputStream(file);
        out.write(jpeg(halves(NAVY, LEMON)));
        out.close();
        ExifInterface exif = new ExifInterface(file.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_180));
        exif.saveAttributes();
        shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, null);
        idle();

        // The lens shows once the photo has loaded.
        assertEquals(View.VISIBLE, camera.findViewById(R.id.lens).getVisibility());
        touchPhoto(camera, 0.25f); // upright, the left half is lemon
        assertEquals("MD 201", chip(camera, 0).getColour().getCode());
        touchPhoto(camera, 0.75f);
        // At 0.75 the upright photo is navy, and the first chip changes to match.
        assertEquals("HR 201", chip(camera, 0).getColour().getCode());
        chip(camera, 0).performClick();
        // The first chip, HR 201, comes back as colour 4 of the heritage palette.
        assertPicked(camera, 4, "heritage");

        ColourFromPhotoDialog gallery = Robolectric.buildActivity(ColourFromPhotoDialog.class,
                ColourFromPhotoDialog.createIntentForGallery(app)).setup().get();
        Intent pick = shadowOf(gallery).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri photo = Uri.parse("content://media/external/images/media/7");
        // An all-lemon photo puts lemon under the lens wherever it starts.
        final byte[] bytes = jpeg(halves(LEMON, LEMON));
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(photo, () -> new ByteArrayInputStream(bytes));
        // The pick returns the registered content Uri, whose stream yields the JPEG bytes.
        shadowOf(gallery).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        idle();
        chip(gallery, 0).performClick(); // the lens starts in the middle
        // Lemon's first chip here returns colour 13 of the modern palette.
        assertPicked(gallery, 13, "modern");
    }

    @Test
    public void theLensListsNearestColoursOnlyFromTheAvailablePalettes() {
        // Ireland has the heritage palette alone, so lemon's nearest colours are heritage ones.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("CountryKey", "ie").commit();
        // The country is committed before the dialog starts, and the photo is saved straight to
        // the file repository under canvas id canvas1, with no camera or gallery step.
        CanvasImageRepository photos = new FilesystemCanvasImageRepository(app);
        String photoId = photos.addPhoto("canvas1", halves(LEMON, LEMON));
        ColourFromPhotoDialog dialog = Robolectric.buildActivity(ColourFromPhotoDialog.class,
                ColourFromPhotoDialog.createIntentForPhoto(app, "canvas1", photoId)).setup().get();
        idle();
        // Each of the first three chips must carry a code starting with "HR ".
        for (int i = 0; i < 3; i++) {
            assertTrue(chip(dialog, i).getColour().getCode().startsWith("HR "));
        }
        // The third chip also returns heritage as its palette.
        chip(dialog, 2).performClick();
        assertEquals("heritage", shadowOf(dialog).getResultIntent().getStringExtra(Extras.PALETTE_ID));
    }
}
