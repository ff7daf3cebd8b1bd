/*
 * Loads the colour collection trees lazily from a country-specific JSON file, caches them and
 * searches them by name. getCollections builds the file name, reads the list and links parents on
 * the first call after construction or after reloadCollections. The country provider is read on
 * each load, so a reload picks up its current value. Name lookups go through getCollections, so
 * they also trigger loading.
 */
package com.norsazo.colour.collection;

import com.norsazo.base.JsonFileAccess;
import com.google.common.base.Preconditions;
import com.google.common.base.Stopwatch;
import com.google.common.collect.ImmutableList;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Provider;
import javax.inject.Singleton;

@Singleton
public class CollectionsRepository {

    private static final String TAG = CollectionsRepository.class.getSimpleName();

    private static final String DEFAULT_JSON_FILE_NAME = "collections";

    private List<Collection> collections;
    private final JsonFileAccess json;
    private Provider<String> country;

    @Inject
    public CollectionsRepository(JsonFileAccess json, @Named("Country") Provider<String> country) {
        this.json = json;
        this.country = country;
    }

    public void reloadCollections() {
        collections = null;
    }

    public List<Collection> getCollections() {
        if (collections == null) {
            String jsonFileName = DEFAULT_JSON_FILE_NAME;
            // For example, a country of "uk" gives collections_uk.json, and a blank or
            // whitespace-only value gives collections.json.
            String fileQualifier = country.get().trim();
            if (fileQualifier.length() != 0) {
                jsonFileName += "_" + fileQualifier;
            }
            jsonFileName += ".json";
            try {
                Stopwatch stopwatch = Stopwatch.createStarted();
                collections = json.readOptionalJson(jsonFileName,
                        new TypeToken<List<Collection>>() {});
                Logger.getLogger("newton").info("Took " + stopwatch + " to load collections.");
                // Parent links are not stored in the JSON, so each root tree is linked here after
                // parsing.
                for (Collection collection : collections) {
                    collection.createParentLinks();
                }
            } catch (IOException e) {
                Logger.getLogger(TAG).log(Level.WARNING, "Couldn't load collections. Using empty collections.", e);
                // On a read failure the cache holds an empty immutable list, so later calls return
                // it without retrying until reloadCollections clears it.
                collections = ImmutableList.of();
            }
        }
        return collections;
    }

    /**
     * Pre-order search: a node's own name is checked before its subtree, and the first match wins.
     * The recursive call returns NONE, whose name is null, when the subtree has no match, so the
     * equals test fails and the loop moves on. A null name throws NullPointerException.
     */
    private Collection findCollectionWithName(String collectionName, List<Collection> collections) {
        Preconditions.checkNotNull(collectionName);
        for (Collection collection : collections) {
            if (collectionName.equals(collection.getName())) {
                return collection;
            }
            if (collection.getType() == Collection.CollectionType.PARENT) {
                Collection found = findCollectionWithName(collectionName, collection.getSubCollections());
                if (collectionName.equals(found.getName())) {
                    return found;
                }
            }
        }
        return Collection.NONE;
    }

    public Collection findCollectionWithName(String collectionName) {
        return findCollectionWithName(collectionName, getCollections());
    }
}
