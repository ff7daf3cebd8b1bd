package com.norsazo.newton.browser;

import com.norsazo.newton.base.BaseActivity;
import com.norsazo.newton.browser.model.ProjectRepository;
import com.norsazo.newton.canvas.model.CanvasImageRepository;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding representing a mapping from inputs to {@code ManageProjectDialog}.
 * <p>
 * Note that this implementation does not support reflective loading of fields
 * and methods. Please ensure that when overriding this class, reflective
 * members are loaded at creation time.
 */
public final class ManageProjectDialog$$InjectAdapter extends Binding<ManageProjectDialog> implements Provider<ManageProjectDialog>, MembersInjector<ManageProjectDialog> {
  /**
   * Each Binding supplies the ManageProjectDialog field of the same name. These fields stay null
   * until attach() has linked them.
   */
  private Binding<CanvasImageRepository> photoRepo;
  private Binding<ProjectRepository> projectRepo;
  private Binding<BaseActivity> supertype;

  /**
   * Creates a binding representing a mapping
   * to {@code ManageProjectDialog}.
   */
  public ManageProjectDialog$$InjectAdapter() {
    // Arguments are the provider key, the members key, no singleton, and the requiring class.
    // get() builds a new dialog on each call.
    super("com.norsazo.newton.browser.ManageProjectDialog", "members/com.norsazo.newton.browser.ManageProjectDialog", false, ManageProjectDialog.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @SuppressWarnings("unchecked")
  @Override
  public void attach(Linker linker) {
    // Key strings must equal the fully qualified type names. Renaming or moving a type requires
    // updating the string here.
    photoRepo = (Binding<CanvasImageRepository>)linker.requestBinding("com.norsazo.newton.canvas.model.CanvasImageRepository", ManageProjectDialog.class);
    projectRepo = (Binding<ProjectRepository>)linker.requestBinding("com.norsazo.newton.browser.model.ProjectRepository", ManageProjectDialog.class);
    // The "members/" key requests BaseActivity's field injector so that inherited @Inject fields
    // are populated.
    supertype = (Binding<BaseActivity>)linker.requestBinding("members/com.norsazo.newton.base.BaseActivity", ManageProjectDialog.class, false, true);
  }

  /**
   * Used internally obtain dependency information, such as for cyclical
   * graph detection.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Only field injection is used, so getBindings receives nothing.
    injectMembersBindings.add(photoRepo);
    injectMembersBindings.add(projectRepo);
    injectMembersBindings.add(supertype);
  }

  /**
   * Returns the fully provisioned instance satisfying the contract for
   * {@code Provider<ManageProjectDialog>}.
   */
  @Override
  public ManageProjectDialog get() {
    ManageProjectDialog result = new ManageProjectDialog();
    injectMembers(result);
    return result;
  }

  /**
   * Injects any {@code @Inject} annotated fields in the given instance,
   * satisfying the contract for {@code MembersInjector<ManageProjectDialog>}.
   */
  @Override
  public void injectMembers(ManageProjectDialog object) {
    // The dialog's own fields are set before BaseActivity's, and they must remain non-private for
    // these assignments to compile.
    object.photoRepo = photoRepo.get();
    object.projectRepo = projectRepo.get();
    supertype.injectMembers(object);
  }

}
