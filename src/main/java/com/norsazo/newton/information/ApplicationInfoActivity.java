package com.norsazo.newton.information;

import com.norsazo.newton.base.BaseActivity;

/**
 * The app info and settings screen.
 */
public class ApplicationInfoActivity extends BaseActivity {

    @Override
    protected String getAnalyticsName() {
        // TODO(issue 4)
        return null;
    }
}
