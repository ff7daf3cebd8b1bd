/*
 * Fills the analytics field of an existing BaseActivity. attach resolves the Analytics binding,
 * getDependencies lists it as a members-injection dependency, and injectMembers assigns its value.
 */
package com.norsazo.newton.base;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A {@code Binder} of {@code BaseActivity}.
 *
 * @see BaseActivity
 */
public final class BaseActivity$$InjectAdapter extends Binding<BaseActivity> implements MembersInjector<BaseActivity> {
  private Binding<Analytics> analytics;

  public BaseActivity$$InjectAdapter() {
    // A null provide key means this binding never constructs a BaseActivity; it only injects one.
    super(null, "members/com.norsazo.newton.base.BaseActivity", false, BaseActivity.class);
  }

  @Override
  public void attach(Linker linker) {
    analytics = (Binding<Analytics>) linker.requestBinding("com.norsazo.newton.base.Analytics", BaseActivity.class);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(analytics);
  }

  @Override
  public void injectMembers(BaseActivity object) {
    object.analytics = analytics.get();
  }

}
