package com.norsazo.newton.canvas.toolbars;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.norsazo.newton.R;
import com.norsazo.newton.base.DataLocalization;
import com.norsazo.newton.canvas.toolbars.AddItemListAdapter.AddItemListItem;
import com.norsazo.newton.infrastructure.HardwareUtils;
import com.google.common.collect.Lists;
import com.squareup.otto.Bus;

import java.util.List;

import javax.inject.Inject;

/**
 * A {@link ToolbarFragment} allowing the user to choose from a number of methods for adding a
 * background or base colour photo to the canvas.
 *
 */
public class AddPhotoToolbar extends ToolbarFragment {

    /**
     * Empty event class; indicates that the user wants to select a photo from the camera.
     */
    public static class AddPhotoFromCameraEvent {
    }

    /**
     * Empty event class; indicates that the user wants to select a photo from the gallery.
     */
    public static class AddPhotoFromGalleryEvent {
    }

    /**
     * Empty event class; indicates that the user wants to select a photo from the inspiration
     * gallery.
     */
    public static class AddPhotoFromInspirationGalleryEvent {
    }

    /**
     * The event bus used to communicate between loosely-coupled application components.
     */
    @Inject
    Bus bus;

    /**
     * The service that provides localized names for collections.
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
        title.setText(getString(R.string.title_add_a_photo));

        // Entries appear in the order added: the optional inspiration section, then camera, then
        // gallery.
        final List<AddItemListItem> listEntries = Lists.newArrayList();

        final String inspirationGalleryUrl = getString(R.string.inspirationGalleryListURL);
        
        // With no configured URL (length 0), the inspiration entry and both headers are left out.
        // That leaves an unheaded list of device options.
        if (inspirationGalleryUrl.length() > 0) {

            listEntries.add(new AddItemListItem(
                AddItemListItem.Type.HEADER,
                null,
                getString(R.string.header_from_inspiration_gallery),
                null));

            listEntries.add(new AddItemListItem(
                AddItemListItem.Type.ITEM,
                BitmapFactory.decodeResource(getResources(), R.drawable.ic_inspiration_gallery),
                getString(R.string.add_photo_from_inspiration_gallery),
                new AddPhotoFromInspirationGalleryEvent()));

            listEntries.add(new AddItemListItem(
                AddItemListItem.Type.HEADER,
                null,
                getString(R.string.header_from_your_device),
                null));

        }
        // The camera entry is added only when the device has camera hardware and external storage
        // is mounted.
        if (HardwareUtils.hasCameraHardware(getActivity()) && HardwareUtils.hasMountedExternalStorage()) {
            listEntries.add(new AddItemListItem(
                AddItemListItem.Type.ITEM,
                BitmapFactory.decodeResource(getResources(), R.drawable.ic_camera),
                getString(R.string.add_photo_from_camera),
                new AddPhotoFromCameraEvent()));
        }

        // The gallery entry is always added, so the list always has at least one action.
        listEntries.add(new AddItemListItem(
            AddItemListItem.Type.ITEM,
            BitmapFactory.decodeResource(getResources(), R.drawable.ic_gallery),
            getString(R.string.add_photo_from_gallery),
            new AddPhotoFromGalleryEvent()));

        // Headers carry a null event, and the adapter disables them, so only entries that carry an
        // event receive clicks.
        adapter = new AddItemListAdapter(getActivity(), listEntries);
        setListAdapter(adapter);

    }

    @Override
    protected String getAnalyticsName() {
        return "AddPhotoToolbar";
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        // Clicks are ignored while actionsAllowed is false.
        if (actionsAllowed) {

            final AddItemListItem selectedItem = adapter.getItem(position);
            // Posts the entry's own event object for bus subscribers to handle.
            bus.post(selectedItem.event);

        }
    }
}
