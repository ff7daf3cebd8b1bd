package com.norsazo.newton.canvas;

import com.norsazo.colour.ColourDataRepository;
import com.norsazo.newton.base.BaseFragment;
import com.norsazo.newton.base.DataLocalization;
import com.norsazo.newton.canvas.model.CanvasImageRepository;
import com.norsazo.newton.canvas.model.FontRepository;
import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding representing a type, can be used to inject, to provide the type or to inject the members
 * of the type.
 */
public final  class CanvasFragment$$InjectAdapter extends Binding<CanvasFragment> implements Provider<CanvasFragment>, MembersInjector<CanvasFragment> {
  private Binding<Bus> bus;
  private Binding<ColourDataRepository> colourDataRepository;
  private Binding<DataLocalization> dataLocalization;
  private Binding<FontRepository> fontRepository;
  private Binding<CanvasImageRepository> photoRepository;
  private Binding<BaseFragment> supertype;

  /**
   * The first key provides the fragment and the members/ key injects its fields. The false flag
   * means get() builds a new instance each time.
   */
  public CanvasFragment$$InjectAdapter() {
    super("com.norsazo.newton.canvas.CanvasFragment", "members/com.norsazo.newton.canvas.CanvasFragment", false, CanvasFragment.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  public void attach(Linker linker) {
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", CanvasFragment.class);
    colourDataRepository = (Binding<ColourDataRepository>) linker.requestBinding("com.norsazo.colour.ColourDataRepository", CanvasFragment.class);
    dataLocalization = (Binding<DataLocalization>) linker.requestBinding("com.norsazo.newton.base.DataLocalization", CanvasFragment.class);
    fontRepository = (Binding<FontRepository>) linker.requestBinding("com.norsazo.newton.canvas.model.FontRepository", CanvasFragment.class);
    photoRepository = (Binding<CanvasImageRepository>) linker.requestBinding("com.norsazo.newton.canvas.model.CanvasImageRepository", CanvasFragment.class);
    // The members/ key for BaseFragment makes the superclass's own fields part of the injection.
    supertype = (Binding<BaseFragment>) linker.requestBinding("members/com.norsazo.newton.base.BaseFragment", CanvasFragment.class, false, true);
  }

  /**
   * Used internally to get dependencies when transitively injecting members.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All dependencies are injected fields, with none passed to a constructor, so getBindings
    // stays empty.
    injectMembersBindings.add(bus);
    injectMembersBindings.add(colourDataRepository);
    injectMembersBindings.add(dataLocalization);
    injectMembersBindings.add(fontRepository);
    injectMembersBindings.add(photoRepository);
    injectMembersBindings.add(supertype);
  }

  /**
   * Returns a fully-injected instance of this binding.
   */
  @Override
  public CanvasFragment get() {
    // Uses the no-argument constructor, then fills the fields.
    CanvasFragment result = new CanvasFragment();
    injectMembers(result);
    return result;
  }

  /**
   * Injects members on {@code object} and any of its supertypes that
   * were injected in its class hierarchy.
   */
  @Override
  public void injectMembers(CanvasFragment object) {
    // Direct assignment requires these fields to stay visible within the package.
    object.bus = bus.get();
    object.colourDataRepository = colourDataRepository.get();
    object.dataLocalization = dataLocalization.get();
    object.fontRepository = fontRepository.get();
    object.photoRepository = photoRepository.get();
    // Superclass fields are injected after this class's own.
    supertype.injectMembers(object);
  }

}
