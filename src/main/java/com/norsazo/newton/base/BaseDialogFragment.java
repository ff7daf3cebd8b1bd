/*
 * Base dialog fragment that injects Analytics when attached to an activity and logs its screen
 * view at that moment.
 */
package com.norsazo.newton.base;

import android.app.Activity;
import android.app.DialogFragment;

import com.norsazo.newton.NewtonApplication;

import javax.inject.Inject;

public abstract class BaseDialogFragment extends DialogFragment {

	@Inject
	Analytics analytics;

	protected Analytics getAnalytics() {
		return analytics;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		((NewtonApplication) activity.getApplication()).inject(this);
		// Must stay after the inject call above; earlier, analytics is null.
		analytics.trackViewStarting(getAnalyticsName());
	}

	protected abstract String getAnalyticsName();

}
