package com.norsazo.newton.canvas.dialogs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.norsazo.newton.R;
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
        return "CoordinatingColoursDialog";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_coordinating_colours);
        setTitle(R.string.title_coordinating_colours);

        // The fragment reads its colour when it makes its view, so it is made here with the
        // colour already set rather than declared in the layout.
        CoordinatingColoursFragment fragment = new CoordinatingColoursFragment();
        fragment.setColourId(getIntent().getIntExtra(Extras.COLOUR_ID, -1));
        fragment.setPaletteId(getIntent().getStringExtra(Extras.PALETTE_ID));
        getFragmentManager().beginTransaction().add(R.id.activity_coordinating_colours, fragment).commit();
    }

    @Override
    public void colourPicked(int colourId, String paletteId) {
        Extras.finishWithResultFromColourId(this, colourId, paletteId);
    }
}
