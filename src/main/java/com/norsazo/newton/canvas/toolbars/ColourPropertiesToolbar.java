/*
 * Properties toolbar for a colour item on the canvas. It names itself for analytics and supplies
 * its title string. It adds replace and coordinating-colours actions only when the item's palette
 * id is one of the repository's main palette keys. Each action carries an event object for whoever
 * handles the chosen entry, and the replace event holds the source item.
 */
package com.norsazo.newton.canvas.toolbars;

import com.norsazo.colour.ColourDataRepository;
import com.norsazo.newton.R;
import com.norsazo.newton.canvas.model.ColourItem;

import java.util.List;

import javax.inject.Inject;

public class ColourPropertiesToolbar extends ItemPropertiesToolbar {

    @Inject
    ColourDataRepository colourRepo;

    @Override
    protected String getAnalyticsName() {
        return "ColourPropertiesToolbar";
    }

    @Override
    protected void onPopulatePropertiesList(List<ItemPropertiesListAdapter.ItemPropertiesListItem> listEntries) {
        // The cast assumes the item is a ColourItem; any other type throws ClassCastException
        // here.
        ColourItem colourItem = (ColourItem) this.item;
        // For items from other palettes, listEntries is left unchanged: no separator and no
        // actions are added.
        if (colourRepo.getMainPaletteKeys().contains(colourItem.getPaletteId())) {
            listEntries.add(new ItemPropertiesListAdapter.SeparatorItem());

            listEntries.add(new ItemPropertiesListAdapter.ActionItem(getResources().getDrawable(R.drawable.ic_replace), getString(R.string.toolbar_replace_colour), new ReplaceColourEvent(colourItem)));
            listEntries.add(new ItemPropertiesListAdapter.ActionItem(getResources().getDrawable(R.drawable.ic_coordinating), getString(R.string.toolbar_coordinating_colours), new CoordinatingColoursEvent()));
        }
    }

    @Override
    protected int getTitleId() {
        return R.string.title_colour_properties;
    }

    public static class ReplaceColourEvent {
        public final ColourItem srcItem;

        public ReplaceColourEvent(ColourItem item) {
            srcItem = item;
        }
    }

    public static class CoordinatingColoursEvent {
    }
}
