package com.norsazo.newton.canvas.toolbars;

import android.util.TypedValue;

import com.norsazo.newton.R;
import com.norsazo.newton.canvas.model.FontRepository;
import com.norsazo.newton.canvas.model.TextItem;
import com.norsazo.newton.canvas.toolbars.ItemPropertiesListAdapter.HeaderItem;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class TextPropertiesToolbar extends ItemPropertiesToolbar {

    /**
     * The text sizes offered, in points. They include 23, the size of a new text item, so the
     * spinner can show it.
     */
    private static final float[] TEXT_SIZES = {12f, 16f, 20f, 23f, 28f, 36f, 48f};

    @Inject
    FontRepository fontRepository;

    @Override
    protected String getAnalyticsName() {
        return "TextPropertiesToolbar";
    }

    @Override
    protected void onPopulatePropertiesList(List<ItemPropertiesListAdapter.ItemPropertiesListItem> listEntries) {
        TextItem textItem = (TextItem) item;

        // Each size is previewed in the drop-down list at its own size.
        Map<Float, Float> sizes = Maps.newHashMap();
        for (float size : TEXT_SIZES) {
            sizes.put(size, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics()));
        }

        // The alignment row has no title of its own, unlike the spinner rows.
        listEntries.add(new HeaderItem(getString(R.string.title_text_alignment), HeaderItem.Style.WITH_SEPARATOR));
        listEntries.add(new ItemPropertiesListAdapter.TextAlignmentItem(textItem, bus));
        listEntries.add(new ItemPropertiesListAdapter.TextColourItem(textItem, bus, getResources()));
        listEntries.add(new ItemPropertiesListAdapter.TextFontItem(textItem, bus, fontRepository));
        listEntries.add(new ItemPropertiesListAdapter.TextSizeItem(textItem, bus, fontRepository, sizes));
    }

    @Override
    protected int getTitleId() {
        return R.string.title_text_properties;
    }
}
