/*
 * Lets the user choose quantities for samples of a set of paint colours and then move on to
 * delivery details. createIntent passes the distinct colour ids, and initialiseOrder looks each
 * one up and hands the Colour list to the injected Order with this activity as listener. A
 * progress bar serves as the list's empty view until the Order reports its state. READY reveals
 * the list chrome and installs the adapter. Any other state shows a download-failed message, from
 * which retry starts again. The Order then reports grand-total and quantity changes through the
 * listener methods. Continue passes the order's query string to the address dialog.
 */
package com.norsazo.newton.canvas.dialogs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norsazo.colour.Colour;
import com.norsazo.colour.ColourDataRepository;
import com.norsazo.newton.R;
import com.norsazo.newton.base.BaseListActivity;
import com.norsazo.newton.base.DataLocalization;
import com.norsazo.newton.canvas.model.ColourItem;
import com.norsazo.newton.samples.Order;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.Set;

import javax.inject.Inject;

/**
 * Activity to initiate and complete the Order Samples UX.
 *
 */
public class OrderSamplesDialog extends BaseListActivity implements Order.Listener {

    private static final String COLOUR_IDS_EXTRA = "ColourIDs";

    @Inject
    DataLocalization dataLocalisation;
    @Inject
    ColourDataRepository colourRepo;
    @Inject
    Order order;

    private OrderSamplesAdapter adapter;

    public static Intent createIntent(Context context, Iterable<ColourItem> colourItems) {
        Intent intent = new Intent(context, OrderSamplesDialog.class);

        // A set removes duplicate ids, so colour items sharing a paint colour are ordered once.
        // For ids 5, 5 and 7 the extra holds 5 and 7, in hash order.
        Set<Integer> colourIds = Sets.newHashSet();
        for (ColourItem colourItem : colourItems) {
            colourIds.add(colourItem.getPaintColourId());
        }

        intent.putIntegerArrayListExtra(COLOUR_IDS_EXTRA, Lists.newArrayList(colourIds));

        return intent;
    }

    @Override
    protected String getAnalyticsName() {
        return "OrderSamplesDialog";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_order_samples);

        initialiseOrder();
    }

    private void initialiseOrder() {
        // With no adapter yet the list is empty, so the progress bar shows as the empty view while
        // the Order loads.
        setEmptyView(R.id.progress_bar);
        // This expects the extras from createIntent, since getExtras and the id list are used
        // without null checks.
        ArrayList<Integer> colourIds = getIntent().getExtras().getIntegerArrayList(COLOUR_IDS_EXTRA);
        ArrayList<Colour> colours = Lists.newArrayList();
        for (int colourId : colourIds) {
            colours.add(colourRepo.getColourWithId(colourId));
        }
        order.initialise(colours, this);
    }

    /**
     * The public method taking a View matches the form used by a layout onClick attribute. It
     * resets the empty view to the progress bar and starts initialisation again.
     */
    public void retryDownloadTapped(View v) {
        initialiseOrder();
    }

    public void onContinueTapped(View v) {
        startActivity(OrderSamplesAddressDialog.createIntent(this, order.getQueryString()));
        finish();
    }

    private void setEmptyView(int resId) {
        // The list only manages the visibility of its current empty view, so the old one is hidden
        // here, or the progress bar and the failure message could both show.
        if (getListView().getEmptyView() != null) {
            getListView().getEmptyView().setVisibility(View.GONE);
        }
        getListView().setEmptyView(findViewById(resId));
    }

    // ----------------------------------------------------------------------------------
    // Order listener

    @Override
    public void orderSamplesFinishedInitialising(Order.State newState) {
        // Only READY builds the list. Every other state is treated as a failed download.
        switch (newState) {
            case READY:
                findViewById(R.id.list_header).setVisibility(View.VISIBLE);
                findViewById(R.id.top_separator).setVisibility(View.VISIBLE);
                findViewById(R.id.bottom_separator).setVisibility(View.VISIBLE);
                findViewById(R.id.list_footer).setVisibility(View.VISIBLE);
                findViewById(R.id.total_disclaimer).setVisibility(View.VISIBLE);
                findViewById(R.id.continue_button).setVisibility(View.VISIBLE);

                adapter = new OrderSamplesAdapter(this, order, dataLocalisation, colourRepo);
                setListAdapter(adapter);
                break;
            default:
                setEmptyView(R.id.download_failed_message);
                break;
        }
    }

    @Override
    public void orderSamplesGrandTotalDidChange(String grandTotal) {
        ((TextView) findViewById(R.id.grand_total)).setText(grandTotal);
    }

    @Override
    public void orderSamplesQuantityDidChange(int totalQuantity) {
        ((Button) findViewById(R.id.continue_button)).setEnabled(totalQuantity > 0);
    }
}
