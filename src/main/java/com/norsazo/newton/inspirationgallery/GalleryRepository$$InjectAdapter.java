package com.norsazo.newton.inspirationgallery;

import com.norsazo.newton.infrastructure.WebClient;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.net.URL;
import java.util.Set;
import java.util.concurrent.Executor;

import javax.inject.Provider;

/**
 * A {@code Binder} of injectable constructors.
 *
 * This class is public due to limitations in the Java language. It is an
 * implementation detail of the Dagger injection system, and should not be
 * directly used by developers. There are no API compatibility guarantees for
 * this class.
 */
public final class GalleryRepository$$InjectAdapter extends Binding<GalleryRepository> implements Provider<GalleryRepository> {
  /**
   * These fields are filled in attach() and read in get().
   */
  private Binding<Executor> mainThreadExecutor;
  private Binding<WebClient> webClient;
  private Binding<URL> galleryUrl;

  public GalleryRepository$$InjectAdapter() {
    // true marks a singleton binding, so all users share one repository and its cached image list.
    super("com.norsazo.newton.inspirationgallery.GalleryRepository", "members/com.norsazo.newton.inspirationgallery.GalleryRepository", true, GalleryRepository.class);
  }

  @Override
  public void attach(Linker linker) {
    // The key names the Threading.MainThread qualifier, and the repository posts its callbacks
    // through that executor.
    mainThreadExecutor = (Binding<Executor>) linker.requestBinding("@com.norsazo.newton.base.Threading$MainThread()/java.util.concurrent.Executor", GalleryRepository.class);
    webClient = (Binding<WebClient>) linker.requestBinding("com.norsazo.newton.infrastructure.WebClient", GalleryRepository.class);
    // A URL must be bound under the exact name "InspirationGalleryFeedURL", or linking fails.
    galleryUrl = (Binding<URL>) linker.requestBinding("@javax.inject.Named(value=InspirationGalleryFeedURL)/java.net.URL", GalleryRepository.class);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All three are constructor dependencies; no members are injected.
    getBindings.add(mainThreadExecutor);
    getBindings.add(webClient);
    getBindings.add(galleryUrl);
  }

  @Override
  public GalleryRepository get() {
    GalleryRepository result = new GalleryRepository(mainThreadExecutor.get(), webClient.get(), galleryUrl.get());
    return result;
  }

}
