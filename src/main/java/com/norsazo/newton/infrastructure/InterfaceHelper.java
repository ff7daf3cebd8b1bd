package com.norsazo.newton.infrastructure;

import android.view.View;

public class InterfaceHelper {

    public static void preventDoubleTouch(View view) {
        // TODO(issue 4)
    }
}
