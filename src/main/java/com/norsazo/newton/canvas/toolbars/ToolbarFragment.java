package com.norsazo.newton.canvas.toolbars;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;

import com.norsazo.newton.base.BaseListFragment;
import com.norsazo.newton.canvas.model.CanvasItem;

public abstract class ToolbarFragment extends BaseListFragment {

    /**
     * Sentinel meaning "no toolbar". The manager compares it by identity, so it must stay one
     * shared instance. The no-op setter means it never holds an animation listener.
     */
    public static final ToolbarFragment NONE = new ToolbarFragment() {
        public void setAnimationListener(ToolbarAnimationListener toolbarAnimationListener) {
            // Intentionally do nothing
        }
    };

    /**
     * Sentinel request meaning "close the current toolbar and show the hidden one again". It is
     * also compared by identity and never holds a listener.
     */
    public static final ToolbarFragment PREVIOUS = new ToolbarFragment() {
        public void setAnimationListener(ToolbarAnimationListener toolbarAnimationListener) {
            // Intentionally do nothing
        }
    };

    /**
     * The ToolbarManager should be listening to this event and handle it accordingly
     */
    public static interface ToolbarAnimationListener {
        public void onAnimationEnded();
    }

    protected CanvasItem item;
    private ToolbarAnimationListener animationListener;
    /**
     * The manager sets this to false while a transition runs and back to true when it ends.
     */
    public boolean actionsAllowed = true;
    
    @Override
    protected String getAnalyticsName() {
    	return null;
    }

    protected ToolbarFragment() {
    }

    /**
     * This method is called by the ToolbarManager. It stores the AnimationListener
     * so it can notify the ToolbarManager at the end of the animation.
     */
    public void setAnimationListener(ToolbarAnimationListener toolbarAnimationListener) {
        this.animationListener = toolbarAnimationListener;
    }

    /**
     * Inflates the custom animator and notifies the stored animation listener
     * once the animation has ended.
     */
    @Override
    public Animator onCreateAnimator(int transit, boolean enter, int nextAnim) {
        Animator animation;
        //Resource 0 means: no animation
        if (nextAnim == 0) {
             animation = super.onCreateAnimator(transit, enter, nextAnim);
        } else {
            animation = AnimatorInflater.loadAnimator(getActivity(), nextAnim);
            // Without a stored listener the animator still runs, but nobody is notified when it
            // ends.
            if (animationListener != null) {
                animation.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                // The field is cleared before the callback, so the callback fires
                                // once per listener set. A listener set inside the callback (the
                                // manager may start its next transition there) is kept; clearing
                                // after the call would drop it.
                                ToolbarAnimationListener finishedAnimationListener = animationListener;
                                setAnimationListener(null);
                                
                                finishedAnimationListener.onAnimationEnded();
                            }
                        }
                );
            }
        }
        return animation;
    }
    
    /**
     * The item a properties toolbar shows. The host sets it before requesting the toolbar.
     */
    public void setItem(CanvasItem item) {
        this.item = item;
    }

    /**
     * Each ToolbarFragment implementation can override this to react when it becomes 
     * visible or hidden.
     */
    public void setUserVisible(boolean isVisibleToUser) {
    	// intentionally do nothing
    }

    /**
     * Called when its item has been updated
     */
    void invalidate() {
    	//intentionally do nothing
    }
    
    /**
     * Called when this toolbar is being closed.  Implementations should perform any
     * cleanup here 
     */
    public void executeCloseActions() {
    	//intentionally do nothing
	}
}
