/*
 * Lets Dagger both construct and inject ColourPropertiesToolbar. attach resolves the
 * ColourDataRepository binding and the ItemPropertiesToolbar members binding, and getDependencies
 * reports both. get builds an instance with the no-arg constructor and injects it. injectMembers
 * fills colourRepo and then passes the object to the superclass binding. attach must run before
 * get or injectMembers, because both binding fields stay null until then.
 */
package com.norsazo.newton.canvas.toolbars;

import com.norsazo.colour.ColourDataRepository;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * INTERNAL CLASS. This is not the class you are looking for.
 */
public final class ColourPropertiesToolbar$$InjectAdapter extends Binding<ColourPropertiesToolbar> implements Provider<ColourPropertiesToolbar>, MembersInjector<ColourPropertiesToolbar> {
    private Binding<ColourDataRepository> colourRepo;
    private Binding<ItemPropertiesToolbar> supertype;

    public ColourPropertiesToolbar$$InjectAdapter() {
        // Registered under both a provide key and a members key, so the toolbar can be requested
        // whole or injected in place.
        super("com.norsazo.newton.canvas.toolbars.ColourPropertiesToolbar", "members/com.norsazo.newton.canvas.toolbars.ColourPropertiesToolbar", false, ColourPropertiesToolbar.class);
    }

    @Override
    public void attach(Linker linker) {
        colourRepo = (Binding<ColourDataRepository>) linker.requestBinding("com.norsazo.colour.ColourDataRepository", ColourPropertiesToolbar.class);
        supertype = (Binding<ItemPropertiesToolbar>) linker.requestBinding("members/com.norsazo.newton.canvas.toolbars.ItemPropertiesToolbar", ColourPropertiesToolbar.class, false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(colourRepo);
        injectMembersBindings.add(supertype);
    }

    @Override
    public ColourPropertiesToolbar get() {
        ColourPropertiesToolbar result = new ColourPropertiesToolbar();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(ColourPropertiesToolbar object) {
        object.colourRepo = colourRepo.get();
        // The superclass binding fills the fields that ItemPropertiesToolbar declares, so one call
        // injects the whole object.
        supertype.injectMembers(object);
    }
}
