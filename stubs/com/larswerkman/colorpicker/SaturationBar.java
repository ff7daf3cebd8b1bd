/*
 * Stand-in for the colour-picker widget library (not served by Maven Central): a small working
 * hue wheel with saturation and value bars, written from this app's calls.
 */
package com.larswerkman.colorpicker;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

public class SaturationBar extends ColorBar {

    public SaturationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    int colourAt(float[] hsv, float position) {
        hsv[1] = position;
        return Color.HSVToColor(hsv);
    }
}
