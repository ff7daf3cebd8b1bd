/*
 * Counts app launches in shared preferences and shows a RateAppPromptDialogFragment once enough
 * launches and days have passed, then acts on the option the user picks in it. The setters must
 * run before init, since init reads the thresholds and the debug flag when it is called. init
 * increments the stored launch count and records the first launch time, and onClick writes the
 * user's choice back under the same keys: it either stops future prompts or restarts the wait. The
 * dialog can also build its own instance of this class, which reads and writes the same
 * preferences file.
 */
package com.norsazo.newton.rate;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import com.norsazo.newton.rate.RateAppPromptDialogFragment.SelectedOption;

import static com.norsazo.newton.rate.RateAppPromptPreferences.PREF_DATE_FIRST_LAUNCH;
import static com.norsazo.newton.rate.RateAppPromptPreferences.PREF_DONT_SHOW_AGAIN;
import static com.norsazo.newton.rate.RateAppPromptPreferences.PREF_LAUNCH_COUNT;
import static com.norsazo.newton.rate.RateAppPromptPreferences.SHARED_PREFS_NAME;

/**
 * Prompts the user to rate the app and like/follow it using social media.
 */
public class RateAppPrompt implements RateAppPromptDialogFragment.RateAppPromptDialogListener {

    private static final String TAG = "RateAppPrompt";

    private Activity hostActivity;
    private SocialEngagement socialEngagement;
    private SharedPreferences preferences;
    /**
     * With both thresholds at 0, the first launch already qualifies for the prompt.
     */
    private long minLaunchesUntilPrompt = 0;
    private long minDaysUntilPrompt = 0;
    /**
     * When true, init shows the dialog on every call and leaves the stored counters untouched.
     */
    private boolean debug = false;

    public RateAppPrompt(Activity hostActivity,
                         SocialEngagement socialEngagement) {
        this.hostActivity = hostActivity;
        this.socialEngagement = socialEngagement;

        // Any instance opened on this private file sees the same stored launch count, first launch
        // time and opt-out flag.
        preferences = hostActivity.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void setMinLaunchesUntilPrompt(long minLaunchesUntilPrompt) {
        this.minLaunchesUntilPrompt = minLaunchesUntilPrompt;
    }

    public void setMinDaysUntilPrompt(long minDaysUntilPrompt) {
        this.minDaysUntilPrompt = minDaysUntilPrompt;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    /**
     * Meant to run once per launch; after the user opts out it returns without counting or showing
     * anything.
     */
    public void init() {
        if (debug) {
            showDialog();
        } else if (!preferences.getBoolean(PREF_DONT_SHOW_AGAIN, false)) {
            SharedPreferences.Editor editor = preferences.edit();

            // Increment launch counter
            long launchCount = preferences.getLong(PREF_LAUNCH_COUNT, 0) + 1;
            editor.putLong(PREF_LAUNCH_COUNT, launchCount);

            // Get date of first launch
            long dateFirstLaunch = preferences.getLong(PREF_DATE_FIRST_LAUNCH, 0);
            // A stored 0 means no first launch has been recorded, so the current time becomes the
            // start of the waiting period.
            if (dateFirstLaunch == 0) {
                dateFirstLaunch = System.currentTimeMillis();
                editor.putLong(PREF_DATE_FIRST_LAUNCH, dateFirstLaunch);
            }

            // Wait at least n days and y launches before prompting
            if (launchCount >= minLaunchesUntilPrompt) {
                // The day count is converted to milliseconds, for example 3 days gives 3 ×
                // 86,400,000 = 259,200,000 ms after the first launch.
                if (System.currentTimeMillis() >= dateFirstLaunch + (minDaysUntilPrompt * 24 * 60 * 60 * 1000)) {
                    showDialog();
                }
            }

            // The incremented count is committed whether or not the dialog was shown, so it keeps
            // growing on later launches until an option resets it.
            editor.commit();
        }
    }

    private void showDialog() {
        RateAppPromptDialogFragment dialog = new RateAppPromptDialogFragment();
        dialog.setRateAppPromptDialogListener(this);
        dialog.show(hostActivity.getFragmentManager(), "RateAppPromptDialogFragment");
    }

    @Override
    public void onClick(DialogFragment dialog, SelectedOption option) {
        SharedPreferences.Editor editor = preferences.edit();
        switch (option) {
            case RATE:
                Uri uri = Uri.parse("market://details?id=" + hostActivity.getPackageName());
                Intent rateIntent = new Intent(Intent.ACTION_VIEW, uri);
                if (hostActivity.getPackageManager().queryIntentActivities(rateIntent, 0).size() > 0) {
                    hostActivity.startActivity(rateIntent);
                    editor.putBoolean(PREF_DONT_SHOW_AGAIN, true);
                } else {
                    // The web fallback does not set the opt-out flag, so the prompt can appear
                    // again on a later qualifying launch.
                    Log.d(TAG, "Could not open Google Play to review the app");
                    uri = Uri.parse("http://play.google.com/store/apps/details?id=" + hostActivity.getPackageName());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    hostActivity.startActivity(intent);
                }
                break;
            case REMIND:
                // Resetting both the start time and the count restarts the full wait of
                // minDaysUntilPrompt days and minLaunchesUntilPrompt launches from now.
                editor.putLong(PREF_DATE_FIRST_LAUNCH, System.currentTimeMillis());
                editor.putLong(PREF_LAUNCH_COUNT, 0);
                break;
            case NO_THANKS:
                editor.putBoolean(PREF_DONT_SHOW_AGAIN, true);
                break;
            case TWITTER:
                // The social options change no preference, so the rating prompt is still eligible
                // on later launches.
                socialEngagement.followOnTwitter(hostActivity);
                break;
            case FACEBOOK:
                socialEngagement.likeOnFacebook(hostActivity);
                break;
        }
        // The commit and the dismiss run after every option, including the social ones.
        editor.commit();
        dialog.dismiss();
    }
}
