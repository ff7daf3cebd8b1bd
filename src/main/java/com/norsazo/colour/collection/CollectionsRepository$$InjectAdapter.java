package com.norsazo.colour.collection;

import com.norsazo.base.JsonFileAccess;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Builds CollectionsRepository through its constructor. Written by hand so that the
 * {@code @Named("Country")} key is spelt as the module adapter binds it.
 */
public final class CollectionsRepository$$InjectAdapter extends Binding<CollectionsRepository> implements Provider<CollectionsRepository> {
  private Binding<JsonFileAccess> json;
  private Binding<Provider<String>> country;

  public CollectionsRepository$$InjectAdapter() {
    // true marks a singleton binding, matching @Singleton on CollectionsRepository.
    super("com.norsazo.colour.collection.CollectionsRepository", "members/com.norsazo.colour.collection.CollectionsRepository", true, CollectionsRepository.class);
  }

  @SuppressWarnings("unchecked")
  @Override
  public void attach(Linker linker) {
    json = (Binding<JsonFileAccess>) linker.requestBinding("com.norsazo.base.JsonFileAccess", CollectionsRepository.class);
    // A provider, so each load reads the country stored at that time.
    country = (Binding<Provider<String>>) linker.requestBinding("@javax.inject.Named(value=Country)/javax.inject.Provider<java.lang.String>", CollectionsRepository.class);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Both are constructor arguments; nothing is field-injected.
    getBindings.add(json);
    getBindings.add(country);
  }

  @Override
  public CollectionsRepository get() {
    CollectionsRepository result = new CollectionsRepository(json.get(), country.get());
    return result;
  }

}
