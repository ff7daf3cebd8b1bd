/*
 * Builds DataLocalization for the Dagger graph. attach resolves the Resources binding,
 * getDependencies declares it, and get constructs the object from it. attach must run before get.
 */
package com.norsazo.newton.base;

import android.content.res.Resources;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binder} of {@code DataLocalization}.
 *
 * @see DataLocalization
 */
public final class DataLocalization$$InjectAdapter extends Binding<DataLocalization> implements Provider<DataLocalization> {
  private Binding<Resources> resources;

  public DataLocalization$$InjectAdapter() {
    // The true flag makes the graph keep one shared instance, matching the @Singleton on the
    // class.
    super("com.norsazo.newton.base.DataLocalization", "members/com.norsazo.newton.base.DataLocalization", true, DataLocalization.class);
  }

  @Override
  public void attach(Linker linker) {
    resources = (Binding<Resources>) linker.requestBinding("android.content.res.Resources", DataLocalization.class);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(resources);
  }

  @Override
  public DataLocalization get() {
    DataLocalization result = new DataLocalization(resources.get());
    return result;
  }

}
