/*
 * Checks the Capsure colour picker, whose device reads its captures from a file named by a system
 * property. Each test writes that file, starts the picker and waits until the connecting progress
 * dialog is no longer the showing alert. It then checks either the list of nearest paint colours
 * and the result a tap returns, or the error alert and the cancelled finish. Clearing the property
 * after every test means a test that writes no file starts with no device.
 */
package com.norsazo.newton.capsure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.fendador.bluetooth.capsuredevice.CapsureBluetoothDevice;
import com.google.common.base.Charsets;
import com.google.common.io.CharStreams;
import com.norsazo.colour.Colour;
import com.norsazo.newton.R;
import com.norsazo.newton.base.Extras;
import com.norsazo.newton.canvas.dialogs.MainLooperWait;
import com.norsazo.newton.canvas.views.PaintColourView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;

/**
 * The Capsure picker, with the device stand-in given its captures through a file.
 */
@RunWith(RobolectricTestRunner.class)
public class CapsureColoursListActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void forgetTheDevice() {
        System.clearProperty(CapsureBluetoothDevice.CAPTURES_FILE_PROPERTY);
    }

    /**
     * The file is removed when the JVM exits, and the property carries its path to the device
     * code.
     */
    private static void givenCaptures(String lines) throws Exception {
        File file = File.createTempFile("captures", ".txt");
        file.deleteOnExit();
        Files.write(file.toPath(), lines.getBytes(Charsets.UTF_8));
        System.setProperty(CapsureBluetoothDevice.CAPTURES_FILE_PROPERTY, file.getPath());
    }

    /** Starts the picker and waits for the device's answer, which comes from another thread. */
    private CapsureColoursListActivity connect() throws InterruptedException {
        CapsureColoursListActivity activity = Robolectric.buildActivity(CapsureColoursListActivity.class,
                CapsureColoursListActivity.createIntent(app)).setup().get();
        // The wait ends once the latest alert is not a showing ProgressDialog: either the
        // connecting dialog was dismissed or an error alert has replaced it as the latest.
        MainLooperWait.until(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog
                && ShadowAlertDialog.getLatestAlertDialog().isShowing()));
        return activity;
    }

    /**
     * The error alert must carry the connection-error title and the given message, and its
     * positive button finishes the activity with RESULT_CANCELED.
     */
    private static void assertAlert(int messageRes, Activity activity) {
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        assertEquals(activity.getString(R.string.alert_title_capsure_connection_error),
                shadowOf(alert).getTitle().toString());
        assertEquals(activity.getString(messageRes), shadowOf(alert).getMessage().toString());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs any work the button's handler posted to the main looper before the finish is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    // Job 5: a colour from the Capsure's captures; the Capsure information page.
    @Test
    public void addsTheNearestPaintColourOfACapture() throws Exception {
        // Two capture lines give two list entries, each the nearest paint colour to one capture.
        givenCaptures("250,240,120\n 32, 41, 108\n");
        CapsureColoursListActivity activity = connect();
        // The first dialog shown is the connecting progress dialog, which is dismissed by now.
        Dialog connecting = ShadowDialog.getShownDialogs().get(0);
        assertEquals(app.getString(R.string.alert_message_capsure_connecting),
                shadowOf((ProgressDialog) connecting).getMessage().toString());
        assertFalse(connecting.isShowing());
        ListView list = activity.getListView();
        assertEquals(2, list.getCount());
        assertEquals("MD 201", ((Colour) list.getItemAtPosition(0)).getCode());
        // Idling lets the list lay out its child views, so the second row's PaintColourView can be
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("HR 201", ((PaintColourView) list.getChildAt(1)).getColour().getCode());
        // Tapping the second row returns the chosen colour as a colour id and a palette id in the
        // result intent.
        shadowOf(list).performItemClick(1);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(4, shadowOf(activity).getResultIntent().getIntExtra(Extras.COLOUR_ID, -1));
        assertEquals("heritage", shadowOf(activity).getResultIntent().getStringExtra(Extras.PALETTE_ID));

        // The page that the editor opens in HTMLViewActivity as "capsure_about.html".
        int page = app.getResources().getIdentifier("capsure_about", "raw", app.getPackageName());
        String html = CharStreams.toString(new InputStreamReader(app.getResources().openRawResource(page), Charsets.UTF_8));
        assertTrue(html.contains("<h1>About the Capsure</h1>"));
    }

    @Test
    public void withNoDeviceOrNoCapturesItSaysSo() throws Exception {
        // No property is set at this point, so the picker finds no device and says it cannot
        // connect.
        assertAlert(R.string.alert_message_capsure_cannot_connect, connect());

        givenCaptures("250,240\n");
        // A line with only two values gives the connection-issue alert instead of a colour.
        assertAlert(R.string.alert_message_capsure_connection_issue, connect());

        givenCaptures("");
        // An empty file connects but yields no colours, so the list's empty view shows the
        // no-colours subtitle.
        CapsureColoursListActivity empty = connect();
        assertEquals(0, empty.getListView().getCount());
        assertEquals(app.getString(R.string.subtitle_no_capsure_colours),
                ((TextView) empty.getListView().getEmptyView()).getText().toString());
    }
}
