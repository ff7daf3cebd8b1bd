package com.norsazo.newton.canvas.toolbars;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.norsazo.colour.ColourDataRepository;
import com.norsazo.colour.collection.Collection;
import com.norsazo.colour.collection.CollectionsRepository;
import com.norsazo.newton.R;
import com.norsazo.newton.base.DataLocalization;
import com.norsazo.newton.canvas.toolbars.AddItemListAdapter.AddItemListItem;
import com.norsazo.newton.infrastructure.HardwareUtils;
import com.norsazo.newton.infrastructure.LocalBitmapLoader;
import com.google.common.collect.Lists;
import com.squareup.otto.Bus;

import java.util.List;

import javax.inject.Inject;

/**
 * A {@link ToolbarFragment} allowing the user to choose from a number of methods for adding a
 * colour to the canvas.
 *
 */
public class AddColourToolbar extends ToolbarFragment {

    /**
     * Event class; indicates that the user wants to select a colour from the given palette.
     */
    public static class AddColourFromPaletteEvent {

        /**
         * Key of the main palette to pick from, as returned by getMainPaletteKeys.
         */
        public final String paletteKey;

        public AddColourFromPaletteEvent(String paletteKey) {
            this.paletteKey = paletteKey;
        }
    }

    /**
     * Event class; indicates that the user wants to select a colour from the given collection.
     */
    public static class AddColourFromCollectionEvent {

        /**
         * The collection whose colours the user wants to choose from.
         */
        public final Collection collection;

        public AddColourFromCollectionEvent(Collection collection) {
            this.collection = collection;
        }
    }

    /**
     * Empty event class; indicates that the user wants to select a colour from the camera.
     */
    public static class AddColourFromCameraEvent {
    }

    /**
     * Empty event class; indicates that the user wants to select a colour from the gallery.
     */
    public static class AddColourFromGalleryEvent {
    }

    /**
     * Empty event class; indicates that the user wants to connect with the Capsure device.
     */
    public static class ConnectWithCapsureEvent {
    }

    /**
     * Empty event class; indicates that the user wants the Capsure help page.
     */
    public static class CapsureInformationEvent {
    }

    /**
     * The event bus used to communicate between loosely-coupled application components.
     */
    @Inject
    Bus bus;

    /**
     * The repository for collections that provides immutable references to colours.
     */
    @Inject
    CollectionsRepository collectionsRepo;

    /**
     * The repository for colours that provides immutable references to the main colour palette.
     */
    @Inject
    ColourDataRepository colourRepo;

    /**
     * The service that provides localized names for colour palettes and collections.
     */
    @Inject
    DataLocalization dataLocalization;

    /**
     * The ListAdapter providing items for this list view.
     */
    private AddItemListAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_add_an_item, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Runs after onCreateView, so getView() below returns the inflated layout.
        super.onActivityCreated(savedInstanceState);

        final TextView title = (TextView) getView().findViewById(R.id.title);
        title.setText(getString(R.string.title_add_a_colour));

        // Entries appear in the order added: range header, palettes, collections, photo header,
        // camera, gallery, then the optional device section.
        final List<AddItemListItem> listEntries = Lists.newArrayList();

        listEntries.add(new AddItemListItem(
            AddItemListItem.Type.HEADER,
            null,
            getString(R.string.header_from_a_colour_range),
            null));

        // One entry per main palette. All of them share the palette icon and are labelled with the
        // localized palette name.
        for (String paletteKey : colourRepo.getMainPaletteKeys()) {

            final Bitmap image = BitmapFactory.decodeResource(getResources(), R.drawable.colour_palette);
            final String text = dataLocalization.getLocalizedPaletteName(paletteKey);

            listEntries.add(new AddItemListItem(
                AddItemListItem.Type.ITEM,
                image,
                text,
                new AddColourFromPaletteEvent(paletteKey)));

        }

        final List<Collection> collections = collectionsRepo.getCollections();

        for (Collection collection : collections) {

            // Each collection supplies its own asset image and a menu-specific localized name.
            final Bitmap collectionBitmap = LocalBitmapLoader.loadBitmapFromAssets(getActivity(), collection.getImagePath());
            final String text = dataLocalization.getLocalizedCollectionNameForMenu(collection.getName());

            listEntries.add(new AddItemListItem(
                AddItemListItem.Type.ITEM,
                collectionBitmap,
                text,
                new AddColourFromCollectionEvent(collection)));

        }

        listEntries.add(new AddItemListItem(
            AddItemListItem.Type.HEADER,
            null,
            getString(R.string.header_from_a_photo),
            null));

        // The camera entry is added only when the device has camera hardware and external storage
        // is mounted. Otherwise the gallery entry alone follows the header.
        if (HardwareUtils.hasCameraHardware(getActivity()) && HardwareUtils.hasMountedExternalStorage()) {
            listEntries.add(new AddItemListItem(
                AddItemListItem.Type.ITEM,
                BitmapFactory.decodeResource(getResources(), R.drawable.ic_camera),
                getString(R.string.colour_from_photo_from_camera),
                new AddColourFromCameraEvent()));
        }

        listEntries.add(new AddItemListItem(
            AddItemListItem.Type.ITEM,
            BitmapFactory.decodeResource(getResources(), R.drawable.ic_gallery),
            getString(R.string.colour_from_photo_from_gallery),
            new AddColourFromGalleryEvent()));

        // The whole device section (header, information and connect entries) is added only when
        // this boolean resource is true. Each of its strings is formatted with the device name
        // resource.
        if (getResources().getBoolean(R.bool.hasCapsure)) {

            listEntries.add(new AddItemListItem(
                AddItemListItem.Type.HEADER,
                null,
                getString(R.string.header_from_a_capsure, getString(R.string.capsureDeviceName)),
                null));
            listEntries.add(new AddItemListItem(
                AddItemListItem.Type.ITEM,
                BitmapFactory.decodeResource(getResources(), R.drawable.ic_capsure_info),
                getString(R.string.button_capsure_information, getString(R.string.capsureDeviceName)),
                new CapsureInformationEvent()));
            listEntries.add(new AddItemListItem(
                AddItemListItem.Type.ITEM,
                BitmapFactory.decodeResource(getResources(), R.drawable.ic_capsure_connect),
                getString(R.string.button_capsure_connect, getString(R.string.capsureDeviceName)),
                new ConnectWithCapsureEvent()));
        }

        // Headers carry a null event, and the adapter disables them, so only entries that carry an
        // event receive clicks.
        adapter = new AddItemListAdapter(getActivity(), listEntries);

        setListAdapter(adapter);

    }

    @Override
    protected String getAnalyticsName() {
        // Fixed name that identifies this toolbar to analytics.
        return "AddColourToolbar";
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        // Clicks are ignored while actionsAllowed is false.
        if (actionsAllowed) {

            final AddItemListItem selectedItem = adapter.getItem(position);
            // Posts the entry's own event object; subscribers on the bus decide what happens next.
            bus.post(selectedItem.event);

        }
    }
}
