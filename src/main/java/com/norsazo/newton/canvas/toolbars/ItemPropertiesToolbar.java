package com.norsazo.newton.canvas.toolbars;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.norsazo.newton.R;
import com.norsazo.newton.canvas.toolbars.ItemPropertiesListAdapter.ActionItem;
import com.norsazo.newton.canvas.toolbars.ItemPropertiesListAdapter.HeaderItem;
import com.google.common.collect.Lists;
import com.squareup.otto.Bus;

import java.util.List;

import javax.inject.Inject;

/**
 * The base of the toolbars that show the properties of the selected item.
 */
public abstract class ItemPropertiesToolbar extends ToolbarFragment {

    public static class BringToFrontEvent {
    }

    public static class SendToBackEvent {
    }

    /**
     * Like the two events above, it names no item: the host deletes the toolbar's item.
     */
    public static class DeleteItemEvent {
    }

    @Inject
    Bus bus;

    private ItemPropertiesListAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_item_properties, container, false);
        ((TextView) view.findViewById(R.id.title)).setText(getTitleId());
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The actions every item has come first; subclasses add their own rows after them.
        List<ItemPropertiesListAdapter.ItemPropertiesListItem> listEntries = Lists.newArrayList();
        listEntries.add(new HeaderItem(getString(R.string.header_actions), HeaderItem.Style.WITHOUT_SEPARATOR));
        listEntries.add(new ActionItem(getResources().getDrawable(R.drawable.bring_to_front),
                getString(R.string.toolbar_bring_to_front), new BringToFrontEvent()));
        listEntries.add(new ActionItem(getResources().getDrawable(R.drawable.send_to_back),
                getString(R.string.toolbar_send_to_back), new SendToBackEvent()));
        listEntries.add(new ActionItem(getResources().getDrawable(R.drawable.ic_delete),
                getString(R.string.toolbar_delete), new DeleteItemEvent()));

        onPopulatePropertiesList(listEntries);

        adapter = new ItemPropertiesListAdapter(getActivity(), listEntries, !item.isBackmost(), !item.isFrontmost());
        setListAdapter(adapter);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // Clicks are ignored while the manager runs a transition.
        if (actionsAllowed) {
            adapter.getItem(position).onClick(bus);
        }
    }

    /**
     * Follows the item's z position and rebinds the rows to its current properties.
     */
    @Override
    void invalidate() {
        // The manager may invalidate a toolbar whose list is not built yet, since it commits
        // fragments asynchronously.
        if (adapter == null) {
            return;
        }
        adapter.enableBringToFront(!item.isFrontmost());
        adapter.enableSendToBack(!item.isBackmost());
        adapter.notifyDataSetChanged();
    }

    /**
     * Shown again when a toolbar laid over it (the text colour picker) closes: the item may have
     * changed meanwhile.
     */
    @Override
    public void setUserVisible(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            invalidate();
        }
    }

    protected abstract void onPopulatePropertiesList(List<ItemPropertiesListAdapter.ItemPropertiesListItem> listEntries);

    protected abstract int getTitleId();
}
