package com.norsazo.newton.infrastructure;

import android.content.SharedPreferences;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binder} of injectable constructors.
 *
 * This class is public due to limitations in the Java language. It is an
 * implementation detail of the Dagger injection system, and should not be
 * directly used by developers. There are no API compatibility guarantees for
 * this class.
 */
public final class UsageStatsPermissionRequest$$InjectAdapter extends Binding<UsageStatsPermissionRequest>
    implements Provider<UsageStatsPermissionRequest> {
  /**
   * This field is filled in attach(), so get() must not run before linking.
   */
  private Binding<SharedPreferences> defaultPrefs;

  public UsageStatsPermissionRequest$$InjectAdapter() {
    // The third argument, false, marks a non-singleton binding, so each get() builds a new
    // instance.
    super("com.norsazo.newton.infrastructure.UsageStatsPermissionRequest", "members/com.norsazo.newton.infrastructure.UsageStatsPermissionRequest", false, UsageStatsPermissionRequest.class);
  }

  @Override
  public void attach(Linker linker) {
    // The key is the bare type name, so any unqualified SharedPreferences binding satisfies it.
    defaultPrefs = (Binding<SharedPreferences>) linker.requestBinding("android.content.SharedPreferences", UsageStatsPermissionRequest.class);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(defaultPrefs);
  }

  @Override
  public UsageStatsPermissionRequest get() {
    UsageStatsPermissionRequest result = new UsageStatsPermissionRequest(defaultPrefs.get());
    return result;
  }

}
