package com.norsazo.newton.media;

import static com.norsazo.newton.browser.BrowserTestSupport.assertStarted;
import static com.norsazo.newton.media.MediaFeeds.setOnline;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;

import com.norsazo.newton.R;
import com.norsazo.newton.canvas.dialogs.MainLooperWait;
import com.norsazo.newton.browser.ProjectBrowserActivity;
import com.norsazo.newton.media.MediaBrowserActivity.MediaType;
import com.norsazo.newton.media.news.NewsArticle;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.IOException;
import java.net.BindException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import stubserver.StubServer;

/**
 * The project browser's ticker from the app's start. Real pixels, so that a tap can land on a
 * drawn title: the host measures no text otherwise.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MediaTickerTest {

    @Before
    public void startServer() throws IOException {
        try {
            StubServer.start();
        } catch (BindException e) {
            // Robolectric loads classes once per graphics mode, so the server that the tests in the
            // legacy mode started may be serving the same files already.
        }
    }

    @After
    public void stopServer() {
        // So that tests in the legacy mode can start theirs.
        StubServer.stop();
    }

    @Test
    public void theBrowserFadesInTheTickerWithNewsAndVideoTitlesWhichOpenTheMediaBrowser() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ProjectBrowserActivity browser = startBrowser();
        MediaTicker ticker = browser.findViewById(R.id.media_ticker);
        View button = browser.findViewById(R.id.media_button);

        // Both show at the end of their fade, once both feeds have loaded.
        MainLooperWait.until(() -> ticker.isShown() && button.isShown());
        assertEquals(1f, ticker.getAlpha(), 0f);
        assertEquals(1f, button.getAlpha(), 0f);
        List<String> titles = new ArrayList<>();
        for (MediaItem item : ticker.getMediaItems()) {
            titles.add(item.getTitle());
        }
        // Published news that is not a hot topic, and every video.
        assertEquals(new TreeSet<>(Arrays.asList("Painting A Small Hallway", "Spring colour trends",
                "Choosing a finish for the kitchen", "Cutting in along a ceiling", "Rolling a wall without streaks",
                "Preparing woodwork")), new TreeSet<>(titles));

        // Watches the strip scroll until a white title passes the middle, and presses it there.
        int x = ticker.getWidth() / 2;
        for (int i = 0; i < 100 && brightness(frame(ticker), x) < 0xe0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue("no title passed the middle", brightness(frame(ticker), x) >= 0xe0);
        touch(ticker, MotionEvent.ACTION_DOWN, x);
        // The strip stops, and the title under the finger turns grey.
        Bitmap pressed = frame(ticker);
        assertTrue(brightness(pressed, x) < 0xe0);
        // A parent that takes the gesture cancels it: the title is white again, nothing opens and
        // the strip moves on.
        touch(ticker, MotionEvent.ACTION_CANCEL, x);
        assertTrue(brightness(frame(ticker), x) >= 0xe0);
        assertNull(shadowOf(browser).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertFalse(pressed.sameAs(frame(ticker)));
        touch(ticker, MotionEvent.ACTION_DOWN, x);
        touch(ticker, MotionEvent.ACTION_UP, x);
        Intent opened = shadowOf(browser).getNextStartedActivity();
        assertNotNull(opened);
        MediaItem tapped = itemWithId(ticker, opened.getStringExtra("mediaId"));
        assertStarted(MediaBrowserActivity.createIntent(app, tapped.getId(), typeOf(tapped)), opened);

        // The media button opens the ticker's first item.
        button.performClick();
        MediaItem first = ticker.getMediaItems().get(0);
        assertStarted(MediaBrowserActivity.createIntent(app, first.getId(), typeOf(first)),
                shadowOf(browser).getNextStartedActivity());
    }

    @Test
    public void theStripMovesEvenlyAlsoWhereAPassEndsAndTheNextBegins() throws Exception {
        MediaTicker ticker = startBrowser().findViewById(R.id.media_ticker);
        MainLooperWait.until(ticker::isShown);
        // Between the fades the strip is opaque; each 200 ms it moves 20 px left (1 px each 10 ms).
        int fade = ticker.getResources().getDimensionPixelSize(R.dimen.ticker_fade_padding)
                + ticker.getResources().getDimensionPixelSize(R.dimen.ticker_fade_length);
        Bitmap before = frame(ticker);
        // 30 s, more than one pass of the six titles.
        for (int i = 0; i < 150; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Bitmap after = frame(ticker);
            for (int x = fade; x < ticker.getWidth() - fade - 20; x++) {
                for (int y = 0; y < ticker.getHeight(); y++) {
                    assertEquals("at " + (i + 1) * 200 + " ms", before.getPixel(x + 20, y), after.getPixel(x, y));
                }
            }
            before = after;
        }
    }

    /** The project browser at a later start, online, so that it loads the ticker's feeds. */
    private static ProjectBrowserActivity startBrowser() {
        // The country and the usage statistics were chosen at an earlier start.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("CountryKey", "gb").putBoolean("Usage Stats Requested", true).commit();
        setOnline(true);
        return Robolectric.buildActivity(ProjectBrowserActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
    }

    private static MediaItem itemWithId(MediaTicker ticker, String id) {
        for (MediaItem item : ticker.getMediaItems()) {
            if (item.getId().equals(id)) {
                return item;
            }
        }
        throw new AssertionError("not in the ticker: " + id);
    }

    private static MediaType typeOf(MediaItem item) {
        return item instanceof NewsArticle ? MediaType.NEWS : MediaType.VIDEO;
    }

    /** The ticker as the screen shows it now (the host draws no frames itself). */
    private static Bitmap frame(View ticker) {
        Bitmap frame = Bitmap.createBitmap(ticker.getWidth(), ticker.getHeight(), Bitmap.Config.ARGB_8888);
        ticker.draw(new Canvas(frame));
        return frame;
    }

    /** The lightest grey in a column: titles are white, a pressed one light grey, icons coloured. */
    private static int brightness(Bitmap frame, int x) {
        int lightest = 0;
        for (int y = 0; y < frame.getHeight(); y++) {
            int pixel = frame.getPixel(x, y);
            lightest = Math.max(lightest, Math.min(Color.red(pixel), Math.min(Color.green(pixel), Color.blue(pixel))));
        }
        return lightest;
    }

    private static void touch(View view, int action, int x) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, view.getHeight() / 2, 0));
    }
}
