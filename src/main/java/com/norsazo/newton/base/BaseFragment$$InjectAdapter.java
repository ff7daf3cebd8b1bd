/*
 * Gives a BaseFragment its analytics field. attach requests the Analytics binding from the linker,
 * and getDependencies records it for members injection. injectMembers copies the value in.
 */
package com.norsazo.newton.base;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A {@code Binder} of {@code BaseFragment}.
 *
 * @see BaseFragment
 */
public final class BaseFragment$$InjectAdapter extends Binding<BaseFragment> implements MembersInjector<BaseFragment> {
  private Binding<Analytics> analytics;

  public BaseFragment$$InjectAdapter() {
    // A null provide key makes this a members-only binding.
    super(null, "members/com.norsazo.newton.base.BaseFragment", false, BaseFragment.class);
  }

  @Override
  public void attach(Linker linker) {
    analytics = (Binding<Analytics>) linker.requestBinding("com.norsazo.newton.base.Analytics", BaseFragment.class);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(analytics);
  }

  @Override
  public void injectMembers(BaseFragment object) {
    object.analytics = analytics.get();
  }

}
