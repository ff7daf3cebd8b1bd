/*
 * Base activity that takes its Analytics from the application's graph on creation and logs a
 * screen view on every resume.
 */
package com.norsazo.newton.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.norsazo.newton.NewtonApplication;

import javax.inject.Inject;

public abstract class BaseActivity extends Activity {

	@Inject
	Analytics analytics;

	protected Analytics getAnalytics() {
		return analytics;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Injection follows this call, so analytics is still null before it.
		super.onCreate(savedInstanceState);
		((NewtonApplication) getApplication()).inject(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		analytics.trackViewStarting(getAnalyticsName());
	}

	/**
	 * A null name skips the view hit, since trackViewStarting ignores null.
	 */
	protected abstract String getAnalyticsName();
	
	protected void onNavigateUpToIntent(Intent intent) {
	}

}
