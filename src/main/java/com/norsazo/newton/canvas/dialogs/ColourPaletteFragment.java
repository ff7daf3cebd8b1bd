/*
 * Shows the stripe cards of one palette that a chosen mood filter includes, marks the colour being
 * replaced with an overlay, and reports the colour whose chip is tapped. Its state lives in fields
 * that the setters and the filter spinner change. Each change calls showStripeCards, which
 * rebuilds every card view together with the parallel list of their colours.
 * placeReplacedColourOverlay then looks for the replaced colour among the shown cards, both right
 * after a rebuild and after each layout, since only a laid-out card has a height. A tap on a card
 * goes to the hosting activity as a ColourSelectionListener, and the search button finishes the
 * dialog with a request to search.
 */
package com.norsazo.newton.canvas.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.norsazo.colour.Colour;
import com.norsazo.colour.ColourDataRepository;
import com.norsazo.colour.ColourFilter;
import com.norsazo.colour.StripeCard;
import com.norsazo.newton.R;
import com.norsazo.newton.base.BaseFragment;
import com.norsazo.newton.base.DataLocalization;
import com.norsazo.newton.base.Extras;
import com.norsazo.newton.canvas.views.StripeCardView;
import com.google.common.collect.Lists;

import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

/**
 * The stripe cards of one main palette, filtered by mood. Declared in dialog_main_palette.
 * MainPaletteDialog calls the setters after this fragment's view exists, so each one refreshes it.
 */
public class ColourPaletteFragment extends BaseFragment implements View.OnTouchListener {

    @Inject
    ColourDataRepository colourRepository;

    @Inject
    DataLocalization dataLocalization;

    private LinearLayout paletteOverview;
    private View overlay;
    private Spinner filterSpinner;

    /**
     * Stays -1 until setReplacedColourId is called.
     */
    private int replacedColourId = -1;
    private String paletteKey;
    /**
     * Empty until setMoodFilterNames is called, so until then showStripeCards finds index 0 out of
     * range and shows no card.
     */
    private List<String> moodFilterNames = Collections.emptyList();
    /**
     * Index into moodFilterNames and also the spinner's position, since the spinner's labels
     * follow the same order.
     */
    private int selectedFilterIndex;
    /** The colours of each shown card, in the order of the card views. */
    private final List<List<Colour>> shownCards = Lists.newArrayList();

    @Override
    protected String getAnalyticsName() {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_colours_palette, container, false);
        paletteOverview = (LinearLayout) view.findViewById(R.id.paletteOverview);
        overlay = view.findViewById(R.id.overlay);
        filterSpinner = (Spinner) view.findViewById(R.id.filter_spinner);

        filterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A reported position equal to the stored one, such as one the setters selected
                // themselves, rebuilds nothing.
                if (position != selectedFilterIndex) {
                    selectedFilterIndex = position;
                    showStripeCards();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        view.findViewById(R.id.search_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Extras.finishWithResultStartSearch(getActivity());
            }
        });

        // The chip heights are known only once the cards are laid out.
        paletteOverview.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                    int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Posted, because moving the overlay asks for another layout pass.
                paletteOverview.post(new Runnable() {
                    @Override
                    public void run() {
                        placeReplacedColourOverlay();
                    }
                });
            }
        });
        return view;
    }

    public void setReplacedColourId(int replacedColourId) {
        this.replacedColourId = replacedColourId;
        showStripeCards();
    }

    public void setPaletteKey(String paletteKey) {
        this.paletteKey = paletteKey;
        showStripeCards();
    }

    public void setMoodFilterNames(List<String> moodFilterNames) {
        this.moodFilterNames = moodFilterNames;
        // Labels are localized in the order of the names, so a spinner position indexes
        // moodFilterNames directly.
        List<String> labels = Lists.newArrayList();
        for (String name : moodFilterNames) {
            labels.add(dataLocalization.localizedValue(name, R.array.keyvalue_colourFilterNames));
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item, labels);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        filterSpinner.setAdapter(adapter);
        // The stored index is applied to the new adapter so that the spinner shows the filter
        // already chosen.
        filterSpinner.setSelection(selectedFilterIndex);
        showStripeCards();
    }

    public void setSelectedMoodFilterName(String moodFilterName) {
        // A name not in the list gives indexOf -1, which becomes 0, the first filter.
        selectedFilterIndex = Math.max(0, moodFilterNames.indexOf(moodFilterName));
        filterSpinner.setSelection(selectedFilterIndex);
        showStripeCards();
    }

    public int getSelectedFilterIndex() {
        return selectedFilterIndex;
    }

    /**
     * Shows one card for each stripe card of the palette that the selected mood filter names, in
     * the palette's order.
     */
    private void showStripeCards() {
        // Cleared before the early return, so a missing key or filter leaves no stale cards
        // behind.
        paletteOverview.removeAllViews();
        shownCards.clear();
        if (paletteKey == null || selectedFilterIndex >= moodFilterNames.size()) {
            return;
        }

        String filterName = moodFilterNames.get(selectedFilterIndex);
        ColourFilter selectedFilter = null;
        // The first filter of the palette with the selected name is used; if none matches,
        // selectedFilter stays null and no card is added.
        for (ColourFilter filter : colourRepository.getMoodFilters(paletteKey)) {
            if (filter.getName().equals(filterName)) {
                selectedFilter = filter;
                break;
            }
        }

        int cardWidth = getResources().getDimensionPixelSize(R.dimen.stripe_card_width);
        int cardSpacing = getResources().getDimensionPixelSize(R.dimen.stripe_card_spacing);
        // The palette's arrangement sets the order of the cards.
        for (StripeCard stripeCard : colourRepository.getColourArrangements().get(paletteKey)) {
            if (selectedFilter != null && selectedFilter.getStripes().contains(stripeCard.getName())) {
                // The card's rows are colour ids.
                List<Colour> colours = colourRepository.getColoursWithIds(stripeCard.getRows());
                StripeCardView cardView = new StripeCardView(getActivity());
                cardView.setAddColourNames(true);
                cardView.setColours(dataLocalization, colours);
                cardView.setOnTouchListener(this);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(cardWidth,
                        LinearLayout.LayoutParams.MATCH_PARENT);
                params.setMargins(cardSpacing, cardSpacing, cardSpacing, cardSpacing);
                paletteOverview.addView(cardView, params);
                // Added in step with addView, so index i of shownCards holds the colours of child
                // i, which placeReplacedColourOverlay needs for the chip count.
                shownCards.add(colours);
            }
        }
        // The new cards have no height yet, so this call hides the overlay until the layout
        // listener places it.
        placeReplacedColourOverlay();
    }

    /**
     * Puts the overlay over the chip of the colour being replaced, or hides it when no shown card
     * holds that colour. It changes the overlay only when its place changes, since each change
     * lays the cards out again.
     */
    private void placeReplacedColourOverlay() {
        // Checked against Colour.NONE below, so an id that yields no colour leaves the overlay
        // hidden.
        Colour replacedColour = colourRepository.getColourWithId(replacedColourId);
        for (int i = 0; i < paletteOverview.getChildCount(); i++) {
            StripeCardView cardView = (StripeCardView) paletteOverview.getChildAt(i);
            int index = cardView.getIndexOfColour(replacedColour);
            if (replacedColour != Colour.NONE && index >= 0 && cardView.getHeight() > 0) {
                // The card's height is split evenly among its colours: a 600-pixel card with 5
                // colours has 120-pixel chips, and index 2 puts the overlay 240 pixels below the
                // card's top.
                float chipHeight = (float) cardView.getHeight() / shownCards.get(i).size();
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) overlay.getLayoutParams();
                int top = cardView.getTop() + Math.round(chipHeight * index);
                // setLayoutParams asks for a new layout, which calls the layout listener and so
                // this method again; changing the params only when a value differs ends that
                // cycle.
                if (params.width != cardView.getWidth() || params.height != Math.round(chipHeight)
                        || params.leftMargin != cardView.getLeft() || params.topMargin != top) {
                    params.width = cardView.getWidth();
                    params.height = Math.round(chipHeight);
                    params.leftMargin = cardView.getLeft();
                    params.topMargin = top;
                    overlay.setLayoutParams(params);
                }
                // The first shown card that holds the colour gets the overlay.
                overlay.setVisibility(View.VISIBLE);
                return;
            }
        }
        overlay.setVisibility(View.GONE);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Claiming DOWN is what makes the UP of the same gesture arrive here.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // The y is relative to the card; a null colour means no chip lies under the finger.
            Colour colour = ((StripeCardView) view).getColourOfChipAt(event.getY());
            if (colour != null) {
                ((ColourSelectionListener) getActivity()).colourPicked(colour.getId(), paletteKey);
                return true;
            }
        }
        // Other actions, and an up outside any chip, are not consumed.
        return false;
    }
}
