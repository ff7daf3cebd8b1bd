package com.norsazo.colour;

import com.norsazo.base.JsonFileAccess;
import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.base.Stopwatch;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.google.common.util.concurrent.Futures;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.inject.Inject;
import javax.inject.Qualifier;
import javax.inject.Singleton;

/**
 * A repository for access to colour data.
 *
 * <p>Colour data can be accessed either synchronously, or asynchronously, by blocking the calling thread.</p>
 * <p>The asynchronous methods for getting colours and schemes have an 'start..' method, to prefetch data, e.g:</p>
 * <pre>{@code
 * repository.startLoadingColourSchemes();
 * // do other stuff.
 * repository.getSchemesForColourId(idOfColour);
 * }</pre>
 *
 * <p>Other data (e.g. {@link Colour} arrangement data) can only be accessed synchronously.</p>
 */
@Singleton
public class ColourDataRepository {
    /**
     * A single thread runs every background load. Colour and scheme loads run one after the other
     * in the order their start methods were called, so a get for one may wait behind the other.
     */
    private final ExecutorService backgroundLoadingExecutor = Executors.newSingleThreadExecutor();
    private final JsonFileAccess json;
    private Map<String, Set<StripeCard>> arrangements;
    private ColourFilterAxes colourFilters;
    /**
     * Set once by its start method and never reset, so a failed load makes every later get fail.
     */
    private Future<ImmutableMap<Integer, Colour>> coloursFuture;
    private Future<Map<Integer, List<ColourScheme>>> schemesFuture;
    private final List<String> mainPaletteKeys;

    @Inject
    public ColourDataRepository(JsonFileAccess json, @MainPaletteKeys List<String> mainPaletteKeys) {
        this.json = json;
        this.mainPaletteKeys = mainPaletteKeys;
    }

    /** Returns a collection of all colours. Potentially blocks until colours loaded on background thread. */
    public Collection<Colour> getColours() {
        return getColoursMap().values();
    }

    /**
     * Blocks until loading ends, and rethrows a load failure as an unchecked exception.
     */
    private ImmutableMap<Integer, Colour> getColoursMap() {
        Preconditions.checkState(coloursFuture != null,
                "Must call startLoadingColours() before getting colours.");

        return Futures.getUnchecked(coloursFuture);
    }

    /**
     * Returns a mapping from palette name to a set of all stripe cards for the palette. Loads the data on the
     * calling thread the first time it is called.
     */
    public Map<String, Set<StripeCard>> getColourArrangements() {
        if (arrangements == null) {
            Stopwatch stopwatch = Stopwatch.createStarted();

            // A read or parse failure is rethrown unchecked and leaves arrangements null, so the
            // next call reads the file again.
            arrangements = json.readRequiredJson("arrangement.json",
                    new TypeToken<Map<String, Set<StripeCard>>>() {});

            Logger.getLogger("newton").info("Took " + stopwatch + " to load colour arrangement.");
        }
        return arrangements;
    }

    /**
     * Starts loading colour data on a background thread, if loading not already started. Later calls to, for example
     * {@link #getColours()} will block until colour loading finished.
     */
    public void startLoadingColours() {
        // Only the first call submits a task. Later calls reuse the same future, even after a
        // failure.
        if (coloursFuture == null) {
            coloursFuture = backgroundLoadingExecutor.submit(new Callable<ImmutableMap<Integer, Colour>>() {
                @Override
                public ImmutableMap<Integer, Colour> call() throws Exception {
                    // uniqueIndex throws on a duplicate colour id, which fails the future. The
                    // resulting map keeps file order.
                    return FluentIterable.from(loadColours())
                            .uniqueIndex(new Function<Colour, Integer>() {
                                @Override
                                public Integer apply(Colour colour) {
                                    return colour.getId();
                                }
                            });
                }
            });
        }
    }

    private List<Colour> loadColours() {
        Stopwatch stopwatch = Stopwatch.createStarted();

        // The time is logged whether or not the read succeeds.
        try {
            return json.readRequiredJson("colours.json", new TypeToken<List<Colour>>() {});
        } finally {
            Logger.getLogger("newton").info("Took " + stopwatch + " to load colours.");
        }
    }

    /**
     * Starts loading colour scheme data on a background thread. Later calls to, for example {@link #getSchemesForColourId}
     * will block until colour scheme loading is finished.
     */
    public void startLoadingColourSchemes() {
        if (schemesFuture == null) {
            schemesFuture = backgroundLoadingExecutor.submit(new Callable<Map<Integer, List<ColourScheme>>>() {
                @Override
                public Map<Integer, List<ColourScheme>> call() throws Exception {
                    return loadColourSchemes();
                }
            });
        }
    }

    private Map<Integer, List<ColourScheme>> loadColourSchemes() {
        Stopwatch stopwatch = Stopwatch.createStarted();
        // FileNotFoundException is an IOException, so it is caught first to log at INFO rather
        // than WARNING. Only I/O errors become an empty map. Unchecked parser exceptions, such as
        // a wrong token type or a non-numeric id, fail the future.
        try {
            JsonReader jsonReader = json.openJsonReader("colour_schemes.json");
            try {
                return ColourSchemeParser.readColourSchemeMap(jsonReader);
            } finally {
                jsonReader.close();
            }
        } catch (FileNotFoundException e) {
            // A missing file is only logged; an empty map is returned.
            Logger.getLogger("newton").log(Level.INFO, "Colour Schemes JSON file not found.", e);
        } catch (IOException e) {
            // Format errors are logged and then also fall through to the empty map.
            Logger.getLogger("newton").log(Level.WARNING, "File format error in Colour Schemes JSON file.", e);
        } finally {
            Logger.getLogger("newton").info("Took " + stopwatch + " to load colour schemes.");
        }
        
        // Every caught failure ends here, and getSchemesForColourId then gives an empty list for
        // every id.
        return new HashMap<Integer, List<ColourScheme>>();
    }

    public List<String> getMoodFilterNames() {
        // "All" always comes first, followed by the mood filter names in file order.
        List<String> allFilterNames = Lists.newArrayList("All");
        List<ColourFilter> moodFilters = getColourFilters().getMood();
        for (ColourFilter moodFilter : moodFilters) {
            allFilterNames.add(moodFilter.getName());
        }

        return allFilterNames;
    }

    public List<ColourFilter> getMoodFilters(String paletteId) {
        // This synthetic "All" filter covers every stripe card of the palette.
        ColourFilter moodAll = new ColourFilter();
        moodAll.setName("All");

        // A set, so stripe cards that share a name give one entry.
        Set<String> stripeNames = Sets.newHashSet();
        // paletteId must be a key in the arrangement data.
        Set<StripeCard> stripeCards = getColourArrangements().get(paletteId);
        for (StripeCard stripeCard : stripeCards) {
            stripeNames.add(stripeCard.getName());
        }

        moodAll.setStripes(stripeNames);

        List<ColourFilter> moodFilters = Lists.newArrayList(moodAll);
        moodFilters.addAll(getColourFilters().getMood());

        return moodFilters;
    }

    private ColourFilterAxes getColourFilters() {
        // Loaded on first use. A failed read leaves it null, so the next call tries again.
        if (colourFilters == null) {
            Stopwatch stopwatch = Stopwatch.createStarted();

            colourFilters = json.readRequiredJson("filters.json", ColourFilterAxes.class);

            Logger.getLogger("newton").info("Took " + stopwatch + " to load colour filters.");
        }
        return colourFilters;
    }

    /**
     * Returns a list of all colour schemes that have {@link Colour} with {@code colourId} as the source colour. If
     * there are no coordinating schemes returned, this method returns an empty list.
     */
    public List<ColourScheme> getSchemesForColourId(int colourId) {
        Preconditions.checkState(schemesFuture != null,
                "Must call startLoadingColourSchemes() before getting colour schemes.");

        Map<Integer, List<ColourScheme>> schemes = Futures.getUnchecked(schemesFuture);
        // For a known id, the list held in the map is returned as is, not copied. An unknown id
        // gives an empty immutable list.
        return schemes.containsKey(colourId) ? schemes.get(colourId) : ImmutableList.<ColourScheme>of();
    }

    /**
     * Finds and returns a scheme for the given list of colour IDs. The ordering of colour IDs within
     * the {@code colourIds} list is significant.
     * If no such scheme could be found, this method returns {@code null}.
     */
    public ColourScheme getSchemeWithIds(List<Integer> colourIds) {
        // colourIds must be non-empty. Schemes are keyed by source colour, so its first id chooses
        // which schemes are searched.
        List<ColourScheme> schemes = getSchemesForColourId(colourIds.get(0));
        for (ColourScheme scheme : schemes) {
            // Compares against the row-by-row flattening, so order matters: [1,2,3] does not match
            // a scheme giving [1,3,2].
            if (colourIds.equals(scheme.getCoordinatingColourIdsByRow())) {
                return scheme;
            }
        }
        return null;
    }


    /**
     * Returns the {@link Colour} with the given id, or the {@link Colour#NONE}
     * if no {@code Colour} has that {@code id}.
     */
    public Colour getColourWithId(int id) {
        // A missing id gives Colour.NONE, never null.
        Colour colour = getColoursMap().get(id);
        if (colour == null) {
            colour = Colour.NONE;
        }
        return colour;
    }

    private ImmutableSet<Colour> getColoursForPaletteIds(List<String> paletteIds) {
        // Blocks until colours are loaded. Palettes are picked by key, and every row id of every
        // stripe card is mapped to its colour. toSet drops a colour that appears in several cards
        // or palettes.
        return FluentIterable.from(getColourArrangements().entrySet())
                .filter(new Predicate<Map.Entry<String, Set<StripeCard>>>() {
                    @Override
                    public boolean apply(Map.Entry<String, Set<StripeCard>> arrangementEntry) {
                        return paletteIds.contains(arrangementEntry.getKey());
                    }
                })
                .transformAndConcat(new Function<Map.Entry<String, Set<StripeCard>>, Set<StripeCard>>() {
                    @Override
                    public Set<StripeCard> apply(Map.Entry<String, Set<StripeCard>> arrangementEntry) {
                        return arrangementEntry.getValue();
                    }
                })
                .transformAndConcat(new Function<StripeCard, List<Integer>>() {
                    @Override
                    public List<Integer> apply(StripeCard stripeCard) {
                        return stripeCard.getRows();
                    }
                })
                .transform(new Function<Integer, Colour>() {
                    @Override
                    public Colour apply(Integer colourId) {
                        return getColoursMap().get(colourId);
                    }
                })
                .toSet();
    }

    /**
     * Creates and returns a {@link ClosestColourMatcher} for the given list of palette IDs.
     */
    public ClosestColourMatcher getClosestColourMatcher(List<String> paletteIds) {
        return new ClosestColourMatcher(getColoursForPaletteIds(paletteIds));
    }

    /**
     * Gets the colour whose code matches {@code code}.
     *
     * <p>Leading and trailing whitespace in both {@code code} and the {@link Colour#getCode() colour codes} are
     * ignored.</p>
     *
     * @return
     *         the colour with the given code, or the {@link Colour#NONE}
     *         if this repository does not contain a colour with that code
     */
    public Colour getColourWithCode(String code) {
        // Linear scan in colour-file order, where the first match wins. The comparison also
        // ignores case, so " ab12 " matches "AB12". code must not be null.
        for (Colour col : getColours()) {
            if (col.getCode().trim().equalsIgnoreCase(code.trim())) {
                return col;
            }
        }
        return Colour.NONE;
    }

    /**
     * Returns a list with the {@link Colour Colours} with the given ids. The colours will
     * be in the same order as the ids specified in {@code colourIds}.
     *
     * <p>If a particular colour id is not contained in this repository,
     * the corresponding entry in the returned list will be
     * the {@link Colour#NONE}.</p>
     *
     * <p>If any id in {@code colourIds} is {@code null}, an exception is thrown.</p>
     */
    public List<Colour> getColoursWithIds(List<Integer> colourIds) {
        List<Colour> colours = Lists.newArrayList();
        for (int colourId : colourIds) {
            colours.add(getColourWithId(colourId));
        }
        return colours;
    }

    /**
     * Returns a list of colours matching the colour identifiers (colour name or colour code) in the argument.
     * The list may contain fewer elements than the argument elements, if some elements cannot be matched.
     */
    public List<Colour> getColoursWithCodesOrNames(List<String> colourIdentifiers) {
        List<Colour> colours = Lists.newArrayList();
        for (String colourIdentifier : colourIdentifiers) {
            Colour colour = getColourWithCodeOrName(colourIdentifier);
            // Identity check against the shared NONE instance. Unmatched identifiers are dropped,
            // so result positions need not line up with the input.
            if (colour != Colour.NONE) {
                colours.add(colour);
            }
        }
        return colours;
    }

    private Colour getColourWithCodeOrName(String colourIdentifier) {
        for (Colour colour : getColours()) {
            // Exact, case-sensitive comparison with no trimming, unlike getColourWithCode. The
            // first colour in file order that matches by code or by name is returned.
            if (colour.getCode().equals(colourIdentifier) ||
                    colour.getName().equals(colourIdentifier)) {
                return colour;
            }
        }
        return Colour.NONE;
    }

    public boolean isEmpty() {
        return getColours().isEmpty();
    }

    /**
     * Return a list of the palette systems containing a specific colour.
     * @param colourId the id of the colour to look for
     * @return the list of palette systems containing the colour
     */
    public List<String> getMainPaletteSystemsContainingColourId(int colourId) {
        List<String> paletteSystems = Lists.newArrayList();
        // The result follows mainPaletteKeys order. Each key must exist in the arrangement data.
        for (final String paletteSystem : getMainPaletteKeys()) {
            Set<StripeCard> stripeCards = getColourArrangements().get(paletteSystem);
            for (StripeCard stripeCard : stripeCards) {
                // colourId is boxed for contains. The break adds each palette once, even when
                // several of its cards hold the colour.
                if (stripeCard.getRows().contains(colourId)) {
                    paletteSystems.add(paletteSystem);
                    break;
                }
            }
        }
        return paletteSystems;
    }

    /**
     * Return the first palette system containing a specific colour, or empty string if not found
     * @param colourId the id of the colour to look for
     * @return the palette system containing the colour, or empty string
     */
    public String getPaletteSystemForColourId(int colourId) {
        List<String> paletteSystems = getMainPaletteSystemsContainingColourId(colourId);
        // The first palette in mainPaletteKeys order.
        return paletteSystems.size() > 0 ? paletteSystems.get(0) : "";
    }

    /**
     * Returns a list of keys identifying the main palettes
     */
    public List<String> getMainPaletteKeys() {
        return mainPaletteKeys;
    }

    /**
     * Return true iff the {@link Colour} with the given id is in a main palette system.
     */
    public boolean isColourIdInAMainPalette(int id) {
        return getMainPaletteKeys().contains(getPaletteSystemForColourId(id));
    }

    /**
     * A utility component for calculating the {@link Colour} from a given set that is closest to a
     * user supplied RGB value.
     *
     * <p>Specifically, this uses the Cartesian distance in RGB space to determine closeness.</p>
     */
    public static class ClosestColourMatcher {
        private final ImmutableSet<Colour> haystack;

        private ClosestColourMatcher(Set<Colour> haystack) {
            // Copied, so later changes to the given set do not affect matching.
            this.haystack = ImmutableSet.copyOf(haystack);
        }

        /**
         * Keeps at most resultCount candidates, sorted by ascending difference once the list is
         * full. A newcomer replaces the current worst only if it is strictly closer, so on a tie
         * the colour met earlier in haystack order stays. Example with resultCount 3 and kept
         * differences 1, 4, 9: a colour at 5 gives 1, 4, 5, and one at 9 is dropped.
         */
        public List<Colour> getClosestColoursForRGB(int r, int g, int b, int resultCount) {
            List<ColourWithDifference> closestMatchesWithDiffs = Lists.newArrayListWithCapacity(resultCount);
            for (Colour colour : haystack) {
                ColourWithDifference cwd = new ColourWithDifference(colour, r, g, b);
                if (closestMatchesWithDiffs.size() < resultCount) {
                    closestMatchesWithDiffs.add(cwd);
                    if (closestMatchesWithDiffs.size() == resultCount) {
                        Collections.sort(closestMatchesWithDiffs, new DifferenceComparator());
                    }
                } else {
                    double largestDifference=closestMatchesWithDiffs.get(resultCount-1).difference;
                    if (cwd.difference < largestDifference) {
                        closestMatchesWithDiffs.remove(resultCount-1);
                        closestMatchesWithDiffs.add(cwd);
                        Collections.sort(closestMatchesWithDiffs, new DifferenceComparator());
                    }
                }
            }

            List<Colour> closestColours = Lists.newArrayList();
            for (ColourWithDifference cwd : closestMatchesWithDiffs) {
                closestColours.add(cwd.colour);
            }

            return closestColours;
        }

        private static class ColourWithDifference {
            Colour colour;
            Double difference;

            public ColourWithDifference(Colour colour, int r, int g, int b) {
                this.colour = colour;
                // Computed once per colour, so sorting never recomputes distances.
                this.difference = colour.cartesianDistanceFrom(r, g, b);
            }
        }

        private static class DifferenceComparator implements Comparator<ColourWithDifference> {
            @Override
            public int compare(ColourWithDifference c1, ColourWithDifference c2) {
                return c1.difference.compareTo(c2.difference);
            }
        }
    }

    /**
     * Qualifier for the injected list of main palette keys.
     */
    @Documented
    @Retention(RetentionPolicy.RUNTIME)
    @Qualifier
    public @interface MainPaletteKeys {
    }

    /**
     * Private value object for parsing filters JSON. Only contains the 'mood' filter.
     */
    private static class ColourFilterAxes {
        /**
         * Starts empty, so filters JSON without a "mood" key yields no mood filters.
         */
        private List<ColourFilter> mood = Collections.emptyList();

        public List<ColourFilter> getMood() {
            // A read-only view, so callers cannot change the parsed filters.
            return Collections.unmodifiableList(mood);
        }
    }
}
