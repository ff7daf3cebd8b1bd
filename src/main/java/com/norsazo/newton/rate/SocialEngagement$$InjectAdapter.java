package com.norsazo.newton.rate;

import android.content.res.Resources;

import com.norsazo.newton.base.Analytics;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * This code is generated using dagger-compiler. Do not edit.
 */
public final class SocialEngagement$$InjectAdapter extends Binding<SocialEngagement> implements Provider<SocialEngagement> {
  private Binding<Resources> resources;
  private Binding<Analytics> analytics;

  public SocialEngagement$$InjectAdapter() {
    super("com.norsazo.newton.rate.SocialEngagement", "members/com.norsazo.newton.rate.SocialEngagement", false, SocialEngagement.class);
  }

  @Override
  public void attach(Linker linker) {
    resources = (Binding<Resources>) linker.requestBinding("android.content.res.Resources", SocialEngagement.class);
    analytics = (Binding<Analytics>) linker.requestBinding("com.norsazo.newton.base.Analytics", SocialEngagement.class);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(resources);
    getBindings.add(analytics);
  }

  @Override
  public SocialEngagement get() {
    SocialEngagement result = new SocialEngagement(resources.get(), analytics.get());
    return result;
  }

}
