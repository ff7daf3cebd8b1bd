package com.norsazo.newton.media;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.norsazo.newton.NewtonApplication;
import com.norsazo.newton.canvas.dialogs.MainLooperWait;
import com.norsazo.newton.media.news.NewsArticle;
import com.norsazo.newton.media.news.NewsRepository;
import com.norsazo.newton.media.news.NewsRepositoryCallbackHandler;
import com.norsazo.newton.media.video.Video;
import com.norsazo.newton.media.video.VideoRepository;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * What the media tests share: the network state as the app hears it, waiting for the network
 * executor, and the feeds loaded as the project browser loads them for its ticker.
 */
final class MediaFeeds {
    private MediaFeeds() {
    }

    /** Sets the active network and sends the broadcast that NetworkReceiver listens for. */
    static void setOnline(boolean online) {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(online
                ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI,
                        0, true, NetworkInfo.State.CONNECTED)
                : null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The app's repositories, from its object graph. */
    static MediaBrowserActivity repositories() {
        MediaBrowserActivity holder = new MediaBrowserActivity();
        ((NewtonApplication) RuntimeEnvironment.getApplication()).inject(holder);
        return holder;
    }

    /**
     * Requests what ProjectBrowserActivity requests for its ticker (news of type NEWS, and the
     * videos), each when asked, and returns the items in the order they arrive.
     */
    static List<MediaItem> loadTickerItems(boolean news, boolean videos) throws Exception {
        final MediaBrowserActivity repos = repositories();
        final List<MediaItem> items = new ArrayList<>();
        final int[] pending = {(news ? 1 : 0) + (videos ? 1 : 0)};
        if (news) {
            repos.newsRepo.requestNewsArticles(NewsRepository.ArticleType.NEWS, new NewsRepositoryCallbackHandler() {
                @Override
                public void newsArticleRepositoryFinished(List<NewsArticle> articles) {
                    items.addAll(articles);
                    pending[0]--;
                }

                @Override
                public void newsArticleRepositoryFailed(FailureReason reason) {
                    throw new AssertionError(reason);
                }
            });
        }
        if (videos) {
            repos.videoRepo.loadVideos(new VideoRepository.ResultHandler() {
                @Override
                public void videoListLoaded(List<Video> loaded) {
                    items.addAll(loaded);
                    pending[0]--;
                }

                @Override
                public void videoListLoadFailed(Exception exception) {
                    throw new AssertionError(exception);
                }
            });
        }
        MainLooperWait.until(() -> pending[0] == 0);
        return items;
    }

    static MediaBrowserActivity openMediaBrowser(Intent intent) {
        return Robolectric.buildActivity(MediaBrowserActivity.class, intent).setup().get();
    }
}
