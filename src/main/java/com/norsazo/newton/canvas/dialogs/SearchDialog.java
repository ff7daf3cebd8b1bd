/*
 * Search screen that shows the search layout and, when a colour is picked, finishes with that
 * colour's id and palette as the result.
 */
package com.norsazo.newton.canvas.dialogs;

import android.os.Bundle;

import com.norsazo.newton.R;
import com.norsazo.newton.base.BaseActivity;
import com.norsazo.newton.base.Extras;

public class SearchDialog extends BaseActivity implements ColourSelectionListener{

    @Override
    protected String getAnalyticsName() {
        return "SearchDialog";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_search);
        this.setTitle(R.string.title_search);
    }

    @Override
    public void colourPicked(int colourId, String paletteId) {
        // The Extras helper returns the chosen id and palette id to the caller and finishes this
        // activity.
        Extras.finishWithResultFromColourId(this, colourId, paletteId);
    }
}
