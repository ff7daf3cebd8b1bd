package com.norsazo.newton.canvas.dialogs;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Waits for work on the app's background threads, whose results are posted to the paused main looper. */
public final class MainLooperWait {
    private MainLooperWait() {
    }

    public static void until(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 15000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!done.getAsBoolean()) {
            assertTrue("Timed out waiting for the network executor", System.currentTimeMillis() < deadline);
            Thread.sleep(10);
            // Moves the clock on as well, for work that background loopers post with a delay.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }
}
