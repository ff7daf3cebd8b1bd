/*
 * Supplies CanvasSharingService instances to a Dagger 1 object graph by looking up one binding per
 * constructor dependency and calling the constructor with their values. The linker must call
 * attach first, which fills the six binding fields. The graph then reads them through
 * getDependencies to check and order the bindings, and get builds each new service from them. The
 * binding fields hold no state beyond these lookups.
 */
package com.norsazo.newton.canvas;

import com.norsazo.colour.ColourDataRepository;
import com.norsazo.newton.base.Analytics;
import com.norsazo.newton.base.DataLocalization;
import com.norsazo.newton.canvas.model.CanvasImageRepository;
import com.norsazo.newton.canvas.model.FontRepository;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.io.File;
import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binding} of {@code CanvasSharingService}.
 *
 * @see CanvasSharingService
 */
public final class CanvasSharingService$$InjectAdapter extends Binding<CanvasSharingService>
        implements Provider<CanvasSharingService> {
    private Binding<File> cacheDir;
    private Binding<DataLocalization> dataLocalization;
    private Binding<ColourDataRepository> colourDataRepository;
    private Binding<CanvasImageRepository> photoRepository;
    private Binding<FontRepository> fontRepository;
    private Binding<Analytics> analytics;

    public CanvasSharingService$$InjectAdapter() {
        // Registers the provide key and members-injection key under the service's class name. It
        // passes false for the singleton flag, so this binding itself does no caching.
        super("com.norsazo.newton.canvas.CanvasSharingService", "members/com.norsazo.newton.canvas.CanvasSharingService", false, CanvasSharingService.class);
    }

    /**
     * Requests the bindings of the {@code CanvasSharingService} constructor
     * dependencies from the given {@code Linker}.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
        // The File key includes the InfrastructureModule External qualifier, so only a File
        // binding with that qualifier satisfies it, not any plain File. The other five keys are
        // bare type names with no qualifier.
        cacheDir = (Binding<File>) linker.requestBinding("@com.norsazo.newton.infrastructure.InfrastructureModule$External()/java.io.File", CanvasSharingService.class);
        dataLocalization = (Binding<DataLocalization>) linker.requestBinding("com.norsazo.newton.base.DataLocalization", CanvasSharingService.class);
        colourDataRepository = (Binding<ColourDataRepository>) linker.requestBinding("com.norsazo.colour.ColourDataRepository", CanvasSharingService.class);
        photoRepository = (Binding<CanvasImageRepository>) linker.requestBinding("com.norsazo.newton.canvas.model.CanvasImageRepository", CanvasSharingService.class);
        fontRepository = (Binding<FontRepository>) linker.requestBinding("com.norsazo.newton.canvas.model.FontRepository", CanvasSharingService.class);
        analytics = (Binding<Analytics>) linker.requestBinding("com.norsazo.newton.base.Analytics", CanvasSharingService.class);
    }

    /**
     * Adds the dependencies of {@code CanvasSharingService}'s binding
     * to the given set.
     */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // Only getBindings is filled, because the service takes every dependency through its
        // constructor. The injectMembersBindings set is left unchanged.
        getBindings.add(cacheDir);
        getBindings.add(dataLocalization);
        getBindings.add(colourDataRepository);
        getBindings.add(photoRepository);
        getBindings.add(fontRepository);
        getBindings.add(analytics);
    }

    /**
     * Obtains an instance of {@code CanvasSharingService}, injecting
     * all {@code @Inject} dependencies.
     */
    @Override
    public CanvasSharingService get() {
        // Creates a fresh service on every call, reading each dependency's current value in
        // constructor parameter order. Any binding still null because attach has not run yet would
        // fail here.
        CanvasSharingService result = new CanvasSharingService(cacheDir.get(), dataLocalization.get(), colourDataRepository.get(), photoRepository.get(), fontRepository.get(), analytics.get());
        return result;
    }

}
