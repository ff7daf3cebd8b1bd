package com.norsazo.newton.media.video;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsazo.newton.R;
import com.norsazo.newton.base.BaseFragment;
import com.squareup.otto.Bus;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import javax.inject.Inject;

/**
 * Shows one video's title, description and preview. The video may be set before or after the view
 * exists.
 */
public class VideoDetailFragment extends BaseFragment {

    private TextView videoTitle;
    private TextView videoDescriptionView;
    private View playButton;

    private ImageView previewImageView;

    private Video video;

    private View loadingIndicator;

    @Inject
    VideoRepository videoRepository;
    @Inject
    Bus bus;

    @Override
    protected String getAnalyticsName() {
        return "VideoDetail";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_video_detail, container, false);
        videoTitle = (TextView) view.findViewById(R.id.videoTitle);
        videoDescriptionView = (TextView) view.findViewById(R.id.videoDescription);
        playButton = view.findViewById(R.id.button_play_video);
        playButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                playVideo();
            }
        });

        previewImageView = (ImageView) view.findViewById(R.id.preview);
        loadingIndicator = view.findViewById(R.id.loadingIndicator);

        // setVideo may have run before the view was created, so the stored video is applied now.
        if (video != null) {
            updateVideo();
        }
        return view;

    }

    /**
     * Does nothing until onCreateView has run (videoTitle is still null); onCreateView fills the
     * views later.
     */
    private void updateVideo() {
        if (videoTitle != null) {
            videoTitle.setText(video.getTitle());
            videoDescriptionView.setText(video.getDescription());
            videoDescriptionView.setMovementMethod(new ScrollingMovementMethod());

            // Identity check: for NONE the preview is cleared and play is hidden instead of
            // loading its URL.
            if (video == Video.NONE) {
                previewImageView.setImageBitmap(null);
                loadingIndicator.setVisibility(View.INVISIBLE);
                playButton.setVisibility(View.INVISIBLE);
            } else {
                loadingIndicator.setVisibility(View.VISIBLE);
                playButton.setVisibility(View.VISIBLE);

                String previewURL = video.getPreviewURL();
                if (previewURL != null) {
                    Picasso.with(getActivity())
                            .load(previewURL)
                            .into(previewImageView, new Callback() {
                                @Override public void onSuccess() { loadingIndicator.setVisibility(View.INVISIBLE); }
                                @Override public void onError() { loadingIndicator.setVisibility(View.INVISIBLE); }
                            });
                } else {
                    // Nothing to load: the earlier video's preview and any load of it go.
                    Picasso.with(getActivity()).cancelRequest(previewImageView);
                    previewImageView.setImageBitmap(null);
                    loadingIndicator.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Registered only while resumed, so a paused fragment never receives bus events.
     */
    @Override
    public void onResume() {
        super.onResume();
        bus.register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        bus.unregister(this);
    }

    /**
     * getPackageInfo throws NameNotFoundException when the package is absent, which is the "not
     * installed" result.
     */
    private boolean isYouTubeAppInstalled() {
        boolean appInstalled = false;
        try {
            getActivity().getPackageManager().getPackageInfo("com.google.android.youtube", 0);
            appInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return appInstalled;
    }

    private void playVideo() {
        if (video.hasYouTubeURL()) {
            String videoUrl;
            if (isYouTubeAppInstalled()) {
                videoUrl = video.getYouTubeURL();
            } else {
                videoUrl = video.getURL();
            }
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(videoUrl)));
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse(video.getURL()), "video/*");
            startActivity(intent);
        }
    }

    /**
     * May be called before onCreateView; the stored video is shown once the view is built.
     */
    public void setVideo(Video video) {
        this.video = video;

        updateVideo();
    }
}
