/*
 * Supplies ProjectBrowserActivity to the Dagger runtime graph through three steps that must run in
 * order. attach resolves one binding per injected field by its key, getDependencies reports all of
 * them as members-injection dependencies, and injectMembers copies each binding's value into the
 * activity's fields before handing the same object to the BaseActivity members binding. get builds
 * a new activity and injects it in one step. The binding fields start null, so attach must have
 * run before get or injectMembers is called.
 */
package com.norsazo.newton.browser;

import android.content.SharedPreferences;

import com.norsazo.colour.ColourDataRepository;
import com.norsazo.newton.base.BaseActivity;
import com.norsazo.newton.browser.model.ProjectImporter;
import com.norsazo.newton.browser.model.ProjectRepository;
import com.norsazo.newton.canvas.model.CanvasImageRepository;
import com.norsazo.newton.infrastructure.UsageStatsPermissionRequest;
import com.norsazo.newton.media.news.NewsRepository;
import com.norsazo.newton.media.video.VideoRepository;
import com.norsazo.newton.rate.SocialEngagement;
import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;
import java.util.concurrent.Executor;

import javax.inject.Provider;

/**
 * A per-class Dagger dependency injection adapter: Handles binding and injection of Dagger dependencies.
 */
public final class ProjectBrowserActivity$$InjectAdapter extends Binding<ProjectBrowserActivity> implements Provider<ProjectBrowserActivity>, MembersInjector<ProjectBrowserActivity> {
  /**
   * Each field holds the resolved binding for one injected field of the activity, keyed by that
   * field's type, and is filled only by attach.
   */
  private Binding<Bus> bus;
  private Binding<ColourDataRepository> colourDataRepository;
  private Binding<Executor> mainThreadExecutor;
  private Binding<NewsRepository> newsRepo;
  private Binding<CanvasImageRepository> photoRepository;
  private Binding<ProjectImporter> projectImporter;
  private Binding<ProjectRepository> projectRepo;
  private Binding<SharedPreferences> sharedPrefs;
  private Binding<SocialEngagement> socialEngagement;
  private Binding<UsageStatsPermissionRequest> usageStatsPermissionRequest;
  private Binding<VideoRepository> videoRepo;
  /**
   * Members-injection binding for BaseActivity, so the superclass's own injected fields are filled
   * on the same object.
   */
  private Binding<BaseActivity> supertype;

  /**
   * The first key is the provider key and the second, with the members/ prefix, is the
   * members-injection key; false marks the binding as not a singleton, so every get returns a
   * fresh activity.
   */
  public ProjectBrowserActivity$$InjectAdapter() {
    super("com.norsazo.newton.browser.ProjectBrowserActivity", "members/com.norsazo.newton.browser.ProjectBrowserActivity", false, ProjectBrowserActivity.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @SuppressWarnings("unchecked")
  @Override
  public void attach(Linker linker) {
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", ProjectBrowserActivity.class);
    colourDataRepository = (Binding<ColourDataRepository>) linker.requestBinding("com.norsazo.colour.ColourDataRepository", ProjectBrowserActivity.class);
    // The key carries the Threading.MainThread qualifier, so only an Executor bound with that
    // qualifier satisfies it, not a plain Executor binding.
    mainThreadExecutor = (Binding<Executor>) linker.requestBinding("@com.norsazo.newton.base.Threading$MainThread()/java.util.concurrent.Executor", ProjectBrowserActivity.class);
    newsRepo = (Binding<NewsRepository>) linker.requestBinding("com.norsazo.newton.media.news.NewsRepository", ProjectBrowserActivity.class);
    photoRepository = (Binding<CanvasImageRepository>) linker.requestBinding("com.norsazo.newton.canvas.model.CanvasImageRepository", ProjectBrowserActivity.class);
    projectImporter = (Binding<ProjectImporter>) linker.requestBinding("com.norsazo.newton.browser.model.ProjectImporter", ProjectBrowserActivity.class);
    projectRepo = (Binding<ProjectRepository>) linker.requestBinding("com.norsazo.newton.browser.model.ProjectRepository", ProjectBrowserActivity.class);
    sharedPrefs = (Binding<SharedPreferences>) linker.requestBinding("android.content.SharedPreferences", ProjectBrowserActivity.class);
    socialEngagement = (Binding<SocialEngagement>) linker.requestBinding("com.norsazo.newton.rate.SocialEngagement", ProjectBrowserActivity.class);
    usageStatsPermissionRequest = (Binding<UsageStatsPermissionRequest>) linker.requestBinding("com.norsazo.newton.infrastructure.UsageStatsPermissionRequest", ProjectBrowserActivity.class);
    videoRepo = (Binding<VideoRepository>) linker.requestBinding("com.norsazo.newton.media.video.VideoRepository", ProjectBrowserActivity.class);
    // The members/ key asks for a binding that injects an existing BaseActivity's fields rather
    // than one that constructs an instance.
    supertype = (Binding<BaseActivity>) linker.requestBinding("members/com.norsazo.newton.base.BaseActivity", ProjectBrowserActivity.class, false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(bus);
    injectMembersBindings.add(colourDataRepository);
    injectMembersBindings.add(mainThreadExecutor);
    injectMembersBindings.add(newsRepo);
    injectMembersBindings.add(photoRepository);
    injectMembersBindings.add(projectImporter);
    injectMembersBindings.add(projectRepo);
    injectMembersBindings.add(sharedPrefs);
    injectMembersBindings.add(socialEngagement);
    injectMembersBindings.add(usageStatsPermissionRequest);
    injectMembersBindings.add(videoRepo);
    injectMembersBindings.add(supertype);
  }

  @Override
  public ProjectBrowserActivity get() {
    // Uses the public no-argument constructor, then fills fields exactly as an externally created
    // activity would be filled.
    ProjectBrowserActivity result = new ProjectBrowserActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(ProjectBrowserActivity object) {
    // Each get() asks the linked binding for its current value, which may build that dependency on
    // demand; the activity's own fields are set first and the superclass fields last.
    object.bus = bus.get();
    object.colourDataRepository = colourDataRepository.get();
    object.mainThreadExecutor = mainThreadExecutor.get();
    object.newsRepo = newsRepo.get();
    object.photoRepository = photoRepository.get();
    object.projectImporter = projectImporter.get();
    object.projectRepo = projectRepo.get();
    object.sharedPrefs = sharedPrefs.get();
    object.socialEngagement = socialEngagement.get();
    object.usageStatsPermissionRequest = usageStatsPermissionRequest.get();
    object.videoRepo = videoRepo.get();
    supertype.injectMembers(object);
  }

}
