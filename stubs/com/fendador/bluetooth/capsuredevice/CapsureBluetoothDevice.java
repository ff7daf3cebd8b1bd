/*
 * Stand-in for the Capsure Bluetooth colour-capture device's library, which no registry serves.
 * The real library connects to the paired Capsure over Bluetooth and reads the colours captured
 * with it. This plain stand-in reads them instead from the file that the system property
 * "capsure.captures" names: one capture a line, as "r,g,b" with each part 0-255. Without the
 * property there is no device; a file that cannot be read, or a line of another form, is a
 * connection issue; an empty file is a device that holds no captures.
 */
package com.fendador.bluetooth.capsuredevice;

import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class CapsureBluetoothDevice {
    public static final String CAPTURES_FILE_PROPERTY = "capsure.captures";

    public enum Failure { NO_DEVICE, CONNECTION_ISSUE }

    public interface Listener {
        /** Each capture is {red, green, blue}. */
        void capturesReceived(List<int[]> captures);

        void connectionFailed(Failure failure);
    }

    public CapsureBluetoothDevice() {
    }

    /**
     * Connects and reads the captures on a background thread, then answers the listener on the
     * main thread.
     */
    public void readCaptures(final Listener listener) {
        final Handler mainThread = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String file = System.getProperty(CAPTURES_FILE_PROPERTY);
                Failure failure = null;
                List<int[]> captures = null;
                if (file == null) {
                    failure = Failure.NO_DEVICE;
                } else {
                    try {
                        captures = readFile(file);
                    } catch (IOException | RuntimeException e) {
                        failure = Failure.CONNECTION_ISSUE;
                    }
                }
                final Failure finalFailure = failure;
                final List<int[]> finalCaptures = captures;
                mainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        if (finalFailure != null) {
                            listener.connectionFailed(finalFailure);
                        } else {
                            listener.capturesReceived(finalCaptures);
                        }
                    }
                });
            }
        }).start();
    }

    private static List<int[]> readFile(String file) throws IOException {
        List<int[]> captures = new ArrayList<int[]>();
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.trim().isEmpty()) {
                    continue;
                }
                String[] parts = line.split(",");
                if (parts.length != 3) {
                    throw new IOException("Not an r,g,b line: " + line);
                }
                int[] rgb = new int[3];
                for (int i = 0; i < 3; i++) {
                    rgb[i] = Integer.parseInt(parts[i].trim());
                    if (rgb[i] < 0 || rgb[i] > 255) {
                        throw new IOException("Not an r,g,b line: " + line);
                    }
                }
                captures.add(rgb);
            }
        }
        return captures;
    }
}
