package com.norsazo.newton.rate;

import com.norsazo.newton.base.BaseDialogFragment;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * This code is generated using dagger-compiler. Do not edit.
 */
public final class RateAppPromptDialogFragment$$InjectAdapter extends Binding<RateAppPromptDialogFragment> implements Provider<RateAppPromptDialogFragment>, MembersInjector<RateAppPromptDialogFragment> {
  private Binding<SocialEngagement> socialEngagement;
  private Binding<BaseDialogFragment> supertype;

  public RateAppPromptDialogFragment$$InjectAdapter() {
    super("com.norsazo.newton.rate.RateAppPromptDialogFragment", "members/com.norsazo.newton.rate.RateAppPromptDialogFragment", false, RateAppPromptDialogFragment.class);
  }

  @Override
  public void attach(Linker linker) {
    socialEngagement = (Binding<SocialEngagement>) linker.requestBinding("com.norsazo.newton.rate.SocialEngagement", RateAppPromptDialogFragment.class);
    supertype = (Binding<BaseDialogFragment>) linker.requestBinding("members/com.norsazo.newton.base.BaseDialogFragment", RateAppPromptDialogFragment.class, false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(socialEngagement);
    injectMembersBindings.add(supertype);
  }

  @Override
  public RateAppPromptDialogFragment get() {
    RateAppPromptDialogFragment result = new RateAppPromptDialogFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(RateAppPromptDialogFragment object) {
    object.socialEngagement = socialEngagement.get();
    supertype.injectMembers(object);
  }

}
