/*
 * Reads the Twitter and Facebook account names and ids from string resources and builds view
 * intents for them. Each intent opens the native app when it is installed and falls back to the
 * web profile otherwise. The follow and like methods log an analytics event, dispatch it, then
 * start the intent. The has... checks are what the dialog uses to decide whether to show each
 * social button.
 */
package com.norsazo.newton.rate;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;

import com.norsazo.newton.R;
import com.norsazo.newton.base.Analytics;

import javax.inject.Inject;

/**
 * Integrates with social media sites such as Twitter and Facebook.
 */
public class SocialEngagement {

    private final Resources resources;
    private final Analytics analytics;

    @Inject
    public SocialEngagement(Resources resources, Analytics analytics) {
        this.resources = resources;
        this.analytics = analytics;
    }

    public boolean hasTwitterAccount() {
        String twitterName = getTwitterName();
        // An empty or null name resource counts as no account, and the dialog then hides that
        // button.
        return twitterName != null && twitterName.length() > 0;
    }

    public boolean hasFacebookAccount() {
        String facebookPageName = getFacebookPageName();
        return facebookPageName != null && facebookPageName.length() > 0;
    }

    public String getTwitterName() {
        return resources.getString(R.string.twitterName);
    }

    public String getTwitterHandle() {
        return "@" + getTwitterName();
    }

    private String getTwitterId() {
        return resources.getString(R.string.twitterId);
    }

    public String getFacebookPageName() {
        return resources.getString(R.string.facebookPageName);
    }

    private String getFacebookId() {
        return resources.getString(R.string.facebookPageId);
    }

    public String getFacebookPage() {
        return "facebook.com/" + getFacebookPageName();
    }

    public Intent getTwitterIntent(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        try {
            // The app route needs a non-empty id. getPackageInfo throws NameNotFoundException when
            // the app is not installed, which the catch turns into the web URL.
            if (getTwitterId().length() > 0) {
                context.getPackageManager().getPackageInfo("com.twitter.android", 0);
                intent.setClassName("com.twitter.android", "com.twitter.android.ProfileActivity");
                // The id resource must hold digits, because it is parsed into the long user_id
                // extra.
                intent.putExtra("user_id", Long.parseLong(getTwitterId()));
            } else {
                // With an empty id, the web profile is used even when the app is installed.
                intent.setData(Uri.parse("https://twitter.com/" + getTwitterName()));
            }
        } catch (PackageManager.NameNotFoundException e) {
            intent.setData(Uri.parse("https://twitter.com/" + getTwitterName()));
        }
        return intent;
    }

    public void followOnTwitter(Context context) {
        analytics.trackEvent(Analytics.EventCategory.SOCIAL, "FollowOnTwitter", getTwitterName());
        // The event is dispatched before startActivity hands control to the other app.
        analytics.dispatchNow();
        context.startActivity(getTwitterIntent(context));
    }

    public Intent getFacebookIntent(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        try {
            context.getPackageManager().getPackageInfo("com.facebook.katana", 0);
            // The app URI uses the numeric page id, while the web fallback uses the page name.
            intent.setData(Uri.parse("fb://profile/" + getFacebookId()));
        } catch (PackageManager.NameNotFoundException e) {
            intent.setData(Uri.parse("https://www.facebook.com/" + getFacebookPageName()));
        }
        return intent;
    }

    public void likeOnFacebook(Context context) {
        analytics.trackEvent(Analytics.EventCategory.SOCIAL, "LikeOnFacebook", getFacebookPageName());
        analytics.dispatchNow();
        context.startActivity(getFacebookIntent(context));
    }
}
