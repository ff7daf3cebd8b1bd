/*
 * Shows a master-detail browser for news articles or videos, switched by a spinner. Choosing a
 * spinner entry swaps the list and detail fragments for that media type. The list fragments report
 * picks through the listener callbacks, which pass the item to the detail fragment. On a fresh
 * start the intent from createIntent chooses the spinner entry. The first showNews or showVideos
 * call after that also selects the intent's item in the list, then clears the flag so later
 * switches don't repeat it.
 */
package com.norsazo.newton.media;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.norsazo.newton.R;
import com.norsazo.newton.base.BaseActivity;
import com.norsazo.newton.media.news.NewsArticle;
import com.norsazo.newton.media.news.NewsArticleDetailFragment;
import com.norsazo.newton.media.news.NewsListFragment;
import com.norsazo.newton.media.news.NewsRepository;
import com.norsazo.newton.media.video.Video;
import com.norsazo.newton.media.video.VideoDetailFragment;
import com.norsazo.newton.media.video.VideoListFragment;
import com.norsazo.newton.media.video.VideoRepository;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.util.List;

import javax.inject.Inject;

public class MediaBrowserActivity extends BaseActivity implements VideoListFragment.Listener, NewsListFragment.Listener {

    /**
     * The constant's name travels in the intent through toString and is read back with valueOf, so
     * the extra must hold an exact constant name.
     */
    public enum MediaType {
        NEWS, VIDEO;
    }

    /**
     * Current list and detail fragments; the callbacks and showNews or showVideos cast them to the
     * type for the shown media.
     */
    private Fragment master, detail;
    /**
     * True only on a fresh start, and only until the intent's item has been selected once.
     */
    private boolean shouldSelectMediaItemFromIntent;

    @Inject
    NewsRepository newsRepo;

    @Inject
    VideoRepository videoRepo;

    @Override
    protected String getAnalyticsName() {
        return "NewsBrowserActivity";
    }

    /**
     * Callers must use this to start the activity, because onCreate reads both extras on a fresh
     * start and fails without them.
     */
    public static Intent createIntent(Context context, String mediaId, MediaType mediaType) {
        Intent intent = new Intent(context, MediaBrowserActivity.class);
        intent.putExtra("mediaId", mediaId);
        intent.putExtra("mediaType", mediaType.toString());
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_browser);
        setTitle(R.string.title_activity_media_browser);

        master = getFragmentManager().findFragmentById(R.id.contentList);
        detail = getFragmentManager().findFragmentById(R.id.contentView);

        // After recreation the fragment manager restores the fragments, so the intent's item is
        // applied only when there is no saved state.
        shouldSelectMediaItemFromIntent = savedInstanceState == null;

        final Spinner spinner = (Spinner) findViewById(R.id.spinner);
        final List<String> entries = Lists.newArrayList();
        entries.add(getString(R.string.news));
        entries.add(getString(R.string.videos));
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, entries);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // Entries are matched by label text rather than by position, so reordering the
                // list keeps each label tied to its screen.
                if ( entries.get(pos).equals(getString(R.string.news))) {
                    showNews();
                } else if (entries.get(pos).equals(getString(R.string.videos))) {
                    showVideos();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        if (shouldSelectMediaItemFromIntent) {
            // Fails with a NullPointerException carrying this message when the activity was
            // started without extras.
            Preconditions.checkNotNull(getIntent().getExtras(), "Use the createIntent method to start an instance of MediaBrowserActivity");

            // valueOf throws for a missing or unknown name.
            MediaType mediaType = MediaType.valueOf(getIntent().getStringExtra("mediaType"));
            switch (mediaType) {
                case NEWS:
                    // Positions 0 and 1 match the order the entries were added above; the
                    // spinner's selection callback then runs showNews or showVideos.
                    spinner.setSelection(0);
                    break;
                case VIDEO:
                    spinner.setSelection(1);
                    break;
            }
        }
    }

    private void showNews() {
        Fragment currentMaster = getFragmentManager().findFragmentById(R.id.contentList);
        // A fragment of the right type, for example one restored after rotation, is kept so its
        // state survives; only a missing or different fragment is replaced.
        if (currentMaster == null || !(currentMaster instanceof NewsListFragment)) {
            master = new NewsListFragment();
            getFragmentManager().beginTransaction().replace(R.id.contentList, master, NewsListFragment.class.getSimpleName()).commit();
        }

        Fragment currentDetail = getFragmentManager().findFragmentById(R.id.contentView);
        if (currentDetail == null || !(currentDetail instanceof NewsArticleDetailFragment)) {
            detail = new NewsArticleDetailFragment();
            getFragmentManager().beginTransaction().replace(R.id.contentView, detail, NewsArticleDetailFragment.class.getSimpleName()).commit();
        }

        if (shouldSelectMediaItemFromIntent) {
            final Bundle args = getIntent().getExtras();
            // The article is looked up in the injected repository by the intent's mediaId; the
            // cast below relies on master holding the news list set or found above.
            NewsArticle currentNewsArticle = newsRepo.getArticleWithId(args.getString("mediaId"));
            ((NewsListFragment) master).selectNewsArticle(currentNewsArticle);
            // Cleared so that switching to videos and back later keeps the user's own selection.
            shouldSelectMediaItemFromIntent = false;
        }
    }

    private void showVideos() {
        Fragment currentMaster = getFragmentManager().findFragmentById(R.id.contentList);
        if (currentMaster == null || !(currentMaster instanceof VideoListFragment)) {
            master = new VideoListFragment();
            getFragmentManager().beginTransaction().replace(R.id.contentList, master, VideoListFragment.class.getSimpleName()).commit();
        }

        Fragment currentDetail = getFragmentManager().findFragmentById(R.id.contentView);
        if (currentDetail == null || !(currentDetail instanceof VideoDetailFragment)) {
            detail = new VideoDetailFragment();
            getFragmentManager().beginTransaction().replace(R.id.contentView, detail, VideoDetailFragment.class.getSimpleName()).commit();
        }

        if (shouldSelectMediaItemFromIntent) {
            Bundle args = getIntent().getExtras();
            // Same as for news, but with the video repository and the video list.
            Video  currentVideo = videoRepo.getVideoById(args.getString("mediaId"));
            ((VideoListFragment) master).selectVideo(currentVideo);
            shouldSelectMediaItemFromIntent = false;

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        if (item.getItemId() == android.R.id.home) {
            // Builds the parent activity's intent and starts it with FLAG_ACTIVITY_CLEAR_TOP,
            // which removes the activities above it, then finishes this one.
            Intent upIntent = NavUtils.getParentActivityIntent(this);
            onNavigateUpToIntent(upIntent);
            upIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(upIntent);
            finish();
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    public void onVideoSelected(Video video) {
        // Throws IllegalStateException when the news detail is shown, so the video list may call
        // this only while videos are shown.
        Preconditions.checkState(detail instanceof VideoDetailFragment, "Video selected when video detail not shown");
        ((VideoDetailFragment) detail).setVideo(video);
    }

    @Override
    public void onNewsItemSelected(NewsArticle newsArticle) {
        // Throws IllegalStateException unless the news detail is the one shown.
        Preconditions.checkState(detail instanceof NewsArticleDetailFragment, "News article selected when news detail not shown.");
        ((NewsArticleDetailFragment) detail).setNewsArticle(newsArticle);
    }
}
