package com.norsazo.newton.canvas.model;

import android.graphics.Typeface;

import com.google.common.collect.ImmutableSortedMap;

/**
 * Interface for obtaining fonts.
 */
public interface FontRepository {

    /**
     * Return the available fonts, keyed and sorted by name.
     * @return Map of fonts sorted by name
     */
    ImmutableSortedMap<String, Typeface> getFonts();
}
