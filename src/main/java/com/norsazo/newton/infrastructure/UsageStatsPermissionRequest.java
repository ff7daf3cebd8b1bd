/*
 * Asks the user once whether usage statistics may be shared, and stores the answer in the injected
 * SharedPreferences. displayRequest reads a flag and shows the dialog only while that flag is
 * unset. Each of the two buttons writes both the sharing choice and the flag, so later calls show
 * nothing.
 */
package com.norsazo.newton.infrastructure;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.norsazo.newton.R;

import javax.inject.Inject;

public class UsageStatsPermissionRequest {
    /**
     * The constant key marks that the question was answered. The sharing choice itself is stored
     * under a key read from string resources.
     */
    private static final String USAGE_STATS_REQUESTED_KEY = "Usage Stats Requested";

    private final SharedPreferences defaultPrefs;

    @Inject
    public UsageStatsPermissionRequest(SharedPreferences defaultPrefs) {
        this.defaultPrefs = defaultPrefs;
    }

    public void displayRequest(final Context context) {
        // A missing key reads as false, so a fresh install shows the dialog.
        boolean usageStatsRequested = defaultPrefs.getBoolean(USAGE_STATS_REQUESTED_KEY, false);

        if (usageStatsRequested == false) {
            showDialog(context);
        }
    }

    private void showDialog(final Context context) {
        // The dialog cannot be canceled, so it ends through a button. If it goes away any other
        // way, the flag stays false and the next displayRequest call asks again.
        new AlertDialog.Builder(context)
                .setCancelable(false)
                .setMessage(R.string.alert_message_analytics_permission)
                .setIcon(android.R.drawable.ic_dialog_info)
                .setPositiveButton(R.string.alert_button_analytics_permission_allow, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Both values go into one edit, and commit writes them before returning.
                        // The choice and the flag are therefore saved together.
                        defaultPrefs
                                .edit()
                                .putBoolean(context.getString(R.string.pref_key_share_usage_stats), true)
                                .putBoolean(USAGE_STATS_REQUESTED_KEY,true)
                                .commit();
                    }
                })
                .setNegativeButton(R.string.alert_button_analytics_permission_disallow, new DialogInterface.OnClickListener() {
                    // A refusal also sets the flag, so declining is asked only once, like
                    // allowing.
                    public void onClick(DialogInterface dialog, int id) {
                        defaultPrefs
                                .edit()
                                .putBoolean(context.getString(R.string.pref_key_share_usage_stats), false)
                                .putBoolean(USAGE_STATS_REQUESTED_KEY,true)
                                .commit();
                    }
                })
                .create()
                .show();
    }
}
