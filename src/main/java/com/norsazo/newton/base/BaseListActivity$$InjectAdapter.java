/*
 * Sets the analytics field on a BaseListActivity. attach looks up the Analytics binding, and
 * getDependencies lists it among members-injection needs. injectMembers assigns the resolved
 * instance.
 */
package com.norsazo.newton.base;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A {@code Binder} of {@code BaseListActivity}.
 *
 * @see BaseListActivity
 */
public final class BaseListActivity$$InjectAdapter extends Binding<BaseListActivity> implements MembersInjector<BaseListActivity> {
  private Binding<Analytics> analytics;

  public BaseListActivity$$InjectAdapter() {
    // The null first argument marks this binding as members-only.
    super(null, "members/com.norsazo.newton.base.BaseListActivity", false, BaseListActivity.class);
  }

  @Override
  public void attach(Linker linker) {
    analytics = (Binding<Analytics>) linker.requestBinding("com.norsazo.newton.base.Analytics", BaseListActivity.class);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(analytics);
  }

  @Override
  public void injectMembers(BaseListActivity object) {
    object.analytics = analytics.get();
  }

}
