package com.norsazo.newton.samples;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding representing an injection of <code>com.norsazo.newton.samples.Order</code>.
 */
public final class Order$$InjectAdapter extends Binding<Order> implements Provider<Order> {
  /**
   * Both fields are set by attach() and are null until linking.
   */
  private Binding<DataService> dataService;
  private Binding<AvailabilityService> availabilityService;

  public Order$$InjectAdapter() {
    super("com.norsazo.newton.samples.Order", "members/com.norsazo.newton.samples.Order", false, com.norsazo.newton.samples.Order.class);
  }

  /**
   * Links this binding with another using the given <code>Linker</code>.
   * By overriding this method we can acquire any dependent bindings required for the object
   * to function.
   */
  @Override public void attach(Linker linker) {
    // The keys are plain class names because Order's constructor parameters carry no qualifiers.
    dataService = (Binding<DataService>) linker.requestBinding("com.norsazo.newton.samples.DataService", com.norsazo.newton.samples.Order.class);
    availabilityService = (Binding<AvailabilityService>) linker.requestBinding("com.norsazo.newton.samples.AvailabilityService", com.norsazo.newton.samples.Order.class);
  }

  /**
   * Retrieves all bindings required by this object.
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(dataService);
    getBindings.add(availabilityService);
  }

  @Override public Order get() {
    // Builds a new Order on every call, holding whatever DataService and AvailabilityService the
    // bindings supply.
    com.norsazo.newton.samples.Order result = new com.norsazo.newton.samples.Order(dataService.get(), availabilityService.get());
    return result;
  }
}
