package com.norsazo.newton.browser;

import android.content.SharedPreferences;

import com.norsazo.colour.ColourDataRepository;
import com.norsazo.colour.collection.CollectionsRepository;
import com.norsazo.newton.base.BaseActivity;
import com.norsazo.newton.base.DataLocalization;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding representing a mapping from inputs to {@code ChooseCountryDialog}.
 * <p>
 * Note that this implementation does not support reflective loading of fields
 * and methods. Please ensure that when overriding this class, reflective
 * members are loaded at creation time.
 */
public final class ChooseCountryDialog$$InjectAdapter extends Binding<ChooseCountryDialog> implements Provider<ChooseCountryDialog>, MembersInjector<ChooseCountryDialog> {
  /**
   * Each Binding supplies the value for the ChooseCountryDialog field of the same name. These
   * fields stay null until attach() has run.
   */
  private Binding<CollectionsRepository> collectionsRepo;
  private Binding<ColourDataRepository> colourDataRepo;
  private Binding<DataLocalization> dataLocalisation;
  private Binding<SharedPreferences> sharedPrefs;
  private Binding<BaseActivity> supertype;

  /**
   * Creates a binding representing a mapping
   * to {@code ChooseCountryDialog}.
   */
  public ChooseCountryDialog$$InjectAdapter() {
    // Arguments are the provider key, the members-injection key, no singleton, and the requiring
    // class. get() builds a new dialog on every call.
    super("com.norsazo.newton.browser.ChooseCountryDialog", "members/com.norsazo.newton.browser.ChooseCountryDialog", false, ChooseCountryDialog.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @SuppressWarnings("unchecked")
  @Override
  public void attach(Linker linker) {
    // Keys are fully qualified class names. Renaming or moving any of these types requires
    // updating the string here.
    collectionsRepo = (Binding<CollectionsRepository>)linker.requestBinding("com.norsazo.colour.collection.CollectionsRepository", ChooseCountryDialog.class);
    colourDataRepo = (Binding<ColourDataRepository>)linker.requestBinding("com.norsazo.colour.ColourDataRepository", ChooseCountryDialog.class);
    dataLocalisation = (Binding<DataLocalization>)linker.requestBinding("com.norsazo.newton.base.DataLocalization", ChooseCountryDialog.class);
    sharedPrefs = (Binding<SharedPreferences>)linker.requestBinding("android.content.SharedPreferences", ChooseCountryDialog.class);
    // The "members/" key asks for BaseActivity's field injector, not a provider, so the
    // superclass's @Inject fields get filled as well.
    supertype = (Binding<BaseActivity>)linker.requestBinding("members/com.norsazo.newton.base.BaseActivity", ChooseCountryDialog.class, false, true);
  }

  /**
   * Used internally obtain dependency information, such as for cyclical
   * graph detection.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Every dependency is a field injection, so it goes into injectMembersBindings and getBindings
    // stays empty.
    injectMembersBindings.add(collectionsRepo);
    injectMembersBindings.add(colourDataRepo);
    injectMembersBindings.add(dataLocalisation);
    injectMembersBindings.add(sharedPrefs);
    injectMembersBindings.add(supertype);
  }

  /**
   * Returns the fully provisioned instance satisfying the contract for
   * {@code Provider<ChooseCountryDialog>}.
   */
  @Override
  public ChooseCountryDialog get() {
    // Creates the dialog directly and then injects it. The dialog's fields must be non-private for
    // the assignments in injectMembers to compile.
    ChooseCountryDialog result = new ChooseCountryDialog();
    injectMembers(result);
    return result;
  }

  /**
   * Injects any {@code @Inject} annotated fields in the given instance,
   * satisfying the contract for {@code MembersInjector<ChooseCountryDialog>}.
   */
  @Override
  public void injectMembers(ChooseCountryDialog object) {
    // The subclass fields are assigned first and the BaseActivity fields last. Every binding must
    // be attached before this runs.
    object.collectionsRepo = collectionsRepo.get();
    object.colourDataRepo = colourDataRepo.get();
    object.dataLocalisation = dataLocalisation.get();
    object.sharedPrefs = sharedPrefs.get();
    supertype.injectMembers(object);
  }

}
