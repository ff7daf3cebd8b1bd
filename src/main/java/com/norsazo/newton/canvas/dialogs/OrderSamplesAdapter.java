/*
 * Shows one row per sample in an Order, with a colour chip and a sub-row of quantity controls for
 * each of the sample's sizes. getView fills a row, possibly recycled, and rebuilds its size
 * sub-rows each time. updateQuantityAndPriceForSize brings one size sub-row in line with its
 * Order.Size. It runs on first bind, after each increment or decrement, and when the Order reports
 * that it has loaded that size's availability. The Order is shared with the owning activity, so
 * quantity changes made here act on the same object the activity reads when the order is placed.
 */
package com.norsazo.newton.canvas.dialogs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norsazo.colour.ColourDataRepository;
import com.norsazo.newton.R;
import com.norsazo.newton.base.DataLocalization;
import com.norsazo.newton.canvas.views.PaintColourView;
import com.norsazo.newton.samples.Order;

/**
 * Adapter for the list of samples in a {@link Order}.
 *
 */
public class OrderSamplesAdapter extends BaseAdapter {

    private final Context ctx;
    private final DataLocalization dataLocalization;
    private final ColourDataRepository colourRepo;
    private final Order order;

    public OrderSamplesAdapter(Context ctx,
                               Order order,
                               DataLocalization localization,
                               ColourDataRepository colourRepo) {
        this.ctx = ctx;
        this.dataLocalization = localization;
        this.colourRepo = colourRepo;
        this.order = order;
    }

    @Override
    public int getCount() {
        return order.getSampleCount();
    }

    @Override
    public Order.Sample getItem(int position) {
        return order.getSample(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids follow list position rather than identifying
        // a particular sample.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // The chip size is set only on a freshly inflated row, because a recycled row keeps the
        // size it was given when first inflated.
        if (view == null) {
            view = LayoutInflater.from(ctx).inflate(R.layout.list_item_sample, viewGroup, false);

            PaintColourView chip = (PaintColourView) view.findViewById(R.id.paint_colour);
            chip.setSize(PaintColourView.ChipSize.SMALL);
        }

        final PaintColourView chip = (PaintColourView) view.findViewById(R.id.paint_colour);
        LinearLayout sizesLayout = (LinearLayout) view.findViewById(R.id.sample_sizes);

        Order.Sample sample = getItem(position);
        // The chip label format depends on whether the sample colour's id is in a main palette,
        // choosing between the single and collection label strings.
        chip.setLabelFormat(colourRepo.isColourIdInAMainPalette(sample.getColour().getId()) ?
                ctx.getString(R.string.chipLabelSingle) :
                ctx.getString(R.string.chipLabelCollection));
        chip.setColour(dataLocalization, sample.getColour());

        // A recycled row still holds the previous row's size sub-rows, so they are cleared before
        // this sample's sizes are added.
        sizesLayout.removeAllViews();
        for (final Order.Size size : sample.getSizes()) {
            final View sizeView = LayoutInflater.from(ctx).inflate(R.layout.list_item_sample_size, sizesLayout, false);
            sizesLayout.addView(sizeView);
            TextView sizeLabel = (TextView) sizeView.findViewById(R.id.size_label);
            final Button decrementButton = (Button) sizeView.findViewById(R.id.decrement_button);
            final Button incrementButton = (Button) sizeView.findViewById(R.id.increment_button);
            sizeLabel.setText(size.getLabel());
            updateQuantityAndPriceForSize(size, sizeView);

            // Each listener captures its own size and sub-row, so a tap changes only that size's
            // quantity and redraws only that sub-row, not the whole list.
            decrementButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    size.addQuantity(-1);
                    updateQuantityAndPriceForSize(size, sizeView);
                }
            });

            incrementButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    size.addQuantity(1);
                    updateQuantityAndPriceForSize(size, sizeView);
                }
            });
        }

        return view;
    }

    /**
     * Out of stock hides both buttons with GONE, which frees their space, but hides the total with
     * INVISIBLE, which keeps the column width.
     */
    private void updateQuantityAndPriceForSize(final Order.Size size, final View sizeView) {
        sizeView.findViewById(R.id.decrement_button).setVisibility(size.isOutOfStock() ? View.GONE : View.VISIBLE);
        sizeView.findViewById(R.id.increment_button).setVisibility(!size.isOutOfStock() ? View.VISIBLE : View.GONE);
        sizeView.findViewById(R.id.total_label).setVisibility(size.isOutOfStock() ? View.INVISIBLE : View.VISIBLE);

        // While availability is not yet known, the spinner replaces the quantity until the listener
        // redraws the row.
        if (size.getAvailableQuantity() == Order.Size.AVAILABILITY_NOT_LOADED) {
            sizeView.findViewById(R.id.loading_indicator).setVisibility(View.VISIBLE);
            sizeView.findViewById(R.id.quantity_label).setVisibility(View.INVISIBLE);

            // The listener calls back into this same method, so the sub-row redraws itself once
            // availability arrives. A call made while availability is still unloaded requests the
            // load again.
            order.loadAvailabilityForSize(size, new Order.SizeAvailabilityListener() {
                @Override
                public void sizeAvailabilityUpdated() {
                    updateQuantityAndPriceForSize(size, sizeView);
                }
            });
        } else {
            sizeView.findViewById(R.id.loading_indicator).setVisibility(View.INVISIBLE);
            sizeView.findViewById(R.id.quantity_label).setVisibility(View.VISIBLE);
        }

        // For an out-of-stock size, the quantity label shows a message instead of a number and the
        // hidden total is not updated. Otherwise the quantity appears as a plain integer, for
        // example "3", next to the size's formatted total.
        if (size.isOutOfStock()) {
            ((TextView) sizeView.findViewById(R.id.quantity_label)).setText(R.string.subtitle_order_samples_out_of_stock);
        } else {
            ((TextView) sizeView.findViewById(R.id.quantity_label)).setText(String.format("%d", size.getOrderQuantity()));
            ((TextView) sizeView.findViewById(R.id.total_label)).setText(size.getFormattedTotal());
        }
    }
}
