/*
 * Checks the samples order dialog against the stub server's prices and stock: the quantity limits
 * per size, the row and grand totals, the out-of-stock display, the retry after a failed download,
 * and the address form that builds the order page's URL. Each test opens the dialog on a fresh
 * canvas holding the chosen colour ids. It then waits through MainLooperWait until every size row
 * has its stock, taps the increment and decrement buttons and reads the labels back. The dialog,
 * the address form and the order page are chained through the intents each activity starts.
 */
package com.norsazo.newton.canvas.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.norsazo.base.JsonFileAccess;
import com.norsazo.newton.R;
import com.norsazo.newton.canvas.model.Canvas;
import com.norsazo.newton.canvas.model.CanvasRepository;
import com.norsazo.newton.canvas.model.ColourItem;
import com.norsazo.newton.infrastructure.AndroidAssetsAccessor;
import com.norsazo.newton.infrastructure.HTMLViewActivity;
import com.norsazo.newton.infrastructure.MainThreadBus;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import stubserver.StubServer;

/**
 * Order samples from the canvas's colours, priced and stocked by the stub server
 * (stubs/server-data/samples: A4 at 0.99 and 250ML at 3.50; HR 102 has three 250ML pots left and
 * HR 303 is below its minimum stock).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "en-rGB")
public class OrderSamplesDialogTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    /** Opens the dialog for a new canvas holding the given colours, as the canvas menu does. */
    private OrderSamplesDialog open(int... colourIds) throws Exception {
        // A canvas with no dimensions yet is saved without snapshots, so it needs no sharing
        // service or photo store.
        CanvasRepository canvases = new CanvasRepository(app, new MainThreadBus(Runnable::run),
                new JsonFileAccess(new AndroidAssetsAccessor(app, "json/")), null, null);
        Canvas canvas = canvases.createNewCanvas();
        for (int colourId : colourIds) {
            // Each id becomes one colour item from the heritage palette, and these items are what
            // the dialog is given to list.
            canvas.add(canvas.newColourItem(colourId, "heritage"));
        }
        return Robolectric.buildActivity(OrderSamplesDialog.class,
                OrderSamplesDialog.createIntent(app, canvas.getItemsOfType(ColourItem.class))).setup().get();
    }

    /** Waits until the list shows every sample with the stock of each of its two sizes. */
    private static void awaitStock(final ListView list, final int samples) throws Exception {
        MainLooperWait.until(() -> {
            // The child count must match first, because getChildAt on a row not yet in the list
            // gives null and the size lookups below would fail.
            if (list.getChildCount() != samples) {
                return false;
            }
            for (int sample = 0; sample < samples; sample++) {
                for (int size = 0; size < 2; size++) {
                    // A size still showing its loading indicator has no stock yet, so its quantity
                    // and total cannot be checked.
                    if (sizeRow(list, sample, size).findViewById(R.id.loading_indicator).getVisibility() == View.VISIBLE) {
                        return false;
                    }
                }
            }
            return true;
        });
    }

    private static View sizeRow(ListView list, int sample, int size) {
        // Size rows sit in the sample's sample_sizes group in a fixed order: child 0 is A4 and
        // child 1 is 250ML, as the labels asserted in the first test show.
        return ((ViewGroup) list.getChildAt(sample).findViewById(R.id.sample_sizes)).getChildAt(size);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static void tap(View row, int buttonId, int times) {
        for (int i = 0; i < times; i++) {
            // performClick runs the click handler synchronously, so each tap's effect on the
            // labels is in place before the next tap.
            row.findViewById(buttonId).performClick();
        }
    }

    @Test
    public void ordersWithinTheStockAndPlacesTheOrderWithTheAddress() throws Exception {
        OrderSamplesDialog dialog = open(1, 2); // HR 101 and HR 102
        ListView list = dialog.getListView();
        awaitStock(list, 2);
        assertEquals("A4", text(sizeRow(list, 1, 0), R.id.size_label));
        assertEquals("250ML", text(sizeRow(list, 1, 1), R.id.size_label));
        assertEquals("0", text(sizeRow(list, 1, 1), R.id.quantity_label));
        assertEquals("£0.00", text(sizeRow(list, 1, 1), R.id.total_label));
        // With every quantity at zero the continue button stays disabled.
        assertFalse(dialog.findViewById(R.id.continue_button).isEnabled());

        tap(sizeRow(list, 0, 0), R.id.increment_button, 7); // at most 5
        tap(sizeRow(list, 1, 1), R.id.increment_button, 5); // only 3 in stock
        tap(sizeRow(list, 0, 1), R.id.decrement_button, 1); // never below 0
        assertEquals("5", text(sizeRow(list, 0, 0), R.id.quantity_label));
        // Worked totals: 5 × 0.99 = 4.95 for the A4 row and 3 × 3.50 = 10.50 for the 250ML row, so
        // the grand total is 15.45; one more A4 decrement makes it 4 × 0.99 + 10.50 = 14.46.
        assertEquals("£4.95", text(sizeRow(list, 0, 0), R.id.total_label));
        assertEquals("3", text(sizeRow(list, 1, 1), R.id.quantity_label));
        assertEquals("£10.50", text(sizeRow(list, 1, 1), R.id.total_label));
        assertEquals("0", text(sizeRow(list, 0, 1), R.id.quantity_label));
        // grand_total lies outside the list rows, so it is read from the window's decor view.
        assertEquals("£15.45", text(dialog.getWindow().getDecorView(), R.id.grand_total));
        tap(sizeRow(list, 0, 0), R.id.decrement_button, 1);
        assertEquals("£14.46", text(dialog.getWindow().getDecorView(), R.id.grand_total));

        assertTrue(dialog.findViewById(R.id.continue_button).isEnabled());
        dialog.findViewById(R.id.continue_button).performClick();
        // Robolectric does not launch started activities by itself, so the intent the continue
        // button started is taken and used to build the address form.
        OrderSamplesAddressDialog address = Robolectric.buildActivity(OrderSamplesAddressDialog.class,
                shadowOf(dialog).getNextStartedActivity()).setup().get();
        String[][] fields = {{"title", "Ms"}, {"first_name", "Ann"}, {"last_name", "O'Hara"},
                {"email", "ann@example.com"}, {"street", "1 High St"}, {"town", "St Ives"},
                {"county", "Cornwall"}, {"postcode", "TR26 1AA"}};
        View placeOrder = address.findViewById(R.id.button_place_order);
        // The place-order button is checked to be disabled before each field is filled, that is,
        // while one field or more is still empty.
        for (String[] field : fields) {
            assertFalse(placeOrder.isEnabled());
            // Field ids are looked up by name, so "title" resolves to editText_title and so on;
            // getIdentifier gives 0 for a name with no such id.
            int id = address.getResources().getIdentifier("editText_" + field[0], "id", address.getPackageName());
            ((TextView) address.findViewById(id)).setText(field[1]);
        }
        placeOrder.performClick();

        Intent page = shadowOf(address).getNextStartedActivity();
        assertEquals(HTMLViewActivity.class.getName(), page.getComponent().getClassName());
        // "URL String" is the extra under which the order page's address is passed.
        String url = page.getStringExtra("URL String");
        // Each unit ordered is one entry: four A4 of HR 101 after the decrement and three 250ML of
        // HR 102, with the space dropped from each colour code.
        String items = "A4-HR101,A4-HR101,A4-HR101,A4-HR101,250ML-HR102,250ML-HR102,250ML-HR102";
        assertTrue(url, url.startsWith("http://127.0.0.1:8642/samples/order?&ItemIDs=" + items + "&"));
        // Splitting on & makes each name=value pair a set member, so the address fields are
        // checked in any order; the values are form-encoded, with spaces as + and the apostrophe
        // and at sign as %27 and %40.
        Set<String> parameters = new HashSet<>(Arrays.asList(url.split("&")));
        assertTrue(url, parameters.containsAll(Arrays.asList("title=Ms", "firstname=Ann", "lastname=O%27Hara",
                "email=ann%40example.com", "address=1+High+St", "town=St+Ives", "county=Cornwall", "postcode=TR26+1AA")));
    }

    @Test
    public void aColourOutOfStockShowsAsSuch() throws Exception {
        ListView list = open(9).getListView(); // HR 303
        awaitStock(list, 1);
        for (int size = 0; size < 2; size++) {
            View row = sizeRow(list, 0, size);
            assertEquals("Out of stock", text(row, R.id.quantity_label));
            assertEquals(View.GONE, row.findViewById(R.id.increment_button).getVisibility());
            // INVISIBLE, unlike GONE, hides the total while keeping its space in the row.
            assertEquals(View.INVISIBLE, row.findViewById(R.id.total_label).getVisibility());
        }
    }

    @Test
    public void aServerThatDoesNotAnswerShowsTheRetryMessage() throws Exception {
        // Stopping the server before the dialog opens makes its first stock download fail.
        StubServer.stop();
        OrderSamplesDialog dialog;
        final View retry;
        try {
            dialog = open(1, 2);
            retry = dialog.findViewById(R.id.download_failed_message);
            MainLooperWait.until(() -> retry.getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, dialog.findViewById(R.id.progress_bar).getVisibility());
            // While the download has failed, neither the progress bar nor the continue button is
            // shown, so no order can be started.
            assertEquals(View.GONE, dialog.findViewById(R.id.continue_button).getVisibility());
        } finally {
            // Restarting in finally keeps the server up for the retry and for later tests even
            // when an assertion above fails.
            StubServer.start();
        }

        retry.performClick();
        // The retry fetches the stock again, so both rows must finish loading before the message
        // and the button are checked.
        awaitStock(dialog.getListView(), 2);
        assertEquals(View.GONE, retry.getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.continue_button).getVisibility());
    }
}
