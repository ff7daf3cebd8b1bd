package com.norsazo.newton.samples;

import com.norsazo.newton.infrastructure.WebClient;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.net.URL;
import java.util.Set;
import java.util.concurrent.Executor;

import javax.inject.Provider;

/**
 * A binding representing an injection of <code>com.norsazo.newton.samples.DataService</code>.
 */
public final class DataService$$InjectAdapter extends Binding<DataService> implements Provider<DataService> {
  private Binding<Executor> mainThreadExecutor;
  private Binding<WebClient> webClient;
  private Binding<URL> dataSourceUrl;

  public DataService$$InjectAdapter() {
    super("com.norsazo.newton.samples.DataService", "members/com.norsazo.newton.samples.DataService", false, com.norsazo.newton.samples.DataService.class);
  }

  /**
   * Links this binding with another using the given <code>Linker</code>.
   * By overriding this method we can acquire any dependent bindings required for the object
   * to function.
   */
  @Override public void attach(Linker linker) {
    // The key must stay in step with @Threading.MainThread on DataService's constructor parameter.
    mainThreadExecutor = (Binding<Executor>) linker.requestBinding("@com.norsazo.newton.base.Threading$MainThread()/java.util.concurrent.Executor", com.norsazo.newton.samples.DataService.class);
    webClient = (Binding<WebClient>) linker.requestBinding("com.norsazo.newton.infrastructure.WebClient", com.norsazo.newton.samples.DataService.class);
    // The name must match @Named("OrderSamplesDataSourceURL") on the constructor, or a different
    // URL binding is requested.
    dataSourceUrl = (Binding<URL>) linker.requestBinding("@javax.inject.Named(value=OrderSamplesDataSourceURL)/java.net.URL", com.norsazo.newton.samples.DataService.class);
  }

  /**
   * Retrieves all bindings required by this object.
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Only constructor dependencies are listed. DataService has no injected fields.
    getBindings.add(mainThreadExecutor);
    getBindings.add(webClient);
    getBindings.add(dataSourceUrl);
  }

  @Override public DataService get() {
    // Builds a new DataService on every call. Argument order follows the constructor's parameters.
    com.norsazo.newton.samples.DataService result = new com.norsazo.newton.samples.DataService(mainThreadExecutor.get(), webClient.get(), dataSourceUrl.get());
    return result;
  }
}
