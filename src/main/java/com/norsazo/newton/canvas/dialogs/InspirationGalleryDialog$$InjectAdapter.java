package com.norsazo.newton.canvas.dialogs;

import com.norsazo.newton.base.BaseActivity;
import com.norsazo.newton.inspirationgallery.GalleryRepository;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binding<InspirationGalleryDialog>} implementation which injects the dependencies
 * into InspirationGalleryDialog's members.
 */
public final class InspirationGalleryDialog$$InjectAdapter extends Binding<InspirationGalleryDialog>
    implements Provider<InspirationGalleryDialog>, MembersInjector<InspirationGalleryDialog> {
  /**
   * Null until attach runs; get and injectMembers depend on it.
   */
  private Binding<GalleryRepository> galleryRepo;
  private Binding<BaseActivity> supertype;

  public InspirationGalleryDialog$$InjectAdapter() {
    // Provide key and members key for this activity; false marks the binding as not a singleton.
    super("com.norsazo.newton.canvas.dialogs.InspirationGalleryDialog", "members/com.norsazo.newton.canvas.dialogs.InspirationGalleryDialog", false, InspirationGalleryDialog.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @SuppressWarnings("unchecked")
  @Override
  public void attach(Linker linker) {
    galleryRepo = (Binding<GalleryRepository>) linker.requestBinding("com.norsazo.newton.inspirationgallery.GalleryRepository", InspirationGalleryDialog.class);
    // Members binding of BaseActivity, so the superclass's injected fields are filled too.
    supertype = (Binding<BaseActivity>) linker.requestBinding("members/com.norsazo.newton.base.BaseActivity", InspirationGalleryDialog.class, false, true);
  }

  /**
   * Used internally to retrieve types and their dependencies.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Both are member injections; construction needs none because the constructor takes no
    // arguments.
    injectMembersBindings.add(galleryRepo);
    injectMembersBindings.add(supertype);
  }

  /**
   * Returns the fully provisioned instance satisfying the contract for
   * {@code Provider<InspirationGalleryDialog>}.
   */
  @Override
  public InspirationGalleryDialog get() {
    // Built with the no-argument constructor, then filled by field injection.
    InspirationGalleryDialog result = new InspirationGalleryDialog();
    injectMembers(result);
    return result;
  }

  /**
   * Injects any {@code @Inject} annotated fields in the given instance,
   * satisfying the contract for {@code MembersInjector<InspirationGalleryDialog>}.
   */
  @Override
  public void injectMembers(InspirationGalleryDialog object) {
    // The field is assigned directly, so it must stay non-private and in this package.
    object.galleryRepo = galleryRepo.get();
    supertype.injectMembers(object);
  }
};
