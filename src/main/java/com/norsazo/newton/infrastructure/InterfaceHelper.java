package com.norsazo.newton.infrastructure;

import android.view.View;

public class InterfaceHelper {

    private static final long DOUBLE_TOUCH_DELAY_MS = 500;

    /**
     * Disables the view for a moment, so that a quick second tap does not repeat its action.
     */
    public static void preventDoubleTouch(final View view) {
        view.setEnabled(false);
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setEnabled(true);
            }
        }, DOUBLE_TOUCH_DELAY_MS);
    }
}
