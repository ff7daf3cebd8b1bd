/*
 * Hosts the palette fragment declared in its layout as a full-screen dialog activity. The
 * launching intent must carry a palette key and may carry the id of a colour being replaced.
 * onCreate passes both to the fragment, loads the mood filter names from the injected repository,
 * selects the first name and titles the window with the localized palette name. The selected
 * filter is saved as an index into those names and mapped back to a name on restore. A picked
 * colour and its palette id go to Extras together with this activity.
 */
package com.norsazo.newton.canvas.dialogs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.norsazo.colour.ColourDataRepository;
import com.norsazo.newton.R;
import com.norsazo.newton.base.BaseActivity;
import com.norsazo.newton.base.DataLocalization;
import com.norsazo.newton.base.Extras;
import com.google.common.base.Preconditions;

import java.util.List;

import javax.inject.Inject;

/**
 * Implements ColourSelectionListener so that a colour picked in the ColourPaletteFragment
 * finishes this activity with a result.
 */
public class MainPaletteDialog extends BaseActivity implements ColourSelectionListener {
    /**
     * Intent extra keys written by createIntent and read in onCreate.
     */
    private static final String PALETTE_KEY = "com.norsazo.newton.PALETTE_KEY";
    private static final String REPLACED_COLOUR_ID = "com.norsazo.newton.REPLACED_COLOUR_ID";
    
    /**
     * Bundle key for the index of the selected mood filter within moodFilterNames.
     */
    private static final String STATE_SELECTED_NAVIGATION_ITEM = "selected_navigation_item";
    
    private ColourPaletteFragment colourPaletteFragment; 

	/**
	 * Loaded in onCreate; the saved filter index points into this list, so restoring relies on the
	 * repository returning the same order.
	 */
	List<String> moodFilterNames;
	
    @Inject
    ColourDataRepository colourDataRepository;
    
    @Inject 
    DataLocalization dataLocalization;
    
    public static Intent createIntent(Context ctx, String paletteKey) {
        Intent intent = new Intent(ctx, MainPaletteDialog.class);
        // checkNotNull throws a NullPointerException on a null key, so every intent built here
        // carries a palette key.
        intent.putExtra(PALETTE_KEY, Preconditions.checkNotNull(paletteKey));
        return intent;
    }

    public static Intent createIntent(Context ctx, String paletteKey, int colourId) {
        Intent intent = createIntent(ctx, paletteKey);
        intent.putExtra(REPLACED_COLOUR_ID, colourId);
        return intent;
    }

    @Override
    protected String getAnalyticsName() {
        return "MainColourPaletteDialog";
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_main_palette);
		
		colourPaletteFragment = (ColourPaletteFragment) getFragmentManager().findFragmentById(R.id.palette);
        // -1 when the intent was built without a replaced colour id.
        int replacedColourId = getIntent().getIntExtra(REPLACED_COLOUR_ID, -1);        
        colourPaletteFragment.setReplacedColourId(replacedColourId);
		moodFilterNames = colourDataRepository.getMoodFilterNames();
		
        String paletteKey = getIntent().getStringExtra(PALETTE_KEY);
		colourPaletteFragment.setPaletteKey(paletteKey);
		setTitle(dataLocalization.getLocalizedPaletteName(paletteKey));
	    colourPaletteFragment.setMoodFilterNames(moodFilterNames);
		// Default selection, which onRestoreInstanceState may replace with the saved one.
		colourPaletteFragment.setSelectedMoodFilterName(moodFilterNames.get(0));
		
		// Touches outside the window do not finish the activity, so a stray touch cannot dismiss
		// it.
		setFinishOnTouchOutside(false);
		
		// Let the dialog fill the whole screen.
        Window window = getWindow();
        android.view.WindowManager.LayoutParams params = new android.view.WindowManager.LayoutParams();
        params.copyFrom(window.getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
	}
	
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// onCreate has already set colourPaletteFragment and moodFilterNames, so besides the views'
		// state only the saved filter index needs restoring here.
		if (savedInstanceState.containsKey(STATE_SELECTED_NAVIGATION_ITEM)) {
			colourPaletteFragment.setSelectedMoodFilterName(moodFilterNames.get(savedInstanceState.getInt(STATE_SELECTED_NAVIGATION_ITEM)));
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The fragment's index is stored rather than the filter name.
		outState.putInt(STATE_SELECTED_NAVIGATION_ITEM, colourPaletteFragment.getSelectedFilterIndex());
	}

	@Override
	public void colourPicked(int colourId, String paletteId) {
        // The palette id is passed through unchanged from the listener call.
        Extras.finishWithResultFromColourId(this, colourId, paletteId);
	}
}
