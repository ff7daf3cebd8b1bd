/*
 * Shows one news article in a WebView by filling a bundled HTML template and loading the page as
 * base64 data. The template gets the article's title, its main image URL from the injected
 * repository, and its contents. The article may arrive before the view exists. setNewsArticle
 * always stores it but renders only when the WebView is present, and onCreateView passes the
 * stored article back to setNewsArticle once the WebView is found. Null and NONE are stored but
 * never rendered.
 */
package com.norsazo.newton.media.news;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.norsazo.newton.R;
import com.norsazo.newton.base.BaseFragment;
import com.norsazo.newton.media.MediaBrowserActivity;
import com.google.common.base.Charsets;
import com.google.common.html.HtmlEscapers;
import com.google.common.io.CharStreams;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

import javax.inject.Inject;

/**
 * Fragment for displaying a News Article
 */
public class NewsArticleDetailFragment extends BaseFragment {

    //------------------------------------------------------------------------------------------------
    // Constants
    //------------------------------------------------------------------------------------------------

    private static final String TAG = "NewsArticleDetailActivity";

    //------------------------------------------------------------------------------------------------
    // Variables
    //------------------------------------------------------------------------------------------------

    @Inject
    NewsRepository newsRepo;
    private WebView webView;
    private NewsArticle newsArticle;

    //------------------------------------------------------------------------------------------------
    // Constructor and Factory
    //------------------------------------------------------------------------------------------------

    public static Intent createIntent(Context ctx, String newsId) {
        // The intent targets MediaBrowserActivity with the article id and the NEWS media type, not
        // this fragment itself.
        return MediaBrowserActivity.createIntent(ctx, newsId, MediaBrowserActivity.MediaType.NEWS);
    }

    //------------------------------------------------------------------------------------------------
    // Overrides
    //------------------------------------------------------------------------------------------------

    @Override
    protected String getAnalyticsName() {
        return "NewsArticleDetail";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns the view and its container adds it.
        View newsArticleFragmentView = inflater.inflate(R.layout.activity_html_view, container, false);
        webView = (WebView) newsArticleFragmentView.findViewById(R.id.webView);
        // setNewsArticle may have run before the view was created, so the stored article is shown now.
        setNewsArticle(newsArticle);
        return newsArticleFragmentView;
    }

    //------------------------------------------------------------------------------------------------
    // Non Public Methods
    //------------------------------------------------------------------------------------------------

    private void presentNewsArticle(NewsArticle article) {
        String title = article.getTitle();
        String imageUrl = newsRepo.getMainImageUrlString(article);
        String content = article.getContents();
        title = (title == null ? "" : title);
        imageUrl = (imageUrl == null ? "http://" : imageUrl);
        content = (content == null ? "" : content);

        // String.replace substitutes every occurrence of each placeholder. Title and image URL are
        // HTML-escaped, so quotes or angle brackets in them cannot break the markup. Content goes
        // in unescaped so its own HTML renders. If the template could not be read, the page is
        // empty.
        String html = readHtmlTemplate()
            .replace("{{article_title}}", HtmlEscapers.htmlEscaper().escape(title))
            .replace("{{article_image_url}}", HtmlEscapers.htmlEscaper().escape(imageUrl))
            .replace("{{article_content}}", content);
        // Base64, or the WebView reads the page as a URL: a '#' ends it and a '%' starts an escape.
        webView.loadData(Base64.encodeToString(html.getBytes(Charsets.UTF_8), Base64.NO_PADDING), "text/html; charset=UTF-8", "base64");
        // The WebView is made visible only once a page has been loaded into it.
        webView.setVisibility(WebView.VISIBLE);
    }

    private String readHtmlTemplate() {
        try {
            InputStream is = getResources().openRawResource(R.raw.news_article_template);
            // The template is read as UTF-8, the same charset the page is later encoded and
            // declared in.
            Reader in = new InputStreamReader(is, Charsets.UTF_8);
            //noinspection TryFinallyCanBeTryWithResources
            try {
                return CharStreams.toString(in);
            } finally {
                // Closing the reader also closes the raw resource stream beneath it.
                in.close();
            }
        } catch (Exception e) {
            // Any failure, including a missing resource, is logged and yields an empty template
            // instead of an exception.
            Log.e(TAG, "Exception whilst reading News Article Template:  " + e);
        }
        return "";
    }

    //------------------------------------------------------------------------------------------------
    // Public Methods
    //------------------------------------------------------------------------------------------------

    /**
     * May be called before onCreateView; the stored article is shown once the view is built.
     * NONE (offline with nothing loaded) has nothing to show, so the page stays hidden.
     */
    public void setNewsArticle(NewsArticle newsArticle) {
        this.newsArticle = newsArticle;
        if (webView != null && newsArticle != null && newsArticle != NewsArticle.NONE) {
            presentNewsArticle(newsArticle);
        }
    }

}
