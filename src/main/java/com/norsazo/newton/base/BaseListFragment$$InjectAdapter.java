/*
 * Populates the analytics field of a BaseListFragment. attach fetches the Analytics binding, and
 * getDependencies adds it to the members-injection set. injectMembers stores its value on the
 * fragment.
 */
package com.norsazo.newton.base;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A {@code Binder} of {@code BaseListFragment}.
 *
 * @see BaseListFragment
 */
public final class BaseListFragment$$InjectAdapter extends Binding<BaseListFragment> implements MembersInjector<BaseListFragment> {
  private Binding<Analytics> analytics;

  public BaseListFragment$$InjectAdapter() {
    // Null provide key: only members injection happens through this binding.
    super(null, "members/com.norsazo.newton.base.BaseListFragment", false, BaseListFragment.class);
  }

  @Override
  public void attach(Linker linker) {
    analytics = (Binding<Analytics>) linker.requestBinding("com.norsazo.newton.base.Analytics", BaseListFragment.class);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(analytics);
  }

  @Override
  public void injectMembers(BaseListFragment object) {
    object.analytics = analytics.get();
  }

}
