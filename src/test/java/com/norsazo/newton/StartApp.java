package com.norsazo.newton;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norsazo.newton.media.MediaItem;
import com.norsazo.newton.media.MediaTicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import stubserver.StubServer;

/**
 * The app's start command, kept out of the normal test run: {@code mvn -B test -Dtest=StartApp}.
 * Robolectric creates the Application that the manifest names; this starts the launcher activity
 * of the manifest's MAIN/LAUNCHER filter with the stub server running, prints the texts its window
 * shows and writes a screenshot to target/start-screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServer.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(app.getPackageName());
            ResolveInfo launcher = app.getPackageManager().resolveActivity(launch, 0);
            launch.setClassName(app, launcher.activityInfo.name);
            System.out.println("Application: " + app.getClass().getName());
            System.out.println("Launcher activity: " + launcher.activityInfo.name);
            // As Android does on a device with a network (the host's default one is connected).
            app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));

            Activity activity = Robolectric.buildActivity(
                    Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), launch).setup().get();
            settle();

            View window = activity.getWindow().getDecorView();
            System.out.println("Texts the window shows:");
            printTexts(window);
            File screenshot = new File("target/start-screenshot.png");
            Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
            window.draw(new Canvas(bitmap));
            OutputStream out = new FileOutputStream(screenshot);
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                out.close();
            }
            System.out.println("Screenshot: " + screenshot.getAbsolutePath());
        } finally {
            StubServer.stop();
        }
    }

    /**
     * Runs the main looper, with its clock, until it has had nothing to do for a second while no
     * executor thread of the app was running: the start-up work is done by then.
     */
    private static void settle() throws InterruptedException {
        ShadowLooper mainLooper = shadowOf(Looper.getMainLooper());
        long deadline = System.currentTimeMillis() + 60000;
        int quietSteps = 0;
        while (quietSteps < 10 && System.currentTimeMillis() < deadline) {
            boolean busy = !mainLooper.isIdle() || executorThreadRunning();
            mainLooper.idleFor(Duration.ofMillis(100));
            quietSteps = busy ? 0 : quietSteps + 1;
            Thread.sleep(100);
        }
    }

    private static boolean executorThreadRunning() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("pool-") && thread.getState() == Thread.State.RUNNABLE) {
                return true;
            }
        }
        return false;
    }

    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof MediaTicker) {
            for (MediaItem item : ((MediaTicker) view).getMediaItems()) {
                System.out.println("  " + item.getTitle() + " (ticker)");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
