/*
 * Filters the repository's colours by the text in a search box and lists each match as a clickable
 * chip. The view is built once, and each edit of the text rebuilds the results from scratch
 * through showResults, starting with an empty query so a prompt shows at once. Clicking a chip
 * looks up the palette system for its colour id and passes both to the hosting activity, which
 * must implement ColourSelectionListener or the cast in onClick throws ClassCastException.
 */
package com.norsazo.newton.canvas.dialogs;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norsazo.colour.Colour;
import com.norsazo.colour.ColourDataRepository;
import com.norsazo.newton.R;
import com.norsazo.newton.base.BaseFragment;
import com.norsazo.newton.base.DataLocalization;
import com.norsazo.newton.canvas.views.PaintColourView;

import java.util.Locale;

import javax.inject.Inject;

/**
 * Lists the colours whose name or code matches the search text. Declared in dialog_search.
 */
public class SearchListFragment extends BaseFragment implements View.OnClickListener {

    @Inject
    ColourDataRepository colourRepository;

    @Inject
    DataLocalization dataLocalization;

    /**
     * Holds either the matching chips or a single message, and is cleared at the start of every
     * search so results never pile up across keystrokes.
     */
    private LinearLayout resultsLayout;

    @Override
    protected String getAnalyticsName() {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search, container, false);
        resultsLayout = (LinearLayout) view.findViewById(R.id.linearLayout_results);
        EditText searchText = (EditText) view.findViewById(R.id.editText_search);
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, so each keystroke rescans all the colours.
                showResults(s.toString());
            }
        });
        // An empty query shows the search_empty_message prompt before anything is typed.
        showResults("");
        return view;
    }

    /**
     * Lists, in colour-file order, every colour whose localised name or code contains the text,
     * ignoring case and the spaces around it.
     */
    private void showResults(String text) {
        resultsLayout.removeAllViews();
        // The query is trimmed and lowered here, and each name and code is lowered below, so "
        // Red " becomes "red" and matches a colour named "Brick Red".
        String searched = text.trim().toLowerCase(Locale.getDefault());
        // Text made only of spaces counts as empty, so it shows the prompt rather than listing
        // every colour.
        if (searched.isEmpty()) {
            showMessage(R.string.search_empty_message);
            return;
        }

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        for (Colour colour : colourRepository.getColours()) {
            String name = dataLocalization.getLocalizedColourName(colour).toLowerCase(Locale.getDefault());
            String code = colour.getCode().toLowerCase(Locale.getDefault());
            // A substring of either the name or the code is enough for a match.
            if (name.contains(searched) || code.contains(searched)) {
                PaintColourView colourView = (PaintColourView) inflater.inflate(R.layout.list_colour_item,
                        resultsLayout, false);
                colourView.setSize(PaintColourView.ChipSize.SMALL);
                colourView.setLabelFormat(getString(R.string.chipLabelSingle));
                colourView.setColour(dataLocalization, colour);
                colourView.setOnClickListener(this);
                resultsLayout.addView(colourView);
            }
        }
        // The loop adds only chips, so no children at this point means nothing matched.
        if (resultsLayout.getChildCount() == 0) {
            showMessage(R.string.search_no_results);
        }
    }

    /**
     * Messages share the results layout with the chips and are removed with them on the next
     * search.
     */
    private void showMessage(int messageRes) {
        TextView message = new TextView(getActivity());
        message.setText(messageRes);
        resultsLayout.addView(message);
    }

    @Override
    public void onClick(View view) {
        // Only chips get this listener, so the cast holds; the palette passed on is whatever the
        // repository reports for this colour id.
        int colourId = ((PaintColourView) view).getColour().getId();
        ((ColourSelectionListener) getActivity()).colourPicked(colourId,
                colourRepository.getPaletteSystemForColourId(colourId));
    }
}
