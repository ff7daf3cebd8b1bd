package com.norsazo.newton.canvas.toolbars;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.norsazo.newton.R;
import com.larswerkman.colorpicker.ColorPicker;
import com.larswerkman.colorpicker.SaturationBar;
import com.larswerkman.colorpicker.ValueBar;
import com.squareup.otto.Bus;

import javax.inject.Inject;

/**
 * Abstract: the ColorPicker.Listener callbacks are left to subclasses. This class only wires up
 * the picker and posts cancel and close events on the bus.
 */
public abstract class ColourPickerToolbar extends ToolbarFragment implements ColorPicker.Listener {

    @Inject
    Bus bus;
    /**
     * Null means no initial colour was set, so the picker keeps its own default. It is read only
     * in onCreateView, so a later set shows only once the view is recreated.
     */
    private Integer     initialColour;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_colour_picker, container, false);

        ColorPicker picker = (ColorPicker) view.findViewById(R.id.color_picker);
        SaturationBar saturationBar = (SaturationBar) view.findViewById(R.id.saturation_bar);
        ValueBar valueBar = (ValueBar) view.findViewById(R.id.value_bar);
        Button cancel = (Button) view.findViewById(R.id.button_cancel);

        // The bars and listener are linked before the initial colour is applied, so that colour
        // reaches the bars too.
        picker.addSaturationBar(saturationBar);
        picker.addValueBar(valueBar);

        picker.setListener(this);

        if (initialColour != null) picker.setColor(initialColour);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each event is a new instance of a non-static inner class, so it holds a
                // reference to this toolbar.
                bus.post(new ColourPickerCancelled());
            }
        });

        return view;
    }

    @Override
    public final void executeCloseActions() {
        bus.post(new ColourPickerClosing());
    }

    /**
     * Notification of the toolbar closing, and should any actions need to be taken as a result.
     */
    public class ColourPickerClosing {
    }

    /**
     * Notification of the toolbar picker being cancelled.
     */
    public class ColourPickerCancelled {
    }

    /**
     * Sets the colour the picker shows when its view is created.
     *
     * @param colour the initial colour displayed by this picker
     */
    public void setInitialColour(int colour) {
        this.initialColour = colour;
    }
}
