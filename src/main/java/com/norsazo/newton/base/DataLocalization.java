/*
 * Looks up translated display names stored in string-array resources whose entries read key|value.
 * Each array is parsed into a map on first use and cached by resource id. The cache is dropped
 * whenever the configuration locale changes, so a language switch forces a fresh parse. Public
 * lookups fall back to the key itself when a translation is missing.
 */
package com.norsazo.newton.base;

import android.content.res.Resources;
import android.util.Log;
import android.util.SparseArray;

import com.norsazo.colour.Colour;
import com.norsazo.newton.R;
import com.google.common.collect.Maps;

import java.util.Locale;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class DataLocalization {
    private static final String TAG = DataLocalization.class.getSimpleName();

    private final Resources resources;
    /**
     * One parsed map per array resource id, valid only for cachedLocale.
     */
    private final SparseArray<Map<String, String>> cachedKeyedStrings = new SparseArray<Map<String, String>>();

    private Locale cachedLocale;

    @Inject
    public DataLocalization(final Resources resources) {
   	super();
   	this.resources = resources;
   }

    private void checkCachedLanguage() {
        final Locale currentLocale = resources.getConfiguration().locale;

        // cachedLocale starts null, so the first lookup clears the empty cache and records the
        // locale.
        if (currentLocale.equals(cachedLocale) == false) {
            cachedKeyedStrings.clear();
            cachedLocale = currentLocale;
        }
    }

    public String localizedValue(final String key, final int resourceId) {
        String result = localizedValueOrNull(key, resourceId);

        if (result == null) {
            Log.w(TAG, "Resource '" + resources.getResourceName(resourceId) + "' doesn't contain a value for key '" + key + "'.");
            // Falls back to showing the key, so an unknown "teal" displays as "teal".
            result = key;
        }

        return result;
    }

    private String localizedValueOrNull(final String key, final int resourceId) {
        checkCachedLanguage();
        Map<String, String> keyedStrings = cachedKeyedStrings.get(resourceId);

        if (keyedStrings == null) {
            keyedStrings = getKeyedStrings(resources, resourceId);
            cachedKeyedStrings.put(resourceId, keyedStrings);
        }

        return keyedStrings.get(key);
    }

    public String getLocalizedCollectionNameForMenu(final String key) {
        final int resourceId = R.array.keyvalue_collectionNames;
        // Tries a menu variant first, e.g. "reds_menu", before the plain key with its fallback.
        String displayName = localizedValueOrNull(key + "_menu", resourceId);

        if (displayName == null) {
            displayName = localizedValue(key, resourceId);
        }

        return displayName;
    }

    public String getLocalizedColourName(final Colour colour) {
        // colour must be non-null, since its name is read directly.
        return localizedValue(colour.getName(), R.array.keyvalue_colourNames);
    }

    public String getLocalizedPaletteName(final String key) {
        return localizedValue(key, R.array.keyvalue_paletteNames);
    }

    public static Map<String, String> getKeyedStrings(final Resources resources, final int resourceId) {
        final String[] stringsFromResource = resources.getStringArray(resourceId);
        final Map<String, String> result = Maps.newHashMapWithExpectedSize(stringsFromResource.length);

        for (final String keyValue : stringsFromResource) {
            // split drops trailing empty strings, so "red|" yields one part and is rejected, as is
            // "a|b|c". For a duplicate key the later entry wins.
            final String[] parts = keyValue.split("\\|");

            if (parts.length == 2) {
                result.put(parts[0], parts[1]);
            } else {
                Log.w(TAG, "Keyed value with invalid format: '" + keyValue + "' (" + resources.getResourceName(resourceId) + ")");
            }
        }

        return result;
    }

}
