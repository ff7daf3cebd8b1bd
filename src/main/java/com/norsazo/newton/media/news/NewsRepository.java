package com.norsazo.newton.media.news;

import android.content.res.Resources;
import android.util.Log;

import com.norsazo.newton.base.Threading;
import com.norsazo.newton.infrastructure.WebClient;
import com.norsazo.newton.media.MediaItem;
import com.norsazo.newton.media.news.NewsRepositoryCallbackHandler.FailureReason;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;

/**
 * Holds the parsed news feed for the app. Once articles is set, later requests are served from
 * memory without another network call.
 */
@Singleton
public class NewsRepository {
    public static final String TAG = "NewsRepository";

    private final Executor mainThreadExecutor;
    private final WebClient webClient;
    private final URL newsUrl;

    private Gson gson = new Gson();
    /**
     * Null until the first successful fetch. Sorted by date created once loaded.
     * areNewsArticlesLoaded, getArticleWithId and the notify path all depend on it. Set on the
     * network thread once sorted, and read on the main thread.
     */
    private volatile List<NewsArticle> articles;

    public static List<ArticleType> getArticleTypes() {
        return Arrays.asList(ArticleType.values());
    }

    @Inject
    public NewsRepository(@Threading.MainThread Executor mainThreadExecutor, WebClient webClient,
            @Named("NewsFeedURL") URL newsUrl) {
        this.mainThreadExecutor = mainThreadExecutor;
        this.webClient = webClient;
        this.newsUrl = newsUrl;
    }

    /**
     * Callbacks are always posted to the main-thread executor, so handlers may touch views even
     * when the response arrives on another thread.
     */
    private void notifyHandlerOfFailure(final NewsRepositoryCallbackHandler handler,
            final FailureReason reason) {
        mainThreadExecutor.execute(new Runnable() {

            @Override
            public void run() {
                handler.newsArticleRepositoryFailed(reason);
            }
        });
    }

    private void notifyHandlerOfArticlesOfType(final NewsRepositoryCallbackHandler handler,
            ArticleType type) {
        Preconditions.checkState(articles != null, "Articles must be set to notify handler");

        // The list is filtered before posting, so the handler gets a new list built for this call.
        final List<NewsArticle> filteredArticles = filterArticles(type);

        mainThreadExecutor.execute(new Runnable() {

            @Override
            public void run() {
                handler.newsArticleRepositoryFinished(filteredArticles);
            }
        });
    }

    /**
     * The first call fetches the feed, and later calls filter the cached list. A failed fetch
     * leaves articles null, so the next call goes to the network again. handler must not be null.
     */
    public void requestNewsArticles(final ArticleType type,
            final NewsRepositoryCallbackHandler handler) {
        Preconditions.checkNotNull(handler);
        if (articles == null) {
            webClient.request(newsUrl.toExternalForm(), new WebClient.JsonResponseHandler() {
                @SuppressWarnings("serial")
                @Override
                public void handleJsonResponse(JsonReader reader) throws IOException {
                    assert !Threading.isOnMainThread();
                    Type jsonType = new TypeToken<RawNewsResponse>() {
                    }.getType();
                    RawNewsResponse rawResponse = gson.fromJson(reader, jsonType);
                    // The list is sorted once here, before it is shared, so every filtered list
                    // keeps the same date order.
                    Collections.sort(rawResponse.stories, MediaItem.DATE_CREATED_COMPARATOR);
                    articles = rawResponse.stories;
                    notifyHandlerOfArticlesOfType(handler, type);
                }

                @Override
                public void handleException(Exception ex) {
                    Log.e(TAG, "Error loading news", ex);
                    // JSON parse errors are reported on their own. Every other exception counts as
                    // no response from the server.
                    if (ex instanceof JsonSyntaxException) {
                       notifyHandlerOfFailure(handler, FailureReason.JSON_SYNTAX_ERROR);
                    } else {
                        notifyHandlerOfFailure(handler, FailureReason.NO_RESPONSE_FROM_SERVER);
                    }
                }
            });
        } else {
            notifyHandlerOfArticlesOfType(handler, type);
        }
    }

    public boolean areNewsArticlesLoaded() {
        return articles != null;
    }

    /**
     * Keeps only published articles. NEWS takes non-hot-topic articles and HOT_TOPICS takes hot
     * topics, so each published article falls under exactly one type.
     */
    private List<NewsArticle> filterArticles(ArticleType type) {
        List<NewsArticle> filteredArticles = Lists.newArrayList();
        for (NewsArticle article : articles) {
            boolean matchesType = ((type == ArticleType.NEWS && !article.isHotTopic())
                    || (type == ArticleType.HOT_TOPICS) && article.isHotTopic());
            if (article.isPublished() && matchesType) {
                filteredArticles.add(article);
            }
        }
        return filteredArticles;
    }

    /**
     * Linear search by id. Returns NewsArticle.NONE rather than null when nothing matches, and
     * throws if the feed has not loaded.
     */
    public NewsArticle getArticleWithId(String articleId) {
        if (articles == null) {
            throw new IllegalStateException(
                    "getArticleWithId() can only be called once articles has been populated");
        } else {
            for (NewsArticle article : articles) {
                if (article.getId().equals(articleId)) {
                    return article;
                }
            }
        }
        return NewsArticle.NONE;
    }

    /**
     * Resolves relativePath against the feed URL using standard relative-URL rules. Callers get
     * null when resolution fails.
     */
    private String urlStringRelativeToNewsUrl(String relativePath) {
        String url = null;
        try {
            url = new URL(newsUrl, relativePath).toString();
        } catch (MalformedURLException e) {
            // Resolved URL was malformed; null is returned
        }
        return url;
    }

    public String getThumbnailUrlString(NewsArticle article) {
        return urlStringRelativeToNewsUrl(article.getThumbnailPath());
    }

    public String getMainImageUrlString(NewsArticle article) {
        return urlStringRelativeToNewsUrl(article.getMainImagePath());
    }

    public enum ArticleType {
        NEWS("News"),
        HOT_TOPICS("Hot Topics");

        final String name;

        private ArticleType(String name) {
            this.name = name;
        }

        public String getLocalizedName(Resources res) {
            return name;
        }
    }
    
    /**
     * Gson maps the feed's top-level object onto this; only the "stories" array is read.
     */
    private class RawNewsResponse {
        public List<NewsArticle> stories;
    }
}
