/*
 * Base fragment that injects Analytics through the host activity's application in onCreate and
 * logs a screen view on each resume.
 */
package com.norsazo.newton.base;

import android.app.Fragment;
import android.os.Bundle;

import com.norsazo.newton.NewtonApplication;

import javax.inject.Inject;

public abstract class BaseFragment extends Fragment {

	@Inject
	Analytics analytics;

	protected Analytics getAnalytics() {
		return analytics;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// getActivity() is usable here because a fragment is attached before onCreate runs.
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
