package com.norsazo.newton.media.news;

import com.norsazo.newton.infrastructure.WebClient;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.net.URL;
import java.util.Set;
import java.util.concurrent.Executor;

import javax.inject.Provider;

/**
 * Builds NewsRepository through its constructor. The keys requested in attach must match the
 * qualifiers on the constructor parameters.
 */
public final class NewsRepository$$InjectAdapter extends
        Binding<com.norsazo.newton.media.news.NewsRepository> implements
        Provider<com.norsazo.newton.media.news.NewsRepository> {

    private Binding<Executor> mainThreadExecutor;
    private Binding<WebClient> webClient;
    private Binding<URL> newsUrl;

    public NewsRepository$$InjectAdapter() {
        super("com.norsazo.newton.media.news.NewsRepository",
                "members/com.norsazo.newton.media.news.NewsRepository", true,
                com.norsazo.newton.media.news.NewsRepository.class);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void attach(Linker linker) {
        // Each key combines the qualifier annotation and the type. Renaming Threading.MainThread
        // or the "NewsFeedURL" name means updating these strings.
        mainThreadExecutor = (Binding<Executor>) linker.requestBinding(
                "@com.norsazo.newton.base.Threading$MainThread()/java.util.concurrent.Executor",
                com.norsazo.newton.media.news.NewsRepository.class);
        webClient = (Binding<WebClient>) linker.requestBinding(
                "com.norsazo.newton.infrastructure.WebClient",
                com.norsazo.newton.media.news.NewsRepository.class);
        newsUrl = (Binding<URL>) linker.requestBinding(
                "@javax.inject.Named(value=NewsFeedURL)/java.net.URL",
                com.norsazo.newton.media.news.NewsRepository.class);
    }

    /**
     * All three are constructor dependencies, so they go into getBindings; nothing is
     * field-injected.
     */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        getBindings.add(mainThreadExecutor);
        getBindings.add(webClient);
        getBindings.add(newsUrl);
    }

    @Override
    public com.norsazo.newton.media.news.NewsRepository get() {
        com.norsazo.newton.media.news.NewsRepository result =
                new com.norsazo.newton.media.news.NewsRepository(mainThreadExecutor.get(),
                        webClient.get(), newsUrl.get());
        return result;
    }

}
