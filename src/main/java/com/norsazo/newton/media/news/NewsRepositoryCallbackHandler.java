package com.norsazo.newton.media.news;

import java.util.List;

/**
 * NewsRepository invokes both methods through its main-thread executor.
 */
public interface NewsRepositoryCallbackHandler {
    public enum FailureReason {
        JSON_SYNTAX_ERROR,
        NO_RESPONSE_FROM_SERVER,
    }

    public void newsArticleRepositoryFinished(List<NewsArticle> newsArticles);
    public void newsArticleRepositoryFailed(FailureReason reason);
}
