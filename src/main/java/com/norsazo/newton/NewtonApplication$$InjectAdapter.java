/*
 * Supplies the four @Inject fields of NewtonApplication from Dagger's object graph. attach asks
 * the linker for one binding per field type, and getDependencies reports those same bindings to
 * the graph. injectMembers then takes one instance from each binding and stores it in the matching
 * field, and get builds a new NewtonApplication and injects it the same way. attach must run
 * before injectMembers or get, since the binding fields start null.
 */
package com.norsazo.newton;

import com.norsazo.colour.ColourDataRepository;
import com.norsazo.newton.base.UndoManager;
import com.norsazo.newton.infrastructure.NetworkReceiver;
import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binding<NewtonApplication>} implementation which injects dependencies for the class' members
 * annotated with {@code Inject}.
 */
public final class NewtonApplication$$InjectAdapter extends Binding<NewtonApplication> implements Provider<NewtonApplication>, MembersInjector<NewtonApplication> {

    private Binding<Bus> bus;
    private Binding<ColourDataRepository> colourDataRepository;
    private Binding<NetworkReceiver> networkReceiver;
    private Binding<UndoManager> undoManager;

    public NewtonApplication$$InjectAdapter() {
        // The first key is for providing instances, the second for members injection; false marks
        // the binding as not a singleton.
        super("com.norsazo.newton.NewtonApplication", "members/com.norsazo.newton.NewtonApplication", false, NewtonApplication.class);
    }

    /**
     * Used internally to link bindings/providers together at run time
     * according to their dependency graph.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void attach(Linker linker) {
        // Keys are fully qualified type names; NewtonApplication is passed as the requester so
        // that link errors name it.
        bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", NewtonApplication.class);
        colourDataRepository = (Binding<ColourDataRepository>) linker.requestBinding("com.norsazo.colour.ColourDataRepository", NewtonApplication.class);
        networkReceiver = (Binding<NetworkReceiver>) linker.requestBinding("com.norsazo.newton.infrastructure.NetworkReceiver", NewtonApplication.class);
        undoManager = (Binding<UndoManager>) linker.requestBinding("com.norsazo.newton.base.UndoManager", NewtonApplication.class);
    }

    /**
     * Used internally obtain dependency information,
     * such as for cyclical graph detection.
     */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // All four go into the members-injection set and none into getBindings, because
        // NewtonApplication is built with its no-argument constructor.
        injectMembersBindings.add(bus);
        injectMembersBindings.add(colourDataRepository);
        injectMembersBindings.add(networkReceiver);
        injectMembersBindings.add(undoManager);
    }

    @Override
    public NewtonApplication get() {
        NewtonApplication result = new NewtonApplication();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(NewtonApplication object) {
        // Assigns the fields directly, which is why they are package-private in NewtonApplication.
        object.bus = bus.get();
        object.colourDataRepository = colourDataRepository.get();
        object.networkReceiver = networkReceiver.get();
        object.undoManager = undoManager.get();
    }

}
