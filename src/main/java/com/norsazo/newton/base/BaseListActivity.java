/*
 * Base list activity that injects Analytics from the application on creation and reports a screen
 * view whenever it resumes.
 */
package com.norsazo.newton.base;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;

import com.norsazo.newton.NewtonApplication;

import javax.inject.Inject;

public abstract class BaseListActivity extends ListActivity {

	@Inject
	Analytics analytics;

	protected Analytics getAnalytics() {
		return analytics;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The inject call follows, so analytics stays null until super.onCreate returns.
		super.onCreate(savedInstanceState);
		((NewtonApplication) getApplication()).inject(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		analytics.trackViewStarting(getAnalyticsName());
	}

	protected abstract String getAnalyticsName();

	/**
	 * Does nothing here; subclasses override it when they handle up navigation.
	 */
	protected void onNavigateUpToIntent(Intent intent) {
	}
	
}
