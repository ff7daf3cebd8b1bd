/*
 * Base list fragment that injects Analytics via the host activity's application in onCreate and
 * logs a screen view on every resume.
 */
package com.norsazo.newton.base;

import android.app.ListFragment;
import android.os.Bundle;

import com.norsazo.newton.NewtonApplication;

import javax.inject.Inject;

public abstract class BaseListFragment extends ListFragment {

	@Inject
	Analytics analytics;

	protected Analytics getAnalytics() {
		return analytics;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Injection comes after this, once the fragment is attached and getActivity() is set.
		super.onCreate(savedInstanceState);
		((NewtonApplication) getActivity().getApplication()).inject(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		analytics.trackViewStarting(getAnalyticsName());
	}

	protected abstract String getAnalyticsName();

}
