/*
 * Supplies fully injected AddPhotoToolbar instances. attach() first resolves the bindings for the
 * bus, the localization service and ToolbarFragment's members. get() then creates the toolbar and
 * calls injectMembers(), which sets the toolbar's own @Inject fields before filling the inherited
 * ones.
 */
package com.norsazo.newton.canvas.toolbars;

import com.norsazo.newton.base.DataLocalization;
import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding class for injection of {@link AddPhotoToolbar}.
 */
public final class AddPhotoToolbar$$InjectAdapter extends Binding<AddPhotoToolbar>
    implements Provider<AddPhotoToolbar>, MembersInjector<AddPhotoToolbar> {

    private Binding<Bus> bus;
    private Binding<DataLocalization> dataLocalization;
    private Binding<ToolbarFragment> supertype;

    public AddPhotoToolbar$$InjectAdapter() {
        // Registers under both the class key and the "members/" key, so the same binding can
        // create toolbars or inject existing ones.
        super("com.norsazo.newton.canvas.toolbars.AddPhotoToolbar", "members/com.norsazo.newton.canvas.toolbars.AddPhotoToolbar", false, AddPhotoToolbar.class);
    }

    @Override
    public void attach(Linker linker) {
        bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", AddPhotoToolbar.class);
        dataLocalization = (Binding<DataLocalization>) linker.requestBinding("com.norsazo.newton.base.DataLocalization", AddPhotoToolbar.class);
        // Asks only for the injection of ToolbarFragment's fields, not for ToolbarFragment
        // instances.
        supertype = (Binding<ToolbarFragment>) linker.requestBinding("members/com.norsazo.newton.canvas.toolbars.ToolbarFragment", AddPhotoToolbar.class, false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // All three are members-injection dependencies, because the no-argument constructor needs
        // no injected values.
        injectMembersBindings.add(bus);
        injectMembersBindings.add(dataLocalization);
        injectMembersBindings.add(supertype);
    }

    @Override
    public AddPhotoToolbar get() {
        AddPhotoToolbar result = new AddPhotoToolbar();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(AddPhotoToolbar object) {
        object.bus = bus.get();
        object.dataLocalization = dataLocalization.get();
        // The superclass fields are filled last, on the same object.
        supertype.injectMembers(object);
    }

}
