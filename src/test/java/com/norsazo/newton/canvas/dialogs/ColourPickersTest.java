/*
 * Starts each colour picker (palette, search, collection and coordinating colours) with its own
 * intent under Robolectric, then drives it through its views. start() runs the setup and drains
 * the main looper; viewsOf finds views of one type in a subtree; tapChip and chipOf reach a single
 * chip. assertPicked checks the result code, colour id and palette id, and that the picker is
 * finishing. Only the redraw test uses native graphics, since it reads drawn pixels.
 */
package com.norsazo.newton.canvas.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.norsazo.colour.Colour;
import com.norsazo.newton.R;
import com.norsazo.newton.base.Extras;
import com.norsazo.newton.canvas.views.PaintColourView;
import com.norsazo.newton.canvas.views.StripeCardView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The palette, search, collection and coordinating-colours pickers, each started with the intent
 * the canvas editor uses and driven through its views.
 */
@RunWith(RobolectricTestRunner.class)
public class ColourPickersTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * setup() takes the activity through create, start and resume and makes it visible; idle()
     * then runs what it posted, so the tests read settled views.
     */
    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first, in child order; once a view matches, its children are not searched, so matches
     * nested inside a match are skipped, and a root that neither matches nor is a ViewGroup gives
     * an empty list.
     */
    private static <T extends View> List<T> viewsOf(View root, Class<T> type) {
        List<T> found = new ArrayList<T>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(viewsOf(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    private static List<StripeCardView> cards(Activity activity) {
        // The cards are the StripeCardView descendants of paletteOverview, in layout order.
        return viewsOf(activity.findViewById(R.id.paletteOverview), StripeCardView.class);
    }

    /** A finger down and up on the middle of the chip at index of a card of chipCount chips. */
    private static void tapChip(StripeCardView card, int index, int chipCount) {
        // E.g. a card 300 high with three chips: index 0 gives y 50 and index 2 gives y 250, with
        // x kept at 10.
        float y = card.getHeight() * (index + 0.5f) / chipCount;
        long now = SystemClock.uptimeMillis();
        card.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, y, 0));
        card.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, y, 0));
    }

    private static void chooseMood(Activity palette, int index) {
        ((Spinner) palette.findViewById(R.id.filter_spinner)).setSelection(index);
        idle();
    }

    private static void assertPicked(Activity activity, int colourId, String paletteId) {
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(colourId, result.getIntExtra(Extras.COLOUR_ID, -1));
        assertEquals(paletteId, result.getStringExtra(Extras.PALETTE_ID));
        // Picking a colour must also finish the picker.
        assertTrue(activity.isFinishing());
    }

    private static PaintColourView chipOf(List<PaintColourView> chips, String code) {
        for (PaintColourView chip : chips) {
            if (chip.getColour().getCode().equals(code)) {
                return chip;
            }
        }
        // A missing code fails the test, so the lookup is itself an assertion.
        throw new AssertionError("No chip " + code);
    }

    // Job 1: a colour from each main palette, with a mood filter chosen.
    @Test
    public void addsAColourFromEachMainPaletteWithAMoodChosen() {
        // palette, the colour picked, the cards of the "cool" mood
        String[][] palettes = { { "heritage", "4", "2" }, { "modern", "16", "1" } };
        // Each row is a palette id, the colour id expected from its first chip, and the card count
        // under the cool mood.
        for (String[] palette : palettes) {
            MainPaletteDialog dialog = start(MainPaletteDialog.class, MainPaletteDialog.createIntent(app, palette[0]));
            // The spinner's first entry is the unfiltered choice, under which three cards show.
            assertEquals("All colours", ((Spinner) dialog.findViewById(R.id.filter_spinner)).getAdapter().getItem(0));
            assertEquals(3, cards(dialog).size());
            chooseMood(dialog, 2); // "cool": the first cool card of heritage is blues, of modern purples
            assertEquals(Integer.parseInt(palette[2]), cards(dialog).size());
            // A drag lifted below the card picks nothing.
            StripeCardView card = cards(dialog).get(0);
            long now = SystemClock.uptimeMillis();
            // The down at y 5 is inside the card and the up at height + 5 is below it, so no chip
            // is picked and the dialog stays open.
            card.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 5, 0));
            card.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, card.getHeight() + 5, 0));
            assertFalse(dialog.isFinishing());
            // The first chip of the first cool card, whose height is split into three chips.
            tapChip(card, 0, 3);
            assertPicked(dialog, Integer.parseInt(palette[1]), palette[0]);
        }
    }

    // The palette's window gets shorter: each card's chips are drawn again at the new height.
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theCardsFollowTheWindowsNewSize() {
        MainPaletteDialog dialog = start(MainPaletteDialog.class, MainPaletteDialog.createIntent(app, "modern"));
        StripeCardView card = cards(dialog).get(0);
        // This first draw is at the old size, so the second draw below comes after a layout at the
        // new height.
        card.draw(new Canvas(Bitmap.createBitmap(card.getWidth(), card.getHeight(), Bitmap.Config.ARGB_8888)));
        // The window's height becomes half the card's height plus 200, and idle() lets the layout
        // pass run.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, card.getHeight() / 2 + 200);
        idle();

        // A fresh bitmap of the card's new size takes the second draw.
        Bitmap drawn = Bitmap.createBitmap(card.getWidth(), card.getHeight(), Bitmap.Config.ARGB_8888);
        card.draw(new Canvas(drawn));
        // The top of the last of the three chips, clear of its label.
        int y = card.getHeight() * 2 / 3 + 4;
        Colour last = card.getColourOfChipAt(y);
        // Color.rgb is fully opaque, so the drawn pixel must be opaque and exactly the chip's
        // colour.
        assertEquals(Color.rgb(last.getRed(), last.getGreen(), last.getBlue()), drawn.getPixel(card.getWidth() / 2, y));
    }

    // Job 2: from the palette, search, and add the result.
    @Test
    public void searchesFromThePaletteAndAddsTheResult() {
        MainPaletteDialog dialog = start(MainPaletteDialog.class, MainPaletteDialog.createIntent(app, "modern"));
        dialog.findViewById(R.id.search_button).performClick();
        // The search button finishes the palette with START_SEARCH_RESULT as its result code,
        // which leaves starting the search to the caller.
        assertEquals(Extras.START_SEARCH_RESULT, shadowOf(dialog).getResultCode());
        assertTrue(dialog.isFinishing());

        SearchDialog search = start(SearchDialog.class, new Intent(app, SearchDialog.class));
        ((EditText) search.findViewById(R.id.editText_search)).setText("lav");
        List<PaintColourView> results = viewsOf(search.findViewById(R.id.linearLayout_results), PaintColourView.class);
        assertEquals(1, results.size());
        // The one match for "lav" comes back as colour 16 of modern, the same colour the palette
        // test picks there.
        results.get(0).performClick();
        assertPicked(search, 16, "modern");
    }

    @Test
    public void searchMatchesPartOfANameOrACode() {
        SearchDialog search = start(SearchDialog.class, new Intent(app, SearchDialog.class));
        EditText text = (EditText) search.findViewById(R.id.editText_search);
        View results = search.findViewById(R.id.linearLayout_results);
        // With no text, the first TextView among the results holds the empty-search message.
        assertEquals(app.getString(R.string.search_empty_message),
                viewsOf(results, TextView.class).get(0).getText().toString());

        // A leading space and lower case still find HR codes: three match, with HR 201 first.
        text.setText(" hr 20");
        List<PaintColourView> found = viewsOf(results, PaintColourView.class);
        assertEquals(3, found.size());
        assertEquals("HR 201", found.get(0).getColour().getCode());

        text.setText("HARB"); // a collection colour, in no main palette
        found = viewsOf(results, PaintColourView.class);
        assertEquals(1, found.size());

        text.setText("zz");
        // No chips remain, and the first TextView holds the no-results message.
        assertTrue(viewsOf(results, PaintColourView.class).isEmpty());
        assertEquals(app.getString(R.string.search_no_results),
                viewsOf(results, TextView.class).get(0).getText().toString());

        text.setText("Harbour");
        viewsOf(results, PaintColourView.class).get(0).performClick();
        // A colour that belongs to no main palette returns an empty palette id.
        assertPicked(search, 21, "");
    }

    // Job 3: a colour from a collection: parent, then sub-collection, then chip.
    @Test
    public void addsAColourFromASubCollection() {
        SmallCollectionDialog dialog = start(SmallCollectionDialog.class,
                SmallCollectionDialog.createIntent(app, "coastal"));
        assertEquals("Coastal", dialog.getTitle().toString());
        ListView list = (ListView) dialog.findViewById(android.R.id.list);
        // The list holds the two sub-collections, and the grid starts on the first one, whose
        // chips include CL 001.
        assertEquals(2, list.getCount());
        View grid = dialog.findViewById(R.id.collectionLayout);
        chipOf(viewsOf(grid, PaintColourView.class), "CL 001"); // the first sub-collection, Shore

        // Clicks position 1 with id 1, and idle() lets the grid refill with the second
        // sub-collection's chips.
        list.performItemClick(list.getChildAt(1), 1, 1); // Harbour
        idle();
        List<PaintColourView> chips = viewsOf(dialog.findViewById(R.id.collectionLayout), PaintColourView.class);
        assertEquals(4, chips.size());
        chipOf(chips, "HR 202").performClick();
        // The palette id returned is the sub-collection's own id, not the parent's.
        assertPicked(dialog, 5, "coastal_harbour");
    }

    @Test
    public void aLeafCollectionShowsItsGridAlone() {
        // The country is committed before the dialog starts and reads it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("CountryKey", "ie").commit();
        SmallCollectionDialog dialog = start(SmallCollectionDialog.class,
                SmallCollectionDialog.createIntent(app, "emerald"));
        // With no sub-collections the list is gone, and the grid shows all six chips.
        assertEquals(View.GONE, dialog.findViewById(R.id.collectionsList).getVisibility());
        List<PaintColourView> chips = viewsOf(dialog.findViewById(R.id.collectionLayout), PaintColourView.class);
        assertEquals(6, chips.size());
        chipOf(chips, "CL 004").performClick();
        assertPicked(dialog, 22, "emerald");
    }

    // Job 6: a coordinating colour, from any colour of a main palette; the chip keeps its own palette.
    @Test
    public void coordinatingColoursOfAModernColourAddsOneWithItsPalette() {
        // Linen, a modern colour, as a chip of the bundled project.
        CoordinatingColoursDialog coordinating = start(CoordinatingColoursDialog.class,
                CoordinatingColoursDialog.createIntent(app, 10, "modern"));
        // stripe_layout holds one child per scheme.
        ViewGroup schemes = (ViewGroup) coordinating.findViewById(R.id.stripe_layout);
        // The line between the two schemes starts below their two-line titles.
        ViewGroup first = (ViewGroup) schemes.getChildAt(0);
        // Each scheme's first child is its title, so the second scheme must start at or below the
        // bottom of the first scheme's title.
        assertTrue(schemes.getChildAt(1).getTop() >= first.getTop() + first.getChildAt(0).getBottom());
        // Being depth-first, the stripes come scheme by scheme, so index 4 is the one named in the
        // comment below.
        List<StripeCardView> stripes = viewsOf(schemes, StripeCardView.class);
        // toning's second stripe holds heritage colours: 1, 2, 3, 4
        tapChip(stripes.get(4), 3, 4);
        // Index 3 of four chips is the fourth, colour 4, and it returns heritage although the
        // dialog opened on a modern colour.
        assertPicked(coordinating, 4, "heritage");
    }

    @Test
    public void helpButtonOpensTheCoordinatingColoursPage() {
        CoordinatingColoursDialog coordinating = start(CoordinatingColoursDialog.class,
                CoordinatingColoursDialog.createIntent(app, 2, "heritage"));
        coordinating.findViewById(R.id.button_help).performClick();
        idle();
        // The help shows as an AlertDialog whose view is a WebView.
        AlertDialog help = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(help.isShowing());
        WebView page = (WebView) shadowOf(help).getView();
        // The page is loaded from the app's assets, and the dialog behind it stays open.
        assertEquals("file:///android_asset/coordinating_colours/harmonising.html", shadowOf(page).getLastLoadedUrl());
        assertFalse(coordinating.isFinishing());
    }
}
