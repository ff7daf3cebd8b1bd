package com.norsazo.newton.canvas.toolbars;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.norsazo.newton.R;
import com.norsazo.newton.canvas.model.CanvasItem;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;

import javax.inject.Inject;

/**
 * The ToolbarManager acts as an interface between the surface, anything that
 * wants to show toolbars, and the ToolbarFragment itself.
 *
 * It's function is to ease communication about current and upcoming toolbars and
 * to postpone the handling of any toolbar changes until the ongoing toolbar
 * changes have finished.
 */
public class ToolbarManager {
	private static final String TAG = ToolbarManager.class.getSimpleName();

	public static interface ViewPositionListener {
		/**
		 * Return the location of the item as a Rect inside a viewport
		 */
		Rect getItemViewPosition(CanvasItem item);
	}
	
	private enum ToolbarLocation {
		LEFT, RIGHT
	}
		
	private enum ToolbarType {
		NONE,
		ADD_COLOUR,
		ADD_PHOTO,
		ADD_TEXT,
		COLOUR_PROPERTIES,
		PHOTO_PROPERTIES,
		TEXT_PROPERTIES,
		PROJECT_PROPERTIES
	}
	
	//Maps Toolbar classes to their ToolbarType
	private static final ImmutableMap<Class<? extends ToolbarFragment>, ToolbarType> TOOLBAR_TYPES = new ImmutableMap.Builder<Class<? extends ToolbarFragment>, ToolbarType>()
		.put(AddColourToolbar.class, ToolbarType.ADD_COLOUR)
		.put(AddPhotoToolbar.class, ToolbarType.ADD_PHOTO)
		.put(ColourPropertiesToolbar.class, ToolbarType.COLOUR_PROPERTIES)
		.put(PhotoPropertiesToolbar.class, ToolbarType.PHOTO_PROPERTIES)
		.put(ProjectPropertiesToolbar.class, ToolbarType.PROJECT_PROPERTIES)
		.put(BackgroundColourPickerToolbar.class, ToolbarType.PROJECT_PROPERTIES)
		.put(TextPropertiesToolbar.class, ToolbarType.TEXT_PROPERTIES)
		.put(TextColourPickerToolbar.class, ToolbarType.TEXT_PROPERTIES)
		.build();

	private ViewPositionListener listener;

	private boolean initialized = false;

	private FragmentManager fragmentManager;
	private View rootLayout;
	private ViewGroup toolbarContainer;
	/**
	 * Never null once running: setBusy and the identity checks dereference it. initialize replaces
	 * it with initialFragment.
	 */
	private ToolbarFragment currentToolbar = ToolbarFragment.NONE; //Init with NONE toolbar
	/**
	 * The toolbar covered by an overlay, or NONE when nothing is covered. Only one level is
	 * tracked.
	 */
	private ToolbarFragment hiddenToolbar = ToolbarFragment.NONE;
	/**
	 * Only the latest pending request is kept; requests made while busy overwrite each other.
	 */
	private ToolbarFragment nextToolbar;
	/**
	 * Requests arriving before setListener are queued. setToolbarLocation would fail without a
	 * listener.
	 */
	private boolean busy = true; //Set to true until the listener is set

	private final Resources resources;

	@Inject
	public ToolbarManager(Resources resources) {
		this.resources = resources;
	}

	public void initialize(FragmentManager fragmentManager, View rootLayout, ViewGroup toolbarContainer, ToolbarFragment initialFragment) {
		Preconditions.checkState(!initialized, "ToolbarManager is already initialized.");

		this.fragmentManager = fragmentManager;
		this.rootLayout = rootLayout;
		this.toolbarContainer = toolbarContainer;
		this.currentToolbar = initialFragment;

		initialized = true;
	}

	/**
	 * The listener should be able to find the position of an item on the canvas.
	 * Setting it releases the busy state and handles any pending request.
	 */
	public void setListener(ViewPositionListener viewPositionListener) {
		this.listener = viewPositionListener;
		setBusy(false);
		handleNextRequest();
	}

	/**
	 * Defines the busy state. When busy, requests will be processed as soon as the busy
	 * state is released.  Also the actionsAllowed flags are set on the ToolbarFragments.
	 */
	private void setBusy(boolean isBusy) {
		this.busy = isBusy;
		currentToolbar.actionsAllowed = !isBusy;
		if (nextToolbar != null) {
			nextToolbar.actionsAllowed = !isBusy;
		}
	}

	private ToolbarType getToolbarType(ToolbarFragment toolbarFragment) {
		// Lookup is by exact runtime class; any class not in the map is treated as NONE.
		if (TOOLBAR_TYPES.containsKey(toolbarFragment.getClass())) {
			return TOOLBAR_TYPES.get(toolbarFragment.getClass());
		}
		return ToolbarType.NONE;
	}
	
	private boolean isToolbarLinkedToACanvasItem(ToolbarFragment toolbarFragment) {
		return toolbarFragment.item != null;
	}

	
	/**
	 * Public interface for adding a toolbar. It does the raw handling and then calls through to
	 * perform the more complex logic on the toolbar request. If a requested toolbar is already 
	 * visible it is converted into a close action if currently needed.
	 */
	public void requestToolbar(ToolbarFragment toolbarFragment) {
		// Asking again for the visible toolbar's class, when it has no item, toggles it off.
		// Toolbars with an item are always processed as a new request.
		if (!isToolbarLinkedToACanvasItem(toolbarFragment) && (getToolbarType(toolbarFragment) == getToolbarType(currentToolbar)) && (toolbarFragment.getClass().equals(currentToolbar.getClass()))) {
			// If the requested toolbar is already visible and not linked to an item,
			// the request is turned into closing all toolbars.
			toolbarFragment = ToolbarFragment.NONE;
		}
		
		//Do not handle NONE toolbar requests when none is visible
		if ((currentToolbar != ToolbarFragment.NONE) || (toolbarFragment != ToolbarFragment.NONE)) {
			nextToolbar = toolbarFragment;
			if (!busy) {
				handleNextRequest();
			}
		}
	}
	

	public void invalidateCurrentToolbar() {
		currentToolbar.invalidate();
	}
	
	private void handleNextRequest() {
		if (nextToolbar == null) {
			return;
		}

		//Set busy state, also disabling actionsAllowed on the ToolbarFragments.
		setBusy(true);
		// Swallows all touches on the container during a transition. Only the close paths remove
		// it, so it stays in place after an open, overlay or swap.
		toolbarContainer.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return true; //Capture all touch events 
			}
		});

		// For NONE and PREVIOUS this setter does nothing. The close routines attach the listener
		// to the outgoing toolbar instead.
		nextToolbar.setAnimationListener(new ToolbarFragment.ToolbarAnimationListener() {
			public void onAnimationEnded() {
				toolbarTransitionFinished();
			}
		});


		//These routines will run async if needed
		if (nextToolbar == ToolbarFragment.NONE) {
			//Request to close all toolbars
			closeAllToolbars();
		} else if (nextToolbar == ToolbarFragment.PREVIOUS) {
			//Request to close current toolbar
			closeCurrentToolbar();
		} else if (!isToolbarVisible()) {
			//Toolbar not currently visible
			openToolbarFragment(nextToolbar);
		} else if ((getToolbarType(currentToolbar) == getToolbarType(nextToolbar)) && (currentToolbar.item==nextToolbar.item)) {
			//Toolbar of same type
			overlayToolbarFragment(nextToolbar);
		} else{
			//Toolbar of another type
			swapToolbarFragment(nextToolbar);
		}

		// The close and overlay routines have already set currentToolbar. PREVIOUS must never
		// become current.
		if (nextToolbar != ToolbarFragment.PREVIOUS) {
			currentToolbar = nextToolbar;
		}
		nextToolbar = null;
	}

	/**
	 * Runs when an animation ends. It starts a request queued during the transition, or releases
	 * the busy state.
	 */
	private void toolbarTransitionFinished() {
		if (nextToolbar == null) {
			setBusy(false);
		} else {
			handleNextRequest();
		}
	}

	private void openToolbarFragment(final ToolbarFragment toolbar) {
		Log.d(TAG, "Start adding a new toolbar");
		hiddenToolbar = ToolbarFragment.NONE;
		// The side is recomputed only on open and swap; an overlay stays on the current side.
		setToolbarLocation(toolbar.item);
		int enterAnimationId = (getToolbarLocation() == ToolbarLocation.LEFT) ? R.anim.toolbar_in_from_left : R.anim.toolbar_in_from_right;

		// Exit animation 0 means none. The enter animator fires the incoming fragment's listener,
		// which ends the transition.
		fragmentManager.beginTransaction()
				.setCustomAnimations(enterAnimationId, 0)
				.add(toolbarContainer.getId(), toolbar, toolbar.getClass().getSimpleName())
				.commit();

		toolbar.setUserVisible(true);
	}

	private void overlayToolbarFragment(final ToolbarFragment toolbar) {
		Log.d(TAG, "Start overlaying the toolbar");

		int enterAnimationId = (getToolbarLocation() == ToolbarLocation.LEFT) ? R.anim.toolbar_in_from_left : R.anim.toolbar_in_from_right;

		fragmentManager.beginTransaction()
				.setCustomAnimations(enterAnimationId, 0)
				.add(toolbarContainer.getId(), toolbar, toolbar.getClass().getSimpleName())
				.commit();

		//Set current fragment to not visible
		currentToolbar.setUserVisible(false);
		// The covered toolbar stays added under the new one, so closeCurrentToolbar can show it
		// again without re-adding it.
		hiddenToolbar = currentToolbar;

		//Set new fragment to visible
		toolbar.setUserVisible(true);
		currentToolbar = toolbar;
	}

	private void swapToolbarFragment(final ToolbarFragment toolbar) {
		Log.d(TAG, "Start swapping the toolbar");

		//After swap is done: flip
		currentToolbar.setAnimationListener(new ToolbarFragment.ToolbarAnimationListener() {
			public void onAnimationEnded() {
				setToolbarLocation(toolbar.item);
				int swapEnterAnimationId = (getToolbarLocation() == ToolbarLocation.LEFT) ? R.anim.swap_toolbar_in_from_left : R.anim.swap_toolbar_in_from_right;

				fragmentManager.beginTransaction()
						.setCustomAnimations(swapEnterAnimationId, 0)
						.add(toolbarContainer.getId(), toolbar, toolbar.getClass().getSimpleName())
						.commit();

				//Set new fragment to visible
				toolbar.setUserVisible(true);
			}
		});

		//Do: swap transition
		int swapExitAnimationId = (getToolbarLocation() == ToolbarLocation.LEFT) ? R.anim.swap_toolbar_out_to_left : R.anim.swap_toolbar_out_to_right;
		fragmentManager.beginTransaction()
				.setCustomAnimations(0, swapExitAnimationId)
				.remove(currentToolbar)
				.commit();

		//Set current fragment to not visible
		currentToolbar.setUserVisible(false);
	}

	private void closeAllToolbars() {
		Log.d(TAG, "Closing all toolbars");

		currentToolbar.setAnimationListener(new ToolbarFragment.ToolbarAnimationListener() {
			public void onAnimationEnded() {
				toolbarTransitionFinished();
			}
		});

		int exitAnimationId = (getToolbarLocation() == ToolbarLocation.LEFT) ? R.anim.toolbar_out_to_left : R.anim.toolbar_out_to_right;
		
		//Allow perform toolbar closure operations prior to the toolbar being removed
		currentToolbar.executeCloseActions();
				
		FragmentTransaction transaction = fragmentManager.beginTransaction()
				.setCustomAnimations(0, exitAnimationId)
				.remove(currentToolbar);
		
		//If a hiddenFragment is set, remove it
		if (hiddenToolbar != ToolbarFragment.NONE) {
			// Custom animations apply to operations added after the call, so the hidden toolbar
			// slides out the same way.
			transaction.setCustomAnimations(0, exitAnimationId)
				.remove(hiddenToolbar);
			hiddenToolbar = ToolbarFragment.NONE;
		}
		
		transaction.commit();
		
		//Set current fragment to not visible
		currentToolbar.setUserVisible(false);
		
		// Touch blocking is released at once, but busy stays set until the exit animation ends.
		toolbarContainer.setOnTouchListener(null);
		
		currentToolbar = ToolbarFragment.NONE;
	}

	private void closeCurrentToolbar() {
		Log.d(TAG, "Closing current toolbar");

		currentToolbar.setAnimationListener(new ToolbarFragment.ToolbarAnimationListener() {
			public void onAnimationEnded() {
				toolbarTransitionFinished();
			}
		});

		int exitAnimationId = (getToolbarLocation() == ToolbarLocation.LEFT) ? R.anim.toolbar_out_to_left : R.anim.toolbar_out_to_right;
		
		//Allow perform toolbar closure operations prior to the toolbar being removed
		currentToolbar.executeCloseActions();
		
		fragmentManager.beginTransaction()
			.setCustomAnimations(0, exitAnimationId)
			.remove(currentToolbar)
			.commit();
		
		//Set current fragment to not visible
		currentToolbar.setUserVisible(false);

		//Set back hidden toolbar to visible. When none is hidden, process closing the toolbars
		if (hiddenToolbar == ToolbarFragment.NONE) {
			toolbarContainer.setOnTouchListener(null);
			currentToolbar = ToolbarFragment.NONE;
		} else {
			// Restored without an animation, since it was never removed.
			currentToolbar = hiddenToolbar;
			hiddenToolbar = ToolbarFragment.NONE;
			currentToolbar.setUserVisible(true);
		}
	}

	public boolean isToolbarVisible() {
		return (currentToolbar != ToolbarFragment.NONE);
	}

	public CanvasItem getCurrentToolbarItem() {
		return currentToolbar.item;
	}
	
	/**
	 * Get the location of the toolbar based on the layoutParams
	 */
	private ToolbarLocation getToolbarLocation() {
		final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) toolbarContainer.getLayoutParams();
		// RelativeLayout stores a set verb rule as RelativeLayout.TRUE. Any other value counts as
		// RIGHT.
		return (layoutParams.getRules()[RelativeLayout.ALIGN_PARENT_LEFT] == RelativeLayout.TRUE) ? ToolbarLocation.LEFT : ToolbarLocation.RIGHT;
	}

	/**
	 * Set the location of the toolbar so that it does not overlay with the element.
	 */
	private void setToolbarLocation(final CanvasItem canvasItem) {
		Preconditions.checkNotNull(listener, "Delegate must be set before calling setToolbarLocation");

		//Default is the RIGHT side (or no item)
		ToolbarLocation location = ToolbarLocation.RIGHT;

		if (canvasItem != null) {
			// The right edge of a toolbar placed on the left. toolbarZoneRight is the left edge of
			// one placed on the right.
			final int toolbarZoneLeft = resources.getDimensionPixelSize(R.dimen.toolbar_width);
			final int toolbarZoneRight = rootLayout.getWidth() - toolbarZoneLeft;

			final Rect viewPosition = listener.getItemViewPosition(canvasItem);

			final int left = viewPosition.left;
			final int right = left + viewPosition.width();

			// Example: toolbar 300, root 1080, so the right zone starts at 780. An item at left
			// 850, width 200 has right 1050: leftOverlap -550, rightOverlap 270, giving LEFT. An
			// item at 100 with width 900: 200 against 220, also LEFT.
			final int leftOverlap = toolbarZoneLeft - left;
			final int rightOverlap = right - toolbarZoneRight;

			if (rightOverlap > 0 && leftOverlap < rightOverlap) {
				location = ToolbarLocation.LEFT;
			}
		}

		// Set the toolbar layout params to position the toolbar on the proper side
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				resources.getDimensionPixelSize(R.dimen.toolbar_width),
				RelativeLayout.LayoutParams.MATCH_PARENT);
		layoutParams.addRule((location == ToolbarLocation.RIGHT) ? RelativeLayout.ALIGN_PARENT_RIGHT : RelativeLayout.ALIGN_PARENT_LEFT);
		toolbarContainer.setLayoutParams(layoutParams);
	}

	public ToolbarFragment getCurrentToolbar() {
		return currentToolbar;
	}
}
