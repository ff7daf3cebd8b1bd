package com.norsazo.newton.canvas.toolbars;

import android.content.res.Resources;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@code ToolbarManager}.
 *
 * <p>Note: This class was generated using {@code @Inject}
 * annotated constructors. Modification of this file may lead to
 * unexpected runtime behavior.
 *
 * @see ToolbarManager
 */
public final class ToolbarManager$$InjectAdapter extends Binding<ToolbarManager>
                              implements Provider<ToolbarManager> {
  /**
   * Resolved in attach and read on every get().
   */
  private Binding<Resources> resources;

  public ToolbarManager$$InjectAdapter() {
    // The false flag marks the binding as not a singleton, so each get() constructs a new
    // ToolbarManager.
    super("com.norsazo.newton.canvas.toolbars.ToolbarManager", "members/com.norsazo.newton.canvas.toolbars.ToolbarManager", false, ToolbarManager.class);
  }

  /**
   * {@inheritDoc}
   */
  @Override public void attach(Linker linker) {
    resources = (Binding<Resources>) linker.requestBinding("android.content.res.Resources", ToolbarManager.class);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(resources);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public ToolbarManager get() {
    // attach must have run first; otherwise resources is still null here.
    ToolbarManager result = new ToolbarManager(resources.get());
    return result;
  }

}
