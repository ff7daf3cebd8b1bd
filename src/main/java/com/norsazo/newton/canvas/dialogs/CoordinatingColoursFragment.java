/*
 * Builds a dialog view that shows, for one source colour, each colour scheme the repository holds
 * for that colour as stripes of coordinating colours, laid side by side with thin grey separators
 * between them. The owner sets colourId and paletteId before the view is created. onCreateView
 * reads them, with the injected repository and localization, to build the views, and then resizes
 * the host window to fit their total width. Touches on stripe cards come back through onTouch,
 * which turns a released chip into a colour id and palette id. It hands these to the activity's
 * ColourSelectionListener, which onAttach captures.
 */
package com.norsazo.newton.canvas.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.AssetManager;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.norsazo.colour.Colour;
import com.norsazo.colour.ColourDataRepository;
import com.norsazo.colour.ColourScheme;
import com.norsazo.newton.R;
import com.norsazo.newton.base.BaseFragment;
import com.norsazo.newton.base.DataLocalization;
import com.norsazo.newton.canvas.views.ColourSchemeView;
import com.norsazo.newton.canvas.views.PaintColourView;
import com.norsazo.newton.canvas.views.StripeCardView;
import com.google.common.collect.Lists;

import java.io.IOException;
import java.util.List;

import javax.inject.Inject;

public class CoordinatingColoursFragment extends BaseFragment implements View.OnTouchListener {
    private static final String TAG = CoordinatingColoursFragment.class.getSimpleName();

    @Inject
    ColourDataRepository colourRepository;

    @Inject
    DataLocalization dataLocalization;

    /**
     * Set in onAttach from the host activity, which must implement ColourSelectionListener;
     * onTouch reports every pick through it.
     */
    private ColourSelectionListener callback;

    /**
     * Must be set before onCreateView, which looks up the source colour and its schemes by this
     * id.
     */
    private int colourId;
    /**
     * Preferred palette for a picked colour; onTouch keeps it only when the repository lists it
     * among the palettes that contain that colour.
     */
    private String paletteId;

    @Override
    protected String getAnalyticsName() {
        return null;
    }

    public void setColourId(int colourId) {
        this.colourId = colourId;
    }

    public void setPaletteId(String paletteId) {
        this.paletteId = paletteId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_coordinating_colours, container, false);
        ViewGroup stripeLayout = (ViewGroup) view.findViewById(R.id.stripe_layout);

        // The first scheme in this list also decides which help page, if any, the help button
        // opens.
        List<ColourScheme> schemes = colourRepository.getSchemesForColourId(colourId);
        prepareHelpButton((Button) view.findViewById(R.id.button_help), schemes);

        PaintColourView sourceColour = (PaintColourView) view.findViewById(R.id.source_colour_view);
        sourceColour.setLabelFormat(getString(R.string.chipLabelSingle));
        sourceColour.setColour(dataLocalization, colourRepository.getColourWithId(colourId));
        sourceColour.setSize(PaintColourView.ChipSize.SMALL);

        List<View> colourSchemeViews = Lists.newArrayList();

        // The separators' top margin is the scheme title height, so they start level with the
        // stripes rather than the titles. MATCH_PARENT stretches them down the layout.
        int titleHeight = ColourSchemeView.getTitleHeight(getResources());
        int separatorWidth = getResources().getDimensionPixelSize(R.dimen.coordinating_separator_width);
        int separatorMargin = getResources().getDimensionPixelOffset(R.dimen.coordinating_separator_margin);
        int separatorBottomMargin = getResources().getDimensionPixelOffset(R.dimen.coordinating_separator_bottom_margin);
        LinearLayout.LayoutParams separatorParams = new LinearLayout.LayoutParams(separatorWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        separatorParams.setMargins(separatorMargin, titleHeight, separatorMargin, separatorBottomMargin);

        // Running pixel width of all schemes and separators, used later to size the window.
        // Example: two 300 px schemes with a 2 px separator and 8 px margins give 300 + (8*2 + 2)
        // + 300 = 618.
        int widthOfSchemes = 0;
        // The first scheme gets no separator and every later one is preceded by one, so n schemes
        // get n - 1 separators.
        boolean applySeparator = false;
        for (ColourScheme scheme : schemes) {
            if (applySeparator) {
                View separator = new View(getActivity());
                separator.setBackgroundColor(getResources().getColor(R.color.newton_light_grey));
                separator.setLayoutParams(separatorParams);
                colourSchemeViews.add(separator);
                widthOfSchemes += separatorMargin * 2 + separatorWidth;
            } else {
                applySeparator = true;
            }

            List<List<Colour>> coordinatingStripes = createCoordinatingStripes(scheme);
            ColourSchemeView colourSchemeView = new ColourSchemeView(getActivity());
            // The scheme's name is localized through the custom scheme names array before it
            // becomes the view's title. The fragment is passed as the touch listener for the
            // stripe cards.
            colourSchemeView.setCoordinatingColoursByStripe(dataLocalization,
                    coordinatingStripes, dataLocalization.localizedValue(scheme.getName(),
                            R.array.keyvalue_customSchemeNames), this);
            colourSchemeViews.add(colourSchemeView);
            widthOfSchemes += colourSchemeView.getSchemeWidth();
        }

        // Views are collected first and added afterwards in the same order: scheme, separator,
        // scheme and so on.
        for (View colourSchemeView : colourSchemeViews) {
            stripeLayout.addView(colourSchemeView);
        }

        updateDialogSize(widthOfSchemes);

        return view;
    }

    /**
     * A scheme name containing "::" picks a help page from the assets by the part before the first
     * "::". A name without it falls back to a raw resource page. The language-specific asset is
     * tried before the generic one, and the first that opens wins.
     */
    private void prepareHelpButton(Button helpButton, List<ColourScheme> schemes) {
        ColourScheme firstScheme = schemes.get(0);
        String[] schemeNameParts = firstScheme.getName().split("::");

        String helpFileUrl = null;
        if (schemeNameParts.length > 1) {
            String[] helpFilePaths = {
                    String.format("coordinating_colours/%s-%s.html", schemeNameParts[0], getResources().getConfiguration().locale.getLanguage()),
                    String.format("coordinating_colours/%s.html", schemeNameParts[0]) };
            AssetManager am = getResources().getAssets();
            for (String helpFilePath : helpFilePaths) {
                try {
                    // Opening and closing the stream only checks that the asset exists; an
                    // IOException moves on to the next candidate.
                    am.open(helpFilePath).close();
                    helpFileUrl = String.format("file:///android_asset/%s", helpFilePath);
                    break;
                }
                catch (IOException ex) {
                    Log.w(TAG, "Unable to find coordinating colours help file.", ex);
                }
            }
        }
        else {
            helpFileUrl = "file:///android_res/raw/coordinating_colours.html";
        }

        // Only the asset branch can leave the URL null, when neither candidate opens; the button
        // is then hidden.
        if (helpFileUrl == null) {
            helpButton.setVisibility(View.GONE);
        }
        else {
            final String helpUrl = helpFileUrl;
            helpButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The page loads in a WebView that becomes the content of a plain alert
                    // dialog, whose single OK button only dismisses it.
                    WebView browser = new WebView(getActivity());
                    browser.loadUrl(helpUrl);
                    new AlertDialog.Builder(getActivity())
                            .setTitle(getString(R.string.title_coordinating_colours_help))
                            .setPositiveButton(getString(android.R.string.ok), null)
                            .setView(browser)
                            .create()
                            .show();
                }
            });
        }
    }

    private void updateDialogSize(int widthOfSchemes) {
        int dialogShadowOffset = getResources().getDimensionPixelOffset(R.dimen.dialog_shadow_offset);

        Window window = getActivity().getWindow();
        Point size = new Point();
        Display display = window.getWindowManager().getDefaultDisplay();
        display.getSize(size);

        // The content width plus the shadow offset on both sides, capped at the display width.
        // Example: 618 px of schemes with a 12 px offset on a 600 px wide display gives min(642,
        // 600) = 600.
        int dialogWidth = Math.min(widthOfSchemes + dialogShadowOffset * 2, size.x);

        android.view.WindowManager.LayoutParams params = new android.view.WindowManager.LayoutParams();
        // Copying the current attributes keeps the window's other settings, so only width and
        // height change.
        params.copyFrom(window.getAttributes());
        params.width = dialogWidth;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
    }

    /**
     * Maps each stripe of colour ids to the matching Colour objects, keeping stripe and chip
     * order.
     */
    private List<List<Colour>> createCoordinatingStripes(ColourScheme colourScheme) {
        List<List<Colour>> coordinatingStripes = Lists.newArrayList();

        for (List<Integer> stripe : colourScheme.getCoordinatingColourIdsByStripe()) {
            List<Colour> colours = Lists.newArrayList();
            for (Integer currentColourId : stripe) {
                colours.add(colourRepository.getColourWithId(currentColourId));
            }
            coordinatingStripes.add(colours);
        }

        return coordinatingStripes;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        boolean consumed = false;

        // Only stripe cards are handled; touches on any other view return false and are left to
        // other handlers.
        if (view instanceof StripeCardView) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    // Consuming ACTION_DOWN is what lets this listener receive the later ACTION_UP
                    // of the same gesture.
                    consumed = true;
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    StripeCardView stripeCardView = (StripeCardView) view;
                    // The chip is found from the touch's vertical position. A null result means no
                    // chip was hit, and the release stays unconsumed.
                    Colour colour = stripeCardView.getColourOfChipAt(event.getY());
                    if (colour != null) {
                        List<String> paletteSystems = colourRepository.getMainPaletteSystemsContainingColourId(colour.getId());
                        // Keeps the requested palette when it contains the colour; otherwise it
                        // takes the first palette the repository lists for it.
                        String pickedPaletteId = paletteSystems.contains(paletteId) ? paletteId : paletteSystems.get(0);
                        callback.colourPicked(colour.getId(), pickedPaletteId);
                        consumed = true;
                    }
                    break;
                }
            }
        }

        return consumed;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Rethrows with a message naming the activity, so a host without the listener fails at
        // attach time and not on its first pick.
        try {
            callback = (ColourSelectionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement ColourSelectionListener");
        }
    }
}
