package com.norsazo.newton.capsure;

import android.content.Context;
import android.content.Intent;

import com.norsazo.newton.base.BaseListActivity;

/**
 * Lists the nearest paint colour of each capture of the Capsure device.
 */
public class CapsureColoursListActivity extends BaseListActivity {

    public static Intent createIntent(Context context) {
        return new Intent(context, CapsureColoursListActivity.class);
    }

    @Override
    protected String getAnalyticsName() {
        // TODO(issue 6)
        return null;
    }
}
