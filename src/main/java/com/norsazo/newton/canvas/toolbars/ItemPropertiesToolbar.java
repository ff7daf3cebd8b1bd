package com.norsazo.newton.canvas.toolbars;

import java.util.List;

/**
 * The base of the toolbars that show the properties of the selected item.
 */
public abstract class ItemPropertiesToolbar extends ToolbarFragment {

    public static class BringToFrontEvent {
    }

    public static class SendToBackEvent {
    }

    public static class DeleteEvent {
    }

    // TODO(issue 5): layout fragment_item_properties, the common actions and the list

    protected abstract void onPopulatePropertiesList(List<ItemPropertiesListAdapter.ItemPropertiesListItem> listEntries);

    protected abstract int getTitleId();
}
