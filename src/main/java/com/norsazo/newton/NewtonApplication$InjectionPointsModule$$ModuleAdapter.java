/*
 * Describes InjectionPointsModule to Dagger's runtime: which classes may be injected through the
 * graph, which modules it includes, and how to create the module instance. The arrays repeat the
 * includes and injects values of the @Module annotation on
 * NewtonApplication.InjectionPointsModule, so the two must change together. The constructor hands
 * the arrays and flags to ModuleAdapter, and newModule supplies the module instance.
 */
package com.norsazo.newton;

import com.norsazo.newton.infrastructure.InfrastructureModule;

import dagger.internal.ModuleAdapter;

/**
 * A manifest of {@code @Provides} methods for {@link NewtonApplication.InjectionPointsModule}.
 */
public final class NewtonApplication$InjectionPointsModule$$ModuleAdapter extends ModuleAdapter<NewtonApplication.InjectionPointsModule> {
    /**
     * One members-injection key per class in the module's injects list, in the same order; each is
     * the fully qualified class name prefixed with members/. A class missing here cannot have its
     * fields injected through ObjectGraph.inject, e.g. a new dialog added to the annotation but
     * not to this array.
     */
    private static final String[] INJECTS = {

            "members/com.norsazo.newton.NewtonApplication",
            "members/com.norsazo.newton.browser.ProjectBrowserActivity",
            "members/com.norsazo.newton.information.ApplicationInfoActivity",
            "members/com.norsazo.newton.browser.ChooseCountryDialog",
            "members/com.norsazo.newton.browser.ManageProjectDialog",
            "members/com.norsazo.newton.browser.ProjectGroupPickerDialog",
            "members/com.norsazo.newton.canvas.CanvasActivity",
            "members/com.norsazo.newton.canvas.CanvasFragment",
            "members/com.norsazo.newton.canvas.toolbars.AddColourToolbar",
            "members/com.norsazo.newton.canvas.toolbars.AddPhotoToolbar",
            "members/com.norsazo.newton.canvas.dialogs.InspirationGalleryDialog",
            "members/com.norsazo.newton.canvas.dialogs.MainPaletteDialog",
            "members/com.norsazo.newton.canvas.dialogs.ColourFromPhotoDialog",
            "members/com.norsazo.newton.canvas.dialogs.ColourPaletteFragment",
            "members/com.norsazo.newton.canvas.toolbars.ColourPropertiesToolbar",
            "members/com.norsazo.newton.canvas.toolbars.PhotoPropertiesToolbar",
            "members/com.norsazo.newton.canvas.toolbars.TextPropertiesToolbar",
            "members/com.norsazo.newton.canvas.toolbars.ProjectPropertiesToolbar",
            "members/com.norsazo.newton.canvas.dialogs.SearchDialog",
            "members/com.norsazo.newton.canvas.dialogs.SearchListFragment",
            "members/com.norsazo.newton.canvas.dialogs.CoordinatingColoursDialog",
            "members/com.norsazo.newton.canvas.dialogs.CoordinatingColoursFragment",
            "members/com.norsazo.newton.canvas.toolbars.TextColourPickerToolbar",
            "members/com.norsazo.newton.canvas.dialogs.SmallCollectionListFragment",
            "members/com.norsazo.newton.canvas.dialogs.SmallCollectionFragment",
            "members/com.norsazo.newton.canvas.dialogs.SmallCollectionDialog",
            "members/com.norsazo.newton.capsure.CapsureColoursListActivity",
            "members/com.norsazo.newton.infrastructure.HTMLViewActivity",
            "members/com.norsazo.newton.canvas.toolbars.BackgroundColourPickerToolbar",
            "members/com.norsazo.newton.browser.ImportDigitalPaletteActivity",
            "members/com.norsazo.newton.media.MediaBrowserActivity",
            "members/com.norsazo.newton.media.news.NewsArticleDetailFragment",
            "members/com.norsazo.newton.media.news.NewsListFragment",
            "members/com.norsazo.newton.rate.RateAppPromptDialogFragment",
            "members/com.norsazo.newton.media.video.VideoDetailFragment",
            "members/com.norsazo.newton.media.video.VideoListFragment",
            "members/com.norsazo.newton.canvas.dialogs.OrderSamplesDialog",
            "members/com.norsazo.newton.canvas.dialogs.OrderSamplesAddressDialog",

    };

    /**
     * Empty, so the module requests no static field injection.
     */
    private static final Class<?>[] STATIC_INJECTIONS = {

    };

    /**
     * InfrastructureModule's bindings join this graph; NewtonApplication.onCreate passes an
     * instance built with the application to ObjectGraph.create.
     */
    private static final Class<?>[] INCLUDES = {
            InfrastructureModule.class,

    };

    public NewtonApplication$InjectionPointsModule$$ModuleAdapter() {
        // Flags in order: the module does not override other bindings, it is complete so every
        // dependency must resolve within the graph, and it is not a library module.
        super(INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, false);
    }

    @Override
    protected NewtonApplication.InjectionPointsModule newModule() {
        return new NewtonApplication.InjectionPointsModule();
    }
}
