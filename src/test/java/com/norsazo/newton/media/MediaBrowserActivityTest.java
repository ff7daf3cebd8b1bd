/*
 * Robolectric tests that drive the media browser's news and video panes against feeds that a local
 * stub server serves over http. Each test starts the server and marks the network online. It loads
 * the feeds through the app's repositories with loadTickerItems, then opens the activity from an
 * intent. It waits on the main looper until the list has an adapter, then checks the listed
 * titles, the status text, the article HTML in the WebView or the intent that the play button
 * fires. Routes a test adds are dropped when stopServer stops the server after each test.
 */
package com.norsazo.newton.media;

import static com.norsazo.newton.media.MediaFeeds.idle;
import static com.norsazo.newton.media.MediaFeeds.loadTickerItems;
import static com.norsazo.newton.media.MediaFeeds.openMediaBrowser;
import static com.norsazo.newton.media.MediaFeeds.setOnline;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.norsazo.newton.NewtonApplication;
import com.norsazo.newton.R;
import com.norsazo.newton.canvas.dialogs.MainLooperWait;
import com.norsazo.newton.media.MediaBrowserActivity.MediaType;
import com.norsazo.newton.media.news.NewsArticle;
import com.norsazo.newton.media.news.NewsArticleDetailFragment;
import com.norsazo.newton.media.video.VideoListAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

/** The media browser's news and video panes, over the stub server's feeds. */
@RunWith(RobolectricTestRunner.class)
public class MediaBrowserActivityTest {
    /**
     * Prefix that the article template puts before an article's image path in its img tags.
     */
    private static final String NEWS_IMAGES = "http://127.0.0.1:8642/web/images/iphone/news/";
    private static final String PREVIEWS = "http://127.0.0.1:8642/video/images/preview/";
    /**
     * Used as a video's media id in VIDEO intents; its last path segment reappears in the
     * vnd.youtube URI once the YouTube package is installed.
     */
    private static final String YOUTUBE_URL = "https://www.youtube.com/v/stubRolling01";

    /**
     * The server is started before setOnline, which sends the connectivity broadcast and idles the
     * main looper, so the feeds can be fetched once the network is marked online.
     */
    @Before
    public void setUp() throws Exception {
        StubServer.start();
        setOnline(true);
    }

    @After
    public void stopServer() {
        // So that a route a test added goes with it.
        StubServer.stop();
    }

    @Test
    public void newsListsPublishedArticlesNewestFirstAndShowsTheChosenOneFromTheTemplate() throws Exception {
        // Both feeds are requested and awaited first, so the repositories already hold them when
        // the activity opens.
        loadTickerItems(true, true);
        // An article's intent starts the media browser on it.
        Application app = RuntimeEnvironment.getApplication();
        // With checkActivities on, starting an activity that the manifest does not declare fails,
        // so the intent that the detail fragment builds is checked against the real manifest.
        shadowOf(app).checkActivities(true);
        // The intent is started from the Application context, hence FLAG_ACTIVITY_NEW_TASK; the
        // started intent is then taken back and used to build the activity.
        app.startActivity(NewsArticleDetailFragment.createIntent(app, "101").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        MediaBrowserActivity activity = openMediaBrowser(shadowOf(app).getNextStartedActivity());
        final ListView list = activity.findViewById(android.R.id.list);
        // The adapter is set only after the feed is read, so the test waits for it rather than
        // asserting at once.
        MainLooperWait.until(() -> list.getAdapter() != null);

        // Draft 103 and hot topic 104 are left out; 102 has no title, so its subject is shown.
        assertEquals(Arrays.asList("Painting A Small Hallway", "Spring colour trends", "Choosing a finish for the kitchen"), titles(list.getAdapter()));
        // With at least one article listed, the status line stays hidden.
        assertFalse(activity.findViewById(R.id.status).isShown());
        // The article named in the intent is shown first.
        String html = shownHtml(activity);
        assertTrue(html, html.contains("<h1>Spring colour trends</h1>"));
        assertTrue(html, html.contains("<img src=\"" + NEWS_IMAGES + "main/spring-trends.jpg\""));
        assertTrue(html, html.contains("<p>Soft greens and warm neutrals lead this spring."));

        // Position 0 is the newest article, so a tap there swaps the shown HTML from article 101
        // to the hallway piece.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertTrue(shownHtml(activity).contains("<h1>Painting A Small Hallway</h1>"));
    }

    @Test
    public void theTypeSpinnerListsHotTopicsWithTitlesFromTheirSubjectsAndUndatedOnesLast() throws Exception {
        // News only; the hot topics are fetched when the spinner switches type.
        loadTickerItems(true, false);
        MediaBrowserActivity activity = openMediaBrowser(MediaBrowserActivity.createIntent(RuntimeEnvironment.getApplication(), "101", MediaType.NEWS));
        final ListView list = activity.findViewById(android.R.id.list);
        MainLooperWait.until(() -> list.getAdapter() != null);
        final ListAdapter news = list.getAdapter();

        ((Spinner) ((ViewGroup) activity.getFragmentManager().findFragmentById(R.id.contentList).getView()).getChildAt(0)).setSelection(1);
        // A new adapter replaces the news one once the hot topics arrive, so the test waits for
        // the change of reference.
        MainLooperWait.until(() -> list.getAdapter() != news);
        // 106 has no title and its subject starts with a separator and has two in a row; 108 has
        // neither title nor subject; 107 has no date.
        assertEquals(Arrays.asList("Which white for your ceiling?", "Matt Or Silk For Ceilings", "", "Primer first on new plaster"), titles(list.getAdapter()));
    }

    @Test
    public void aFeedWithNoPublishedNewsSaysSo() throws Exception {
        // Only the videos are loaded, and the route below makes any later news request return an
        // empty stories array.
        List<MediaItem> videos = loadTickerItems(false, true);
        StubServer.start().addRoute("/news/feed.json", exchange -> StubServer.send(exchange, 200, "application/json; charset=UTF-8", "{\"stories\":[]}".getBytes(StandardCharsets.UTF_8)));
        final MediaBrowserActivity activity = openMediaBrowser(MediaBrowserActivity.createIntent(RuntimeEnvironment.getApplication(), videos.get(0).getId(), MediaType.VIDEO));
        ((Spinner) activity.findViewById(R.id.spinner)).setSelection(0);
        // The empty feed shows as the no-news subtitle, which appears only once the request
        // returns.
        MainLooperWait.until(() -> text(activity, R.id.status).equals(activity.getString(R.string.subtitle_no_news_articles)));
        assertTrue(activity.findViewById(R.id.status).isShown());
    }

    @Test
    public void aNewsListRestoredInANewProcessShowsTheArticleItShowedBefore() throws Exception {
        loadTickerItems(true, false);
        Intent intent = MediaBrowserActivity.createIntent(RuntimeEnvironment.getApplication(), "101", MediaType.NEWS);
        // setup runs create, start and resume, so the list fragment starts its load as on a real
        // launch.
        ActivityController<MediaBrowserActivity> before = Robolectric.buildActivity(MediaBrowserActivity.class, intent).setup();
        final ListView list = before.get().findViewById(android.R.id.list);
        MainLooperWait.until(() -> list.getAdapter() != null);
        Bundle state = new Bundle();
        // The saved Bundle is what the system would keep across a process death; the activity is
        // torn down in the usual lifecycle order.
        before.pause().saveInstanceState(state).stop().destroy();

        // A new process builds the app's object graph again, with no feed loaded, and hears the
        // network state.
        ((NewtonApplication) RuntimeEnvironment.getApplication()).onCreate();
        // The rebuilt object graph has not yet heard the network state, so the broadcast is sent
        // again.
        setOnline(true);
        // setup(state) passes the saved Bundle to onCreate and onRestoreInstanceState.
        MediaBrowserActivity after = Robolectric.buildActivity(MediaBrowserActivity.class, intent).setup(state).get();
        final ListView restored = after.findViewById(android.R.id.list);
        MainLooperWait.until(() -> restored.getAdapter() != null);
        // The restored activity shows article 101 again, with no feed loaded before it opened.
        assertTrue(shownHtml(after).contains("<h1>Spring colour trends</h1>"));
    }

    @Test
    public void videosListThenShowTheChosenVideoAndPlayItsUrl() throws Exception {
        loadTickerItems(true, true);
        // The intent names the second video, so the detail pane starts on it while the list keeps
        // the feed order.
        MediaBrowserActivity activity = openMediaBrowser(MediaBrowserActivity.createIntent(RuntimeEnvironment.getApplication(), YOUTUBE_URL, MediaType.VIDEO));
        final ListView list = activity.findViewById(android.R.id.list);
        MainLooperWait.until(() -> list.getAdapter() != null);

        assertEquals(Arrays.asList("Cutting in along a ceiling", "Rolling a wall without streaks", "Preparing woodwork"), titles(list.getAdapter()));
        assertEquals("Rolling a wall without streaks", text(activity, R.id.videoTitle));

        // A tap on position 0 moves the detail pane to the first video.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals("Cutting in along a ceiling", text(activity, R.id.videoTitle));
        assertTrue(text(activity, R.id.videoDescription).startsWith("How to paint a straight line"));
        final ImageView preview = activity.findViewById(R.id.preview);
        // The preview image loads asynchronously; the wait ends once a bitmap is set.
        MainLooperWait.until(() -> preview.getDrawable() instanceof BitmapDrawable);
        // The preview, not the 96 x 72 thumbnail.
        assertEquals(480, ((BitmapDrawable) preview.getDrawable()).getBitmap().getWidth());

        activity.findViewById(R.id.button_play_video).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals(Uri.parse("http://127.0.0.1:8642/video/clips/cutting-in.mp4"), play.getData());
        assertEquals("video/*", play.getType());
    }

    @Test
    public void aYouTubeVideoPlaysInTheYouTubeAppWhenItIsInstalled() throws Exception {
        loadTickerItems(false, true);
        MediaBrowserActivity activity = openMediaBrowser(MediaBrowserActivity.createIntent(RuntimeEnvironment.getApplication(), YOUTUBE_URL, MediaType.VIDEO));
        // The play button appears only once the chosen video is in the detail pane.
        MainLooperWait.until(() -> activity.findViewById(R.id.button_play_video).isShown());

        activity.findViewById(R.id.button_play_video).performClick();
        assertEquals(Uri.parse(YOUTUBE_URL), shadowOf(activity).getNextStartedActivity().getData());

        // Installing a package with YouTube's name is enough for the activity to choose the
        // vnd.youtube URI over the web URL.
        PackageInfo youTube = new PackageInfo();
        youTube.packageName = "com.google.android.youtube";
        shadowOf(activity.getPackageManager()).installPackage(youTube);
        activity.findViewById(R.id.button_play_video).performClick();
        assertEquals(Uri.parse("vnd.youtube://stubRolling01"), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void aYouTubePlaylistListsItsVideosAndLeavesOutEntriesWithoutMedia() throws Exception {
        // The video feed as a YouTube playlist: a private video's entry has no media group, and
        // the newest video has no thumbnails.
        final File playlist = new File(StubServer.start().getDataDir(), "video/playlist.json");
        // The playlist file is read from the server's data directory on each request and served as
        // the video feed.
        StubServer.start().addRoute("/video/feed.json", exchange -> StubServer.send(exchange, 200,
                "application/json; charset=UTF-8", Files.readAllBytes(playlist.toPath())));
        // The ids come from the playlist, so the first one is the video that the browser opens.
        List<MediaItem> videos = loadTickerItems(false, true);
        MediaBrowserActivity activity = openMediaBrowser(MediaBrowserActivity.createIntent(RuntimeEnvironment.getApplication(), videos.get(0).getId(), MediaType.VIDEO));
        final ListView list = activity.findViewById(android.R.id.list);
        MainLooperWait.until(() -> list.getAdapter() != null);

        assertEquals(Arrays.asList("Choosing a roller", "Painting a panelled door"), titles(list.getAdapter()));
        assertEquals("Choosing a roller", text(activity, R.id.videoTitle));
    }

    @Test
    public void newsOfflineShowsTheOfflineMessageAndLoadsOnceBackOnline() throws Exception {
        // The news feed did not load with the ticker, and the user opened a video.
        List<MediaItem> videos = loadTickerItems(false, true);
        // Offline is set after the videos have loaded, so only the news pane sees no network.
        setOnline(false);
        MediaBrowserActivity activity = openMediaBrowser(MediaBrowserActivity.createIntent(RuntimeEnvironment.getApplication(), videos.get(0).getId(), MediaType.VIDEO));

        ((Spinner) activity.findViewById(R.id.spinner)).setSelection(0);
        // Runs the work that the spinner selection posted, so the offline state is drawn before
        // the checks.
        idle();
        assertEquals(activity.getString(R.string.subtitle_news_offline), text(activity, R.id.status));
        assertTrue(activity.findViewById(R.id.status).isShown());
        assertFalse(activity.findViewById(R.id.webView).isShown());

        // The connectivity broadcast that setOnline sends is what starts the news load that was
        // held back.
        setOnline(true);
        final ListView list = activity.findViewById(android.R.id.list);
        MainLooperWait.until(() -> list.getAdapter() != null);
        // Three published articles: the draft and the hot topic are left out, as in the first
        // test.
        assertEquals(3, list.getAdapter().getCount());
        assertTrue(shownHtml(activity).contains("<h1>Painting A Small Hallway</h1>"));
    }

    /**
     * Maps each adapter item to its title. Items must be NewsArticle or
     * VideoListAdapter.VideoItem; any other type fails the cast.
     */
    private static List<String> titles(ListAdapter adapter) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            titles.add(item instanceof NewsArticle ? ((NewsArticle) item).getTitle() : ((VideoListAdapter.VideoItem) item).getVideo().getTitle());
        }
        return titles;
    }

    /**
     * Reads the current text of a TextView by id.
     */
    private static String text(MediaBrowserActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Checks that the WebView is visible and returns the HTML it last loaded, decoded from the
     * Base64 data it was given.
     */
    private static String shownHtml(MediaBrowserActivity activity) {
        WebView webView = activity.findViewById(R.id.webView);
        assertEquals(View.VISIBLE, webView.getVisibility());
        return new String(Base64.decode(shadowOf(webView).getLastLoadData().data, Base64.DEFAULT), StandardCharsets.UTF_8);
    }
}
