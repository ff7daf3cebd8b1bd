/*
 * Supplies fully injected AddColourToolbar instances to the Dagger object graph. attach() must run
 * first: it looks up the bindings for the bus, the two colour repositories, the localization
 * service and the ToolbarFragment superclass members. get() then builds a new toolbar with its
 * no-argument constructor, and injectMembers() copies each dependency into the toolbar's
 * package-visible @Inject fields.
 */
package com.norsazo.newton.canvas.toolbars;

import com.norsazo.colour.ColourDataRepository;
import com.norsazo.colour.collection.CollectionsRepository;
import com.norsazo.newton.base.DataLocalization;
import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding class for injection of {@link AddColourToolbar}.
 */
public final class AddColourToolbar$$InjectAdapter extends Binding<AddColourToolbar>
    implements Provider<AddColourToolbar>, MembersInjector<AddColourToolbar> {

    private Binding<Bus> bus;
    private Binding<CollectionsRepository> collectionsRepo;
    private Binding<ColourDataRepository> colourRepo;
    private Binding<DataLocalization> dataLocalization;
    private Binding<ToolbarFragment> supertype;

    public AddColourToolbar$$InjectAdapter() {
        // The binding is registered under both the plain class key and the "members/" key. This
        // lets it construct new toolbars and also inject an existing instance.
        super("com.norsazo.newton.canvas.toolbars.AddColourToolbar", "members/com.norsazo.newton.canvas.toolbars.AddColourToolbar", false, AddColourToolbar.class);
    }

    @Override
    public void attach(Linker linker) {
        // These binding fields stay null until the linker calls attach, so get() and
        // injectMembers() work only after linking.
        bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", AddColourToolbar.class);
        collectionsRepo = (Binding<CollectionsRepository>) linker.requestBinding("com.norsazo.colour.collection.CollectionsRepository", AddColourToolbar.class);
        colourRepo = (Binding<ColourDataRepository>) linker.requestBinding("com.norsazo.colour.ColourDataRepository", AddColourToolbar.class);
        dataLocalization = (Binding<DataLocalization>) linker.requestBinding("com.norsazo.newton.base.DataLocalization", AddColourToolbar.class);
        // The "members/" key requests only the injection of ToolbarFragment's own fields, not a
        // provider of new ToolbarFragment objects.
        supertype = (Binding<ToolbarFragment>) linker.requestBinding("members/com.norsazo.newton.canvas.toolbars.ToolbarFragment", AddColourToolbar.class, false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // Every dependency goes in the members-injection set and none in getBindings, because
        // construction takes no injected arguments.
        injectMembersBindings.add(bus);
        injectMembersBindings.add(collectionsRepo);
        injectMembersBindings.add(colourRepo);
        injectMembersBindings.add(dataLocalization);
        injectMembersBindings.add(supertype);
    }

    @Override
    public AddColourToolbar get() {
        AddColourToolbar result = new AddColourToolbar();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(AddColourToolbar object) {
        object.bus = bus.get();
        object.collectionsRepo = collectionsRepo.get();
        object.colourRepo = colourRepo.get();
        object.dataLocalization = dataLocalization.get();
        // The toolbar's own fields are set first. The superclass binding then fills the inherited
        // @Inject fields on the same object.
        supertype.injectMembers(object);
    }

}
