/*
 * Injects the analytics field of a BaseDialogFragment. attach resolves the Analytics binding and
 * getDependencies reports it as a members dependency. injectMembers then writes the value straight
 * into the field.
 */
package com.norsazo.newton.base;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A {@code Binder} of {@code BaseDialogFragment}.
 *
 * @see BaseDialogFragment
 */
public final class BaseDialogFragment$$InjectAdapter extends Binding<BaseDialogFragment> implements MembersInjector<BaseDialogFragment> {
  private Binding<Analytics> analytics;

  public BaseDialogFragment$$InjectAdapter() {
    // With no provide key, this binding only handles members injection.
    super(null, "members/com.norsazo.newton.base.BaseDialogFragment", false, BaseDialogFragment.class);
  }

  @Override
  public void attach(Linker linker) {
    analytics = (Binding<Analytics>) linker.requestBinding("com.norsazo.newton.base.Analytics", BaseDialogFragment.class);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(analytics);
  }

  @Override
  public void injectMembers(BaseDialogFragment object) {
    object.analytics = analytics.get();
  }

}
