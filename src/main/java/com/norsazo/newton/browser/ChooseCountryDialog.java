package com.norsazo.newton.browser;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.norsazo.colour.ColourDataRepository;
import com.norsazo.colour.collection.CollectionsRepository;
import com.norsazo.newton.R;
import com.norsazo.newton.base.BaseActivity;
import com.norsazo.newton.base.DataLocalization;
import com.norsazo.newton.infrastructure.LocalBitmapLoader;

import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;

/**
 * An Android activity which displays a dialog box within which a list of product
 * countries available within the app can be displayed as a list of options
 */
public class ChooseCountryDialog extends BaseActivity
{
	/**
	 * Preference key for the chosen country.
	 */
	public static final String COUNTRY_KEY = "CountryKey";

	private static final float BUTTON_TEXT_SIZE = 20f;

	@Inject
	SharedPreferences sharedPrefs;
	@Inject
	DataLocalization dataLocalisation;
	@Inject
	ColourDataRepository colourDataRepo;
	@Inject
	CollectionsRepository collectionsRepo;

	/**
	 * Creates an Intent to launch this Activity
	 */
	public static Intent createIntent(Context context)
	{
		return new Intent(context, ChooseCountryDialog.class);
	}

	@Override
	protected String getAnalyticsName()
	{
		return "ChooseCountryDialog";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The dialog cannot be dismissed by tapping outside it or by pressing Back. Picking a
		// country is the only way to close it.
		setContentView(R.layout.dialog_choose_country);
		setFinishOnTouchOutside(false);

		populateCountryButtons();
	}

	@Override
	public void onBackPressed()
	{
		// Disables the ability for the modal dialog to be canceled by the user
	}

	/**
	 * Creates a button for each country available in the application. When clicked
	 * these will write the chosen country to shared preferences and initiate loading
	 * of the collections.
	 */
	private void populateCountryButtons()
	{
		List<String> countryCodes = Arrays.asList(getResources().getStringArray(R.array.availableCountries));
		LinearLayout rootView = (LinearLayout) findViewById(R.id.root_view);
		
		// One LayoutParams instance is shared by every button. It is fine to share it because it
		// is never changed after this point.
		LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.WRAP_CONTENT
		);

		for (final String countryCode : countryCodes)
		{
			// Each code in availableCountries needs a matching "<code>.png" flag in assets.
			String flagAssetFilename = countryCode + ".png";
			Bitmap flagBitmap = LocalBitmapLoader.loadBitmapFromAssets(this, flagAssetFilename);
			
			BitmapDrawable flagDrawable = new BitmapDrawable(getResources(), flagBitmap);
			int flagWidth = getResources().getDimensionPixelSize(R.dimen.choose_country_flag_width);
			// Scales the flag to the fixed width and keeps its aspect ratio. The float cast stops
			// integer division from rounding the ratio to 0. Example: a 64x48 flag with a 32px
			// width gives 48 * 0.5 = 24px high.
			int flagHeight = Math.round(flagBitmap.getHeight() * ((float) flagWidth / flagBitmap.getWidth()));
			// setCompoundDrawables draws nothing unless the drawable has bounds set first.
			flagDrawable.setBounds(0, 0, flagWidth, flagHeight);

			Button button = new Button(this);
			button.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			button.setText(dataLocalisation.localizedValue(countryCode, R.array.keyvalue_countryNames));
			button.setTextSize(BUTTON_TEXT_SIZE);
			button.setCompoundDrawables(flagDrawable, null, null, null);
			button.setCompoundDrawablePadding(getResources().getDimensionPixelOffset(
				R.dimen.choose_country_button_drawable_padding
			));

			button.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					// commit() writes synchronously, so the country is stored before the
					// collections reload starts and before the dialog closes.
					sharedPrefs.edit().putString(COUNTRY_KEY, countryCode).commit();
					collectionsRepo.reloadCollections();
					finish();
				}
			});

			button.setLayoutParams(buttonLayoutParams);
			// Inserts each button just before the layout's last child, so that child stays at the
			// bottom. With an empty layout the index is -1, which appends.
			rootView.addView(button, rootView.getChildCount() - 1);
		}
	}
}
