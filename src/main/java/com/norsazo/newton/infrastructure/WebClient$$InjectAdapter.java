package com.norsazo.newton.infrastructure;

import android.net.http.AndroidHttpClient;

import com.norsazo.base.JsonFileAccess;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;
import java.util.concurrent.Executor;

import javax.inject.Provider;

/**
 * A {@code Binder} of injectable constructors.
 *
 * This class is public due to limitations in the Java language. It is an
 * implementation detail of the Dagger injection system, and should not be
 * directly used by developers. There are no API compatibility guarantees for
 * this class.
 */
public final class WebClient$$InjectAdapter extends Binding<WebClient> implements Provider<WebClient> {
  /**
   * Each field is filled in attach() and read in get(), so get() needs linking first.
   */
  private Binding<Executor> executor;
  private Binding<Provider<AndroidHttpClient>> httpClientFactory;
  private Binding<JsonFileAccess> jsonFileAccess;

  public WebClient$$InjectAdapter() {
    // true marks a singleton binding, matching @Singleton on WebClient, so one instance is shared.
    super("com.norsazo.newton.infrastructure.WebClient", "members/com.norsazo.newton.infrastructure.WebClient", true, WebClient.class);
  }

  @Override
  public void attach(Linker linker) {
    // The key carries the Threading.Network qualifier, so only the executor bound with it matches.
    executor = (Binding<Executor>) linker.requestBinding("@com.norsazo.newton.base.Threading$Network()/java.util.concurrent.Executor", WebClient.class);
    // This requests a provider rather than one client, so WebClient can build a fresh client per
    // request.
    httpClientFactory = (Binding<Provider<AndroidHttpClient>>) linker.requestBinding("javax.inject.Provider<android.net.http.AndroidHttpClient>", WebClient.class);
    jsonFileAccess = (Binding<JsonFileAccess>) linker.requestBinding("com.norsazo.base.JsonFileAccess", WebClient.class);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All three are constructor arguments; injectMembersBindings stays empty.
    getBindings.add(executor);
    getBindings.add(httpClientFactory);
    getBindings.add(jsonFileAccess);
  }

  @Override
  public WebClient get() {
    WebClient result = new WebClient(executor.get(), httpClientFactory.get(), jsonFileAccess.get());
    return result;
  }

}
