package com.norsazo.newton.capsure;

import com.norsazo.newton.base.BaseListActivity;

/**
 * Lists the nearest paint colour of each capture of the Capsure device.
 */
public class CapsureColoursListActivity extends BaseListActivity {

    @Override
    protected String getAnalyticsName() {
        // TODO(issue 6)
        return null;
    }
}
