package com.norsazo.newton.canvas.dialogs;

import com.norsazo.newton.base.BaseActivity;

/**
 * Lists the paint colours nearest to the part of a photo under the lens.
 */
public class ColourFromPhotoDialog extends BaseActivity {

    @Override
    protected String getAnalyticsName() {
        // TODO(issue 6)
        return null;
    }
}
