/*
 * Builds the rating dialog from a layout and wires each button to report a SelectedOption to a
 * listener, which is normally the RateAppPrompt that showed it. The socialEngagement field is
 * filled by injection through the generated adapter, and onCreateDialog calls it directly, so it
 * has to be set before the dialog is created. The Twitter and Facebook buttons are labelled from
 * SocialEngagement, or hidden when their account name resource is empty. When no listener was set,
 * the fragment creates its own RateAppPrompt, so the button handlers always have a target.
 */
package com.norsazo.newton.rate;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.norsazo.newton.R;
import com.norsazo.newton.base.BaseDialogFragment;

import javax.inject.Inject;

/**
 * Dialog fragment that prompts the user to rate the app and follow it on social media.
 */
public class RateAppPromptDialogFragment extends BaseDialogFragment {

    /**
     * Each value is sent by one button, and RateAppPrompt.onClick switches over them to decide
     * which preferences to write.
     */
    public enum SelectedOption {
        RATE,
        REMIND,
        NO_THANKS,
        TWITTER,
        FACEBOOK
    }

    public interface RateAppPromptDialogListener {
        void onClick(DialogFragment dialog, SelectedOption option);
    }

    /**
     * The field is package-private so that the generated adapter in the same package can assign it
     * in injectMembers.
     */
    @Inject
    SocialEngagement socialEngagement;

    /**
     * Stays null until the setter runs; onCreateDialog fills it when nothing was set.
     */
    private RateAppPromptDialogListener listener;

    @Override
    protected String getAnalyticsName() {
        return "RateAppPrompt";
    }

    /**
     * A fragment that the system recreates, e.g. on rotation, has none set and falls back to a
     * RateAppPrompt for its new activity.
     */
    public void setRateAppPromptDialogListener(RateAppPromptDialogListener dialogListener) {
        listener = dialogListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The fallback instance uses the default thresholds but the same preferences file, so its
        // onClick writes the same stored keys.
        if (listener == null) {
            listener = new RateAppPrompt(getActivity(), socialEngagement);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        final String appName = getString(R.string.app_name);
        // The app name is substituted into the title string resource.
        builder.setTitle(getString(R.string.title_rating, appName));

        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        View contentView = getActivity().getLayoutInflater().inflate(R.layout.dialog_rate_app_prompt, null);

        // Rate
        Button rateButton = (Button) contentView.findViewById(R.id.button_rating_rate);
        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The fragment passes itself so the listener can dismiss it after handling the
                // choice.
                listener.onClick(RateAppPromptDialogFragment.this, SelectedOption.RATE);
            }
        });

        // Remind
        Button remindButton = (Button) contentView.findViewById(R.id.button_rating_remind);
        remindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClick(RateAppPromptDialogFragment.this, SelectedOption.REMIND);
            }
        });

        // No Thanks
        Button noThanksButton = (Button) contentView.findViewById(R.id.button_rating_no_thanks);
        noThanksButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClick(RateAppPromptDialogFragment.this, SelectedOption.NO_THANKS);
            }
        });

        // Twitter
        Button twitterButton = (Button) contentView.findViewById(R.id.button_social_twitter);
        // When the account exists, the label gets the handle, for example "@acme" for a
        // twitterName of "acme".
        if (socialEngagement.hasTwitterAccount()) {
            twitterButton.setText(getResources().getString(R.string.button_social_follow_twitter, socialEngagement.getTwitterHandle()));
            twitterButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onClick(RateAppPromptDialogFragment.this, SelectedOption.TWITTER);
                }
            });
        } else {
            // GONE also removes the button from the layout, so it takes no space.
            twitterButton.setVisibility(View.GONE);
        }

        // Facebook
        Button fbButton = (Button) contentView.findViewById(R.id.button_social_facebook);
        if (socialEngagement.hasFacebookAccount()) {
            // The label receives the page form built by getFacebookPage, for example
            // "facebook.com/acme".
            fbButton.setText(getResources().getString(R.string.button_social_like_facebook, socialEngagement.getFacebookPage()));
            fbButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onClick(RateAppPromptDialogFragment.this, SelectedOption.FACEBOOK);
                }
            });
        } else {
            fbButton.setVisibility(View.GONE);
        }

        // Hide dividing line if no social media accounts defined
        if (!socialEngagement.hasFacebookAccount() && !socialEngagement.hasTwitterAccount()) {
            // The divider is hidden only when both social buttons are hidden; it stays visible if
            // either account exists.
            contentView.findViewById(R.id.line).setVisibility(View.GONE);
        }

        builder.setView(contentView);

        // Create the AlertDialog object and return it
        return builder.create();
    }
}
