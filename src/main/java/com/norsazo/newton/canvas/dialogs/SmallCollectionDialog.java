/*
 * Shows one colour collection in a dialog window of fixed size and finishes with the colour the
 * user picks. onCreate reads the collection name from the intent, looks the collection up and
 * builds a grid fragment for it; for a parent collection it also adds a list of sub-collections,
 * whose selections switch the grid through collectionSelected. colourSelected ends the activity
 * with the colour id and collection name as its result.
 */
package com.norsazo.newton.canvas.dialogs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.norsazo.colour.collection.Collection;
import com.norsazo.colour.collection.CollectionsRepository;
import com.norsazo.newton.R;
import com.norsazo.newton.base.BaseActivity;
import com.norsazo.newton.base.DataLocalization;
import com.norsazo.newton.base.Extras;

import javax.inject.Inject;

/**
 * Hosts SmallCollectionListFragment and SmallCollectionFragment for one collection.
 */
public class SmallCollectionDialog extends BaseActivity implements SmallCollectionListFragment.Listener {

    /**
     * Intent extra key under which createIntent stores the collection name and onCreate reads it
     * back.
     */
    private static final String COLLECTION_NAME = "collectionName";

    @Inject
    CollectionsRepository collectionsRepository;

    @Inject
    DataLocalization dataLocalization;

    /**
     * Kept so that collectionSelected can point the grid that is already shown at another
     * sub-collection.
     */
    private SmallCollectionFragment smallCollectionFragment;

    public static Intent createIntent(Context context, String collectionName) {
        Intent intent = new Intent(context, SmallCollectionDialog.class);
        intent.putExtra(COLLECTION_NAME, collectionName);
        return intent;
    }

    @Override
    protected String getAnalyticsName() {
        return "SmallCollectionDialog";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_small_collection);

        String collectionName = getIntent().getStringExtra(COLLECTION_NAME);
        // The title is the localised form of the name, looked up in keyvalue_collectionNames,
        // while the raw name is what finds the collection.
        setTitle(dataLocalization.localizedValue(collectionName, R.array.keyvalue_collectionNames));
        Collection collection = collectionsRepository.findCollectionWithName(collectionName);

        // Both fragments need their collection before their views are made, so they are made
        // here rather than declared in the layout. A parent lists its sub-collections and shows
        // the first; a leaf shows its own grid alone.
        smallCollectionFragment = new SmallCollectionFragment();
        if (collection.getType() == Collection.CollectionType.PARENT) {
            SmallCollectionListFragment listFragment = new SmallCollectionListFragment();
            listFragment.setCollection(collection);
            // A parent must have at least one sub-collection, since get(0) throws on an empty
            // list.
            smallCollectionFragment.setCollection(collection.getSubCollections().get(0));
            getFragmentManager().beginTransaction().add(R.id.collectionsList, listFragment).commit();
        } else {
            smallCollectionFragment.setCollection(collection);
            // A leaf has no list fragment, so its empty list container is hidden.
            findViewById(R.id.collectionsList).setVisibility(View.GONE);
        }
        getFragmentManager().beginTransaction().add(R.id.collectionView, smallCollectionFragment).commit();

        // Copying the current attributes first keeps every other window setting and changes only
        // the width and height, taken from dimension resources.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(getWindow().getAttributes());
        params.width = getResources().getDimensionPixelSize(R.dimen.small_collection_dialog_width);
        params.height = getResources().getDimensionPixelSize(R.dimen.small_collection_dialog_height);
        getWindow().setAttributes(params);
    }

    @Override
    public void collectionSelected(Collection collection) {
        // Switches the grid to the chosen sub-collection without making a new fragment.
        smallCollectionFragment.setCollection(collection);
    }

    @Override
    public void colourSelected(int colourId, String collectionName) {
        // The collection name goes into the palette slot of the result.
        Extras.finishWithResultFromColourId(this, colourId, collectionName);
    }
}
