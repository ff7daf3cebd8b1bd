package com.norsazo.newton.infrastructure;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;

public class HardwareUtils {

    public static boolean hasCameraHardware(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    /**
     * The camera writes its photo to external storage, so taking a photo needs it mounted.
     */
    public static boolean hasMountedExternalStorage() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
