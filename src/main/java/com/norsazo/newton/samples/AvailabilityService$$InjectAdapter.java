/*
 * Builds AvailabilityService instances for the Dagger 1 object graph. attach asks the Linker for
 * three bindings: the main-thread Executor, the WebClient and the named availability URL.
 * getDependencies reports those same bindings to the graph. get then reads each binding and passes
 * the values to the service constructor.
 */
package com.norsazo.newton.samples;

import com.norsazo.newton.infrastructure.WebClient;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.net.URL;
import java.util.Set;
import java.util.concurrent.Executor;

import javax.inject.Provider;

/**
 * A binding representing an injection of <code>com.norsazo.newton.samples.AvailabilityService</code>.
 */
public final class AvailabilityService$$InjectAdapter extends Binding<AvailabilityService> implements Provider<AvailabilityService> {
  /**
   * Binding keys put the qualifier annotation before the type, so this Executor is resolved
   * separately from any unqualified Executor.
   */
  private Binding<Executor> mainThreadExecutor;
  private Binding<WebClient> webClient;
  private Binding<URL> availabilityUrl;

  public AvailabilityService$$InjectAdapter() {
    // The false flag asks for no singleton, so every get call builds a new service.
    super("com.norsazo.newton.samples.AvailabilityService", "members/com.norsazo.newton.samples.AvailabilityService", false, com.norsazo.newton.samples.AvailabilityService.class);
  }

  /**
   * Links this binding with another using the given <code>Linker</code>.
   * By overriding this method we can acquire any dependent bindings required for the object
   * to function.
   */
  @Override public void attach(Linker linker) {
    mainThreadExecutor = (Binding<Executor>) linker.requestBinding("@com.norsazo.newton.base.Threading$MainThread()/java.util.concurrent.Executor", com.norsazo.newton.samples.AvailabilityService.class);
    webClient = (Binding<WebClient>) linker.requestBinding("com.norsazo.newton.infrastructure.WebClient", com.norsazo.newton.samples.AvailabilityService.class);
    // The Named value in this key must equal the one on the constructor parameter, or no URL
    // binding will match.
    availabilityUrl = (Binding<URL>) linker.requestBinding("@javax.inject.Named(value=OrderSamplesAvailabilityURL)/java.net.URL", com.norsazo.newton.samples.AvailabilityService.class);
  }

  /**
   * Retrieves all bindings required by this object.
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Only getBindings is filled, because the service takes all its dependencies through its
    // constructor and has no injected members.
    getBindings.add(mainThreadExecutor);
    getBindings.add(webClient);
    getBindings.add(availabilityUrl);
  }

  @Override public AvailabilityService get() {
    // This relies on attach having run first; the argument order must match the constructor.
    com.norsazo.newton.samples.AvailabilityService result = new com.norsazo.newton.samples.AvailabilityService(mainThreadExecutor.get(), webClient.get(), availabilityUrl.get());
    return result;
  }
}
