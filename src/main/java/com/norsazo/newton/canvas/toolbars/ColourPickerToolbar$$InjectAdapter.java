/*
 * Injects the members of ColourPickerToolbar through Dagger. attach looks up the Bus binding and
 * the ToolbarFragment members binding, and getDependencies reports both. injectMembers sets the
 * bus field and then passes the same object to the superclass binding.
 */
package com.norsazo.newton.canvas.toolbars;

import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * INTERNAL CLASS. This is not the class you are looking for.
 */
public final class ColourPickerToolbar$$InjectAdapter extends Binding<ColourPickerToolbar> implements MembersInjector<ColourPickerToolbar> {
    private Binding<Bus> bus;
    private Binding<ToolbarFragment> supertype;

    public ColourPickerToolbar$$InjectAdapter() {
        // The provide key is null because ColourPickerToolbar is abstract, so this binding only
        // injects instances and never constructs one.
        super(null, "members/com.norsazo.newton.canvas.toolbars.ColourPickerToolbar", false, ColourPickerToolbar.class);
    }

    @Override
    public void attach(Linker linker) {
        bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", ColourPickerToolbar.class);
        supertype = (Binding<ToolbarFragment>) linker.requestBinding("members/com.norsazo.newton.canvas.toolbars.ToolbarFragment", ColourPickerToolbar.class, false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(bus);
        injectMembersBindings.add(supertype);
    }

    @Override
    public void injectMembers(ColourPickerToolbar object) {
        object.bus = bus.get();
        supertype.injectMembers(object);
    }
}
