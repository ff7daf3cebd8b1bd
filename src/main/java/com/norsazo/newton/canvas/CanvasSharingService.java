/*
 * Renders a canvas model into a bitmap at a requested pixel width and turns such a bitmap into an
 * Android share intent. renderCanvasModel builds a CanvasLayout from the model and the injected
 * repositories, lays it out off-screen and draws it into a new bitmap. createIntentForSharing adds
 * a black separator line and a warning footer through renderSharingCanvas. It then writes the
 * result as a JPEG to one fixed file in the injected cache directory and returns a chooser for an
 * ACTION_SEND intent that points at that file.
 */
package com.norsazo.newton.canvas;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.norsazo.colour.ColourDataRepository;
import com.norsazo.newton.R;
import com.norsazo.newton.base.Analytics;
import com.norsazo.newton.base.DataLocalization;
import com.norsazo.newton.canvas.model.Canvas;
import com.norsazo.newton.canvas.model.CanvasImageRepository;
import com.norsazo.newton.canvas.model.CanvasItem;
import com.norsazo.newton.canvas.model.FontRepository;
import com.norsazo.newton.infrastructure.InfrastructureModule;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.inject.Inject;

public class CanvasSharingService {

    private static final String TAG = CanvasSharingService.class.getSimpleName();

    /**
     * Every share reuses this one name inside cacheDir, so each call overwrites the image written
     * by the previous share.
     */
    private static final String SHARED_FILENAME = "Shared-Project.jpg";
    /**
     * This is the separator's height in pixels, since it is passed as a LayoutParams height.
     */
    private static final int SEPARATOR_WIDTH = 1;
    private static final int TEXT_SIZE_PT = 4;
    /**
     * Applied as padding on all four sides of the footer, in pixels, because View.setPadding takes
     * pixel values.
     */
    private static final int FOOTER_TEXT_PADDING = 5;

    private final ColourDataRepository colourDataRepository;

    private final DataLocalization dataLocalization;

    private final CanvasImageRepository photoRepository;

    private final FontRepository fontRepository;

    private final Analytics analytics;

    private final File cacheDir;


    @Inject
    public CanvasSharingService(@InfrastructureModule.External File cacheDir, DataLocalization dataLocalization,
                                ColourDataRepository colourDataRepository, CanvasImageRepository photoRepository, FontRepository fontRepository,
                                Analytics analytics) {
        this.cacheDir = cacheDir;
        this.dataLocalization = dataLocalization;
        this.colourDataRepository = colourDataRepository;
        this.photoRepository = photoRepository;
        this.fontRepository = fontRepository;
        this.analytics = analytics;
    }

    private File getSharedFile() {
        return new File(cacheDir, SHARED_FILENAME);
    }

    public Bitmap renderCanvasModel(Context context, Canvas model, int requiredWidth) {
        // Scale from model units to output pixels. For example, a model 500 wide rendered at 1000
        // pixels gives a factor of 2, and the same factor is applied to height below.
        float scaleFactor = requiredWidth / model.getWidth();
        UnitConverter converter = new UnitConverter(scaleFactor);

        CanvasLayout canvasLayout = new CanvasLayout(context);
        canvasLayout.initialize(model, dataLocalization, colourDataRepository, photoRepository, fontRepository, analytics);
        canvasLayout.setCanvasBackground(model.getBackgroundColour());
        canvasLayout.setUnitConverter(converter);
        // With a factor of 2, a model height of 300 gives 600 pixels, rounded to the nearest whole
        // pixel.
        int requiredHeight = Math.round(model.getHeight() * scaleFactor);
        // The empty layout is measured and placed at its exact final size before any item is
        // added, so addItem runs on a layout that already has its dimensions and unit converter.
        canvasLayout.measure(MeasureSpec.makeMeasureSpec(requiredWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(requiredHeight, MeasureSpec.EXACTLY));
        canvasLayout.layout(0, 0, canvasLayout.getMeasuredWidth(), canvasLayout.getMeasuredHeight());

        for (CanvasItem item : model.getCanvasItems()) {
            canvasLayout.addItem(item);
        }
        // The pass is repeated after the items are added so the new children also get measured
        // sizes and positions before drawing.
        canvasLayout.measure(MeasureSpec.makeMeasureSpec(requiredWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(requiredHeight, MeasureSpec.EXACTLY));
        canvasLayout.layout(0, 0, canvasLayout.getMeasuredWidth(), canvasLayout.getMeasuredHeight());

        // The bitmap matches the laid-out size, 1000 by 600 in the example, and the caller owns it
        // and must recycle it.
        Bitmap bitmap = Bitmap.createBitmap(canvasLayout.getWidth(), canvasLayout.getHeight(), Bitmap.Config.ARGB_8888);
        android.graphics.Canvas bitmapCanvas = new android.graphics.Canvas(bitmap);
        canvasLayout.draw(bitmapCanvas);

        return bitmap;
    }

    private Bitmap renderSharingCanvas(Context context, Bitmap canvasBitmap) {
        // Wrap the shared canvas in a view for adding a separator and footer text
        ImageView canvasView = new ImageView(context);
        // The image view takes the bitmap's exact pixel size, so the canvas is neither scaled nor
        // cropped in the footer layout.
        LayoutParams canvasLayoutParams = new LayoutParams(canvasBitmap.getWidth(), canvasBitmap.getHeight());
        canvasView.setLayoutParams(canvasLayoutParams);
        canvasView.setImageBitmap(canvasBitmap);

        // Add separator between the canvas and the footer text
        View separatorView = new View(context);
        LayoutParams separatorLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, SEPARATOR_WIDTH);
        separatorView.setLayoutParams(separatorLayoutParams);
        separatorView.setBackgroundColor(Color.BLACK);
        // Add footer text below the canvas and the separator
        String footerText = context.getResources().getString(R.string.colour_replication_warning);
        TextView footerTextView = new TextView(context);
        LayoutParams footerTextLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        footerTextView.setLayoutParams(footerTextLayoutParams);
        footerTextView.setTextSize(TypedValue.COMPLEX_UNIT_PT, TEXT_SIZE_PT);
        footerTextView.setPadding(
                FOOTER_TEXT_PADDING, FOOTER_TEXT_PADDING,
                FOOTER_TEXT_PADDING, FOOTER_TEXT_PADDING);
        footerTextView.setText(footerText);

        // Layout canvas, separator, and footer text vertically
        LinearLayout sharedCanvasLayout = new LinearLayout(context);
        sharedCanvasLayout.setOrientation(LinearLayout.VERTICAL);
        sharedCanvasLayout.setBackgroundColor(Color.WHITE);
        sharedCanvasLayout.addView(canvasView);
        sharedCanvasLayout.addView(separatorView);
        sharedCanvasLayout.addView(footerTextView);

        // The width is fixed to the canvas bitmap's width, but the height is left unspecified. The
        // vertical LinearLayout therefore totals its children: a 1000 by 600 canvas yields 1000
        // wide and 600 + 1 + the footer text height, including its padding.
        sharedCanvasLayout.measure(
                MeasureSpec.makeMeasureSpec(canvasBitmap.getWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        sharedCanvasLayout.layout(
                0, 0,
                sharedCanvasLayout.getMeasuredWidth(),
                sharedCanvasLayout.getMeasuredHeight());

        // Render to a bitmap of the correct size
        Bitmap sharingBitmap = Bitmap.createBitmap(sharedCanvasLayout.getWidth(),
                sharedCanvasLayout.getHeight(), Bitmap.Config.ARGB_8888);
        android.graphics.Canvas bitmapCanvas = new android.graphics.Canvas(sharingBitmap);
        sharedCanvasLayout.draw(bitmapCanvas);

        return sharingBitmap;
    }

    public Intent createIntentForSharing(Context context, Bitmap canvasBitmap,
                                         String sharingText, String titleText, String projectName) {
        // This temporary bitmap is recycled below once it has been written to the file. The
        // caller's canvasBitmap is left untouched.
        Bitmap sharingImage = renderSharingCanvas(context, canvasBitmap);

        // Write the shared bitmap to a file so we can attach it to the intent
        File file = getSharedFile();
        try {
            FileOutputStream stream = new FileOutputStream(file);
            try {
                // The JPEG uses quality 100. Any transparent area of the bitmap is flattened, but
                // the white LinearLayout background already sits behind every view.
                sharingImage.compress(CompressFormat.JPEG, 100, stream);
            } finally {
                stream.close();
            }
        } catch (IOException e) {
            Log.e(TAG, "Unable to write to the file '" + file.getName() + "'", e);
        }
        sharingImage.recycle();

        String appName = context.getString(R.string.app_name);
        // The subject string resource is formatted with the app name and the project name as its
        // two arguments.
        String emailSubject = context.getString(R.string.sharing_email_subject, appName, projectName);

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_SUBJECT, emailSubject);
        intent.putExtra(Intent.EXTRA_TEXT, sharingText);
        // Attaches the file as a file-scheme URI built from the absolute cache path.
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        // The caller receives a chooser wrapping the send intent, titled with titleText, not the
        // send intent itself.
        return Intent.createChooser(intent, titleText);
    }
}
