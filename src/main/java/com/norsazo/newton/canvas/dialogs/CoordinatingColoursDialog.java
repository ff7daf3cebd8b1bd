package com.norsazo.newton.canvas.dialogs;

import android.content.Context;
import android.content.Intent;

import com.norsazo.newton.base.Extras;
import com.norsazo.newton.base.BaseActivity;

/**
 * Hosts CoordinatingColoursFragment for one colour.
 */
public class CoordinatingColoursDialog extends BaseActivity implements ColourSelectionListener {

    public static Intent createIntent(Context context, int colourId, String paletteId) {
        Intent intent = new Intent(context, CoordinatingColoursDialog.class);
        intent.putExtra(Extras.COLOUR_ID, colourId);
        intent.putExtra(Extras.PALETTE_ID, paletteId);
        return intent;
    }

    @Override
    protected String getAnalyticsName() {
        // TODO(issue 6)
        return null;
    }

    @Override
    public void colourPicked(int colourId, String paletteId) {
        // TODO(issue 6)
    }
}
