/*
 * Checks that the inspiration gallery shows its retry message when the feed cannot be downloaded,
 * and that tapping the message fetches the feed again and fills the grid. The stub server runs for
 * the whole class. The test stops it to make the first download fail and starts it again before
 * the retry, while MainLooperWait polls the paused main looper until each expected state appears.
 */
package com.norsazo.newton.canvas.dialogs;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.norsazo.newton.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** The gallery of the stub server's feed (stubs/server-data/gallery: three rooms, 120x90 thumbnails). */
@RunWith(RobolectricTestRunner.class)
public class InspirationGalleryDialogTest {
    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    /**
     * setup() takes the activity through create, start and resume, so its views can be looked up
     * as soon as this returns.
     */
    private static InspirationGalleryDialog open() {
        return Robolectric.buildActivity(InspirationGalleryDialog.class,
                InspirationGalleryDialog.createIntent(RuntimeEnvironment.getApplication())).setup().get();
    }

    /** Waits until the grid shows the feed's three thumbnails in place of the placeholders. */
    private static void awaitThumbnails(final GridView grid) throws Exception {
        MainLooperWait.until(() -> {
            if (grid.getChildCount() != 3) {
                return false;
            }
            for (int i = 0; i < 3; i++) {
                // A width of 120 matches the feed's thumbnails, so a cell still showing anything
                // else keeps the wait going.
                if (((ImageView) grid.getChildAt(i)).getDrawable().getIntrinsicWidth() != 120) {
                    return false;
                }
            }
            return true;
        });
    }

    @Test
    public void aFeedThatDoesNotDownloadShowsTheRetryMessage() throws Exception {
        StubServer.stop();
        InspirationGalleryDialog dialog;
        final View retry;
        try {
            dialog = open();
            retry = dialog.findViewById(R.id.download_failed_message);
            MainLooperWait.until(() -> retry.getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, dialog.findViewById(R.id.progress_bar).getVisibility());
        } finally {
            // Restarting in finally brings the server back even when an assertion above fails, so
            // the retry below and any later test in the class still reach it.
            StubServer.start();
        }

        retry.performClick();
        awaitThumbnails(dialog.findViewById(R.id.galleryGrid));
        assertEquals(View.GONE, retry.getVisibility());
    }
}
