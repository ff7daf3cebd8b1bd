/*
 * Supplies Analytics objects to the Dagger graph. attach looks up bindings for the tracker, the
 * string key and the shared preferences, and getDependencies reports them as construction
 * dependencies. get then builds an Analytics from their current values. attach must run before
 * get, since the binding fields stay null until then.
 */
package com.norsazo.newton.base;

import android.content.SharedPreferences;

import com.google.analytics.tracking.android.Tracker;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binder} of {@code Analytics}.
 *
 * @see Analytics
 */
public final class Analytics$$InjectAdapter extends Binding<Analytics> implements Provider<Analytics> {
  private Binding<Tracker> tracker;
  private Binding<String> usageStatsKey;
  private Binding<SharedPreferences> prefs;

  public Analytics$$InjectAdapter() {
    // The false flag marks this as a non-singleton binding, so every get call constructs a new
    // Analytics that registers its own preference listener.
    super("com.norsazo.newton.base.Analytics", "members/com.norsazo.newton.base.Analytics", false, Analytics.class);
  }

  @Override
  public void attach(Linker linker) {
    tracker = (Binding<Tracker>) linker.requestBinding("com.google.analytics.tracking.android.Tracker", Analytics.class);
    usageStatsKey = (Binding<String>) linker.requestBinding("java.lang.String", Analytics.class);
    prefs = (Binding<SharedPreferences>) linker.requestBinding("android.content.SharedPreferences", Analytics.class);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(tracker);
    getBindings.add(usageStatsKey);
    getBindings.add(prefs);
  }

  @Override
  public Analytics get() {
    Analytics result = new Analytics(tracker.get(), usageStatsKey.get(), prefs.get());
    return result;
  }

}
