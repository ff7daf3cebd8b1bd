package com.norsazo.newton.canvas.toolbars;

import com.norsazo.newton.R;

import java.util.List;

public class PhotoPropertiesToolbar extends ItemPropertiesToolbar {

    public static class CropPhotoEvent {
    }

    @Override
    protected void onPopulatePropertiesList(List<ItemPropertiesListAdapter.ItemPropertiesListItem> listEntries) {
        // TODO(issue 5): crop, and add colour from photo
    }

    @Override
    protected int getTitleId() {
        return R.string.title_photo_properties;
    }
}
