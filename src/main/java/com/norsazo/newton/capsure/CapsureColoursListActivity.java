/*
 * Reads colour captures from a Bluetooth device and lists the nearest paint colour for each one.
 * onCreate shows a cancellable progress dialog and asks the device for its captures, passing the
 * activity as listener. The device answers through capturesReceived or connectionFailed, and both
 * dismiss that dialog. capturesReceived matches every RGB capture against the available palettes
 * and fills the list. connectionFailed posts a notification on the bus whose button closes the
 * screen. Tapping a row finishes the activity with the chosen colour as its result.
 */
package com.norsazo.newton.capsure;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fendador.bluetooth.capsuredevice.CapsureBluetoothDevice;
import com.norsazo.colour.Colour;
import com.norsazo.colour.ColourDataRepository;
import com.norsazo.newton.NotificationEvent;
import com.norsazo.newton.R;
import com.norsazo.newton.base.BaseListActivity;
import com.norsazo.newton.base.DataLocalization;
import com.norsazo.newton.base.Extras;
import com.norsazo.newton.canvas.views.PaintColourView;
import com.google.common.collect.Lists;
import com.squareup.otto.Bus;

import java.util.List;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * Lists the nearest paint colour of each capture of the Capsure device.
 */
public class CapsureColoursListActivity extends BaseListActivity implements CapsureBluetoothDevice.Listener {

    @Inject
    CapsureBluetoothDevice capsureDevice;

    @Inject
    ColourDataRepository colourRepository;

    @Inject
    DataLocalization dataLocalization;

    @Inject
    Bus bus;

    /** Null when the country has no entry; the main palettes are used then. */
    @Inject
    @Named("AvailablePalettes")
    Set<String> availablePalettes;

    /**
     * Created in onCreate and dismissed by whichever device callback comes first; both callbacks
     * rely on onCreate having set it.
     */
    private ProgressDialog connectingDialog;

    public static Intent createIntent(Context context) {
        return new Intent(context, CapsureColoursListActivity.class);
    }

    @Override
    protected String getAnalyticsName() {
        return "CapsureColoursListActivity";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capsure_colours);
        setTitle(R.string.title_activity_capsure_colours);

        // The two true arguments make the dialog indeterminate and cancellable; cancelling it, for
        // example with back, finishes the activity.
        connectingDialog = ProgressDialog.show(this, getString(R.string.alert_title_capsure_connecting),
                getString(R.string.alert_message_capsure_connecting), true, true,
                new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        finish();
                    }
                });
        // Called after the dialog exists because both listener callbacks dismiss it.
        capsureDevice.readCaptures(this);
    }

    @Override
    public void capturesReceived(List<int[]> captures) {
        connectingDialog.dismiss();

        // A country entry such as {"a", "b"} limits the search to those two palettes, in the set's
        // order; null falls back to the repository's main palettes.
        List<String> paletteIds = availablePalettes != null
                ? Lists.newArrayList(availablePalettes) : colourRepository.getMainPaletteKeys();
        ColourDataRepository.ClosestColourMatcher matcher = colourRepository.getClosestColourMatcher(paletteIds);
        List<Colour> colours = Lists.newArrayList();
        for (int[] rgb : captures) {
            // A limit of 1 gives at most one colour per capture. Three captures therefore give up
            // to three rows, and a colour is listed once for every capture it matches.
            colours.addAll(matcher.getClosestColoursForRGB(rgb[0], rgb[1], rgb[2], 1));
        }
        ((TextView) getListView().getEmptyView()).setText(R.string.subtitle_no_capsure_colours);
        setListAdapter(new CapsureColourAdapter(this, colours));
    }

    @Override
    public void connectionFailed(CapsureBluetoothDevice.Failure failure) {
        connectingDialog.dismiss();
        // NO_DEVICE gets the cannot-connect message; every other failure gets the connection-issue
        // message.
        int messageRes = failure == CapsureBluetoothDevice.Failure.NO_DEVICE
                ? R.string.alert_message_capsure_cannot_connect : R.string.alert_message_capsure_connection_issue;
        bus.post(new NotificationEvent(this, R.string.alert_title_capsure_connection_error, messageRes,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }));
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // The adapter holds only Colour objects, so the row's item can be cast directly.
        int colourId = ((Colour) l.getItemAtPosition(position)).getId();
        // The result carries the colour id together with the palette system that the repository
        // finds for that id.
        Extras.finishWithResultFromColourId(this, colourId, colourRepository.getPaletteSystemForColourId(colourId));
    }

    /**
     * One chip a row, labelled with the colour's name and code.
     */
    private class CapsureColourAdapter extends ArrayAdapter<Colour> {

        /**
         * Resource 0 is never inflated by the ArrayAdapter because getView is overridden and
         * inflates its own layout.
         */
        CapsureColourAdapter(Context context, List<Colour> colours) {
            super(context, 0, colours);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused as it is; the root of the row layout must be a
            // PaintColourView or the cast fails.
            PaintColourView chip = (PaintColourView) (convertView != null ? convertView
                    : LayoutInflater.from(getContext()).inflate(R.layout.list_capsure_colour_item, parent, false));
            chip.setLabelFormat(getString(R.string.chipLabelSingle));
            chip.setColour(dataLocalization, getItem(position));
            return chip;
        }
    }
}
