package com.norsazo.newton.canvas.toolbars;

import com.norsazo.newton.R;

import java.util.List;

public class TextPropertiesToolbar extends ItemPropertiesToolbar {

    @Override
    protected void onPopulatePropertiesList(List<ItemPropertiesListAdapter.ItemPropertiesListItem> listEntries) {
        // TODO(issue 5): alignment, colour, font and size rows
    }

    @Override
    protected int getTitleId() {
        return R.string.title_text_properties;
    }
}
