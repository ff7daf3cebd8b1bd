/*
 * Checks the app info screen opened from the project browser. Switching usage statistics off stops
 * its analytics hits, the change-country entry opens the country chooser that reloads the colour
 * collections, and the legal and acknowledgements entries open their HTML pages. Preferences are
 * tapped through their rows in the fragment's list, and results are read from the started intents,
 * the shared preferences and the Robolectric log.
 */
package com.norsazo.newton.information;

import static com.norsazo.newton.browser.BrowserTestSupport.assertStarted;
import static com.norsazo.newton.browser.BrowserTestSupport.startBrowser;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.norsazo.colour.collection.CollectionsRepository;
import com.norsazo.newton.R;
import com.norsazo.newton.browser.ChooseCountryDialog;
import com.norsazo.newton.browser.ProjectBrowserActivity;
import com.norsazo.newton.infrastructure.HTMLViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/** App info, opened from the browser's info button: usage statistics, country, legal pages. */
@RunWith(RobolectricTestRunner.class)
public class ApplicationInfoActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * An analytics hit shows up as an "Analytics" log line naming the ApplicationInfo view, so
     * hits are counted by scanning the log.
     */
    private static boolean analyticsHitLogged() {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Analytics")) {
            if (item.msg.contains("view ApplicationInfo")) {
                return true;
            }
        }
        return false;
    }

    /** Taps the preference's row in the settings list. */
    private static void tap(ApplicationInfoActivity activity, int keyRes) {
        PreferenceFragment fragment = (PreferenceFragment) activity.getFragmentManager().findFragmentByTag("preferences");
        Preference preference = fragment.findPreference(activity.getString(keyRes));
        ListView list = (ListView) fragment.getView().findViewById(android.R.id.list);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Rows are matched by identity with the preference object, so a preference is found
            // only once the list adapter holds that same object.
            if (adapter.getItem(i) == preference) {
                list.performItemClick(adapter.getView(i, null, list), i, adapter.getItemId(i));
                // Idling runs the work the click posted to the main looper before the caller
                // checks its effects.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // Reaching here means the preference has no row in the list.
        throw new AssertionError("no row for " + preference.getKey());
    }

    private ActivityController<ApplicationInfoActivity> start() {
        ActivityController<ApplicationInfoActivity> controller =
                Robolectric.buildActivity(ApplicationInfoActivity.class).setup();
        // Idling after setup runs the work posted while the activity started before the test goes
        // on.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    @Test
    public void turningUsageStatisticsOffStopsAnalyticsHits() throws Exception {
        String key = app.getString(R.string.pref_key_share_usage_stats);
        // Statistics start on, so opening the screen logs a hit before the switch is tried.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(key, true).commit();
        ProjectBrowserActivity browser = startBrowser().get();
        // The click only records the intent; building the activity from it is what opens the
        // screen.
        browser.findViewById(R.id.info_button).performClick();
        ActivityController<ApplicationInfoActivity> controller = Robolectric.buildActivity(
                ApplicationInfoActivity.class, shadowOf(browser).getNextStartedActivity()).setup();
        assertTrue(analyticsHitLogged());
        assertEquals("1.0", versionShown(controller.get()));

        // Tapping the row flips the stored value to false.
        tap(controller.get(), R.string.pref_key_share_usage_stats);
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean(key, true));
        // Clearing the log first means only hits logged after the switch are counted.
        ShadowLog.clear();
        // Pausing and resuming gives the screen another chance to log its view; with statistics
        // off, nothing may appear.
        controller.pause().resume();
        assertFalse(analyticsHitLogged());
    }

    private static String versionShown(ApplicationInfoActivity activity) {
        PreferenceFragment fragment = (PreferenceFragment) activity.getFragmentManager().findFragmentByTag("preferences");
        return fragment.findPreference(activity.getString(R.string.pref_key_version)).getSummary().toString();
    }

    @Test
    public void changeCountryReloadsTheCollections() {
        ApplicationInfoActivity activity = start().get();
        tap(activity, R.string.pref_key_change_country);
        Intent started = shadowOf(activity).getNextStartedActivity();
        // Comparing components checks which screen is started, not the intent's extras.
        assertEquals(ChooseCountryDialog.createIntent(app).getComponent(), started.getComponent());

        ChooseCountryDialog dialog = Robolectric.buildActivity(ChooseCountryDialog.class, started).setup().get();
        // The dialog's collections repository is a private field, so it is read by name through
        // reflection.
        CollectionsRepository collections = ReflectionHelpers.getField(dialog, "collectionsRepo");
        assertEquals(1, collections.getCollections().size());
        // The second button is Ireland, whose collections add one.
        ((LinearLayout) dialog.findViewById(R.id.root_view)).getChildAt(1).performClick();
        // Choosing Ireland stores its key under "CountryKey" and reloads the collections, taking
        // the count from one to two.
        assertEquals(2, collections.getCollections().size());
        assertEquals("ie", PreferenceManager.getDefaultSharedPreferences(app).getString("CountryKey", null));
        // The first is the United Kingdom, which has collections of its own too.
        dialog = Robolectric.buildActivity(ChooseCountryDialog.class, started).setup().get();
        ((LinearLayout) dialog.findViewById(R.id.root_view)).getChildAt(0).performClick();
        assertEquals("gb", PreferenceManager.getDefaultSharedPreferences(app).getString("CountryKey", null));
        // The repository taken from the first dialog drops back to one, so the second dialog's
        // choice reaches the same collections.
        assertEquals(1, collections.getCollections().size());
    }

    @Test
    public void legalAndAcknowledgementsOpen() {
        ApplicationInfoActivity activity = start().get();
        tap(activity, R.string.pref_key_legal);
        // assertStarted compares the expected HTMLViewActivity intent, with its title and page
        // name, against the intent actually started.
        assertStarted(HTMLViewActivity.createIntent(app, app.getString(R.string.pref_title_legal), "legal.html"),
                shadowOf(activity).getNextStartedActivity());
        tap(activity, R.string.pref_key_acknowledgements);
        assertStarted(HTMLViewActivity.createIntent(app, app.getString(R.string.pref_title_acknowledgements),
                "acknowledgements.html"), shadowOf(activity).getNextStartedActivity());
        // The pages HTMLViewActivity loads from file:///android_res/raw/.
        for (String page : new String[] {"legal", "acknowledgements"}) {
            // getIdentifier returns 0 for a resource that does not exist, so each page must be
            // packaged as a raw resource.
            assertNotEquals(0, app.getResources().getIdentifier(page, "raw", app.getPackageName()));
        }
    }
}
