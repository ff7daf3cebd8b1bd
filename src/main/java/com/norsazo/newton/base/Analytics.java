/*
 * Sends usage events and screen views to a Google Analytics tracker, but only while a tracker
 * exists and the boolean stored in shared preferences under the injected key is true. The
 * constructor reads that flag once and registers this object as a preference listener, so later
 * writes to the key turn tracking on or off at run time. The label helpers turn domain objects
 * into event labels and use the text "null" for missing input.
 */
package com.norsazo.newton.base;

import android.content.SharedPreferences;

import com.norsazo.colour.Colour;
import com.norsazo.colour.collection.Collection;
import com.norsazo.newton.canvas.model.CanvasItem;
import com.google.analytics.tracking.android.GAServiceManager;
import com.google.analytics.tracking.android.Tracker;

import java.util.List;

import javax.inject.Inject;

public class Analytics implements SharedPreferences.OnSharedPreferenceChangeListener {

	private static final String NULL = "null";

	public enum EventCategory {
		UNDO_MANAGER("UndoManager"), BUTTON("Button"), EDIT_ITEM("EditItem"), PROJECT_BROWSER("ProjectBrowser"), SOCIAL(
				"Social");

		private String name;

		private EventCategory(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}
	}

	public String getLabelForColour(Colour colour) {
		// Prefers the colour code; a null or empty code falls back to the name, so code "" with
		// name "Blue" gives "Blue".
		return (colour == null) ? NULL : (((colour.getCode() != null && colour.getCode().length() > 0) ? colour
				.getCode() : colour.getName()));
	}

	/**
	 * Joins labels with commas, so two colours give "A,B"; an empty list gives "", a null list
	 * gives "null".
	 */
	public String getLabelForColours(List<Colour> pickedColours) {
		if (pickedColours != null) {
			StringBuilder sb = new StringBuilder();
			for (Colour c : pickedColours) {
				if (sb.length() > 0) {
					sb.append(",");
				}
				sb.append(getLabelForColour(c));
			}
			return sb.toString();
		} else {
			return NULL;
		}
	}

	public String getLabelForCollection(Collection collection) {
		return (collection == null) ? NULL : collection.getName();
	}

	public String getLabelForCanvasItem(CanvasItem item) {
		return (item == null) ? NULL : item.getClass().getSimpleName();
	}

	public String getLabelForPaletteKey(String key) {
		return (key == null) ? NULL : key;
	}

	private final Tracker tracker;
	private final String usageStatsKey;
	private final SharedPreferences prefs;
	private boolean enabled;

	@Inject
	public Analytics(Tracker tracker, String usageStatsKey, SharedPreferences prefs) {
		this.tracker = tracker;
		this.usageStatsKey = usageStatsKey;
		this.prefs = prefs;
		// A null tracker keeps tracking off whatever the preference says, which lets the track
		// methods use tracker without their own null check.
		enabled = this.prefs.getBoolean(usageStatsKey, false) && tracker != null;
		prefs.registerOnSharedPreferenceChangeListener(this);
	}

	public void setEnabled(boolean value) {
		enabled = value && tracker != null;
	}

	public void trackEvent(EventCategory category, String action, String label) {
		if (enabled) {
			tracker.sendEvent(category.getName(), action, label, null);
		}
	}

	public void trackViewStarting(String name) {
		if (enabled && name != null) {
			tracker.sendView(name);
		}
	}

	/**
	 * Pushes queued hits now, without consulting the enabled flag.
	 */
	public void dispatchNow() {
		GAServiceManager.getInstance().dispatch();
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// Routes the new value through setEnabled so the tracker check still applies.
		if (key.equals(usageStatsKey)) {
			setEnabled(sharedPreferences.getBoolean(usageStatsKey, false));
		}
	}

}
