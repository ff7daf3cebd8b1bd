/*
 * Collects the delivery details for a sample order and then opens the ordering web page. The user
 * types into eight text fields or fills them from a contact chosen in the system contacts picker.
 * One shared text watcher re-checks after every edit that all eight fields are non-empty, and
 * enables the place-order button only when they are. Placing the order URL-encodes the fields and
 * appends them, with the order query string from createIntent, to the ordering URL resource. The
 * result opens in HTMLViewActivity, and this activity then finishes. Start it through createIntent
 * so that the query-string extra is present.
 */
package com.norsazo.newton.canvas.dialogs;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.norsazo.newton.R;
import com.norsazo.newton.base.BaseActivity;
import com.norsazo.newton.infrastructure.HTMLViewActivity;
import com.google.common.collect.Maps;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Dialog activity that captures the Order Samples information from the user.
 *
 */
public class OrderSamplesAddressDialog extends BaseActivity implements View.OnClickListener {

    private static final String TAG = OrderSamplesAddressDialog.class.getSimpleName();
    /**
     * Intent extra key holding the order's query string, which getOrderURL reads back when
     * building the URL.
     */
    private static final String ORDER_QUERY_STRING_EXTRA = "QueryStringExtra";

    private EditText titleText;
    private EditText firstNameText;
    private EditText lastNameText;
    private EditText emailText;
    private EditText streetText;
    private EditText townText;
    private EditText countyText;
    private EditText postcodeText;
    private Button placeOrderButton;

    public static Intent createIntent(Context context, String orderQueryString) {
        Intent intent = new Intent(context, OrderSamplesAddressDialog.class);
        intent.putExtra(ORDER_QUERY_STRING_EXTRA, orderQueryString);
        return intent;
    }

    @Override
    protected String getAnalyticsName() {
        return "OrderSamplesAddressDialog";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_order_samples_address);

        findViewById(R.id.button_choose_from_contacts).setOnClickListener(this);
        placeOrderButton = (Button) findViewById(R.id.button_place_order);
        placeOrderButton.setOnClickListener(this);
        titleText = (EditText) findViewById(R.id.editText_title);
        firstNameText = (EditText) findViewById(R.id.editText_first_name);
        lastNameText = (EditText) findViewById(R.id.editText_last_name);
        emailText = (EditText) findViewById(R.id.editText_email);
        streetText = (EditText) findViewById(R.id.editText_street);
        townText = (EditText) findViewById(R.id.editText_town);
        countyText = (EditText) findViewById(R.id.editText_county);
        postcodeText = (EditText) findViewById(R.id.editText_postcode);

        // A single watcher instance serves all eight fields, since it only needs to re-run the
        // same whole-form check after any change.
        InputTextWatcher textWatcher = new InputTextWatcher();
        titleText.addTextChangedListener(textWatcher);
        firstNameText.addTextChangedListener(textWatcher);
        lastNameText.addTextChangedListener(textWatcher);
        emailText.addTextChangedListener(textWatcher);
        streetText.addTextChangedListener(textWatcher);
        townText.addTextChangedListener(textWatcher);
        countyText.addTextChangedListener(textWatcher);
        postcodeText.addTextChangedListener(textWatcher);
    }

    @Override
    public void onClick(View view) {
        // The soft keyboard is hidden before either button acts, so it does not stay over the
        // contacts picker or the web page.
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(findViewById(android.R.id.content).getWindowToken(), 0);
        if (view.getId() == R.id.button_choose_from_contacts) {
            Intent pickContactIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
            // The request code is not checked when the result arrives. onActivityResult acts on
            // any returned data that carries a contact URI.
            startActivityForResult(pickContactIntent, 1);
        } else if ((view.getId() == R.id.button_place_order) && inputFieldsAreValid()) {
            // A HashMap gives no fixed iteration order, so the address parameters may appear in
            // any order in the query string.
            Map<String, String> addressMap = Maps.newHashMap();
            addressMap.put("title", titleText.getText().toString());
            addressMap.put("firstname", firstNameText.getText().toString());
            addressMap.put("lastname", lastNameText.getText().toString());
            addressMap.put("email", emailText.getText().toString());
            addressMap.put("address", streetText.getText().toString());
            addressMap.put("town", townText.getText().toString());
            addressMap.put("county", countyText.getText().toString());
            addressMap.put("postcode", postcodeText.getText().toString());

            try {
                URL orderUrl = new URL(getOrderURL(addressMap));
                startActivity(HTMLViewActivity.createIntent(this, getString(R.string.title_order_samples_place_order), orderUrl));
                // The activity finishes only when the URL parses. If it is malformed the error is
                // logged and the dialog stays open with its input.
                finish();
            } catch (MalformedURLException e) {
                Log.e(TAG, "The order URL could not be parsed", e);
            }
        }
    }

    /**
     * Joins the entries as key=value pairs separated by '&', each part encoded with URLEncoder in
     * UTF-8. For example, town "St Ives" and postcode "AB1 2CD" become
     * "town=St+Ives&postcode=AB1+2CD", in either order. An empty map gives an empty string.
     */
    private String mapToQueryString(Map<String, String> queryMap) {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : queryMap.entrySet()) {
            if (builder.length() > 0) {
                builder.append('&');
            }

            try {
                builder.append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                        .append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            } catch (UnsupportedEncodingException checked) {
                // UTF-8 is an encoding every Java platform must support, so this branch is not
                // expected to run.
                Log.e(TAG, "Unsupported encoding - this shouldn't be able to happen", checked);
            }
        }

        return builder.toString();
    }

    private String getOrderURL(Map<String, String> addressMap) {
        // The three parts are joined with '&'. For a base URL B, an extra "q=1" and one field, the
        // result is "B&q=1&title=Mr".
        return getString(R.string.sampleOrderingURL) + "&" + this.getIntent().getStringExtra(ORDER_QUERY_STRING_EXTRA) + "&" + mapToQueryString(addressMap);
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        if (null != data) {
            Uri contactUri = data.getData();
            if (contactUri != null) {
                // The last path segment of the picked contact's URI is used as the contact id to
                // select that contact's data rows.
                final String contactId = contactUri.getLastPathSegment();
                DeliveryDetails deliveryDetails = new DeliveryDetails();
                // Column positions here must match the getString and getInt indices below: 0
                // mimetype, 1 primary flag, 2–4 name, 5 email, 6–9 postal address.
                String[] projection = new String[]{
                        ContactsContract.Data.MIMETYPE,
                        ContactsContract.Data.IS_PRIMARY,
                        ContactsContract.CommonDataKinds.StructuredName.PREFIX,
                        ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME,
                        ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME,
                        ContactsContract.CommonDataKinds.Email.ADDRESS,
                        ContactsContract.CommonDataKinds.StructuredPostal.STREET,
                        ContactsContract.CommonDataKinds.StructuredPostal.CITY,
                        ContactsContract.CommonDataKinds.StructuredPostal.REGION,
                        ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE
                };
                String selection = ContactsContract.Data.CONTACT_ID + "=?";
                String[] selectionArgs = {contactId};

                final Cursor cursor = getContentResolver().query(ContactsContract.Data.CONTENT_URI, projection, selection, selectionArgs, null);
                if (cursor != null) {
                    try {
                        boolean primaryEmailSet = false;
                        boolean primaryPostalSet = false;
                        // Each data row holds one kind of information, and its mimetype decides
                        // which columns are read. A later name row overwrites an earlier one.
                        while (cursor.moveToNext()) {
                            final String mimeType = cursor.getString(0);
                            if (mimeType.equals(ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)) {
                                deliveryDetails.title = cursor.getString(2);
                                deliveryDetails.firstName = cursor.getString(3);
                                deliveryDetails.lastName = cursor.getString(4);
                            } else if (mimeType.equals(ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)) {
                                // An email row is copied until a primary row has been copied. The
                                // flag is set after the copy, so the primary row's value is the
                                // one that stays. For rows non-primary, primary, non-primary, the
                                // second row wins. With no primary row, the last row wins.
                                if (!primaryEmailSet) {
                                    deliveryDetails.emailAddress = cursor.getString(5);
                                }
                                primaryEmailSet = primaryEmailSet || cursor.getInt(1) != 0;
                            } else if (mimeType.equals(ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE)) {
                                // Postal rows follow the same rule as email: the first primary
                                // address sticks, and with no primary the last address read is
                                // used.
                                if (!primaryPostalSet) {
                                    deliveryDetails.street = cursor.getString(6);
                                    deliveryDetails.town = cursor.getString(7);
                                    deliveryDetails.county = cursor.getString(8);
                                    deliveryDetails.postCode = cursor.getString(9);
                                }
                                primaryPostalSet = primaryPostalSet || cursor.getInt(1) != 0;
                            }
                        }
                    } finally {
                        // Closing in finally releases the cursor even if reading a row throws.
                        cursor.close();
                    }
                }

                // Every field is overwritten, including fields the contact has no data for, which
                // revert to the empty defaults and clear whatever the user had typed.
                populateFieldsWithDeliveryDetails(deliveryDetails);
                // Re-evaluates the place-order button against the newly filled fields.
                validateInput();
            }
        }
    }

    private void populateFieldsWithDeliveryDetails(DeliveryDetails deliveryDetails) {
        titleText.setText(deliveryDetails.title);
        firstNameText.setText(deliveryDetails.firstName);
        lastNameText.setText(deliveryDetails.lastName);
        emailText.setText(deliveryDetails.emailAddress);

        streetText.setText(deliveryDetails.street);
        townText.setText(deliveryDetails.town);
        countyText.setText(deliveryDetails.county);
        postcodeText.setText(deliveryDetails.postCode);
    }

    private void validateInput() {
        placeOrderButton.setEnabled(inputFieldsAreValid());
    }

    private boolean inputFieldsAreValid() {
        // Only non-emptiness is checked: a single space counts as content, and the email's format
        // is not checked.
        if ((titleText.getText().length() > 0) && (firstNameText.getText().length() > 0) &&
                (lastNameText.getText().length() > 0) && (emailText.getText().length() > 0) &&
                (streetText.getText().length() > 0) && (townText.getText().length() > 0) &&
                (countyText.getText().length() > 0) && (postcodeText.getText().length() > 0)) {
            return true;
        }
        return false;
    }

    /**
     * Holds the values read from a contact. Each field starts as an empty string, so a data kind
     * the contact lacks leaves that field blank.
     */
    private class DeliveryDetails {
        public String title = "";
        public String firstName = "";
        public String lastName = "";
        public String emailAddress = "";
        public String street = "";
        public String town = "";
        public String county = "";
        public String postCode = "";
    }

    private class InputTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            validateInput();
        }
    }
}
