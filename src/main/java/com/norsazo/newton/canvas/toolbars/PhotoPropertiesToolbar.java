/*
 * Adds photo-specific rows under the shared item actions for a selected photo: a crop row that
 * posts CropPhotoEvent on the bus, and a row that opens a dialog for picking a colour from the
 * photo. The cast to PhotoItem means the host must show this toolbar only for photo items.
 */
package com.norsazo.newton.canvas.toolbars;

import com.norsazo.newton.R;
import com.norsazo.newton.canvas.CanvasActivity;
import com.norsazo.newton.canvas.dialogs.ColourFromPhotoDialog;
import com.norsazo.newton.canvas.model.PhotoItem;
import com.norsazo.newton.canvas.toolbars.ItemPropertiesListAdapter.ActionItem;
import com.squareup.otto.Bus;

import java.util.List;

public class PhotoPropertiesToolbar extends ItemPropertiesToolbar {

    /**
     * Like the shared actions, it names no item, so its receiver acts on the toolbar's own item.
     */
    public static class CropPhotoEvent {
    }

    @Override
    protected String getAnalyticsName() {
        return "PhotoPropertiesToolbar";
    }

    @Override
    protected void onPopulatePropertiesList(List<ItemPropertiesListAdapter.ItemPropertiesListItem> listEntries) {
        // Cast once and made final so the anonymous row below can use it when clicked.
        final PhotoItem photoItem = (PhotoItem) item;

        // Separates these rows from the shared actions already in the list.
        listEntries.add(new ItemPropertiesListAdapter.SeparatorItem());
        listEntries.add(new ActionItem(getResources().getDrawable(R.drawable.ic_crop_photo),
                getString(R.string.toolbar_crop_photo), new CropPhotoEvent()));
        // Opens the colour picker on this photo rather than posting an event. The host adds the
        // colour it returns, as for the other colour pickers.
        listEntries.add(new ActionItem(getResources().getDrawable(R.drawable.colour_palette),
                getString(R.string.toolbar_add_colour_from_photo), null) {
            // Overriding onClick replaces the row's normal click handling, which is why its event
            // can be null.
            @Override
            public void onClick(Bus bus) {
                // Started on the activity rather than the fragment, so the result with
                // REQUEST_ADD_COLOUR is delivered to the activity's onActivityResult.
                getActivity().startActivityForResult(ColourFromPhotoDialog.createIntentForPhoto(getActivity(),
                        photoItem.getCanvas().id, photoItem.getPhotoId()), CanvasActivity.REQUEST_ADD_COLOUR);
            }
        });
    }

    @Override
    protected int getTitleId() {
        return R.string.title_photo_properties;
    }
}
