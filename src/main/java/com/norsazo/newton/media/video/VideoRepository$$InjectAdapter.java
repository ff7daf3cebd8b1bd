/*
 * Creates VideoRepository instances for a Dagger object graph. attach must run first: it asks the
 * linker for bindings of the main-thread executor, the web client and a provider of the named feed
 * URL, each keyed by its qualified type string. getDependencies reports those three bindings, and
 * get passes their values to the constructor.
 */
package com.norsazo.newton.media.video;

import com.norsazo.newton.infrastructure.WebClient;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;
import java.util.concurrent.Executor;

import javax.inject.Provider;

/**
 * Dagger Injection stub for VideoRepository
 */
public final class VideoRepository$$InjectAdapter extends Binding<VideoRepository> implements Provider<VideoRepository> {
  private Binding<Executor> mainThreadExecutor;
  private Binding<WebClient> webClient;
  private Binding<Provider<String>> videoFeedURL;

  public VideoRepository$$InjectAdapter() {
    // The true flag marks the binding as a singleton, matching @Singleton on VideoRepository.
    super("com.norsazo.newton.media.video.VideoRepository", "members/com.norsazo.newton.media.video.VideoRepository", true, VideoRepository.class);
  }

  @Override
  public void attach(Linker linker) {
    mainThreadExecutor = (Binding<Executor>) linker.requestBinding("@com.norsazo.newton.base.Threading$MainThread()/java.util.concurrent.Executor", VideoRepository.class);
    webClient = (Binding<WebClient>) linker.requestBinding("com.norsazo.newton.infrastructure.WebClient", VideoRepository.class);
    // The key requests a Provider of the String, so the repository reads the feed URL again on
    // each load.
    videoFeedURL = (Binding<Provider<String>>) linker.requestBinding("@javax.inject.Named(value=VideoFeedURL)/javax.inject.Provider<java.lang.String>", VideoRepository.class);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(mainThreadExecutor);
    getBindings.add(webClient);
    getBindings.add(videoFeedURL);
  }

  @Override
  public VideoRepository get() {
    // The three binding fields stay null until attach has run.
    VideoRepository result = new VideoRepository(mainThreadExecutor.get(), webClient.get(), videoFeedURL.get());
    return result;
  }
}
