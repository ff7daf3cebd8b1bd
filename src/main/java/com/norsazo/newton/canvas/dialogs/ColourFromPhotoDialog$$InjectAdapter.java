/*
 * Lets Dagger build and fill a ColourFromPhotoDialog. The linker first calls attach, which looks
 * up one binding for each injected field and one for BaseActivity's members. getDependencies then
 * reports them all as member dependencies, since the dialog takes nothing through its constructor.
 * Last, get or injectMembers copies each binding's value into the matching field.
 */
package com.norsazo.newton.canvas.dialogs;

import com.norsazo.colour.ColourDataRepository;
import com.norsazo.newton.base.BaseActivity;
import com.norsazo.newton.base.DataLocalization;
import com.norsazo.newton.canvas.model.CanvasImageRepository;
import com.norsazo.newton.infrastructure.GalleryHandler;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Injects ColourFromPhotoDialog's members. Written by hand so that the
 * {@code @Named("AvailablePalettes")} key is spelt as the module adapter binds it.
 */
public final class ColourFromPhotoDialog$$InjectAdapter extends Binding<ColourFromPhotoDialog>
    implements Provider<ColourFromPhotoDialog>, MembersInjector<ColourFromPhotoDialog> {
  private Binding<ColourDataRepository> colourRepository;
  private Binding<DataLocalization> dataLocalization;
  private Binding<GalleryHandler> galleryHandler;
  private Binding<CanvasImageRepository> canvasImageRepository;
  private Binding<Set<String>> availablePalettes;
  private Binding<BaseActivity> supertype;

  public ColourFromPhotoDialog$$InjectAdapter() {
    // The first key serves get and the second serves injectMembers; false marks the binding as no
    // singleton, so each get builds a new dialog.
    super("com.norsazo.newton.canvas.dialogs.ColourFromPhotoDialog", "members/com.norsazo.newton.canvas.dialogs.ColourFromPhotoDialog", false, ColourFromPhotoDialog.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    colourRepository = (Binding<ColourDataRepository>) linker.requestBinding("com.norsazo.colour.ColourDataRepository", ColourFromPhotoDialog.class);
    dataLocalization = (Binding<DataLocalization>) linker.requestBinding("com.norsazo.newton.base.DataLocalization", ColourFromPhotoDialog.class);
    galleryHandler = (Binding<GalleryHandler>) linker.requestBinding("com.norsazo.newton.infrastructure.GalleryHandler", ColourFromPhotoDialog.class);
    canvasImageRepository = (Binding<CanvasImageRepository>) linker.requestBinding("com.norsazo.newton.canvas.model.CanvasImageRepository", ColourFromPhotoDialog.class);
    // The key must equal, character for character, the one the module binds the palette set under,
    // or linking finds no binding for this field.
    availablePalettes = (Binding<Set<String>>) linker.requestBinding("@javax.inject.Named(value=AvailablePalettes)/java.util.Set<java.lang.String>", ColourFromPhotoDialog.class);
    // Asking for BaseActivity's members binding lets injectMembers fill the superclass's injected
    // fields as well.
    supertype = (Binding<BaseActivity>) linker.requestBinding("members/com.norsazo.newton.base.BaseActivity", ColourFromPhotoDialog.class, false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(colourRepository);
    injectMembersBindings.add(dataLocalization);
    injectMembersBindings.add(galleryHandler);
    injectMembersBindings.add(canvasImageRepository);
    injectMembersBindings.add(availablePalettes);
    injectMembersBindings.add(supertype);
  }

  @Override
  public ColourFromPhotoDialog get() {
    ColourFromPhotoDialog result = new ColourFromPhotoDialog();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(ColourFromPhotoDialog object) {
    // The fields are package-private, so this adapter, in the same package, assigns them directly;
    // attach must have run first, or each binding is still null.
    object.colourRepository = colourRepository.get();
    object.dataLocalization = dataLocalization.get();
    object.galleryHandler = galleryHandler.get();
    object.canvasImageRepository = canvasImageRepository.get();
    object.availablePalettes = availablePalettes.get();
    // The superclass's fields are filled after this class's own.
    supertype.injectMembers(object);
  }
}
