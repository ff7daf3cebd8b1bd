package com.norsazo.newton.media.news;

import com.norsazo.newton.base.BaseFragment;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@link com.norsazo.newton.media.news.NewsArticleDetailFragment}'s constructor
 * and members injections.
 *
 */
public final class NewsArticleDetailFragment$$InjectAdapter extends Binding<NewsArticleDetailFragment> implements Provider<NewsArticleDetailFragment>, MembersInjector<NewsArticleDetailFragment> {
  private Binding<NewsRepository> newsRepo;
  private Binding<BaseFragment> supertype;

  public NewsArticleDetailFragment$$InjectAdapter() {
    super("com.norsazo.newton.media.news.NewsArticleDetailFragment", "members/com.norsazo.newton.media.news.NewsArticleDetailFragment", NOT_SINGLETON, NewsArticleDetailFragment.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @SuppressWarnings("unchecked")
  @Override
  public void attach(Linker linker) {
    newsRepo = (Binding<NewsRepository>) linker.requestBinding("com.norsazo.newton.media.news.NewsRepository", NewsArticleDetailFragment.class);
    supertype = (Binding<BaseFragment>) linker.requestBinding("members/com.norsazo.newton.base.BaseFragment", NewsArticleDetailFragment.class, false, true);
  }

  /**
   * Used internally to collect dependencies for member injections
   * according to their dependency graph.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(newsRepo);
    injectMembersBindings.add(supertype);
  }

  /**
   * Returns the fully provisioned instance satisfying the contract for
   * {@code Provider<NewsArticleDetailFragment>}.
   */
  @Override
  public NewsArticleDetailFragment get() {
    NewsArticleDetailFragment result = new NewsArticleDetailFragment();
    injectMembers(result);
    return result;
  }

  /**
   * Injects any {@code NewsArticleDetailFragment} members.
   */
  @Override
  public void injectMembers(NewsArticleDetailFragment object) {
    object.newsRepo = newsRepo.get();
    supertype.injectMembers(object);
  }

}
