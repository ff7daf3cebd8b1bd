package com.norsazo.newton.media;

import static com.norsazo.newton.media.MediaFeeds.idle;
import static com.norsazo.newton.media.MediaFeeds.loadTickerItems;
import static com.norsazo.newton.media.MediaFeeds.openMediaBrowser;
import static com.norsazo.newton.media.MediaFeeds.setOnline;
import static com.norsazo.newton.media.MediaFeeds.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.norsazo.newton.R;
import com.norsazo.newton.media.news.NewsArticle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import stubserver.StubServer;

/**
 * The project browser's ticker, built as ProjectBrowserActivity builds it once both feeds have
 * loaded (its layout belongs to the browser, so a plain activity hosts the ticker here).
 */
@RunWith(RobolectricTestRunner.class)
public class MediaTickerTest {

    @Test
    public void tickerShowsNewsAndVideoTitlesAndATapOpensTheMediaBrowserOnThatItem() throws Exception {
        StubServer.start();
        setOnline(true);
        List<MediaItem> items = loadTickerItems(true, true);

        final Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MediaTicker ticker = new MediaTicker(host, null);
        host.setContentView(ticker, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 48));
        // ProjectBrowserActivity.setSelectedMediaItem
        ticker.setListener((id, type) -> host.startActivity(MediaBrowserActivity.createIntent(host, id, type)));
        ticker.setMediaItems(items);
        idle();
        ticker.draw(new Canvas(Bitmap.createBitmap(ticker.getWidth(), ticker.getHeight(), Bitmap.Config.ARGB_8888)));

        List<String> titles = new ArrayList<>();
        for (MediaItem item : ticker.getMediaItems()) {
            titles.add(item.getTitle());
        }
        // Published news that is not a hot topic, and every video.
        assertEquals(new TreeSet<>(Arrays.asList("Painting A Small Hallway", "Spring colour trends",
                "Choosing a finish for the kitchen", "Cutting in along a ceiling", "Rolling a wall without streaks",
                "Preparing woodwork")), new TreeSet<>(titles));

        // The strip has not moved yet, so the first item starts at the left edge.
        MediaItem first = ticker.getMediaItems().get(0);
        long now = SystemClock.uptimeMillis();
        ticker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 20, 0));
        ticker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 20, 0));
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(MediaBrowserActivity.class.getName(), intent.getComponent().getClassName());

        MediaBrowserActivity browser = openMediaBrowser(intent);
        if (first instanceof NewsArticle) {
            final WebView page = browser.findViewById(R.id.webView);
            waitUntil(() -> shadowOf(page).getLastLoadData() != null);
            assertTrue(shadowOf(page).getLastLoadData().data.contains("<h1>" + first.getTitle() + "</h1>"));
        } else {
            final TextView title = browser.findViewById(R.id.videoTitle);
            waitUntil(() -> title.getText().toString().equals(first.getTitle()));
        }
    }
}
