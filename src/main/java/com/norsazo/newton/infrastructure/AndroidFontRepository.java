/*
 * Maps four stored font names to the system's built-in typefaces. The map is sorted by name,
 * fixed, and the same instance is returned on every call.
 */
package com.norsazo.newton.infrastructure;

import android.content.Context;
import android.graphics.Typeface;

import com.google.common.collect.ImmutableSortedMap;
import com.norsazo.newton.canvas.model.FontRepository;

/**
 * The typefaces that the system holds, keyed by the names that canvases store.
 */
public class AndroidFontRepository implements FontRepository {
    private static final ImmutableSortedMap<String, Typeface> FONTS = ImmutableSortedMap.of(
            "Default", Typeface.DEFAULT,
            "Monospace", Typeface.MONOSPACE,
            "Sans", Typeface.SANS_SERIF,
            "Serif", Typeface.SERIF);

    public AndroidFontRepository(Context appContext) {
    }

    @Override
    public ImmutableSortedMap<String, Typeface> getFonts() {
        return FONTS;
    }
}
