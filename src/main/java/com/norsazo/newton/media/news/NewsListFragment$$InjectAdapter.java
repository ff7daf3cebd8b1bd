package com.norsazo.newton.media.news;

import com.norsazo.newton.base.BaseListFragment;
import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@link com.norsazo.newton.media.news.NewsListFragment}'s constructor
 * and members injections.
 *
 */
public final class NewsListFragment$$InjectAdapter extends Binding<NewsListFragment> implements Provider<NewsListFragment>, MembersInjector<NewsListFragment> {
  private Binding<Bus> bus;
  private Binding<NewsRepository> newsRepo;
  private Binding<BaseListFragment> supertype;

  public NewsListFragment$$InjectAdapter() {
    super("com.norsazo.newton.media.news.NewsListFragment", "members/com.norsazo.newton.media.news.NewsListFragment", NOT_SINGLETON, NewsListFragment.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @SuppressWarnings("unchecked")
  @Override
  public void attach(Linker linker) {
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", NewsListFragment.class);
    newsRepo = (Binding<NewsRepository>) linker.requestBinding("com.norsazo.newton.media.news.NewsRepository", NewsListFragment.class);
    supertype = (Binding<BaseListFragment>) linker.requestBinding("members/com.norsazo.newton.base.BaseListFragment", NewsListFragment.class, false, true);
  }

  /**
   * Used internally to collect dependencies for member injections
   * according to their dependency graph.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(bus);
    injectMembersBindings.add(newsRepo);
    injectMembersBindings.add(supertype);
  }

  /**
   * Returns the fully provisioned instance satisfying the contract for
   * {@code Provider<NewsListFragment>}.
   */
  @Override
  public NewsListFragment get() {
    NewsListFragment result = new NewsListFragment();
    injectMembers(result);
    return result;
  }

  /**
   * Injects any {@code NewsListFragment} members.
   */
  @Override
  public void injectMembers(NewsListFragment object) {
    object.bus = bus.get();
    object.newsRepo = newsRepo.get();
    supertype.injectMembers(object);
  }

}
