package com.norsazo.newton.canvas.dialogs;

import com.norsazo.colour.ColourDataRepository;
import com.norsazo.newton.base.BaseFragment;
import com.norsazo.newton.base.DataLocalization;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binding<CoordinatingColoursFragment>} implementation which injects the dependencies
 * into CoordinatingColoursFragment's members.
 */
public final class CoordinatingColoursFragment$$InjectAdapter extends Binding<CoordinatingColoursFragment>
    implements Provider<CoordinatingColoursFragment>, MembersInjector<CoordinatingColoursFragment> {
  /**
   * These stay null until attach runs, and both get and injectMembers depend on them.
   */
  private Binding<ColourDataRepository> colourRepository;
  private Binding<DataLocalization> dataLocalization;
  private Binding<BaseFragment> supertype;

  public CoordinatingColoursFragment$$InjectAdapter() {
    // Provide key and members key for this fragment; false marks the binding as not a singleton.
    super("com.norsazo.newton.canvas.dialogs.CoordinatingColoursFragment", "members/com.norsazo.newton.canvas.dialogs.CoordinatingColoursFragment", false, CoordinatingColoursFragment.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @SuppressWarnings("unchecked")
  @Override
  public void attach(Linker linker) {
    colourRepository = (Binding<ColourDataRepository>) linker.requestBinding("com.norsazo.colour.ColourDataRepository", CoordinatingColoursFragment.class);
    dataLocalization = (Binding<DataLocalization>) linker.requestBinding("com.norsazo.newton.base.DataLocalization", CoordinatingColoursFragment.class);
    // Members binding of the superclass, so that BaseFragment's own injected fields are filled
    // too.
    supertype = (Binding<BaseFragment>) linker.requestBinding("members/com.norsazo.newton.base.BaseFragment", CoordinatingColoursFragment.class, false, true);
  }

  /**
   * Used internally to retrieve types and their dependencies.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All three are member injections; construction needs none because the constructor takes no
    // arguments.
    injectMembersBindings.add(colourRepository);
    injectMembersBindings.add(dataLocalization);
    injectMembersBindings.add(supertype);
  }

  /**
   * Returns the fully provisioned instance satisfying the contract for
   * {@code Provider<CoordinatingColoursFragment>}.
   */
  @Override
  public CoordinatingColoursFragment get() {
    // Built with the no-argument constructor, then filled by field injection.
    CoordinatingColoursFragment result = new CoordinatingColoursFragment();
    injectMembers(result);
    return result;
  }

  /**
   * Injects any {@code @Inject} annotated fields in the given instance,
   * satisfying the contract for {@code MembersInjector<CoordinatingColoursFragment>}.
   */
  @Override
  public void injectMembers(CoordinatingColoursFragment object) {
    // Fields are assigned directly, so they must stay non-private and in this package.
    object.colourRepository = colourRepository.get();
    object.dataLocalization = dataLocalization.get();
    // Superclass fields are injected after this class's own fields.
    supertype.injectMembers(object);
  }
};
