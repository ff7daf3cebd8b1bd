/*
 * Lists the sub-collections of one collection, each row showing an asset icon and a localized
 * name, and passes a tapped sub-collection to the hosting activity. setCollection has to be called
 * before the view is created, because onCreateView reads the collection's sub-collections to build
 * the adapter. The Listener interface declared here is implemented by the activity and is also
 * used by SmallCollectionFragment for colour taps.
 */
package com.norsazo.newton.canvas.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norsazo.colour.collection.Collection;
import com.norsazo.colour.collection.CollectionsRepository;
import com.norsazo.newton.R;
import com.norsazo.newton.base.BaseListFragment;
import com.norsazo.newton.base.DataLocalization;
import com.norsazo.newton.infrastructure.LocalBitmapLoader;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;

import javax.inject.Inject;

/**
 * Displays the sub-collections of a collection as a list.
 */
public class SmallCollectionListFragment extends BaseListFragment {
    @Inject CollectionsRepository collectionsRepo;
    @Inject DataLocalization dataLocalization;
    private SmallCollectionListAdapter listAdapter;
    private Listener listener;
    private Collection collection;

    @Override
    protected String getAnalyticsName() {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_small_collection_list, container, false);
        // This cast throws ClassCastException if the activity does not implement Listener.
        listener = (Listener) getActivity();

        listAdapter = new SmallCollectionListAdapter(getActivity(), collection.getSubCollections(),
                dataLocalization);
        setListAdapter(listAdapter);
        return view;
    }

    public void setCollection(Collection collection) {
        this.collection = collection;
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // The instanceof check lets only Collection items reach the listener.
        Object item = l.getItemAtPosition(position);

        if (item instanceof Collection) {
            Collection currentCollection = (Collection) item;
            listener.collectionSelected(currentCollection);
        }
    }

    /**
     * List adapter showing each collection's icon and localized name.
     */
    static class SmallCollectionListAdapter extends ArrayAdapter<Collection> {

        private final DataLocalization dataLocalization;

        public SmallCollectionListAdapter(Context context,
                List<Collection> objects, DataLocalization dataLocalization) {
            // Resource id 0 is passed because getView inflates its own row layout and never uses
            // the ArrayAdapter default view.
            super(context, 0, objects);
            this.dataLocalization = dataLocalization;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Collection collection = getItem(position);
            // Rows are recycled, so a new row view is inflated only when the list has none to
            // reuse.
            if (convertView == null) {
                LayoutInflater layoutInflater =
                        (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = layoutInflater.inflate(R.layout.list_collection_item, parent, false);
            }
            final ImageView iconView = (ImageView) convertView.findViewById(R.id.collectionIcon);
            // Hide the icon when its image can't be loaded.
            Picasso.with(getContext()).load(LocalBitmapLoader.getUriForBitmapFromAssets(
                    getContext(), collection.getImagePath())).into(iconView, new Callback() {
                @Override
                public void onSuccess() {
                    // Setting VISIBLE on success matters because a recycled row may still have its
                    // icon hidden from an earlier failed load.
                    iconView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onError() {
                    iconView.setVisibility(View.GONE);
                }
            });
            TextView textView = (TextView) convertView.findViewById(R.id.collectionName);
            // The raw collection name and the keyvalue_collectionNames array go to
            // dataLocalization, which produces the text shown.
            textView.setText(dataLocalization.localizedValue(collection.getName(),
                    R.array.keyvalue_collectionNames));
            return convertView;
        }
    }

    /**
     * collectionSelected receives a tapped sub-collection, and colourSelected receives a chip's
     * colour id with the name of the collection it came from.
     */
    public interface Listener {
        public void collectionSelected(Collection collection);
        public void colourSelected(int colourId, String collectionName);
    }
}
