/*
 * Lets the user point a lens at a photo, and returns one of the paint colours closest to the spot
 * under it. One of three intent factories names where the photo comes from. onCreate builds a
 * colour matcher, three hidden colour chips and the touch handling, then either shows a canvas
 * photo at once or starts the camera or the gallery. The result of the camera or gallery arrives
 * in onActivityResult, where the picture is decoded at a reduced size and turned upright. Touches
 * and layouts move the lens through moveLensTo, which maps the point to a bitmap pixel and fills
 * the chips with its nearest colours; tapping a chip finishes the dialog with that colour's id and
 * palette system.
 */
package com.norsazo.newton.canvas.dialogs;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norsazo.colour.Colour;
import com.norsazo.colour.ColourDataRepository;
import com.norsazo.newton.R;
import com.norsazo.newton.base.BaseActivity;
import com.norsazo.newton.base.BitmapUtils;
import com.norsazo.newton.base.DataLocalization;
import com.norsazo.newton.base.Extras;
import com.norsazo.newton.canvas.model.CanvasImageRepository;
import com.norsazo.newton.canvas.views.PaintColourView;
import com.norsazo.newton.infrastructure.GalleryHandler;
import com.google.common.collect.Lists;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * Lists the paint colours nearest to the part of a photo under the lens.
 */
public class ColourFromPhotoDialog extends BaseActivity implements View.OnClickListener {
    private static final String TAG = ColourFromPhotoDialog.class.getSimpleName();

    /**
     * Intent extra keys. onCreate reads SOURCE as a Source name with valueOf, so the dialog must
     * be started through one of the three factory methods; the two ids are read only for
     * PHOTO_ITEM.
     */
    private static final String SOURCE = "source";
    private static final String CANVAS_ID = "canvasId";
    private static final String PHOTO_ID = "photoId";

    /**
     * Request codes that tell onActivityResult which of the two pickers returned.
     */
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_GALLERY = 2;

    private static final int NEAREST_COLOUR_COUNT = 3;

    /**
     * Where the photo comes from: the dialog itself takes it with the camera or picks it from the
     * gallery, or shows a photo item of a canvas.
     */
    enum Source { CAMERA, GALLERY, PHOTO_ITEM }

    @Inject
    ColourDataRepository colourRepository;

    @Inject
    DataLocalization dataLocalization;

    @Inject
    GalleryHandler galleryHandler;

    @Inject
    CanvasImageRepository canvasImageRepository;

    /** Null when the country has no entry; the main palettes are used then. */
    @Inject
    @Named("AvailablePalettes")
    Set<String> availablePalettes;

    private ImageView photoView;
    private View lens;
    /**
     * Null until a photo is shown; moveLensTo does nothing before then.
     */
    private Bitmap photo;
    private ColourDataRepository.ClosestColourMatcher matcher;
    private final List<PaintColourView> paintColourViews = Lists.newArrayList();

    public static Intent createIntentForCamera(Context context) {
        return new Intent(context, ColourFromPhotoDialog.class).putExtra(SOURCE, Source.CAMERA.name());
    }

    public static Intent createIntentForGallery(Context context) {
        return new Intent(context, ColourFromPhotoDialog.class).putExtra(SOURCE, Source.GALLERY.name());
    }

    public static Intent createIntentForPhoto(Context context, String canvasId, String photoId) {
        return new Intent(context, ColourFromPhotoDialog.class).putExtra(SOURCE, Source.PHOTO_ITEM.name())
                .putExtra(CANVAS_ID, canvasId).putExtra(PHOTO_ID, photoId);
    }

    @Override
    protected String getAnalyticsName() {
        return "ColourFromPhotoDialog";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_colour_from_photo);
        setTitle(R.string.title_add_colour_from_photo);

        // A country-specific palette set is copied into a list for the matcher; a null set falls
        // back to every main palette.
        List<String> paletteIds = availablePalettes != null
                ? Lists.newArrayList(availablePalettes) : colourRepository.getMainPaletteKeys();
        matcher = colourRepository.getClosestColourMatcher(paletteIds);

        photoView = (ImageView) findViewById(R.id.photo);
        lens = findViewById(R.id.lens);
        LinearLayout paintColourLayout = (LinearLayout) findViewById(R.id.paint_colour_views);
        // Each chip gets width 0 and weight 1, so the three share the row equally; they stay
        // invisible until the lens first lands on a pixel.
        for (int i = 0; i < NEAREST_COLOUR_COUNT; i++) {
            PaintColourView paintColourView = new PaintColourView(this, null);
            paintColourView.setSize(PaintColourView.ChipSize.SMALL);
            paintColourView.setLabelFormat(getString(R.string.chipLabelSingle));
            paintColourView.setOnClickListener(this);
            paintColourView.setVisibility(View.INVISIBLE);
            paintColourLayout.addView(paintColourView,
                    new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
            paintColourViews.add(paintColourView);
        }

        // Every touch action, the down, each move and the up, puts the lens under the finger;
        // returning true keeps the moves coming.
        findViewById(R.id.photo_and_lens).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                moveLensTo(event.getX(), event.getY());
                return true;
            }
        });
        // The lens starts over the middle of the photo once the photo is laid out.
        photoView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                    int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Posted so the lens moves after the current layout pass; the listener returns the
                // lens to the middle whenever it is called, not only the first time.
                photoView.post(new Runnable() {
                    @Override
                    public void run() {
                        moveLensTo(photoView.getWidth() / 2f, photoView.getHeight() / 2f);
                    }
                });
            }
        });

        Source source = Source.valueOf(getIntent().getStringExtra(SOURCE));
        if (source == Source.PHOTO_ITEM) {
            // A canvas photo needs no picker, so it is shown on every creation, including after
            // the dialog is recreated.
            showPhoto(canvasImageRepository.getPhoto(getIntent().getStringExtra(CANVAS_ID),
                    getIntent().getStringExtra(PHOTO_ID)));
        } else if (savedInstanceState == null) {
            // Once only: after the camera or the gallery, a recreated dialog waits for its result.
            if (source == Source.CAMERA) {
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // With EXTRA_OUTPUT the camera writes the full picture to this file instead of
                // returning a thumbnail; onActivityResult reads the same file back.
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(getCameraFile()));
                startActivityForResult(cameraIntent, REQUEST_CAMERA);
            } else {
                startActivityForResult(galleryHandler.getIntentForGallery(), REQUEST_GALLERY);
            }
        }
    }

    /** The camera writes its photo here; the external cache, because the camera app writes it. */
    private File getCameraFile() {
        return new File(getExternalCacheDir(), "colour_from_photo.jpg");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed camera or gallery closes the dialog, which then returns no colour.
        if (resultCode != RESULT_OK) {
            finish();
            return;
        }
        try {
            if (requestCode == REQUEST_CAMERA) {
                File file = getCameraFile();
                // The camera file's EXIF data gives the rotation needed to show it upright.
                showPhoto(loadPhoto(Uri.fromFile(file), BitmapUtils.getExifRotationDegrees(file.getPath())));
            } else if (requestCode == REQUEST_GALLERY) {
                Uri uri = data.getData();
                // A gallery picture is read through its content URI, with the orientation supplied
                // by the gallery handler.
                showPhoto(loadPhoto(uri, galleryHandler.getPhotoOrientation(uri, 0, getContentResolver())));
            }
        } catch (IOException e) {
            Log.e(TAG, "Unable to read the photo.", e);
            finish();
        }
    }

    /**
     * Decodes the photo at no less than the size it is shown at, halving a large one as often as
     * that allows, and turns it upright by the given degrees.
     */
    private Bitmap loadPhoto(Uri uri, int degrees) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass reads only the picture's size into outWidth and outHeight and allocates
        // no pixels.
        options.inJustDecodeBounds = true;
        decode(uri, options);

        int shownSize = getResources().getDimensionPixelSize(R.dimen.colour_from_photo_photo_size);
        options.inSampleSize = 1;
        // The factor doubles while halving again would still leave both sides at least the shown
        // size. With a shown size of 300 and a 4000 by 3000 picture, it goes 1, 2, 4, 8 and stops,
        // since 4000 / 16 = 250 is too small; the picture then decodes at about 500 by 375.
        while (options.outWidth / (options.inSampleSize * 2) >= shownSize
                && options.outHeight / (options.inSampleSize * 2) >= shownSize) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = decode(uri, options);
        // BitmapFactory returns null for data it cannot decode; the IOException then closes the
        // dialog through onActivityResult.
        if (bitmap == null) {
            throw new IOException("Not an image: " + uri);
        }
        if (degrees == 0) {
            return bitmap;
        }
        Matrix rotation = new Matrix();
        rotation.postRotate(degrees);
        // Builds a new, filtered bitmap rotated by the given degrees; for 90 or 270 degrees its
        // width and height swap.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), rotation, true);
    }

    private Bitmap decode(Uri uri, BitmapFactory.Options options) throws IOException {
        InputStream stream = getContentResolver().openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(stream, null, options);
        } finally {
            stream.close();
        }
    }

    private void showPhoto(Bitmap bitmap) {
        photo = bitmap;
        photoView.setImageBitmap(bitmap);
    }

    /**
     * Centres the lens on the given point of the photo, kept within the photo's view, and lists
     * the paint colours nearest to the photo's pixel under it.
     */
    private void moveLensTo(float x, float y) {
        if (photo == null) {
            return;
        }
        // Clamped so a finger that leaves the view keeps the lens at its edge: with a width of
        // 400, x = -20 becomes 0 and x = 450 becomes 399.
        x = Math.max(0, Math.min(x, photoView.getWidth() - 1));
        y = Math.max(0, Math.min(y, photoView.getHeight() - 1));
        // Half the lens size is subtracted so that its centre, not its corner, sits on the point.
        lens.setTranslationX(x - lens.getWidth() / 2f);
        lens.setTranslationY(y - lens.getHeight() / 2f);
        lens.setVisibility(View.VISIBLE);

        // From the view's coordinates to the drawable's, through the fitting the ImageView
        // applied, then to the bitmap's pixels.
        Matrix viewToDrawable = new Matrix();
        photoView.getImageMatrix().invert(viewToDrawable);
        // Padding is removed first, because the ImageView applies its image matrix inside its
        // padding.
        float[] point = { x - photoView.getPaddingLeft(), y - photoView.getPaddingTop() };
        viewToDrawable.mapPoints(point);
        // The drawable's intrinsic width can differ from the bitmap's pixel width, as with density
        // scaling, so points are scaled: a 1000-pixel bitmap shown by a 500-wide drawable gives a
        // scale of 2, and drawable x = 120 reads pixel 240.
        float scale = (float) photo.getWidth() / photoView.getDrawable().getIntrinsicWidth();
        // Clamped again, because points in the view's empty margins around the fitted photo map
        // outside the bitmap.
        int pixel = photo.getPixel(Math.max(0, Math.min((int) (point[0] * scale), photo.getWidth() - 1)),
                Math.max(0, Math.min((int) (point[1] * scale), photo.getHeight() - 1)));

        // Only the red, green and blue channels go to the matcher; alpha is ignored.
        List<Colour> nearest = matcher.getClosestColoursForRGB(Color.red(pixel), Color.green(pixel),
                Color.blue(pixel), NEAREST_COLOUR_COUNT);
        for (int i = 0; i < paintColourViews.size(); i++) {
            PaintColourView paintColourView = paintColourViews.get(i);
            // When the matcher returns fewer colours than there are chips, the extra chips get
            // Colour.NONE and are hidden.
            paintColourView.setColour(dataLocalization, i < nearest.size() ? nearest.get(i) : Colour.NONE);
            paintColourView.setVisibility(i < nearest.size() ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        // Only the chips have this listener, so the cast holds; the palette system for the result
        // is looked up from the colour id.
        int colourId = ((PaintColourView) view).getColour().getId();
        Extras.finishWithResultFromColourId(this, colourId, colourRepository.getPaletteSystemForColourId(colourId));
    }
}
