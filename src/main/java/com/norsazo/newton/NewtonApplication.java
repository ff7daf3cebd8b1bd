/*
 * Application entry point that builds the Dagger object graph, offers injection to every class
 * listed in InjectionPointsModule, and shows alert dialogs for notification events posted on the
 * Otto bus. onCreate turns on StrictMode logging, creates the graph from InjectionPointsModule and
 * InfrastructureModule, fills its own four fields, then registers the network receiver and the bus
 * subscribers and starts colour loading. Other components reach the graph through inject, which
 * works only once onCreate has built it. onNotificationEvent turns each NotificationEvent,
 * including ErrorEvent, into a themed AlertDialog through displayAlert.
 */
package com.norsazo.newton;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.os.StrictMode;
import android.view.ContextThemeWrapper;

import com.norsazo.colour.ColourDataRepository;
import com.norsazo.newton.base.UndoManager;
import com.norsazo.newton.browser.ChooseCountryDialog;
import com.norsazo.newton.browser.ImportDigitalPaletteActivity;
import com.norsazo.newton.browser.ManageProjectDialog;
import com.norsazo.newton.browser.ProjectBrowserActivity;
import com.norsazo.newton.browser.ProjectGroupPickerDialog;
import com.norsazo.newton.canvas.CanvasActivity;
import com.norsazo.newton.canvas.CanvasFragment;
import com.norsazo.newton.canvas.dialogs.ColourFromPhotoDialog;
import com.norsazo.newton.canvas.dialogs.ColourPaletteFragment;
import com.norsazo.newton.canvas.dialogs.CoordinatingColoursDialog;
import com.norsazo.newton.canvas.dialogs.CoordinatingColoursFragment;
import com.norsazo.newton.canvas.dialogs.InspirationGalleryDialog;
import com.norsazo.newton.canvas.dialogs.MainPaletteDialog;
import com.norsazo.newton.canvas.dialogs.OrderSamplesAddressDialog;
import com.norsazo.newton.canvas.dialogs.OrderSamplesDialog;
import com.norsazo.newton.canvas.dialogs.SearchDialog;
import com.norsazo.newton.canvas.dialogs.SearchListFragment;
import com.norsazo.newton.canvas.dialogs.SmallCollectionDialog;
import com.norsazo.newton.canvas.dialogs.SmallCollectionFragment;
import com.norsazo.newton.canvas.dialogs.SmallCollectionListFragment;
import com.norsazo.newton.canvas.toolbars.AddColourToolbar;
import com.norsazo.newton.canvas.toolbars.AddPhotoToolbar;
import com.norsazo.newton.canvas.toolbars.BackgroundColourPickerToolbar;
import com.norsazo.newton.canvas.toolbars.ColourPropertiesToolbar;
import com.norsazo.newton.canvas.toolbars.PhotoPropertiesToolbar;
import com.norsazo.newton.canvas.toolbars.ProjectPropertiesToolbar;
import com.norsazo.newton.canvas.toolbars.TextColourPickerToolbar;
import com.norsazo.newton.canvas.toolbars.TextPropertiesToolbar;
import com.norsazo.newton.capsure.CapsureColoursListActivity;
import com.norsazo.newton.information.ApplicationInfoActivity;
import com.norsazo.newton.infrastructure.HTMLViewActivity;
import com.norsazo.newton.infrastructure.InfrastructureModule;
import com.norsazo.newton.infrastructure.NetworkReceiver;
import com.norsazo.newton.media.MediaBrowserActivity;
import com.norsazo.newton.media.news.NewsArticleDetailFragment;
import com.norsazo.newton.media.news.NewsListFragment;
import com.norsazo.newton.media.video.VideoDetailFragment;
import com.norsazo.newton.media.video.VideoListFragment;
import com.norsazo.newton.rate.RateAppPromptDialogFragment;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import dagger.ObjectGraph;

import javax.inject.Inject;

public class NewtonApplication extends Application {

    /**
     * Package-private so the injection adapter can assign it directly; all four fields stay null
     * until inject(this) runs in onCreate.
     */
    @Inject
    Bus bus;
    @Inject
    ColourDataRepository colourDataRepository;
    @Inject
    NetworkReceiver networkReceiver;
    @Inject
    UndoManager undoManager;

    private ObjectGraph objectGraph;

    @Override
    public void onCreate() {
        // Runs before super.onCreate so the policies already cover the rest of startup.
        setupStrictMode();
        super.onCreate();
        /* Build the object graph. */
        objectGraph = ObjectGraph.create(new InjectionPointsModule(), new InfrastructureModule(this));
        // Needs the graph built just above, and must come before the next lines, which use the
        // four fields it fills.
        inject(this);

        networkReceiver.register(this);
        // Registering this subscribes onNotificationEvent; registering undoManager lets any
        // @Subscribe methods on it receive events as well.
        bus.register(this);
        bus.register(undoManager);

        colourDataRepository.startLoadingColours(); //just initiate loading in the background.
        colourDataRepository.startLoadingColourSchemes();
    }

    /**
     * Both policies detect every check the platform offers, with penaltyLog as the only penalty,
     * so violations are written to the log and execution continues.
     */
    private void setupStrictMode() {
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                .detectAll()
                .penaltyLog()
                .build());

        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                .detectAll()
                .penaltyLog()
                .build());
    }


    public void inject(Object object) {
        objectGraph.inject(object);
    }

    /**
     * Builds and shows a dialog from resource ids, with 0 meaning leave that part out: e.g. an
     * ErrorEvent gets the alert title, its message and ic_dialog_alert, while a titleRes of 0
     * leaves the dialog untitled.
     */
    private void displayAlert(Context context, int titleRes, int messageRes, int iconRes, DialogInterface.OnClickListener dismissListener) {

        // Wrapping the caller's context applies the Holo dialog theme whatever the caller's own
        // theme is.
        Context dialogContext = new ContextThemeWrapper(context,
                android.R.style.Theme_Holo_Dialog);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(dialogContext);

        if (titleRes != 0) {
            alertDialogBuilder.setTitle(titleRes);
        }

        if (messageRes != 0) {
            alertDialogBuilder.setMessage(messageRes);
        }

        if (iconRes != 0) {
            alertDialogBuilder.setIcon(iconRes);
        }

        // The OK button is always added; without a dismiss listener it only cancels the dialog.
        alertDialogBuilder.setPositiveButton(android.R.string.ok,
            dismissListener == null ? new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            } : dismissListener);

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Otto calls this for each NotificationEvent posted on the bus, including subclasses such as
     * ErrorEvent; getIconRes is called so that a subclass can choose its own icon.
     */
    @Subscribe
    public void onNotificationEvent(NotificationEvent event) {
        displayAlert(event.context, event.titleRes, event.messageRes, event.getIconRes(), event.dismissListener);
    }

    /**
     * Lists every class the graph may inject and includes InfrastructureModule;
     * NewtonApplication$InjectionPointsModule$$ModuleAdapter repeats this list as key strings, so
     * additions go in both places.
     */
    @dagger.Module(
            includes = {InfrastructureModule.class},
            injects = {
                    NewtonApplication.class,
                    ProjectBrowserActivity.class,
                    ApplicationInfoActivity.class,
                    ChooseCountryDialog.class,
                    ManageProjectDialog.class,
                    ProjectGroupPickerDialog.class,
                    CanvasActivity.class,
                    CanvasFragment.class,
                    AddColourToolbar.class,
                    AddPhotoToolbar.class,
                    InspirationGalleryDialog.class,
                    MainPaletteDialog.class,
                    ColourFromPhotoDialog.class,
                    ColourPaletteFragment.class,
                    ColourPropertiesToolbar.class,
                    PhotoPropertiesToolbar.class,
                    TextPropertiesToolbar.class,
                    ProjectPropertiesToolbar.class,
                    SearchDialog.class,
                    SearchListFragment.class,
                    CoordinatingColoursDialog.class,
                    CoordinatingColoursFragment.class,
                    TextColourPickerToolbar.class,
                    SmallCollectionListFragment.class,
                    SmallCollectionFragment.class,
                    SmallCollectionDialog.class,
                    CapsureColoursListActivity.class,
                    HTMLViewActivity.class,
                    BackgroundColourPickerToolbar.class,
                    ImportDigitalPaletteActivity.class,
                    MediaBrowserActivity.class,
                    NewsArticleDetailFragment.class,
                    NewsListFragment.class,
                    RateAppPromptDialogFragment.class,
                    VideoDetailFragment.class,
                    VideoListFragment.class,
                    OrderSamplesDialog.class,
                    OrderSamplesAddressDialog.class
            }
    )
    static class InjectionPointsModule {
    }

}
