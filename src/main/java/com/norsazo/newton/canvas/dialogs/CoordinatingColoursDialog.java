package com.norsazo.newton.canvas.dialogs;

import com.norsazo.newton.base.BaseActivity;

/**
 * Hosts CoordinatingColoursFragment for one colour.
 */
public class CoordinatingColoursDialog extends BaseActivity implements ColourSelectionListener {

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
