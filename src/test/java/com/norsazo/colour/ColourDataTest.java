/*
 * Robolectric tests over the colour and collection data, read from the shipped JSON assets through
 * AndroidAssetsAccessor with a "json/" prefix. Before each test, setUp builds a repository from
 * the app's main palette keys and starts loading both colours and schemes. The tests check lookups
 * by id, arrangements, mood filters, closest-colour matching, collections that depend on the
 * country, and localised names. The expected numbers and names come from the asset contents, so
 * changing those files changes these assertions.
 */
package com.norsazo.colour;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.res.Resources;

import org.robolectric.RuntimeEnvironment;

import com.google.common.collect.ImmutableList;
import com.norsazo.base.JsonFileAccess;
import com.norsazo.colour.collection.Collection;
import com.norsazo.colour.collection.CollectionsRepository;
import com.norsazo.newton.R;
import com.norsazo.newton.base.DataLocalization;
import com.norsazo.newton.infrastructure.AndroidAssetsAccessor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import javax.inject.Provider;

/** The colour data that every screen reads, over the shipped assets. */
@RunWith(RobolectricTestRunner.class)
public class ColourDataTest {
    private Resources resources;
    private JsonFileAccess json;
    private ColourDataRepository colours;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        resources = app.getResources();
        json = new JsonFileAccess(new AndroidAssetsAccessor(app, "json/"));
        // The main palette keys come from the same string array resource that the app uses.
        List<String> mainPaletteKeys = Arrays.asList(resources.getStringArray(R.array.main_palette_systems));
        colours = new ColourDataRepository(json, mainPaletteKeys);
        // Both loads are started here so that every test can query colours and schemes straight
        // away.
        colours.startLoadingColours();
        colours.startLoadingColourSchemes();
    }

    @Test
    public void loadsColoursArrangementsFiltersAndSchemes() {
        Colour red = colours.getColourWithId(1);
        assertEquals("HR 101", red.getCode());
        // assertSame checks that an unknown id gives the shared Colour.NONE instance rather than
        // null or a new object.
        assertSame(Colour.NONE, colours.getColourWithId(999));
        for (String key : colours.getMainPaletteKeys()) {
            // The key is passed as the assertion message so that a failure names the palette with
            // too few colours.
            assertTrue(key, colours.getColourArrangements().get(key).size() > 1);
        }
        assertEquals(Arrays.asList("All", "warm", "cool"), colours.getMoodFilterNames());
        List<ColourFilter> filters = colours.getMoodFilters("modern");
        assertEquals(3, filters.get(0).getStripes().size());
        assertEquals(Arrays.asList("heritage"), colours.getMainPaletteSystemsContainingColourId(4));
        assertEquals("", colours.getPaletteSystemForColourId(19));
        assertEquals(2, colours.getSchemesForColourId(1).size());
    }

    @Test
    public void closestColoursAreOrderedByRgbDistance() {
        List<Colour> closest = colours.getClosestColourMatcher(ImmutableList.of("heritage"))
                .getClosestColoursForRGB(32, 42, 108, 2);
        assertEquals(4, closest.get(0).getId());
        assertEquals(2, closest.size());
        // Only the given palettes are searched: pure grey lands on heritage's nearest, not charcoal.
        assertTrue(colours.getClosestColourMatcher(ImmutableList.of("heritage"))
                .getClosestColoursForRGB(60, 60, 65, 1).get(0).getId() <= 9);
    }

    @Test
    public void collectionsFollowTheCountry() {
        final String[] country = {""};
        CollectionsRepository repository = new CollectionsRepository(json, new Provider<String>() {
            @Override
            public String get() {
                return country[0];
            }
        });
        List<Collection> all = repository.getCollections();
        assertEquals(1, all.size());
        Collection parent = all.get(0);
        assertEquals(Collection.CollectionType.PARENT, parent.getType());
        Collection shore = parent.getSubCollections().get(0);
        assertEquals(Collection.CollectionType.LEAF, shore.getType());
        assertSame(parent, shore.getParent());
        // The arrangement gives a colour id for a filled cell and -1 for an empty one.
        assertEquals(21, shore.getColourArrangement().getColourId(1, 0));
        assertEquals(-1, shore.getColourArrangement().getColourId(0, 2));
        assertEquals(2, shore.getColourArrangement().getGraphics().get(0).getHeight());
        // A lookup by name returns the same instance that the collection tree holds, not a copy.
        assertSame(shore, repository.findCollectionWithName("coastal_shore"));

        // Changing the country alone leaves the result unchanged: the list stays at 1 until
        // reloadCollections asks the provider again, and then grows to 2.
        country[0] = "ie";
        assertEquals(1, repository.getCollections().size());
        repository.reloadCollections();
        assertEquals(2, repository.getCollections().size());
        assertEquals("emerald", repository.getCollections().get(1).getName());
    }

    @Test
    public void localisedValuesFallBackToTheKey() {
        // Each name is looked up in the app resources; a key with no entry, such as "unknown", is
        // returned unchanged.
        DataLocalization localization = new DataLocalization(resources);
        assertEquals("Poppy Red", localization.getLocalizedColourName(colours.getColourWithId(1)));
        assertEquals("Heritage", localization.getLocalizedPaletteName("heritage"));
        assertEquals("Coastal collection", localization.getLocalizedCollectionNameForMenu("coastal"));
        assertEquals("Shore", localization.getLocalizedCollectionNameForMenu("coastal_shore"));
        assertEquals("unknown", localization.getLocalizedPaletteName("unknown"));
    }
}
