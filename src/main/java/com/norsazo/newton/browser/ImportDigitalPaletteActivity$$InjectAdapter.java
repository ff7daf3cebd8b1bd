package com.norsazo.newton.browser;

import com.norsazo.newton.base.BaseActivity;
import com.norsazo.newton.browser.model.ProjectRepository;
import com.norsazo.newton.canvas.DigitalPalettePlugin;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding representing a mapping from inputs to {@code ImportDigitalPaletteActivity}.
 * <p>
 * Note that this implementation does not support reflective loading of fields
 * and methods. Please ensure that when overriding this class, reflective
 * members are loaded at creation time.
 */
public final class ImportDigitalPaletteActivity$$InjectAdapter extends Binding<ImportDigitalPaletteActivity> implements Provider<ImportDigitalPaletteActivity>, MembersInjector<ImportDigitalPaletteActivity> {
  /**
   * Each Binding supplies the ImportDigitalPaletteActivity field of the same name. These fields
   * are null until attach() links them.
   */
  private Binding<DigitalPalettePlugin> digitalPalettePlugin;
  private Binding<ProjectRepository> projectRepo;
  private Binding<BaseActivity> supertype;

  /**
   * Creates a binding representing a mapping
   * to {@code ImportDigitalPaletteActivity}.
   */
  public ImportDigitalPaletteActivity$$InjectAdapter() {
    // Arguments are the provider key, the members key, no singleton, and the requiring class.
    // get() returns a new activity each time.
    super("com.norsazo.newton.browser.ImportDigitalPaletteActivity", "members/com.norsazo.newton.browser.ImportDigitalPaletteActivity", false, ImportDigitalPaletteActivity.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @SuppressWarnings("unchecked")
  @Override
  public void attach(Linker linker) {
    // The key strings must match the fully qualified type names. Renaming or moving a type
    // requires updating the string here.
    digitalPalettePlugin = (Binding<DigitalPalettePlugin>)linker.requestBinding("com.norsazo.newton.canvas.DigitalPalettePlugin", ImportDigitalPaletteActivity.class);
    projectRepo = (Binding<ProjectRepository>)linker.requestBinding("com.norsazo.newton.browser.model.ProjectRepository", ImportDigitalPaletteActivity.class);
    // The "members/" key requests BaseActivity's field injector so that inherited @Inject fields
    // are also filled.
    supertype = (Binding<BaseActivity>)linker.requestBinding("members/com.norsazo.newton.base.BaseActivity", ImportDigitalPaletteActivity.class, false, true);
  }

  /**
   * Used internally obtain dependency information, such as for cyclical
   * graph detection.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Both dependencies are field injections, so only injectMembersBindings is filled and
    // getBindings is left empty.
    injectMembersBindings.add(digitalPalettePlugin);
    injectMembersBindings.add(projectRepo);
    injectMembersBindings.add(supertype);
  }

  /**
   * Returns the fully provisioned instance satisfying the contract for
   * {@code Provider<ImportDigitalPaletteActivity>}.
   */
  @Override
  public ImportDigitalPaletteActivity get() {
    // Builds the activity directly and then injects its fields. Those fields must stay non-private
    // for the assignments below.
    ImportDigitalPaletteActivity result = new ImportDigitalPaletteActivity();
    injectMembers(result);
    return result;
  }

  /**
   * Injects any {@code @Inject} annotated fields in the given instance,
   * satisfying the contract for {@code MembersInjector<ImportDigitalPaletteActivity>}.
   */
  @Override
  public void injectMembers(ImportDigitalPaletteActivity object) {
    // The activity's own fields are set first, then BaseActivity's. attach() must have run before
    // this, or the bindings are null.
    object.digitalPalettePlugin = digitalPalettePlugin.get();
    object.projectRepo = projectRepo.get();
    supertype.injectMembers(object);
  }

}
