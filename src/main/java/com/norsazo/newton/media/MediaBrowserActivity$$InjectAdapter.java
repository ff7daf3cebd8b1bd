/*
 * Builds and injects MediaBrowserActivity for the Dagger object graph: attach looks up the
 * bindings by key, getDependencies reports them, and get or injectMembers fills both repository
 * fields before passing the object on to the BaseActivity members binding. attach must run before
 * get or injectMembers, because the binding fields stay null until then.
 */
package com.norsazo.newton.media;

import com.norsazo.newton.base.BaseActivity;
import com.norsazo.newton.media.news.NewsRepository;
import com.norsazo.newton.media.video.VideoRepository;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class MediaBrowserActivity$$InjectAdapter extends Binding<MediaBrowserActivity> implements Provider<MediaBrowserActivity>, MembersInjector<MediaBrowserActivity> {
    private Binding<NewsRepository> newsRepo;
    private Binding<VideoRepository> videoRepo;
    private Binding<BaseActivity> supertype;

    public MediaBrowserActivity$$InjectAdapter() {
      // NOT_SINGLETON makes every get call build a new activity; the second key is the
      // members-only key used when an existing instance is injected.
      super("com.norsazo.newton.media.MediaBrowserActivity", "members/com.norsazo.newton.media.MediaBrowserActivity", NOT_SINGLETON, MediaBrowserActivity.class);
    }

    @Override public void attach(Linker linker) {
      newsRepo = (Binding<NewsRepository>) linker.requestBinding("com.norsazo.newton.media.news.NewsRepository", MediaBrowserActivity.class);
      videoRepo = (Binding<VideoRepository>) linker.requestBinding("com.norsazo.newton.media.video.VideoRepository", MediaBrowserActivity.class);
      supertype = (Binding<BaseActivity>) linker.requestBinding("members/com.norsazo.newton.base.BaseActivity", MediaBrowserActivity.class, false, true);
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // Every dependency goes into the members set because the activity is built with its
      // no-argument constructor, so construction needs nothing.
      injectMembersBindings.add(newsRepo);
      injectMembersBindings.add(videoRepo);
      injectMembersBindings.add(supertype);
    }

    @Override public MediaBrowserActivity get() {
      MediaBrowserActivity result = new MediaBrowserActivity();
      injectMembers(result);
      return result;
    }

    @Override public void injectMembers(MediaBrowserActivity object) {
      object.newsRepo = newsRepo.get();
      object.videoRepo = videoRepo.get();
      supertype.injectMembers(object);
    }

  }
