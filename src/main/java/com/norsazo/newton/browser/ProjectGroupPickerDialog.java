package com.norsazo.newton.browser;

import android.content.Context;
import android.content.Intent;

import com.norsazo.newton.base.BaseListActivity;

/**
 * Lists the project groups; returns RESULT_OK with Extras.PROJECT_GROUP_ID.
 */
public class ProjectGroupPickerDialog extends BaseListActivity {

    public enum Purpose {
        COPY, MOVE
    }

    public static Intent createIntent(Context context, Purpose purpose, String currentProjectGroupId) {
        // TODO(issue 4): carry the purpose and the current group
        return new Intent(context, ProjectGroupPickerDialog.class);
    }

    @Override
    protected String getAnalyticsName() {
        // TODO(issue 4)
        return null;
    }
}
