/*
 * Shows the app information and settings screen. The activity only sets the title and the content
 * layout. PreferencesFragment loads the preference list from XML and fills in the installed
 * version name as a summary. It then turns a click on each known key into an intent: a prefilled
 * email, the country chooser, the website, or the legal and acknowledgements pages shown from
 * bundled HTML files. Clicks on any other preference go to the default handling.
 */
package com.norsazo.newton.information;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;

import com.norsazo.newton.R;
import com.norsazo.newton.base.BaseActivity;
import com.norsazo.newton.browser.ChooseCountryDialog;
import com.norsazo.newton.infrastructure.HTMLViewActivity;

/**
 * The app info and settings screen.
 */
public class ApplicationInfoActivity extends BaseActivity {

    @Override
    protected String getAnalyticsName() {
        return "ApplicationInfo";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.title_app_info);
        setContentView(R.layout.activity_app_info);
    }

    /**
     * The settings of res/xml/preferences.xml. The usage statistics checkbox writes its own key;
     * the other entries open what they name.
     */
    public static class PreferencesFragment extends PreferenceFragment {

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.preferences);
            try {
                // The version name is read from the PackageManager entry for the app's own
                // package.
                findPreference(getString(R.string.pref_key_version)).setSummary(getActivity().getPackageManager()
                        .getPackageInfo(getActivity().getPackageName(), 0).versionName);
            } catch (PackageManager.NameNotFoundException e) {
                // Failing to find the app's own package is treated as an impossible state, so the
                // screen fails loudly instead of showing an empty version.
                throw new IllegalStateException(e);
            }
        }

        @Override
        public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
            // The key can be null for preferences without one; comparing with
            // getString(...).equals(key) then simply gives false.
            String key = preference.getKey();
            Intent intent;
            if (getString(R.string.pref_key_feedback).equals(key)) {
                // ACTION_SENDTO with a mailto URI limits the choice to email apps, and the subject
                // and body arrive prefilled as extras.
                intent = new Intent(Intent.ACTION_SENDTO,
                        Uri.fromParts("mailto", getString(R.string.feedback_email_address), null))
                        .putExtra(Intent.EXTRA_SUBJECT, getString(R.string.feedback_email_subject))
                        .putExtra(Intent.EXTRA_TEXT, getString(R.string.feedback_email_body));
            } else if (getString(R.string.pref_key_change_country).equals(key)) {
                intent = ChooseCountryDialog.createIntent(getActivity());
            } else if (getString(R.string.pref_key_visit_website).equals(key)) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.brand_website_url)));
            } else if (getString(R.string.pref_key_legal).equals(key)) {
                intent = HTMLViewActivity.createIntent(getActivity(), getString(R.string.pref_title_legal), "legal.html");
            } else if (getString(R.string.pref_key_acknowledgements).equals(key)) {
                intent = HTMLViewActivity.createIntent(getActivity(),
                        getString(R.string.pref_title_acknowledgements), "acknowledgements.html");
            } else {
                // Unmatched keys return the superclass result unchanged, so those preferences keep
                // their default click behaviour.
                return super.onPreferenceTreeClick(preferenceScreen, preference);
            }
            startActivity(intent);
            // Returning true marks the click as handled once the intent has been started.
            return true;
        }
    }
}
