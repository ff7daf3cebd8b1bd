package com.norsazo.newton.canvas.dialogs;

import android.content.Context;
import android.content.Intent;

import com.norsazo.colour.collection.Collection;
import com.norsazo.newton.base.BaseActivity;

/**
 * Hosts SmallCollectionListFragment and SmallCollectionFragment for one collection.
 */
public class SmallCollectionDialog extends BaseActivity implements SmallCollectionListFragment.Listener {

    private static final String COLLECTION_NAME = "collectionName";

    public static Intent createIntent(Context context, String collectionName) {
        Intent intent = new Intent(context, SmallCollectionDialog.class);
        intent.putExtra(COLLECTION_NAME, collectionName);
        return intent;
    }

    @Override
    protected String getAnalyticsName() {
        // TODO(issue 6)
        return null;
    }

    @Override
    public void collectionSelected(Collection collection) {
        // TODO(issue 6)
    }

    @Override
    public void colourSelected(int colourId, String collectionName) {
        // TODO(issue 6)
    }
}
