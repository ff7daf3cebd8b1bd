package com.norsazo.newton.canvas.dialogs;

import com.norsazo.colour.ColourDataRepository;
import com.norsazo.newton.base.BaseActivity;
import com.norsazo.newton.base.DataLocalization;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binding<MainPaletteDialog>} implementation which injects the dependencies
 * into MainPaletteDialog's members.
 */
public final class MainPaletteDialog$$InjectAdapter extends Binding<MainPaletteDialog>
    implements Provider<MainPaletteDialog>, MembersInjector<MainPaletteDialog> {
  /**
   * These stay null until attach runs, and both get and injectMembers depend on them.
   */
  private Binding<ColourDataRepository> colourDataRepository;
  private Binding<DataLocalization> dataLocalization;
  private Binding<BaseActivity> supertype;

  public MainPaletteDialog$$InjectAdapter() {
    // Provide key and members key for this activity; false marks the binding as not a singleton.
    super("com.norsazo.newton.canvas.dialogs.MainPaletteDialog", "members/com.norsazo.newton.canvas.dialogs.MainPaletteDialog", false, MainPaletteDialog.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @SuppressWarnings("unchecked")
  @Override
  public void attach(Linker linker) {
    colourDataRepository = (Binding<ColourDataRepository>) linker.requestBinding("com.norsazo.colour.ColourDataRepository", MainPaletteDialog.class);
    dataLocalization = (Binding<DataLocalization>) linker.requestBinding("com.norsazo.newton.base.DataLocalization", MainPaletteDialog.class);
    // Members binding of BaseActivity, so the superclass's injected fields are filled too.
    supertype = (Binding<BaseActivity>) linker.requestBinding("members/com.norsazo.newton.base.BaseActivity", MainPaletteDialog.class, false, true);
  }

  /**
   * Used internally to retrieve types and their dependencies.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All three are member injections; construction needs none because the constructor takes no
    // arguments.
    injectMembersBindings.add(colourDataRepository);
    injectMembersBindings.add(dataLocalization);
    injectMembersBindings.add(supertype);
  }

  /**
   * Returns the fully provisioned instance satisfying the contract for
   * {@code Provider<MainPaletteDialog>}.
   */
  @Override
  public MainPaletteDialog get() {
    // Built with the no-argument constructor, then filled by field injection.
    MainPaletteDialog result = new MainPaletteDialog();
    injectMembers(result);
    return result;
  }

  /**
   * Injects any {@code @Inject} annotated fields in the given instance,
   * satisfying the contract for {@code MembersInjector<MainPaletteDialog>}.
   */
  @Override
  public void injectMembers(MainPaletteDialog object) {
    // Fields are assigned directly, so they must stay non-private and in this package.
    object.colourDataRepository = colourDataRepository.get();
    object.dataLocalization = dataLocalization.get();
    // Superclass fields are injected after this class's own fields.
    supertype.injectMembers(object);
  }
};
