/*
 * Creates the UndoManager for the Dagger graph. attach requests the Bus binding, getDependencies
 * reports it, and get passes it to the constructor.
 */
package com.norsazo.newton.base;

import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binder} of {@code UndoManager}.
 *
 * @see UndoManager
 */
public final class UndoManager$$InjectAdapter extends Binding<UndoManager> implements Provider<UndoManager> {
  private Binding<Bus> bus;

  public UndoManager$$InjectAdapter() {
    // The true flag makes the graph share a single UndoManager.
    super("com.norsazo.newton.base.UndoManager", "members/com.norsazo.newton.base.UndoManager", true, UndoManager.class);
  }

  @Override
  public void attach(Linker linker) {
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", UndoManager.class);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(bus);
  }

  @Override
  public UndoManager get() {
    UndoManager result = new UndoManager(bus.get());
    return result;
  }

}
