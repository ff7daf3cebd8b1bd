package com.norsazo.newton.infrastructure;

import android.content.Context;

public class HardwareUtils {

    public static boolean hasCameraHardware(Context context) {
        // TODO(issue 5)
        return false;
    }

    public static boolean hasMountedExternalStorage() {
        // TODO(issue 5)
        return false;
    }
}
