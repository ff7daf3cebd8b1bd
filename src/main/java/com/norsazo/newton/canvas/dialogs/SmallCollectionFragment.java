/*
 * Builds a horizontally scrolling grid for one collection. Each occupied cell of the collection's
 * colour arrangement gets a small clickable paint chip, and asset images can span several cells.
 * setCollection stores the collection and calls invalidate, but the grid is rebuilt only once the
 * layout view exists; onViewCreated calls invalidate again, so a collection set earlier is drawn
 * then. Chip clicks reach the hosting activity through the list fragment's Listener interface.
 */
package com.norsazo.newton.canvas.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

import com.norsazo.colour.Colour;
import com.norsazo.colour.ColourDataRepository;
import com.norsazo.colour.collection.Collection;
import com.norsazo.colour.collection.CollectionsRepository;
import com.norsazo.colour.collection.ColourArrangement;
import com.norsazo.colour.collection.Graphic;
import com.norsazo.newton.R;
import com.norsazo.newton.base.BaseFragment;
import com.norsazo.newton.base.DataLocalization;
import com.norsazo.newton.canvas.views.CollectionLayoutView;
import com.norsazo.newton.canvas.views.PaintColourView;
import com.norsazo.newton.infrastructure.LocalBitmapLoader;
import com.squareup.picasso.Picasso;

import javax.inject.Inject;

/**
 * Shows the colour chips and images of a collection laid out in a grid,
 * with images loaded from the assets.
 */
public class SmallCollectionFragment extends BaseFragment implements View.OnClickListener {
    @Inject CollectionsRepository collectionsRepo;
    @Inject ColourDataRepository colourRepo;
    @Inject DataLocalization dataLocalization;
    private HorizontalScrollView rootView;
    private CollectionLayoutView collectionLayout;
    private Collection collection;
    /**
     * This is the hosting activity, cast in onCreateView; an activity that does not implement
     * Listener makes that cast throw ClassCastException.
     */
    private SmallCollectionListFragment.Listener listener;
    private int rows;
    private int columns;
    /**
     * rows, columns and arrangement are overwritten by setupCollectionLayout on every rebuild, and
     * addColours and addImages read them, so those two must run after it.
     */
    private ColourArrangement arrangement;

    @Override
    protected String getAnalyticsName() {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        listener  = (SmallCollectionListFragment.Listener)(getActivity());
        View view = inflater.inflate(R.layout.fragment_small_collection, container, false);
        rootView = (HorizontalScrollView) view.findViewById(R.id.root_view);
        collectionLayout = (CollectionLayoutView) view.findViewById(R.id.collectionLayout);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        invalidate();
    }

    private void setupCollectionLayout() {
        arrangement = collection.getColourArrangement();
        rows = arrangement.getRows();
        columns = arrangement.getColumns();
        collectionLayout.setDimensions(rows, columns);
    }

    /**
     * A graphic's width becomes its column span and its height its row span. For example, a
     * graphic at row 1, column 2 with width 3 and height 2 gets LayoutParams(1, 2, 2, 3) and
     * covers rows 1–2 and columns 2–4.
     */
    private void addImages() {
        // getDimension returns pixels as a float, which is rounded to whole pixels, so 4.6 becomes
        // 5.
        int marginX = Math.round(getResources().getDimension(
                R.dimen.small_collection_chip_margin_x));
        int marginY = Math.round(getResources().getDimension(
                R.dimen.small_collection_chip_margin_y));
        for (Graphic graphic : arrangement.getGraphics()) {
            int row = graphic.getRow();
            int column = graphic.getColumn();
            int colSpan = graphic.getWidth();
            int rowSpan = graphic.getHeight();
            CollectionLayoutView.LayoutParams layoutParams =
                    new CollectionLayoutView.LayoutParams(row, column, rowSpan, colSpan);
            layoutParams.setMargins(marginX, marginY, marginX, marginY);
            ImageView imageView = new ImageView(getActivity());
            collectionLayout.addView(imageView, layoutParams);
            Picasso.with(getActivity())
                    .load(LocalBitmapLoader.getUriForBitmapFromAssets(getActivity(),
                            graphic.getImagePath()))
                    // centerCrop needs a target size; fit takes it from the laid-out view.
                    .fit()
                    .centerCrop()
                    .into(imageView);
        }
    }

    /**
     * Visits every cell of the grid, so a 3 by 4 arrangement makes 12 colour lookups. Only cells
     * whose colour is not Colour.NONE get a one-cell chip; the other cells stay empty.
     */
    private void addColours() {
        int marginX = Math.round(getResources().getDimension(
                R.dimen.small_collection_chip_margin_x));
        int marginY = Math.round(getResources().getDimension(
                R.dimen.small_collection_chip_margin_y));
        for (int row = 0; row < rows; row++) {
            for (int column = 0; column < columns; column++) {
                int colourId = arrangement.getColourId(row, column);
                Colour colour = colourRepo.getColourWithId(colourId);
                if (colour != Colour.NONE) {
                    PaintColourView chip = new PaintColourView(getActivity(), null);
                    chip.setSize(PaintColourView.ChipSize.SMALL);
                    chip.setLabelFormat(getString(R.string.chipLabelCollection));
                    chip.setColour(dataLocalization, colour);
                    chip.setOnClickListener(this);
                    CollectionLayoutView.LayoutParams layoutParams =
                            new CollectionLayoutView.LayoutParams(row, column, 1, 1);
                    layoutParams.setMargins(marginX, marginY, marginX, marginY);
                    collectionLayout.addView(chip, layoutParams);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only chips report a selection, since the image views get no click listener.
        if (v instanceof PaintColourView) {
            int colourId = ((PaintColourView) (v)).getColour().getId();
            // Sends the chip's colour id together with the name of the collection on display.
            listener.colourSelected(colourId, collection.getName());
        }
    }

    public void setCollection(final Collection collection) {
        this.collection = collection;
        invalidate();
    }

    /**
     * A null collectionLayout means the view is not created yet, so nothing is built. The
     * collection must be non-null by the time the view exists, because setupCollectionLayout
     * dereferences it.
     */
    private void invalidate() {
        if (collectionLayout != null) {
            // Clearing first keeps a rebuild from stacking new chips and images on top of the old
            // ones.
            collectionLayout.removeAllViews();
            setupCollectionLayout();
            addColours();
            addImages();
            // Resets the horizontal scroll so a newly shown collection opens at its first column.
            rootView.scrollTo(0, 0);
        }
    }
}
