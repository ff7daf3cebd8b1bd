package com.norsazo.newton.rate;

/**
 * Shared preference keys used by {@link RateAppPrompt}.
 */
public final class RateAppPromptPreferences {

    private RateAppPromptPreferences() {
    }

    // Shared preferences keys

    public static final String SHARED_PREFS_NAME = "rate_app_prefs";

    /**
     * Once true, RateAppPrompt.init stops counting and never prompts again.
     */
    public static final String PREF_DONT_SHOW_AGAIN = "dont_show_again";

    public static final String PREF_LAUNCH_COUNT = "launch_count";

    /**
     * Stored in epoch milliseconds. 0 means not yet recorded.
     */
    public static final String PREF_DATE_FIRST_LAUNCH = "date_first_launch";

}
